/*
 * Covers MainActivity's five-tab pager and the dashboard tab. It checks that buttons and swipes
 * select the right tab with its title, icons and highlight, and that each tab loads its data only
 * when shown. It also checks that the back key needs two presses to exit and that server errors or
 * late answers leave the screen usable. Expected dashboard figures are derived from the server's
 * own answers; budgetLines formats them and shownBudget reads the screen, so the two strings can
 * be compared. Some steps change data on the server directly, then pull to refresh or return to
 * the tab and wait for the new counts.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Main screen (tabs of MainActivity) and the dashboard (MainFragment) against the stand-in server. */
public class MainTest extends AppTestBase {

    /**
     * These four arrays are indexed by tab position 0 to 4 and must stay in the same order: icon
     * view, selected drawable, highlight view and title string.
     */
    private static final int[] TAB_IMG = {R.id.menu01TabImg, R.id.menu02TabImg, R.id.menu03TabImg, R.id.menu04TabImg, R.id.menu05TabImg};
    private static final int[] TAB_ON = {R.drawable.menu_01_dashboard_on, R.drawable.menu_02_card_on, R.drawable.menu_03_chit_on,
            R.drawable.menu_04_approval_on, R.drawable.menu_05_notice_on};
    private static final int[] TAB_HL = {R.id.menu01HighLightImg, R.id.menu02HighLightImg, R.id.menu03HighLightImg,
            R.id.menu04HighLightImg, R.id.menu05HighLightImg};
    private static final int[] TAB_TITLE = {R.string.main_title_str, R.string.card_registration_title_txt,
            R.string.main_menu_general_registration_txt, R.string.main_menu_approval_txt, R.string.notice_title_txt};

    @Test
    public void tabsFollowButtonsAndSwipesLoadTheirDataAndBackTwiceExits() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        // A filled unposting count marks the dashboard's first load as finished.
        waitFor(() -> text(main, R.id.unpostingCountTxt).length() > 0);
        assertTab(main, 0);
        // The card tab is built next to the dashboard, but its list stays empty until that tab is
        // selected.
        assertEquals(0, count(main, R.id.cardApprovalRecyclerView)); // built beside the dashboard, loads only when selected

        main.findViewById(R.id.noticeRl).performClick();
        waitFor(() -> count(main, R.id.noticeRecyclerView) == 30);
        assertTab(main, 4);
        // swipe(..., false) drags right and moves back one page: tab 4 to tab 3.
        swipe(main.findViewById(R.id.viewPager), false);
        waitFor(() -> count(main, R.id.myApprRecyclerView) > 0);
        assertTab(main, 3);
        main.findViewById(R.id.cardApprovalRl).performClick();
        waitFor(() -> count(main, R.id.cardApprovalRecyclerView) == 5); // the first card's open uses 9001, 9003, 9004, 9006, 9007
        assertTab(main, 1);
        // swipe(..., true) moves forward to the general tab, which is ready once its workplace
        // spinner has items.
        swipe(main.findViewById(R.id.viewPager), true);
        BetterSpinner workplace = main.findViewById(R.id.workplaceSpinner);
        waitFor(() -> workplace.getAdapter() != null && workplace.getAdapter().getCount() > 0);
        assertTab(main, 2);
        main.findViewById(R.id.dashboardRl).performClick();
        assertTab(main, 0);

