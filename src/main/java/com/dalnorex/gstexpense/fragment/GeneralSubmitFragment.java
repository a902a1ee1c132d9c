/*
 * Loads a general expense-bill form from the server, lets the user fill it in, and submits it with
 * one cropped photo as a multipart request. A reload always runs submitCompleteRefresh and then
 * getGeneralBillRequest. The response sections are parsed by the setGeneral… methods into lists,
 * and setAllData binds those lists to spinners. The spinner and popup click listeners write the
 * user's choices into the uppercase string fields. generalBillSubmit reads those fields back,
 * validates them, fills requestBodyMap and multipartFileList, and posts them. Because the parsers
 * only append, every reload must clear the lists first, and the IS_WRITING flag decides whether a
 * message from outside may wipe a form that is already loaded.
 */
package com.dalnorex.gstexpense.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.DeptChoiceActivity;
import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.adapter.CardRegistrationDetailAddUserAdapter;
import com.dalnorex.gstexpense.adapter.CardRegistrationDetailApprlineAdapter;
import com.dalnorex.gstexpense.adapter.GeneralSubmitVendorSearchPopupAdapter;
import com.dalnorex.gstexpense.data.ApprlineDescData;
import com.dalnorex.gstexpense.data.ApprlineListData;
import com.dalnorex.gstexpense.data.ApprlineUserData;
import com.dalnorex.gstexpense.data.GlaccountItemListData;
import com.dalnorex.gstexpense.data.GlaccountListData;
import com.dalnorex.gstexpense.data.TaxcdListData;
import com.dalnorex.gstexpense.data.UserData;
import com.dalnorex.gstexpense.data.VendorListData;
import com.dalnorex.gstexpense.data.WorkplaceListData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.NumberTextTotWatcherForThousand;
import com.dalnorex.gstexpense.util.NumberTextVatWatcherForThousand;
import com.dalnorex.gstexpense.util.PhotoUtil;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for every button and overlay, and as the swipe-refresh listener.
 * onClick tells the views apart by reference, so each clickable view must be stored in a field and
 * registered in init.
 */
