/*
 * App-wide constants and mutable static flags, plus independent, stateless helpers that read
 * device and network facts from the Android framework or format numbers; toNumFormat also drives
 * the comma display in the amount watchers.
 */
package com.dalnorex.gstexpense.property;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Const {

    // 첨부/다운로드 저장 폴더 (파일명을 바로 붙이므로 / 로 끝남)
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GstExpense/";

    // 결재 탭 진입 시 대기 목록을 보여줄지 (1회성)
    public static boolean SHOW_WAIT_APPROVAL_TAB = false;

    // 메인 카드 뷰페이저의 현재 위치
    public static int CURRENT_MAIN_CARD_POSITION = 0;

    // 결재 종류: 출장
    public static final String BUSINESS_TRIP_STATUS = "2";

    // 전표 구분: 카드 / 계산서 / 일반 / 출장
    public static final String BILL_GB_CARD = "1";
    public static final String BILL_GB_TAX = "2";
    public static final String BILL_GB_GENERAL = "3";
    public static final String BILLTRIP_GB_STATUS = "5";

    // 전표 상태: 미결 / 담당자 취소
    public static final String SUBMIT_BILL_STASTUS = "A";
    public static final String CANCEL_BILL_STATUS = "C";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and no active network both yield false rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already begins with it, e.g. maker "Foo" with
        // model "Foo X1" gives "Foo X1", and model "X1" also gives "Foo X1"; the check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * Throws NameNotFoundException if the package manager cannot find this app's own package, so
     * callers must catch it.
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // 권한(READ_PHONE_STATE)이 없거나 번호가 없으면 ""
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Multiplies by the display density without rounding, e.g. 16 dp at density 2.0 gives 32.0;
     * the tree adapter casts the result to int, truncating it.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // 1234000 -> "1,234,000"
    public static String toNumFormat(long num) {
        // Locale.US fixes the group separator to a comma whatever the device locale; negatives
        // keep their sign, e.g. -1234 gives "-1,234".
        return String.format(Locale.US, "%,d", num);
    }
}
