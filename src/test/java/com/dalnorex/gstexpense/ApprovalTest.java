/*
 * Exercises the approval features end to end under Robolectric: the approval tab's two lists, the
 * waiting-document detail (approve, reject, per-bill rejection) and the drafter's own detail
 * (remind, cancel), each against the company server started in AppTestBase. Each test signs in
 * through the real login screen and then opens the tab or builds a detail activity directly from
 * an APPR_NDX intent. Actions made under one user are then checked under another, or through a
 * reopened screen. The shared main field must hold the latest signed-in MainActivity before
 * waitDetail or myDetail is called. waitLoaded, which polls until no ProgressDialog is showing, is
 * what makes each network step finish before its assertions. The tall screen qualifier keeps every
 * list row on screen, so row() can bind each position.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.fragment.ApprovalFragment;
import com.dalnorex.gstexpense.property.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Approvals: the fourth tab's lists, approving / rejecting a waiting document, cancelling / reminding my own. */
@Config(qualifiers = "w400dp-h2000dp")
public class ApprovalTest extends AppTestBase {

    /**
     * MainActivity of the most recent sign-in. approvalTab and the tests assign it; the detail
     * helpers build their intents from it, and started intents are read from its shadow.
     */
    private MainActivity main;

    // ---------------------------------------------------------------- the lists

    @Test
    public void approvalTabListsMyRequestsForAPeriodAndOpensOne() throws Exception {
        ApprovalFragment tab = approvalTab("user01");
        RecyclerView mine = tab.getView().findViewById(R.id.myApprRecyclerView);

        // The all-period toggle followed by search loads every request of user01, listed in the
        // order the server returns them.
        click(tab, R.id.approvalAllLl);
        click(tab, R.id.approvalSearchLl);
        waitLoaded();
        assertEquals(List.of("EXP-5001", "EXP-5007", "EXP-5003"), column(mine, R.id.documentNoTxt));
        assertEquals(List.of("Submitted", "Cancelled", "Completed"), column(mine, R.id.documentStatusTxt));

        // The today period returns no rows because none of user01's documents is dated today.
        click(tab, R.id.approvalTodayLl);
        click(tab, R.id.approvalSearchLl);
        waitLoaded();
        assertEquals(0, mine.getAdapter().getItemCount());

        // Dates are taken relative to now, so the window keeps working on any run day. A 10-day
        // window ending today keeps EXP-5001 and EXP-5007 and leaves out EXP-5003.
        LocalDate today = LocalDate.now();
        click(tab, R.id.startDtRl);
        pickDate(today.minusDays(10));
        click(tab, R.id.endDtRl);
        pickDate(today);
        // The start field shows the ISO yyyy-MM-dd form, which is what LocalDate.toString
        // produces.
        assertEquals(today.minusDays(10).toString(), text(tab.getView(), R.id.startDtTxt));
        click(tab, R.id.approvalSearchLl);
        waitLoaded();
        assertEquals(List.of("EXP-5001", "EXP-5007"), column(mine, R.id.documentNoTxt));

        // a new start date clears the end date, and the search then has no end
        click(tab, R.id.endDtRl);
        pickDate(today.minusDays(5));
        click(tab, R.id.startDtRl);
        pickDate(today.minusDays(10));
        assertEquals("", text(tab.getView(), R.id.endDtTxt));
        click(tab, R.id.approvalSearchLl);
        waitLoaded();
        // Even with the end cleared, EXP-5003 stays out, so it lies before the start date.
        assertEquals(List.of("EXP-5001", "EXP-5007"), column(mine, R.id.documentNoTxt));

        // pull to refresh reloads the list for the period now set
        click(tab, R.id.approvalAllLl);
        // onRefresh is called directly after the all-period toggle and without pressing search, so
        // the refresh uses the period currently selected and returns all three documents.
        tab.onRefresh();
        waitLoaded();
        assertEquals(3, mine.getAdapter().getItemCount());

        // The tap is a real touch sequence, so the adapter's own click handling starts the detail;
        // the intent is read from main because the fragment starts it through its host activity.
        tap(mine, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ApprovalMyApprDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is the bare index, without the EXP- prefix shown in the row.
        assertEquals("5001", detail.getStringExtra("APPR_NDX"));
    }

    @Test
    public void dashboardJumpOpensTheWaitingListAndATapOpensTheDocument() throws Exception {
        main = signIn("mgr01", "mgr01pw");
        waitLoaded();
        // The dashboard shortcut switches to the approval tab with the waiting list shown and
        // my-request search bar hidden; this is checked after loading finishes.
        main.findViewById(R.id.goToWaitApprovalRl).performClick();
        waitLoaded();
        ApprovalFragment tab = approvalFragment();
        RecyclerView waiting = tab.getView().findViewById(R.id.waitApprRecyclerView);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.myApprSearchLl).getVisibility());
        assertEquals(List.of("EXP-5006", "EXP-5001"), column(waiting, R.id.documentNoTxt));
        // Each waiting row shows the drafter's name and the team prefixed with "/ ".
        assertEquals(List.of("박지훈", "김민수"), column(waiting, R.id.approvalDetailApprUserNm));
        assertEquals(List.of("/ 영업2팀", "/ 재무팀"), column(waiting, R.id.approvalDetailApprUserTeam));

