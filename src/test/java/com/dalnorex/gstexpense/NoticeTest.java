package com.dalnorex.gstexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.property.Const;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Notices: NoticeFragment's paged list and NoticeDetailActivity against the stand-in server. */
public class NoticeTest extends AppTestBase {

    @Test
    public void listPagesNewestFirstRefreshesAndOpensTheTappedNotice() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        main.findViewById(R.id.noticeRl).performClick();
        RecyclerView list = main.findViewById(R.id.noticeRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        JsonObject page1 = server("notice/getList.do", "companyId", "1000", "s_range", "0", "e_range", "30");
        assertEquals(page1.getAsJsonArray("NOTICE_LIST").get(0).getAsJsonObject().get("TITLE").getAsString(), title(list, 0));

        list.scrollBy(0, 100000); // to the end: the next page (RN 31..) follows
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        list.scrollBy(0, 100000);
        idle(500);
        assertEquals("GST Expense 모바일 서비스 오픈 안내", title(list, 34)); // 1001, the oldest

        list.scrollBy(0, -100000); // back to the top, then pull: the first page again
        idle(500);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        waitFor(() -> list.getAdapter().getItemCount() == 30);

        list.scrollToPosition(27); // 1035..1001 newest first: 1008, with two attachments
        idle(500);
        View row = list.getLayoutManager().findViewByPosition(27);
        assertEquals("2", ((TextView) row.findViewById(R.id.attachCountTxt)).getText().toString());
        tap(list, 27);
        Intent detail = nextStarted(main);
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1008", detail.getStringExtra("NOTICE_NDX"));
    }

    @Test
    public void detailShowsTheNoticeAndOpensADownloadedAttachment() throws Exception {
        signIn("user01", "user01pw");
        NoticeDetailActivity d = openDetail("1008");
        JsonObject n = server("notice/getContent.do", "companyId", "1000", "NOTICE_NDX", "1008").getAsJsonObject("NOTICE");
        waitFor(() -> text(d, R.id.noticeTitleTxt).length() > 0);
        assertEquals("출장비 규정 개정", text(d, R.id.noticeTitleTxt));
        assertEquals("관리자", text(d, R.id.userNmTxt));
        assertEquals(" | " + n.get("REG_DT").getAsString(), text(d, R.id.noticeDateTxt));
        assertTrue(shadowOf((WebView) d.findViewById(R.id.noticeDetailWebView)).getLastLoadData().data
                .contains("<p>국내 출장 숙박비 한도가 조정되었습니다.</p>"));
        assertEquals("2", text(d, R.id.attachCountTxt));
        assertEquals("2", text(d, R.id.attachRlCountTxt));
        RecyclerView attach = d.findViewById(R.id.noticeAttachRecyclerView);
        idle(500);
        assertEquals("travel_rule.pdf", ((TextView) attach.getChildAt(0).findViewById(R.id.attachFileNameTxt)).getText().toString());
        assertEquals("travel_form.txt", ((TextView) attach.getChildAt(1).findViewById(R.id.attachFileNameTxt)).getText().toString());

        // the host has a PDF viewer
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.PdfActivity");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        shadowOf(d.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(d.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        File file = new File(Const.EXTERNAL_STORAGE + "travel_rule.pdf");
        file.delete();
        tap(attach, 0);
        waitFor(() -> d.getString(R.string.notice_detail_attach_download_success_txt).equals(lastToast()));
        assertArrayEquals(download("/upload/notice/travel_rule.pdf"), Files.readAllBytes(file.toPath()));
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://com.dalnorex.gstexpense.provider/external_files/GstExpense/travel_rule.pdf", open.getData().toString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        d.findViewById(R.id.backRl).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void unknownNoticeAndAttachmentWithoutViewerSayWhy() throws Exception {
        signIn("user01", "user01pw");
        NoticeDetailActivity gone = openDetail("999");
        waitFor(() -> "공지사항을 찾을 수 없습니다.".equals(lastToast()));
        assertEquals("", text(gone, R.id.noticeTitleTxt));

        // no app on the host opens a .txt: the file is still downloaded, and the user is told no app can open it
        NoticeDetailActivity d = openDetail("1008");
        RecyclerView attach = d.findViewById(R.id.noticeAttachRecyclerView);
        waitFor(() -> attach.getChildCount() == 2);
        File file = new File(Const.EXTERNAL_STORAGE + "travel_form.txt");
        file.delete();
        tap(attach, 1);
        waitFor(() -> d.getString(R.string.notice_detail_attach_download_success_txt).equals(lastToast()));
        assertArrayEquals(download("/upload/notice/travel_form.txt"), Files.readAllBytes(file.toPath()));
        assertTrue(ShadowToast.showedToast("travel_form.txt" + d.getString(R.string.notice_detail_attach_file_viewer_not_found_txt)));
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens a notice's detail as the list (or a push) does, with NOTICE_NDX. */
    private static NoticeDetailActivity openDetail(String ndx) {
        Intent i = new Intent(Intent.ACTION_MAIN).putExtra("NOTICE_NDX", ndx);
        i.setClassName("com.dalnorex.gstexpense", NoticeDetailActivity.class.getName());
        return Robolectric.buildActivity(NoticeDetailActivity.class, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.noticeTitleTxt)).getText().toString();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap on the row at that adapter position. */
    private static void tap(RecyclerView rv, int position) {
        View c = rv.getLayoutManager().findViewByPosition(position);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pulls the list down; the layout starts refreshing and calls its listener when its spinner animation ends,
     *  an animation Robolectric does not run: so the listener the layout holds is called as that end would. */
    private static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        float x = srl.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(srl.isRefreshing());
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    private byte[] download(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(Proxy.NO_PROXY);
        try (InputStream is = c.getInputStream()) { return is.readAllBytes(); }
    }

    /** Asks the stand-in server directly (form POST under /hello/eacc/mobile/). */
    private JsonObject server(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/hello/eacc/mobile/" + path)
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        try (InputStream is = c.getInputStream()) {
            return new JsonParser().parse(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
