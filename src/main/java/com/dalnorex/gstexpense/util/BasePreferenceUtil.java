/*
 * Thin base that lets subclasses read and write strings and string sets in one named, private
 * SharedPreferences file. Writes use apply, so memory is updated at once and disk asynchronously;
 * a read right after a put already sees the new value.
 */
package com.dalnorex.gstexpense.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class BasePreferenceUtil {
    private static final String PREF_NAME = "gstexpense_pref";

    private final SharedPreferences mSharedPreferences;

    protected BasePreferenceUtil(Context context) {
        // Activity 가 넘어와도 누수 없도록 Application context 사용
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    // 없는 키는 null
    protected String get(String key) {
        return mSharedPreferences.getString(key, null);
    }

    protected void put(String key, Set<String> value) {
        mSharedPreferences.edit().putStringSet(key, value).apply();
    }

    protected Set<String> get(String key, Set<String> defValue) {
        return mSharedPreferences.getStringSet(key, defValue);
    }

    /**
     * Removes every key in the shared file, not only the keys a particular subclass wrote.
     */
    protected void clear() {
        mSharedPreferences.edit().clear().apply();
    }
}
