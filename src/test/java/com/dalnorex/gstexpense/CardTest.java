/*
 * Robolectric tests drive the corporate card screens end to end: the card tab of the main
 * activity, the card bill form opened from a list row, and the department and user chooser the
 * form starts for a result. Each test signs in first, then acts through clicks, spinner picks and
 * typed text, and waits with waitFor on asynchronous server replies before asserting. The fields
 * mainCtl and cards are set by openCardTab and read by the list helpers, so tests using those
 * helpers must open the card tab first, as openAllUses and openForm do. Server-side effects are
 * checked by querying the server itself (newestBill, myDocs, openUses), not only the screen, and
 * error paths switch the server to failing replies and then back.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.fragment.CardApprovalFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Corporate card: the card-use list, registering a card bill, the exception and the user chooser. */
public class CardTest extends AppTestBase {

    /**
     * Controller of the signed-in main activity, set by openCardTab; cardFragment, nextStarted and
     * the pause/resume in the exception test read it.
     */
    private ActivityController<MainActivity> mainCtl;
    /**
     * Root view of the card fragment, captured by openCardTab; click, waitList, rowTitle and
     * tapRow all look up views under it, so it is null until the card tab is open.
     */
    private View cards;

    // ------------------------------------------------------------------ what the user does

    @Test
    public void cardUseListByPeriodAndCardAndTapOpensDetail() throws Exception {
        openAllUses();

        // The spinner shows a 16-digit number in dash-separated groups of four; choosing this card
        // narrows the list to its 2 uses totalling 15,000.
        pick(cards.findViewById(R.id.cardSelectSpinner), "5243 - 5500 - 9876 - 1234");
        waitList(2, "15,000KRW");

        // The today preset only takes effect once search is pressed, which gives 2 uses totalling
        // 17,500.
        click(R.id.cardApprovalTodayLl);
        click(R.id.cardApprovalSearchLl);
        waitList(2, "17,500KRW");

        // A custom range from three days ago to yesterday; the end date text is checked in the ISO
        // form that day(-1) produces.
        click(R.id.startDtRl);
        pickDate(LocalDate.now().minusDays(3));
        click(R.id.endDtRl);
        pickDate(LocalDate.now().minusDays(1));
        assertEquals(day(-1), text(cards, R.id.endDtTxt));
        click(R.id.cardApprovalSearchLl);
        waitList(2, "168,000KRW");
        assertEquals("교보문고 광화문점", rowTitle(0));

        // Tapping a row starts the detail activity with the use's keys as string extras;
        // nextStarted only reads the started intent, and the activity itself is not launched here.
        tapRow(0);
        Intent detail = nextStarted(mainCtl.get());
        assertEquals(CardRegistrationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("cardBillNdx"));
        assertEquals("4518420012345671", detail.getStringExtra("cardNum"));
        assertEquals("30010003", detail.getStringExtra("authNum"));
        assertEquals("user01", detail.getStringExtra("userId"));

        click(R.id.startDtRl); // a new start date clears the end date: the search has no end
        pickDate(LocalDate.now().minusDays(3));
        assertEquals("", text(cards, R.id.endDtTxt));
        click(R.id.cardApprovalSearchLl);
        // With the end date cleared, the same start date finds 4 uses totalling 185,500 instead of
        // 2.
        waitList(4, "185,500KRW");
    }

    @Test
    public void serverErrorsReleaseListAndDetail() throws Exception {
        openAllUses();
        SwipeRefreshLayout srl = cards.findViewById(R.id.swipeRefreshLayout);

        // The list must stop its refresh spinner before the error toast is checked, so the wait on
        // isRefreshing comes first.
        serverAnswersOnly(500); // an error status, no body
        pullToRefresh(srl);
        waitFor(() -> !srl.isRefreshing());
        assertNetworkError();
        // Resetting the toasts makes the next assertNetworkError see a toast from the form, not
        // the one the list already showed.
        ShadowToast.reset();
        tapRow(0); // the form can't load
        // The form is built from the intent the row tap recorded; its load fails under the same
        // error replies.
        Robolectric.buildActivity(CardRegistrationDetailActivity.class, nextStarted(mainCtl.get())).setup();
        assertNetworkError();

        // After serverBack the server is stopped entirely, so a refused connection is tested
        // separately from an error status.
        serverBack();
        server.stop(); // no network at all
        ShadowToast.reset();
        pullToRefresh(srl);
        waitFor(() -> !srl.isRefreshing());
        assertNetworkError();
    }

