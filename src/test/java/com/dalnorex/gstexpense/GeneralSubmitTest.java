/*
 * Drives the general-receipt tab end to end. Each test signs in and opens the form, then fills its
 * spinners, fields, vendor popup, date pickers, people list and photo through the views
 * themselves. It submits, then checks the toast, the reset form and what the server returns for
 * the new bill. openForm must run first, because it stores the fragment's root view in form and
 * every v() lookup reads that field. Activities the form starts for a result (camera, crop,
 * gallery, DeptChoiceActivity) are taken from main's shadow by nextForResult and answered with
 * receiveResult in place of the user.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.fragment.GeneralSubmitFragment;
import com.dalnorex.gstexpense.property.Const;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GeneralSubmitFragment (third tab): registering a receipt that is not a card use. */
public class GeneralSubmitTest extends AppTestBase {
    /**
     * Set by openForm; its shadow records every activity the form starts for a result, which
     * nextForResult drains in order.
     */
    private MainActivity main;
    /**
     * Null until openForm finds the GeneralSubmitFragment's view; v() searches only inside it.
     */
    private View form;

    @Test
    public void userRegistersGeneralReceiptWithVendorSearchDatesPeopleAndPhoto() throws Exception {
        openForm("user01");
        assertEquals("재무팀", text(form, R.id.costcenterTxt));
        // The vendor shown on open is the form's first vendor, so the same name coming back after
        // submit marks the reload as finished.
        assertEquals("오피스디포코리아", text(form, R.id.vendorTxt)); // first of the form's vendors

        pick(v(R.id.workplaceSpinner), "부산지점");
        pick(v(R.id.glaccountSpinner), "복리후생비");
        pick(v(R.id.glaccountItemSpinner), "복리후생비-식대");
        pick(v(R.id.apprlineSpinner), "팀장-본부장");
        // Picking the two-step line "팀장-본부장" lists two approvers.
        assertEquals(2, ((RecyclerView) v(R.id.apprlineRecyclerView)).getAdapter().getItemCount());
        pick(v(R.id.taxCdSpinner), "과세");
        // The VAT row shows only for a taxed code; the default code keeps it hidden.
        assertEquals(View.VISIBLE, v(R.id.vatAmountLl).getVisibility());
        pick(v(R.id.vendorListSpinner), "알파문구 여의도점");

        // vendor search popup: by name, then a second search by key, then a pick
        v(R.id.vendorSearchBtn).performClick();
        // Two searches in a row with different conditions: the check below fails if the first
        // answer's rows linger or are appended to.
        searchVendor("Vendor name", "문구");
        searchVendor("Vendor code", "V1005");
        assertEquals(Arrays.asList("한국렌탈"), vendorRows()); // only the second search's rows
        // Picking a popup row writes its name into vendorTxt and hides the popup.
        tapVendorRow("한국렌탈");
        assertEquals("한국렌탈", text(form, R.id.vendorTxt));
        assertEquals(View.GONE, v(R.id.vendorSearchRl).getVisibility());

        // the two dates, each in its own picker
        v(R.id.generalBookDtCalendarRl).performClick();
        // Each picker sets only the date it was opened for; the two dates differ, so a swap
        // between book and evidence date shows up below.
        pickDate(LocalDate.of(2024, 3, 4));
        v(R.id.generalEvidenceCalendarRl).performClick();
        pickDate(LocalDate.of(2024, 2, 28));
        assertEquals("2024-03-04", text(form, R.id.bookDtTxt));
        assertEquals("2024-02-28", text(form, R.id.evidenceDtTxt));

        ((EditText) v(R.id.amtCountEdt)).setText("1234567");
        ((EditText) v(R.id.vatCountEdt)).setText("123456");
        // Typed amounts are redisplayed with thousands separators, and the total is their sum:
        // 1,234,567 + 123,456 = 1,358,023.
        assertEquals("1,234,567", text(form, R.id.amtCountEdt));
        assertEquals("123,456", text(form, R.id.vatCountEdt));
        assertEquals("1,358,023", text(form, R.id.totAmtTxt));
        ((EditText) v(R.id.summaryEdt)).setText("팀 회식 5명");
        ((EditText) v(R.id.memoEdt)).setText("영수증 첨부");

        // people, chosen in DeptChoiceActivity
        v(R.id.userSearchBtn).performClick();
        // The people search opens DeptChoiceActivity; answering with one user id in "userList"
        // puts one row in the people list.
        ShadowActivity.IntentForResult dept = nextForResult(DeptChoiceActivity.class.getName());
        shadowOf(main).receiveResult(dept.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("userList", new ArrayList<>(Arrays.asList("user02"))));
        assertEquals(1, ((RecyclerView) v(R.id.addUserRecyclerView)).getAdapter().getItemCount());

        // Keeps the crop output's bytes, to compare with the file the server serves back for the
        // bill.
        byte[] photo = attachPhoto();

        // Taken before submitting so that exactly one new document can be checked afterwards.
        int before = myDocs("user01").size();
        v(R.id.cardWriteSubmitLl).performClick();
        waitFor(() -> "Expense submitted.".equals(lastToast()));
        // The form is cleared and then reloaded; waiting for the first vendor's name ensures the
        // reload is done before the empty-field checks.
        waitFor(() -> "오피스디포코리아".equals(text(form, R.id.vendorTxt))); // cleared, then filled anew
        assertEquals("", text(form, R.id.amtCountEdt));
        assertEquals("0", text(form, R.id.totAmtTxt));
        assertEquals("", text(form, R.id.summaryEdt));
        // The workplace spinner's text is empty after the reset, so a new choice is needed.
        assertEquals("", text(form, R.id.workplaceSpinner));
        assertEquals(View.GONE, v(R.id.removeAttachImg).getVisibility());
        assertEquals(0, ((RecyclerView) v(R.id.addUserRecyclerView)).getAdapter().getItemCount());

        // what the server stored, through its own answers
        JsonArray mine = myDocs("user01");
        assertEquals(before + 1, mine.size());
        // The title joins "기타영수증 - " with the vendor picked in the popup, not the one last chosen
        // in the vendor spinner.
        assertEquals("기타영수증 - 한국렌탈", mine.get(0).getAsJsonObject().get("TITLE").getAsString());
        JsonObject bill = newestBill("user01");
        assertEquals("2024-03-04", bill.get("BOOK_DT").getAsString());
        assertEquals("2024-02-28", bill.get("EVIDENCE_DT").getAsString());
        assertEquals("V1005", bill.get("PURCHASEOFFI_CD").getAsString());
        assertEquals("한국렌탈", bill.get("LIFNRNM").getAsString());
        // Payment terms come from the vendor picked in the popup, not from the spinner's vendor.
        assertEquals("Z060", bill.get("ZTERM").getAsString()); // the popup vendor's own terms, not 알파문구's
        assertEquals("60일 이내", bill.get("TEXT1").getAsString());
        assertEquals("W02", bill.get("WORKPLACE_CD").getAsString());
        assertEquals("과세", bill.get("TAX_NM").getAsString());
        // Amounts are sent without separators.
        assertEquals("1234567", bill.get("AMT_AMOUNT").getAsString());
        assertEquals("1358023", bill.get("TOT_AMOUNT").getAsString());
        // The added person's display name is sent together with the number of people added.
        assertEquals("이서연 (1 people)", bill.get("ADD_PRSN_NM").getAsString());
        JsonObject item = bill.getAsJsonArray("ITEM_LIST").get(0).getAsJsonObject();
        assertEquals("61100100", item.get("GLCODE").getAsString());
        assertEquals("123456", item.get("ITEM_VAT").getAsString());
        assertEquals("팀 회식 5명", item.get("SUMMARY").getAsString());
        JsonArray attach = bill.getAsJsonArray("ATTACH_LIST");
        assertEquals(1, attach.size());
        // The uploaded file equals the crop app's image, not the camera's, so the cropped file is
        // what gets attached.
        assertArrayEquals(photo, download(attach.get(0).getAsJsonObject().get("FILE_URL").getAsString()));
    }

