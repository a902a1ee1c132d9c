/*
 * Shows one card transaction fetched from the server and lets the user turn it into an expense
 * claim or mark it as excluded. When every expected intent extra is present, onCreate and init
 * bind the views and request the detail. The response fills many String fields and four lists
 * (approval lines, workplaces, tax codes, accounts); setAllData then builds the spinners from
 * those lists, and the spinner listeners write the user's picks back into the same fields.
 * writeBillSubmit reads those fields and the amount inputs, checks them, and posts everything as a
 * multipart request; writeBillException posts only the card identifiers. A photo attachment goes
 * from the camera or gallery through the system crop activity to onActivityResult, which keeps a
 * single cropped file for upload.
 */
package com.dalnorex.gstexpense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.adapter.CardRegistrationDetailAddUserAdapter;
import com.dalnorex.gstexpense.adapter.CardRegistrationDetailApprlineAdapter;
import com.dalnorex.gstexpense.data.ApprlineDescData;
import com.dalnorex.gstexpense.data.ApprlineListData;
import com.dalnorex.gstexpense.data.ApprlineUserData;
import com.dalnorex.gstexpense.data.GlaccountItemListData;
import com.dalnorex.gstexpense.data.GlaccountListData;
import com.dalnorex.gstexpense.data.TaxcdListData;
import com.dalnorex.gstexpense.data.WorkplaceListData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.NumberTextCardVatWatcherForThousand;
import com.dalnorex.gstexpense.util.NumberTextWatcherForThousand;
import com.dalnorex.gstexpense.util.PhotoUtil;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.File;
import java.io.IOException;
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
 * Every clickable view in the layout routes to the single onClick below, which dispatches on the
 * view id.
 */
