package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.fragment.GeneralSubmitFragment;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** GeneralSubmitFragment (third tab): registering a receipt that is not a card use. */
public class GeneralSubmitTest extends AppTestBase {
    private MainActivity main;
    private View form;

    @Test
    public void userRegistersGeneralReceiptWithVendorSearchDatesPeopleAndPhoto() throws Exception {
        openForm("user01");
        assertEquals("재무팀", text(R.id.costcenterTxt));
        assertEquals("오피스디포코리아", text(R.id.vendorTxt)); // first of the form's vendors

        pick(R.id.workplaceSpinner, "부산지점");
        pick(R.id.glaccountSpinner, "복리후생비");
        pick(R.id.glaccountItemSpinner, "복리후생비-식대");
        pick(R.id.apprlineSpinner, "팀장-본부장");
        assertEquals(2, ((RecyclerView) v(R.id.apprlineRecyclerView)).getAdapter().getItemCount());
        pick(R.id.taxCdSpinner, "과세");
        assertEquals(View.VISIBLE, v(R.id.vatAmountLl).getVisibility());
        pick(R.id.vendorListSpinner, "알파문구 여의도점");

        // vendor search popup: by name, then a second search by key, then a pick
        v(R.id.vendorSearchBtn).performClick();
        searchVendor("Vendor name", "문구");
        searchVendor("Vendor code", "V1005");
        tapVendorRow("한국렌탈");
        assertEquals("한국렌탈", text(R.id.vendorTxt));
        assertEquals(View.GONE, v(R.id.vendorSearchRl).getVisibility());

        // the two dates, each in its own picker
        pickDate(R.id.generalBookDtCalendarRl, 2024, 2, 4);
        pickDate(R.id.generalEvidenceCalendarRl, 2024, 1, 28);
        assertEquals("2024-03-04", text(R.id.bookDtTxt));
        assertEquals("2024-02-28", text(R.id.evidenceDtTxt));

        ((EditText) v(R.id.amtCountEdt)).setText("1234567");
        ((EditText) v(R.id.vatCountEdt)).setText("123456");
        assertEquals("1,234,567", text(R.id.amtCountEdt));
        assertEquals("123,456", text(R.id.vatCountEdt));
        assertEquals("1,358,023", text(R.id.totAmtTxt));
        ((EditText) v(R.id.summaryEdt)).setText("팀 회식 5명");
        ((EditText) v(R.id.memoEdt)).setText("영수증 첨부");

        // people, chosen in DeptChoiceActivity
        v(R.id.userSearchBtn).performClick();
        ShadowActivity.IntentForResult dept = nextForResult(DeptChoiceActivity.class.getName());
        shadowOf(main).receiveResult(dept.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("userList", new ArrayList<>(Arrays.asList("user02"))));
        assertEquals(1, ((RecyclerView) v(R.id.addUserRecyclerView)).getAdapter().getItemCount());

        byte[] photo = attachPhoto();

        int before = myList("user01").size();
        v(R.id.cardWriteSubmitLl).performClick();
        waitFor(() -> "Expense submitted.".equals(lastToast()));
        waitFor(() -> "오피스디포코리아".equals(text(R.id.vendorTxt))); // cleared, then filled anew
        assertEquals("", text(R.id.amtCountEdt));
        assertEquals("0", text(R.id.totAmtTxt));
        assertEquals("", text(R.id.summaryEdt));
        assertEquals("", text(R.id.workplaceSpinner));
        assertEquals(View.GONE, v(R.id.removeAttachImg).getVisibility());
        assertEquals(0, ((RecyclerView) v(R.id.addUserRecyclerView)).getAdapter().getItemCount());

        // what the server stored, through its own answers
        JsonArray mine = myList("user01");
        assertEquals(before + 1, mine.size());
        assertEquals("기타영수증 - 한국렌탈", mine.get(0).getAsJsonObject().get("TITLE").getAsString());
        JsonObject bill = newestBill("user01");
        assertEquals("2024-03-04", bill.get("BOOK_DT").getAsString());
        assertEquals("2024-02-28", bill.get("EVIDENCE_DT").getAsString());
        assertEquals("V1005", bill.get("PURCHASEOFFI_CD").getAsString());
        assertEquals("한국렌탈", bill.get("LIFNRNM").getAsString());
        assertEquals("W02", bill.get("WORKPLACE_CD").getAsString());
        assertEquals("과세", bill.get("TAX_NM").getAsString());
        assertEquals("1234567", bill.get("AMT_AMOUNT").getAsString());
        assertEquals("1358023", bill.get("TOT_AMOUNT").getAsString());
        assertEquals("이서연 (1 people)", bill.get("ADD_PRSN_NM").getAsString());
        JsonObject item = bill.getAsJsonArray("ITEM_LIST").get(0).getAsJsonObject();
        assertEquals("61100100", item.get("GLCODE").getAsString());
        assertEquals("123456", item.get("ITEM_VAT").getAsString());
        assertEquals("팀 회식 5명", item.get("SUMMARY").getAsString());
        JsonArray attach = bill.getAsJsonArray("ATTACH_LIST");
        assertEquals(1, attach.size());
        assertArrayEquals(photo, download(attach.get(0).getAsJsonObject().get("FILE_URL").getAsString()));
    }