    @Test
    public void userWithoutCardSeesNoCardText() throws Exception {
        openCardTab("user02");
        // The no-card text is filled in once the card list reply arrives, so the test waits for it
        // to become visible.
        waitFor(() -> cards.findViewById(R.id.initCardNumTxt).getVisibility() == View.VISIBLE);
        assertEquals("No registered card.", text(cards, R.id.initCardNumTxt));
        assertEquals(View.GONE, cards.findViewById(R.id.cardSelectSpinner).getVisibility());
    }

    @Test
    public void cardWithShortNumberIsListed() throws Exception {
        // a card of the company whose number is shorter than 12 digits (the stand-in has no request that adds one)
        Map<String, Map<String, String>> serverCards = ReflectionHelpers.getField(server, "cards");
        // The server's card map is reached by reflection; an existing 16-digit card entry is
        // copied, given a 10-digit number and user02 as owner, and stored under the new number.
        Map<String, String> card = new HashMap<>(serverCards.get("5243550098761234"));
        card.put("CARD_NUM", "5243550098");
        card.put("USER_ID", "user02");
        serverCards.put("5243550098", card);

        openCardTab("user02");
        // The new card has no uses, so the list shows 0 items and 0KRW; the spinner then offers
        // its number as plain digits, not in the grouped form a 16-digit number gets.
        waitList(0, "0KRW");
        pick(cards.findViewById(R.id.cardSelectSpinner), "5243550098");
    }

    @Test
    public void registerCardBillWithPhotoIsStoredAndLeavesList() throws Exception {
        CardRegistrationDetailActivity form = openForm("스타벅스 여의도IFC점");
        // The form is prefilled from the use: amount 5,000 plus VAT 500 gives the 5,500 total; the
        // book date starts as today.
        assertEquals("5,500KRW", text(form, R.id.totAmtTxt));
        assertEquals("5,000", text(form, R.id.amtCountEdt));
        assertEquals("500", text(form, R.id.vatCountEdt));
        assertEquals("과세", text(form, R.id.taxCdSpinner));
        assertEquals("신한카드", text(form, R.id.vendorTxt));
        assertEquals("재무팀", text(form, R.id.costcenterTxt));
        assertEquals(day(0), text(form, R.id.bookDtTxt));
        form.findViewById(R.id.calendarSetImg).performClick(); // another book date, picked on the form
        pickDate(LocalDate.now().minusDays(5));
        assertEquals(day(-5), text(form, R.id.bookDtTxt));

        // Choosing an approval line fills the recycler with its approvers in order; layout runs
        // first because getChildAt returns only laid-out rows.
        pick(form.findViewById(R.id.apprlineSpinner), "팀장-본부장");
        RecyclerView line = form.findViewById(R.id.apprlineRecyclerView);
        layout(line);
        assertEquals(2, line.getAdapter().getItemCount());
        assertEquals("최영호", text(line.getChildAt(0), R.id.apprlineUser));
        assertEquals("한상철", text(line.getChildAt(1), R.id.apprlineUser));

        fillForm(form, "본사", "복리후생비", "복리후생비-식대", "팀 커피 (3명)");
        pick(form.findViewById(R.id.taxCdSpinner), "불공제");
        ((EditText) form.findViewById(R.id.memoEdt)).setText("오전 회의");
        // The returned bytes are the cropped picture, compared later with the stored attachment.
        byte[] photo = attachPhoto(form);

        serverAnswersOnly(500); // the server fails once: the form stays for another try
        // The first submit meets an error reply; the form must stay open so the second click can
        // send the same data.
        form.findViewById(R.id.cardWriteSubmitLl).performClick();
        assertNetworkError();
        serverBack();
        form.findViewById(R.id.cardWriteSubmitLl).performClick();
        // Submitting is asynchronous; success is seen as the form finishing and showing the toast.
        waitFor(form::isFinishing);
        assertEquals("Card expense submitted.", lastToast());

        // The bill is read back from the server, so these checks cover what was sent: the tax name
        // from the later pick, the book date chosen on the form, and amounts without grouping
        // commas.
        JsonObject bill = newestBill("user01");
        assertEquals("법인카드 - 스타벅스 여의도IFC점", bill.get("TITLE").getAsString());
        assertEquals("W01", bill.get("WORKPLACE_CD").getAsString());
        assertEquals("불공제", bill.get("TAX_NM").getAsString());
        assertEquals("5500", bill.get("TOT_AMOUNT").getAsString());
        assertEquals(day(-5), bill.get("BOOK_DT").getAsString());
        JsonObject item = bill.getAsJsonArray("ITEM_LIST").get(0).getAsJsonObject();
        assertEquals("61100100", item.get("GLCODE").getAsString());
        assertEquals("팀 커피 (3명)", item.get("SUMMARY").getAsString());
        assertEquals("5000", item.get("ITEM_AMT").getAsString());
        assertEquals("500", item.get("ITEM_VAT").getAsString());
        JsonArray attach = bill.getAsJsonArray("ATTACH_LIST");
        assertEquals(1, attach.size());
        // The attachment downloaded from its stored URL must equal the cropped bytes, not the
        // camera picture.
        assertArrayEquals(photo, download(attach.get(0).getAsJsonObject().get("FILE_URL").getAsString()));

        ((CardApprovalFragment) cardFragment()).onRefresh(); // pull to refresh
        // The submitted use leaves the list: 498,300 − 5,500 = 492,800 over 6 rows, and the loop
        // checks that no row still shows that merchant.
        waitList(6, "492,800KRW");
        for (int i = 0; i < 6; i++) assertFalse("스타벅스 여의도IFC점".equals(rowTitle(i)));
    }

