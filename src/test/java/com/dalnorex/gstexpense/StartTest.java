package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start and sign-in: IntroActivity and LoginActivity against the stand-in server. */
public class StartTest extends AppTestBase {

    @Test
    public void signInThenNextStartSignsInAlone() throws Exception {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());

        MainActivity main = signIn("user01", "user01pw");
        assertTrue(main.findViewById(R.id.viewPager) != null);

        IntroActivity again = Robolectric.setupActivity(IntroActivity.class);
        Intent next = nextStarted(again);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
