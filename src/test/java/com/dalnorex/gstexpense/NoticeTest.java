/*
 * Drives the notice list in MainActivity and NoticeDetailActivity through Robolectric, and
 * compares what the views show with answers the test requests directly from the server. The list
 * tests load pages of 30 rows up to 35 in all, pull to refresh back to the first page, and recover
 * after a 500 status or a stopped server. The detail tests check the title, author, date, HTML
 * body and attachments, then download an attachment into Const.EXTERNAL_STORAGE and open it
 * through a content URI. Each test signs in as user01 before it opens a screen.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.property.Const;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Notices: NoticeFragment's paged list and NoticeDetailActivity against the stand-in server. */
public class NoticeTest extends AppTestBase {

    @Test
    public void listPagesNewestFirstRefreshesAndOpensTheTappedNotice() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        main.findViewById(R.id.noticeRl).performClick();
        RecyclerView list = main.findViewById(R.id.noticeRecyclerView);
        // An exact count of 30 marks the arrival of the first page, the same s_range 0 to e_range
        // 30 window that the next line requests.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        // The expected first title is read from the server's NOTICE_LIST rather than fixed in the
        // test, so only the ordering is checked here.
        JsonObject page1 = server("notice/getList.do", "companyId", "1000", "s_range", "0", "e_range", "30");
        assertEquals(page1.getAsJsonArray("NOTICE_LIST").get(0).getAsJsonObject().get("TITLE").getAsString(), title(list, 0));

        list.scrollBy(0, 100000); // to the end: the next page (RN 31..) follows
        // 35 rows means the second page carried the last 5 notices, RN 31 to 35.
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        list.scrollBy(0, 100000);
        // The second scroll and the pause lay out row 34; findViewByPosition inside title returns
        // nothing for rows that are not on screen.
        idle(500);
        assertEquals("GST Expense 모바일 서비스 오픈 안내", title(list, 34)); // 1001, the oldest

        list.scrollBy(0, -100000); // back to the top, then pull: the first page again
        idle(500);
        pullToRefresh(list);
        // A count back at 30 shows that the refresh replaced the 35 rows instead of appending to
        // them.
        waitFor(() -> list.getAdapter().getItemCount() == 30);