    @Test
    public void missingChoiceEmptyAmountAndWrongTotalShowMessageAndSendNothing() throws Exception {
        openForm("user01");
        int before = myList("user01").size();

        v(R.id.vendorSearchBtn).performClick();
        v(R.id.vendorPopupSearchBtn).performClick();
        assertEquals("Please select a search condition.", lastToast());
        pick(R.id.vendorSearchSpinner, "Vendor name");
        v(R.id.vendorPopupSearchBtn).performClick();
        assertEquals("Please enter a search term.", lastToast());
        v(R.id.closeVendorPopupImg).performClick();

        submitExpecting("Please enter an amount.");
        ((EditText) v(R.id.amtCountEdt)).setText("0");
        submitExpecting("Please enter an amount.");
        ((EditText) v(R.id.amtCountEdt)).setText("50000");
        submitExpecting("Please select a business place.");
        pick(R.id.workplaceSpinner, "본사");
        submitExpecting("Please select an account.");
        pick(R.id.glaccountSpinner, "소모품비");
        pick(R.id.glaccountItemSpinner, "소모품비-사무용품");
        submitExpecting("Please enter a description.");
        ((EditText) v(R.id.summaryEdt)).setText("복사용지");
        submitExpecting("Please select an approval line.");
        pick(R.id.apprlineSpinner, "팀장 전결");
        ((TextView) v(R.id.totAmtTxt)).setText("55,000"); // a total that no longer matches
        submitExpecting("Amount and VAT do not add up to the total.");
        ((EditText) v(R.id.amtCountEdt)).setText("50000");
        submitExpecting("Please attach a receipt photo.");

        assertEquals(before, myList("user01").size());
    }

    @Test
    public void fixedTaxItemsSetTheirTaxCodeAndVatField() throws Exception {
        openForm("user01");
        assertEquals("면세", text(R.id.taxCdSpinner));
        assertEquals(View.GONE, v(R.id.vatAmountLl).getVisibility());
        pick(R.id.glaccountSpinner, "접대비");
        pick(R.id.glaccountItemSpinner, "접대비-식대"); // VB, fixed
        assertEquals(View.GONE, v(R.id.taxCdSpinner).getVisibility());
        assertEquals("불공제", text(R.id.fixedTaxTxt));
        assertEquals(View.VISIBLE, v(R.id.vatAmountLl).getVisibility());
        assertEquals("접대 상대 업체와 인원을 입력하세요", ((EditText) v(R.id.summaryEdt)).getHint().toString());

        pick(R.id.glaccountSpinner, "복리후생비");
        pick(R.id.glaccountItemSpinner, "복리후생비-경조사비"); // VZ, fixed
        assertEquals("부과세무관", text(R.id.fixedTaxTxt));
        assertEquals(View.GONE, v(R.id.vatAmountLl).getVisibility());

        pick(R.id.glaccountItemSpinner, "복리후생비-식대"); // tax chosen by the user
        assertEquals(View.GONE, v(R.id.fixedTaxTxt).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.taxCdSpinner).getVisibility());