    @Test
    public void exceptionRemovesUseFromList() throws Exception {
        CardRegistrationDetailActivity form = openForm("GS25 여의도역점");
        serverAnswersOnly(500); // the server fails once: the form stays for another try
        form.findViewById(R.id.cardWriteExceptionLl).performClick();
        assertNetworkError();
        serverBack();
        form.findViewById(R.id.cardWriteExceptionLl).performClick();
        waitFor(form::isFinishing);
        assertEquals("Transaction excluded.", lastToast());

        // Pausing and resuming stands for coming back from the form; the list is expected to
        // reload on resume.
        mainCtl.pause().resume(); // back on the list
        // 498,300 − 495,300 = 3,000, the amount of the excluded use.
        waitList(6, "495,300KRW");
    }

    @Test
    public void chooseUsersFromTreeAndSearchShowsThemOnForm() throws Exception {
        CardRegistrationDetailActivity form = openForm("스타벅스 여의도IFC점");
        form.findViewById(R.id.userSearchBtn).performClick();
        // The chooser is started for a result; it is not launched by Robolectric, so the test
        // builds it from the recorded intent.
        ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1004, req.requestCode);
        DeptChoiceActivity chooser = Robolectric.buildActivity(DeptChoiceActivity.class, req.intent).setup().get();

        // the tree: 달노렉스 > 영업본부 > 영업1팀
        ListView tree = chooser.findViewById(R.id.tvl_dept);
        // The user list follows the last tapped department: three people at the division level,
        // two once its first team is tapped.
        tapTree(tree, "달노렉스");
        tapTree(tree, "영업본부");
        assertEquals(list("박지훈", "이서연", "정수빈"), names(chooser, R.id.lv_dept_user));
        tapTree(tree, "영업1팀");
        assertEquals(list("이서연", "정수빈"), names(chooser, R.id.lv_dept_user));
        // Tapping a person adds them as a chip in the chosen list.
        tap(chooser.findViewById(R.id.lv_dept_user), 1); // 정수빈

        // initial-consonant search
        ((EditText) chooser.findViewById(R.id.et_user_search)).setText("ㅎㅅ");
        assertEquals(list("한상철"), names(chooser, R.id.lv_user_search));
        tap(chooser.findViewById(R.id.lv_user_search), 0);
        // Chips keep the order in which people were chosen.
        assertEquals(list("정수빈", "한상철"), names(chooser, R.id.hlv_choice_user_list));
        tap(chooser.findViewById(R.id.hlv_choice_user_list), 0); // chip removed
        assertEquals(list("한상철"), names(chooser, R.id.hlv_choice_user_list));