        main.findViewById(R.id.commonAccountImg).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // The first back press only shows the "again" toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.again), lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone-sized screen: the budget rows reach below it
    public void dashboardShowsServerCountsCardsAndBudgetsAndReloads() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        waitFor(() -> text(main, R.id.unpostingCountTxt).length() > 0);
        // The three dashboard counts are unposted uses, approvals sent and approvals received.
        assertCounts(main, "7", "1", "0");
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardListCountLl).getVisibility());
        assertEquals("7", text(main, R.id.cardListCountTxt));
        assertEquals(View.GONE, main.findViewById(R.id.approvalListCountLl).getVisibility());
        assertEquals("재무팀", text(main, R.id.businessSpinner));
        LocalDate now = LocalDate.now();
        // Built from the server's answer for the current year and month, so the expected rows
        // follow the server and not fixed values.
        assertEquals(budgetLines(server("common/getBudgetAjax.do", "userId", "user01", "I_BUKRS", "1000", "I_KOSTL", "1000110",
                "I_GJAHR", "" + now.getYear(), "I_MONAT", "" + now.getMonthValue()), main), shownBudget(main)); // the last row too

        // a card use excepted elsewhere: pull to refresh shows the server's new count
        assertEquals("0000", server("cardBill/exceptBill.do", "userId", "user01", "companyId", "1000", "CARD_NDX", "9001",
                "AUTH_NUM", "30010001", "CARD_NUM", "4518420012345671").get("RES_CD").getAsString());
        // Excepting card use 9001 on the server drops the unposted count from 7 to 6, and pulling
        // to refresh must show the drop.
        pullToRefresh(main.findViewById(R.id.budgetRecyclerView));
        waitFor(() -> text(main, R.id.unpostingCountTxt).equals("6"));
        assertEquals("6", text(main, R.id.cardListCountTxt));

        // the card pager: two cards, moved only by the arrows
        ViewPager cards = main.findViewById(R.id.cardViewPager);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) names.add(text(cards.getChildAt(i), R.id.cardNameTxt));
        assertTrue(names.contains("법인카드(신한)") && names.contains("법인카드(국민)"));
        // A swipe leaves the card pager on card 0; only the arrows move it.
        swipe(cards, true);
        idle(1500);
        assertEquals(0, cards.getCurrentItem());
        main.findViewById(R.id.cardRightMoveLl).performClick();
        idle(1500);
        assertEquals(1, cards.getCurrentItem());
        main.findViewById(R.id.cardRightMoveLl).performClick();
        // At the second, last card, the right arrow only shows a toast.
        assertEquals(main.getString(R.string.main_card_last_card_noti_txt), lastToast());

        // the previous quarter reloads the budget from getBudgetAjax
        LocalDate prev = now.minusMonths(3);
        String expected = budgetLines(server("common/getBudgetAjax.do", "userId", "user01", "I_BUKRS", "1000", "I_KOSTL", "1000110",
                "I_GJAHR", "" + prev.getYear(), "I_MONAT", "" + prev.getMonthValue()), main);
        // Index 1 of the quarter spinner is the previous quarter.
        pick(main.findViewById(R.id.quarterSpinner), 1);
        waitFor(() -> shownBudget(main).equals(expected));

        main.findViewById(R.id.goToCardRegistrationRl).performClick();
        idle(500);
        assertTab(main, 1);
        // another use excepted meanwhile: back on the Home tab the dashboard shows the server's new counts
        server("cardBill/exceptBill.do", "userId", "user01", "companyId", "1000", "CARD_NDX", "9003",
                "AUTH_NUM", "30010003", "CARD_NUM", "4518420012345671");
        main.findViewById(R.id.dashboardRl).performClick();
        // Returning to the Home tab reloads the counts, so excepting use 9003 shows as 5.
        waitFor(() -> text(main, R.id.unpostingCountTxt).equals("5"));
        assertEquals("5", text(main, R.id.cardListCountTxt));
        main.findViewById(R.id.goToMyApprovalRl).performClick();
        idle(500);
        assertTab(main, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.myApprRecyclerView).getVisibility());
    }

    @Test
    public void dashboardReloadAnsweredWithAnErrorStatusFreesTheScreen() throws Exception {
        MainActivity main = signIn("user01", "user01pw");
        waitFor(() -> text(main, R.id.unpostingCountTxt).length() > 0);
        serverAnswersOnly(500);
        View budget = main.findViewById(R.id.budgetRecyclerView);
        pullToRefresh(budget);
        // A 500 answer must still close the progress dialog and show the network error.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.network_err_str), lastToast());
        while (!(budget instanceof SwipeRefreshLayout)) budget = (View) budget.getParent();
        assertFalse(((SwipeRefreshLayout) budget).isRefreshing());
    }

    @Test
    public void dashboardAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<MainActivity> controller = signInController("user01", "user01pw");
        MainActivity main = controller.get();
        waitFor(() -> text(main, R.id.unpostingCountTxt).length() > 0);
        pullToRefresh(main.findViewById(R.id.budgetRecyclerView));
        // The activity is destroyed while the refresh request is still running.
        controller.pause().stop().destroy(); // the screen goes before the dashboard answers
        // Retrofit's call factory is assumed to be an OkHttpClient, whose dispatcher counts the
        // calls still running.
        Dispatcher calls = ((OkHttpClient) RetrofitSingleton.getInstance().getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        idle(); // the answer arrives: no crash
    }

    @Test
    public void approverWithoutCardsSeesWaitingBadgeTeamBudgetAndJumpsToWaitingList() throws Exception {
        MainActivity main = signIn("mgr01", "mgr01pw");
        waitFor(() -> text(main, R.id.unpostingCountTxt).length() > 0);
        // This approver has no card uses and two approvals waiting.
        assertCounts(main, "0", "0", "2");
        assertEquals(main.getString(R.string.common_card_information_no_data_str), lastToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardListEmptyRl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cardListCountLl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.approvalListCountLl).getVisibility());
        assertEquals("2", text(main, R.id.approvalListCountTxt));
        // With no cards the right arrow leaves the pager at item 0.
        main.findViewById(R.id.cardRightMoveLl).performClick(); // no card: the arrows do nothing
        assertEquals(0, ((ViewPager) main.findViewById(R.id.cardViewPager)).getCurrentItem());

        // the second team of mgr01 (인사팀, 1000120): its budget as getBudgetAjax computes it
        LocalDate now = LocalDate.now();
        String expected = budgetLines(server("common/getBudgetAjax.do", "userId", "mgr01", "I_BUKRS", "1000", "I_KOSTL", "1000120",
                "I_GJAHR", "" + now.getYear(), "I_MONAT", "" + now.getMonthValue()), main);
        // That team's budget answer holds a single row.
        assertEquals(1, expected.split("\n").length);
        // Index 1 of the business spinner is this user's second team, and choosing it reloads the
        // budget.
        pick(main.findViewById(R.id.businessSpinner), 1);
        waitFor(() -> shownBudget(main).equals(expected));
        assertEquals("인사팀", text(main, R.id.businessSpinner));

        main.findViewById(R.id.goToWaitApprovalRl).performClick();
        waitFor(() -> count(main, R.id.waitApprRecyclerView) == 2);
        assertTab(main, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.waitApprRecyclerView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.myApprRecyclerView).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static void assertTab(MainActivity main, int tab) {
        // Idles 600 ms so the page change and tab redraw finish before the checks.
        idle(600);
        assertEquals(tab, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(main.getString(TAB_TITLE[tab]), text(main, R.id.currentTopTitleTxt));
        for (int i = 0; i < 5; i++) {
            assertEquals(i == tab ? View.VISIBLE : View.GONE, main.findViewById(TAB_HL[i]).getVisibility());
            // Compares the resource id the icon's background was created from, so exactly the
            // selected tab shows its "on" image.
            int icon = shadowOf(main.findViewById(TAB_IMG[i]).getBackground()).getCreatedFromResId();
            assertEquals(i == tab, icon == TAB_ON[i]);
        }
    }

    private static void assertCounts(Activity a, String unposting, String send, String receive) {
        assertEquals(unposting, text(a, R.id.unpostingCountTxt));
        assertEquals(send, text(a, R.id.apprSendCountTxt));
        assertEquals(receive, text(a, R.id.apprReceiveCountTxt));
    }

    private static int count(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        // Returns -1 when the list view does not exist, which is distinct from an empty list.
        return r == null ? -1 : r.getAdapter().getItemCount();
    }

    /** The budget rows on screen, "name amount" per line. */
    private static String shownBudget(Activity a) {
        RecyclerView r = a.findViewById(R.id.budgetRecyclerView);
        StringBuilder sb = new StringBuilder();
        // Only laid-out rows are read; on the phone-sized screen the last budget row must be among
        // them.
        for (int i = 0; i < r.getChildCount(); i++) {
            View c = r.getChildAt(i);
            sb.append(((TextView) c.findViewById(R.id.budgetNameTxt)).getText()).append(' ')
                    .append(((TextView) c.findViewById(R.id.budgetAmtTxt)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** The server's budget answer as the dashboard should show it. */
    private static String budgetLines(JsonObject answer, Activity a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : answer.getAsJsonArray("BUDGET_LIST")) {
            JsonObject o = e.getAsJsonObject();
            // WKG_BUDGET is parsed and grouped with commas, so "1234567" becomes "1,234,567"
            // followed by the unit string.
            sb.append(o.get("TXT50").getAsString()).append(' ').append(String.format("%,d", Long.parseLong(o.get("WKG_BUDGET").getAsString())))
                    .append(a.getString(R.string.main_count_unit_txt)).append('\n');
        }
        return sb.toString();
    }

    private static void swipe(View v, boolean next) {
        // Drags along a line near the bottom of the view. Going forward, it starts at 90% of the
        // width and moves left by 15% per step: for a width of 1000, x goes from 900 to 150 over
        // five moves.
        float w = v.getWidth(), y = v.getHeight() * 0.9f, x0 = next ? w * 0.9f : w * 0.1f, dx = (next ? -w : w) * 0.15f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + dx * i, y, 0));
        // The whole drag takes 60 ms, quick enough for the pager to read it as a fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x0 + dx * 5, y, 0));
    }
}