public class CardRegistrationDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "CardRegistrationDetailActivity";

    private Context context;
    private Globals globals;
    private PreferenceUtil preferenceUtil;
    /**
     * Text form fields for the submit request, keyed by parameter name; filled by setRequestBody
     * and emptied after a rejected or unparsable submit response.
     */
    private Map<String, RequestBody> requestBodyMap;
    /**
     * File parts for the submit request; rebuilt from attachFileList on each submit and cleared
     * when the attachment is removed.
     */
    private List<MultipartBody.Part> multipartFileList;
    /**
     * The dialog from the most recent getLoadingCircleDialog call; each call replaces this
     * reference, and every network callback dismisses whatever it points to.
     */
    private ProgressDialog mProgress;

    private RelativeLayout backRl;
    private TextView fixedTaxTxt;   //고정 세율
    private ImageView removeAttachImg;
    private TextView bookDtTxt;
    private TextView totAmtTxt;
    private EditText amtCountEdt;
    /**
     * Supply amount plus service charge as formatted by setAllData; written back into the amount
     * field whenever a non-VZ tax code is chosen.
     */
    private String mAmtCount = "0";
    private EditText vatCountEdt;
    private TextView vendorTxt;
    private TextView accGubunTxt;
    private TextView costcenterTxt;
    private EditText summaryEdt;
    private EditText memoEdt;
    private ImageView calendarSetImg;
    private ImageView closeAttachPopupImg;
    private Button photoCancelBtn;
    private View dimdView;
    private RelativeLayout photoDialogRl;
    private Button photoCameraBtn;
    private Button photoGalleryBtn;
    private View attachPopupBgView;
    private LinearLayout popupAttachWebViewLl;
    private ImageView attachImageView;
    private WebView viewReceiptWebView;
    private ImageView cardReceiptImg;
    private TextView detailAuthNameTxt;

    private LinearLayout cardWriteSubmitLl;
    private LinearLayout cardWriteExceptionLl;

    /**
     * Shared by the camera, gallery and crop steps: it holds the camera output or picked image
     * first, and cropProcess then overwrites it with the Uri of the crop output file.
     */
    private Uri mPhotoUri;
    /**
     * File the crop activity writes into; read back when the CALL_CROP result arrives.
     */
    private File mCropFile;

    private LinearLayout vatAmountLl;

    private CardRegistrationDetailApprlineAdapter cardRegistrationDetailApprlineAdapter;
    private ArrayList<ApprlineUserData> apprlineUserList;
    private RecyclerView apprlineRecyclerView;
    //참조자
    private RecyclerView addUserRecyclerView;
    /**
     * User ids returned by DeptChoiceActivity; the adapter shows this same list, and the ids are
     * keys into the globals user map when names are built for submit.
     */
    private ArrayList<String> addUser; //참조자 리스트
    private Button userSearchBtn;  //참조자 추가 버튼
    private CardRegistrationDetailAddUserAdapter cardRegistrationDetailAddUserAdapter;

    //첨부 파일
    private ArrayList<File> attachFileList;

    private BetterSpinner workplaceSpinner;
    private BetterSpinner apprlineSpinner;
    private BetterSpinner glaccountSpinner;
    private BetterSpinner glaccountItemSpinner;
    private BetterSpinner taxCdSpinner;

    /**
     * Cost-center name from the detail response, shown in costcenterTxt.
     */
    private String KTEXT = null;


    //결재선
    private ArrayList<ApprlineListData> apprlineList = new ArrayList<>();

    //회계구분
    private String COMCD_NM = null;

    //근무지
    private ArrayList<WorkplaceListData> workplaceList = new ArrayList<>();

    //세금코드
    private ArrayList<TaxcdListData> taxcdList = new ArrayList<>();

    //계정과목
    private ArrayList<GlaccountListData> glaccountList = new ArrayList<>();

    //상세조회 contentsData
    private String AQUI_DATE = null;                  //매입일자
    /**
     * The value "1" makes setAllData show BOOK_DT; any other value shows AQUI_DATE.
     */
    private String ABROAD_USE = null;                 //해외사용여부
    private String CARD_APPRDT = null;
    /**
     * Filled from the response's AUTH_DATE key, not from a BOOK_DT key.
     */
    private String BOOK_DT = null;                    //기표일자
    private String AUTH_TIME = null;                  //승인시간
    private String AMT_AMOUNT = null;                 //공급가액
    private String VAT_AMOUNT = null;                 //부가세
    private String TOT_AMOUNT = null;                 //사용금액합계
    private String SER_AMOUNT = null;                 //봉사료
    private String CARD_NO = null;                    //카드번호
    private String CARD_APPRNO = null;                //승인번호
    private String CORPORATION_NO = null;             //가맹점사업자번호
    private String CARD_NDX = null;                   //카드내역uk
    private String WORKPLACE_CD = null;               //사업장코드
    private String LIFNR = null;                      //거래처코드
    private String LIFNRNM = null;                    //거래처명
    private String EMPFB = null;                      //채권회계처리코드
    private String EMPFBNM = null;                    //채권회계처리명
    private String BVTYP = null;                      //파트너은행유형
    private String BANKS = null;                      //국가
    private String BANKL = null;                      //은행키
    private String BANKA = null;                      //은행명
    private String BANKN = null;                      //계좌번호
    private String KOINH = null;                      //예금주
    private String BKREF = null;                      //참조세부사항
    private String NETDT = null;                      //만기일자
    private String ADD_PRSN = null;                   //참조결재자
    private String ADD_PRSN_NM = null;                //참조결재자명
    private String KOSTL = null;                      //코스트센터코드
    private String ACCGUBUN = null;                   //회계구분코드
    private String TAX_CD = null;                     //세금코드
    private String GLCODE = null;                     //계정과목코드
    private String GLNAME = null;                     //계정과목명
    private String SUMMARY = null;                    //요약
    /**
     * Stays null until an approval line is picked, and writeBillSubmit refuses to send while it is
     * null.
     */
    private String apprlineNdx = null;
    private String attachExistYn = null;
    private String MODULE = null;

    private String MERC_NAME = null;                  //가맹점명
    /**
     * The tax code that came with the card data; setAllData uses it to preselect the tax spinner.
     */
    private String CARD_TAX_CD = null;                //카드상 세액코드

    private String ZTERM = null;                      //결제조건
    private String TEXT1 = null;                      //텍스트 내용

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery, crop and user-picker
     * results apart.
     */
    private static final int CALL_CAMERA = 1001;
    private static final int CALL_GALLERY = 1002;
    private static final int CALL_CROP = 1003;
    private static final int DEPT_CHOICE = 1004;

    /**
     * Binds views and listeners and builds the two list adapters, then starts the detail request
     * only if all six intent extras are non-null; if any is missing, the screen stays unfilled.
     */
    private void init() {
        preferenceUtil = PreferenceUtil.getInstance(context);
        requestBodyMap = new HashMap<>();
        multipartFileList = new ArrayList<>();
        attachFileList = new ArrayList<>();

        backRl = findViewById(R.id.backRl);
        backRl.setOnClickListener(this);

        fixedTaxTxt = findViewById(R.id.fixedTaxTxt);

        removeAttachImg = findViewById(R.id.removeAttachImg);
        removeAttachImg.setOnClickListener(this);

        bookDtTxt = findViewById(R.id.bookDtTxt);
        totAmtTxt = findViewById(R.id.totAmtTxt);
        amtCountEdt = findViewById(R.id.amtCountEdt);
        vatCountEdt = findViewById(R.id.vatCountEdt);

        vendorTxt = findViewById(R.id.vendorTxt);
        accGubunTxt = findViewById(R.id.accGubunTxt);
        costcenterTxt = findViewById(R.id.costcenterTxt);

        summaryEdt = findViewById(R.id.summaryEdt);
        memoEdt = findViewById(R.id.memoEdt);

        calendarSetImg = findViewById(R.id.calendarSetImg);
        calendarSetImg.setOnClickListener(this);

        photoCancelBtn = findViewById(R.id.photoCancelBtn);
        photoCancelBtn.setOnClickListener(this);

        // Each watcher is given the other amount field and the total text, so an edit to either
        // field can update the total.
        amtCountEdt.addTextChangedListener(new NumberTextWatcherForThousand(amtCountEdt, vatCountEdt, totAmtTxt));   //입력 값을 세자리마다 , 를 붙여서 보여주고 총금액부분에서 더계산
        vatCountEdt.addTextChangedListener(new NumberTextCardVatWatcherForThousand(vatCountEdt, amtCountEdt, totAmtTxt));

        dimdView = findViewById(R.id.dimdView);
        photoDialogRl = findViewById(R.id.photoDialogRl);

        photoCameraBtn = findViewById(R.id.photoCameraBtn);
        photoCameraBtn.setOnClickListener(this);

        photoGalleryBtn = findViewById(R.id.photoGalleryBtn);
        photoGalleryBtn.setOnClickListener(this);

        addUser = new ArrayList<>();

        attachImageView = findViewById(R.id.attachImageView);
        attachImageView.setOnClickListener(this);

        apprlineUserList = new ArrayList<>();

        cardWriteSubmitLl = findViewById(R.id.cardWriteSubmitLl);
        cardWriteSubmitLl.setOnClickListener(this);

        cardWriteExceptionLl = findViewById(R.id.cardWriteExceptionLl);
        cardWriteExceptionLl.setOnClickListener(this);

        userSearchBtn = findViewById(R.id.userSearchBtn);
        userSearchBtn.setOnClickListener(this);

        workplaceSpinner = findViewById(R.id.workplaceSpinner);
        glaccountSpinner = findViewById(R.id.glaccountSpinner);
        glaccountItemSpinner = findViewById(R.id.glaccountItemSpinner);
        apprlineSpinner = findViewById(R.id.apprlineSpinner);
        taxCdSpinner = findViewById(R.id.taxCdSpinner);

        apprlineRecyclerView = findViewById(R.id.apprlineRecyclerView);
        addUserRecyclerView = findViewById(R.id.addUserRecyclerView);

        // The adapters keep references to apprlineUserList and addUser, so later code empties and
        // refills those lists in place and calls notifyDataSetChanged instead of assigning new
        // lists.
        cardRegistrationDetailApprlineAdapter = new CardRegistrationDetailApprlineAdapter(context, apprlineUserList);
        cardRegistrationDetailAddUserAdapter = new CardRegistrationDetailAddUserAdapter(context, addUser);

        apprlineRecyclerView.setAdapter(cardRegistrationDetailApprlineAdapter);
        apprlineRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        apprlineRecyclerView.setItemAnimator(new DefaultItemAnimator());

        addUserRecyclerView.setAdapter(cardRegistrationDetailAddUserAdapter);
        addUserRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        addUserRecyclerView.setItemAnimator(new DefaultItemAnimator());

        viewReceiptWebView = findViewById(R.id.viewReceiptWebView);
        viewReceiptWebView.getSettings().setJavaScriptEnabled(true);
        viewReceiptWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        viewReceiptWebView.getSettings().setUseWideViewPort(true);
        viewReceiptWebView.getSettings().setLoadWithOverviewMode(true);
        viewReceiptWebView.getSettings().setBuiltInZoomControls(true);
        viewReceiptWebView.getSettings().setSupportZoom(true);
        viewReceiptWebView.getSettings().setDisplayZoomControls(false);
        // Opens the receipt page at 300 percent, with pinch zoom enabled and the on-screen zoom
        // buttons hidden.
        viewReceiptWebView.setInitialScale(300);

        cardReceiptImg = findViewById(R.id.cardReceiptImg);
        cardReceiptImg.setOnClickListener(this);

        glaccountDetailLl = findViewById(R.id.glaccountDetailLl);

        vatAmountLl = findViewById(R.id.vatAmountLl);

        popupAttachWebViewLl = findViewById(R.id.popupAttachWebViewLl);
        closeAttachPopupImg = findViewById(R.id.closeAttachPopupImg);
        closeAttachPopupImg.setOnClickListener(this);
        attachPopupBgView = findViewById(R.id.attachPopupBgView);

        detailAuthNameTxt = findViewById(R.id.detailAuthNameTxt);

        Intent intent = getIntent();

        // All six extras must be present; they are passed unchanged as the detail request's
        // parameters.
        if (intent.getStringExtra("userId") != null && intent.getStringExtra("companyId") != null &&
                intent.getStringExtra("cardBillNdx") != null && intent.getStringExtra("KOSTL") != null &&
                intent.getStringExtra("cardNum") != null && intent.getStringExtra("authNum") != null) {
            getCardBillDetailData(intent.getStringExtra("userId"), intent.getStringExtra("companyId"), intent.getStringExtra("cardBillNdx"),
                    intent.getStringExtra("KOSTL"), intent.getStringExtra("cardNum"), intent.getStringExtra("authNum"));
        }
    }

    /**
     * Creates an empty temp JPEG in Const.EXTERNAL_STORAGE, creating that directory first if
     * needed; at 14:05:09 the prefix is the app name plus "140509_", and createTempFile adds a
     * unique part and ".jpg".
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("HHmmss").format(new Date());
        String imageFileName = getResources().getString(R.string.app_name) + timeStamp + "_";
        File storageDir = new File(Const.EXTERNAL_STORAGE);

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    //카메라, 갤러리 콜 결과
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result from any of the four requests is ignored, leaving the
        // attachment and reference users as they were.
        if (resultCode != RESULT_OK)
            return;

        // A gallery pick returns the image Uri in the result intent, and that Uri becomes the crop
        // source.
        if (requestCode == CALL_GALLERY) {
            mPhotoUri = data.getData();
            cropProcess();

            //camera
        } else if (requestCode == CALL_CAMERA) {
            // The camera result carries no Uri here; callCamera already stored the output Uri in
            // mPhotoUri.
            cropProcess();
            //croped
        } else if (requestCode == CALL_CROP) {
            // The cropped file is decoded for the preview and replaces any earlier attachment, so
            // only one file is uploaded.
            File cropedFile = mCropFile;
            Bitmap photoNormalBitmap = BitmapFactory.decodeFile(cropedFile.getPath());
            attachImageView.setImageBitmap(photoNormalBitmap);

            if (attachFileList.size() > 0) {
                attachFileList.clear();
            }

            attachFileList.add(cropedFile);

            removeAttachImg.setVisibility(View.VISIBLE);
        } else if (requestCode == DEPT_CHOICE) {  //부서선택
            // Replaces the list instead of merging, because DeptChoiceActivity was given the
            // current list and returns the full selection.
            addUser.clear();
            ArrayList<String> userList = data.getStringArrayListExtra("userList");

            for (int i = 0; i < userList.size(); i++) {
                addUser.add(userList.get(i));
            }
            cardRegistrationDetailAddUserAdapter.notifyDataSetChanged();
            // Resizes the list for the new count, for example two users give 80dp.
            attachRecyclerView(addUserRecyclerView, addUser.size());
        }
    }

    /**
     * Grants read and write on mPhotoUri to the system camera package and to the first activity
     * that resolves the crop action, then asks that activity for a 1:1, 512x512 crop written to a
     * new file.
     */
    private void cropProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.grantUriPermission("com.android.camera", mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mPhotoUri, "image/*");

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && list.size() > 0) {
            context.grantUriPermission(list.get(0).activityInfo.packageName, mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        int size = list.size();

        // With no crop activity installed, a toast is shown and the attachment stays unchanged.
        if (size == 0) {
            Toast.makeText(context, getResources().getString(R.string.common_crop_cancel_txt), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(context, getResources().getString(R.string.common_crop_loading_txt), Toast.LENGTH_SHORT).show();
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 512);
            intent.putExtra("outputY", 512);

            // The temp file only supplies a unique name; the crop output is a File built from the
            // same directory and that name.
            File imageFile = null;

            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            File storageDir = new File(Const.EXTERNAL_STORAGE);
            File croppedFileName = new File(storageDir.toString(), imageFile.getName());

            mCropFile = croppedFileName;
            // From here on mPhotoUri points at the crop output through the FileProvider authority
            // package name plus ".provider"; the original image Uri is no longer kept.
            mPhotoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", croppedFileName);

            //return 설정
            intent.putExtra("return-data", false);
            // With return-data false and an output Uri, the crop activity is asked to write the
            // result into the file instead of returning a bitmap in the intent.
            intent.putExtra("output", mPhotoUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            Intent croppedIntent = new Intent(intent);

            ResolveInfo res = list.get(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                croppedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                croppedIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.grantUriPermission(res.activityInfo.packageName, mPhotoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // The copied intent is made explicit for the first matching crop activity, the same
            // one that received the Uri grant.
            croppedIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            startActivityForResult(croppedIntent, CALL_CROP);
        }
    }

    /**
     * Sizes a list at 40dp per row, capped at three rows: five entries become three and give
     * 120dp, and zero entries give a height of zero.
     */
    public void attachRecyclerView(RecyclerView recyclerView, int size) {
        if (size > 2) {
            size = 3;
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        int height = (int) Const.convertDpToPixel(40 * size, context);
        params.height = height;
        recyclerView.setLayoutParams(params);
    }

    //상세 데이터 get
    private void getCardBillDetailData(String userId, String companyId, String cardBillNdx, String kostl, String cardNum, String authNum) {
        getLoadingCircleDialog(getResources().getString(R.string.cardbill_detail_request_loading_str));

        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().getCardBillDetail(userId, companyId, cardBillNdx, kostl, cardNum, authNum);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }

                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            JSONObject resultJObject = new JSONObject(response.body().toString());

                            // Any RES_CD other than "0000" shows the server's RES_MSG, and the
                            // screen is left unfilled.
                            if (resultJObject.getString("RES_CD").equals("0000")) {
                                // Each section is optional; nested values are read as strings and
                                // parsed again, and JSON nulls become "", so a missing section
                                // leaves its fields null while a present one leaves them non-null.
                                if (!resultJObject.isNull("COSTCENTER")) {
                                    JSONObject costcenterJObject = new JSONObject(resultJObject.getString("COSTCENTER"));
                                    KOSTL = costcenterJObject.isNull("KOSTL") ? "" : costcenterJObject.getString("KOSTL");
                                    KTEXT = costcenterJObject.isNull("KTEXT") ? "" : costcenterJObject.getString("KTEXT");
                                }
                                //결재선
                                if (!resultJObject.isNull("APPRLINE_LIST")) {
                                    JSONArray approArray = new JSONArray(resultJObject.getString("APPRLINE_LIST"));
                                    for (int i = 0; i < approArray.length(); i++) {
                                        // Rows are appended to lists that start empty, so this
                                        // request is expected to run once per screen, from init.
                                        setCardBillDetailApprlineData(approArray.getJSONObject(i));
                                    }
                                }
                                //회계구분
                                if (!resultJObject.isNull("ACCGUBUN")) {
                                    JSONObject accgubunJObject = new JSONObject(resultJObject.getString("ACCGUBUN"));
                                    ACCGUBUN = accgubunJObject.isNull("COMCD") ? "" : accgubunJObject.getString("COMCD");
                                    COMCD_NM = accgubunJObject.isNull("COMCD_NM") ? "" : accgubunJObject.getString("COMCD_NM");
                                }
                                //근무지
                                if (!resultJObject.isNull("WORKPLACE_LIST")) {
                                    JSONArray workPlaceArray = new JSONArray(resultJObject.getString("WORKPLACE_LIST"));
                                    for (int i = 0; i < workPlaceArray.length(); i++) {
                                        setCardBillDetailWorkplaceListData(workPlaceArray.getJSONObject(i));
                                    }
                                }
                                //세금코드
                                if (!resultJObject.isNull("TAXCD_LIST")) {
                                    JSONArray taxCodeArray = new JSONArray(resultJObject.getString("TAXCD_LIST"));
                                    for (int i = 0; i < taxCodeArray.length(); i++) {
                                        setCardBillDetailTaxCdListData(taxCodeArray.getJSONObject(i));
                                    }
                                }
                                //계정과목
                                if (!resultJObject.isNull("GLACCOUNT_LIST")) {
                                    JSONArray glAccountArray = new JSONArray(resultJObject.getString("GLACCOUNT_LIST"));
                                    for (int i = 0; i < glAccountArray.length(); i++) {
                                        setCardBillDetailGlAccountListData(glAccountArray.getJSONObject(i));
                                    }
                                }
                                //거래처
                                if (!resultJObject.isNull("VENDOR")) {
                                    JSONObject vendorJObject = new JSONObject(resultJObject.getString("VENDOR"));
                                    LIFNR = vendorJObject.isNull("lifnr") ? "" : vendorJObject.getString("lifnr");
                                    LIFNRNM = vendorJObject.isNull("name") ? "" : vendorJObject.getString("name");
                                    EMPFB = vendorJObject.isNull("empfb") ? "" : vendorJObject.getString("empfb");
                                    EMPFBNM = vendorJObject.isNull("empfbnm") ? "" : vendorJObject.getString("empfbnm");
                                    BVTYP = vendorJObject.isNull("bvtyp") ? "" : vendorJObject.getString("bvtyp");
                                    BANKS = vendorJObject.isNull("banks") ? "" : vendorJObject.getString("banks");
                                    BANKL = vendorJObject.isNull("bankl") ? "" : vendorJObject.getString("bankl");
                                    BANKA = vendorJObject.isNull("banka") ? "" : vendorJObject.getString("banka");
                                    BANKN = vendorJObject.isNull("bankn") ? "" : vendorJObject.getString("bankn");
                                    KOINH = vendorJObject.isNull("koinh") ? "" : vendorJObject.getString("koinh");
                                    BKREF = vendorJObject.isNull("bkref") ? "" : vendorJObject.getString("bkref");
                                    NETDT = vendorJObject.isNull("netdt") ? "" : vendorJObject.getString("netdt");
                                    ZTERM = vendorJObject.isNull("zterm") ? "" : vendorJObject.getString("zterm");
                                    TEXT1 = vendorJObject.isNull("text1") ? "" : vendorJObject.getString("text1");
                                }
                                //내역
                                if (!resultJObject.isNull("CARD_DATA")) {
                                    JSONObject cardDataJOjbect = new JSONObject(resultJObject.getString("CARD_DATA"));
                                    AQUI_DATE = cardDataJOjbect.isNull("AQUI_DATE") ? "" : cardDataJOjbect.getString("AQUI_DATE");    //매입일자
                                    ABROAD_USE = cardDataJOjbect.isNull("ABROAD_USE") ? "" : cardDataJOjbect.getString("ABROAD_USE");   //해외사용여부
                                    // The auth date serves both as BOOK_DT and, on submit, as
                                    // EVIDENCE_DT.
                                    BOOK_DT = cardDataJOjbect.isNull("AUTH_DATE") ? "" : cardDataJOjbect.getString("AUTH_DATE");   //기표일자
                                    AUTH_TIME = cardDataJOjbect.isNull("AUTH_TIME") ? "" : cardDataJOjbect.getString("AUTH_TIME");  //승인시간
                                    // Amount fields default to "0" instead of "", so later
                                    // Long.parseLong calls get a number when the server sends
                                    // null.
                                    AMT_AMOUNT = cardDataJOjbect.isNull("AMT_AMOUNT") ? "0" : cardDataJOjbect.getString("AMT_AMOUNT");  //공급가액
                                    VAT_AMOUNT = cardDataJOjbect.isNull("VAT_AMOUNT") ? "0" : cardDataJOjbect.getString("VAT_AMOUNT");  //부가세
                                    TOT_AMOUNT = cardDataJOjbect.isNull("TOT_AMOUNT") ? "0" : cardDataJOjbect.getString("TOT_AMOUNT");  //총금액
                                    SER_AMOUNT = cardDataJOjbect.isNull("SER_AMOUNT") ? "0" : cardDataJOjbect.getString("SER_AMOUNT");  //봉사료
                                    CARD_NO = cardDataJOjbect.isNull("CARD_NUM") ? "" : cardDataJOjbect.getString("CARD_NUM");   //카드번호
                                    CARD_APPRNO = cardDataJOjbect.isNull("AUTH_NUM") ? "" : cardDataJOjbect.getString("AUTH_NUM"); //승인번호
                                    CORPORATION_NO = cardDataJOjbect.isNull("MERC_SAUP_NO") ? "" : cardDataJOjbect.getString("MERC_SAUP_NO"); //가맹점사업자번호
                                    CARD_NDX = cardDataJOjbect.isNull("CARD_NDX") ? "" : cardDataJOjbect.getString("CARD_NDX");
                                    MERC_NAME = cardDataJOjbect.isNull("MERC_NAME") ? "" : cardDataJOjbect.getString("MERC_NAME");
                                    CARD_TAX_CD = cardDataJOjbect.isNull("TAX_CD") ? "" : cardDataJOjbect.getString("TAX_CD");
                                }

                                // Runs after every list has been filled, because it builds the
                                // spinner adapters from those lists.
                                setAllData();

                            } else {
                                Toast.makeText(context, resultJObject.getString("RES_MSG") + "", Toast.LENGTH_SHORT).show();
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
                        }
                    }
                } else {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure only logs the message and closes the dialog; the user sees
                // no toast.
                Log.i(TAG, String.valueOf(t.getMessage()));

                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Copies the parsed detail into the views, builds the workplace, approval line, tax code and
     * account spinners, and installs their listeners, which update the selection fields read by
     * writeBillSubmit.
     */
    private void setAllData() {
        // Merchant names longer than 20 characters are cut: a 25-character name shows its first 20
        // characters plus "...".
        if (MERC_NAME.length() > 20) {
            MERC_NAME = MERC_NAME.substring(0, 20) + "...";
        }
        detailAuthNameTxt.setText(MERC_NAME);

        if (ABROAD_USE.equals("1")) {
            bookDtTxt.setText(BOOK_DT);
        } else {
            bookDtTxt.setText(AQUI_DATE);
        }

        // Total, amount and VAT are parsed as long and formatted with Const.toNumFormat; the
        // amount shown is supply plus service charge, so 10000 and 500 give 10500 before
        // formatting.
        totAmtTxt.setText(Const.toNumFormat(Long.parseLong(TOT_AMOUNT)) + getResources().getString(R.string.main_count_unit_txt));
        mAmtCount = Const.toNumFormat(Long.parseLong(AMT_AMOUNT) + Long.parseLong(SER_AMOUNT));
        amtCountEdt.setText(mAmtCount);
        vatCountEdt.setText(Const.toNumFormat(Long.parseLong(VAT_AMOUNT)));
        vendorTxt.setText(LIFNRNM);
        accGubunTxt.setText(COMCD_NM);
        costcenterTxt.setText(KTEXT);

        //근무지
        WORKPLACE_ARR = new String[workplaceList.size()];

        for (int i = 0; i < workplaceList.size(); i++) {
            WORKPLACE_ARR[i] = workplaceList.get(i).getWORKPLACE_NM();
        }

        ArrayAdapter<String> workplaceAdapter = new ArrayAdapter<>(CardRegistrationDetailActivity.this, android.R.layout.simple_dropdown_item_1line, WORKPLACE_ARR);
        workplaceSpinner.setAdapter(workplaceAdapter);

        workplaceSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WORKPLACE_CD = workplaceList.get(position).getWORKPLACE_CD();
            }
        });

        //결재선
        APPRLINE_ARR = new String[apprlineList.size()];

        for (int i = 0; i < apprlineList.size(); i++) {
            APPRLINE_ARR[i] = apprlineList.get(i).getAPPRLINE_NM();
        }

        ArrayAdapter<String> apprlineAdapter = new ArrayAdapter<>(CardRegistrationDetailActivity.this, android.R.layout.simple_dropdown_item_1line, APPRLINE_ARR);
        apprlineSpinner.setAdapter(apprlineAdapter);

        apprlineSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setApprlineUserList(apprlineList.get(position).getAPPRLINE_DESC());
                apprlineNdx = apprlineList.get(position).getAPPRLINE_NDX();
            }
        });

        //세금코드
        TAXCD_ARR = new String[taxcdList.size()];

        for (int i = 0; i < taxcdList.size(); i++) {
            TAXCD_ARR[i] = taxcdList.get(i).getTAX_NM();
        }

        ArrayAdapter<String> taxCdAdapter = new ArrayAdapter<>(CardRegistrationDetailActivity.this, android.R.layout.simple_dropdown_item_1line, TAXCD_ARR);
        taxCdSpinner.setAdapter(taxCdAdapter);

        // For a VZ card the first entry of taxcdList is applied, the VAT row is hidden, and the
        // whole total minus the unit suffix goes into the amount field with VAT "0".
        if (CARD_TAX_CD.equals("VZ")) {   //면세
            taxCdSpinner.setText(taxcdList.get(0).getTAX_NM()); //면세로 초기 세팅
            TAX_CD = taxcdList.get(0).getTAX_CD();
            vatAmountLl.setVisibility(View.GONE);
            amtCountEdt.setText(totAmtTxt.getText().toString().replace(getResources().getString(R.string.main_count_unit_txt), ""));
            vatCountEdt.setText("0");

        } else {
            // Otherwise the amount and VAT fields are restored and TAX_CD is set to the card's
            // code; the spinner label is filled only if some taxcdList entry has that code.
            amtCountEdt.setText(mAmtCount);
            vatCountEdt.setText(VAT_AMOUNT);
            vatAmountLl.setVisibility(View.VISIBLE);
            TAX_CD = CARD_TAX_CD;

            for (int i = 0; i < taxcdList.size(); i++) {
                if (taxcdList.get(i).getTAX_CD().equals(CARD_TAX_CD)) {
                    taxCdSpinner.setText(taxcdList.get(i).getTAX_NM()); //세팅
                }
            }
        }

        // Works only when the picked code differs from TAX_CD, or when none is set yet; VZ moves
        // the whole total into the amount and zeroes VAT, and any other code restores mAmtCount
        // and VAT_AMOUNT.
        taxCdSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TAX_CD != null) {
                    if (!TAX_CD.equals(taxcdList.get(position).getTAX_CD())) {
                        TAX_CD = taxcdList.get(position).getTAX_CD();

                        if (TAX_CD.equals("VZ")) {
                            vatCountEdt.setText("0");
                            amtCountEdt.setText(totAmtTxt.getText().toString().replace(getResources().getString(R.string.main_count_unit_txt), "").trim());
                            vatAmountLl.setVisibility(View.GONE);
                        } else {
                            amtCountEdt.setText(mAmtCount);
                            vatCountEdt.setText(VAT_AMOUNT);
                            vatAmountLl.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    TAX_CD = taxcdList.get(position).getTAX_CD();

                    if (TAX_CD.equals("VZ")) {
                        vatCountEdt.setText("0");
                        amtCountEdt.setText(totAmtTxt.getText().toString().replace(getResources().getString(R.string.main_count_unit_txt), "").trim());
                        vatAmountLl.setVisibility(View.GONE);
                    } else {
                        amtCountEdt.setText(mAmtCount);
                        vatCountEdt.setText(VAT_AMOUNT);
                        vatAmountLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //계정과목
        GLACCOUNT_ARR = new String[glaccountList.size()];

        for (int i = 0; i < glaccountList.size(); i++) {
            GLACCOUNT_ARR[i] = glaccountList.get(i).getACCOUNT_NM();
        }

        ArrayAdapter<String> glaccountAdapter = new ArrayAdapter<>(CardRegistrationDetailActivity.this, android.R.layout.simple_dropdown_item_1line, GLACCOUNT_ARR);
        glaccountSpinner.setAdapter(glaccountAdapter);

        glaccountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                glaccountDetailLl.setVisibility(View.VISIBLE);
                setGlaccountItemList(glaccountList.get(position).getITEM_LIST());
            }
        });
    }

    /**
     * Detail row for the account item spinner; made visible when an account is chosen.
     */
    private LinearLayout glaccountDetailLl;

    //결재선
    public void setCardBillDetailApprlineData(JSONObject apprlineJObject) {
        try {
            ArrayList<ApprlineDescData> apprLineListDescList = new ArrayList<>();
            ApprlineListData apprlineListData = new ApprlineListData();
            apprlineListData.setAPPRLINE_NDX(apprlineJObject.isNull("APPRLINE_NDX") ? "" : apprlineJObject.getString("APPRLINE_NDX"));  //결재선 고유번호
            apprlineListData.setAPPRLINE_NM(apprlineJObject.isNull("APPRLINE_NM") ? "" : apprlineJObject.getString("APPRLINE_NM"));   //결재선 이름

            if (!apprlineJObject.isNull("APPRLINE_DESC")) {  //결재선 상세
                JSONArray apprlineDescArray = new JSONArray(apprlineJObject.getString("APPRLINE_DESC"));

                for (int i = 0; i < apprlineDescArray.length(); i++) {
                    ApprlineDescData apprlineDescData = new ApprlineDescData();
                    apprlineDescData.setJOB_GRADE(apprlineDescArray.getJSONObject(i).isNull("JOB_GRADE") ? "" : apprlineDescArray.getJSONObject(i).getString("JOB_GRADE"));
                    apprlineDescData.setUSER_ID(apprlineDescArray.getJSONObject(i).isNull("USER_ID") ? "" : apprlineDescArray.getJSONObject(i).getString("USER_ID"));
                    apprlineDescData.setAPPR_ID(apprlineDescArray.getJSONObject(i).isNull("APPR_ID") ? "" : apprlineDescArray.getJSONObject(i).getString("APPR_ID"));
                    apprlineDescData.setUSER_ID(apprlineDescArray.getJSONObject(i).isNull("USER_ID") ? "" : apprlineDescArray.getJSONObject(i).getString("USER_ID"));
                    apprlineDescData.setAPPR_NM(apprlineDescArray.getJSONObject(i).isNull("APPR_NM") ? "" : apprlineDescArray.getJSONObject(i).getString("APPR_NM"));
                    apprLineListDescList.add(apprlineDescData);
                }
            }
            apprlineListData.setAPPRLINE_DESC(apprLineListDescList);
            apprlineList.add(apprlineListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //근무지
    public void setCardBillDetailWorkplaceListData(JSONObject workplaceJObject) {
        try {
            WorkplaceListData workplaceListData = new WorkplaceListData();
            workplaceListData.setWORKPLACE_NM(workplaceJObject.isNull("WORKPLACE_NM") ? "" : workplaceJObject.getString("WORKPLACE_NM"));  //근무지명
            workplaceListData.setCOMPANY_ID(workplaceJObject.isNull("COMPANY_ID") ? "" : workplaceJObject.getString("COMPANY_ID"));  //자회사
            workplaceListData.setWORKPLACE_CD(workplaceJObject.isNull("WORKPLACE_CD") ? "" : workplaceJObject.getString("WORKPLACE_CD"));  //근무지 CODE
            workplaceListData.setWORKPLACE_DETAIL(workplaceJObject.isNull("WORKPLACE_DETAIL") ? "" : workplaceJObject.getString("WORKPLACE_DETAIL"));  //근무지 DETAIL
            workplaceList.add(workplaceListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //세금코드
    public void setCardBillDetailTaxCdListData(JSONObject taxCdJObject) {
        try {
            TaxcdListData taxcdListData = new TaxcdListData();
            taxcdListData.setTAX_DESC(taxCdJObject.isNull("TAX_DESC") ? "" : taxCdJObject.getString("TAX_DESC"));
            taxcdListData.setTAX_NM(taxCdJObject.isNull("TAX_NM") ? "" : taxCdJObject.getString("TAX_NM"));
            taxcdListData.setTAX_CD(taxCdJObject.isNull("TAX_CD") ? "" : taxCdJObject.getString("TAX_CD"));
            taxcdListData.setBILL_GB(taxCdJObject.isNull("BILL_GB") ? "" : taxCdJObject.getString("BILL_GB"));
            taxcdList.add(taxcdListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //계정과목
    public void setCardBillDetailGlAccountListData(JSONObject glaccountJObject) {
        try {
            ArrayList<GlaccountItemListData> glaccountItemList = new ArrayList<>();
            GlaccountListData glaccountListData = new GlaccountListData();
            glaccountListData.setACCOUNT_NM(glaccountJObject.isNull("ACCOUNT_NM") ? "" : glaccountJObject.getString("ACCOUNT_NM"));
            glaccountListData.setACCOUNT_NDX(glaccountJObject.isNull("ACCOUNT_NDX") ? "" : glaccountJObject.getString("ACCOUNT_NDX"));

            if (!glaccountJObject.isNull("ITEM_LIST")) {
                JSONArray glaccountItemArray = new JSONArray(glaccountJObject.getString("ITEM_LIST"));

                for (int i = 0; i < glaccountItemArray.length(); i++) {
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
     * Looks up each approver's APPR_ID in the globals user map for photo URL, grade and name, and
     * refills the adapter's list in approval order.
     */
    private void setApprlineUserList(ArrayList<ApprlineDescData> apprlineDescList) {
        apprlineUserList.clear();

        for (int i = 0; i < apprlineDescList.size(); i++) {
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
     * Rebuilds the item spinner for one account; its listener uses the passed list, so positions
     * refer to that account's items.
     */
    private void setGlaccountItemList(ArrayList<GlaccountItemListData> glaccountItemList) {
        GLACCOUNT_ITEM_ARR = new String[glaccountItemList.size()];

        for (int i = 0; i < glaccountItemList.size(); i++) {
            GLACCOUNT_ITEM_ARR[i] = glaccountItemList.get(i).getGLNAME();
        }

        ArrayAdapter<String> glaccountItemAdapter = new ArrayAdapter<>(CardRegistrationDetailActivity.this, android.R.layout.simple_dropdown_item_1line, GLACCOUNT_ITEM_ARR);
        glaccountItemSpinner.setAdapter(glaccountItemAdapter);

        glaccountItemSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an item sets GLCODE and GLNAME and clears the summary, whose hint is
                // then set from the item's TAX_CMT.
                GLCODE = glaccountItemList.get(position).getGLCODE();
                GLNAME = glaccountItemList.get(position).getGLNAME();
                summaryEdt.setText("");

                // TAX_CMD "N" fixes the tax code to the item's own code: the spinner is hidden and
                // a label is shown; only VB, VZ and VA change TAX_CD here, and any other code
                // leaves it as it was.
                if (glaccountItemList.get(position).getTAX_CMD().equals("N")) { //고정세율
                    taxCdSpinner.setVisibility(View.GONE);
                    fixedTaxTxt.setVisibility(View.VISIBLE);

                    if (glaccountItemList.get(position).getTAX_CD().equals("VB")) {
                        fixedTaxTxt.setText("불공제");
                        amtCountEdt.setText(mAmtCount);
                        vatCountEdt.setText(VAT_AMOUNT);
                        vatAmountLl.setVisibility(View.VISIBLE);
                        TAX_CD = glaccountItemList.get(position).getTAX_CD();
                    } else if (glaccountItemList.get(position).getTAX_CD().equals("VZ")) {
                        fixedTaxTxt.setText("부과세무관");
                        amtCountEdt.setText(totAmtTxt.getText().toString().replace(getResources().getString(R.string.main_count_unit_txt), "").trim());
                        vatAmountLl.setVisibility(View.GONE);
                        TAX_CD = glaccountItemList.get(position).getTAX_CD();
                    } else if (glaccountItemList.get(position).getTAX_CD().equals("VA")) {
                        fixedTaxTxt.setText("과세");
                        amtCountEdt.setText(mAmtCount);
                        vatCountEdt.setText(VAT_AMOUNT);
                        vatAmountLl.setVisibility(View.VISIBLE);
                        TAX_CD = glaccountItemList.get(position).getTAX_CD();
                    }
                } else {
                    // Otherwise the spinner stays editable, and an item with a default tax code
                    // can override the current one.
                    fixedTaxTxt.setVisibility(View.GONE);
                    taxCdSpinner.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(glaccountItemList.get(position).getTAX_CD())) {
                        // An alert tells the user when the item's default code differs from the
                        // current TAX_CD; it has only an OK button and cannot be dismissed by
                        // tapping outside.
                        if (!TAX_CD.equals(glaccountItemList.get(position).getTAX_CD())) {
                            new AlertDialog.Builder(view.getContext()).setTitle("").setMessage("경비관리자 세금코드 자동세팅에 의해 세금코드가 " + glaccountItemList.get(position).getTAX_CD() + "로 변경되었습니다.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        }

                        // A VZ default applies the first taxcdList entry and moves the whole total
                        // into the amount with VAT "0".
                        if ("VZ".equals(glaccountItemList.get(position).getTAX_CD())) { //면세일 경우 금액
                            taxCdSpinner.setText(taxcdList.get(0).getTAX_NM());
                            TAX_CD = taxcdList.get(0).getTAX_CD();
                            vatAmountLl.setVisibility(View.GONE);
                            amtCountEdt.setText(totAmtTxt.getText().toString().replace(getResources().getString(R.string.main_count_unit_txt), ""));   //금액인 경우
                            vatCountEdt.setText("0");    //부가세 인 경우
                        } else {
                            // Other defaults apply only when the card's VAT is not "0": a card
                            // with VAT "0" and an item defaulting to VA keeps its current TAX_CD
                            // and amounts.
                            if (!"0".equals(VAT_AMOUNT)) { //면세 금액이 아닌 경우
                                amtCountEdt.setText(mAmtCount);
                                vatCountEdt.setText(VAT_AMOUNT);
                                vatAmountLl.setVisibility(View.VISIBLE);
                                TAX_CD = glaccountItemList.get(position).getTAX_CD();

                                for (int i = 0; i < taxcdList.size(); i++) {
                                    if (taxcdList.get(i).getTAX_CD().equals(glaccountItemList.get(position).getTAX_CD())) {
                                        taxCdSpinner.setText(taxcdList.get(i).getTAX_NM());
                                    }
                                }
                            }
                        }
                    }
                }
                if (glaccountItemList.get(position).getTAX_CMT().length() > 0) {
                    summaryEdt.setHint(glaccountItemList.get(position).getTAX_CMT());
                } else {
                    summaryEdt.setHint("");
                }
            }
        });
        glaccountItemSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Spinner label arrays, recreated each time their spinner is rebuilt.
     */
    private String[] WORKPLACE_ARR;
    private String[] APPRLINE_ARR;
    private String[] GLACCOUNT_ARR;
    private String[] GLACCOUNT_ITEM_ARR;
    private String[] TAXCD_ARR;

    //로딩 화면
    private void getLoadingCircleDialog(String msg) {
        mProgress = new ProgressDialog(context);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }

    /**
     * Passes the Uri from PhotoUtil.createSaveCropFile as EXTRA_OUTPUT so the camera writes the
     * full image there; onActivityResult then crops from mPhotoUri.
     */
    private void callCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        mPhotoUri = PhotoUtil.createSaveCropFile(context);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(intent, CALL_CAMERA);
    }

    /**
     * Opens the image picker; the chosen image's Uri comes back in the result intent.
     */
    private void callGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, CALL_GALLERY);
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem with a toast, then
     * requires amount plus VAT to equal TOT_AMOUNT before building and sending the multipart
     * request.
     */
    private void writeBillSubmit() {
        if (WORKPLACE_CD == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_workplace_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
        } else if (LIFNR == null) {
            Toast.makeText(context, getResources().getString(R.string.general_submit_vendor_default_spinner_value_txt2), Toast.LENGTH_SHORT).show();
        } else if (TAX_CD == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_taxce_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
        } else if (GLCODE == null || GLNAME == null) {
            Toast.makeText(context, getResources().getString(R.string.card_bill_write_glaccount_spinner_value_txt), Toast.LENGTH_SHORT).show();
        } else {
            if (summaryEdt.getText().toString().length() <= 0) {
                Toast.makeText(context, getResources().getString(R.string.cardbill_submit_validation_no_summary_txt), Toast.LENGTH_SHORT).show();
            } else if (apprlineNdx == null) {
                Toast.makeText(context, getResources().getString(R.string.card_bill_write_apprline_default_spinner_value_txt), Toast.LENGTH_SHORT).show();
            } else if (amtCountEdt.getText().toString().trim().length() <= 0) {
                Toast.makeText(context, getResources().getString(R.string.general_submit_amt_amount_validation_txt), Toast.LENGTH_SHORT).show();
            } else {
                // VZ always submits a VAT of "0", whatever the field held.
                if (TAX_CD.equals("VZ")) { //면세일 경우 금액
                    vatCountEdt.setText("0");    //세액
                }

                // An empty VAT field becomes "0" so the parse below gets a number.
                if (vatCountEdt.getText().toString().trim().length() <= 0) {
                    vatCountEdt.setText("0");
                }

                // Commas are stripped before parsing: amount "10,500" and VAT "500" sum to 11000,
                // which must equal TOT_AMOUNT "11000".
                long vatAmt = Long.parseLong(amtCountEdt.getText().toString().replace(",", "").trim()) + Long.parseLong(vatCountEdt.getText().toString().replace(",", "").trim());

                if (Long.parseLong(TOT_AMOUNT) != vatAmt) {
                    Toast.makeText(context, getResources().getString(R.string.cardbill_submit_validation_tot_not_correct_txt), Toast.LENGTH_SHORT).show();
                } else {
                    setRequestBody("userId", preferenceUtil.getUserId());
                    setRequestBody("companyId", preferenceUtil.getCompanyId());
                    setRequestBody("CARD_NO", CARD_NO);
                    setRequestBody("CARD_APPRNO", CARD_APPRNO);
                    // Only hyphens are removed, so a BOOK_DT of the form YYYY-MM-DD followed by
                    // AUTH_TIME becomes one string.
                    setRequestBody("CARD_APPRDT", (BOOK_DT + AUTH_TIME).replace("-", ""));  //연월일시분초 형태로 데이터 가공
                    setRequestBody("CARD_NDX", CARD_NDX);
                    setRequestBody("CORPORATION_NO", CORPORATION_NO);
                    setRequestBody("CURRENCY_UNIT", "KRW");

                    // BOOK_DT takes the date shown on screen, which the date picker can change,
                    // while EVIDENCE_DT keeps the server's auth date.
                    if (ABROAD_USE.equals("1")) {
                        setRequestBody("BOOK_DT", bookDtTxt.getText().toString().trim());
                        setRequestBody("EVIDENCE_DT", BOOK_DT.trim());
                    } else {
                        setRequestBody("BOOK_DT", bookDtTxt.getText().toString().trim());
                        setRequestBody("EVIDENCE_DT", BOOK_DT.trim());
                    }

                    // The server's original amounts are sent along with the user-edited ITEM_AMT
                    // and ITEM_VAT.
                    setRequestBody("TOT_AMOUNT", TOT_AMOUNT);
                    setRequestBody("AMT_AMOUNT", AMT_AMOUNT);
                    setRequestBody("VAT_AMOUNT", VAT_AMOUNT);
                    setRequestBody("SER_AMOUNT", SER_AMOUNT);

                    setRequestBody("ITEM_AMT", amtCountEdt.getText().toString().replace(",", "").trim());
                    setRequestBody("ITEM_VAT", vatCountEdt.getText().toString().replace(",", "").trim());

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
                        // List.toString with spaces removed keeps the brackets: ids a and b give
                        // "[a,b]".
                        setRequestBody("ADD_PRSN", addUser.toString().trim().replace(" ", ""));
                        String addUserTxt = "";

                        // Names are joined with commas and the last gets the count and unit, for
                        // example "NameA,NameB (2" plus the unit string plus ")".
                        for (int i = 0; i < addUser.size(); i++) {
                            addUserTxt += globals.getUserDataMap().get(addUser.get(i)).getUserNm();

                            if (i == addUser.size() - 1) {
                                addUserTxt += " (" + addUser.size() + getResources().getString(R.string.common_user_count_str) + ")";
                            } else {
                                addUserTxt += ",";
                            }
                        }
                        setRequestBody("ADD_PRSN_NM", addUserTxt);

                    } else {
                        setRequestBody("ADD_PRSN", "");
                        setRequestBody("ADD_PRSN_NM", "");
                    }

                    setRequestBody("APPR_MEMO", memoEdt.getText().toString().trim());
                    setRequestBody("KOSTL", KOSTL);
                    setRequestBody("ACCGUBUN", ACCGUBUN);
                    setRequestBody("TAX_CD", TAX_CD);
                    setRequestBody("GLCODE", GLCODE);
                    setRequestBody("GLNAME", GLNAME);
                    setRequestBody("SUMMARY", summaryEdt.getText().toString().trim());
                    setRequestBody("SEQ", "1");
                    setRequestBody("apprlineNdx", apprlineNdx);

                    if (attachFileList.size() > 0) {
                        setRequestBody("attachExistYn", "Y");
                    } else {
                        setRequestBody("attachExistYn", "N");
                    }

                    setRequestBody("MODULE", "8");
                    setRequestBody("fileCnt", "" + attachFileList.size());

                    // Cleared before rebuilding, so parts from an earlier attempt are not sent
                    // again.
                    multipartFileList.clear();
                    for (int i = 0; i < attachFileList.size(); i++) {
                        setMultipartBody(attachFileList.get(i));
                    }

                    // The form is sent to doCardbillSubmit only after the loading dialog is up; on
                    // "0000" the screen closes.
                    setRequestBody("division", globals.DIVISION);

                    getLoadingCircleDialog(getResources().getString(R.string.card_bill_write_submit_loading_txt));

                    Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doCardbillSubmit(requestBodyMap, multipartFileList);

                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            if (response != null && response.body() != null) {
                                if (TextUtils.isEmpty(response.body().toString())) {
                                    Log.i(TAG, "Result 값이 없습니다.");

                                    if (mProgress != null) {
                                        mProgress.dismiss();
                                    }

                                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();

                                } else {
                                    try {
                                        JSONObject resultJObject = new JSONObject(response.body().toString());

                                        if (resultJObject.getString("RES_CD").equals("0000")) {
                                            Toast.makeText(context, getResources().getString(R.string.cardbill_detail_success_submit_msg_str), Toast.LENGTH_SHORT).show();

                                            // The activity closes on success; the dialog is
                                            // dismissed in the finally block.
                                            CardRegistrationDetailActivity.this.finish();

                                        } else {
                                            Toast.makeText(context, resultJObject.getString("RES_MSG") + "", Toast.LENGTH_SHORT).show();
                                            if (mProgress != null) {
                                                mProgress.dismiss();
                                            }

                                            if (multipartFileList.size() > 0) {
                                                multipartFileList.clear();
                                            }

                                            // After a rejected response both request collections
                                            // are emptied, and the next submit rebuilds them from
                                            // the current inputs.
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

                                    } finally {
                                        if (mProgress != null) {
                                            mProgress.dismiss();
                                        }
                                    }
                                }
                            } else {
                                if (mProgress != null) {
                                    mProgress.dismiss();
                                }

                                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.i(TAG, String.valueOf(t.getMessage()));

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends only the user, company and card identifiers to doCardBillException, with no
     * validation; a "0000" result closes the screen.
     */
    private void writeBillException() {
        getLoadingCircleDialog(getResources().getString(R.string.card_bill_write_submit_loading_txt));

        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().doCardBillException(preferenceUtil.getUserId(), preferenceUtil.getCompanyId(), CARD_NDX, CARD_APPRNO, CARD_NO);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null && response.body() != null) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");

                        if (mProgress != null) {
                            mProgress.dismiss();
                        }

                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            JSONObject resultJObject = new JSONObject(response.body().toString());

                            if (resultJObject.getString("RES_CD").equals("0000")) {
                                Toast.makeText(context, getResources().getString(R.string.cardbill_detail_exception_success_msg_txt), Toast.LENGTH_SHORT).show();

                                CardRegistrationDetailActivity.this.finish();

                            } else {
                                Toast.makeText(context, resultJObject.getString("RES_MSG") + "", Toast.LENGTH_SHORT).show();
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
                        }
                    }
                } else {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));

                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Wraps a value as a text/plain part; putting the same key again replaces the earlier value.
     */
    private void setRequestBody(String key, String value) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
        requestBodyMap.put(key, body);
    }

    private void setMultipartBody(File attachFile) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), attachFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("fileList", attachFile.getName(), body);
        multipartFileList.add(part);
    }

    @Override
    public void onClick(View v) {
        // Opens the user picker with the current reference users so it can preselect them.
        if (v.getId() == R.id.userSearchBtn) { //참조부서추가
            Intent intent = new Intent(context, DeptChoiceActivity.class);
            intent.putStringArrayListExtra("userList", addUser);
            startActivityForResult(intent, DEPT_CHOICE);
        } else if (v.getId() == R.id.cardWriteSubmitLl) {
            writeBillSubmit();
        } else if (v.getId() == R.id.attachImageView) {  //이미지 첨부
            // Before Android M there are no runtime permissions, so the photo source chooser opens
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dimdView.setVisibility(View.VISIBLE);
                photoDialogRl.setVisibility(View.VISIBLE);
            } else {
                // Only CAMERA is checked to decide; when it is denied, TedPermission requests
                // camera and storage together, and the chooser opens from permissionlistener once
                // they are granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    new TedPermission(this).setPermissionListener(permissionlistener)
                            .setRationaleMessage(getResources().getString(R.string.description_permission_camera_str))
                            .setDeniedMessage(getResources().getString(R.string.setting_permission_str))
                            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .check();
                } else {
                    dimdView.setVisibility(View.VISIBLE);
                    photoDialogRl.setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.photoCameraBtn) { //사진 카메라
            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);
            callCamera();
        } else if (v.getId() == R.id.photoGalleryBtn) {  //사진 갤러리
            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);
            callGallery();
        } else if (v.getId() == R.id.cardReceiptImg) { //영수증 보기
            attachPopupBgView.setVisibility(View.VISIBLE);
            popupAttachWebViewLl.setVisibility(View.VISIBLE);
            // Opens the receipt popup and loads the receipt page with the card number, card index
            // and approval number, each passed through Uri.encode.
            viewReceiptWebView.loadUrl("https://receipts.example/mobile/viewReceipt.do?gubun=1&key1=" + Uri.encode(CARD_NO) + "&ndx=" + Uri.encode(CARD_NDX) + "&key2=" + Uri.encode(CARD_APPRNO));
        } else if (v.getId() == R.id.cardWriteExceptionLl) { //제외처리
            writeBillException();
        } else if (v.getId() == R.id.calendarSetImg) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // The picker starts on today's date; dateSetListener writes the chosen date into
            // bookDtTxt.
            new DatePickerDialog(context, dateSetListener, year, month, day).show();
        } else if (v.getId() == R.id.closeAttachPopupImg) {
            attachPopupBgView.setVisibility(View.GONE);
            popupAttachWebViewLl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.photoCancelBtn) {
            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.removeAttachImg) {
            // Removing the attachment clears the preview and both file lists, so the next submit
            // sends no file and attachExistYn "N".
            removeAttachImg.setVisibility(View.GONE);
            attachImageView.setImageResource(0); //이미지제거
            attachFileList.clear();
            multipartFileList.clear();
        } else if (v.getId() == R.id.backRl) {
            finish();
        }
    }

    /**
     * Shows the photo source chooser on grant, and only a toast on denial.
     */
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
     * monthOfYear is zero-based and both parts are padded to two digits: year Y, monthOfYear 2 and
     * day 5 give "Y-03-05".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String mDay = "";
            String mMonth = "";

            if (dayOfMonth < 10) {
                mDay = "0" + dayOfMonth;
            } else {
                mDay = "" + dayOfMonth;
            }

            if (monthOfYear + 1 < 10) {
                mMonth = "0" + (monthOfYear + 1);
            } else {
                mMonth = "" + (monthOfYear + 1);
            }

            bookDtTxt.setText(year + "-" + mMonth + "-" + mDay);
        }
    };

    @Override
    public void onBackPressed() {
        if (attachPopupBgView.getVisibility() == View.VISIBLE) {
            attachPopupBgView.setVisibility(View.GONE);
            popupAttachWebViewLl.setVisibility(View.GONE);
        } else if (photoDialogRl.getVisibility() == View.VISIBLE) {
            dimdView.setVisibility(View.GONE);
            photoDialogRl.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_registration_detail);

        // context and globals must be set before init, which uses context for adapters and
        // dialogs; later code reads names from the globals user map.
        context = this;
        globals = Globals.getInstance();
        globals.context = context;

        init();    //getIntent
    }
}