        chooser.findViewById(R.id.btn_choice_complete).performClick();
        assertTrue(chooser.isFinishing());
        ShadowActivity chooserShadow = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, chooserShadow.getResultCode());
        // The result carries user ids, not the names shown in the chooser.
        assertEquals(list("dir01"), chooserShadow.getResultIntent().getStringArrayListExtra("userList"));
        // The result is handed back to the form by hand, as Robolectric does not deliver it.
        shadowOf(form).receiveResult(req.intent, Activity.RESULT_OK, chooserShadow.getResultIntent());

        RecyclerView added = form.findViewById(R.id.addUserRecyclerView);
        layout(added);
        assertEquals("한상철", text(added.getChildAt(0), R.id.addUserTxt));

        pick(form.findViewById(R.id.apprlineSpinner), "팀장 전결");
        fillForm(form, "본사", "복리후생비", "복리후생비-식대", "커피");
        form.findViewById(R.id.cardWriteSubmitLl).performClick();
        waitFor(form::isFinishing);
        // The bill stores the chosen names followed by the count of people.
        assertEquals("한상철 (1 people)", newestBill("user01").get("ADD_PRSN_NM").getAsString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void missingChoicesAndWrongTotalShowMessageAndSendNothing() throws Exception {
        CardRegistrationDetailActivity form = openForm("한솥도시락 여의도점");
        // The document count before any submit, compared at the end to prove nothing was sent.
        int docs = myDocs("user01").size();
        View submit = form.findViewById(R.id.cardWriteSubmitLl);
        // Each submit stops at the first unmet rule, in this order: business place, account,
        // description, approval line, amount, then the sum against the total.
        submit.performClick();
        assertEquals("Please select a business place.", lastToast());
        pick(form.findViewById(R.id.workplaceSpinner), "부산지점");
        submit.performClick();
        assertEquals("Please select an account.", lastToast());
        pick(form.findViewById(R.id.glaccountSpinner), "복리후생비");
        pick(form.findViewById(R.id.glaccountItemSpinner), "복리후생비-식대");
        submit.performClick();
        assertEquals("Please enter a description.", lastToast());
        ((EditText) form.findViewById(R.id.summaryEdt)).setText("점심");
        submit.performClick();
        assertEquals("Please select an approval line.", lastToast());
        pick(form.findViewById(R.id.apprlineSpinner), "팀장 전결");
        ((EditText) form.findViewById(R.id.amtCountEdt)).setText("");
        submit.performClick();
        assertEquals("Please enter an amount.", lastToast());
        ((EditText) form.findViewById(R.id.amtCountEdt)).setText("11000");
        // Typed digits are regrouped with commas as they are entered.
        assertEquals("11,000", text(form, R.id.amtCountEdt));
        submit.performClick();
        // 11,000 + 1,091 prefilled VAT does not equal the 12,000 total.
        assertEquals("Amount and VAT do not add up to the total.", lastToast());
        ((EditText) form.findViewById(R.id.vatCountEdt)).setText(""); // an empty VAT is 0
        submit.performClick();
        // On submit the empty VAT is rewritten as 0, and 11,000 + 0 still misses 12,000.
        assertEquals("0", text(form, R.id.vatCountEdt));
        assertEquals("Amount and VAT do not add up to the total.", lastToast());
        ((EditText) form.findViewById(R.id.vatCountEdt)).setText("1091");
        // Changing the VAT alone does not submit; the form is only checked after idle.
        idle();
        assertFalse(form.isFinishing());
        // nothing reached the server: the use is still open, no new document
        assertTrue(openUses("user01").contains("9002"));
        assertEquals(docs, myDocs("user01").size());

        ((EditText) form.findViewById(R.id.amtCountEdt)).setText("10909");
        submit.performClick();
        waitFor(form::isFinishing);
        assertFalse(openUses("user01").contains("9002"));
    }

    @Test
    public void chooserSearchMatchesInitialsNamePhoneTeamAndGrade() throws Exception {
        CardRegistrationDetailActivity form = openForm("스타벅스 여의도IFC점");
        form.findViewById(R.id.userSearchBtn).performClick();
        DeptChoiceActivity chooser = Robolectric.buildActivity(DeptChoiceActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();

        assertEquals(list("박지훈", "최영호"), search(chooser, "ㅂㅈ"));   // initials of 박지훈, grade 부장
        assertEquals(list("정수빈"), search(chooser, "정ㅅ"));            // syllable then initial
        assertEquals(list("정수빈"), search(chooser, "01066"));           // phone
        assertEquals(list("박지훈"), search(chooser, "영업2"));            // team
        assertEquals(list("관리자", "정수빈"), search(chooser, "ㅊㅈ"));   // grade 차장
        assertEquals(list(), search(chooser, "ㅋㅋ"));
        assertEquals(list(), search(chooser, "ㄱㅁ"));                    // the user himself is not offered
        ((EditText) chooser.findViewById(R.id.et_user_search)).setText("");
        // Emptying the search text brings the tree back and hides the search results.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tree_user_ll).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.lv_user_search).getVisibility());
    }

    /**
     * Types the query and requires the search list to be shown before reading its names.
     */
    private static ArrayList<String> search(DeptChoiceActivity chooser, String query) {
        ((EditText) chooser.findViewById(R.id.et_user_search)).setText(query);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.lv_user_search).getVisibility());
        return names(chooser, R.id.lv_user_search);
    }

    @Test
    public void fixedTaxRulesSetTaxAndAmounts() throws Exception {
        // The use's amount and VAT add to 137,000 + 13,000 = 150,000.
        CardRegistrationDetailActivity form = openForm("한우명가 여의도점"); // 130,000 + 7,000 service, VAT 13,000
        assertAmounts(form, "137,000", "13,000");

        pickItem(form, "접대비", "접대비-식대"); // fixed VB
        // A fixed tax hides the tax spinner and shows the label; the amounts keep their split.
        assertFixed(form, "불공제", "137,000", "13,000");
        pickItem(form, "복리후생비", "복리후생비-경조사비"); // fixed VZ: all of the total is the amount
        // The whole 150,000 total moves into the amount and the VAT field is hidden.
        assertFixed(form, "부과세무관", "150,000", null);
        pickItem(form, "소모품비", "소모품비-비품"); // fixed VA
        // Going back to a fixed taxed item restores the 137,000 and 13,000 split.
        assertFixed(form, "과세", "137,000", "13,000");

        pickItem(form, "소모품비", "소모품비-도서인쇄"); // chosen tax, set to VZ by the item
        assertEquals(View.VISIBLE, form.findViewById(R.id.taxCdSpinner).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.fixedTaxTxt).getVisibility());
        assertEquals("면세", text(form, R.id.taxCdSpinner));
        assertAmounts(form, "150,000", null);
        // With a chosen tax, the user's own pick re-splits the amounts each time.
        pick(form.findViewById(R.id.taxCdSpinner), "과세"); // the user's own tax choices
        assertAmounts(form, "137,000", "13,000");
        pick(form.findViewById(R.id.taxCdSpinner), "면세");
        assertAmounts(form, "150,000", null);

        pickItem(form, "복리후생비", "복리후생비-경조사비");
        pick(form.findViewById(R.id.workplaceSpinner), "본사");
        pick(form.findViewById(R.id.apprlineSpinner), "팀장 전결");
        ((EditText) form.findViewById(R.id.summaryEdt)).setText("조화");
        form.findViewById(R.id.cardWriteSubmitLl).performClick();
        waitFor(form::isFinishing);
        JsonObject bill = newestBill("user01");
        // The stored tax name is 면세 even though the fixed label read 부과세무관, and the VAT sent is 0
        // with all 150,000 as the amount.
        assertEquals("면세", bill.get("TAX_NM").getAsString());
        JsonObject item = bill.getAsJsonArray("ITEM_LIST").get(0).getAsJsonObject();
        assertEquals("150000", item.get("ITEM_AMT").getAsString());
        assertEquals("0", item.get("ITEM_VAT").getAsString());
    }

    /**
     * Picks the account first, then an item under it.
     */
    private static void pickItem(Activity form, String account, String item) {
        pick(form.findViewById(R.id.glaccountSpinner), account);
        pick(form.findViewById(R.id.glaccountItemSpinner), item);
    }

    /**
     * Checks the fixed-tax state: spinner gone, label shown with the given text, then the amounts.
     */
    private static void assertFixed(Activity form, String label, String amount, String vat) {
        assertEquals(View.GONE, form.findViewById(R.id.taxCdSpinner).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.fixedTaxTxt).getVisibility());
        assertEquals(label, text(form, R.id.fixedTaxTxt));
        assertAmounts(form, amount, vat);
    }

    /** The amount, and the VAT when its field shows (null: hidden). */
    private static void assertAmounts(Activity form, String amount, String vat) {
        assertEquals(amount, text(form, R.id.amtCountEdt));
        // The VAT row is checked for visibility before its text, since a hidden row's value is not
        // asserted.
        assertEquals(vat == null ? View.GONE : View.VISIBLE, form.findViewById(R.id.vatAmountLl).getVisibility());
        if (vat != null) assertEquals(vat, text(form, R.id.vatCountEdt));
    }

    // ------------------------------------------------------------------ helpers

    private void openCardTab(String user) throws Exception {
        // The password is the user id followed by "pw".
        mainCtl = signInController(user, user + "pw");
        MainActivity main = mainCtl.get();
        waitFor(() -> ((TextView) main.findViewById(R.id.businessSpinner)).length() > 0); // dashboard loaded
        // The card tab is opened only after the dashboard has loaded, and the fragment's view is
        // read after idle so it exists.
        main.findViewById(R.id.cardApprovalRl).performClick();
        idle();
        cards = cardFragment().getView();
    }

    /**
     * Finds the card fragment among the support fragments; a missing one fails the test with an
     * AssertionError.
     */
    private Fragment cardFragment() {
        for (Fragment f : mainCtl.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CardApprovalFragment) return f;
        }
        throw new AssertionError("no card fragment");
    }

    /** user01's card tab, listing every use (the "all" period searched). */
    private void openAllUses() throws Exception {
        // The "all" period with search lists 7 uses totalling 498,300, the baseline the later
        // totals subtract from.
        openCardTab("user01");
        click(R.id.cardApprovalAllLl);
        click(R.id.cardApprovalSearchLl);
        waitList(7, "498,300KRW");
    }

    private CardRegistrationDetailActivity openForm(String merchant) throws Exception {
        openAllUses();
        int row = -1;
        // Scans the seven rows of openAllUses; if the merchant appeared twice, the last row would
        // win.
        for (int i = 0; i < 7; i++) if (merchant.equals(rowTitle(i))) row = i;
        tapRow(row);
        CardRegistrationDetailActivity form = Robolectric.buildActivity(CardRegistrationDetailActivity.class,
                nextStarted(mainCtl.get())).setup().get();
        // The form loads its data asynchronously; the merchant name showing marks it as ready.
        waitFor(() -> merchant.equals(text(form, R.id.detailAuthNameTxt)));
        return form;
    }

    private static void fillForm(Activity form, String workplace, String account, String item, String summary) {
        pick(form.findViewById(R.id.workplaceSpinner), workplace);
        pickItem(form, account, item);
        ((EditText) form.findViewById(R.id.summaryEdt)).setText(summary);
    }

    /** Camera, then the crop app: each writes the picture where the app asked. Returns the cropped bytes. */
    private static byte[] attachPhoto(Activity form) throws Exception {
        // A crop activity with an image filter is registered so that the app's crop intent
        // resolves and is started.
        ComponentName crop = new ComponentName("com.android.gallery3d", "com.android.gallery3d.Crop");
        shadowOf(form.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(form.getPackageManager()).addIntentFilterForActivity(crop, filter);

        form.findViewById(R.id.attachImageView).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.photoDialogRl).getVisibility());
        form.findViewById(R.id.photoCameraBtn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera picture (64×64) differs in size and colour from the cropped one (32×32), so
        // the final byte check can tell them apart.
        write(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), image(Bitmap.CompressFormat.PNG, 0xff3366cc, 64, 64));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult cropped = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(crop, cropped.intent.getComponent());
        byte[] photo = image(Bitmap.CompressFormat.PNG, 0xff22aa44, 32, 32);
        write(cropped.intent.getParcelableExtra("output"), photo);
        // The crop result carries an empty intent; the picture is already written where the app
        // asked.
        shadowOf(form).receiveResult(cropped.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.removeAttachImg).getVisibility());
        return photo;
    }

    /** The progress dialog goes and the network error shows. */
    private static void assertNetworkError() throws Exception {
        // Waits for the latest dialog, the progress dialog, to close before reading the toast.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A network error occurred.", lastToast());
    }

    /**
     * Runs pending main-thread work after each click so the fragment's handlers have acted.
     */
    private void click(int id) {
        cards.findViewById(id).performClick();
        idle();
    }

    private void waitList(int count, String total) throws Exception {
        // Both the count text and the total must match before continuing, then the adapter's item
        // count must agree with the count.
        waitFor(() -> ("Total (" + count + " item(s))").equals(text(cards, R.id.cardUseListCountTxt))
                && total.equals(text(cards, R.id.cardTotalAmountTxt)));
        RecyclerView rv = cards.findViewById(R.id.cardApprovalRecyclerView);
        layout(rv);
        assertEquals(count, rv.getAdapter().getItemCount());
    }

    private String rowTitle(int position) {
        RecyclerView rv = cards.findViewById(R.id.cardApprovalRecyclerView);
        layout(rv);
        // The merchant name sits in the view with id authNumTxt; findViewByPosition works only on
        // rows laid out just before.
        return text(rv.getLayoutManager().findViewByPosition(position), R.id.authNumTxt);
    }

    private void tapRow(int position) throws Exception {
        tap(cards.findViewById(R.id.cardApprovalRecyclerView), position);
    }

    private static void tapTree(ListView tree, String name) {
        layout(tree);
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            if (name.equals(text(row, R.id.tv_treeview_item_dept_name))) {
                // The child index counts from the first visible row, so the adapter position adds
                // getFirstVisiblePosition.
                int pos = tree.getFirstVisiblePosition() + i;
                tree.performItemClick(row, pos, tree.getAdapter().getItemId(pos));
                idle();
                return;
            }
        }
        // Reached when no visible row has that department name.
        fail("no department " + name);
    }

    private static ArrayList<String> names(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        layout(rv);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.getLayoutManager().findViewByPosition(i);
            // Each of the three lists uses its own name view id; whichever the row has is read, so
            // one helper serves the tree users, search results and chips.
            for (int id : new int[]{R.id.tv_listview_item_user_name, R.id.tv_search_listview_item_user_name, R.id.tv_choice_user_name}) {
                if (v.findViewById(id) != null) out.add(text(v, id));
            }
        }
        return out;
    }

    private static ArrayList<String> list(String... s) {
        return new ArrayList<>(java.util.Arrays.asList(s));
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // "%tF" gives yyyy-MM-dd, the form the screens and the bill use for dates.
        return String.format(Locale.US, "%tF", c);
    }

    private ArrayList<String> openUses(String user) throws Exception {
        ArrayList<String> out = new ArrayList<>();
        // Asks the server for the user's open card uses and returns their CARD_NDX values.
        for (com.google.gson.JsonElement e : server("cardBill/getList.do", "companyId", "1000", "userId", user, "mCardGubun", "Y")
                .getAsJsonArray("CARD_LIST")) {
            out.add(e.getAsJsonObject().get("CARD_NDX").getAsString());
        }
        return out;
    }

    @Test
    public void chooserChipRemovedWhileAnotherTeamIsShownCanBeChosenAgain() throws Exception {
        signIn("user01", "user01pw");
        DeptChoiceActivity chooser = Robolectric.setupActivity(DeptChoiceActivity.class);
        ListView tree = chooser.findViewById(R.id.tvl_dept);
        tapTree(tree, "달노렉스");
        tapTree(tree, "영업본부");
        tapTree(tree, "영업1팀");
        // A chip chosen from one team is removed while another team is shown, then the first team
        // is opened again.
        tap(chooser.findViewById(R.id.lv_dept_user), 1); // 정수빈
        tapTree(tree, "영업2팀");
        tap(chooser.findViewById(R.id.hlv_choice_user_list), 0); // chip removed
        tapTree(tree, "영업1팀");
        idle(400); // a tap of its own, not a double tap
        tap(chooser.findViewById(R.id.lv_dept_user), 1); // 정수빈 again
        // The person can be chosen again and appears once in the chosen list.
        assertEquals(list("정수빈"), names(chooser, R.id.hlv_choice_user_list));
    }
}
