package com.dalnorex.gstexpense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.fragment.CardApprovalFragment;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Corporate card: the card-use list, registering a card bill, the exception and the user chooser. */
public class CardTest extends AppTestBase {

    private ActivityController<MainActivity> mainCtl;
    private View cards;

    @Before
    public void freshProcess() {
        Globals.getInstance().clear(); // each test starts as a new app process would
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void cardUseListByPeriodAndCardAndTapOpensDetail() throws Exception {
        openCardTab("user01");
        click(R.id.cardApprovalAllLl);
        click(R.id.cardApprovalSearchLl);
        waitList(7, "498,300KRW");

        pick(cards.findViewById(R.id.cardSelectSpinner), "5243 - 5500 - 9876 - 1234");
        waitList(2, "15,000KRW");

        click(R.id.cardApprovalTodayLl);
        click(R.id.cardApprovalSearchLl);
        waitList(2, "17,500KRW");

        pickDate(R.id.startDtRl, -3);
        pickDate(R.id.endDtRl, -1);
        assertEquals(day(-1), text(cards, R.id.endDtTxt));
        click(R.id.cardApprovalSearchLl);
        waitList(2, "168,000KRW");
        assertEquals("교보문고 광화문점", rowTitle(0));

        tapRow(0);
        Intent detail = nextStarted(mainCtl.get());
        assertEquals(CardRegistrationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("cardBillNdx"));
        assertEquals("4518420012345671", detail.getStringExtra("cardNum"));
        assertEquals("30010003", detail.getStringExtra("authNum"));
        assertEquals("user01", detail.getStringExtra("userId"));
    }

    @Test
    public void userWithoutCardSeesNoCardText() throws Exception {
        openCardTab("user02");
        waitFor(() -> cards.findViewById(R.id.initCardNumTxt).getVisibility() == View.VISIBLE);
        assertEquals("No registered card.", text(cards, R.id.initCardNumTxt));
        assertEquals(View.GONE, cards.findViewById(R.id.cardSelectSpinner).getVisibility());
    }

    @Test
    public void registerCardBillWithPhotoIsStoredAndLeavesList() throws Exception {
        CardRegistrationDetailActivity form = openForm("스타벅스 여의도IFC점");
        assertEquals("5,500KRW", text(form, R.id.totAmtTxt));
        assertEquals("5,000", text(form, R.id.amtCountEdt));
        assertEquals("500", text(form, R.id.vatCountEdt));
        assertEquals("과세", text(form, R.id.taxCdSpinner));
        assertEquals("신한카드", text(form, R.id.vendorTxt));
        assertEquals("재무팀", text(form, R.id.costcenterTxt));
        assertEquals(day(0), text(form, R.id.bookDtTxt));

        pick(form.findViewById(R.id.apprlineSpinner), "팀장-본부장");
        RecyclerView line = form.findViewById(R.id.apprlineRecyclerView);
        layout(line);
        assertEquals(2, line.getAdapter().getItemCount());
        assertEquals("최영호", text(line.getChildAt(0), R.id.apprlineUser));
        assertEquals("한상철", text(line.getChildAt(1), R.id.apprlineUser));

        fillForm(form, "본사", "복리후생비", "복리후생비-식대", "팀 커피 (3명)");
        pick(form.findViewById(R.id.taxCdSpinner), "불공제");
        ((EditText) form.findViewById(R.id.memoEdt)).setText("오전 회의");
        byte[] photo = attachPhoto(form);

        form.findViewById(R.id.cardWriteSubmitLl).performClick();
        waitFor(form::isFinishing);
        assertEquals("Card expense submitted.", lastToast());

        JsonObject bill = newestBill("user01");
        assertEquals("법인카드 - 스타벅스 여의도IFC점", bill.get("TITLE").getAsString());
        assertEquals("W01", bill.get("WORKPLACE_CD").getAsString());
        assertEquals("불공제", bill.get("TAX_NM").getAsString());
        assertEquals("5500", bill.get("TOT_AMOUNT").getAsString());
        assertEquals(day(0), bill.get("BOOK_DT").getAsString());
        JsonObject item = bill.getAsJsonArray("ITEM_LIST").get(0).getAsJsonObject();
        assertEquals("61100100", item.get("GLCODE").getAsString());
        assertEquals("팀 커피 (3명)", item.get("SUMMARY").getAsString());
        assertEquals("5000", item.get("ITEM_AMT").getAsString());
        assertEquals("500", item.get("ITEM_VAT").getAsString());
        JsonArray attach = bill.getAsJsonArray("ATTACH_LIST");
        assertEquals(1, attach.size());
        assertArrayEquals(photo, get(attach.get(0).getAsJsonObject().get("FILE_URL").getAsString()));

        ((CardApprovalFragment) cardFragment()).onRefresh(); // pull to refresh
        waitList(6, "492,800KRW");
        for (int i = 0; i < 6; i++) assertFalse("스타벅스 여의도IFC점".equals(rowTitle(i)));
    }

    @Test
    public void exceptionRemovesUseFromList() throws Exception {
        CardRegistrationDetailActivity form = openForm("GS25 여의도역점");
        form.findViewById(R.id.cardWriteExceptionLl).performClick();
        waitFor(form::isFinishing);
        assertEquals("Transaction excluded.", lastToast());

        mainCtl.pause().resume(); // back on the list
        waitList(6, "495,300KRW");
    }

    @Test
    public void chooseUsersFromTreeAndSearchShowsThemOnForm() throws Exception {
        CardRegistrationDetailActivity form = openForm("스타벅스 여의도IFC점");
        form.findViewById(R.id.userSearchBtn).performClick();
        ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1004, req.requestCode);
        DeptChoiceActivity chooser = Robolectric.buildActivity(DeptChoiceActivity.class, req.intent).setup().get();

        // the tree: 달노렉스 > 영업본부 > 영업1팀
        ListView tree = chooser.findViewById(R.id.tvl_dept);
        tapTree(tree, "달노렉스");
        tapTree(tree, "영업본부");
        assertEquals(list("박지훈", "이서연", "정수빈"), names(chooser, R.id.lv_dept_user));
        tapTree(tree, "영업1팀");
        assertEquals(list("이서연", "정수빈"), names(chooser, R.id.lv_dept_user));
        tapRow(chooser.findViewById(R.id.lv_dept_user), 1); // 정수빈

        // initial-consonant search
        ((EditText) chooser.findViewById(R.id.et_user_search)).setText("ㅎㅅ");
        assertEquals(list("한상철"), names(chooser, R.id.lv_user_search));
        tapRow(chooser.findViewById(R.id.lv_user_search), 0);
        assertEquals(list("정수빈", "한상철"), names(chooser, R.id.hlv_choice_user_list));
        tapRow(chooser.findViewById(R.id.hlv_choice_user_list), 0); // chip removed
        assertEquals(list("한상철"), names(chooser, R.id.hlv_choice_user_list));

        chooser.findViewById(R.id.btn_choice_complete).performClick();
        assertTrue(chooser.isFinishing());
        ShadowActivity chooserShadow = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, chooserShadow.getResultCode());
        assertEquals(list("dir01"), chooserShadow.getResultIntent().getStringArrayListExtra("userList"));
        shadowOf(form).receiveResult(req.intent, Activity.RESULT_OK, chooserShadow.getResultIntent());