public class GeneralSubmitFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = GeneralSubmitFragment.class.getSimpleName();

    private BetterSpinner vendorListSpinner;
    private BetterSpinner workplaceSpinner;
    private BetterSpinner glaccountSpinner;
    private BetterSpinner glaccountItemSpinner;
    private BetterSpinner apprlineSpinner;
    private BetterSpinner taxCdSpinner;
    private TextView vendorTxt;

    private LinearLayout glaccountDetailLl;

    private Button vendorSearchBtn;

    private Button userSearchBtn;

    /**
     * Holds the user ids returned by DeptChoiceActivity under "userList". The add-user adapter is
     * given this same list object, so the list is edited in place and notifyDataSetChanged is
     * called afterwards, instead of being replaced.
     */
    private ArrayList<String> addUser;

    /**
     * Dimming overlay shown behind both the photo-source dialog and the vendor search popup. Every
     * path that hides one of those panels also hides this overlay.
     */
    private View dimdView;
    public RelativeLayout photoDialogRl;
    private Button photoCameraBtn;
    private Button photoGalleryBtn;
    private Button photoCancelBtn;

    private ImageView attachImageView;
    private ImageView removeAttachImg;

    private LinearLayout cardWriteSubmitLl;

    /**
     * Text form fields of the submit request, keyed by field name and filled through
     * setRequestBody. The map is cleared after a failed submit and on reset, so a later attempt
     * starts empty.
     */
    private Map<String, RequestBody> requestBodyMap;
    /**
     * File parts of the submit request, each under the form name "fileList", built by
     * setMultipartBody just before posting.
     */
    private List<MultipartBody.Part> multipartFileList;

    /**
     * The picked photo. The crop result clears this list before adding, so it holds at most one
     * file, and generalBillSubmit refuses to post while it is empty.
     */
    private ArrayList<File> attachFileList;

    /**
     * Filled by setGeneralTaxCdListData from TAXCD_LIST and read by position in the tax-code
     * spinner listener, so its order must match the spinner's item array.
     */
    private ArrayList<TaxcdListData> taxcdList = new ArrayList<>();
    /**
     * Filled by setGeneralGlAccountListData. Each entry carries its own ITEM_LIST, which feeds the
     * second-level account spinner.
     */
    private ArrayList<GlaccountListData> glaccountList = new ArrayList<>();

    private RelativeLayout generalBookDtCalendarRl;
    private RelativeLayout generalEvidenceCalendarRl;

    private ImageView closeVendorPopupImg;
    private EditText vendorSearchEdt;
    private Button vendorPopupSearchBtn;
    /**
     * Chooses the vendor search mode. Position 0 searches by the vendor code and position 1
     * searches by name; the choice is stored in I_LIFNR and I_NAME.
     */
    private BetterSpinner vendorSearchSpinner;

    private RelativeLayout vendorSearchRl;
    private RecyclerView vendorSearchRecyclerView;
    private GeneralSubmitVendorSearchPopupAdapter generalSubmitVendorSearchPopupAdapter;

    private TextView totAmtTxt;

    private EditText amtCountEdt;
    private EditText vatCountEdt;
    private LinearLayout vatAmountLl;
    private TextView fixedTaxTxt;
    private TextView accGubunTxt;
    private TextView costcenterTxt;
    private TextView bookDtTxt;
    private TextView evidenceDtTxt;

    private EditText summaryEdt;
    private EditText memoEdt;

    private RecyclerView apprlineRecyclerView;
    private CardRegistrationDetailApprlineAdapter cardRegistrationDetailApprlineAdapter;
    /**
     * Rows of the approval-line recycler. setApprlineUserList rebuilds them in place from the
     * chosen line's APPRLINE_DESC entries.
     */
    private ArrayList<ApprlineUserData> apprlineUserList;

    private RecyclerView addUserRecyclerView;
    private CardRegistrationDetailAddUserAdapter cardRegistrationDetailAddUserAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared singleton. It receives this fragment's handler and supplies KOSTL, SABUN, DIVISION
     * and the user-data map looked up by id.
     */
    private Globals globals;

    private Context context;

    /**
     * Starts as the camera output or gallery URI. cropProcess then reassigns it to the
     * FileProvider URI where the crop output is written.
     */
    private Uri mPhotoUri;
    /**
     * Target file of the crop activity. It is decoded and attached when request 1003 returns OK.
     */
    private File mCropFile;

    /**
     * Date-picker start values in Calendar form, so the month is zero-based. They are set to today
     * by setAllData and updated by dateSetListener.
     */
    private int eYear, eMonth, eDay;
    private int bYear, bMonth, bDay;

    /**
     * Cost-center text from the COSTCENTER section, shown in costcenterTxt by setAllData.
     */
    private String KTEXT = null;
    private ArrayList<ApprlineListData> apprlineList = new ArrayList<>();

    /**
     * Display text of the ACCGUBUN section, shown in accGubunTxt by setAllData.
     */
    private String COMCD_NM = null;

    private ArrayList<WorkplaceListData> workplaceList = new ArrayList<>();

    private ArrayList<VendorListData> vendorList = new ArrayList<>();
    private ArrayList<VendorListData> popupVendorList;

    /**
     * Current form selections. A null value means nothing has been chosen yet; generalBillSubmit
     * blocks on several of them being null, and submitCompleteRefresh sets most of them back to
     * null.
     */
    private String BOOK_DT = null;
    private String EVIDENCE_DT = null;
    private String AUTH_TIME = null;
    private String AMT_AMOUNT = null;
    private String VAT_AMOUNT = null;
    private String TOT_AMOUNT = null;
    private String WORKPLACE_CD = null;
    private String LIFNR = null;
    private String LIFNRNM = null;
    private String EMPFB = null;
    private String EMPFBNM = null;
    private String BVTYP = null;
    private String BANKS = null;
    private String BANKL = null;
    private String BANKA = null;
    private String BANKN = null;
    private String KOINH = null;
    private String BKREF = null;
    private String NETDT = null;
    private String ZTERM = null;
    private String TEXT1 = null;
    private String ADD_PRSN = null;
    private String ADD_PRSN_NM = null;
    private String KOSTL = null;
    private String ACCGUBUN = null;
    private String TAX_CD = null;
    private String GLCODE = null;
    private String GLNAME = null;
    private String SUMMARY = null;
    /**
     * APPRLINE_NDX of the chosen approval line. It stays null until the approval spinner is used,
     * and a null value stops the submit.
     */
    private String apprlineNdx = null;
    private String attachExistYn = null;
    private String MODULE = null;

    private PreferenceUtil pu;

    private ProgressDialog mProgress;

    /**
     * Set true once a load succeeds. While it is true, message 3002 on the handler is ignored, so
     * a filled-in form is not wiped. onPause sets it back to false.
     */
    private boolean IS_WRITING = false;

    /**
     * True while DeptChoiceActivity is open. This makes onPause keep IS_WRITING, so the draft
     * survives the trip to the user picker. It is reset when request 1004 returns OK.
     */
    private boolean IS_DEPT_CHOICE = false;

    /**
     * Tells dateSetListener which date the open picker edits: false means the book date and true
     * means the evidence date.
     */
    private boolean CALENDAR_TYPE = false;

    /**
     * Kept so the previous item-touch listener can be removed before a new one is added. Without
     * the removal, each search would stack another listener and one tap would run the selection
     * several times.
     */
    private RecyclerViewOnItemClickListener vendorItemClickListener;

    /**
     * Search-mode flags. They start with I_NAME null, so the popup search button refuses to search
     * until a mode is picked in vendorSearchSpinner. refreshVendorSearchPopup sets both back to
     * null.
     */
    private String I_LIFNR = "N";

    private String I_NAME;

    /**
     * Empty public constructor, which Android needs to re-create the fragment.
     */
    public GeneralSubmitFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.activity_genearl_submit_viewpager, null, false);

        globals = Globals.getInstance();

        // The hosting activity, used as Context for every toast, dialog, adapter and permission
        // call in this class.
        context = getActivity();

        init(view);

        return view;
    }

    private void init(View view) {
        pu = PreferenceUtil.getInstance(context);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh calls onRefresh, which resets the form and reloads it from the server.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        vendorSearchBtn = view.findViewById(R.id.vendorSearchBtn);
        vendorSearchBtn.setOnClickListener(this);
        vendorTxt = view.findViewById(R.id.vendorTxt);

        removeAttachImg = view.findViewById(R.id.removeAttachImg);
        removeAttachImg.setOnClickListener(this);

        // Created here, before any click or callback can reach them; the submit and reset paths
        // assume they are non-null.
        requestBodyMap = new HashMap<>();
        multipartFileList = new ArrayList<>();
        attachFileList = new ArrayList<>();

        dimdView = view.findViewById(R.id.dimdView);
        photoDialogRl = view.findViewById(R.id.photoDialogRl);
        photoCameraBtn = view.findViewById(R.id.photoCameraBtn);
        photoCameraBtn.setOnClickListener(this);
        photoGalleryBtn = view.findViewById(R.id.photoGalleryBtn);
        photoGalleryBtn.setOnClickListener(this);
        photoCancelBtn = view.findViewById(R.id.photoCancelBtn);
        photoCancelBtn.setOnClickListener(this);

        addUser = new ArrayList<>();

        attachImageView = view.findViewById(R.id.attachImageView);
        attachImageView.setOnClickListener(this);

        apprlineUserList = new ArrayList<>();

        cardWriteSubmitLl = view.findViewById(R.id.cardWriteSubmitLl);
        cardWriteSubmitLl.setOnClickListener(this);

        userSearchBtn = view.findViewById(R.id.userSearchBtn);
        userSearchBtn.setOnClickListener(this);

        workplaceSpinner = view.findViewById(R.id.workplaceSpinner);

        glaccountSpinner = view.findViewById(R.id.glaccountSpinner);

        glaccountItemSpinner = view.findViewById(R.id.glaccountItemSpinner);

        apprlineSpinner = view.findViewById(R.id.apprlineSpinner);

        taxCdSpinner = view.findViewById(R.id.taxCdSpinner);

        vendorListSpinner = view.findViewById(R.id.vendorListSpinner);

        apprlineRecyclerView = view.findViewById(R.id.apprlineRecyclerView);
        addUserRecyclerView = view.findViewById(R.id.addUserRecyclerView);
        // Both adapters wrap the field lists directly, so later in-place edits plus
        // notifyDataSetChanged are enough to refresh the rows.
        cardRegistrationDetailApprlineAdapter = new CardRegistrationDetailApprlineAdapter(context, apprlineUserList);
        cardRegistrationDetailAddUserAdapter = new CardRegistrationDetailAddUserAdapter(context, addUser);
        apprlineRecyclerView.setAdapter(cardRegistrationDetailApprlineAdapter);
        apprlineRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        apprlineRecyclerView.setItemAnimator(new DefaultItemAnimator());
        addUserRecyclerView.setAdapter(cardRegistrationDetailAddUserAdapter);
        addUserRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addUserRecyclerView.setItemAnimator(new DefaultItemAnimator());

        glaccountDetailLl = view.findViewById(R.id.glaccountDetailLl);

        // Publishes the handler through Globals, so code elsewhere can send message 3002 to
        // request a reset and reload of this form.
        globals.generalHandler = handler;

        bookDtTxt = view.findViewById(R.id.bookDtTxt);
        evidenceDtTxt = view.findViewById(R.id.evidenceDtTxt);

        generalBookDtCalendarRl = view.findViewById(R.id.generalBookDtCalendarRl);
        generalBookDtCalendarRl.setOnClickListener(this);

        generalEvidenceCalendarRl = view.findViewById(R.id.generalEvidenceCalendarRl);
        generalEvidenceCalendarRl.setOnClickListener(this);

        totAmtTxt = view.findViewById(R.id.totAmtTxt);
        // The total starts at "0". generalBillSubmit later strips commas and parses this text, and
        // it must equal amount plus VAT.
        totAmtTxt.setText("0");
        amtCountEdt = view.findViewById(R.id.amtCountEdt);
        vatCountEdt = view.findViewById(R.id.vatCountEdt);

        accGubunTxt = view.findViewById(R.id.accGubunTxt);
        costcenterTxt = view.findViewById(R.id.costcenterTxt);

        summaryEdt = view.findViewById(R.id.summaryEdt);

        memoEdt = view.findViewById(R.id.memoEdt);

        // The two watchers receive the same three views in swapped order: the field being edited,
        // the other amount field, and the total view.
        amtCountEdt.addTextChangedListener(new NumberTextTotWatcherForThousand(amtCountEdt, vatCountEdt, totAmtTxt));
        vatCountEdt.addTextChangedListener(new NumberTextVatWatcherForThousand(vatCountEdt, amtCountEdt, totAmtTxt));

        vatAmountLl = view.findViewById(R.id.vatAmountLl);
        fixedTaxTxt = view.findViewById(R.id.fixedTaxTxt);

        vendorSearchRl = view.findViewById(R.id.vendorSearchRl);
        vendorSearchSpinner = view.findViewById(R.id.vendorSearchSpinner);
        vendorSearchEdt = view.findViewById(R.id.vendorSearchEdt);
        vendorPopupSearchBtn = view.findViewById(R.id.vendorPopupSearchBtn);
        vendorPopupSearchBtn.setOnClickListener(this);

        vendorSearchRecyclerView = view.findViewById(R.id.vendorSearchRecyclerView);
        vendorSearchRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        popupVendorList = new ArrayList<>();

        closeVendorPopupImg = view.findViewById(R.id.closeVendorPopupImg);
        closeVendorPopupImg.setOnClickListener(this);

        // The order of these two items matters. The listener below treats position 0 as the code
        // search and any other position as the name search.
        String[] vendorSearchSpinnerList = {
                getResources().getString(R.string.general_vendor_search_popup_spinner_item_no),
                getResources().getString(R.string.general_vendor_search_popup_spinner_item_nm)
        };

        ArrayAdapter<String> vendorSearchAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, vendorSearchSpinnerList);
        vendorSearchSpinner.setAdapter(vendorSearchAdapter);

        vendorSearchSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one of the two flags becomes "Y". The search button reads I_NAME to
                // decide whether the typed word goes out as NAME or as LIFNR.
                if (position == 0) { // 거래처
                    I_NAME = "N";
                    I_LIFNR = "Y";
                } else { // 거래처명
                    I_NAME = "Y";
                    I_LIFNR = "N";
                }
            }
        });

    }

    /**
     * Dropping IS_WRITING lets the next 3002 message reload the form after the user leaves. The
     * exception is the user-picker trip, which sets IS_DEPT_CHOICE beforehand so the draft is
     * kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        if (!IS_DEPT_CHOICE) {
            IS_WRITING = false;
        }
    }

    /**
     * Only logs. The handler registered in Globals is not removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling the camera, gallery, crop or user
     * picker leaves the current state unchanged. Each request code is started by this class: 1001
     * in callCamera, 1002 in callGallery, 1003 in cropProcess, and 1004 from the user-search
     * button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1002) { // 앨범에서 select
            // For a gallery pick, the chosen image's URI comes from the result intent and becomes
            // the crop source.
            mPhotoUri = data.getData();
            cropProcess();
        }

        else if (requestCode == 1001) { // 카메라에서 select
            // For a camera shot, mPhotoUri was already set by callCamera to the file the camera
            // wrote, so cropping can start directly.
            cropProcess();
        }

        else if (requestCode == 1003) { // crop 결과
            File file = mCropFile;
            // The bitmap is decoded from the crop output file only to preview it; the file itself
            // is what gets uploaded.
            Bitmap imgBitmap = BitmapFactory.decodeFile(file.getPath());
            attachImageView.setImageBitmap(imgBitmap);

            // Clearing first keeps a single attachment, so a new crop replaces the previous one
            // instead of adding a second file.
            if (attachFileList.size() > 0) {
                attachFileList.clear();
            }
            attachFileList.add(file);
            removeAttachImg.setVisibility(View.VISIBLE);
        }

        else if (requestCode == 1004) { // 사용자 선택후 reference 전달
            // The picker returns the full selection, seeded from the current addUser, so the list
            // is replaced rather than merged.
            addUser.clear();
            ArrayList<String> selectedMember = data.getStringArrayListExtra("userList");
            for (int i=0; i<selectedMember.size(); i++) {
                addUser.add(selectedMember.get(i));
            }

            Log.i(TAG, "addUser : " + addUser.toString());
            cardRegistrationDetailAddUserAdapter.notifyDataSetChanged();
            IS_DEPT_CHOICE = false;
            // The recycler is sized to the new count. For example, 5 users give the three-row cap
            // of 120dp, and 2 users give 80dp.
            attachRecyclerView(addUserRecyclerView, addUser.size());
        }
    }

    /**
     * Sends mPhotoUri to the first activity that answers "com.android.camera.action.CROP" and asks
     * it for a 512×512, 1:1 JPEG written to a new file. The result comes back as request 1003,
     * where mCropFile is attached. If no activity answers, it shows a toast and nothing is
     * started.
     */
    private void cropProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // On Android M and newer, read and write access to the source URI is granted to the
            // camera package before resolving the crop handler.
            context.grantUriPermission("com.android.camera", mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(mPhotoUri, "image/*");

        // Resolving the intent first lets the code grant URI access to the exact package that will
        // run the crop, and then target it explicitly.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(cropIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && list.size() > 0){
            context.grantUriPermission(list.get(0).activityInfo.packageName, mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // With no crop handler installed, the flow stops here, so no file is attached for that
        // pick.
        if (list.size() == 0) {
            Toast.makeText(context, getResources().getString(R.string.common_crop_cancel_txt), Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            Toast.makeText(context, getResources().getString(R.string.common_crop_loading_txt), Toast.LENGTH_SHORT).show();
        }

        cropIntent.putExtra("crop", "true");

        // aspect ratio of the cropped area, 1:1 setting.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);

        // output image size setting
        cropIntent.putExtra("outputX", 512);
        cropIntent.putExtra("outputY", 512);

        // If the output file cannot be created, the crop is not started. The error is only
        // printed, and the user sees no message.
        File croppedFile = null;

        try {
            croppedFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // createImageFile already places the file in Const.EXTERNAL_STORAGE, so tempFile names the
        // same path as croppedFile. That path is what mCropFile and the output URI point to.
        File storage = new File(Const.EXTERNAL_STORAGE);

        File tempFile = new File(storage.toString(), croppedFile.getName());

        mCropFile = tempFile;
        // The FileProvider authority is the app package plus ".provider", and it must match the
        // provider declared in the manifest, or getUriForFile throws.
        mPhotoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", tempFile);

        // The cropped image is written to the EXTRA_OUTPUT file rather than returned as a bitmap
        // in the result intent.
        cropIntent.putExtra("return-data", false);

        // the output result of the resulting image is stored in photoUri
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);

        // output file memory setting
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        // A copy of the crop intent is made so the explicit component and grant flags go on the
        // intent that is actually launched.
        Intent pickIntent = new Intent(cropIntent);

        ResolveInfo res = list.get(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Access to the new output URI must be granted as well, because mPhotoUri was replaced
            // after the earlier grants.
            context.grantUriPermission(res.activityInfo.packageName, mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The intent is pinned to the first resolved activity, so no chooser is shown and the
        // grants above apply to the app that runs.
        pickIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        startActivityForResult(pickIntent, 1003);
    }

    /**
     * Creates an empty .jpg file in Const.EXTERNAL_STORAGE and creates the folder if needed. The
     * name is the app name plus the time as HHmmss plus "_", for example "<app_name>140509_" at
     * 14:05:09, followed by the random part that createTempFile adds.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
        String imageFileName = getResources().getString(R.string.app_name) + timeStamp + "_";

        File storageDir = new File(Const.EXTERNAL_STORAGE);

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Sets the recycler height to 40dp per row, capped at three rows, and converts it through
     * Const.convertDpToPixel. Examples: 0 rows give height 0, which is how the lists are
     * collapsed; 2 rows give 80dp; 7 rows are capped to 3 and give 120dp.
     */
    @SuppressWarnings("ConstantConditions")
    public void attachRecyclerView (RecyclerView recyclerView, int dataSize) {
        int tempDataSize = dataSize;
        if (tempDataSize > 2) {
            tempDataSize = 3;
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = (int) Const.convertDpToPixel(tempDataSize*40, context);
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Message 3002 resets the form and reloads it from the server, but only when no successful
     * load is current, that is, when IS_WRITING is false. Other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 3002) {
                if (IS_WRITING) return;
                submitCompleteRefresh();
                getGeneralBillRequest();
            }
        }
    };

    /**
     * Shows a blocking progress dialog and requests the form data for the user id, company id,
     * globals.KOSTL and globals.SABUN. On RES_CD "0000", each optional section is parsed into its
     * field or list, setAllData binds them, and IS_WRITING is set. Because the list parsers
     * append, callers run submitCompleteRefresh first; the handler, onRefresh and a successful
     * submit all do so.
     */
    private void getGeneralBillRequest() {
        getLoadingCircleDialog(getResources().getString(R.string.general_submit_data_request_loading_str));

        RetrofitSingleton.getInstance().getRestJSON().getGeneralWriteList(pu.getUserId(), pu.getCompanyId(), globals.KOSTL, globals.SABUN).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response == null) {
                    return;
                }
                // A response with no body counts as a network error: the spinner and the
                // pull-to-refresh indicator stop, and a toast is shown.
                if (response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject rootObject = new JSONObject(response.body().toString());

                        // Only "0000" is treated as success. Any other code shows the server's
                        // RES_MSG, and the lists stay as they were.
                        if (rootObject.getString("RES_CD").equals("0000")) {

                            // 코스트센터 정보
                            if (!rootObject.isNull("COSTCENTER")) {
                                // The section is delivered as an object and read as a string, then
                                // parsed again. A null or missing key becomes "" rather than null.
                                JSONObject costcenterObj = new JSONObject(rootObject.getString("COSTCENTER"));

                                KOSTL = costcenterObj.isNull("KOSTL") ? "" : costcenterObj.getString("KOSTL");
                                KTEXT = costcenterObj.isNull("KTEXT") ? "" : costcenterObj.getString("KTEXT");
                            }

                            // 결재라인 정보
                            if (!rootObject.isNull("APPRLINE_LIST")) {
                                // Each approval line is appended to apprlineList through
                                // setGeneralApprlineData. A malformed entry is skipped inside that
                                // method, so the rest still load.
                                JSONArray apprlineListArray = new JSONArray(rootObject.getString("APPRLINE_LIST"));

                                for (int i=0; i<apprlineListArray.length(); i++) {
                                    setGeneralApprlineData(apprlineListArray.getJSONObject(i));
                                }
                            }

                            // 계정유형
                            if (!rootObject.isNull("ACCGUBUN")) {
                                // COMCD becomes ACCGUBUN, which is later submitted, and COMCD_NM
                                // is only shown.
                                JSONObject accgubunObj = new JSONObject(rootObject.getString("ACCGUBUN"));

                                ACCGUBUN = accgubunObj.isNull("COMCD") ? "" : accgubunObj.getString("COMCD");
                                COMCD_NM = accgubunObj.isNull("COMCD_NM") ? "" : accgubunObj.getString("COMCD_NM");
                            }

                            // 사업장 정보
                            if (!rootObject.isNull("WORKPLACE_LIST")) {
                                JSONArray workplaceListArray = new JSONArray(rootObject.getString("WORKPLACE_LIST"));

                                for (int i=0; i<workplaceListArray.length(); i++) {
                                    setGeneralWorkplaceListData(workplaceListArray.getJSONObject(i));
                                }
                            }

                            // TAX 코드
                            if (!rootObject.isNull("TAXCD_LIST")) {
                                JSONArray taxCdListArray = new JSONArray(rootObject.getString("TAXCD_LIST"));

                                for (int i=0; i<taxCdListArray.length(); i++) {
                                    setGeneralTaxCdListData(taxCdListArray.getJSONObject(i));
                                }
                            }

                            // 계정과목
                            if (!rootObject.isNull("GLACCOUNT_LIST")) {
                                JSONArray glaccountListArray = new JSONArray(rootObject.getString("GLACCOUNT_LIST"));

                                for (int i=0; i<glaccountListArray.length(); i++) {
                                    setGeneralGlAccountListData(glaccountListArray.getJSONObject(i));
                                }
                            }

                            // 거래처 정보
                            if (!rootObject.isNull("VENDOR_LIST")) {
                                JSONArray vendorListArray = new JSONArray(rootObject.getString("VENDOR_LIST"));

                                for (int i=0; i<vendorListArray.length(); i++) {
                                    setGeneralVendoristData(vendorListArray.getJSONObject(i));
                                }
                            }

                            // Binding runs only after every section has been parsed, so the
                            // spinners see complete lists and the first vendor and first tax code
                            // can be preselected.
                            setAllData();

                            // Marks the form as loaded, so a later 3002 message does not wipe what
                            // the user types next.
                            IS_WRITING = true;

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                        } else {
                            Toast.makeText(context, rootObject.getString("RES_MSG") + "", Toast.LENGTH_SHORT).show();
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    } finally {
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            // On a transport failure, both indicators stop and a network-error toast is shown. The
            // lists keep whatever was there before the call.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Copies the fourteen vendor keys into a VendorListData and appends it to vendorList. isNull
     * is true both for a missing key and for JSON null, so either case is stored as "". A
     * JSONException only drops this one vendor.
     */
    public void setGeneralVendoristData(JSONObject jsonObject) {

        try {
            VendorListData vendorListData = new VendorListData();

            vendorListData.setLifnr(jsonObject.isNull("lifnr") ? "" : jsonObject.getString("lifnr"));
            vendorListData.setName(jsonObject.isNull("name") ? "" : jsonObject.getString("name"));
            vendorListData.setEmpfb(jsonObject.isNull("empfb") ? "" : jsonObject.getString("empfb"));
            vendorListData.setEmpfbnm(jsonObject.isNull("empfbnm") ? "" : jsonObject.getString("empfbnm"));
            vendorListData.setBvtyp(jsonObject.isNull("bvtyp") ? "" : jsonObject.getString("bvtyp"));
            vendorListData.setBanks(jsonObject.isNull("banks") ? "" : jsonObject.getString("banks"));
            vendorListData.setBankl(jsonObject.isNull("bankl") ? "" : jsonObject.getString("bankl"));
            vendorListData.setBanka(jsonObject.isNull("banka") ? "" : jsonObject.getString("banka"));
            vendorListData.setBankn(jsonObject.isNull("bankn") ? "" : jsonObject.getString("bankn"));
            vendorListData.setKoinh(jsonObject.isNull("koinh") ? "" : jsonObject.getString("koinh"));
            vendorListData.setBkref(jsonObject.isNull("bkref") ? "" : jsonObject.getString("bkref"));
            vendorListData.setNetdt(jsonObject.isNull("netdt") ? "" : jsonObject.getString("netdt"));
            vendorListData.setZterm(jsonObject.isNull("zterm") ? "" : jsonObject.getString("zterm"));
            vendorListData.setText1(jsonObject.isNull("text1") ? "" : jsonObject.getString("text1"));

            vendorList.add(vendorListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one approval line with its ordered APPRLINE_DESC entries and appends it to
     * apprlineList. The APPR_ID of each entry is later used as the key into globals.getUserDataMap
     * when the line is shown.
     */
    public void setGeneralApprlineData(JSONObject jsonObject) {
        try {
            ArrayList<ApprlineDescData> apprlineDesList = new ArrayList<>();

            ApprlineListData apprlineListData = new ApprlineListData();

            apprlineListData.setAPPRLINE_NDX(jsonObject.isNull("APPRLINE_NDX") ? "" : jsonObject.getString("APPRLINE_NDX"));
            apprlineListData.setAPPRLINE_NM(jsonObject.isNull("APPRLINE_NM") ? "" : jsonObject.getString("APPRLINE_NM"));

            if (!jsonObject.isNull("APPRLINE_DESC")) {
                JSONArray apprlineDesArray = new JSONArray(jsonObject.getString("APPRLINE_DESC"));

                for (int i=0; i<apprlineDesArray.length(); i++) {
                    ApprlineDescData apprlineDescData = new ApprlineDescData();

                    apprlineDescData.setJOB_GRADE(apprlineDesArray.getJSONObject(i).isNull("JOB_GRADE") ? "" : apprlineDesArray.getJSONObject(i).getString("JOB_GRADE"));
                    apprlineDescData.setUSER_ID(apprlineDesArray.getJSONObject(i).isNull("USER_ID") ? "" : apprlineDesArray.getJSONObject(i).getString("USER_ID"));
                    apprlineDescData.setAPPR_ID(apprlineDesArray.getJSONObject(i).isNull("APPR_ID") ? "" : apprlineDesArray.getJSONObject(i).getString("APPR_ID"));
                    apprlineDescData.setUSER_ID(apprlineDesArray.getJSONObject(i).isNull("USER_ID") ? "" : apprlineDesArray.getJSONObject(i).getString("USER_ID"));
                    apprlineDescData.setAPPR_NM(apprlineDesArray.getJSONObject(i).isNull("APPR_NM") ? "" : apprlineDesArray.getJSONObject(i).getString("APPR_NM"));

                    apprlineDesList.add(apprlineDescData);
                }
            }

            // A line without APPRLINE_DESC still gets an empty list, so picking it clears the
            // approver rows instead of failing.
            apprlineListData.setAPPRLINE_DESC(apprlineDesList);

            apprlineList.add(apprlineListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one workplace. Only WORKPLACE_NM is shown in the spinner, and only WORKPLACE_CD is
     * submitted.
     */
    public void setGeneralWorkplaceListData(JSONObject jsonObject) {
        try {
            WorkplaceListData workplaceListData = new WorkplaceListData();

            workplaceListData.setWORKPLACE_NM(jsonObject.isNull("WORKPLACE_NM") ? "" : jsonObject.getString("WORKPLACE_NM"));
            workplaceListData.setCOMPANY_ID(jsonObject.isNull("COMPANY_ID") ? "" : jsonObject.getString("COMPANY_ID"));
            workplaceListData.setWORKPLACE_CD(jsonObject.isNull("WORKPLACE_CD") ? "" : jsonObject.getString("WORKPLACE_CD"));
            workplaceListData.setWORKPLACE_DETAIL(jsonObject.isNull("WORKPLACE_DETAIL") ? "" : jsonObject.getString("WORKPLACE_DETAIL"));

            workplaceList.add(workplaceListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one tax code. TAX_NM is shown, and TAX_CD is what the spinner listener stores and
     * submits.
     */
    public void setGeneralTaxCdListData(JSONObject jsonObject) {
        try {
            TaxcdListData taxcdListData = new TaxcdListData();

            taxcdListData.setTAX_DESC(jsonObject.isNull("TAX_DESC") ? "" : jsonObject.getString("TAX_DESC"));
            taxcdListData.setTAX_NM(jsonObject.isNull("TAX_NM") ? "" : jsonObject.getString("TAX_NM"));
            taxcdListData.setTAX_CD(jsonObject.isNull("TAX_CD") ? "" : jsonObject.getString("TAX_CD"));
            taxcdListData.setBILL_GB(jsonObject.isNull("BILL_GB") ? "" : jsonObject.getString("BILL_GB"));

            taxcdList.add(taxcdListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one account with its ITEM_LIST. The item's TAX_CMD and TAX_CD later decide whether
     * the tax code is fixed by the account, and TAX_CMT becomes the summary hint.
     */
    public void setGeneralGlAccountListData(JSONObject jsonObject) {
        try {
            ArrayList<GlaccountItemListData> glaccountItemList = new ArrayList<>();

            GlaccountListData glaccountListData = new GlaccountListData();

            glaccountListData.setACCOUNT_NM(jsonObject.isNull("ACCOUNT_NM") ? "" : jsonObject.getString("ACCOUNT_NM"));
            glaccountListData.setACCOUNT_NDX(jsonObject.isNull("ACCOUNT_NDX") ? "" : jsonObject.getString("ACCOUNT_NDX"));

            if (!jsonObject.isNull("ITEM_LIST")) {
                JSONArray glaccountItemArray = new JSONArray(jsonObject.getString("ITEM_LIST"));

                for (int i=0; i<glaccountItemArray.length(); i++) {
                    GlaccountItemListData glaccountItemListData = new GlaccountItemListData();

                    glaccountItemListData.setACCOUNT_NDX(glaccountItemArray.getJSONObject(i).isNull("ACCOUNT_NDX") ? "" : glaccountItemArray.getJSONObject(i).getString("ACCOUNT_NDX"));
                    glaccountItemListData.setGLNAME(glaccountItemArray.getJSONObject(i).isNull("GLNAME") ? "" : glaccountItemArray.getJSONObject(i).getString("GLNAME"));
                    glaccountItemListData.setGLCODE(glaccountItemArray.getJSONObject(i).isNull("GLCODE") ? "" : glaccountItemArray.getJSONObject(i).getString("GLCODE"));
                    glaccountItemListData.setTAX_CMT(glaccountItemArray.getJSONObject(i).isNull("TAX_CMT") ? "" : glaccountItemArray.getJSONObject(i).getString("TAX_CMT"));
                    glaccountItemListData.setTAX_CMD(glaccountItemArray.getJSONObject(i).isNull("TAX_CMD") ? "" : glaccountItemArray.getJSONObject(i).getString("TAX_CMD"));
                    glaccountItemListData.setTAX_CD(glaccountItemArray.getJSONObject(i).isNull("TAX_CD") ? "" : glaccountItemArray.getJSONObject(i).getString("TAX_CD"));

                    glaccountItemList.add(glaccountItemListData);
                }
            }

            glaccountListData.setITEM_LIST(glaccountItemList);

            glaccountList.add(glaccountListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both dates to today and fills the display texts. It then gives each spinner an item
     * array built in list order, plus a listener that reads the same list by position. The first
     * vendor and the first tax code are preselected; the workplace, account and approval line stay
     * unset until the user picks them.
     */
    private void setAllData() {
        DecimalFormat df = new DecimalFormat("00");

        Calendar calendar = Calendar.getInstance();

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, so one is added and both parts are padded to two digits.
        // For example, month index 2 and day 7 give "year-03-07".
        String date = year + "-" + df.format(month+1) + "-" + df.format(day);

        bYear = year;
        bMonth = month;
        bDay = day;

        eYear = year;
        eMonth = month;
        eDay = day;

        BOOK_DT = date;
        EVIDENCE_DT = date;

        bookDtTxt.setText(date);
        evidenceDtTxt.setText(date);

        accGubunTxt.setText(COMCD_NM);
        costcenterTxt.setText(KTEXT);

        String[] vendorListArr = new String[vendorList.size()];
        for (int i=0; i<vendorList.size(); i++) {
            vendorListArr[i] = vendorList.get(i).getName();
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, vendorListArr);

        vendorListSpinner.setAdapter(arrayAdapter);

        // With an empty vendor list, the vendor fields stay null, and generalBillSubmit stops at
        // the vendor check until one is chosen in the popup.
        if (vendorList.size() > 0) {
            vendorTxt.setText(vendorList.get(0).getName());
            LIFNR = vendorList.get(0).getLifnr();
            LIFNRNM = vendorList.get(0).getName();
            EMPFB = vendorList.get(0).getEmpfb();
            EMPFBNM = vendorList.get(0).getEmpfbnm();
            BVTYP = vendorList.get(0).getBvtyp();
            BANKS = vendorList.get(0).getBanks();
            BANKL = vendorList.get(0).getBankl();
            BANKA = vendorList.get(0).getBanka();
            BANKN = vendorList.get(0).getBankn();
            KOINH = vendorList.get(0).getKoinh();
            BKREF = vendorList.get(0).getBkref();
            NETDT = vendorList.get(0).getNetdt();
            ZTERM = vendorList.get(0).getZterm();
            TEXT1 = vendorList.get(0).getText1();
        }

        vendorListSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes vendorList directly, which only works because the adapter
                // array was built from the same list in the same order.
                LIFNR = vendorList.get(position).getLifnr();
                LIFNRNM = vendorList.get(position).getName();
                EMPFB = vendorList.get(position).getEmpfb();
                EMPFBNM = vendorList.get(position).getEmpfbnm();
                BVTYP = vendorList.get(position).getBvtyp();
                BANKS = vendorList.get(position).getBanks();
                BANKL = vendorList.get(position).getBankl();
                BANKA = vendorList.get(position).getBanka();
                BANKN = vendorList.get(position).getBankn();
                KOINH = vendorList.get(position).getKoinh();
                BKREF = vendorList.get(position).getBkref();
                NETDT = vendorList.get(position).getNetdt();
                ZTERM = vendorList.get(position).getZterm();
                TEXT1 = vendorList.get(position).getText1();
            }
        });

        // The workplace has no default, so WORKPLACE_CD stays null and blocks the submit until a
        // workplace is chosen.
        String[] workplaceLisArr = new String[workplaceList.size()];
        for (int i=0; i<workplaceList.size(); i++) {
            workplaceLisArr[i] = workplaceList.get(i).getWORKPLACE_NM();
        }
        ArrayAdapter<String> workplaceArrayAdpater = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, workplaceLisArr);
        workplaceSpinner.setAdapter(workplaceArrayAdpater);
        workplaceSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WORKPLACE_CD = workplaceList.get(position).getWORKPLACE_CD();
            }
        });

        String[] apprlineListArr = new String[apprlineList.size()];
        for (int i=0; i<apprlineList.size(); i++) {
            apprlineListArr[i] = apprlineList.get(i).getAPPRLINE_NM();
        }
        ArrayAdapter<String> apprlineArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, apprlineListArr);
        apprlineSpinner.setAdapter(apprlineArrayAdapter);
        apprlineSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a line rebuilds the approver rows and records its index for the submit.
                setApprlineUserList(apprlineList.get(position).getAPPRLINE_DESC());
                apprlineNdx = apprlineList.get(position).getAPPRLINE_NDX();
            }
        });

        String[] taxcdLisArr = new String[taxcdList.size()];
        for (int i=0; i<taxcdList.size(); i++) {
            taxcdLisArr[i] = taxcdList.get(i).getTAX_NM();
        }
        ArrayAdapter<String> taxcdArrayAdpater = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, taxcdLisArr);
        taxCdSpinner.setAdapter(taxcdArrayAdpater);
        // The first tax code is preselected and the VAT row is hidden, whatever that first code
        // is.
        if (taxcdList.size() > 0) {
            taxCdSpinner.setText(taxcdList.get(0).getTAX_NM());
            TAX_CD = taxcdList.get(0).getTAX_CD();
            vatAmountLl.setVisibility(View.GONE);
        }
        taxCdSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Nothing happens if the same code is picked again. When the code changes, "VZ"
                // zeroes the VAT, copies the amount text into the total and hides the VAT row. Any
                // other code resets amount, VAT and total to "0" and shows the row. For example,
                // switching from "VZ" with amount 5,000 to another code clears the 5,000.
                if (TAX_CD != null) {
                    if (!TAX_CD.equals(taxcdList.get(position).getTAX_CD())) {
                        TAX_CD = taxcdList.get(position).getTAX_CD();

                        if (TAX_CD.equals("VZ")) {
                            vatCountEdt.setText("0");
                            totAmtTxt.setText(amtCountEdt.getText().toString());
                            vatAmountLl.setVisibility(View.GONE);
                        } else {
                            totAmtTxt.setText("0");
                            amtCountEdt.setText("0");
                            vatCountEdt.setText("0");
                            vatAmountLl.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The first pick with no stored code goes through the same two branches
                    // without the change check.
                    TAX_CD = taxcdList.get(position).getTAX_CD();

                    if (TAX_CD.equals("VZ")) {
                        vatCountEdt.setText("0");
                        totAmtTxt.setText(amtCountEdt.getText().toString());
                        vatAmountLl.setVisibility(View.GONE);
                    } else {
                        totAmtTxt.setText("0");
                        amtCountEdt.setText("0");
                        vatCountEdt.setText("0");
                        vatAmountLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Picking an account shows the detail panel and rebuilds the item spinner from that
        // account's ITEM_LIST. The GLCODE and GLNAME from an earlier item stay until a new item is
        // picked.
        String[] glaccountListArr = new String[glaccountList.size()];
        for (int i=0; i<glaccountList.size(); i++) {
            glaccountListArr[i] = glaccountList.get(i).getACCOUNT_NM();
        }
        ArrayAdapter<String> glaccountArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, glaccountListArr);
        glaccountSpinner.setAdapter(glaccountArrayAdapter);
        glaccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                glaccountDetailLl.setVisibility(View.VISIBLE);
                setGlaccountItemList(glaccountList.get(position).getITEM_LIST());
            }
        });
    }

    /**
     * Rebuilds the approver rows from the chosen line. For each description entry, the picture
     * URL, grade and name are all read from globals.getUserDataMap using the entry's APPR_ID. The
     * recycler is then resized to the row count.
     */
    private void setApprlineUserList(ArrayList<ApprlineDescData> apprlineDescList) {
        apprlineUserList.clear();
        for (int i=0; i<apprlineDescList.size(); i++) {
            ApprlineUserData apprlineUserData = new ApprlineUserData();
            apprlineUserData.setFileUrl(globals.getUserDataMap().get(apprlineDescList.get(i).getAPPR_ID()).getFile_url());
            apprlineUserData.setGrade(globals.getUserDataMap().get(apprlineDescList.get(i).getAPPR_ID()).getJob_grade());
            apprlineUserData.setUserNm(globals.getUserDataMap().get(apprlineDescList.get(i).getAPPR_ID()).getUserNm());
            apprlineUserList.add(apprlineUserData);
        }

        cardRegistrationDetailApprlineAdapter.notifyDataSetChanged();

        attachRecyclerView(apprlineRecyclerView, apprlineUserList.size());
    }

    /**
     * Fills the item spinner with GLNAME values. Its listener records GLCODE and GLNAME, clears
     * the summary, and reacts to TAX_CMD. "N" hides the tax spinner and fixes TAX_CD to the item's
     * code; any other value shows the tax spinner again, so TAX_CD keeps whatever the tax spinner
     * last set.
     */
    private void setGlaccountItemList(final ArrayList<GlaccountItemListData> glaccountItemList) {
        String[] glaccountListArr = new String[glaccountItemList.size()];
        for (int i=0; i<glaccountItemList.size(); i++) {
            glaccountListArr[i] = glaccountItemList.get(i).getGLNAME();
        }
        ArrayAdapter<String> glaccountArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, glaccountListArr);
        glaccountItemSpinner.setAdapter(glaccountArrayAdapter);

        glaccountItemSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GLCODE = glaccountItemList.get(position).getGLCODE();
                GLNAME = glaccountItemList.get(position).getGLNAME();

                summaryEdt.setText("");

                if (glaccountItemList.get(position).getTAX_CMD().equals("N")) { // 고정세액
                    taxCdSpinner.setVisibility(View.GONE);
                    fixedTaxTxt.setVisibility(View.VISIBLE);

                    if (glaccountItemList.get(position).getTAX_CD().equals("VB")) { // 불공제
                        fixedTaxTxt.setText("불공제");
                        // AMT_AMOUNT and VAT_AMOUNT are only assigned in generalBillSubmit, so
                        // these fields get the values from the last submit attempt. After
                        // submitCompleteRefresh they are null.
                        amtCountEdt.setText(AMT_AMOUNT);
                        vatCountEdt.setText(VAT_AMOUNT);
                        vatAmountLl.setVisibility(View.VISIBLE);
                        TAX_CD = glaccountItemList.get(position).getTAX_CD();
                    } else if (glaccountItemList.get(position).getTAX_CD().equals("VZ")) { // 부과세무관
                        fixedTaxTxt.setText("부과세무관");
                        // For "VZ", the whole current total moves into the amount field and the
                        // VAT becomes 0, keeping the total equal to amount plus VAT for the submit
                        // check.
                        amtCountEdt.setText(totAmtTxt.getText().toString());
                        vatCountEdt.setText("0");
                        vatAmountLl.setVisibility(View.GONE);
                        TAX_CD = glaccountItemList.get(position).getTAX_CD();
                    } else if (glaccountItemList.get(position).getTAX_CD().equals("VA")) { // 과세
                        fixedTaxTxt.setText("과세");
                        amtCountEdt.setText(AMT_AMOUNT);
                        vatCountEdt.setText(VAT_AMOUNT);
                        vatAmountLl.setVisibility(View.VISIBLE);
                        TAX_CD = glaccountItemList.get(position).getTAX_CD();
                    }
                } else {
                    fixedTaxTxt.setVisibility(View.GONE);
                    taxCdSpinner.setVisibility(View.VISIBLE);
                }

                // An empty TAX_CMT clears the hint, so an earlier item's hint does not linger.
                if (glaccountItemList.get(position).getTAX_CMT().length() > 0) {
                    summaryEdt.setHint(glaccountItemList.get(position).getTAX_CMT());
                } else {
                    summaryEdt.setHint("");
                }
            }
        });
        // The item spinner is only made visible once it has an adapter from the chosen account.
        glaccountItemSpinner.setVisibility(View.VISIBLE);
    }

    private void vendorPopupView () {
        dimdView.setVisibility(View.VISIBLE);
        vendorSearchRl.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a vendor search for the company. The caller fills exactly one of NAME and LIFNR with
     * the typed word and passes "" for the other. On success, the popup list is replaced and
     * re-bound; on any outcome, the progress dialog is dismissed.
     */
    private void getVendorSearchRequest(String NAME, String LIFNR) {
        getLoadingCircleDialog(getResources().getString(R.string.general_vendor_search_loading_txt));

        RetrofitSingleton.getInstance().getRestJSON().getEditVendorList(pu.getCompanyId(), NAME, LIFNR).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response == null) {
                    return;
                }
                if (response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject rootObject = new JSONObject(response.body().toString());

                        if (rootObject.getString("RES_CD").equals("0000")) {

                            // Clearing before parsing makes each search replace the previous
                            // results instead of adding to them.
                            popupVendorList.clear();

                            // 거래처 정보
                            if (!rootObject.isNull("VENDOR_LIST")) {
                                JSONArray vendorListArray = new JSONArray(rootObject.getString("VENDOR_LIST"));

                                for (int i=0; i<vendorListArray.length(); i++) {
                                    setPopupVendoristData(vendorListArray.getJSONObject(i));
                                }
                            }

                            // Re-binding happens even with zero results, so the popup then shows
                            // an empty list.
                            setPopupVendorData();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                        } else {
                            Toast.makeText(context, rootObject.getString("RES_MSG") + "", Toast.LENGTH_SHORT).show();
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    } finally {
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        // The keyboard is hidden after the search is handled, success or JSON
                        // error, so the results are not covered.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        assert imm != null;
                        imm.hideSoftInputFromWindow(vendorSearchEdt.getWindowToken(), 0);
                    }
                }
            }

            // On a transport failure, only the dialog is dismissed; the previous results stay on
            // screen and no toast is shown.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });

    }

    /**
     * Same key mapping as setGeneralVendoristData, but it appends to popupVendorList, so the
     * form's own vendor spinner list is left unchanged.
     */
    public void setPopupVendoristData(JSONObject jsonObject) {

        try {
            VendorListData vendorListData = new VendorListData();

            vendorListData.setLifnr(jsonObject.isNull("lifnr") ? "" : jsonObject.getString("lifnr"));
            vendorListData.setName(jsonObject.isNull("name") ? "" : jsonObject.getString("name"));
            vendorListData.setEmpfb(jsonObject.isNull("empfb") ? "" : jsonObject.getString("empfb"));
            vendorListData.setEmpfbnm(jsonObject.isNull("empfbnm") ? "" : jsonObject.getString("empfbnm"));
            vendorListData.setBvtyp(jsonObject.isNull("bvtyp") ? "" : jsonObject.getString("bvtyp"));
            vendorListData.setBanks(jsonObject.isNull("banks") ? "" : jsonObject.getString("banks"));
            vendorListData.setBankl(jsonObject.isNull("bankl") ? "" : jsonObject.getString("bankl"));
            vendorListData.setBanka(jsonObject.isNull("banka") ? "" : jsonObject.getString("banka"));
            vendorListData.setBankn(jsonObject.isNull("bankn") ? "" : jsonObject.getString("bankn"));
            vendorListData.setKoinh(jsonObject.isNull("koinh") ? "" : jsonObject.getString("koinh"));
            vendorListData.setBkref(jsonObject.isNull("bkref") ? "" : jsonObject.getString("bkref"));
            vendorListData.setNetdt(jsonObject.isNull("netdt") ? "" : jsonObject.getString("netdt"));
            vendorListData.setZterm(jsonObject.isNull("zterm") ? "" : jsonObject.getString("zterm"));
            vendorListData.setText1(jsonObject.isNull("text1") ? "" : jsonObject.getString("text1"));

            popupVendorList.add(vendorListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a fresh adapter for the current results and swaps the tap listener. A tap copies
     * every field of that vendor into the form fields, shows its name, closes the popup and resets
     * it.
     */
    private void setPopupVendorData () {
        generalSubmitVendorSearchPopupAdapter = new GeneralSubmitVendorSearchPopupAdapter(context, popupVendorList);
        vendorSearchRecyclerView.setAdapter(generalSubmitVendorSearchPopupAdapter);

        vendorSearchRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        if (vendorItemClickListener != null) {
            vendorSearchRecyclerView.removeOnItemTouchListener(vendorItemClickListener);
        }
        vendorItemClickListener = new RecyclerViewOnItemClickListener(context, vendorSearchRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // All fields are read before refreshVendorSearchPopup clears popupVendorList,
                // because the position is no longer valid after the clear.
                LIFNR = popupVendorList.get(position).getLifnr();
                LIFNRNM = popupVendorList.get(position).getName();
                EMPFB = popupVendorList.get(position).getEmpfb();
                EMPFBNM = popupVendorList.get(position).getEmpfbnm();
                BVTYP = popupVendorList.get(position).getBvtyp();
                BANKS = popupVendorList.get(position).getBanks();
                BANKL = popupVendorList.get(position).getBankl();
                BANKA = popupVendorList.get(position).getBanka();
                BANKN = popupVendorList.get(position).getBankn();
                KOINH = popupVendorList.get(position).getKoinh();
                BKREF = popupVendorList.get(position).getBkref();
                NETDT = popupVendorList.get(position).getNetdt();
                ZTERM = popupVendorList.get(position).getZterm();
                TEXT1 = popupVendorList.get(position).getText1();

                vendorTxt.setText(popupVendorList.get(position).getName());
                dimdView.setVisibility(View.GONE);
                vendorSearchRl.setVisibility(View.GONE);
                refreshVendorSearchPopup();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        vendorSearchRecyclerView.addOnItemTouchListener(vendorItemClickListener);
    }

    /**
     * Resets the popup to its starting state. The condition text is restored, both mode flags
     * become null so a mode must be chosen again, and the results and search word are cleared. The
     * keyboard is hidden.
     */
    private void refreshVendorSearchPopup() {
        vendorSearchSpinner.setText(getResources().getString(R.string.general_vendor_search_condition_txt));
        I_LIFNR = I_NAME = null;
        popupVendorList.clear();
        vendorSearchEdt.setText("");
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(vendorSearchEdt.getWindowToken(),0);
        if (generalSubmitVendorSearchPopupAdapter != null) {
            generalSubmitVendorSearchPopupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first problem with a toast. The order
     * is: amount, workplace, vendor, tax code, account item, summary, approval line, total
     * consistency, then attachment. Only after all checks pass are the request parts built and
     * posted.
     */
    private void generalBillSubmit() {
        BOOK_DT = bookDtTxt.getText().toString().trim();
        EVIDENCE_DT = evidenceDtTxt.getText().toString().trim();
        // Thousands separators are removed before the values are parsed and sent. For example,
        // "11,000" becomes "11000".
        TOT_AMOUNT = totAmtTxt.getText().toString().replace(",", "").trim();
        AMT_AMOUNT = amtCountEdt.getText().toString().replace(",", "").trim();

        // An empty VAT field counts as "0", so a hidden VAT row does not break the total check.
        if (vatCountEdt.getText().toString().length() <= 0) {
            VAT_AMOUNT = "0";
        } else {
            VAT_AMOUNT = vatCountEdt.getText().toString().replace(",", "").trim();
        }

        if (AMT_AMOUNT.equals("") || AMT_AMOUNT.equals("0")) {
            Toast.makeText(context, getResources().getString(R.string.general_submit_amt_amount_validation_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (WORKPLACE_CD == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_workplace_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        // Every vendor field must be non-null. ZTERM and TEXT1 are sent but not checked here.
        if (LIFNR == null || LIFNRNM == null || EMPFB == null || EMPFBNM == null || BVTYP == null || BANKS == null || BANKL == null || BANKA == null || BANKN == null || KOINH == null || BKREF == null || NETDT == null) {
            Toast.makeText(context, getResources().getString(R.string.general_submit_vendor_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TAX_CD == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_taxce_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (GLCODE == null || GLNAME == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_glaccount_spinner_value_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (summaryEdt.getText().toString().length() <= 0) {
            Toast.makeText(context, getResources().getString(R.string.cardbill_submit_validation_no_summary_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (apprlineNdx == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_apprline_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        // The total must equal amount plus VAT exactly. For example, 11000 = 10000 + 1000 passes,
        // while a total of 11000 with amount 10000 and VAT 0 is rejected.
        long totAmount = Long.parseLong(TOT_AMOUNT);
        long amtAmount = Long.parseLong(AMT_AMOUNT);
        long vatAmount = Long.parseLong(VAT_AMOUNT);

        if (totAmount != (amtAmount + vatAmount)) {
            Toast.makeText(context, getResources().getString(R.string.cardbill_submit_validation_tot_not_correct_txt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (attachFileList.size() <= 0) {
            Toast.makeText(context, getResources().getString(R.string.general_submit_must_attach_file_validation_str), Toast.LENGTH_SHORT).show();
            return;
        }

        // From here on, every value is written into requestBodyMap as a text/plain part. Writing a
        // key again replaces its earlier part.
        setRequestBody("userId", pu.getUserId());
        setRequestBody("companyId", pu.getCompanyId());
        setRequestBody("CURRENCY_UNIT", "KRW");
        setRequestBody("BOOK_DT", BOOK_DT);
        setRequestBody("EVIDENCE_DT", EVIDENCE_DT);
        setRequestBody("TOT_AMOUNT", TOT_AMOUNT);
        setRequestBody("AMT_AMOUNT", AMT_AMOUNT);
        setRequestBody("VAT_AMOUNT", VAT_AMOUNT);

        setRequestBody("WORKPLACE_CD", WORKPLACE_CD);
        setRequestBody("LIFNR", LIFNR);
        setRequestBody("LIFNRNM", LIFNRNM);
        setRequestBody("EMPFB", EMPFB);
        setRequestBody("EMPFBNM", EMPFBNM);
        setRequestBody("BVTYP", BVTYP);
        setRequestBody("BANKS", BANKS);
        setRequestBody("BANKL", BANKL);
        setRequestBody("BANKA", BANKA);
        setRequestBody("BANKN", BANKN);
        setRequestBody("KOINH", KOINH);
        setRequestBody("BKREF", BKREF);
        setRequestBody("NETDT", NETDT);
        setRequestBody("ZTERM", ZTERM);
        setRequestBody("TEXT1", TEXT1);

        if (addUser.size() > 0) {
            // ArrayList.toString gives "[a, b]", and removing the spaces sends "[a,b]".
            setRequestBody("ADD_PRSN", addUser.toString().trim().replace(" ", ""));
            String addUserNm = "";
            // The names are joined with commas, and the count is added after the last one. For
            // example, users named A and B give "A,B (2" followed by common_user_count_str and
            // ")".
            for (int i=0; i<addUser.size(); i++) {
                addUserNm += globals.getUserDataMap().get(addUser.get(i)).getUserNm();

                if (i == addUser.size() -1) {
                    addUserNm += (" (" + addUser.size() + getResources().getString(R.string.common_user_count_str) + ")");
                } else {
                    addUserNm += ",";
                }
            }
            setRequestBody("ADD_PRSN_NM", addUserNm);
        } else {
            setRequestBody("ADD_PRSN", "");
            setRequestBody("ADD_PRSN_NM", "");
        }

        setRequestBody("KOSTL", KOSTL);
        setRequestBody("ACCGUBUN", ACCGUBUN);
        setRequestBody("TAX_CD", TAX_CD);
        setRequestBody("GLCODE", GLCODE);
        setRequestBody("GLNAME", GLNAME);
        setRequestBody("SUMMARY", summaryEdt.getText().toString().trim());
        setRequestBody("APPR_MEMO", memoEdt.getText().toString().trim());

        setRequestBody("SEQ", "1");
        setRequestBody("apprlineNdx", apprlineNdx);

        // The attachment check above has already passed at this point, so this always sends "Y".
        if (attachFileList.size() > 0) {
            setRequestBody("attachExistYn", "Y");
        } else {
            setRequestBody("attachExistYn", "N");
        }

        setRequestBody("MODULE", "8");
        setRequestBody("fileCnt", attachFileList.size() + "");

        // One file part per attachment; with the crop flow this is a single part.
        for (int i=0; i<attachFileList.size(); i++) {
            setMultipartBody(attachFileList.get(i));
        }

        setRequestBody("division", globals.DIVISION);

        getLoadingCircleDialog(getResources().getString(R.string.card_bill_write_submit_loading_txt));

        // requestBodyMap and multipartFileList are both sent as parts of one multipart call.
        RetrofitSingleton.getInstance().getRestJSON().doGeneralbillSubmit(requestBodyMap, multipartFileList).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response == null) {
                    return;
                }
                // On a failure, both part collections are cleared, so the next attempt rebuilds
                // them from the form instead of reusing stale parts.
                if (response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    multipartFileList.clear();
                    requestBodyMap.clear();
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject rootObject = new JSONObject(response.body().toString());

                        if (rootObject.getString("RES_CD").equals("0000")) {

                            Toast.makeText(context, getResources().getString(R.string.general_submit_success_txt), Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                            // Before the reset and reload, both recyclers are collapsed. The
                            // reload runs without checking IS_WRITING.
                            attachRecyclerView(addUserRecyclerView, 0);
                            attachRecyclerView(apprlineRecyclerView, 0);

                            submitCompleteRefresh();

                            getGeneralBillRequest();

                        } else {
                            Toast.makeText(context, rootObject.getString("RES_MSG") + "", Toast.LENGTH_SHORT).show();
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                            if (multipartFileList.size() > 0) {
                                multipartFileList.clear();
                            }

                            if (requestBodyMap.size() > 0) {
                                requestBodyMap.clear();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }

                        if (multipartFileList.size() > 0) {
                            multipartFileList.clear();
                        }

                        if (requestBodyMap.size() > 0) {
                            requestBodyMap.clear();
                        }

                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) {
                    mProgress.dismiss();
                }

                if (multipartFileList.size() > 0) {
                    multipartFileList.clear();
                }

                if (requestBodyMap.size() > 0) {
                    requestBodyMap.clear();
                }
            }
        });

    }

    /**
     * Puts the form back to its empty state. It clears the spinner texts, all data lists, the
     * attachment, and the request parts. It sets both dates to today, resets the amounts, and sets
     * most selection fields back to null. Running it before getGeneralBillRequest is what stops
     * the append-only parsers from doubling every spinner.
     */
    private void submitCompleteRefresh() {
        vendorListSpinner.setText("");
        workplaceSpinner.setText("");
        taxCdSpinner.setText("");
        glaccountSpinner.setText("");
        glaccountItemSpinner.setText("");
        apprlineSpinner.setText("");

        glaccountDetailLl.setVisibility(View.GONE);
        apprlineUserList.clear();
        addUser.clear();
        workplaceList.clear();
        taxcdList.clear();
        glaccountList.clear();
        vendorList.clear();
        apprlineList.clear();

        cardRegistrationDetailApprlineAdapter.notifyDataSetChanged();
        cardRegistrationDetailAddUserAdapter.notifyDataSetChanged();

        attachRecyclerView(apprlineRecyclerView, 0);
        attachRecyclerView(addUserRecyclerView, 0);

        attachImageView.setImageResource(0);
        removeAttachImg.setVisibility(View.GONE);
        attachFileList.clear();

        multipartFileList.clear();
        requestBodyMap.clear();

        DecimalFormat df = new DecimalFormat("00");

        Calendar calendar = Calendar.getInstance();

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Same zero-based month handling as setAllData. For example, month index 11 and day 3 give
        // "year-12-03".
        String date = year + "-" + df.format(month+1) + "-" + df.format(day);

        bookDtTxt.setText(date);
        evidenceDtTxt.setText(date);

        BOOK_DT = date;
        EVIDENCE_DT = date;

        vendorTxt.setText("");

        totAmtTxt.setText("0");
        // The amount fields are left empty and only the total shows "0". An empty VAT field later
        // counts as "0" in generalBillSubmit.
        amtCountEdt.setText("");
        vatCountEdt.setText("");
        vatCountEdt.setVisibility(View.VISIBLE);

        TOT_AMOUNT = AMT_AMOUNT = VAT_AMOUNT =WORKPLACE_CD = LIFNR = LIFNRNM = EMPFB = EMPFBNM = BVTYP = BANKS = BANKL = BANKA = BANKN = KOINH = BKREF = NETDT = KOSTL = null;

        ACCGUBUN = TAX_CD = GLCODE = GLNAME = null;

        summaryEdt.setText("");
        memoEdt.setText("");

        apprlineNdx = null;
    }

    @Override
    public void onClick(View v) {
        // The current selection is passed in so the picker can start from it. IS_DEPT_CHOICE is
        // set right after launching, before onPause runs, so onPause keeps the loaded form.
        if (v == userSearchBtn) {
            Intent intent = new Intent(context, DeptChoiceActivity.class);
            intent.putStringArrayListExtra("userList", addUser);
            startActivityForResult(intent, 1004);
            IS_DEPT_CHOICE = true;
        }

        else if (v == cardWriteSubmitLl) {
            generalBillSubmit();
        }

        else if (v == attachImageView) {

            // Only the camera permission is checked. When it is missing, the camera and storage
            // permissions are both requested, and the photo-source dialog opens from
            // permissionlistener once they are granted. Before Android M, permissions are granted
            // at install time, so the dialog opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (permissionResult == PackageManager.PERMISSION_DENIED) {
                    new TedPermission(context)
                            .setPermissionListener(permissionlistener)
                            .setRationaleMessage(getResources().getString(R.string.description_permission_camera_str))
                            .setDeniedMessage(getResources().getString(R.string.setting_permission_str))
                            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .check();
                } else {
                    dimdView.setVisibility(View.VISIBLE);
                    photoDialogRl.setVisibility(View.VISIBLE);
                }
            } else {
                dimdView.setVisibility(View.VISIBLE);
                photoDialogRl.setVisibility(View.VISIBLE);
            }
        }

        else if (v == photoCameraBtn) { // 카메라 선택

            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);

            callCamera();
        }

        else if (v == photoGalleryBtn) { // 앨범 선택

            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);

            callGallery();
        }

        else if (v == photoCancelBtn) { // 취소 선택

            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);
        }

        else if (v == generalBookDtCalendarRl) { // 부의내역 일자 선택
            // The picker opens on the last book date chosen, or today after a load.
            CALENDAR_TYPE = false;
            new DatePickerDialog(context, dateSetListener, bYear, bMonth, bDay).show();
        }

        else if (v == generalEvidenceCalendarRl) { // 증빙내역 일자 선택
            CALENDAR_TYPE = true;
            new DatePickerDialog(context, dateSetListener, eYear, eMonth, eDay).show();
        }

        else if (v == removeAttachImg) { // 첨부 이미지 제거
            // Clearing attachFileList makes the next submit stop at the attachment check until a
            // new photo is cropped.
            removeAttachImg.setVisibility(View.GONE);
            attachImageView.setImageResource(0);
            attachFileList.clear();
            multipartFileList.clear();
        }

        else if (v == vendorSearchBtn) { // 거래처 검색 선택
            vendorPopupView();
        }

        else if (v == closeVendorPopupImg) { // 거래처 검색 팝업창 닫기
            dimdView.setVisibility(View.GONE);
            vendorSearchRl.setVisibility(View.GONE);
            refreshVendorSearchPopup();
        }

        else if (v == vendorPopupSearchBtn) { // 거래처 검색

            // The search mode must be chosen first, because both flags are null on first use and
            // after every popup reset.
            if (I_NAME == null || I_LIFNR == null) {
                Toast.makeText(context, getResources().getString(R.string.general_vendor_search_validation_no_condition), Toast.LENGTH_SHORT).show();
                return;
            }

            if (vendorSearchEdt.getText().toString().trim().length() <= 0) {
                Toast.makeText(context, getResources().getString(R.string.general_vendor_search_validaiton_no_word), Toast.LENGTH_SHORT).show();
                return;
            }

            // A name search sends the word as NAME with an empty LIFNR; the code search does the
            // reverse.
            if (I_NAME.equals("Y")) {
                getVendorSearchRequest(vendorSearchEdt.getText().toString().trim(), "");
            } else {
                getVendorSearchRequest("", vendorSearchEdt.getText().toString().trim());
            }
        }
    }

    /**
     * The output URI from PhotoUtil is stored in mPhotoUri before launching, so result 1001 can
     * crop the file the camera wrote.
     */
    private void callCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoUri = PhotoUtil.createSaveCropFile(context);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(intent, 1001);
    }

    private void callGallery() {
        // The result returns as request 1002 with the picked image's URI in the intent data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, 1002);
    }

    // 멀티파트 파일 업로드하기 위한 변수 설정 requestBodyMap
    private void setRequestBody (String key, String value) {
        // Wraps each form value as a text/plain part under its field name in requestBodyMap.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), value);
        requestBodyMap.put(key, requestBody);
    }

    // 멀티파트 파일 업로드중. requestBodyMap. 을 제외한 오직 파일만 변수로 설정
    private void setMultipartBody(File attachFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), attachFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileList", attachFile.getName(), requestBody);
        multipartFileList.add(body);
    }

    // Permission Listener
    private PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            dimdView.setVisibility(View.VISIBLE);
            photoDialogRl.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(context, getResources().getString(R.string.permission_camera_dinied_str), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Resets both flags and empties the lists. Unlike submitCompleteRefresh, it leaves
     * apprlineList, the views and the request parts untouched.
     */
    private void dataClear() {
        IS_WRITING = false;
        IS_DEPT_CHOICE = false;
        apprlineUserList.clear();
        addUser.clear();
        workplaceList.clear();
        taxcdList.clear();
        glaccountList.clear();
        vendorList.clear();
    }

    private void getLoadingCircleDialog(String msg) {
        // A new dialog is built on every call and stored in mProgress, so dismissing mProgress
        // affects only the most recent one. It cannot be cancelled, so the user waits until a
        // callback dismisses it.
        mProgress = new ProgressDialog(context);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            DecimalFormat df = new DecimalFormat("00");

            // CALENDAR_TYPE, set by the click that opened the picker, selects the field. The month
            // is zero-based, so month 0 and day 5 are written as "year-01-05". The stored year,
            // month and day reopen the next picker on that date. generalBillSubmit reads the dates
            // back from the text views.
            if (CALENDAR_TYPE) {
                evidenceDtTxt.setText((year) + "-" + df.format((month + 1)) + "-" + df.format(dayOfMonth));
                eYear = year;
                eMonth = month;
                eDay = dayOfMonth;
                return;
            }
            bookDtTxt.setText((year) + "-" + df.format((month + 1)) + "-" + df.format(dayOfMonth));
            bYear = year;
            bMonth = month;
            bDay = dayOfMonth;
        }
    };

    /**
     * A pull-to-refresh always resets and reloads, even when IS_WRITING is true, so any unsent
     * input is discarded.
     */
    @Override
    public void onRefresh() {
        submitCompleteRefresh();
        getGeneralBillRequest();
    }
}