        // the fixed code is what is sent, whatever the tax spinner showed
        pick(R.id.glaccountSpinner, "접대비");
        pick(R.id.glaccountItemSpinner, "접대비-식대");
        pick(R.id.workplaceSpinner, "본사");
        pick(R.id.apprlineSpinner, "팀장 전결");
        ((EditText) v(R.id.amtCountEdt)).setText("30000");
        ((EditText) v(R.id.vatCountEdt)).setText("3000");
        ((EditText) v(R.id.summaryEdt)).setText("거래처 A사 3명");
        attachPhoto();
        v(R.id.cardWriteSubmitLl).performClick();
        waitFor(() -> "Expense submitted.".equals(lastToast()));
        JsonObject bill = newestBill("user01");
        assertEquals("불공제", bill.get("TAX_NM").getAsString());
        assertEquals("33000", bill.get("TOT_AMOUNT").getAsString());
    }

    // ------------------------------------------------------------------ steps

    private void openForm(String user) throws Exception {
        main = signIn(user, user + "pw");
        main.findViewById(R.id.generalSubmitRl).performClick();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GeneralSubmitFragment && f.getView() != null) form = f.getView();
            }
            return form != null && text(R.id.costcenterTxt).length() > 0;
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) form.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Opens the drop-down and picks the row showing the label, as the spinner's list would. */
    private void pick(int spinnerId, String label) {
        BetterSpinner s = v(spinnerId);
        s.performClick();
        ListAdapter a = s.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (label.equals(a.getItem(i))) {
                s.setText(label);
                s.dismissDropDown();
                s.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the list");
    }

    private void searchVendor(String condition, String word) throws Exception {
        pick(R.id.vendorSearchSpinner, condition);
        ((EditText) v(R.id.vendorSearchEdt)).setText(word);
        RecyclerView list = v(R.id.vendorSearchRecyclerView);
        int shown = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        v(R.id.vendorPopupSearchBtn).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > shown && list.getChildCount() > shown);
    }

    /** Taps the popup row that shows the vendor's name. */
    private void tapVendorRow(String name) {
        RecyclerView list = v(R.id.vendorSearchRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.vendorNmTxt)).getText().toString())) {
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private void pickDate(int calendarId, int year, int month, int day) {
        v(calendarId).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button answers through the looper
    }

    private void submitExpecting(String message) throws Exception {
        v(R.id.cardWriteSubmitLl).performClick();
        assertEquals(message, lastToast());
    }

    /** Camera, then the device's crop app: each writes the file the app asked for and answers OK. */
    private byte[] attachPhoto() throws Exception {
        ComponentName crop = new ComponentName("com.android.camera", "com.android.camera.CropActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(crop, filter);

        v(R.id.attachImageView).performClick();
        assertEquals(View.VISIBLE, v(R.id.photoDialogRl).getVisibility());
        v(R.id.photoCameraBtn).performClick();
        ShadowActivity.IntentForResult camera = nextForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg(Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult cropped = nextForResult("com.android.camera.action.CROP");
        assertEquals(crop, cropped.intent.getComponent());
        byte[] bytes = jpeg(Bitmap.Config.RGB_565);
        write((Uri) cropped.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), bytes);
        shadowOf(main).receiveResult(cropped.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, v(R.id.removeAttachImg).getVisibility());
        return bytes;
    }

    private static byte[] jpeg(Bitmap.Config config) {
        Bitmap b = Bitmap.createBitmap(8, 8, config);
        b.eraseColor(config == Bitmap.Config.RGB_565 ? 0xff3366cc : 0xffcc6633);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Where the app's FileProvider uri (external-path ".") points. */
    private static void write(Uri uri, byte[] bytes) throws Exception {
        String path = uri.getPath().substring(uri.getPath().indexOf('/', 1) + 1);
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    private ShadowActivity.IntentForResult nextForResult(String actionOrClass) throws Exception {
        while (true) {
            waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
            if (actionOrClass.equals(r.intent.getAction())
                    || r.intent.getComponent() != null && actionOrClass.equals(r.intent.getComponent().getClassName())) {
                return r;
            }
        }
    }

    private static JsonArray myList(String user) throws Exception {
        return RetrofitSingleton.getInstance().getRestJSON().getMyApprList(user, "1000", "", "").execute().body()
                .getAsJsonArray("MYAPPR_LIST");
    }

    /** The bill of the user's newest document, as the server lists it (getMyApprBillList.do). */
    private static JsonObject newestBill(String user) throws Exception {
        JsonObject doc = myList(user).get(0).getAsJsonObject();
        return RetrofitSingleton.getInstance().getRestJSON().getMyApprDetailBill(user, "1000", doc.get("APPR_NDX").getAsString(),
                doc.get("APPR_KIND").getAsString()).execute().body().getAsJsonArray("BILL_LIST").get(0).getAsJsonObject();
    }

    private static byte[] download(String path) throws Exception {
        try (InputStream in = new URL("http://eacc.example" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