    /**
     * Submits repeatedly, each time filling only what the last refusal asked for. This pins the
     * order of the form's checks: amount, business place, account, description, approval line,
     * total, photo.
     */
    @Test
    public void missingChoiceEmptyAmountAndWrongTotalShowMessageAndSendNothing() throws Exception {
        openForm("user01");
        int before = myDocs("user01").size();

        v(R.id.vendorSearchBtn).performClick();
        v(R.id.vendorPopupSearchBtn).performClick();
        // The popup refuses to search with no condition, then with a condition but no word.
        assertEquals("Please select a search condition.", lastToast());
        pick(v(R.id.vendorSearchSpinner), "Vendor name");
        v(R.id.vendorPopupSearchBtn).performClick();
        assertEquals("Please enter a search term.", lastToast());
        v(R.id.closeVendorPopupImg).performClick();

        submitExpecting("Please enter an amount.");
        ((EditText) v(R.id.amtCountEdt)).setText("0");
        // An amount of "0" is refused the same as an empty one.
        submitExpecting("Please enter an amount.");
        ((EditText) v(R.id.amtCountEdt)).setText("50000");
        submitExpecting("Please select a business place.");
        pick(v(R.id.workplaceSpinner), "본사");
        submitExpecting("Please select an account.");
        pick(v(R.id.glaccountSpinner), "소모품비");
        pick(v(R.id.glaccountItemSpinner), "소모품비-사무용품");
        submitExpecting("Please enter a description.");
        ((EditText) v(R.id.summaryEdt)).setText("복사용지");
        submitExpecting("Please select an approval line.");
        pick(v(R.id.apprlineSpinner), "팀장 전결");
        ((TextView) v(R.id.totAmtTxt)).setText("55,000"); // a total that no longer matches
        submitExpecting("Amount and VAT do not add up to the total.");
        ((EditText) v(R.id.amtCountEdt)).setText("50000");
        submitExpecting("Please attach a receipt photo.");

        // None of the refused submits reached the server.
        assertEquals(before, myDocs("user01").size());
    }