        RecyclerView added = form.findViewById(R.id.addUserRecyclerView);
        layout(added);
        assertEquals("한상철", text(added.getChildAt(0), R.id.addUserTxt));

        pick(form.findViewById(R.id.apprlineSpinner), "팀장 전결");
        fillForm(form, "본사", "복리후생비", "복리후생비-식대", "커피");
        form.findViewById(R.id.cardWriteSubmitLl).performClick();
        waitFor(form::isFinishing);
        assertEquals("한상철 (1 people)", newestBill("user01").get("ADD_PRSN_NM").getAsString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void missingChoicesAndWrongTotalShowMessageAndSendNothing() throws Exception {
        CardRegistrationDetailActivity form = openForm("한솥도시락 여의도점");
        int docs = myDocs("user01").size();
        View submit = form.findViewById(R.id.cardWriteSubmitLl);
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
        ((EditText) form.findViewById(R.id.amtCountEdt)).setText("11000");
        assertEquals("11,000", text(form, R.id.amtCountEdt));
        submit.performClick();
        assertEquals("Amount and VAT do not add up to the total.", lastToast());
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
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tree_user_ll).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.lv_user_search).getVisibility());
    }

    private static ArrayList<String> search(DeptChoiceActivity chooser, String query) {
        ((EditText) chooser.findViewById(R.id.et_user_search)).setText(query);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.lv_user_search).getVisibility());
        return names(chooser, R.id.lv_user_search);
    }

    @Test
    public void fixedTaxRulesSetTaxAndAmounts() throws Exception {
        CardRegistrationDetailActivity form = openForm("한우명가 여의도점"); // 130,000 + 7,000 service, VAT 13,000
        assertAmounts(form, "137,000", "13,000");

        pickItem(form, "접대비", "접대비-식대"); // fixed VB
        assertFixed(form, "불공제", "137,000", "13,000");
        pickItem(form, "복리후생비", "복리후생비-경조사비"); // fixed VZ: all of the total is the amount
        assertFixed(form, "부과세무관", "150,000", null);
        pickItem(form, "소모품비", "소모품비-비품"); // fixed VA
        assertFixed(form, "과세", "137,000", "13,000");

        pickItem(form, "소모품비", "소모품비-도서인쇄"); // chosen tax, set to VZ by the item
        assertEquals(View.VISIBLE, form.findViewById(R.id.taxCdSpinner).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.fixedTaxTxt).getVisibility());
        assertEquals("면세", text(form, R.id.taxCdSpinner));
        assertAmounts(form, "150,000", null);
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
        assertEquals("면세", bill.get("TAX_NM").getAsString());
        JsonObject item = bill.getAsJsonArray("ITEM_LIST").get(0).getAsJsonObject();
        assertEquals("150000", item.get("ITEM_AMT").getAsString());
        assertEquals("0", item.get("ITEM_VAT").getAsString());
    }

    private static void pickItem(Activity form, String account, String item) {
        pick(form.findViewById(R.id.glaccountSpinner), account);
        pick(form.findViewById(R.id.glaccountItemSpinner), item);
    }

    private static void assertFixed(Activity form, String label, String amount, String vat) {
        assertEquals(View.GONE, form.findViewById(R.id.taxCdSpinner).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.fixedTaxTxt).getVisibility());
        assertEquals(label, text(form, R.id.fixedTaxTxt));
        assertAmounts(form, amount, vat);
    }

    /** The amount, and the VAT when its field shows (null: hidden). */
    private static void assertAmounts(Activity form, String amount, String vat) {
        assertEquals(amount, text(form, R.id.amtCountEdt));
        assertEquals(vat == null ? View.GONE : View.VISIBLE, form.findViewById(R.id.vatAmountLl).getVisibility());
        if (vat != null) assertEquals(vat, text(form, R.id.vatCountEdt));
    }

    // ------------------------------------------------------------------ helpers

    private void openCardTab(String user) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_id)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_pw)).setText(user + "pw");
        login.findViewById(R.id.btn_login).performClick();
        mainCtl = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
        MainActivity main = mainCtl.get();
        waitFor(() -> ((TextView) main.findViewById(R.id.businessSpinner)).length() > 0); // dashboard loaded
        main.findViewById(R.id.cardApprovalRl).performClick();
        idle();
        cards = cardFragment().getView();
    }

    private Fragment cardFragment() {
        for (Fragment f : mainCtl.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CardApprovalFragment) return f;
        }
        throw new AssertionError("no card fragment");
    }

    private CardRegistrationDetailActivity openForm(String merchant) throws Exception {
        openCardTab("user01");
        click(R.id.cardApprovalAllLl);
        click(R.id.cardApprovalSearchLl);
        waitList(7, "498,300KRW");
        int row = -1;
        for (int i = 0; i < 7; i++) if (merchant.equals(rowTitle(i))) row = i;
        tapRow(row);
        CardRegistrationDetailActivity form = Robolectric.buildActivity(CardRegistrationDetailActivity.class,
                nextStarted(mainCtl.get())).setup().get();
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
        write(form, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png(0xff3366cc, 64));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult cropped = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(crop, cropped.intent.getComponent());
        byte[] photo = png(0xff22aa44, 32);
        write(form, cropped.intent.getParcelableExtra("output"), photo);
        shadowOf(form).receiveResult(cropped.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.removeAttachImg).getVisibility());
        return photo;
    }

    private static void write(Activity a, Uri uri, byte[] data) throws Exception {
        File file = new File(Const.EXTERNAL_STORAGE, uri.getLastPathSegment()); // the provider's file for the Uri
        file.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(file)) {
            o.write(data);
        }
    }

    private static byte[] png(int color, int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void click(int id) {
        cards.findViewById(id).performClick();
        idle();
    }

    private void waitList(int count, String total) throws Exception {
        waitFor(() -> ("Total (" + count + " item(s))").equals(text(cards, R.id.cardUseListCountTxt))
                && total.equals(text(cards, R.id.cardTotalAmountTxt)));
        RecyclerView rv = cards.findViewById(R.id.cardApprovalRecyclerView);
        layout(rv);
        assertEquals(count, rv.getAdapter().getItemCount());
    }

    private String rowTitle(int position) {
        RecyclerView rv = cards.findViewById(R.id.cardApprovalRecyclerView);
        layout(rv);
        return text(rv.getLayoutManager().findViewByPosition(position), R.id.authNumTxt);
    }

    private void tapRow(int position) {
        tapRow(cards.findViewById(R.id.cardApprovalRecyclerView), position);
    }

    /** A finger tap on the row at the position. */
    private static void tapRow(RecyclerView rv, int position) {
        layout(rv);
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void tapTree(ListView tree, String name) {
        layout(tree);
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            if (name.equals(text(row, R.id.tv_treeview_item_dept_name))) {
                int pos = tree.getFirstVisiblePosition() + i;
                tree.performItemClick(row, pos, tree.getAdapter().getItemId(pos));
                idle();
                return;
            }
        }
        fail("no department " + name);
    }

    private static ArrayList<String> names(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        layout(rv);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.getLayoutManager().findViewByPosition(i);
            for (int id : new int[]{R.id.tv_listview_item_user_name, R.id.tv_search_listview_item_user_name, R.id.tv_choice_user_name}) {
                if (v.findViewById(id) != null) out.add(text(v, id));
            }
        }
        return out;
    }

    private static ArrayList<String> list(String... s) {
        return new ArrayList<>(java.util.Arrays.asList(s));
    }

    /** Picks a drop-down item the way a tap on it does. */
    private static void pick(View view, String item) {
        BetterSpinner spinner = (BetterSpinner) view;
        spinner.performClick(); // the drop-down opens with the whole list
        idle();
        ListAdapter a = spinner.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (item.equals(String.valueOf(a.getItem(i)))) {
                ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
                layout(rows);
                View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
                rows.performItemClick(row, i, a.getItemId(i));
                idle();
                assertEquals(item, spinner.getText().toString());
                return;
            }
        }
        fail("no item " + item);
    }

    private void pickDate(int rowId, int offset) {
        cards.findViewById(rowId).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return String.format(Locale.US, "%tF", c);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ the stand-in's own answers

    private JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("companyId=1000");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JsonParser().parse(new String(read(c), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(java.net.Proxy.NO_PROXY);
        return read(c);
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private JsonArray myDocs(String user) throws Exception {
        return post("/hello/eacc/mobile/approval/getMyApprovalList.do", "userId", user, "startDt", "", "endDt", "")
                .getAsJsonArray("MYAPPR_LIST");
    }

    /** The drafter's newest document (its title and its first bill). */
    private JsonObject newestBill(String user) throws Exception {
        JsonObject doc = myDocs(user).get(0).getAsJsonObject();
        JsonObject bill = post("/hello/eacc/mobile/approval/getMyApprBillList.do", "userId", user,
                "APPR_NDX", doc.get("APPR_NDX").getAsString(), "APPR_KIND", doc.get("APPR_KIND").getAsString())
                .getAsJsonArray("BILL_LIST").get(0).getAsJsonObject();
        bill.addProperty("TITLE", doc.get("TITLE").getAsString());
        return bill;
    }

    private ArrayList<String> openUses(String user) throws Exception {
        ArrayList<String> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : post("/hello/eacc/mobile/cardBill/getList.do", "userId", user, "mCardGubun", "Y")
                .getAsJsonArray("CARD_LIST")) {
            out.add(e.getAsJsonObject().get("CARD_NDX").getAsString());
        }
        return out;
    }
}
