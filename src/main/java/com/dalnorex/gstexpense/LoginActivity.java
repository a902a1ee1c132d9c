/*
 * Drives the login screen of the expense app: it checks the entered id and password, shows a
 * spinner that cannot be cancelled, then runs three Retrofit calls in a chain. The login call
 * copies member fields into the Globals singleton. The device call registers the push token kept
 * in PreferenceUtil. The member-list call splits the entries into users and departments in Globals
 * and then opens MainActivity. Each call starts only from the success branch of the one before it,
 * and their error branches dismiss the shared progress dialog. A separate "forgot password" row
 * sends a password-reset request with the typed id and the device's phone number.
 */
package com.dalnorex.gstexpense;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnorex.gstexpense.data.DeptData;
import com.dalnorex.gstexpense.data.UserData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.KeyboardVisibilityEvent;
import com.dalnorex.gstexpense.util.KeyboardVisibilityEventListener;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so both the login button and the forgot-password row go
 * through onClick, which picks the action by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "LoginActivity";

    // component
    private ScrollView scrollView;
    private EditText et_login_id;
    private EditText et_login_pw;
    private Button btn_login;
    private TextView et_company_code;
    private Context context;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Holds the four company-code labels read from string resources in init; the selected company
     * id itself comes from the companyId field.
     */
    private String[] companyCodeItem;
    /**
     * Stays null until the first login tap creates it, which is why every callback checks for null
     * before dismissing; the forgot-password path can run before any dialog exists.
     */
    private ProgressDialog mProgress;
    /**
     * Preference store shared by all steps: company id, push registration id and the saved login
     * credentials are read and written through it.
     */
    private PreferenceUtil pu;
    private LinearLayout ll_forgot_password;
    /**
     * Written into preferences on every init, so each request that reads pu.getCompanyId() sends
     * this value unless the preference is changed later.
     */
    private String companyId = "1000";
    /**
     * Process-wide singleton; login fields, the user map and the department list written here are
     * what later screens read.
     */
    private Globals g;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Kept because the anonymous callbacks below need a Context for Toast and Intent, and
        // inside them "this" refers to the callback object.
        this.context = this;

        // Runs after setContentView because the findViewById calls in init need the inflated
        // layout.
        init();
    }

    private void init() {
        this.scrollView = (ScrollView)findViewById(R.id.scrollView);

        g = Globals.getInstance();
        pu = PreferenceUtil.getInstance(context);
        // Must happen before any request is made, since doLogin, doDeviceInfo and
        // doMemberDataRequest all read the company id back from preferences.
        pu.putCompanyId(companyId);

        alertDialogBuilder = new AlertDialog.Builder(context);

        // 회사코드 세팅
        companyCodeItem = new String[] {getResources().getString(R.string.login_company_code_gubun_1), getResources().getString(R.string.login_company_code_gubun_2)
                , getResources().getString(R.string.login_company_code_gubun_3), getResources().getString(R.string.login_company_code_gubun_4)};

        et_login_id = (EditText) findViewById(R.id.et_login_id);
        // Private IME option that keyboards which honour it read as a request to start the id
        // field in English input mode.
        et_login_id.setPrivateImeOptions("defaultInputmode=english;");

        et_login_pw = (EditText) findViewById(R.id.et_login_pw);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        ll_forgot_password = (LinearLayout) findViewById(R.id.ll_forgot_password);
        ll_forgot_password.setOnClickListener(this);

        // scroll the form up when the soft keyboard opens
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    // The 100 ms delay lets the window finish resizing for the keyboard before
                    // scrolling; 1500 px is just a large offset, and ScrollView stops at the end
                    // of its content, so the form's lower part ends up visible. Nothing scrolls
                    // back when the keyboard closes.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, 1500);
                        }
                    }, 100);
                }
            }
        });
    }

    private void doLogin() {
        // Id and password are trimmed before sending; enqueue runs the request off the main
        // thread, and Retrofit on Android delivers the callbacks on the main thread, so they can
        // touch views and show toasts directly.
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doLogin(et_login_id.getText().toString().trim(), et_login_pw.getText().toString().trim(),pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {

                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {

                        // The Gson JsonObject is turned into text and parsed again with org.json
                        // so the isNull and getString checks below can be used on it.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // "0000" is the only success code handled; any other code shows the
                        // server's RES_MSG. If RES_CD is missing, getString throws and the catch
                        // below dismisses the dialog.
                        if (jsonObject.getString("RES_CD").equals("0000")) {

                            if (!jsonObject.isNull("MEMBER")) {
                                // MEMBER is read as a string and parsed again; when it is a nested
                                // object, getString returns its JSON text, so this yields the same
                                // object.
                                JSONObject jsonObjectMember = new JSONObject(jsonObject.getString("MEMBER"));

                                // Each member field is copied only when the key is present and not
                                // null, so a field the server leaves out keeps whatever value
                                // Globals already held; the keys mix upper and lower case exactly
                                // as the server sends them.
                                if (!jsonObjectMember.isNull("DIVISION_NM")) {
                                    g.DIVISION_NM = jsonObjectMember.getString("DIVISION_NM");
                                }

                                if (!jsonObjectMember.isNull("division")) {
                                    g.DIVISION = jsonObjectMember.getString("division");
                                }

                                if (!jsonObjectMember.isNull("USER_NM")) {
                                    g.USER_NM = jsonObjectMember.getString("USER_NM");
                                }

                                if (!jsonObjectMember.isNull("fileUrl")) {
                                    g.FILE_URL = jsonObjectMember.getString("fileUrl");
                                }

                                if (!jsonObjectMember.isNull("JOB_GRADE_NM")) {
                                    g.JOB_GRADE_NM = jsonObjectMember.getString("JOB_GRADE_NM");
                                }

                                if (!jsonObjectMember.isNull("KOSTL")) {
                                    g.KOSTL = jsonObjectMember.getString("KOSTL");
                                }

                                if (!jsonObjectMember.isNull("userId")) {
                                    g.USER_ID = jsonObjectMember.getString("userId");
                                }

                                if (!jsonObjectMember.isNull("SABUN")) {
                                    g.SABUN = jsonObjectMember.getString("SABUN");
                                }
                            }

                            // A push token saved from an earlier run is reused; otherwise the
                            // current FCM token is fetched, which can be null when Firebase has
                            // not produced one yet.
                            if (pu.getRegId() != null) {
                                doDeviceInfo();
                            } else {
                                String newToken = FirebaseInstanceId.getInstance().getToken();
                                Log.i(TAG, "Fcm token : " + newToken);

                                if (newToken != null) {
                                    // The new token is saved first because doDeviceInfo reads it
                                    // back from preferences rather than taking it as an argument.
                                    pu.putRegId(newToken);
                                    doDeviceInfo();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.login_push_key_not_regist), Toast.LENGTH_SHORT).show();
                                    // With no push token the login stops here: preferences are
                                    // cleared, the dialog is closed, and the device and
                                    // member-list steps never run.
                                    pu.spClear();
                                    if (mProgress != null) {
                                        mProgress.dismiss();
                                    }
                                }
                            }

                        } else {
                            // The empty-string prefix turns the message into a String for
                            // makeText.
                            Toast.makeText(context, "" + jsonObject.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("DEV", t.getMessage());
                Log.i(TAG, t.getMessage());
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Second step of the chain: it reports the device model, OS version, push token, app version,
     * the constant "A", the trimmed login id and the company id. Only a "0000" result moves on to
     * the member list.
     */
    private void doDeviceInfo() {

        String model = null;
        String appVersion = null;
        // Both helpers share one try block, so if getDeviceName throws, appVersion is never
        // fetched, and both values are sent as null.
        try {
            model = Const.getDeviceName();
            appVersion = Const.getAppVersion(context);
        } catch (Exception e) {
        }

        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doDevice(model, Const.getOsVersion(), pu.getRegId(), appVersion, "A", et_login_id.getText().toString().trim(), pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {

                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString("RES_CD").equals("0000")) {

                            // Credentials are stored only after the login and the device
                            // registration have both succeeded, so a failure at either step leaves
                            // earlier saved values untouched.
                            pu.putUserId(et_login_id.getText().toString().trim());
                            pu.putUserPw(et_login_pw.getText().toString().trim());

                            // The progress dialog is left open on purpose; it is dismissed only
                            // when the member list has loaded or one of its error branches runs.
                            doMemberDataRequest();

                        } else {
                            Toast.makeText(context, "" + jsonObject.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, t.getMessage());
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Final step of the chain: it downloads the organisation's member list for the company id,
     * fills the user map and the department list in Globals, then replaces this screen with
     * MainActivity.
     */
    public void doMemberDataRequest() {

        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doMemberListRequest(pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {

                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString("RES_CD").equals("0000")) {

                            // A missing MEMBER_LIST key throws JSONException, which the catch
                            // below handles by closing the dialog without navigating.
                            JSONArray jsonArray = jsonObject.getJSONArray("MEMBER_LIST");

                            // entries with a non-zero MEMBER_SEQ are users, the rest are departments
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Example: MEMBER_SEQ "17" is treated as a user, while "0", null
                                // or a missing key is treated as a department. The comparison is
                                // on the string value, so "00" would count as a user.
                                if (!jsonArray.getJSONObject(i).isNull("MEMBER_SEQ") && !jsonArray.getJSONObject(i).getString("MEMBER_SEQ").equals("0")) {
                                    setArrUser(jsonArray.getJSONObject(i));
                                } else {
                                    setArrDept(jsonArray.getJSONObject(i));
                                }
                            }

                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            // finish() takes the login screen off the back stack, so pressing back
                            // in MainActivity does not return here.
                            finish();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                        } else {
                            Toast.makeText(context, jsonObject.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, t.getMessage());
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Builds one UserData from a member entry, turning each missing or null key into "" and
     * passing false as the last argument, then puts it in the Globals user map under its user id;
     * a later entry with the same id replaces the earlier one.
     */
    public void setArrUser(JSONObject jsonObject) {
        try {

            UserData userData = new UserData(
                    jsonObject.isNull("MEMBER_SEQ")? "" : jsonObject.getString("MEMBER_SEQ")
                    , jsonObject.isNull("DIVISION")? "" : jsonObject.getString("DIVISION")
                    , jsonObject.isNull("NAME")? "" : jsonObject.getString("NAME")
                    , jsonObject.isNull("LVL")? "" : jsonObject.getString("LVL")
                    , jsonObject.isNull("DATE_C")? "" : jsonObject.getString("DATE_C")
                    , jsonObject.isNull("DATE_E")? "" : jsonObject.getString("DATE_E")
                    , jsonObject.isNull("PARENT_DIVISION")? "" : jsonObject.getString("PARENT_DIVISION")
                    , jsonObject.isNull("USER_NM")? "" : jsonObject.getString("USER_NM")
                    , jsonObject.isNull("EMAIL")? "" : jsonObject.getString("EMAIL")
                    , jsonObject.isNull("PHONE")? "" : jsonObject.getString("PHONE")
                    , jsonObject.isNull("TELEPHONE")? "" : jsonObject.getString("TELEPHONE")
                    , jsonObject.isNull("KEYWORD")? "" : jsonObject.getString("KEYWORD")
                    , jsonObject.isNull("JOB_GRADE")? "" : jsonObject.getString("JOB_GRADE")
                    , jsonObject.isNull("JOB_POSITION")? "" : jsonObject.getString("JOB_POSITION")
                    , jsonObject.isNull("FILE_URL")? "" : jsonObject.getString("FILE_URL")
                    , jsonObject.isNull("USER_ID")? "" : jsonObject.getString("USER_ID")
                    , jsonObject.isNull("CATEGORY")? "" : jsonObject.getString("CATEGORY")
                    , jsonObject.isNull("TREE")? "" : jsonObject.getString("TREE")
                    , jsonObject.isNull("CD_DEL")? "" : jsonObject.getString("CD_DEL")
                    , false
            );
            g.getUserDataMap().put(userData.getUserId(), userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one DeptData from a department entry, with the same ""-for-missing rule, and appends
     * it to the list that g.getDeptData() returns. Nothing clears that list here, so each
     * successful load adds its entries to what is already there.
     */
    public void setArrDept(JSONObject jsonObject) {
        try {
            ArrayList<DeptData> deptList = g.getDeptData();
            DeptData deptData = new DeptData(
                    jsonObject.isNull("DIVISION")? "" : jsonObject.getString("DIVISION")
                    , jsonObject.isNull("NAME")? "" : jsonObject.getString("NAME")
                    , jsonObject.isNull("LVL")? "" : jsonObject.getString("LVL")
                    , jsonObject.isNull("DATE_C")? "" : jsonObject.getString("DATE_C")
                    , jsonObject.isNull("DATE_E")? "" : jsonObject.getString("DATE_E")
                    , jsonObject.isNull("PARENT_DIVISION")? "" : jsonObject.getString("PARENT_DIVISION")
                    , jsonObject.isNull("CATEGORY")? "" : jsonObject.getString("CATEGORY")
                    , jsonObject.isNull("TREE")? "" : jsonObject.getString("TREE")
            );
            deptList.add(deptData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed login id and the phone number from Const.getPhoneNumber; there is no
     * empty-id check on this path, and the response is read with lower-case res_cd and res_msg
     * keys, unlike the other endpoints.
     */
    private void forgotPassword() {
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doForgotPassword(et_login_id.getText().toString().trim(), Const.getPhoneNumber(context));
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {

                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Success and server error both just show a toast; this flow does not
                        // create the progress dialog.
                        if (jsonObject.getString("res_cd").equals("0000")) {
                            Toast.makeText(context, getResources().getString(R.string.complete_password_init), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "" + jsonObject.getString("res_msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, t.getMessage());
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each login tap creates and shows a new dialog and stores it in mProgress, which every
     * callback dismisses; setCancelable(false) keeps back presses from closing it while requests
     * are running.
     */
    private void getLoadingCircleDialog(String strLoading) {
        mProgress = new ProgressDialog(context);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(strLoading);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The empty check uses the untrimmed text, so an id of only spaces gets past it
                // but is sent to the server as an empty string after trim.
                if (et_login_id.getText().toString().length() <= 0) {
                    Toast.makeText(context, getResources().getString(R.string.login_validation_id_check), Toast.LENGTH_SHORT).show();
                    return;
                } else if (et_login_pw.getText().toString().length() <= 0) {
                    Toast.makeText(context, getResources().getString(R.string.login_validation_pw_check), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The dialog is shown before the request starts and stays up through all three
                    // chained calls until MainActivity opens or an error branch dismisses it.
                    getLoadingCircleDialog(getResources().getString(R.string.login_loading_str));

                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // Any window token from this screen works for hiding the keyboard; the
                    // password field's token is used since that field usually has focus when login
                    // is pressed.
                    imm.hideSoftInputFromWindow(et_login_pw.getWindowToken(), 0);

                    doLogin();
                }
                break;
            case R.id.ll_forgot_password:
                // Runs immediately with no validation or loading dialog; its callback reports the
                // result with a toast.
                forgotPassword();
                break;
        }
    }
}