    /**
     * After a failed answer, the progress dialog must close and the form must accept input again.
     * A retry must then upload the photo once, and a failed pull-to-refresh must stop the refresh
     * spinner.
     */
    @Test
    public void serverErrorStatusReleasesTheFormAndARetrySendsThePhotoOnce() throws Exception {
        openForm("user01");
        pick(v(R.id.workplaceSpinner), "본사");
        pick(v(R.id.glaccountSpinner), "소모품비");
        pick(v(R.id.glaccountItemSpinner), "소모품비-사무용품");
        pick(v(R.id.apprlineSpinner), "팀장 전결");
        ((EditText) v(R.id.amtCountEdt)).setText("50000");
        ((EditText) v(R.id.summaryEdt)).setText("복사용지");
        attachPhoto();

        // The server answers every request with HTTP status 500 until serverBack is called.
        serverAnswersOnly(500);
        v(R.id.cardWriteSubmitLl).performClick();
        waitFor(() -> "A network error occurred.".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        serverBack();
        v(R.id.cardWriteSubmitLl).performClick();
        waitFor(() -> "Expense submitted.".equals(lastToast()));
        // One attachment after the failed attempt and the retry.
        assertEquals(1, newestBill("user01").getAsJsonArray("ATTACH_LIST").size());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the form is filled anew

        serverAnswersOnly(500);
        // Pull-to-refresh reloads the form's data, which fails under the 500 answers.
        pullToRefresh(v(R.id.summaryEdt));
        waitFor(() -> "A network error occurred.".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((SwipeRefreshLayout) v(R.id.swipeRefreshLayout)).isRefreshing());
    }

    /**
     * A gallery pick is dropped when the external storage folder cannot be created, and the
     * remove-attachment icon stays hidden.
     */
    @Test
    public void photoPickedWhileStorageIsUnavailableIsNotAttached() throws Exception {
        openForm("user01");
        addCropApp();
        // Any existing storage folder is moved aside, and a plain file is put at its path so
        // mkdirs there fails; the finally block puts the folder back.
        File storage = new File(Const.EXTERNAL_STORAGE), away = new File(storage.getPath() + "-away");
        assertTrue(!storage.exists() || storage.renameTo(away));
        assertTrue(storage.createNewFile()); // no folder can be made there
        try {
            v(R.id.attachImageView).performClick();
            v(R.id.photoGalleryBtn).performClick();
            ShadowActivity.IntentForResult gallery = nextForResult(Intent.ACTION_PICK);
            shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            assertEquals(View.GONE, v(R.id.removeAttachImg).getVisibility());
        } finally {
            storage.delete();
            away.renameTo(storage);
        }
    }

    /**
     * Some account items fix their own tax code. Choosing such an item hides the tax spinner and
     * shows the code as text. VZ folds any VAT into the amount.
     */
    @Test
    public void fixedTaxItemsSetTheirTaxCodeAndVatField() throws Exception {
        openForm("user01");
        // The default tax code is 면세, which hides the VAT row.
        assertEquals("면세", text(form, R.id.taxCdSpinner));
        assertEquals(View.GONE, v(R.id.vatAmountLl).getVisibility());
        pick(v(R.id.glaccountSpinner), "접대비");
        pick(v(R.id.glaccountItemSpinner), "접대비-식대"); // VB, fixed
        assertEquals(View.GONE, v(R.id.taxCdSpinner).getVisibility());
        assertEquals("불공제", text(form, R.id.fixedTaxTxt));
        assertEquals(View.VISIBLE, v(R.id.vatAmountLl).getVisibility());
        // The fixed-tax item also changes the description's hint.
        assertEquals("접대 상대 업체와 인원을 입력하세요", ((EditText) v(R.id.summaryEdt)).getHint().toString());

        ((EditText) v(R.id.amtCountEdt)).setText("10000");
        ((EditText) v(R.id.vatCountEdt)).setText("1000");
        pick(v(R.id.glaccountSpinner), "복리후생비");
        // VZ moves VAT into the amount: 10,000 + 1,000 gives amount 11,000, VAT 0 and total
        // 11,000.
        pick(v(R.id.glaccountItemSpinner), "복리후생비-경조사비"); // VZ, fixed: all of it is the amount
        assertEquals("부과세무관", text(form, R.id.fixedTaxTxt));
        assertEquals(View.GONE, v(R.id.vatAmountLl).getVisibility());
        assertEquals("11,000", text(form, R.id.amtCountEdt));
        assertEquals("0", text(form, R.id.vatCountEdt));
        assertEquals("11,000", text(form, R.id.totAmtTxt));

        // An item whose tax is user-chosen brings the spinner back and hides the fixed text.
        pick(v(R.id.glaccountItemSpinner), "복리후생비-식대"); // tax chosen by the user
        assertEquals(View.GONE, v(R.id.fixedTaxTxt).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.taxCdSpinner).getVisibility());

        // the fixed code is what is sent, whatever the tax spinner showed
        pick(v(R.id.glaccountSpinner), "접대비");
        pick(v(R.id.glaccountItemSpinner), "접대비-식대");
        pick(v(R.id.workplaceSpinner), "본사");
        pick(v(R.id.apprlineSpinner), "팀장 전결");
        ((EditText) v(R.id.amtCountEdt)).setText("30000");
        ((EditText) v(R.id.vatCountEdt)).setText("3000");
        ((EditText) v(R.id.summaryEdt)).setText("거래처 A사 3명");
        attachPhoto();
        v(R.id.cardWriteSubmitLl).performClick();
        waitFor(() -> "Expense submitted.".equals(lastToast()));
        JsonObject bill = newestBill("user01");
        // TAX_NM carries the item's fixed code; the total is 30,000 + 3,000 = 33,000.
        assertEquals("불공제", bill.get("TAX_NM").getAsString());
        assertEquals("33000", bill.get("TOT_AMOUNT").getAsString());
    }