        list.scrollToPosition(27); // 1035..1001 newest first: 1008, with two attachments
        idle(500);
        // The row must be on screen before findViewByPosition can return it, which is why the
        // scroll and the pause come first.
        View row = list.getLayoutManager().findViewByPosition(27);
        assertEquals("2", text(row, R.id.attachCountTxt));
        tap(list, 27);
        Intent detail = nextStarted(main);
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 27 in a list of 1035 down to 1001 is 1035 − 27 = 1008, and the id is passed as
        // a string extra.
        assertEquals("1008", detail.getStringExtra("NOTICE_NDX"));
    }

    @Test
    public void listPagesAndRefreshesAgainAfterAnErrorStatusOrNoConnection() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        main.findViewById(R.id.noticeRl).performClick();
        RecyclerView list = main.findViewById(R.id.noticeRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 30);

        serverAnswersOnly(500); // the next page fails: the dialog goes and the user is told
        list.scrollBy(0, 100000);
        // The failed page must still dismiss the loading dialog, or this wait would never end.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.network_err_str), lastToast());
        serverBack(); // scrolling again loads it
        // A short scroll up first, so that the next scroll reaches the end again and asks for the
        // page once more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 35);

        server.stop(); // a pull with no connection: the spinner stops
        list.scrollBy(0, -100000);
        idle(500);
        pullToRefresh(list);
        // The list's direct parent is cast to the SwipeRefreshLayout, so this depends on the
        // layout keeping that nesting.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        waitFor(() -> !pull.isRefreshing());
        serverBack(); // scrolling to the end then does the refresh that was asked for
        list.scrollBy(0, 100000);
        // Back at 30 rows, so the pending refresh replaced the list instead of adding a third
        // page.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void detailShowsTheNoticeAndOpensADownloadedAttachment() throws Exception {
        signIn("user01", "user01pw");
        NoticeDetailActivity d = openDetail("1008");
        // The date to expect is taken from the server's NOTICE object, REG_DT.
        JsonObject n = server("notice/getContent.do", "companyId", "1000", "NOTICE_NDX", "1008").getAsJsonObject("NOTICE");
        waitFor(() -> text(d, R.id.noticeTitleTxt).length() > 0);
        assertEquals("출장비 규정 개정", text(d, R.id.noticeTitleTxt));
        assertEquals("관리자", text(d, R.id.userNmTxt));
        // The date view shows the date with " | " in front of it.
        assertEquals(" | " + n.get("REG_DT").getAsString(), text(d, R.id.noticeDateTxt));
        // The body reaches the WebView through loadData, and the shadow keeps the last data it was
        // given.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.noticeDetailWebView)).getLastLoadData().data
                .contains("<p>국내 출장 숙박비 한도가 조정되었습니다.</p>"));
        assertEquals("2", text(d, R.id.attachCountTxt));
        assertEquals("2", text(d, R.id.attachRlCountTxt));
        RecyclerView attach = d.findViewById(R.id.noticeAttachRecyclerView);
        // The pause lets the attachment rows lay out, so child 0 and child 1 follow the server's
        // order.
        idle(500);
        assertEquals("travel_rule.pdf", text(attach.getChildAt(0), R.id.attachFileNameTxt));
        assertEquals("travel_form.txt", text(attach.getChildAt(1), R.id.attachFileNameTxt));

        // the host has a PDF viewer
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.PdfActivity");
        // This filter matches the intent checked below: ACTION_VIEW, the default category, a
        // content scheme and application/pdf.
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        shadowOf(d.getPackageManager()).addActivityIfNotPresent(viewer);
        // With both the activity and its filter registered, the package manager can resolve the
        // PDF intent to a viewer.
        shadowOf(d.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        File file = new File(Const.EXTERNAL_STORAGE + "travel_rule.pdf");
        // The file is deleted first, so the bytes read afterwards can only come from this
        // download.
        file.delete();
        tap(attach, 0);
        waitFor(() -> d.getString(R.string.notice_detail_attach_download_success_txt).equals(lastToast()));
        // The saved file must equal, byte for byte, what the server serves at the attachment's
        // path.
        assertArrayEquals(download("/upload/notice/travel_rule.pdf"), Files.readAllBytes(file.toPath()));
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is handed over as a content URI under the app's provider authority, not as a
        // file path.
        assertEquals("content://com.dalnorex.gstexpense.provider/external_files/GstExpense/travel_rule.pdf", open.getData().toString());
        // Without the read grant, the viewer could not open the URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        d.findViewById(R.id.backRl).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void unknownNoticeAttachmentWithoutViewerAndErrorStatusSayWhy() throws Exception {
        signIn("user01", "user01pw");
        // 999 matches no notice: a toast appears and the title stays empty.
        NoticeDetailActivity gone = openDetail("999");
        waitFor(() -> "공지사항을 찾을 수 없습니다.".equals(lastToast()));
        assertEquals("", text(gone, R.id.noticeTitleTxt));

        // no app on the host opens a .txt: the file is still downloaded, and the user is told no app can open it
        NoticeDetailActivity d = openDetail("1008");
        RecyclerView attach = d.findViewById(R.id.noticeAttachRecyclerView);
        // Both attachment rows must be laid out before row 1 can be tapped.
        waitFor(() -> attach.getChildCount() == 2);
        File file = new File(Const.EXTERNAL_STORAGE + "travel_form.txt");
        file.delete();
        tap(attach, 1);
        waitFor(() -> d.getString(R.string.notice_detail_attach_download_success_txt).equals(lastToast()));
        assertArrayEquals(download("/upload/notice/travel_form.txt"), Files.readAllBytes(file.toPath()));
        // The toast text is the file name followed directly by the viewer-not-found string.
        assertTrue(ShadowToast.showedToast("travel_form.txt" + d.getString(R.string.notice_detail_attach_file_viewer_not_found_txt)));
        assertNull(shadowOf(d).getNextStartedActivity());

        // the server answers an error status: the loading dialog goes and the user is told
        serverAnswersOnly(500);
        // While the server answers only 500, the detail load fails, and the dialog must close.
        NoticeDetailActivity failed = openDetail("1008");
        waitFor(() -> failed.getString(R.string.network_err_str).equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens a notice's detail as the list (or a push) does, with NOTICE_NDX. */
    private static NoticeDetailActivity openDetail(String ndx) {
        // ACTION_MAIN with an explicit class name, carrying NOTICE_NDX as a string extra.
        Intent i = new Intent(Intent.ACTION_MAIN).putExtra("NOTICE_NDX", ndx);
        i.setClassName("com.dalnorex.gstexpense", NoticeDetailActivity.class.getName());
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(NoticeDetailActivity.class, i).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        // Returns the row's title text; the row must already be laid out at that position.
        return text(list.getLayoutManager().findViewByPosition(position), R.id.noticeTitleTxt);
    }
}
