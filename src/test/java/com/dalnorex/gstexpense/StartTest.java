package com.dalnorex.gstexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dalnorex.gstexpense.property.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.CompanyServer;

/** Start and sign-in: IntroActivity and LoginActivity against the stand-in server. */
public class StartTest extends AppTestBase {

    @Test
    public void signInThenNextStartSignsInAlone() throws Exception {
        LoginActivity login = loginScreen();
        // The port is restored below so that later requests reach the server.
        System.setProperty("http.proxyPort", "1"); // nothing answers plain HTTP: the sign-in goes over TLS
        type(login, "user01", "user01pw");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        IntroActivity again = Robolectric.setupActivity(IntroActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity login = loginScreen();
        type(login, "user01", "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The answer comes asynchronously, so the test waits for a non-empty toast.
        waitFor(() -> lastToast() != null && !lastToast().isEmpty());
        assertEquals("아이디 또는 비밀번호가 올바르지 않습니다.", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, "", "x"); // an empty id is refused before anything is sent
        login.findViewById(R.id.btn_login).performClick();
        // No wait is needed because the check runs before any request.
        assertEquals(login.getString(R.string.login_validation_id_check), lastToast());
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        LoginActivity login = loginScreen();
        // A reset needs only the id. The password field is left blank.
        type(login, "user01", "");
        login.findViewById(R.id.ll_forgot_password).performClick();
        waitFor(() -> login.getString(R.string.complete_password_init).equals(lastToast()));

        type(login, "user01", "user01pw"); // the old password no longer signs in
        login.findViewById(R.id.btn_login).performClick();
        // It waits for a toast other than the reset message, which is the login's failure answer.
        waitFor(() -> !login.getString(R.string.complete_password_init).equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // 1.1 is newer than the app's 1.0.
        serverVersion("1.1");

        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = nextStarted(intro);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under a lowercase file name, and its bytes must equal what the server
        // serves.
        assertArrayEquals(download("/download/gstexpense/gstExpense.apk"), Files.readAllBytes(Paths.get(Const.EXTERNAL_STORAGE + "gstexpense.apk")));
    }

    @Test
    public void olderServerVersionWithMoreDigitsAsksNoUpdate() throws Exception {
        // Versions compare number by number, so 0.9.9 is older than 1.0 although it has more
        // parts.
        serverVersion("0.9.9"); // the app is 1.0
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionAnswerWithoutAVersionStillStarts() throws Exception {
        // With no version field in the answer, the start goes on to the login screen.
        serverAnswersOnly(200, "{\"gstexpense\":{\"android\":{}}}");
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    @Test
    public void versionCheckAnsweredWithAnErrorStatusSaysSo() throws Exception {
        serverAnswersOnly(500);
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        waitFor(() -> lastToast() != null);
        assertEquals(intro.getString(R.string.network_err_str), lastToast());
    }

    /** The server answers the app's version check with that version. */
    private void serverVersion(String version) {
        // The version is read when the server is built, so the running server is replaced.
        server.stop();
        System.setProperty("stub.version", version);
        try {
            server = new CompanyServer(0);
        } finally {
            // stub.version is cleared so that later servers do not inherit it.
            System.clearProperty("stub.version");
        }
        server.start();
        // The proxy properties must point at the new ports, or the app would still reach the
        // stopped server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
    }

    private static void type(LoginActivity login, String id, String pw) {
        ((EditText) login.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_login_pw)).setText(pw);
    }
}
