/*
 * Shows the signed-in user's name, grade, division and photo from the Globals singleton, and lets
 * the user change the password or the photo. A password change goes through PasswordModifyDialog,
 * whose listener calls doPasswordModify; that sends the stored old password and the new one
 * through Retrofit and saves the new one only when the server accepts it. A photo change first
 * asks TedPermission for camera and storage access, then offers a camera or gallery chooser.
 * onActivityResult turns the result into a File for doUserPhotoSend, which uploads it as
 * multipart. mPhotoUri carries the camera's target from launch to result and is kept in the
 * instance state across recreation.
 */
package com.dalnorex.gstexpense;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.PasswordModifyDialog;
import com.dalnorex.gstexpense.util.PhotoUtil;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 프로필 (사용자 정보, 비밀번호 변경, 사진 변경)
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two picker results apart in onActivityResult; a result with any
     * other code matches neither branch and is ignored.
     */
    private static final int CALL_CAMERA = 1001;
    private static final int CALL_GALLERY = 1002;

    private Context context;
    private PreferenceUtil pu;
    private Globals g;

    private ImageView profileUserImg;
    /**
     * The file URI passed to the camera as EXTRA_OUTPUT. Only its last path segment is used
     * afterwards, to rebuild the file under Const.EXTERNAL_STORAGE.
     */
    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = this;
        // The activity can be recreated while the camera app is in front; restoring the URI here
        // lets the camera branch of onActivityResult still find the picture.
        if (savedInstanceState != null) mPhotoUri = savedInstanceState.getParcelable("mPhotoUri");
        pu = PreferenceUtil.getInstance(context);
        g = Globals.getInstance();

        profileUserImg = (ImageView) findViewById(R.id.profileUserImg);
        ((TextView) findViewById(R.id.profileNameTxt)).setText(g.USER_NM);
        ((TextView) findViewById(R.id.profileGradeTxt)).setText(g.JOB_GRADE_NM);
        ((TextView) findViewById(R.id.profileDivisionTxt)).setText(g.DIVISION_NM);
        // FILE_URL is a server-relative path appended to a fixed host prefix; doUserPhotoSend
        // reloads the image with the same prefix after an upload.
        Glide.with(context).load("http://expense.example" + g.FILE_URL).into(profileUserImg);

        // Both rows share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.passwordModifyLl).setOnClickListener(this);
        findViewById(R.id.photoModifyLl).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putParcelable("mPhotoUri", mPhotoUri);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.passwordModifyLl) { //비밀번호 변경
            PasswordModifyDialog dialog = new PasswordModifyDialog(context);
            // The dialog hands over only the new password; the old one is taken from
            // PreferenceUtil in doPasswordModify.
            dialog.setOnPasswordModifyListener(new PasswordModifyDialog.OnPasswordModifyListener() {
                @Override
                public void onPasswordModify(String pw) {
                    doPasswordModify(pw);
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.photoModifyLl) { //사진 변경
            // TedPermission shows the rationale, requests all three permissions and reports to
            // permissionlistener, so the chooser opens only after every permission is granted.
            new TedPermission(context).setPermissionListener(permissionlistener)
                    .setRationaleMessage(getResources().getString(R.string.description_permission_camera_str))
                    .setDeniedMessage(getResources().getString(R.string.setting_permission_str))
                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        }
    }

    private PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            String[] items = {getResources().getString(R.string.profile_photo_camera_txt), getResources().getString(R.string.profile_photo_gallery_txt)};
            new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Position 0 is the camera entry and any other position is the gallery,
                    // matching the order of items above.
                    if (which == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new target file is created before every capture, so each picture has
                        // its own path to read back when the result arrives.
                        mPhotoUri = PhotoUtil.createSaveCropFile(context);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                        startActivityForResult(intent, CALL_CAMERA);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        // Asks for a picker over the image directory type; the chosen item comes
                        // back as a content URI in data.getData().
                        intent.setType("vnd.android.cursor.dir/image");
                        startActivityForResult(intent, CALL_GALLERY);
                    }
                }
            }).show();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // A denial only shows a toast, and no chooser is opened.
            Toast.makeText(context, getResources().getString(R.string.permission_camera_dinied_str), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks stop here. The camera branch never reads data because the picture was
        // written to the EXTRA_OUTPUT file.
        if (resultCode != RESULT_OK) return;

        if (requestCode == CALL_CAMERA) {
            doUserPhotoSend(new File(Const.EXTERNAL_STORAGE, mPhotoUri.getLastPathSegment()));
        } else if (requestCode == CALL_GALLERY) {
            // PhotoUtil resolves the gallery URI to a local file; a null result skips the upload
            // without any message.
            File file = PhotoUtil.getImageFile(context, data.getData());
            if (file != null) doUserPhotoSend(file);
        }
    }

    private void doPasswordModify(final String newPw) {
        // The password currently stored in preferences is sent as the old one, together with the
        // user and company ids.
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doPasswordModify(pu.getUserId(), pu.getUserPw(), newPw, pu.getCompanyId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for a non-2xx status, so such answers end here
                // without a toast.
                if (response == null || response.body() == null) return;
                JsonObject object = response.body();
                // Only RES_CD "0000" counts as success; any other code shows the server's RES_MSG.
                if ("0000".equals(object.get("RES_CD").getAsString())) {
                    // The stored password is replaced only after the server accepts the change, so
                    // later calls that send pu.getUserPw() send the new one.
                    pu.putUserPw(newPw);
                    Toast.makeText(context, getResources().getString(R.string.profile_pw_modify_complete_txt), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "" + object.get("RES_MSG").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a multipart request with userId and companyId as plain-text parts and the photo as a
     * single file part named fileList.
     */
    private void doUserPhotoSend(File photo) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("userId", RequestBody.create(MediaType.parse("text/plain"), pu.getUserId()));
        params.put("companyId", RequestBody.create(MediaType.parse("text/plain"), pu.getCompanyId()));
        List<MultipartBody.Part> files = new ArrayList<>();
        files.add(MultipartBody.Part.createFormData("fileList", photo.getName(), RequestBody.create(MediaType.parse("image/*"), photo)));

        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doUserPhotoSend(params, files);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) return;
                JsonObject object = response.body();
                if ("0000".equals(object.get("RES_CD").getAsString())) {
                    // The new path goes into the global FILE_URL and into the cached entry for the
                    // current user in the user data map, so other screens that read either one
                    // show the new photo.
                    g.FILE_URL = object.get("fileUrl").getAsString();
                    if (g.getUserDataMap().get(g.USER_ID) != null) g.getUserDataMap().get(g.USER_ID).setFile_url(g.FILE_URL);
                    // The answer can arrive after the activity has been destroyed; Glide refuses
                    // to start a load for a destroyed activity, so the reload is skipped then.
                    if (!isDestroyed()) Glide.with(context).load("http://expense.example" + g.FILE_URL).into(profileUserImg);
                } else {
                    Toast.makeText(context, "" + object.get("RES_MSG").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