    // ------------------------------------------------------------------ steps

    private void openForm(String user) throws Exception {
        // Each account's password is its id followed by "pw".
        main = signIn(user, user + "pw");
        main.findViewById(R.id.generalSubmitRl).performClick();
        // All fragments are scanned because the main pager holds several; the form counts as ready
        // only once its cost center text has been filled in.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GeneralSubmitFragment && f.getView() != null) form = f.getView();
            }
            return form != null && text(form, R.id.costcenterTxt).length() > 0;
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment.
        return (T) form.findViewById(id);
    }

    private void searchVendor(String condition, String word) throws Exception {
        pick(v(R.id.vendorSearchSpinner), condition);
        ((EditText) v(R.id.vendorSearchEdt)).setText(word);
        RecyclerView list = v(R.id.vendorSearchRecyclerView);
        // Captured before the click, so the wait below can tell the new answer's adapter from the
        // one already shown.
        RecyclerView.Adapter<?> shown = list.getAdapter(); // each answer sets a new adapter
        v(R.id.vendorPopupSearchBtn).performClick();
        // Also waits until every row of the new adapter is laid out, since vendorRows reads child
        // views only.
        waitFor(() -> list.getAdapter() != shown && list.getChildCount() == list.getAdapter().getItemCount());
    }

    /** The vendor names the popup lists. */
    private List<String> vendorRows() {
        RecyclerView list = v(R.id.vendorSearchRecyclerView);
        List<String> names = new ArrayList<>();
        // Reads laid-out children only, so rows scrolled out of view are not listed.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.vendorNmTxt));
        return names;
    }

    /** Taps the popup row that shows the vendor's name. */
    private void tapVendorRow(String name) throws Exception {
        RecyclerView list = v(R.id.vendorSearchRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.vendorNmTxt))) {
                // Taps by adapter position, which can differ from the child index once the list
                // scrolls.
                tap(list, list.getChildAdapterPosition(row));
                return;
            }
        }
        // Fails the test when no laid-out row shows the name.
        throw new AssertionError("no row for " + name);
    }

    private void submitExpecting(String message) throws Exception {
        v(R.id.cardWriteSubmitLl).performClick();
        // The toast is read right after the click, with no wait, so each refusal must be shown
        // synchronously.
        assertEquals(message, lastToast());
    }

    /** Camera, then the device's crop app: each writes the file the app asked for and answers OK. */
    private byte[] attachPhoto() throws Exception {
        // The crop app must be registered before the camera answers, so that the crop intent the
        // form then sends resolves to an activity.
        ComponentName crop = addCropApp();
        v(R.id.attachImageView).performClick();
        assertEquals(View.VISIBLE, v(R.id.photoDialogRl).getVisibility());
        v(R.id.photoCameraBtn).performClick();
        ShadowActivity.IntentForResult camera = nextForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera's output file is written before answering OK. Its colour differs from the
        // crop image, so the uploaded bytes show which file was sent.
        write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), image(Bitmap.CompressFormat.JPEG, 0xffcc6633, 8, 8));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult cropped = nextForResult("com.android.camera.action.CROP");
        // The crop intent must be addressed to the registered crop component.
        assertEquals(crop, cropped.intent.getComponent());
        byte[] bytes = image(Bitmap.CompressFormat.JPEG, 0xff3366cc, 8, 8);
        write((Uri) cropped.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), bytes);
        // Answers with an empty Intent rather than null.
        shadowOf(main).receiveResult(cropped.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, v(R.id.removeAttachImg).getVisibility());
        return bytes;
    }

    /** The device's crop app. */
    private ComponentName addCropApp() throws Exception {
        ComponentName crop = new ComponentName("com.android.camera", "com.android.camera.CropActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // The filter matches the crop action with the default category and any image MIME type,
        // which is what the form's crop intent must carry to resolve.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(crop, filter);
        return crop;
    }

    /**
     * Discards every queued start that does not match the action or the component's class name;
     * with no match, the loop runs until waitFor gives up.
     */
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
}
