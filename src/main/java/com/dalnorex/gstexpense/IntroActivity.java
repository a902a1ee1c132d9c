/*
 * Runs the startup screen. It checks connectivity and creates the external storage directory when
 * write permission allows. It then asks the server for the latest Android version and either shows
 * a non-cancelable update prompt or continues to login. Login replays the credentials stored in
 * PreferenceUtil, copies the member profile into the Globals singleton, registers the push token,
 * and loads the member list into user and department collections before opening MainActivity. Each
 * step starts the next from inside a Retrofit callback, so the order is fixed: init, checkVersion,
 * checkDownloadVersion, loginProcess, doLogin, doDeviceInfo, doMemberDataRequest. Push extras
 * received at launch decide whether loginProcess jumps straight to a detail screen or hands them
 * on to MainActivity.
 */
package com.dalnorex.gstexpense;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalnorex.gstexpense.data.DeptData;
import com.dalnorex.gstexpense.data.UserData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends AppCompatActivity {
    /**
     * Log tag shared by every Log.i call in this activity and its callbacks.
     */
    private final String TAG = "IntroActivity";

    //Context
    private Context context;

    //SharedPreference
    private PreferenceUtil pu;

    //Globals
    private Globals g;

    //progress bar
    private ProgressDialog mProgress;
    /**
     * Status line updated as the flow moves from the login check to the actual login request.
     */
    private TextView tv_intro_state;

    //Push
    private String pushMenuType = null;
    /**
     * Set only when both push extras are present in the launching intent. Until then it and
     * pushMenuType stay null, which loginProcess and doMemberDataRequest read as "not opened from
     * a notification".
     */
    private String pushMenuDetailNdx = null;

    //Version
    private String apkVersion = null;
    /**
     * Filled from the version response in checkVersion and read later by checkDownloadVersion and
     * the download task. apkVersion stays null when the response lacks the nested version, and
     * checkDownloadVersion then treats the installed app as current.
     */
    private String updateApkUrl = null;

    //Permission
    private File mFile;
    /**
     * Result handler for the storage permission request made in init. Granting continues to the
     * version check just as when permission was already held. Denial skips both the directory
     * creation and the version check and goes straight to loginProcess, so no update can be
     * offered in that case.
     */
    private PermissionListener permissionlistener = new PermissionListener() {
        @Override public void onPermissionGranted() {
            // mFile is assigned in init before the permission request is issued, so it is non-null
            // by the time this callback runs.
            if (!mFile.exists()) {
                mFile.mkdir();
            }
            checkVersion();
        }

        @Override public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(context, getResources().getString(R.string.permission_write_dinied_str), Toast.LENGTH_SHORT).show();
            loginProcess();
        }
    };

    /**
     * When the device is offline, only a toast is shown and init never runs, so the activity stays
     * on the intro layout with no further step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        context = this;

        //check network connection
        if(!Const.isOnline(IntroActivity.this)) {
            //네트워크 연결 되어 있지 않음
            Toast.makeText(context, getResources().getString(R.string.network_not_connected_str), Toast.LENGTH_SHORT).show();
        }else {
            //네트워크 연결 되어 있음
            init();
        }
    }

    private void init() {
        Intent intent = getIntent();
        // Both extras must be present; if only one is, both fields stay null and the launch is
        // handled like a normal start.
        if(intent.getStringExtra("pushMenuType") != null && intent.getStringExtra("pushMenuDetailNdx") != null) {
            pushMenuType = intent.getStringExtra("pushMenuType");
            pushMenuDetailNdx = intent.getStringExtra("pushMenuDetailNdx");
        }

        // pu and g must be set here before any callback runs, because loginProcess and every
        // network callback read them.
        pu = PreferenceUtil.getInstance(context);

        g = Globals.getInstance();
        // Resets the shared Globals state so that profile and member data from an earlier session
        // do not mix with what doLogin and doMemberDataRequest load now.
        g.clear();
        mFile = new File(Const.EXTERNAL_STORAGE);

        tv_intro_state = (TextView) findViewById(R.id.tv_intro_state);
        tv_intro_state.setText(getResources().getString(R.string.intro_login_check_loading_str));

        // Below Android 6.0 (M), storage permissions are granted at install time, so the directory
        // can be created and the version check started immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only WRITE_EXTERNAL_STORAGE is checked, but the request asks for both read and
            // write. Either way, the flow resumes in permissionlistener.
            if(ContextCompat.checkSelfPermission(IntroActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                new TedPermission(IntroActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setRationaleMessage(getResources().getString(R.string.description_permission_str))
                        .setDeniedMessage(getResources().getString(R.string.setting_permission_str))
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }else {
                // Permission is already held, so this path repeats the listener's granted branch
                // directly.
                if (!mFile.exists()) {
                    mFile.mkdir();
                }
                checkVersion();
            }
        }else {
            if (!mFile.exists()) {
                mFile.mkdir();
            }
            checkVersion();
        }
    }

    /**
     * Fetches the published version info asynchronously. The expected body nests the values as
     * gstexpense.android.version and gstexpense.android.updateUrl. On a network failure, only a
     * toast is shown and the startup flow stops here.
     */
    private void checkVersion() {
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().getVersion();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body, for example from an HTTP error status, ends the flow with a network
                // error toast instead of proceeding.
                if (response != null && response.body() != null) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        /* 프로그래스바 삭제 */
                        if (mProgress != null) mProgress.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            // Each level is checked with isNull so that a missing key leaves
                            // apkVersion or updateApkUrl null instead of throwing.
                            if (!object.isNull("gstexpense")) {
                                JSONObject versionObject = object.getJSONObject("gstexpense");
                                if(!versionObject.isNull("android")) {
                                    JSONObject androidObject = versionObject.getJSONObject("android");
                                    if(!androidObject.isNull("version")) {
                                        apkVersion = androidObject.getString("version");
                                        // updateUrl is read only when a version is present, so a
                                        // URL without a version is ignored.
                                        if(!androidObject.isNull("updateUrl")) {
                                            updateApkUrl = androidObject.getString("updateUrl");
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.version_parsing_err), Toast.LENGTH_SHORT).show();

                        } finally {
                            // Runs whether or not parsing succeeded. After a JSONException,
                            // apkVersion may still be null, and checkDownloadVersion then proceeds
                            // to login.
                            checkDownloadVersion();
                        }
                    }
                } else {
                    if (mProgress != null) mProgress.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                Toast.makeText(context, getResources().getString(R.string.version_check_err), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares the installed versionName with the server version. Only a strictly older installed
     * version shows the update dialog; an equal or newer version, or no server version, continues
     * to loginProcess. A NameNotFoundException only prints a stack trace, and nothing further
     * runs.
     */
    private void checkDownloadVersion() {
        try {
            String APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // For example, installed "1.2" against server "1.10" compares 2 with 10 in the second
            // part, returns a negative value, and offers the update.
            if(apkVersion != null && compareVersion(APP_VERSION, apkVersion) < 0) {
                // A newer version without a download URL shows an error toast and stops here;
                // login is not attempted.
                if(updateApkUrl != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.update_title);
                    builder.setMessage(R.string.update_message);
                    // With cancel disabled and only a positive button, dismissing the dialog is
                    // possible only by starting the download.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.setup,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new downloadApkAsyncTask().execute();
                                    dialog.dismiss();
                                }
                            }).show();
                }else {
                    Toast.makeText(context, getResources().getString(R.string.apk_updateurl_null_err), Toast.LENGTH_SHORT).show();
                }
            }else {
                //recent version
                Log.i(TAG, "recent version");
                loginProcess();

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /* compares the versions number by number between the dots (a missing number counts as 0) */
    private static int compareVersion(String a, String b) {
        // Splits on literal dots, so "1.2.3" becomes three parts. Each part must be a plain
        // integer, otherwise Integer.parseInt throws NumberFormatException. Example: "2.0" against
        // "2" reaches i = 1 and compares 0 with a missing part counted as 0, so the result is 0
        // and the versions count as equal. The first unequal part decides the sign, so "1.9"
        // against "1.10" is negative.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * Chooses the next screen from the push extras, the stored user id and the KOSTL value in
     * Globals. A stored user id always leads to doLogin unless a push arrived and KOSTL is already
     * non-empty. Without a stored user id, LoginActivity opens after a one-second delay.
     */
    private void loginProcess() {
        if(pushMenuType != null && pushMenuDetailNdx != null && pu.getUserId() != null) {
            // A non-empty KOSTL is taken as an active session from doLogin, so the detail screen
            // opens without logging in again.
            if(pu.getUserId() != null && !g.KOSTL.equals("")) {
                //로그인 데이터 있음(LOGIN DATA SET)
                if(pushMenuType.equals("0")) {
                    //공지사항 페이지로 이동
                    Intent intent = new Intent(IntroActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("NOTICE_NDX", pushMenuDetailNdx);
                    startActivity(intent);

                }else if(pushMenuType.equals("1")) {
                    //내가 진행하는 결재(상신) 페이지로 이동
                    Intent intent = new Intent(IntroActivity.this, ApprovalMyApprDetailActivity.class);
                    intent.putExtra("APPR_NDX", pushMenuDetailNdx);
                    startActivity(intent);

                }else if(pushMenuType.equals("2")) {
                    //결재 할 문서함 페이지로 이동
                    Intent intent = new Intent(IntroActivity.this, ApprovalWaitApprDetailActivity.class);
                    intent.putExtra("APPR_NDX", pushMenuDetailNdx);
                    startActivity(intent);

                }
                // Runs for every pushMenuType in this branch. Only "0", "1" and "2" start a screen
                // before the intro closes.
                finish();

            }else if(pu.getUserId() != null && g.KOSTL.equals("")){
                //로그인 데이터 없음(LOGOUT STATUS)
                tv_intro_state.setText(getResources().getString(R.string.intro_login_loading_str));

                //로그인 프로세스
                doLogin();
            }

        }else {
            //check user info
            if(pu.getUserId() != null) {
                //로그인 데이터 있음(LOGIN DATA SET)
                //로그인 프로세스
                tv_intro_state.setText(getResources().getString(R.string.intro_login_loading_str));
                doLogin();

            }else {
                //로그인 데이터 없음(LOGOUT STATUS)
                new Handler().postDelayed(new Runnable() {
                    // Clearing the task and starting a new one leaves LoginActivity as the only
                    // activity, so Back cannot return to the intro.
                    @Override
                    public void run() {
                        // 액티비티의 모든 태스크를 날려버림
                        Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Requests a single permission with its own listener. Only a grant of WRITE_EXTERNAL_STORAGE
     * acts, by creating the directory and running loginProcess. A grant of any other permission,
     * or a denial, does nothing.
     */
    private void checkPermission(final String permission) {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override public void onPermissionGranted() {
                if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mFile.mkdir();
                    loginProcess();
                }
            }
            @Override public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        };

        new TedPermission(IntroActivity.this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(getResources().getString(R.string.description_permission_str))
                .setDeniedMessage(getResources().getString(R.string.setting_permission_str))
                .setPermissions(permission)
                .check();
    }

    private void doLogin() {
        // Sends the id, password and company id saved in PreferenceUtil. loginProcess calls this
        // only after checking that a user id is stored.
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doLogin(pu.getUserId(), pu.getUserPw(), pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    if(TextUtils.isEmpty(response.body().toString())) {
                        /* 프로그래스바 삭제 */
                        if (mProgress != null) mProgress.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();

                    }else {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            // "0000" is the success code the handlers in this activity test for.
                            // Any other code is treated as a rejected login, and RES_MSG is shown
                            // as the reason.
                            if(object.getString("RES_CD").equals("0000")){
                                if(!object.isNull("MEMBER")) {
                                    // MEMBER is read as a string and parsed again, so the server
                                    // may send it either as a nested object or as JSON text.
                                    JSONObject memberObject = new JSONObject(object.getString("MEMBER"));
                                    if(!memberObject.isNull("DIVISION_NM"))      g.DIVISION_NM       = memberObject.getString("DIVISION_NM");
                                    if(!memberObject.isNull("division"))         g.DIVISION          = memberObject.getString("division");
                                    if(!memberObject.isNull("USER_NM"))          g.USER_NM           = memberObject.getString("USER_NM");
                                    if(!memberObject.isNull("fileUrl"))          g.FILE_URL          = memberObject.getString("fileUrl");
                                    if(!memberObject.isNull("JOB_GRADE_NM"))     g.JOB_GRADE_NM      = memberObject.getString("JOB_GRADE_NM");
                                    // This KOSTL value is what loginProcess checks on a later pass
                                    // to decide whether a session already exists.
                                    if(!memberObject.isNull("KOSTL"))            g.KOSTL             = memberObject.getString("KOSTL");
                                    if(!memberObject.isNull("userId"))           g.USER_ID           = memberObject.getString("userId");
                                    if(!memberObject.isNull("SABUN"))            g.SABUN             = memberObject.getString("SABUN");
                                }

                                //regist device
                                if(pu.getRegId() != null) {
                                    //이전 등록한 regId 가 있을 때
                                    doDeviceInfo();
                                }else {
                                    //이전 등록한 RegId 가 없을 때 새로 등록
                                    String firebaseToken = FirebaseInstanceId.getInstance().getToken();
                                    // An existing regId in preferences is reused as is. A fresh
                                    // FCM token is requested only when none was stored.
                                    Log.i(TAG, "Fcm token : "+firebaseToken);
                                    // getToken can return null before a token is issued. Login
                                    // then stops with a toast, and the stored preferences are
                                    // cleared, so the next start goes to LoginActivity.
                                    if(firebaseToken != null) {
                                        pu.putRegId(firebaseToken);
                                        doDeviceInfo();

                                    }else {
                                        Toast.makeText(context, getResources().getString(R.string.login_push_key_not_regist), Toast.LENGTH_SHORT).show();
                                        //SharedPreference clear
                                        pu.spClear();
                                        if (mProgress != null) mProgress.dismiss();
                                    }
                                }

                            }else {
                                // The "" prefix turns RES_MSG into a string for makeText even if
                                // the value reads as a number.
                                Toast.makeText(context, ""+object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                //프로그래스바 삭제
                                if(mProgress != null) mProgress.dismiss();

                                //SharedPreference etc clear
                                g.clear();
                                // Clearing the stored credentials as well as Globals means a
                                // relaunch will not retry the rejected login.
                                pu.spClear();

                                //Login Page 로
                                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                                // Same task reset as the no-user path: the intro and any earlier
                                // screens are removed from the back stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mProgress != null) mProgress.dismiss();
                        }
                    }
                } else {
                    if (mProgress != null) mProgress.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) mProgress.dismiss(); //프로그래스바 삭제
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers this device and its push id for the stored user and company, and continues to
     * doMemberDataRequest only on RES_CD "0000". A rejection clears preferences and opens
     * LoginActivity. Unlike doLogin, it leaves Globals as they are.
     */
    private void doDeviceInfo() {
        String deviceName = null;
        String version = null;
        try {
            // If either helper throws, the exception is swallowed, and the request is still sent
            // with that value left null.
            deviceName  = Const.getDeviceName();
            version     = Const.getAppVersion(context);

        }catch (Exception e) {
        }
        // The push id comes from preferences, where doLogin has just stored or confirmed it.
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doDevice(deviceName, Const.getOsVersion(), pu.getRegId(), version, "A", pu.getUserId(), pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    if(TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        /* 프로그래스바 삭제 */
                        if (mProgress != null) mProgress.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();

                    }else {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            if(object.getString("RES_CD").equals("0000")){
                                doMemberDataRequest();

                            }else {
                                Toast.makeText(context, ""+object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                //프로그래스바 삭제
                                if(mProgress != null) mProgress.dismiss();

                                //SharedPreference etc clear
                                pu.spClear();

                                //Login Page 로
                                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                                // Clearing the task here also finishes IntroActivity, which is why
                                // no finish() call follows.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mProgress != null) mProgress.dismiss();
                        }
                    }
                } else {
                    if (mProgress != null) mProgress.dismiss();
                    Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) mProgress.dismiss(); //프로그래스바 삭제
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads the company member list and splits each entry into a user or a department before
     * opening MainActivity. Each entry is parsed again with getJSONObject(i) for every access. A
     * missing MEMBER_LIST key throws JSONException, which only dismisses the progress dialog, so
     * the activity stays open.
     */
    public void doMemberDataRequest() {
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doMemberListRequest(pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // mProgress is only ever assigned by getLoadingCircleDialog in the download task,
                // which is why every path here guards dismiss with a null check.
                if (response != null) {
                    if(response.body() != null) {
                        if(TextUtils.isEmpty(response.body().toString())) {
                            Log.i(TAG, "Result 값이 없습니다.");
                            /* 프로그래스바 삭제 */
                            if (mProgress != null) mProgress.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();

                        }else {
                            try {
                                JSONObject object = new JSONObject(response.body().toString());
                                // On failure, only RES_MSG is shown; the activity stays open
                                // without navigating.
                                if(object.getString("RES_CD").equals("0000")) {
                                    JSONArray data = object.getJSONArray("MEMBER_LIST");
                                    for(int i=0; i<data.length(); i++) {
                                        // An entry counts as a user only when MEMBER_SEQ is
                                        // present and not "0". For example, {"MEMBER_SEQ":"0"} or
                                        // an entry without that key goes to setArrDept.
                                        if(!data.getJSONObject(i).isNull("MEMBER_SEQ") && !data.getJSONObject(i).getString("MEMBER_SEQ").equals("0")) {
                                            setArrUser(data.getJSONObject(i));
                                        }else {
                                            setArrDept(data.getJSONObject(i));
                                        }
                                    }

                                    //MainActivity 으로 화면 전환
                                    Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                                    // Push extras are forwarded so that MainActivity can open the
                                    // notified item. In that case, the task is also reset so that
                                    // MainActivity starts as the root of a new task.
                                    if(pushMenuType != null && pushMenuDetailNdx != null) {
                                        intent.putExtra("pushMenuType", pushMenuType);
                                        intent.putExtra("pushMenuDetailNdx", pushMenuDetailNdx);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //기존 태스크의 모든 Activity는 종료
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //새 태스크에서 시작
                                    }

                                    // Without push extras, MainActivity starts normally, and
                                    // finish() removes the intro from the back stack.
                                    startActivity(intent);
                                    finish();
                                    if(mProgress != null) mProgress.dismiss();

                                }else {
                                    Toast.makeText(context, ""+object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                    //프로그래스바 삭제
                                    if(mProgress != null) mProgress.dismiss();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mProgress != null) mProgress.dismiss();
                            }
                        }
                    }else {
                        Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();
                        if(mProgress != null) mProgress.dismiss();
                    }
                }else {
                    Toast.makeText(context, getResources().getString(R.string.network_response_is_null_str), Toast.LENGTH_SHORT).show();
                    if(mProgress != null) mProgress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure only logs and dismisses the dialog. No toast is shown, and
                // the activity stays on the intro screen.
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) mProgress.dismiss(); //프로그래스바 삭제
            }
        });
    }

    /**
     * Builds a UserData from one member entry, using "" for every field that is null or missing.
     * It stores the result in the Globals user map, keyed by that user's id.
     */
    public void setArrUser(JSONObject data) {
        UserData userData = null;
        try {
            userData = new UserData(
                    data.isNull("MEMBER_SEQ")           ? "" : data.getString("MEMBER_SEQ"),
                    data.isNull("DIVISION")             ? "" : data.getString("DIVISION"),
                    data.isNull("NAME")                 ? "" : data.getString("NAME"),
                    data.isNull("LVL")                  ? "" : data.getString("LVL"),
                    data.isNull("DATE_C")               ? "" : data.getString("DATE_C"),
                    data.isNull("DATE_E")               ? "" : data.getString("DATE_E"),
                    data.isNull("PARENT_DIVISION")      ? "" : data.getString("PARENT_DIVISION"),
                    data.isNull("USER_NM")              ? "" : data.getString("USER_NM"),
                    data.isNull("EMAIL")                ? "" : data.getString("EMAIL"),
                    data.isNull("PHONE")                ? "" : data.getString("PHONE"),
                    data.isNull("TELEPHONE")            ? "" : data.getString("TELEPHONE"),
                    data.isNull("KEYWORD")              ? "" : data.getString("KEYWORD"),
                    data.isNull("JOB_GRADE")            ? "" : data.getString("JOB_GRADE"),
                    data.isNull("JOB_POSITION")         ? "" : data.getString("JOB_POSITION"),
                    data.isNull("FILE_URL")             ? "" : data.getString("FILE_URL"),
                    data.isNull("USER_ID")              ? "" : data.getString("USER_ID"),
                    data.isNull("CATEGORY")             ? "" : data.getString("CATEGORY"),
                    data.isNull("TREE")                 ? "" : data.getString("TREE"),
                    data.isNull("CD_DEL")               ? "" : data.getString("CD_DEL"), false
            );
            // A JSONException before this line prints a stack trace, and the entry is skipped.
            g.getUserDataMap().put(userData.getUserId(), userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a DeptData from one entry, with "" for null or missing fields. It appends the result
     * to the list returned by g.getDeptData(), in the order the entries arrive.
     */
    public void setArrDept(JSONObject data) {
        DeptData deptData = null;
        try {
            ArrayList<DeptData> arrDept = g.getDeptData();
            deptData = new DeptData(
                    data.isNull("DIVISION")             ? "" : data.getString("DIVISION"),
                    data.isNull("NAME")                 ? "" : data.getString("NAME"),
                    data.isNull("LVL")                  ? "" : data.getString("LVL"),
                    data.isNull("DATE_C")               ? "" : data.getString("DATE_C"),
                    data.isNull("DATE_E")               ? "" : data.getString("DATE_E"),
                    data.isNull("PARENT_DIVISION")      ? "" : data.getString("PARENT_DIVISION"),
                    data.isNull("CATEGORY")             ? "" : data.getString("CATEGORY"),
                    data.isNull("TREE")                 ? "" : data.getString("TREE"));

            // Adds to the list object obtained from Globals; nothing is written back to g after
            // this.
            arrDept.add(deptData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
        Showing Loading Circle Dialog
     */
    private void getLoadingCircleDialog(String msg) {
        // Each call builds a new dialog and overwrites mProgress, so only the latest one can be
        // dismissed through this field.
        mProgress = new ProgressDialog(context);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        // Not cancelable, so the user cannot close it while the APK downloads; onPostExecute
        // dismisses it.
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }

    /*
        downloadApkAsyncTask
     */
    private class downloadApkAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds "Y" after a complete copy, and "N" after an interruption or an I/O error.
         */
        private String downloadSuccess;
        /**
         * Built by plain concatenation, so Const.EXTERNAL_STORAGE needs a trailing separator for
         * the file to land inside that directory.
         */
        private final String mApkPath = Const.EXTERNAL_STORAGE + "gstexpense.apk";

        /**
         * Runs on the UI thread before doInBackground, so the spinner is visible for the whole
         * download.
         */
        @Override
        protected void onPreExecute() {
            getLoadingCircleDialog(context.getResources().getString(R.string.apk_download));
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any earlier download is deleted first, so a partial old file cannot be installed
            // after a failed download.
            File file = new File(mApkPath);
            if (file.exists()) file.delete();

            InputStream input = null;
            OutputStream output = null;
            try {
                // An interruption during this pause is caught below and reported as "N".
                Thread.sleep(100);
                URL url = new URL(updateApkUrl);
                // The connect() result is not used; url.openStream() opens its own connection for
                // the actual read.
                url.openConnection().connect();

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(mApkPath);

                // Copies the stream in 1024-byte chunks, writing only count bytes each time, so
                // the last partial buffer is not padded.
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Reached only after both streams are closed without error. A failure partway
                // through leaves a partial file and returns "N".
                downloadSuccess = "Y";

            } catch (InterruptedException e) {
                downloadSuccess = "N";
                e.printStackTrace();

            } catch (IOException e) {
                downloadSuccess = "N";
                e.printStackTrace();

            } finally {
                // Closes the streams again on every path. After the normal close above, these
                // calls have no further effect on the streams.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each handled outcome sets downloadSuccess, so onPostExecute receives "Y" or "N".
            return downloadSuccess;
        }

        @Override
        protected void onPostExecute(String s) {
            /*
                Request Download Data
             */
            if (s.equals("Y")) {
                // The file is checked again because a "Y" result still needs the APK to be present
                // at mApkPath before it can be installed.
                File file = new File(mApkPath);
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // From Android 6.0 this path uses a content URI from FileProvider. Older
                    // versions pass a file URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The authority is the package name plus ".provider". It must match a
                        // FileProvider declared with that authority, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                    }
                    // The grant flags let the package installer read the content URI this intent
                    // passes.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The installer is started, and then the intro activity is finished, so
                    // startup does not continue to login after an update is launched.
                    context.startActivity(intent);
                    ((Activity)context).finish();

                }else {
                    Toast.makeText(context, R.string.apk_null, Toast.LENGTH_SHORT).show();
                }
            } else {
                // On "N", only a toast is shown. The update dialog has already been dismissed, so
                // the activity stays on the intro screen with no further step.
                Toast.makeText(context, R.string.apk_download_interrupt_err, Toast.LENGTH_SHORT).show();
            }

            /*
                Delete Loading Circle Dialog
             */
            if (mProgress != null) mProgress.dismiss();

        }
    }
}
