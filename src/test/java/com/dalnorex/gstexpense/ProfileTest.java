package com.dalnorex.gstexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnorex.gstexpense.property.Globals;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Profile screen: the user's data, password change and photo change, from MainActivity's profile icon. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsUserAndChangesPasswordAndPhoto() throws Exception {
        ProfileActivity profile = openProfile(signIn("user01", "user01pw"));
        assertEquals("김민수", text(profile, R.id.profileNameTxt));
        assertEquals("사원", text(profile, R.id.profileGradeTxt));
        assertEquals("재무팀", text(profile, R.id.profileDivisionTxt));

        // a wrong current password: the dialog says so, stays open and sends nothing
        Dialog dialog = changePassword(profile, "wrongpw", "elsewhere77");
        assertEquals(profile.getString(R.string.pw_input_fail), lastToast());
        assertTrue(dialog.isShowing());
        // Dismissing this dialog makes getLatestDialog return the next password dialog.
        dialog.dismiss();
        // the right one: the server takes the new password
        changePassword(profile, "user01pw", "newpass2024");
        String changed = profile.getString(R.string.profile_pw_modify_complete_txt);
        waitFor(() -> changed.equals(lastToast()));

        // the next start signs in by itself with the new password; the old one is refused
        Intent main = nextStarted(Robolectric.setupActivity(IntroActivity.class));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The old password now gets the answer that carries "1001".
        assertTrue(post("/mobile/appLogin.do", "userId=user01&password=user01pw&companyId=1000").contains("\"1001\""));

        // photo: the camera writes the file the app asked for; the profile shows it and the server serves it
        profile = openProfile(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        profile.findViewById(R.id.photoModifyLl).performClick();
        // Item 0 of the photo choice is the camera, and the tests rely on that order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 60x20 image is 3:1, which tells it apart from the square seed photo.
        byte[] photo = image(Bitmap.CompressFormat.JPEG, 0xff2e8b57, 60, 20);
        // The app passes the camera an output URI, and the test writes the JPEG there as a camera
        // would.
        write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ImageView img = profile.findViewById(R.id.profileUserImg);
        // the new photo is 3:1, the seed photo square
        waitFor(() -> img.getDrawable() != null && img.getDrawable().getIntrinsicWidth() == 3 * img.getDrawable().getIntrinsicHeight());
        String fileUrl = new JsonParser().parse(post("/mobile/appLogin.do", "userId=user01&password=newpass2024&companyId=1000"))
                .getAsJsonObject().getAsJsonObject("MEMBER").get("fileUrl").getAsString();
        // The URL has to change, or the download below could match the seed photo.
        assertTrue(fileUrl, !fileUrl.equals("/upload/profile/user01.png"));
        // The server serves back exactly the bytes the camera wrote.
        assertArrayEquals(photo, download(fileUrl));
    }

    @Test
    public void cameraPhotoReachesARecreatedProfileAndOneClosedBeforeTheUploadAnswers() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        main.findViewById(R.id.commonAccountImg).performClick();
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class, nextStarted(main)).setup();

        // the system recreates the profile while the camera is in front
        Intent camera = takePhoto(screen.get(), image(Bitmap.CompressFormat.JPEG, 0xff2e8b57, 60, 20));
        // The result arrives at the new instance, so the camera's output location has to outlast
        // the old one.
        ProfileActivity profile = screen.recreate().get();
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ImageView img = profile.findViewById(R.id.profileUserImg);
        waitFor(() -> img.getDrawable() != null && img.getDrawable().getIntrinsicWidth() == 3 * img.getDrawable().getIntrinsicHeight());

        // the user closes the profile before the next upload answers: the app and the server keep the photo
        String before = Globals.getInstance().FILE_URL;
        // This image is 20x60 and a different colour, so it cannot be mistaken for the first
        // photo.
        byte[] photo = image(Bitmap.CompressFormat.JPEG, 0xff4169e1, 20, 60);
        shadowOf(profile).receiveResult(takePhoto(profile, photo), Activity.RESULT_OK, new Intent());
        // The screen is destroyed before the upload answers, yet Globals still gets the new URL.
        screen.pause().stop().destroy();
        waitFor(() -> !before.equals(Globals.getInstance().FILE_URL));
        assertArrayEquals(photo, download(Globals.getInstance().FILE_URL));
    }

    /** Picks the camera and writes the photo where the app asked the camera to. */
    private static Intent takePhoto(ProfileActivity profile, byte[] photo) throws Exception {
        profile.findViewById(R.id.photoModifyLl).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        return camera;
    }

    private ProfileActivity openProfile(MainActivity main) throws Exception {
        main.findViewById(R.id.commonAccountImg).performClick();
        Intent intent = nextStarted(main);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private Dialog changePassword(ProfileActivity profile, String current, String next) {
        profile.findViewById(R.id.passwordModifyLl).performClick();
        // This is the password dialog just opened by the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_before_pw)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_dialog_new_pw)).setText(next);
        ((EditText) dialog.findViewById(R.id.et_dialog_new_pw_confirm)).setText(next);
        dialog.findViewById(R.id.btn_dialog_pw_modify_ok).performClick();
        return dialog;
    }
}