        // Switching to my list and back checks that the toggles swap which recycler view is
        // visible.
        click(tab, R.id.myApprLl);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.myApprRecyclerView).getVisibility());
        click(tab, R.id.waitApprLl);
        // Position 1 is EXP-5001, following the order asserted above.
        tap(waiting, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ApprovalWaitApprDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("APPR_NDX"));
    }

    @Test
    public void approvalTabReleasesTheScreenWhenTheServerAnswersAnError() throws Exception {
        ApprovalFragment tab = approvalTab("user01");
        // The error server replaces the normal one only after the tab has loaded, so only the
        // refresh meets the 500 status.
        serverAnswersOnly(500);
        RecyclerView mine = tab.getView().findViewById(R.id.myApprRecyclerView);
        pullToRefresh(mine);
        waitLoaded();
        assertEquals(main.getString(R.string.network_err_str), lastToast());
        // The refresh indicator has to be switched off on an error answer too, otherwise it would
        // stay on after the toast.
        assertFalse(((SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    // ---------------------------------------------------------------- the waiting document

    @Test
    public void waitDetailShowsHeaderApproversAttachmentsGwDocsAndBills() throws Exception {
        // Registered before the attachment tap, so the ACTION_VIEW intent for an image can be
        // resolved on this device's package manager.
        hostHasViewerFor("image/*");
        main = signIn("mgr02", "mgr02pw");
        ApprovalWaitApprDetailActivity d = waitDetail("5005");

        assertEquals("출장정산 - 부산 고객사 방문", text(d, R.id.approvalDetailTitleTxt));
        assertEquals("EXP-5005", text(d, R.id.documentNoTxt));
        assertEquals("이서연", text(d, R.id.approvalDetailApprUserNm));
        assertEquals("/영업1팀", text(d, R.id.approvalDetailApprUserTeam));
        // The registration time is shown as date and time. The overdue sentence starts with 4, the
        // same day count as the registration date four days back.
        assertEquals(LocalDate.now().minusDays(4) + " 09:10", text(d, R.id.regDateTxt));
        assertEquals("4" + d.getString(R.string.approval_my_detail_warning_msg_second_sentence), text(d, R.id.ovdrdateSecondSentenceTxt));
        assertEquals("부산", text(d, R.id.businesstrip_region_txt));

        // approvers, and the memo of one
        d.findViewById(R.id.apprStateRl).performClick();
        RecyclerView approvers = d.findViewById(R.id.apprList);
        assertEquals(List.of("정수빈 차장 / 영업1팀", "한상철 상무 / 경영지원본부"), column(approvers, R.id.apprUserInfoTxt));
        assertEquals(List.of("Pending", "Pending"), column(approvers, R.id.apprStateTxt));
        // An approver with no memo shows the app's empty-memo text in the popup; the popup is
        // closed again before the attachment section.
        row(approvers, 0).findViewById(R.id.apprOpinionLl).performClick();
        waitFor(() -> d.findViewById(R.id.apprMemoPopupRl).getVisibility() == View.VISIBLE);
        assertEquals(d.getString(R.string.approval_detail_popup_appr_memo_empty_txt), text(d, R.id.apprmemoEdt));
        d.findViewById(R.id.popupConfirmLl).performClick();

        // attachments: a tap downloads the file and hands it to the viewer
        assertEquals("2", text(d, R.id.attachCountTxt));
        d.findViewById(R.id.documentAttachRl).performClick();
        tap(d.findViewById(R.id.docAttachList), 0);
        File file = new File(Const.EXTERNAL_STORAGE + "hotel_5005.png");
        Intent view = nextStarted(d);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("image/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("hotel_5005.png") && file.length() > 0);
        // The success toast can come after the viewer intent, so it is polled rather than read
        // once.
        waitFor(() -> d.getString(R.string.notice_detail_attach_download_success_txt).equals(lastToast()));

        // GW documents
        assertEquals("1", text(d, R.id.gwAttachCountTxt));
        d.findViewById(R.id.gwAttachRl).performClick();
        tap(d.findViewById(R.id.docGwAttachList), 0);
        // A groupware document opens as a view intent whose data is that document's address.
        assertEquals("http://groupware.example/doc/view.do?docId=GW-5005", nextStarted(d).getDataString());

        // bills and a bill's popup
        d.findViewById(R.id.detailBillRl).performClick();
        RecyclerView bills = d.findViewById(R.id.detailBillRecyclerView);
        assertEquals(2, bills.getAdapter().getItemCount());
        // Opening the second bill's popup shows its total with thousands separators and the
        // currency code appended, plus its item, attachment and GW-document counts.
        row(bills, 1).findViewById(R.id.contentRl).performClick();
        waitFor(() -> d.findViewById(R.id.popupRl).getVisibility() == View.VISIBLE);
        assertEquals("119,600KRW", text(d, R.id.billPopupTotalAmountTxt));
        RecyclerView items = d.findViewById(R.id.popupItemRecyclerView);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("1", text(d, R.id.popUpattachCountTxt));
        assertEquals("1", text(d, R.id.popUpGwDocCountTxt));
    }

    @Test
    public void approvalByTheFirstApproverMovesTheDocumentToTheNext() throws Exception {
        ApprovalFragment tab = approvalTab("mgr01");
        ApprovalWaitApprDetailActivity d = waitDetail("5001");
        // Agree opens the final-check popup first; nothing is sent until its confirm is pressed.
        d.findViewById(R.id.approvalWaitAgreeLl).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.finalCheckAgreeOrRejectPopupRl).getVisibility());
        d.findViewById(R.id.finalCheckConfirmLl).performClick();
        // The detail closes itself once the server accepts the approval.
        waitFor(d::isFinishing);
        assertEquals(d.getString(R.string.approval_detail_appr_proc_agree_complete_txt), lastToast());

        click(tab, R.id.waitApprLl);
        // After a refresh EXP-5001 is gone from mgr01's waiting list, while EXP-5006 stays.
        tab.onRefresh();
        waitLoaded();
        assertEquals(List.of("EXP-5006"), column(tab.getView().findViewById(R.id.waitApprRecyclerView), R.id.documentNoTxt));

        // approvalTab signs in again and replaces main; the second approver now finds EXP-5001
        // waiting ahead of EXP-5002.
        ApprovalFragment next = approvalTab("dir01");
        click(next, R.id.waitApprLl);
        assertEquals(List.of("EXP-5001", "EXP-5002"), column(next.getView().findViewById(R.id.waitApprRecyclerView), R.id.documentNoTxt));
    }

    @Test
    public void rejectionShowsAsRejectedToTheDrafterWithTheMemo() throws Exception {
        main = signIn("mgr01", "mgr01pw");
        ApprovalWaitApprDetailActivity d = waitDetail("5001");
        // Reject goes through two popups: the memo, then the same final check used for approval.
        d.findViewById(R.id.approvalWaitRejectLl).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancelMemoPopupRl).getVisibility());
        ((EditText) d.findViewById(R.id.cancelmemoEdt)).setText("영수증을 다시 첨부해 주세요");
        d.findViewById(R.id.cancelMemoConfirmLl).performClick();
        d.findViewById(R.id.finalCheckConfirmLl).performClick();
        waitFor(d::isFinishing);
        assertEquals(d.getString(R.string.approval_detail_appr_proc_reject_complete_txt), lastToast());

        // The drafter's own list shows the rejection on the newest row, and the opened detail
        // shows it too.
        ApprovalFragment tab = approvalTab("user01");
        click(tab, R.id.approvalAllLl);
        click(tab, R.id.approvalSearchLl);
        waitLoaded();
        RecyclerView mine = tab.getView().findViewById(R.id.myApprRecyclerView);
        assertEquals("Rejected", column(mine, R.id.documentStatusTxt).get(0));
        tap(mine, 0);
        // The detail is built from the intent the tap started, so it opens with the same extras
        // the list supplies.
        ApprovalMyApprDetailActivity my = open(ApprovalMyApprDetailActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Rejected", text(my, R.id.documentStatusTxt));
        my.findViewById(R.id.apprStateRl).performClick();
        RecyclerView approvers = my.findViewById(R.id.apprList);
        assertEquals(my.getString(R.string.approval_wait_detail_sts_02), column(approvers, R.id.apprStateTxt).get(0));
        row(approvers, 0).findViewById(R.id.apprOpinionLl).performClick();
        waitFor(() -> my.findViewById(R.id.apprMemoPopupRl).getVisibility() == View.VISIBLE);
        // The memo the approver typed is the opinion the drafter reads on that approver's row.
        assertEquals("영수증을 다시 첨부해 주세요", text(my, R.id.apprmemoEdt));
    }

    @Test
    public void waitDetailReleasesTheScreenWhenTheServerAnswersAnError() throws Exception {
        main = signIn("mgr01", "mgr01pw");
        // The two taps are agree and then the final-check confirm, both made while the server
        // answers only 500.
        assertAnErrorStatusReleases(waitDetail("5001"), () -> waitDetail("5001"),
                R.id.approvalWaitAgreeLl, R.id.finalCheckConfirmLl);
    }

    // ---------------------------------------------------------------- my request's detail

    @Test
    public void myRequestDetailRemindsThePendingApproverAndCancelsBeforeAnyApproval() throws Exception {
        signIn("mgr01", "mgr01pw"); // the approver's phone is registered for pushes
        ApprovalFragment tab = approvalTab("user01");
        ApprovalMyApprDetailActivity d = myDetail("5001");
        assertEquals("법인카드 - 삼원가든", text(d, R.id.approvalDetailTitleTxt));
        assertEquals(LocalDate.now().minusDays(3).toString(), text(d, R.id.regDateTxt));
        assertEquals("Submitted", text(d, R.id.documentStatusTxt));
        d.findViewById(R.id.apprStateRl).performClick();
        assertEquals(List.of("최영호 부장 / 재무팀", "한상철 상무 / 경영지원본부"),
                column(d.findViewById(R.id.apprList), R.id.apprUserInfoTxt));
        d.findViewById(R.id.detailBillRl).performClick();
        tap(d.findViewById(R.id.detailBillRecyclerView), 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.popupRl).getVisibility());
        assertEquals("200,000KRW", text(d, R.id.billPopupTotalAmountTxt));
        d.findViewById(R.id.closePopupImg).performClick();

        // The remind button pushes to the approver whose turn it is. server.pushes() records each
        // push, and the last one must name mgr01 and this document.
        d.findViewById(R.id.approvalMyRequestLl).performClick();
        waitFor(d::isFinishing);
        assertEquals(d.getString(R.string.approval_push_request_complete_txt), lastToast());
        Map<String, String> push = server.pushes().get(server.pushes().size() - 1);
        assertEquals("mgr01", push.get("USER_ID"));
        assertEquals("5001", push.get("pushMenuDetailNdx"));

        // The first detail has finished, so a fresh one is opened. Cancel is offered while no
        // approver has acted yet.
        ApprovalMyApprDetailActivity again = myDetail("5001");
        assertEquals(View.VISIBLE, again.findViewById(R.id.approvalSubmitCancelLl).getVisibility());
        again.findViewById(R.id.approvalSubmitCancelLl).performClick();
        waitFor(again::isFinishing);
        assertEquals(again.getString(R.string.approval_my_cancel_submit_complete_txt), lastToast());
        click(tab, R.id.approvalAllLl);
        tab.onRefresh();
        waitLoaded();
        // After a refresh the cancelled state shows both in the list and in a newly opened detail.
        assertEquals("Cancelled", column(tab.getView().findViewById(R.id.myApprRecyclerView), R.id.documentStatusTxt).get(0));
        assertEquals("Cancelled", text(myDetail("5001"), R.id.documentStatusTxt));
    }

    @Test
    public void myRequestDetailReleasesTheScreenWhenTheServerAnswersAnError() throws Exception {
        main = signIn("user01", "user01pw");
        assertAnErrorStatusReleases(myDetail("5001"), () -> myDetail("5001"), R.id.approvalMyRequestLl);
    }

    // ---------------------------------------------------------------- the rules they rest on

    @Test
    public void approveWithEveryBillMarkedAndRejectWithoutMemoSendNothing() throws Exception {
        // This test expects 5001 to carry a single bill, so marking row 0 marks every bill, and
        // approving is then refused.
        main = signIn("mgr01", "mgr01pw");
        ApprovalWaitApprDetailActivity d = waitDetail("5001");
        d.findViewById(R.id.detailBillRl).performClick();
        row(d.findViewById(R.id.detailBillRecyclerView), 0).findViewById(R.id.rejectCheckboxRl).performClick();
        d.findViewById(R.id.approvalWaitAgreeLl).performClick();
        // The refusal is only a toast; the final-check popup never opens.
        assertEquals(d.getString(R.string.approval_detail_appr_proc_all_check_do_not_agree_validation_txt), lastToast());
        assertEquals(View.GONE, d.findViewById(R.id.finalCheckAgreeOrRejectPopupRl).getVisibility());

        d.findViewById(R.id.approvalWaitRejectLl).performClick();
        // Confirming the reject memo while it is empty is refused in the same way, and the screen
        // stays open.
        d.findViewById(R.id.cancelMemoConfirmLl).performClick();
        assertEquals(d.getString(R.string.approval_detail_appr_proc_cancel_memo_validation_str), lastToast());
        assertEquals(View.GONE, d.findViewById(R.id.finalCheckAgreeOrRejectPopupRl).getVisibility());
        assertFalse(d.isFinishing());

        // A fresh detail shows both approvers still pending, which proves neither refused action
        // reached the server.
        ApprovalWaitApprDetailActivity again = waitDetail("5001");
        again.findViewById(R.id.apprStateRl).performClick();
        assertEquals(List.of("Pending", "Pending"), column(again.findViewById(R.id.apprList), R.id.apprStateTxt));
    }

    @Test
    public void approvingWithOneBillMarkedRejectsOnlyThatBillAndNeedsAMemo() throws Exception {
        main = signIn("mgr02", "mgr02pw");
        ApprovalWaitApprDetailActivity d = waitDetail("5005");
        d.findViewById(R.id.detailBillRl).performClick();
        RecyclerView bills = d.findViewById(R.id.detailBillRecyclerView);
        // Marks the second of the two bills on 5005.
        row(bills, 1).findViewById(R.id.rejectCheckboxRl).performClick();
        bills.getAdapter().notifyDataSetChanged(); // the rows are bound again, the marked one still shows its mark
        // The marked row's left border takes the reject colour.
        assertEquals(d.getColor(R.color.approval_detail_bill_reject_left_border_color),
                ((ColorDrawable) row(bills, 1).findViewById(R.id.billStatusView).getBackground()).getColor());
        // Approving with any bill marked first asks for a memo, and an empty memo is refused.
        d.findViewById(R.id.approvalWaitAgreeLl).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancelMemoPopupRl).getVisibility());
        d.findViewById(R.id.cancelMemoConfirmLl).performClick();
        assertEquals(d.getString(R.string.approval_detail_appr_proc_cancel_memo_validation_str), lastToast());
        ((EditText) d.findViewById(R.id.cancelmemoEdt)).setText("KTX는 개인 부담");
        d.findViewById(R.id.cancelMemoConfirmLl).performClick();
        // The final check counts the bills: 2 in total, 1 rejected and 1 approved.
        String check = text(d, R.id.finalCheckTxt);
        assertTrue(check, check.contains("total 2 item(s)") && check.contains("Rejected 1 item(s)") && check.contains("Approved 1 item(s)"));
        d.findViewById(R.id.finalCheckConfirmLl).performClick();
        waitFor(d::isFinishing);
        assertEquals(d.getString(R.string.approval_detail_appr_proc_agree_complete_txt), lastToast());

        // the next approver finds it with one bill left to act on and the memo
        main = signIn("dir01", "dir01pw");
        // The next approver sees the first approver's memo on the opinion popup, and only the bill
        // that was approved remains to act on.
        ApprovalWaitApprDetailActivity next = waitDetail("5005");
        next.findViewById(R.id.apprStateRl).performClick();
        RecyclerView approvers = next.findViewById(R.id.apprList);
        row(approvers, 0).findViewById(R.id.apprOpinionLl).performClick();
        // The memo arrives asynchronously, so the field is polled.
        waitFor(() -> "KTX는 개인 부담".equals(text(next, R.id.apprmemoEdt)));
        next.findViewById(R.id.popupConfirmLl).performClick();
        next.findViewById(R.id.approvalWaitAgreeLl).performClick();
        assertTrue(text(next, R.id.finalCheckTxt).contains("total 1 item(s)"));
    }

    @Test
    public void cancelAfterAnApprovalAndRemindOnAFinishedDocumentAreRefused() throws Exception {
        // 5002 already has an approval, so the server refuses the cancel with its own message. The
        // screen stays open and the status is unchanged.
        main = signIn("user02", "user02pw");
        ApprovalMyApprDetailActivity d = myDetail("5002");
        assertEquals("In progress", text(d, R.id.documentStatusTxt));
        d.findViewById(R.id.approvalSubmitCancelLl).performClick();
        waitLoaded();
        assertEquals("결재가 이미 진행되었거나 종료된 문서는 제출취소할 수 없습니다.", lastToast());
        assertFalse(d.isFinishing());
        assertEquals("In progress", text(myDetail("5002"), R.id.documentStatusTxt));

        main = signIn("user01", "user01pw");
        // 5003 is finished, so the server refuses the reminder and the screen stays open.
        ApprovalMyApprDetailActivity done = myDetail("5003");
        done.findViewById(R.id.approvalMyRequestLl).performClick();
        waitLoaded();
        assertEquals("결재 대기 중인 문서가 아닙니다.", lastToast());
        assertFalse(done.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and opens the fourth tab, as a user taps it. */
    private ApprovalFragment approvalTab(String user) throws Exception {
        // Every test account's password is its id followed by "pw".
        main = signIn(user, user + "pw");
        waitLoaded();
        // approvalRl is the fourth tab's button; tapping it adds the ApprovalFragment that
        // approvalFragment() looks up.
        main.findViewById(R.id.approvalRl).performClick();
        waitLoaded();
        return approvalFragment();
    }

    private ApprovalFragment approvalFragment() {
        // Searches the fragments currently added to main and fails the test if the approval tab is
        // not among them.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApprovalFragment) return (ApprovalFragment) f;
        }
        throw new AssertionError("no approval tab");
    }

    /** Opens a detail screen as the list's tap does. */
    private ApprovalWaitApprDetailActivity waitDetail(String apprNdx) throws Exception {
        // Only APPR_NDX is passed, the same extra the list's tap sets.
        return open(ApprovalWaitApprDetailActivity.class, new Intent(main, ApprovalWaitApprDetailActivity.class).putExtra("APPR_NDX", apprNdx));
    }

    private ApprovalMyApprDetailActivity myDetail(String apprNdx) throws Exception {
        return open(ApprovalMyApprDetailActivity.class, new Intent(main, ApprovalMyApprDetailActivity.class).putExtra("APPR_NDX", apprNdx));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup() runs create, start and resume; waitLoaded then lets the screen's initial load
        // finish before the caller asserts.
        T d = Robolectric.buildActivity(screen, intent).setup().get();
        waitLoaded();
        return d;
    }

    /** With the server answering only an error status, the taps leave the screen up and say so, and so does opening it again. */
    private void assertAnErrorStatusReleases(Activity d, Callable<Activity> reopen, int... taps) throws Exception {
        // The screen d has already loaded from the normal server; from here on every call gets a
        // 500 status.
        serverAnswersOnly(500);
        for (int id : taps) d.findViewById(id).performClick();
        waitLoaded();
        assertEquals(d.getString(R.string.network_err_str), lastToast());
        assertFalse(d.isFinishing());
        // Clearing the toasts means the following check proves the reopened screen produced its
        // own error toast.
        ShadowToast.reset();
        reopen.call(); // waits until no loading spinner is shown
        assertEquals(d.getString(R.string.network_err_str), lastToast());
    }

    /** Waits until no loading spinner is on screen. */
    private static void waitLoaded() throws Exception {
        waitFor(() -> {
            // Any ProgressDialog still showing keeps the wait going, until AppTestBase.waitFor's
            // 15-second limit fails the test.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) return false;
            }
            return true;
        });
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** The text of one view in every row of a list, as shown. */
    private static List<String> column(RecyclerView rv, int id) throws Exception {
        List<String> out = new ArrayList<>();
        // row() waits for each position to be bound, so every row's text is read only after it is
        // laid out.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), id));
        return out;
    }

    /** The device has an app that views files of this type (the viewer is the host's part). */
    private static void hostHasViewerFor(String type) throws Exception {
        // An activity is registered along with an ACTION_VIEW filter for the type in the default
        // category, so an implicit view intent resolves to it.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        pm.addIntentFilterForActivity(viewer, filter);
    }
}
