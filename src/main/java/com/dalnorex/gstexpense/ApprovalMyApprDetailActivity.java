/*
 * Shows the detail of one approval request the user submitted, chosen by the APPR_NDX intent
 * extra. Loading is a chain: init wires views and adapters, the header request fills lists those
 * adapters already hold, setData renders them, and only then does the bill request run, using the
 * APPR_NDX and APPR_KIND the header supplied. A bill tap or a handler message fills a shared
 * popup, and memo messages open a second popup on the same background. Buttons call the
 * push-request and submit-cancel services, attachments download on a worker thread, and every
 * request shares one mProgress dialog field.
 */
package com.dalnorex.gstexpense;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.adapter.ApprovalMyApprDetailApprItemRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalMyApprDetailAttachRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalMyApprDetailGWAttachRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalMyApprDetailPopupAttachRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalMyApprDetailPopupGWDocRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalMyDetailPopupRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.MyApprDetailBillRecyclerAdapter;
import com.dalnorex.gstexpense.data.GWDraftData;
import com.dalnorex.gstexpense.data.MyApprBillAttachListData;
import com.dalnorex.gstexpense.data.MyApprBillItemListData;
import com.dalnorex.gstexpense.data.MyApprBillListData;
import com.dalnorex.gstexpense.data.MyApprHeaderAttachData;
import com.dalnorex.gstexpense.data.MyApprHeaderGWAttachData;
import com.dalnorex.gstexpense.data.MyApprHeaderItemData;
import com.dalnorex.gstexpense.data.UserData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewDecoration;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 결재 - 결재요청문서 상세정보화면
 */
