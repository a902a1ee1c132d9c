/*
 * Builds one Retrofit client for the server's base URL with 30-second connect and read timeouts
 * and Gson conversion, and creates the RestJSON proxy from it. getInstance creates the shared
 * instance on its first call and returns it afterwards.
 */
package com.dalnorex.gstexpense.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSingleton {
    private static RetrofitSingleton mInstance = null;

    private Retrofit retrofit;
    private RestJSON restJSON;

    /**
     * The constructor is public, so calling it directly builds a separate client outside the
     * shared instance.
     */
    public RetrofitSingleton(){
        retrofit = new Retrofit.Builder()
                .baseUrl("https://eacc.example")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        restJSON = retrofit.create(RestJSON.class);
    }

    private OkHttpClient getHttpClient(){
        return new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static RetrofitSingleton getInstance(){
        if(mInstance == null){
            mInstance = new RetrofitSingleton();
        }

        return mInstance;
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }

    public RestJSON getRestJSON(){
        return restJSON;
    }
}
