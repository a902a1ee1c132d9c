package com.dalnorex.gstexpense;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android's launcher would: Robolectric hosts IntroActivity against the company
 * server named by http.proxyHost/http.proxyPort and reports each screen it reaches.
 * Run with the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // as on a device: answers arrive on the main looper
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions( // the user allows storage
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.app.Activity screen = Robolectric.buildActivity(IntroActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        // Runs for 20 seconds of wall time, then the test ends.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Lets 50 ms of looper time pass, so posted answers and delayed starts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only the current screen is watched; each new start replaces it.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The started Intent must name its class. The screen is built with that same
                // Intent, so its extras carry over.
                screen = Robolectric.buildActivity((Class<? extends android.app.Activity>)
                        Class.forName(next.getComponent().getClassName()), next).setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName());
            }
            // A real sleep, so network threads get time between looper steps.
            Thread.sleep(50);
        }
    }
}
