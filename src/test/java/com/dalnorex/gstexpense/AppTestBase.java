package com.dalnorex.gstexpense;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.CompanyServer;

/** Runs the app's screens under Robolectric against a fresh company-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CompanyServer server;

    @Before
    public void startServer() throws Exception {
        // as on a device: Retrofit sees Dalvik and answers the app's calls on the main looper
        System.setProperty("java.vm.name", "Dalvik");
        server = new CompanyServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the phone's storage stays where it is for the whole run, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        Paths.get("target", "sdcard").toFile().mkdirs();
        // the user has allowed what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the app, signs in on the login screen as a user would and returns the main screen it opens. */
    protected MainActivity signIn(String userId, String password) throws Exception {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(intro)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_id)).setText(userId);
        ((EditText) login.findViewById(R.id.et_login_pw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextStarted(login);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
