/*
 * Delivers pushes to MyFirebaseMessagingService as intent extras and checks the single
 * notification it posts. The test then follows the notification's content intent through
 * IntroActivity and MainActivity to the matching detail screen and waits for its title. Types 2
 * and 1 use pushes that the server recorded after an approval call. Type 0 is built by hand.
 * Signing in first makes the phone belong to that user, which lastPushFor checks through USER_ID.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalnorex.gstexpense.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push notifications: a push names a notice or document; tapping its notification opens it after sign-in. */
public class PushTest extends AppTestBase {

    @Test
    public void pushOfEachTypeOpensItsScreenAfterSignIn() throws Exception {
        // type 2: the phone belongs to mgr01; user03 asks from their phone for document 5006 to be approved
        signIn("mgr01", "mgr01pw");
        // The test requires "0000" in the answer before it reads the push the server recorded for
        // mgr01.
        String answer = post("/hello/eacc/mobile/approval/mobileMyApprPushAjax.do", "userId=user03&companyId=1000&APPR_NDX=5006");
        assertTrue(answer, answer.contains("\"0000\""));
        openFromPush(lastPushFor("mgr01"), "[결재요청] 박지훈 - 기타영수증 - 다이소 여의도점 외 1건", ApprovalWaitApprDetailActivity.class, R.id.approvalDetailTitleTxt,
                "기타영수증 - 다이소 여의도점 외 1건");

        // type 1: the phone now belongs to user01; mgr01 rejects user01's document 5001 from their phone
        signIn("user01", "user01pw");
        // The sender here is mgr01, and the push is expected to reach user01, who signed in just
        // before.
        answer = post("/hello/eacc/mobile/approval/apprProcAjax.do", "userId=mgr01&companyId=1000&APPR_NDX=5001&APPR_I_STS=02");
        assertTrue(answer, answer.contains("\"0000\""));
        openFromPush(lastPushFor("user01"), "[반려] 법인카드 - 삼원가든", ApprovalMyApprDetailActivity.class, R.id.approvalDetailTitleTxt,
                "법인카드 - 삼원가든");

        // type 0: a notice
        Map<String, String> notice = new HashMap<>();
        // The title is sent URL-encoded as UTF-8, while the expected notification text below is
        // the plain title.
        notice.put("pushTitle", URLEncoder.encode("[공지] 출장비 규정 개정", "UTF-8"));
        notice.put("pushMenuType", "0");
        notice.put("pushMenuDetailNdx", "1008");
        openFromPush(notice, "[공지] 출장비 규정 개정", NoticeDetailActivity.class, R.id.noticeTitleTxt, "출장비 규정 개정");
    }

    @Test
    public void pushTappedWithNoSavedSignInOpensTheLoginScreen() throws Exception {
        // No sign-in happens in this test, so tapping a push leads to LoginActivity rather than
        // the notice.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("pushMenuType", "0").putExtra("pushMenuDetailNdx", "1008");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tapped).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    /** Delivers the push as the phone's Firebase library would, taps its notification and follows to the detail screen. */
    private void openFromPush(Map<String, String> data, String text, Class<? extends Activity> screen, int titleId,
                              String title) throws Exception {
        Intent push = new Intent();
        for (Map.Entry<String, String> e : data.entrySet()) push.putExtra(e.getKey(), e.getValue());
        // Each map entry becomes an extra on the start intent; startCommand passes flags 0 and
        // start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected here, which is why cancelAll follows, so that the
        // next call in the same test again finds one.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertTrue(nm.getNotificationChannels().stream().anyMatch(c -> c.getId().equals(n.getChannelId()))); // Android 8+ drops it without one
        assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        nm.cancelAll();

        // The shadow returns the intent that the PendingIntent wraps, and the test starts
        // IntroActivity with it as a tap would.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tapped).setup().get();
        Intent main = nextStarted(intro);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent detail = nextStarted(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        final TextView shown = Robolectric.buildActivity(screen, detail).setup().get().findViewById(titleId);
        // The title arrives from the server after the screen opens, so the test waits for it.
        waitFor(() -> title.equals(shown.getText().toString()));
    }

    private Map<String, String> lastPushFor(String userId) {
        List<Map<String, String>> pushes = server.pushes();
        // Only the most recent recorded push is checked; an empty list fails here with an index
        // error.
        Map<String, String> last = pushes.get(pushes.size() - 1);
        assertEquals(userId, last.get("USER_ID"));
        return last;
    }
}