public class ApprovalMyApprDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "ApprovalMyApprDetailActivity";

    /**
     * Set to this activity in onCreate before init runs; used for adapters, toasts, Glide and
     * dialogs, including from network callbacks.
     */
    private Context context;
    /**
     * Global singleton; the only use here is its user map, which setApprMemo reads to find an
     * approver's profile image path.
     */
    private Globals g;
    /**
     * Supplies the user ID and company ID that every request sends.
     */
    private PreferenceUtil pu;

    /**
     * All view references are looked up once in init; each ...GoneVisible pair is an arrow icon
     * and the section body that onClick expands or collapses.
     */
    private ImageView attachGoneVisibleImg, apprLineGoneVisibleImg, billGoneVisibleImg, documentStatusImg, closePopupImg, apprMemoPopupUserImg, apprMemoPopupCloseImg;
    private ImageView warningImg, commonAccountImg, businessTripGoneVisibleImg, gwAttachGoneVisibleImg, closeAttachPopupImg;
    private RelativeLayout documentAttachRl, apprStateRl, detailBillRl, backRl, detailBusinessTripRl, gwAttachRl;
    private WebView viewReceiptWebView;
    /**
     * docAttachList, apprList, docGwAttachList and detailBillRecyclerView keep one adapter for the
     * screen's life, while the two popup lists and popupItemRecyclerView get new adapters each
     * time a bill popup is filled.
     */
    private RecyclerView detailBillRecyclerView, apprList, docAttachList, detailPopupAttachList, popupItemRecyclerView, docGwAttachList, detailPopupGwDocList;
    private TextView attachCountTxt, documentStatusTxt, approvalDetailTitleTxt, documentNoTxt, regDateTxt, popupAddUserTxt, popUpattachCountTxt, popUpGwDocCountTxt, apprMemoPopupUserInfoTxt;
    private TextView billPopupAuthNmTxt, billPopupTotalAmountTxt, popupBillNoTxt, popupRegDtTxt, popupTaxNmTxt;
    private TextView businesstrip_type_txt, businesstrip_region_txt, businesstrip_total_amount_txt, businesstrip_startdt_txt, businesstrip_enddt_txt, businesstrip_datedt_txt, businesstrip_summary_txt;
    private TextView gwAttachCountTxt, overdateFirstSentenceTxt, overdateSecondSentenceTxt, popupBankNmTxt, popupAccountNoTxt, popupZtermTxt, popupNetdtTxt;
    private LinearLayout apprGoneVisibleLineLl, approvalMyRequestLl, popupConfirmLl, popupAttachLl, popupDetailAttachLl, popupDetailGWDocLl, requestLl, popupAttachWebViewLl;
    private LinearLayout apprGoneVisibleBillLl, attachGoneVisibleLl, gwAttachGoneVisibleLl, approvalSubmitCancelLl;
    private LinearLayout bankNmLl, accountNoLl, ztermLl, netdtLl, detailAttachBorderLl, detailGWDocBorderLl;
    private View billtripFirstBorderView, billtripFirstBorderEmptyView, billtripSecondBorderView, billtripSecondBorderEmptyView;
    private RelativeLayout overDateRl, businessTripGoneVisibleRl, popupRl, apprMemoPopupRl;
    /**
     * popupBgView sits behind both the bill popup and the memo popup, so closing either one hides
     * it; attachPopupBgView belongs only to the receipt web view layer above them.
     */
    private View popupBgView, attachPopupBgView;
    private EditText popupAddUserEdt, apprmemoEdt;

    /**
     * Each of these lists is handed to its adapter by reference in init, so the code adds rows to
     * the same object and then calls notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private ArrayList<MyApprBillListData> billListData;
    private ArrayList<GWDraftData> billGWDraftData;
    private ArrayList<MyApprHeaderItemData> myApprHeaderItemDataLIst;
    private ArrayList<MyApprHeaderAttachData> myApprHeaderAttachDataList;
    private ArrayList<MyApprHeaderGWAttachData> myApprHeaderGWAttachDataList;

    /**
     * Recreated on every setPopupItem call, wrapping the selected bill's line items.
     */
    private ApprovalMyDetailPopupRecyclerAdapter approvalMyDetailPopupRecyclerAdapter;
    private ApprovalMyApprDetailApprItemRecyclerAdapter approvalMyApprDetailApprItemRecyclerAdapter;
    private ApprovalMyApprDetailAttachRecyclerAdapter approvalMyApprDetailAttachRecyclerAdapter;
    /**
     * Both popup adapters are rebuilt for each opened bill, wrapping that bill's own attachment
     * and draft lists.
     */
    private ApprovalMyApprDetailPopupAttachRecyclerAdapter approvalMyApprDetailPopupAttachRecyclerAdapter;
    private ApprovalMyApprDetailPopupGWDocRecyclerAdapter approvalMyApprDetailPopupGWDocRecyclerAdapter;
    private MyApprDetailBillRecyclerAdapter myApprDetailBillRecyclerAdapter;
    private ApprovalMyApprDetailGWAttachRecyclerAdapter approvalMyApprDetailGWAttachRecyclerAdapter;

    // 팝업 리스트 클릭 리스너 (팝업을 다시 열 때 이전 리스너 제거용)
    private RecyclerViewOnItemClickListener popupAttachItemClickListener, popupGwDocItemClickListener;

    /**
     * Single slot for the current loading dialog; getLoadingCircleDialog overwrites it, so an
     * earlier dialog must be dismissed before a new one is created or it can no longer be reached.
     */
    private ProgressDialog mProgress;

    /**
     * Header status code; setData maps the codes "02" to "06" to a status icon and label.
     */
    private String APPR_H_STS = "";
    /**
     * Only APPR_NDX gets the "" initializer in this declaration; OVER_DATE stays null until the
     * header response sets it. APPR_NDX comes from the intent and is sent with every request.
     */
    private String OVER_DATE, APPR_NDX = "";
    /**
     * GW_DOC, TITLE and REG_DT start as null and APPR_KIND as ""; all four are filled from
     * APPR_HEADER. APPR_KIND selects the trip layout and is passed on to the bill request.
     */
    private String GW_DOC, TITLE, REG_DT, APPR_KIND = "";
    /**
     * Receipt path of the bill last filled into the popup; it stays null until a popup has been
     * filled, a case onClick reports with its own toast.
     */
    private String RECEIPT_URL;
    /**
     * 10 dp converted to pixels once in init and used as the spacing between bill cards.
     */
    private int recyclerMargin;

    // 출장신청서 데이터
    private String trip_GUBUN = "";
    private String trip_AREA = "";
    private String departure_DT = "";
    private String arrive_DT = "";
    /**
     * Kept as the raw string; setData parses it with Long.parseLong, which expects a plain integer
     * string such as "150000".
     */
    private String trip_TOT_AMOUNT = "";
    /**
     * Number of days as sent by the server; setData appends a day-unit string to it.
     */
    private String trip_PERIOD = "";
    private String trip_AIM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_my_appr_detail);

        // Stored before init, which hands it to adapters, decorations and dialogs.
        context = this;

        this.init();
    }

    private void init() {
        pu = PreferenceUtil.getInstance(context);
        g = Globals.getInstance();

        recyclerMargin = (int) Const.convertDpToPixel(10, context);

        bankNmLl = findViewById(R.id.bankNmLl);
        accountNoLl = findViewById(R.id.accountNoLl);
        ztermLl = findViewById(R.id.ztermLl);
        netdtLl = findViewById(R.id.netdtLl);

        popupBankNmTxt = findViewById(R.id.popupBankNmTxt);
        popupAccountNoTxt = findViewById(R.id.popupAccountNoTxt);
        popupZtermTxt = findViewById(R.id.popupZtermTxt);
        popupNetdtTxt = findViewById(R.id.popupNetdtTxt);

        detailPopupAttachList = findViewById(R.id.detailPopupAttachList);
        // The divider is added once here. setPopupItem only swaps adapters on this list, so
        // decorations do not pile up across popups.
        detailPopupAttachList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        popUpattachCountTxt = findViewById(R.id.popUpattachCountTxt);

        backRl = findViewById(R.id.backRl);
        backRl.setOnClickListener(this);

        popupAddUserEdt = findViewById(R.id.popupAddUserEdt);
        // Lets the popup's multi-line field scroll its own text: while a finger is down, the
        // parent chain is told not to intercept, and ACTION_UP hands control back.
        popupAddUserEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(v.getId()){
                    case R.id.popupAddUserEdt:
                        // requestDisallowInterceptTouchEvent is passed up through every ancestor
                        // ViewGroup, so none of them can take over the rest of this gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // ACTION_MASK strips the pointer index bits so the action can be compared
                        // directly with ACTION_UP.
                        switch(event.getAction() & MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_UP :
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                }
                // Returning false leaves the event to the EditText's own handling, so selection
                // and scrolling inside it still work.
                return false;
            }
        });

        viewReceiptWebView = findViewById(R.id.viewReceiptWebView);
        // Enables JavaScript for the receipt pages that onClick loads into this view.
        viewReceiptWebView.getSettings().setJavaScriptEnabled(true);
        viewReceiptWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        viewReceiptWebView.getSettings().setUseWideViewPort(true);    // wide viewport 설정
        viewReceiptWebView.getSettings().setLoadWithOverviewMode(true);   	// 컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 조정
        viewReceiptWebView.getSettings().setBuiltInZoomControls(true);        // 줌 컨트롤러 표시 여부 설정
        viewReceiptWebView.getSettings().setSupportZoom(true);
        // Pinch zoom stays enabled through the built-in zoom support while the on-screen zoom
        // buttons are hidden.
        viewReceiptWebView.getSettings().setDisplayZoomControls(false);
        // The argument is a percentage, so 300 opens the receipt at three times scale.
        viewReceiptWebView.setInitialScale(300);                            // 기본 scale 설정

        attachGoneVisibleImg = findViewById(R.id.attachGoneVisibleImg);
        apprLineGoneVisibleImg = findViewById(R.id.apprLineGoneVisibleImg);
        billGoneVisibleImg = findViewById(R.id.billGoneVisibleImg);

        // 전표 정보
        billGWDraftData = new ArrayList<>();
        billListData = new ArrayList<>();

        // 첨부파일
        docAttachList = findViewById(R.id.docAttachList);

        // 결재라인
        apprList = findViewById(R.id.apprList);

        myApprHeaderItemDataLIst = new ArrayList<>();
        myApprHeaderAttachDataList = new ArrayList<>();

        overdateFirstSentenceTxt = findViewById(R.id.overdateFirstSentenceTxt);
        warningImg = findViewById(R.id.warningImg);
        commonAccountImg = findViewById(R.id.commonAccountImg);
        overDateRl = findViewById(R.id.overDateRl);
        overdateSecondSentenceTxt = findViewById(R.id.overdateSecondSentenceTxt);
        documentStatusImg = findViewById(R.id.documentStatusImg);
        documentStatusTxt = findViewById(R.id.documentStatusTxt);
        approvalDetailTitleTxt = findViewById(R.id.approvalDetailTitleTxt);
        documentNoTxt = findViewById(R.id.documentNoTxt);
        regDateTxt = findViewById(R.id.regDateTxt);
        documentAttachRl = findViewById(R.id.documentAttachRl);
        // The header section rows register this activity as their click listener, and onClick
        // dispatches on the view ID.
        documentAttachRl.setOnClickListener(this);
        attachCountTxt = findViewById(R.id.attachCountTxt);
        attachGoneVisibleLl = findViewById(R.id.attachGoneVisibleLl);
        apprStateRl = findViewById(R.id.apprStateRl);
        apprStateRl.setOnClickListener(this);
        apprGoneVisibleLineLl = findViewById(R.id.apprGoneVisibleLineLl);
        detailBillRl = findViewById(R.id.detailBillRl);
        detailBillRl.setOnClickListener(this);
        apprGoneVisibleBillLl = findViewById(R.id.apprGoneVisibleBillLl);
        approvalMyRequestLl = findViewById(R.id.approvalMyRequestLl);
        approvalMyRequestLl.setOnClickListener(this);
        popupBgView = findViewById(R.id.popupBgView);
        approvalSubmitCancelLl = findViewById(R.id.approvalSubmitCancelLl);
        approvalSubmitCancelLl.setOnClickListener(this);
        popupRl = findViewById(R.id.popupRl);
        closePopupImg = findViewById(R.id.closePopupImg);
        closePopupImg.setOnClickListener(this);
        billPopupAuthNmTxt = findViewById(R.id.billPopupAuthNmTxt);
        billPopupTotalAmountTxt = findViewById(R.id.billPopupTotalAmountTxt);
        popupBillNoTxt = findViewById(R.id.popupBillNoTxt);
        popupAttachLl = findViewById(R.id.popupAttachLl);
        popupAttachLl.setOnClickListener(this);
        popupRegDtTxt = findViewById(R.id.popupRegDtTxt);
        popupTaxNmTxt = findViewById(R.id.popupTaxNmTxt);
        popupAddUserTxt = findViewById(R.id.popupAddUserTxt);
        popupItemRecyclerView = findViewById(R.id.popupItemRecyclerView);
        // Adds 15 dp spacing between popup line items once; later popups reuse the view and keep
        // this decoration.
        popupItemRecyclerView.addItemDecoration(new RecyclerViewDecoration((int) Const.convertDpToPixel(15, context)));
        popupAttachWebViewLl = findViewById(R.id.popupAttachWebViewLl);
        closeAttachPopupImg = findViewById(R.id.closeAttachPopupImg);
        closeAttachPopupImg.setOnClickListener(this);
        attachPopupBgView = findViewById(R.id.attachPopupBgView);

        // 결재 - 메모
        apprMemoPopupRl = findViewById(R.id.apprMemoPopupRl);
        apprMemoPopupCloseImg = findViewById(R.id.apprMemoPopupCloseImg);
        apprMemoPopupCloseImg.setOnClickListener(this);
        apprMemoPopupUserImg = findViewById(R.id.apprMemoPopupUserImg);
        apprMemoPopupUserInfoTxt = findViewById(R.id.apprMemoPopupUserInfoTxt);
        apprmemoEdt = findViewById(R.id.apprmemoEdt);
        popupConfirmLl = findViewById(R.id.popupConfirmLl);
        popupConfirmLl.setOnClickListener(this);

        // The handler is already set at this point, because field initializers run when the
        // activity is constructed, before onCreate calls init. The bill adapter receives the same
        // handler, and handleMessage accepts either a user/memo bundle or a position bundle.
        approvalMyApprDetailApprItemRecyclerAdapter = new ApprovalMyApprDetailApprItemRecyclerAdapter(context, myApprHeaderItemDataLIst, handler);
        approvalMyApprDetailAttachRecyclerAdapter = new ApprovalMyApprDetailAttachRecyclerAdapter(context, myApprHeaderAttachDataList);

        docAttachList.setAdapter(approvalMyApprDetailAttachRecyclerAdapter);
        docAttachList.setLayoutManager(new LinearLayoutManager(context));
        docAttachList.setItemAnimator(new DefaultItemAnimator());
        docAttachList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Tapping a header attachment shows the download dialog, then downloads from the fixed
        // host plus the item's relative file_URL and saves the file under its name; the download's
        // posted result dismisses the dialog.
        docAttachList.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, docAttachList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getLoadingCircleDialog(getResources().getString(R.string.notice_detail_attach_download_loading_txt));

                attachFileDownload(myApprHeaderAttachDataList.get(position).getName(), "http://expense.example" + myApprHeaderAttachDataList.get(position).getFile_URL());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        apprList.setAdapter(approvalMyApprDetailApprItemRecyclerAdapter);
        apprList.setLayoutManager(new LinearLayoutManager(context));
        apprList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        detailBillRecyclerView = findViewById(R.id.detailBillRecyclerView);
        myApprDetailBillRecyclerAdapter = new MyApprDetailBillRecyclerAdapter(context, billListData, handler);
        detailBillRecyclerView.setAdapter(myApprDetailBillRecyclerAdapter);
        detailBillRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        detailBillRecyclerView.addItemDecoration(new RecyclerViewDecoration(recyclerMargin));
        // Tapping a bill card opens the shared popup and fills it with that bill; a handler
        // "position" message does the same by index.
        detailBillRecyclerView.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, detailBillRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupBgView.setVisibility(View.VISIBLE);
                popupRl.setVisibility(View.VISIBLE);

                // position indexes billListData directly, which lines up with the cards because
                // the adapter shows this same list.
                setPopupItem(billListData.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // setData hides requestLl for each of the five status codes it handles.
        requestLl = findViewById(R.id.requestLl);

        detailBusinessTripRl = findViewById(R.id.detailBusinessTripRl);
        detailBusinessTripRl.setOnClickListener(this);
        businessTripGoneVisibleRl = findViewById(R.id.businessTripGoneVisibleRl);
        businessTripGoneVisibleImg = findViewById(R.id.businessTripGoneVisibleImg);
        businesstrip_type_txt = findViewById(R.id.businesstrip_type_txt);
        businesstrip_region_txt = findViewById(R.id.businesstrip_region_txt);
        businesstrip_total_amount_txt = findViewById(R.id.businesstrip_total_amount_txt);
        businesstrip_startdt_txt = findViewById(R.id.businesstrip_startdt_txt);
        businesstrip_enddt_txt = findViewById(R.id.businesstrip_enddt_txt);
        businesstrip_datedt_txt = findViewById(R.id.businesstrip_datedt_txt);
        businesstrip_summary_txt = findViewById(R.id.businesstrip_summary_txt);
        gwAttachRl = findViewById(R.id.gwAttachRl);
        gwAttachRl.setOnClickListener(this);
        gwAttachGoneVisibleImg = findViewById(R.id.gwAttachGoneVisibleImg);
        gwAttachCountTxt = findViewById(R.id.gwAttachCountTxt);
        gwAttachGoneVisibleLl = findViewById(R.id.gwAttachGoneVisibleLl);
        docGwAttachList = findViewById(R.id.docGwAttachList);

        myApprHeaderGWAttachDataList = new ArrayList<>();

        approvalMyApprDetailGWAttachRecyclerAdapter = new ApprovalMyApprDetailGWAttachRecyclerAdapter(context, myApprHeaderGWAttachDataList);

        docGwAttachList.setAdapter(approvalMyApprDetailGWAttachRecyclerAdapter);
        docGwAttachList.setLayoutManager(new LinearLayoutManager(context));
        docGwAttachList.setItemAnimator(new DefaultItemAnimator());
        docGwAttachList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // A grouped-document entry opens its GWURL as given in whatever app handles ACTION_VIEW
        // for that URI, with no host prefix added.
        docGwAttachList.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, docGwAttachList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Uri uri = Uri.parse(myApprHeaderGWAttachDataList.get(position).getGWURL());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        billtripFirstBorderView = findViewById(R.id.billtripFirstBorderView);
        billtripFirstBorderEmptyView = findViewById(R.id.billtripFirstBorderEmptyView);
        billtripSecondBorderView = findViewById(R.id.billtripSecondBorderView);
        billtripSecondBorderEmptyView = findViewById(R.id.billtripSecondBorderEmptyView);
        popUpGwDocCountTxt = findViewById(R.id.popUpGwDocCountTxt);
        popupDetailAttachLl = findViewById(R.id.popupDetailAttachLl);
        popupDetailGWDocLl = findViewById(R.id.popupDetailGWDocLl);
        detailPopupGwDocList = findViewById(R.id.detailPopupGwDocList);
        detailPopupGwDocList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        detailAttachBorderLl = findViewById(R.id.detailAttachBorderLl);
        detailGWDocBorderLl = findViewById(R.id.detailGWDocBorderLl);

        Intent i = getIntent();

        // Without an APPR_NDX extra no request is made, and the screen keeps its layout defaults.
        if (i.getStringExtra("APPR_NDX") != null) {
            APPR_NDX = i.getStringExtra("APPR_NDX");

            // Starts the load chain; the bill request only follows a successful header response.
            getMyApprDetailHeader(APPR_NDX);
        }
    }

    /**
     * 나의 결재 요청 상세 데이터 Header 가져오기
     */
    public void getMyApprDetailHeader(String apprNdx) {
        // The dialog cannot be cancelled by the user, so each branch of the callback below
        // dismisses it.
        getLoadingCircleDialog(getResources().getString(R.string.approval_my_detail_loading_txt));

        //요청 파라미터
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().getMyApprDetailHeader(pu.getUserId(), pu.getCompanyId(), apprNdx);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit leaves body() null for non-2xx responses, so HTTP errors and empty
                // bodies both end with the network error toast.
                if (response == null || response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 에러 아닐경우 데이터 세팅
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");

                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        // The Gson JsonObject is converted to org.json through its string form, so
                        // the parsing below can use isNull and the typed getters.
                        JSONObject object = new JSONObject(response.body().toString());

                        // Only RES_CD "0000" leads to parsing; any other code shows the server's
                        // RES_MSG instead. If RES_CD is absent, getString throws JSONException,
                        // and the catch only closes the dialog.
                        if (object.getString("RES_CD").equals("0000")) {
                            if (!object.isNull("APPR_HEADER")) {
                                // APPR_HEADER is read as a string and parsed again. isNull is true
                                // both for a missing key and for JSON null, so every such field
                                // becomes "" instead of throwing.
                                JSONObject apprHeaderObject = new JSONObject(object.getString("APPR_HEADER"));

                                OVER_DATE = apprHeaderObject.isNull("OVER_DATE") ? "" : apprHeaderObject.getString("OVER_DATE");
                                GW_DOC = apprHeaderObject.isNull("GW_DOC") ? "" : apprHeaderObject.getString("GW_DOC");
                                TITLE = apprHeaderObject.isNull("TITLE") ? "" : apprHeaderObject.getString("TITLE");
                                REG_DT = apprHeaderObject.isNull("REG_DT") ? "" : apprHeaderObject.getString("REG_DT");
                                APPR_H_STS = apprHeaderObject.isNull("APPR_H_STS") ? "" : apprHeaderObject.getString("APPR_H_STS");
                                APPR_KIND = apprHeaderObject.isNull("APPR_KIND") ? "" : apprHeaderObject.getString("APPR_KIND");
                            }

                            // 출장 보고서일 경우
                            if (!object.isNull("TRIPBILL_HEADER")) {
                                JSONObject basicObject = new JSONObject(object.getString("TRIPBILL_HEADER"));

                                trip_GUBUN = basicObject.isNull("trip_GUBUN") ? "" : basicObject.getString("trip_GUBUN");
                                trip_AREA = basicObject.isNull("trip_AREA") ? "" : basicObject.getString("trip_AREA");
                                departure_DT = basicObject.isNull("departure_DT") ? "" : basicObject.getString("departure_DT");
                                arrive_DT = basicObject.isNull("arrive_DT") ? "" : basicObject.getString("arrive_DT");
                                trip_TOT_AMOUNT = basicObject.isNull("trip_TOT_AMOUNT") ? "" : basicObject.getString("trip_TOT_AMOUNT");
                                trip_PERIOD = basicObject.isNull("trip_PERIOD") ? "" : basicObject.getString("trip_PERIOD");
                                trip_AIM = basicObject.isNull("trip_AIM") ? "" : basicObject.getString("trip_AIM");
                            }

                            if (!object.isNull("APPR_ITEMS")) {
                                JSONArray array = object.getJSONArray("APPR_ITEMS");

                                // Each element goes to setMyApprItem, whose own catch skips a
                                // malformed element without stopping the rest of the loop.
                                for (int i = 0; i < array.length(); i++) {
                                    setMyApprItem(array.getJSONObject(i));
                                }
                            }

                            // Header attachments are appended in server order; their count is
                            // shown by setData.
                            if (!object.isNull("ATTACH_LIST")) {
                                JSONArray array = object.getJSONArray("ATTACH_LIST");

                                for (int i = 0; i < array.length(); i++) {
                                    setMyApprAttachItem(array.getJSONObject(i));
                                }
                            }

                            // Grouped-document links are parsed for every kind, but setData only
                            // shows them for trip documents.
                            if (!object.isNull("GWDOC_LIST")) {
                                JSONArray array = object.getJSONArray("GWDOC_LIST");

                                for (int i = 0; i < array.length(); i++) {
                                    setMyApprGWAttachItem(array.getJSONObject(i));
                                }
                            }

                            // ProgressBar 숨기기
                            if (mProgress != null) {
                                // Dismissed before setData and getMyApprDetailBill because the
                                // bill request stores a new dialog in mProgress, and this one
                                // could not be reached after that.
                                mProgress.dismiss();
                            }

                            setData();
                            // Must follow the header parse, because it sends APPR_NDX together
                            // with the APPR_KIND set above.
                            getMyApprDetailBill();

                        } else {
                            String errorMsg = object.getString("RES_MSG");
                            Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        // A parse failure only logs the error and closes the dialog; the screen
                        // stays unfilled and no toast is shown.
                        e.printStackTrace();

                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures log the message and close the dialog without telling the
                // user.
                Log.i(TAG, String.valueOf(t.getMessage()));

                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * 나의 결재 요청 상세 데이터 결재라인 가져오기
     */
    public void setMyApprItem(JSONObject item) {
        // Builds one approval-line row, turns null or missing fields into "", and appends it to
        // the list the approval-line adapter shows; setData later counts these rows by APPR_I_STS.
        try {
            MyApprHeaderItemData myApprHeaderItemData = new MyApprHeaderItemData();
            myApprHeaderItemData.setAPPR_I_STS(item.isNull("APPR_I_STS") ? "" : item.getString("APPR_I_STS"));
            myApprHeaderItemData.setNAME(item.isNull("NAME") ? "" : item.getString("NAME"));
            myApprHeaderItemData.setAPPR_DEPT_NM(item.isNull("APPR_DEPT_NM") ? "" : item.getString("APPR_DEPT_NM"));
            myApprHeaderItemData.setAPPR_DT2(item.isNull("APPR_DT2") ? "" : item.getString("APPR_DT2"));
            myApprHeaderItemData.setAPPR_USERID(item.isNull("APPR_USERID") ? "" : item.getString("APPR_USERID"));
            myApprHeaderItemData.setJOB_GRADE(item.isNull("JOB_GRADE") ? "" : item.getString("JOB_GRADE"));
            myApprHeaderItemData.setAPPR_MEMO(item.isNull("APPR_MEMO") ? "" : item.getString("APPR_MEMO"));

            myApprHeaderItemDataLIst.add(myApprHeaderItemData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 나의 결재 요청 상세 데이터 첨부파일 가져오기
     */
    public void setMyApprAttachItem(JSONObject item) {
        // Appends one header attachment. file_URL is kept relative, and the click handler in init
        // adds the host before downloading.
        try {
            MyApprHeaderAttachData myApprHeaderAttachData = new MyApprHeaderAttachData();
            myApprHeaderAttachData.setFile_SIZE(item.isNull("file_SIZE") ? "" : item.getString("file_SIZE"));
            myApprHeaderAttachData.setFile_SIZE_TXT(item.isNull("file_SIZE_TXT") ? "" : item.getString("file_SIZE_TXT"));
            myApprHeaderAttachData.setName(item.isNull("name") ? "" : item.getString("name"));
            myApprHeaderAttachData.setAttach_GRP_NO(item.isNull("attach_GRP_NO") ? "" : item.getString("attach_GRP_NO"));
            myApprHeaderAttachData.setModule(item.isNull("module") ? "" : item.getString("module"));
            myApprHeaderAttachData.setDate_C(item.isNull("date_C") ? "" : item.getString("date_C"));
            myApprHeaderAttachData.setFile_URL(item.isNull("file_URL") ? "" : item.getString("file_URL"));

            myApprHeaderAttachDataList.add(myApprHeaderAttachData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 나의 결재 요청 상세 데이터 지출결의서 첨부파일 가져오기
     */
    public void setMyApprGWAttachItem(JSONObject item) {
        // Appends one grouped-document link; GWURL is opened exactly as stored, unlike attachment
        // paths, which get a host prefix.
        try {
            MyApprHeaderGWAttachData myApprHeaderGWAttachData = new MyApprHeaderGWAttachData();
            myApprHeaderGWAttachData.setGWURL(item.isNull("GWURL") ? "" : item.getString("GWURL"));
            myApprHeaderGWAttachData.setGWTITLE(item.isNull("GWTITLE") ? "" : item.getString("GWTITLE"));

            myApprHeaderGWAttachDataList.add(myApprHeaderGWAttachData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the header once all lists are filled: the cancel button and overdue notice, the trip
     * section, the summary text and the status icon, then refreshes the header list adapters.
     */
    private void setData() {
        // Counts the approval-line rows whose APPR_I_STS is anything but "00". For rows with
        // statuses "00", "01" and "02" the count is 2, which hides the cancel button below.
        int allApprCount = 0;

        for (int i = 0; i < myApprHeaderItemDataLIst.size(); i++) {
            if (!myApprHeaderItemDataLIst.get(i).getAPPR_I_STS().equals("00")) {
                allApprCount++;
            }
        }

        // An OVER_DATE of "" or "0" means no overdue notice. Any other value is put in front of
        // the warning sentence, so "3" gives "3" followed by the resource text.
        if (OVER_DATE.equals("") || OVER_DATE.equals("0")) {
            // 두 명 이상의 결재 라인일 경우 반려 / 제출취소 버튼 숨기기
            if (allApprCount > 1) {
                warningImg.setVisibility(View.GONE);
                overdateFirstSentenceTxt.setVisibility(View.GONE);
                overdateSecondSentenceTxt.setVisibility(View.GONE);

                approvalSubmitCancelLl.setVisibility(View.GONE);
                overDateRl.setVisibility(View.GONE);
            } else {
                warningImg.setVisibility(View.GONE);
                overdateFirstSentenceTxt.setVisibility(View.GONE);
                overdateSecondSentenceTxt.setVisibility(View.GONE);

                approvalSubmitCancelLl.setVisibility(View.VISIBLE);
            }
        } else {
            // In the overdue case the notice always shows, and the cancel button follows the same
            // count rule as above.
            if (allApprCount > 1) {
                approvalSubmitCancelLl.setVisibility(View.GONE);
                overdateSecondSentenceTxt.setText(OVER_DATE + getResources().getString(R.string.approval_my_detail_warning_msg_second_sentence));
                overDateRl.setVisibility(View.VISIBLE);
            } else {
                approvalSubmitCancelLl.setVisibility(View.VISIBLE);
                overdateSecondSentenceTxt.setText(OVER_DATE + getResources().getString(R.string.approval_my_detail_warning_msg_second_sentence));
                overDateRl.setVisibility(View.VISIBLE);
            }
        }

        // Trip documents show the trip section and its grouped-document list; other kinds hide
        // both, collapse the trip body and hide the extra border views.
        if (APPR_KIND.equals(Const.BUSINESS_TRIP_STATUS)) {
            detailBusinessTripRl.setVisibility(View.VISIBLE);
            gwAttachRl.setVisibility(View.VISIBLE);

            // trip_GUBUN "1" selects the domestic label; every other value, including "", shows
            // the foreign label.
            if (trip_GUBUN.equals("1")) {
                businesstrip_type_txt.setText(getResources().getString(R.string.tripbill_korea_txt));
            } else {
                businesstrip_type_txt.setText(getResources().getString(R.string.tripbill_foreign_txt));
            }

            businesstrip_region_txt.setText(trip_AREA);
            // The parsed amount is formatted by Const.toNumFormat, and the currency unit string is
            // appended; parseLong needs digits only, with no separators.
            businesstrip_total_amount_txt.setText(Const.toNumFormat(Long.parseLong(trip_TOT_AMOUNT)) + getResources().getString(R.string.main_count_unit_txt));
            businesstrip_startdt_txt.setText(departure_DT);
            businesstrip_enddt_txt.setText(arrive_DT);
            businesstrip_datedt_txt.setText(trip_PERIOD + getResources().getString(R.string.common_date_unit_txt));
            businesstrip_summary_txt.setText(trip_AIM);
            // The grouped-document adapter is only refreshed here, so for non-trip kinds its
            // parsed list is never shown.
            gwAttachCountTxt.setText(myApprHeaderGWAttachDataList.size() + "");
            approvalMyApprDetailGWAttachRecyclerAdapter.notifyDataSetChanged();

            billtripFirstBorderView.setVisibility(View.VISIBLE);
            billtripSecondBorderView.setVisibility(View.VISIBLE);
            billtripFirstBorderEmptyView.setVisibility(View.VISIBLE);
            billtripSecondBorderEmptyView.setVisibility(View.VISIBLE);
        } else {
            detailBusinessTripRl.setVisibility(View.GONE);
            businessTripGoneVisibleRl.setVisibility(View.GONE);
            gwAttachRl.setVisibility(View.GONE);

            billtripFirstBorderView.setVisibility(View.GONE);
            billtripSecondBorderView.setVisibility(View.GONE);
            billtripFirstBorderEmptyView.setVisibility(View.GONE);
            billtripSecondBorderEmptyView.setVisibility(View.GONE);
        }

        // The count reflects the parsed header attachments; onClick only expands that list when it
        // is non-empty.
        attachCountTxt.setText(myApprHeaderAttachDataList.size() + "");
        documentNoTxt.setText(GW_DOC);
        approvalDetailTitleTxt.setText(TITLE);
        regDateTxt.setText(REG_DT);

        // Each of the five known codes sets its icon and label and hides requestLl; any other code
        // leaves the status views and requestLl as the layout set them.
        if (APPR_H_STS.equals("02")) {
            // 제출
            documentStatusImg.setBackgroundResource(R.drawable.approval_state_submit_icon);
            documentStatusTxt.setText(getResources().getString(R.string.approval_my_document_status_submit_txt));

            requestLl.setVisibility(View.GONE);
        } else if (APPR_H_STS.equals("03")) {
            // 진행중
            documentStatusImg.setBackgroundResource(R.drawable.approval_state_ongoing_icon);
            documentStatusTxt.setText(getResources().getString(R.string.approval_my_document_status_ing_txt));

            requestLl.setVisibility(View.GONE);
        } else if (APPR_H_STS.equals("04")) {
            // 완료
            documentStatusImg.setBackgroundResource(R.drawable.approval_state_approval_icon);
            documentStatusTxt.setText(getResources().getString(R.string.approval_my_document_status_complete_txt));

            requestLl.setVisibility(View.GONE);
        } else if (APPR_H_STS.equals("05")) {
            // 반려
            documentStatusImg.setBackgroundResource(R.drawable.approval_state_reject_icon);
            documentStatusTxt.setText(getResources().getString(R.string.approval_my_document_status_reject_txt));

            requestLl.setVisibility(View.GONE);
        } else if (APPR_H_STS.equals("06")) {
            // 제출취소
            documentStatusImg.setBackgroundResource(R.drawable.approval_state_approval_cancel_icon);
            documentStatusTxt.setText(getResources().getString(R.string.approval_my_document_status_cancel_txt));

            requestLl.setVisibility(View.GONE);
        }

        // Refreshes the header adapters now that setMyApprItem and setMyApprAttachItem have filled
        // their lists.
        approvalMyApprDetailApprItemRecyclerAdapter.notifyDataSetChanged();
        approvalMyApprDetailAttachRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 나의 결재 요청 상세 전표 데이터 가져오기
     */
    public void getMyApprDetailBill() {
        // Stores a new dialog in mProgress, which is why the header callback closes its own dialog
        // first.
        getLoadingCircleDialog(getResources().getString(R.string.approval_my_detail_bill_loading_txt));

        //요청 파라미터
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().getMyApprDetailBill(pu.getUserId(), pu.getCompanyId(), APPR_NDX, APPR_KIND);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 에러 아닐경우 데이터 세팅
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");

                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        JSONObject object = new JSONObject(response.body().toString());

                        // Each BILL_LIST element becomes one MyApprBillListData with its nested
                        // lists. Bills are appended and never cleared, so this runs once per
                        // screen.
                        if (object.getString("RES_CD").equals("0000")) {
                            if (!object.isNull("BILL_LIST")) {
                                JSONArray array = object.getJSONArray("BILL_LIST");

                                for (int i = 0; i < array.length(); i++) {
                                    setMyApprBill(array.getJSONObject(i));
                                }
                            }

                            // ProgressBar 숨기기
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                            // Refreshes the bill cards; the bill section can only be expanded once
                            // billListData has rows.
                            setBillData();

                        } else {
                            String errorMsg = object.getString("RES_MSG");
                            Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        // As in the header request, a parse error only logs the error and closes
                        // the dialog.
                        e.printStackTrace();

                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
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
     * 나의 결재 요청 상세 전표 데이터 상세정보 가져오기
     */
    public void setMyApprBill(JSONObject item) {
        // Builds one bill with its line items, attachments and draft links, then appends it to
        // billListData. A JSONException anywhere drops only this bill, and the caller's loop goes
        // on to the next one.
        try {
            ArrayList<MyApprBillItemListData> myApprBillItemListData = new ArrayList<>();
            ArrayList<MyApprBillAttachListData> myApprBillAttachListData = new ArrayList<>();
            ArrayList<GWDraftData> myGwDraftData = new ArrayList<>();

            MyApprBillListData myApprBillListData = new MyApprBillListData();
            // The vendor name comes from the key LIFNRNM but is stored as PURCHASEOFFI_NM, which
            // the popup shows in billPopupAuthNmTxt.
            myApprBillListData.setPURCHASEOFFI_NM(item.isNull("LIFNRNM") ? "" : item.getString("LIFNRNM"));
            myApprBillListData.setUSER_ID(item.isNull("USER_ID") ? "" : item.getString("USER_ID"));
            myApprBillListData.setGW_STATUS(item.isNull("GW_STATUS") ? "" : item.getString("GW_STATUS"));
            myApprBillListData.setERPBILL(item.isNull("ERPBILL") ? "" : item.getString("ERPBILL"));
            myApprBillListData.setGW_DOC(item.isNull("GW_DOC") ? "" : item.getString("GW_DOC"));
            myApprBillListData.setTAX_NM(item.isNull("TAX_NM") ? "" : item.getString("TAX_NM"));
            myApprBillListData.setBILL_STATUS(item.isNull("BILL_STATUS") ? "" : item.getString("BILL_STATUS"));
            myApprBillListData.setBOOK_DT(item.isNull("BOOK_DT") ? "" : item.getString("BOOK_DT"));
            myApprBillListData.setBILL_STS(item.isNull("BILL_STS") ? "" : item.getString("BILL_STS"));
            myApprBillListData.setPURCHASEOFFI_CD(item.isNull("PURCHASEOFFI_CD") ? "" : item.getString("PURCHASEOFFI_CD"));
            myApprBillListData.setAPPR_NDX(item.isNull("APPR_NDX") ? "" : item.getString("APPR_NDX"));
            myApprBillListData.setAMT_AMOUNT(item.isNull("AMT_AMOUNT") ? "" : item.getString("AMT_AMOUNT"));
            myApprBillListData.setEVIDENCE_DT(item.isNull("EVIDENCE_DT") ? "" : item.getString("EVIDENCE_DT"));
            myApprBillListData.setWORKPLACE_NM(item.isNull("WORKPLACE_NM") ? "" : item.getString("WORKPLACE_NM"));
            myApprBillListData.setAPPR_MAPPING_NDX(item.isNull("APPR_MAPPING_NDX") ? "" : item.getString("APPR_MAPPING_NDX"));
            myApprBillListData.setPAY_TERM(item.isNull("PAY_TERM") ? "" : item.getString("PAY_TERM"));
            myApprBillListData.setREG_DT(item.isNull("REG_DT") ? "" : item.getString("REG_DT"));
            myApprBillListData.setACCGUBUN(item.isNull("ACCGUBUN") ? "" : item.getString("ACCGUBUN"));
            myApprBillListData.setERPBILLYEAR(item.isNull("ERPBILLYEAR") ? "" : item.getString("ERPBILLYEAR"));
            myApprBillListData.setWORKPLACE_CD(item.isNull("WORKPLACE_CD") ? "" : item.getString("WORKPLACE_CD"));
            // TOT_AMOUNT stays a string; setPopupItem parses it with Long.parseLong for display.
            myApprBillListData.setTOT_AMOUNT(item.isNull("TOT_AMOUNT") ? "" : item.getString("TOT_AMOUNT"));
            // A path that the receipt viewer in onClick later appends to the fixed host.
            myApprBillListData.setRECEIPT_URL(item.isNull("RECEIPT_URL") ? "" : item.getString("RECEIPT_URL"));
            myApprBillListData.setBILL_GB(item.isNull("BILL_GB") ? "" : item.getString("BILL_GB"));
            myApprBillListData.setBILL_NDX(item.isNull("BILL_NDX") ? "" : item.getString("BILL_NDX"));
            myApprBillListData.setADD_PRSN_NM(item.isNull("ADD_PRSN_NM") ? "" : item.getString("ADD_PRSN_NM"));
            myApprBillListData.setBILL_GB_T(item.isNull("BILL_GB_T") ? "" : item.getString("BILL_GB_T"));
            myApprBillListData.setBANKA(item.isNull("BANKA") ? "" : item.getString("BANKA"));
            myApprBillListData.setBANKN(item.isNull("BANKN") ? "" : item.getString("BANKN"));
            myApprBillListData.setNETDT(item.isNull("NETDT") ? "" : item.getString("NETDT"));
            myApprBillListData.setZTERM(item.isNull("ZTERM") ? "" : item.getString("ZTERM"));
            myApprBillListData.setTEXT1(item.isNull("TEXT1") ? "" : item.getString("TEXT1"));

            // The nested lists are read with getString and parsed again. This accepts both a JSON
            // array and a string holding one, because org.json's getString turns a non-string
            // value into its JSON text.
            if (!item.isNull("ITEM_LIST")) {
                JSONArray itemArray = new JSONArray(item.getString("ITEM_LIST"));

                // getJSONObject(i) is called again for each field; every call returns the same
                // element.
                for (int i = 0; i < itemArray.length(); i++) {
                    MyApprBillItemListData data = new MyApprBillItemListData();
                    data.setSUMMARY(itemArray.getJSONObject(i).isNull("SUMMARY") ? "" : itemArray.getJSONObject(i).getString("SUMMARY"));
                    data.setITEM_VAT(itemArray.getJSONObject(i).isNull("ITEM_VAT") ? "" : itemArray.getJSONObject(i).getString("ITEM_VAT"));
                    data.setGLNAME(itemArray.getJSONObject(i).isNull("GLNAME") ? "" : itemArray.getJSONObject(i).getString("GLNAME"));
                    data.setKOSTL(itemArray.getJSONObject(i).isNull("KOSTL") ? "" : itemArray.getJSONObject(i).getString("KOSTL"));
                    data.setKTEXT(itemArray.getJSONObject(i).isNull("KTEXT") ? "" : itemArray.getJSONObject(i).getString("KTEXT"));
                    data.setGLCODE(itemArray.getJSONObject(i).isNull("GLCODE") ? "" : itemArray.getJSONObject(i).getString("GLCODE"));
                    data.setITEM_AMT(itemArray.getJSONObject(i).isNull("ITEM_AMT") ? "" : itemArray.getJSONObject(i).getString("ITEM_AMT"));

                    myApprBillItemListData.add(data);
                }
            }

            if (!item.isNull("ATTACH_LIST")) {
                JSONArray attachArray = new JSONArray(item.getString("ATTACH_LIST"));

                for (int i = 0; i < attachArray.length(); i++) {
                    MyApprBillAttachListData data = new MyApprBillAttachListData();
                    data.setNAME(attachArray.getJSONObject(i).isNull("NAME") ? "" : attachArray.getJSONObject(i).getString("NAME"));
                    data.setFILE_URL(attachArray.getJSONObject(i).isNull("FILE_URL") ? "" : attachArray.getJSONObject(i).getString("FILE_URL"));
                    data.setATTACH(attachArray.getJSONObject(i).isNull("ATTACH") ? "" : attachArray.getJSONObject(i).getString("ATTACH"));

                    myApprBillAttachListData.add(data);
                }
            }

            // The GW_DRAFT values collected here become the DocID in the portal link that
            // setPopupItem builds.
            if (!item.isNull("GWDRAFT_LIST")) {
                JSONArray gwDrafttArray = new JSONArray(item.getString("GWDRAFT_LIST"));

                for (int i = 0; i < gwDrafttArray.length(); i++) {
                    GWDraftData data = new GWDraftData();
                    data.setGW_DRAFT(gwDrafttArray.getJSONObject(i).isNull("GW_DRAFT") ? "" : gwDrafttArray.getJSONObject(i).getString("GW_DRAFT"));
                    data.setGW_DRAFTTITLE(gwDrafttArray.getJSONObject(i).isNull("GW_DRAFTTITLE") ? "" : gwDrafttArray.getJSONObject(i).getString("GW_DRAFTTITLE"));

                    myGwDraftData.add(data);
                }
            }

            // All three lists are attached even when empty, so setPopupItem can call size() on
            // each of them without null checks.
            myApprBillListData.setItemList(myApprBillItemListData);
            myApprBillListData.setAttachList(myApprBillAttachListData);
            myApprBillListData.setGwDraftList(myGwDraftData);

            billListData.add(myApprBillListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 전표 리사이클러뷰 데이터 세팅
     */
    private void setBillData() {
        myApprDetailBillRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 전표 팝업 세팅
     */
    private void setPopupItem(final MyApprBillListData billListData) {
        // BILL_GB decides which payment rows show: card hides all four, tax shows all four, and
        // any other value shows only bank and account.
        if (billListData.getBILL_GB().equals(Const.BILL_GB_CARD)) {
            bankNmLl.setVisibility(View.GONE);
            accountNoLl.setVisibility(View.GONE);
            ztermLl.setVisibility(View.GONE);
            netdtLl.setVisibility(View.GONE);
        } else if (billListData.getBILL_GB().equals(Const.BILL_GB_TAX)) {
            bankNmLl.setVisibility(View.VISIBLE);
            accountNoLl.setVisibility(View.VISIBLE);
            ztermLl.setVisibility(View.VISIBLE);
            netdtLl.setVisibility(View.VISIBLE);
        } else {
            bankNmLl.setVisibility(View.VISIBLE);
            accountNoLl.setVisibility(View.VISIBLE);
            ztermLl.setVisibility(View.GONE);
            netdtLl.setVisibility(View.GONE);
        }

        popupBankNmTxt.setText(billListData.getBANKA());
        popupAccountNoTxt.setText(billListData.getBANKN());

        // The payment term shows as TEXT1 followed by the code in brackets, so TEXT1 "Net 30" with
        // ZTERM "N030" gives "Net 30(N030)"; an empty TEXT1 clears the row text.
        if (billListData.getTEXT1().length() <= 0) {
            popupZtermTxt.setText("");
        } else {
            popupZtermTxt.setText(billListData.getTEXT1() + "(" + billListData.getZTERM() + ")");
        }

        popupNetdtTxt.setText(billListData.getNETDT());

        billPopupAuthNmTxt.setText(billListData.getPURCHASEOFFI_NM());
        // Same formatting as the trip amount: the total is parsed with Long.parseLong, formatted,
        // and followed by the unit string.
        billPopupTotalAmountTxt.setText(Const.toNumFormat(Long.parseLong(billListData.getTOT_AMOUNT())) + getResources().getString(R.string.main_count_unit_txt));
        popupBillNoTxt.setText(billListData.getERPBILL());
        popupRegDtTxt.setText(billListData.getBOOK_DT());
        popupTaxNmTxt.setText(billListData.getTAX_NM());
        // Shown in the EditText whose touch listener from init lets its text scroll inside the
        // popup.
        popupAddUserEdt.setText(billListData.getADD_PRSN_NM());

        // A fresh adapter wraps this bill's own line list; the spacing decoration added in init
        // stays on the view.
        approvalMyDetailPopupRecyclerAdapter = new ApprovalMyDetailPopupRecyclerAdapter(context, billListData.getItemList());
        popupItemRecyclerView.setAdapter(approvalMyDetailPopupRecyclerAdapter);
        popupItemRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Remembered for the receipt button in onClick, which always uses the bill that was filled
        // in last.
        RECEIPT_URL = billListData.getRECEIPT_URL();

        popUpattachCountTxt.setText(billListData.getAttachList().size() + "");
        popUpGwDocCountTxt.setText(billListData.getGwDraftList().size() + "");

        // The draft section and its border are hidden when the bill has no drafts, while the
        // attachment row stays visible with a count of 0.
        if (billListData.getGwDraftList().size() <= 0) {
            detailGWDocBorderLl.setVisibility(View.GONE);
            popupDetailGWDocLl.setVisibility(View.GONE);
        } else {
            detailGWDocBorderLl.setVisibility(View.VISIBLE);
            popupDetailGWDocLl.setVisibility(View.VISIBLE);
        }

        approvalMyApprDetailPopupAttachRecyclerAdapter = new ApprovalMyApprDetailPopupAttachRecyclerAdapter(context, billListData.getAttachList());
        approvalMyApprDetailPopupGWDocRecyclerAdapter = new ApprovalMyApprDetailPopupGWDocRecyclerAdapter(context, billListData.getGwDraftList());
        detailPopupAttachList.setAdapter(approvalMyApprDetailPopupAttachRecyclerAdapter);
        detailPopupAttachList.setLayoutManager(new LinearLayoutManager(context));
        detailPopupAttachList.setItemAnimator(new DefaultItemAnimator());
        // The old listener is removed first because addOnItemTouchListener keeps adding listeners.
        // A leftover listener still holds the previous bill, so one tap would also download that
        // bill's file at the same position.
        if (popupAttachItemClickListener != null) {
            detailPopupAttachList.removeOnItemTouchListener(popupAttachItemClickListener);
        }
        popupAttachItemClickListener = new RecyclerViewOnItemClickListener(context, detailPopupAttachList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getLoadingCircleDialog(getResources().getString(R.string.notice_detail_attach_download_loading_txt));

                // The download path is the fixed host plus the bill attachment's FILE_URL, and the
                // file is saved under NAME.
                attachFileDownload(billListData.getAttachList().get(position).getNAME(), "http://expense.example" + billListData.getAttachList().get(position).getFILE_URL());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        detailPopupAttachList.addOnItemTouchListener(popupAttachItemClickListener);

        detailPopupGwDocList.setAdapter(approvalMyApprDetailPopupGWDocRecyclerAdapter);
        detailPopupGwDocList.setLayoutManager(new LinearLayoutManager(context));
        detailPopupGwDocList.setItemAnimator(new DefaultItemAnimator());
        // Same replacement rule as the attachment listener, so taps resolve against this bill's
        // drafts only.
        if (popupGwDocItemClickListener != null) {
            detailPopupGwDocList.removeOnItemTouchListener(popupGwDocItemClickListener);
        }
        popupGwDocItemClickListener = new RecyclerViewOnItemClickListener(context, detailPopupGwDocList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the draft in the portal's document view through any ACTION_VIEW handler,
                // with GW_DRAFT inserted as the DocID parameter.
                Uri uri = Uri.parse("http://portal.example/_EAPP/EADocumentView.aspx?DocID=" + billListData.getGwDraftList().get(position).getGW_DRAFT() + "&PrintStyle=0&referer=EAPP&RequestS0ource=101&Messenger=1&FrameType=on");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        detailPopupGwDocList.addOnItemTouchListener(popupGwDocItemClickListener);

        // Receipt button visibility: for a trip bill (BILLTRIP_GB_STATUS) the sub-type BILL_GB_T
        // decides, otherwise BILL_GB does. Card and tax show the button and general hides it; any
        // unlisted value keeps the visibility from the previous popup.
        if (billListData.getBILL_GB().equals(Const.BILLTRIP_GB_STATUS)) {
            if (billListData.getBILL_GB_T().equals(Const.BILL_GB_CARD)) {
                // 카드
                popupAttachLl.setVisibility(View.VISIBLE);
            } else if (billListData.getBILL_GB_T().equals(Const.BILL_GB_GENERAL)) {
                // 일반
                popupAttachLl.setVisibility(View.GONE);
            }
        } else {
            if (billListData.getBILL_GB().equals(Const.BILL_GB_CARD)) {
                // 카드
                popupAttachLl.setVisibility(View.VISIBLE);
            } else if (billListData.getBILL_GB().equals(Const.BILL_GB_TAX)) {
                // 계산서
                popupAttachLl.setVisibility(View.VISIBLE);
            } else if (billListData.getBILL_GB().equals(Const.BILL_GB_GENERAL)) {
                // 일반
                popupAttachLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the memo popup for one approver over the shared background, loading the approver's
     * profile image and name and showing the memo or a no-memo text.
     */
    private void setApprMemo(String userId, String userName, String memo) {
        popupBgView.setVisibility(View.VISIBLE);
        apprMemoPopupRl.setVisibility(View.VISIBLE);

        // The image path is looked up in the Globals user map by userId, and Glide loads it from
        // the fixed host plus that path; with no path, the view keeps whatever image it showed
        // before.
        if (g.getUserDataMap().get(userId).getFile_url() != null) {
            Glide.with(context)
                    .load("http://expense.example" + g.getUserDataMap().get(userId).getFile_url())
                    .into(apprMemoPopupUserImg);
        }

        apprMemoPopupUserInfoTxt.setText(userName);

        // 빈 값일 경우 결재 사항 없음으로 대체
        if (memo.length() <= 0) {
            apprmemoEdt.setText(getResources().getString(R.string.approval_detail_popup_appr_memo_empty_txt));
        } else {
            apprmemoEdt.setText(memo);
        }
    }

    /**
     * Created during construction on the UI thread, this handler binds to the main looper, so
     * everything it runs can touch views. It is handed to the approval-line and bill adapters in
     * init; Runnables that attachFileDownload posts skip handleMessage and run directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();

            String userId = bundle.getString("userId");
            String userName = bundle.getString("userInfo");
            String memo = bundle.getString("apprMemo");
            String listLocation = bundle.getString("position");

            // A bundle with both userId and userInfo opens the memo popup; a single bundle that
            // also carries position opens the bill popup as well.
            if (userId != null && userName != null) {
                setApprMemo(userId, userName, memo);
            }

            if (listLocation != null) {
                popupBgView.setVisibility(View.VISIBLE);
                popupRl.setVisibility(View.VISIBLE);

                // position arrives as a string and is parsed back into an index into billListData,
                // so "2" opens the third bill.
                setPopupItem(billListData.get(Integer.parseInt(listLocation)));
            }
        }
    };

    /**
     * 제출취소
     */
    public void setSubmitCancelProcess() {
        // Calls setSubmitCancel for APPR_NDX without a confirmation step. On RES_CD "0000" it
        // toasts and finishes; otherwise it shows RES_MSG and the screen stays open.
        getLoadingCircleDialog(getResources().getString(R.string.approval_my_submit_cancel_loading_txt));

        //요청 파라미터
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().setSubmitCancel(pu.getUserId(), pu.getCompanyId(), APPR_NDX);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 에러 아닐경우 데이터 세팅
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");

                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        JSONObject object = new JSONObject(response.body().toString());

                        if (object.getString("RES_CD").equals("0000")) {
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                            Toast.makeText(context, getResources().getString(R.string.approval_my_cancel_submit_complete_txt), Toast.LENGTH_SHORT).show();
                            // finish returns to the previous screen, and this detail is not
                            // reloaded after the cancel.
                            finish();
                        } else {
                            String errorMsg = object.getString("RES_MSG");
                            Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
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
     * 파일 다운로드
     */
    private void attachFileDownload(final String fileName, final String attachImgURL) {
        // Network reads cannot run on Android's main thread, so the copy runs on a plain thread,
        // and results are posted back through the handler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(attachImgURL);
                    // try-with-resources closes both streams even when writeFile throws; writeFile
                    // itself closes neither.
                    try (InputStream in = url.openStream()) {
                        // The file is saved at Const.EXTERNAL_STORAGE followed directly by the
                        // file name, the same path viewFile checks. FileOutputStream without
                        // append overwrites an existing file of that name.
                        File file = new File(Const.EXTERNAL_STORAGE + fileName);
                        try (OutputStream out = new FileOutputStream(file)) {
                            ApprovalMyApprDetailActivity.this.writeFile(in, out);
                        }
                    }


                    // Posted so that viewing, toasting and dismissing happen on the main thread;
                    // the viewer is launched before the success toast appears.
                    handler.post(new Runnable() {
                        public void run() {
                            viewFile(context, fileName, getResources().getString(R.string.notice_detail_attach_file_viewer_not_found_txt));
                            Toast.makeText(context, getResources().getString(R.string.notice_detail_attach_download_success_txt), Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.notice_detail_attach_download_fail_txt), Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Copies one byte per read() call until read returns -1 at end of stream, then flushes. No
     * buffer is used, and neither stream is closed here.
     */
    public void writeFile(InputStream in, OutputStream out) throws IOException {
        boolean bt = true;

        while(bt) {
            int data = in.read();

            if(data==-1) {
                bt=false;
            } else {
                out.write(data); // 파일 작성
            }
        }

        out.flush();
    }

    /**
     * 확장자명 가져오기
     */
    public static String getExtension (String fileStr){
        // Takes everything after the last dot, so "scan.final.PDF" gives "PDF"; with no dot,
        // lastIndexOf returns -1 and the whole string comes back.
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
    }

    /**
     * 뷰어로 파일 보여주기
     */
    public static void viewFile(Context context, String fileName, String notFoundMessage){
        Intent intent = new Intent(Intent.ACTION_VIEW); // 뷰 액션 띄우기 - 볼 수 있는 액티비티 선택
        intent.addCategory(Intent.CATEGORY_DEFAULT); // 카테고리 - 디폴트 카테고리 설정
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 안드로이드 7.0 이상 버전에서는 직접 URI 접근이 허용되지 않기때문에 별도의 조처를 해야 한다.

        // When the file is missing, the method does nothing at all, so no toast appears in that
        // case.
        File file = new File(Const.EXTERNAL_STORAGE+fileName);
        if(file.exists()){
            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uri  = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(Const.EXTERNAL_STORAGE, fileName));
            } else {
                uri = Uri.fromFile(new File(Const.EXTERNAL_STORAGE, fileName));
            }

            String extension = getExtension(file.getAbsolutePath());

            // Matching ignores case, so "PNG" counts as an image; an unlisted extension leaves the
            // intent with no data or type.
            if (extension.equalsIgnoreCase("mp3")){
                intent.setDataAndType(uri, "audio/*");
            }
            else if (extension.equalsIgnoreCase("mp4")){
                intent.setDataAndType(uri, "video/*");
            }
            else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp")){
                intent.setDataAndType(uri, "image/*");
            }
            else if (extension.equalsIgnoreCase("txt")){
                intent.setDataAndType(uri, "text/*");
            }
            else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                intent.setDataAndType(uri, "application/msword");
            }
            else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            }
            else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            }
            else if (extension.equalsIgnoreCase("pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            }
            else if (extension.equalsIgnoreCase("hwp")) {
                intent.setDataAndType(uri, "application/haansofthwp");
            }

            // Checks for a matching activity first, so when no viewer exists the user sees the
            // file name plus notFoundMessage instead of an ActivityNotFoundException.
            PackageManager pm = context.getPackageManager();
            final int size = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA).size();
            if (size == 0) {
                Toast.makeText(context, file.getName() + notFoundMessage, Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 결재 요청하기
     */
    private void setPushApprLine() {
        // Calls setPushApprRequest for APPR_NDX without a confirmation step. Success toasts and
        // closes the screen; failure shows RES_MSG and keeps it open.
        getLoadingCircleDialog(getResources().getString(R.string.approval_push_request_apprline_loading_txt));

        //요청 파라미터
        Call<JsonObject> call = RetrofitSingleton.getInstance().getRestJSON().setPushApprRequest(pu.getUserId(), pu.getCompanyId(), APPR_NDX);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response == null || response.body() == null) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 에러 아닐경우 데이터 세팅
                if (TextUtils.isEmpty(response.body().toString())) {
                    Log.i(TAG, "Result 값이 없습니다.");

                    if (mProgress != null) {
                        mProgress.dismiss();
                    }

                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        JSONObject object = new JSONObject(response.body().toString());

                        if (object.getString("RES_CD").equals("0000")) {
                            Toast.makeText(context, getResources().getString(R.string.approval_push_request_complete_txt), Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                            ApprovalMyApprDetailActivity.this.finish();
                        } else {
                            String errorMsg = object.getString("RES_MSG");
                            Toast.makeText(context, "" + errorMsg, Toast.LENGTH_SHORT).show();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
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

    @Override
    public void onClick(View v) {
        // Section headers toggle their body. Opening needs a non-empty list, so tapping an empty
        // section does nothing; closing always works and swaps the icon back.
        if (v.getId() == R.id.documentAttachRl) {
            if (attachGoneVisibleLl.getVisibility() == View.GONE) {
                if(myApprHeaderAttachDataList.size() > 0) {
                    attachGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
                    attachGoneVisibleLl.setVisibility(View.VISIBLE);
                }
            } else {
                attachGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
                attachGoneVisibleLl.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.apprStateRl) {
            if (apprGoneVisibleLineLl.getVisibility() == View.GONE) {
                if(myApprHeaderItemDataLIst.size() > 0) {
                    apprLineGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
                    apprGoneVisibleLineLl.setVisibility(View.VISIBLE);
                }
            } else {
                apprLineGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
                apprGoneVisibleLineLl.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.detailBillRl) {
            if (apprGoneVisibleBillLl.getVisibility() == View.GONE) {
                if(billListData.size() > 0) {
                    billGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
                    apprGoneVisibleBillLl.setVisibility(View.VISIBLE);
                }
            } else {
                billGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
                apprGoneVisibleBillLl.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.closePopupImg) {
            popupBgView.setVisibility(View.GONE);
            popupRl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.popupAttachLl) {
            // 팝업 - 영수증 보기
            if (RECEIPT_URL != null) {
                if (RECEIPT_URL.length() > 0) {
                    attachPopupBgView.setVisibility(View.VISIBLE);
                    popupAttachWebViewLl.setVisibility(View.VISIBLE);

                    String attachURL = "http://expense.example" + RECEIPT_URL;

                    viewReceiptWebView.loadUrl(attachURL);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.approval_receipt_empty_txt), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.approval_receipt_error_txt), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.apprMemoPopupCloseImg) {
            popupBgView.setVisibility(View.GONE);
            apprMemoPopupRl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.popupConfirmLl) {
            apprMemoPopupRl.setVisibility(View.GONE);
            popupBgView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.approvalMyRequestLl) {
            // Starts the request at once; the screen closes only if the server answers with RES_CD
            // "0000".
            setPushApprLine();
        } else if (v.getId() == R.id.approvalSubmitCancelLl) {
            setSubmitCancelProcess();
        } else if (v.getId() == R.id.closeAttachPopupImg) {
            attachPopupBgView.setVisibility(View.GONE);
            popupAttachWebViewLl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.backRl) {
            finish();
        } else if (v.getId() == R.id.detailBusinessTripRl) {
            if (businessTripGoneVisibleRl.getVisibility() == View.GONE) {
                businessTripGoneVisibleRl.setVisibility(View.VISIBLE);
                businessTripGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
            } else {
                businessTripGoneVisibleRl.setVisibility(View.GONE);
                businessTripGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
            }
        } else if (v.getId() == R.id.gwAttachRl) {
            if (gwAttachGoneVisibleLl.getVisibility() == View.GONE) {
                if(myApprHeaderGWAttachDataList.size() > 0) {
                    gwAttachGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
                    gwAttachGoneVisibleLl.setVisibility(View.VISIBLE);
                }
            } else {
                gwAttachGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
                gwAttachGoneVisibleLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 뒤로가기 버튼
     */
    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the receipt viewer, then the bill or memo popup,
        // and only after that does it leave the screen.
        if (attachPopupBgView.getVisibility() == View.VISIBLE) {
            // 첨부파일 보기 팝업
            attachPopupBgView.setVisibility(View.GONE);
            popupAttachWebViewLl.setVisibility(View.GONE);
        } else if (popupBgView.getVisibility() == View.VISIBLE) {
            // 결재 본문 보기 팝업
            popupBgView.setVisibility(View.GONE);
            // The bill and memo popups share popupBgView, so both are hidden together with it.
            popupRl.setVisibility(View.GONE);
            apprMemoPopupRl.setVisibility(View.GONE);
        } else {
            // 본 화면
            super.onBackPressed();
        }
    }

    /**
     * 로딩 원형 프로그레스바 보여주기
     */
    private void getLoadingCircleDialog(String msg) {
        // Creates a new spinner dialog on each call and stores it in mProgress, replacing any
        // earlier reference without dismissing it. The user cannot cancel it, so only the code's
        // dismiss calls close it.
        mProgress = new ProgressDialog(context);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }
}
