/*
 * Shows one pending approval, identified by the APPR_NDX intent extra, and sends the user's
 * approve or reject decision for its bills. init binds every view and adapter, then
 * getWaitApprDetailHeader loads the header, approval line, attachments and GWDOC_LIST. Only after
 * setData has filled the screen does it call getWaitApprDetailBill, because that request needs the
 * APPR_KIND the header supplied. The adapters share this activity's lists and its handler, whose
 * messages open either the memo popup or the per-bill detail popup built by setPopupItem. onClick
 * runs the approve or reject flow through a memo popup and a final confirmation popup, which
 * doApprProcProcess turns into one server call before the activity finishes.
 */
package com.dalnorex.gstexpense;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import com.dalnorex.gstexpense.adapter.ApprovalWaitApprDetailApprItemRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalWaitApprDetailAttachRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalWaitApprDetailGWAttachRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalWaitApprDetailPopupAttachRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalWaitApprDetailPopupGWDocRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalWaitDetailPopupRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.WaitApprDetailBillRecyclerAdapter;
import com.dalnorex.gstexpense.data.GWDraftData;
import com.dalnorex.gstexpense.data.WaitApprBillAttachListData;
import com.dalnorex.gstexpense.data.WaitApprBillItemListData;
import com.dalnorex.gstexpense.data.WaitApprBillListData;
import com.dalnorex.gstexpense.data.WaitApprHeaderAttachData;
import com.dalnorex.gstexpense.data.WaitApprHeaderGWAttachData;
import com.dalnorex.gstexpense.data.WaitApprHeaderItemData;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick method serves every clickable view registered in init, telling them apart by view
 * id, so a new clickable view needs both a setOnClickListener call in init and a branch in
 * onClick.
 */
public class ApprovalWaitApprDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ApprovalWaitApprDetailActivity";
    private Context context;
    private ProgressDialog mProgress;
    private PreferenceUtil pu;
    private Globals g;
    /**
     * cancelmemoEdt collects the memo for a reject and for an approval that leaves some bills
     * marked. doApprProcProcess reads its text at send time, so every path that abandons a
     * decision clears it.
     */
    private EditText apprmemoEdt, cancelmemoEdt, popupAddUserEdt;
    //    상세보기 시작!
    private TextView documentNoTxt;
    private TextView approvalDetailTitleTxt;
    private TextView regDateTxt;
    private RecyclerView docAttachList;
    private RecyclerView apprList;
    private LinearLayout approvalWaitRejectLl; //반려
    private LinearLayout approvalWaitAgreeLl; //승인
    /**
     * Filled by the header response, with JSON nulls stored as empty strings. They stay null until
     * that response arrives, and setData and doApprProcProcess read them, so neither may run
     * earlier.
     */
    private String REG_ID, REG_USERNM, REG_DEPTNM, REG_DT, TITLE, GW_DOC, OVER_DATE, LAST_APPR_USERID, APPR_H_STS;
    private ImageView attachGoneVisibleImg, apprLineGoneVisibleImg, waitApprUserImg;
    private LinearLayout attachGoneVisibleLl;
    private LinearLayout apprGoneVisibleLineLl;
    private RelativeLayout apprStateRl;
    private RelativeLayout overDateRl;
    /**
     * Each list below is handed by reference to its adapter in init. The parse methods append to
     * the same instance and the adapters show new rows only after notifyDataSetChanged.
     */
    private ArrayList<WaitApprHeaderItemData> waitApprHeaderItemDataLIst;
    private ArrayList<WaitApprHeaderAttachData> waitApprHeaderAttachDataList;
    /**
     * Bills of this approval, shared with the bill adapter. The handler's position value indexes
     * into it, and the approve and reject counts in onClick walk it in order.
     */
    private ArrayList<WaitApprBillListData> billListData;
    private TextView approvalDetailApprUserNm; //기안자
    private TextView approvalDetailApprUserTeam; // 팀
    private RelativeLayout backRl;
    private RelativeLayout documentAttachRl;
    private TextView attachCountTxt;
    private TextView ovdrdateSecondSentenceTxt;
    private RecyclerView detailBillRecyclerView;
    private WaitApprDetailBillRecyclerAdapter waitApprDetailBillRecyclerAdapter;
    //    이미지 바꿀 레이아웃
    private LinearLayout apprGoneVisibleBillLl;
    private ImageView billGoneVisibleImg;
    private RelativeLayout detailBillRl;
    private RelativeLayout detailBusinessTripRl;
    private RelativeLayout businessTripGoneVisibleRl;
    private ImageView businessTripGoneVisibleImg;
    //    출장계획서 시작!!
    private TextView businesstrip_type_txt, businesstrip_region_txt, businesstrip_total_amount_txt,
            businesstrip_startdt_txt, businesstrip_enddt_txt, businesstrip_datedt_txt, businesstrip_summary_txt;
    /**
     * Empty until the reject button sets R or the approve button sets A. The memo confirm branch,
     * the final confirm branch and the success toast all branch on it, so it must be set before
     * those popups appear.
     */
    private String AGREE_OR_REJECT = "";

    //    팝업!
    private RelativeLayout popupRl, cancelMemoPopupRl, apprMemoPopupRl, finalCheckAgreeOrRejectPopupRl;
    private View popupBgView, attachPopupBgView;
    private ImageView closePopupImg, cancelMemoPopupCloseImg, apprMemoPopupCloseImg,
            closeAttachPopupImg, finalCheckPopupCloseImg;
    private TextView billPopupAuthNmTxt, //청구처
            billPopupTotalAmountTxt, //total 금액
            popupBillNoTxt, //전표번호
            popupRegDtTxt, //전기날짜
            popupTaxNmTxt, //현금영수증유형
            popUpattachCountTxt, popupAddUserTxt; //추가인원
    private RecyclerView popupItemRecyclerView, detailPopupAttachList, detailPopupGwDocList; //상세내역 리스트, 첨부파일 리스트
    private WebView viewReceiptWebView; //영수증 웹뷰
    private LinearLayout popupAttachWebViewLl, popupConfirmLl, finalCheckCancelLl, finalCheckConfirmLl;
    private ImageView cancelMemoPopupUserImg, apprMemoPopupUserImg;
    private TextView cancelMemoPopupUserInfoTxt, apprMemoPopupUserInfoTxt;
    private LinearLayout cancelMemoCancelLl, cancelMemoConfirmLl, popupAttachLl;
    private TextView finalCheckTxt;
    /**
     * 은행명, 계좌번호, 지급조건, 지급만기일
     */
    private TextView popupBankNmTxt, popupAccountNoTxt, popupZtermTxt, popupNetdtTxt;
    private LinearLayout bankNmLl, accountNoLl, ztermLl, netdtLl;
    /**
     * Stays empty when the intent carries no APPR_NDX extra. In that case no request is made and
     * the screen keeps its layout defaults.
     */
    private String APPR_NDX = "";
    /**
     * Overwritten on every doApprProcProcess call from cancelmemoEdt, so it holds only the memo of
     * the latest send.
     */
    private String APPR_MEMO;
    private ApprovalWaitApprDetailApprItemRecyclerAdapter approvalWaitApprDetailApprItemRecyclerAdapter;
    private ApprovalWaitApprDetailAttachRecyclerAdapter approvalWaitApprDetailAttachRecyclerAdapter;
    private ApprovalWaitApprDetailPopupAttachRecyclerAdapter approvalWaitApprDetailPopupAttachRecyclerAdapter;
    private ApprovalWaitApprDetailPopupGWDocRecyclerAdapter approvalWaitApprDetailPopupGWDocRecyclerAdapter;
    private ApprovalWaitDetailPopupRecyclerAdapter approvalWaitDetailPopupRecyclerAdapter;
    private ArrayList<WaitApprHeaderGWAttachData> waitApprHeaderGWAttachDataList;
    private ApprovalWaitApprDetailGWAttachRecyclerAdapter approvalWaitApprDetailGWAttachRecyclerAdapter;
    /**
     * Copied from the bill whose popup was opened last. It is null until setPopupItem has run
     * once, which the popupAttachLl click reports with an error toast.
     */
    private String RECEIPT_URL;
    private RelativeLayout gwAttachRl;
    private ImageView gwAttachGoneVisibleImg;
    private TextView gwAttachCountTxt, popUpGwDocCountTxt;
    private LinearLayout gwAttachGoneVisibleLl;
    private RecyclerView docGwAttachList;

    //    출장계획서
    private String trip_GUBUN = "";
    /**
     * Trip plan values from TRIPBILL_HEADER, each defaulting to an empty string. setData reads
     * them only when APPR_KIND equals Const.BUSINESS_TRIP_STATUS.
     */
    private String trip_AREA = "";
    private String departure_DT = "";
    private String arrive_DT = "";
    private String trip_TOT_AMOUNT = "";
    private String trip_PERIOD = "";
    private String trip_AIM = "";
    /**
     * Sent as the last argument of the bill request, so the header response must have set it
     * before getWaitApprDetailBill runs.
     */
    private String APPR_KIND = "";
    private View billtripFirstBorderView, billtripFirstBorderEmptyView, billtripSecondBorderView, billtripSecondBorderEmptyView;
    /**
     * Spacing in pixels for the bill list decoration, computed once in init from 10 through
     * Const.convertDpToPixel.
     */
    private int recyclerMargin;
    private LinearLayout popupDetailAttachLl, popupDetailGWDocLl;
    private LinearLayout detailAttachBorderLl, detailGWDocBorderLl;
    // 팝업 리스트 클릭 리스너 (팝업을 다시 열 때 이전 리스너 제거용)
    private RecyclerViewOnItemClickListener popupAttachItemClickListener, popupGwDocItemClickListener;

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so it
     * runs messages and posted Runnables there. The approval line adapter and the bill adapter
     * both receive it, and attachFileDownload posts its UI steps to it from the worker thread.
     */
    private Handler handler = new Handler() {
        // Reads up to four string keys from the message bundle. One message may carry a memo
        // request, a popup position or both; keys not sent read as null and skip their branch.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String REG_USER_ID = b.getString("userId");
            String USERINFO = b.getString("userInfo");
            String APPR_MEMO = b.getString("apprMemo");
            String IMG_NUM = b.getString("position");

            // The memo popup needs both a user id and the user text. APPR_MEMO goes on as given,
            // and setApprMemo swaps an empty one for placeholder text.
            if (REG_USER_ID != null && USERINFO != null) {
                setApprMemo(REG_USER_ID, USERINFO, APPR_MEMO);
            }

            // position arrives as text and is parsed to an index into billListData. For example,
            // "2" opens the popup for the third bill, drawing the dim background first so the
            // popup sits above the page.
            if (IMG_NUM != null) {
                popupBgView.setVisibility(View.VISIBLE);
                popupRl.setVisibility(View.VISIBLE);
                setPopupItem(billListData.get(Integer.parseInt(IMG_NUM)));
            }

        }
    };

    /**
     * context must be assigned before init, because init passes it to every adapter, decoration
     * and helper it builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_wait_appr_detail);
        context = ApprovalWaitApprDetailActivity.this;
        init();
    }

    /**
     * Binds views, wires click handlers and creates every list with its adapter before any request
     * starts. The lists must exist before the adapters that hold them, and the adapters before the
     * header request that fills them.
     */
    private void init() {
        pu = PreferenceUtil.getInstance(context);
        g = Globals.getInstance();

        // Converts 10 through Const.convertDpToPixel and casts down to int pixels for
        // RecyclerViewDecoration, which takes an int.
        recyclerMargin = (int) Const.convertDpToPixel(10, context);
        bankNmLl = findViewById(R.id.bankNmLl);
        accountNoLl = findViewById(R.id.accountNoLl);
        ztermLl = findViewById(R.id.ztermLl);
        netdtLl = findViewById(R.id.netdtLl);
        popupBankNmTxt = findViewById(R.id.popupBankNmTxt);
        popupAccountNoTxt = findViewById(R.id.popupAccountNoTxt);
        popupZtermTxt = findViewById(R.id.popupZtermTxt);
        popupNetdtTxt = findViewById(R.id.popupNetdtTxt);
        backRl = findViewById(R.id.backRl);
        backRl.setOnClickListener(this);

        popupAddUserEdt = findViewById(R.id.popupAddUserEdt);
        // Lets the add-user field scroll its own text when it sits inside a scrolling parent. On
        // touch it asks the parent not to intercept, and on ACTION_UP it hands interception back
        // so the page scrolls again.
        popupAddUserEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.popupAddUserEdt) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and focus
                // still work.
                return false;
            }
        });

        detailPopupAttachList = findViewById(R.id.detailPopupAttachList);
        detailPopupAttachList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        popUpattachCountTxt = findViewById(R.id.popUpattachCountTxt);
        //영수증 웹뷰 시작.
        viewReceiptWebView = findViewById(R.id.viewReceiptWebView);
        // The receipt page is fitted to the screen width through the wide viewport and overview
        // mode. Pinch zoom stays available while the on-screen zoom buttons are hidden.
        viewReceiptWebView.getSettings().setJavaScriptEnabled(true);
        viewReceiptWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        viewReceiptWebView.getSettings().setUseWideViewPort(true);
        viewReceiptWebView.getSettings().setLoadWithOverviewMode(true);
        viewReceiptWebView.getSettings().setBuiltInZoomControls(true); //화면 확대축소 기능
        viewReceiptWebView.getSettings().setSupportZoom(true);
        viewReceiptWebView.getSettings().setDisplayZoomControls(false);
        // The initial scale is given in percent, so the receipt opens at 300 percent of its fitted
        // size.
        viewReceiptWebView.setInitialScale(300);

        attachGoneVisibleImg = findViewById(R.id.attachGoneVisibleImg);
        apprLineGoneVisibleImg = findViewById(R.id.apprLineGoneVisibleImg);
        billGoneVisibleImg = findViewById(R.id.billGoneVisibleImg);
        apprStateRl = findViewById(R.id.apprStateRl);
        popupBgView = findViewById(R.id.popupBgView);
        apprGoneVisibleBillLl = findViewById(R.id.apprGoneVisibleBillLl);
        detailBillRl = findViewById(R.id.detailBillRl);
        detailBillRl.setOnClickListener(this);
        // Created before the bill adapter further down, which keeps this exact instance, so it
        // must not be replaced later or the adapter would show a stale list.
        billListData = new ArrayList<>();
        attachGoneVisibleLl = findViewById(R.id.attachGoneVisibleLl);
        apprGoneVisibleLineLl = findViewById(R.id.apprGoneVisibleLineLl);
        approvalDetailApprUserNm = findViewById(R.id.approvalDetailApprUserNm);
        approvalDetailApprUserTeam = findViewById(R.id.approvalDetailApprUserTeam);
        ovdrdateSecondSentenceTxt = findViewById(R.id.ovdrdateSecondSentenceTxt);
        documentAttachRl = findViewById(R.id.documentAttachRl);
        documentAttachRl.setOnClickListener(this);
        apprStateRl.setOnClickListener(this);
        waitApprHeaderItemDataLIst = new ArrayList<>();
        waitApprHeaderAttachDataList = new ArrayList<>();
        waitApprUserImg = findViewById(R.id.waitApprUserImg);
        documentNoTxt = findViewById(R.id.documentNoTxt);
        approvalDetailTitleTxt = findViewById(R.id.approvalDetailTitleTxt);
        regDateTxt = findViewById(R.id.regDateTxt);
        documentNoTxt = findViewById(R.id.documentNoTxt);
        docAttachList = findViewById(R.id.docAttachList);
        attachCountTxt = findViewById(R.id.attachCountTxt);
        apprList = findViewById(R.id.apprList);
        approvalWaitRejectLl = findViewById(R.id.approvalWaitRejectLl); //반려
        approvalWaitRejectLl.setOnClickListener(this);
        approvalWaitAgreeLl = findViewById(R.id.approvalWaitAgreeLl); //승인
        approvalWaitAgreeLl.setOnClickListener(this);
        overDateRl = findViewById(R.id.overDateRl);
        popupBgView = findViewById(R.id.popupBgView);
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
        popupItemRecyclerView.addItemDecoration(new RecyclerViewDecoration((int) Const.convertDpToPixel(15, context)));
        popupAttachWebViewLl = findViewById(R.id.popupAttachWebViewLl);
        closeAttachPopupImg = findViewById(R.id.closeAttachPopupImg);
        closeAttachPopupImg.setOnClickListener(this);
        attachPopupBgView = findViewById(R.id.attachPopupBgView);
        apprMemoPopupRl = findViewById(R.id.apprMemoPopupRl);
        apprMemoPopupCloseImg = findViewById(R.id.apprMemoPopupCloseImg);
        apprMemoPopupCloseImg.setOnClickListener(this);
        apprMemoPopupUserImg = findViewById(R.id.apprMemoPopupUserImg);
        apprMemoPopupUserInfoTxt = findViewById(R.id.apprMemoPopupUserInfoTxt);
        apprmemoEdt = findViewById(R.id.apprmemoEdt);
        popupConfirmLl = findViewById(R.id.popupConfirmLl);
        popupConfirmLl.setOnClickListener(this);
        cancelMemoPopupRl = findViewById(R.id.cancelMemoPopupRl);
        cancelMemoPopupCloseImg = findViewById(R.id.cancelMemoPopupCloseImg);
        cancelMemoPopupCloseImg.setOnClickListener(this);
        cancelMemoPopupUserImg = findViewById(R.id.cancelMemoPopupUserImg);
        cancelMemoPopupUserInfoTxt = findViewById(R.id.cancelMemoPopupUserInfoTxt);
        cancelmemoEdt = findViewById(R.id.cancelmemoEdt);
        cancelMemoCancelLl = findViewById(R.id.cancelMemoCancelLl);
        cancelMemoCancelLl.setOnClickListener(this);
        cancelMemoConfirmLl = findViewById(R.id.cancelMemoConfirmLl);
        cancelMemoConfirmLl.setOnClickListener(this);
        finalCheckAgreeOrRejectPopupRl = (RelativeLayout) findViewById(R.id.finalCheckAgreeOrRejectPopupRl);
        finalCheckPopupCloseImg = findViewById(R.id.finalCheckPopupCloseImg);
        finalCheckPopupCloseImg.setOnClickListener(this);
        finalCheckTxt = findViewById(R.id.finalCheckTxt);
        finalCheckCancelLl = findViewById(R.id.finalCheckCancelLl);
        finalCheckCancelLl.setOnClickListener(this);
        finalCheckConfirmLl = findViewById(R.id.finalCheckConfirmLl);
        finalCheckConfirmLl.setOnClickListener(this);

        // The attachment adapter and the approval line adapter take the lists created above. Only
        // the approval line adapter also gets the handler, which lets its rows open the memo
        // popup.
        approvalWaitApprDetailAttachRecyclerAdapter = new ApprovalWaitApprDetailAttachRecyclerAdapter(context, waitApprHeaderAttachDataList);
        approvalWaitApprDetailApprItemRecyclerAdapter = new ApprovalWaitApprDetailApprItemRecyclerAdapter(context, waitApprHeaderItemDataLIst, handler);
        docAttachList.setAdapter(approvalWaitApprDetailAttachRecyclerAdapter);
        docAttachList.setLayoutManager(new LinearLayoutManager(context));
        docAttachList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // A tap on a header attachment shows the loading dialog first, because attachFileDownload
        // dismisses the current dialog when the worker thread finishes.
        docAttachList.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, docAttachList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getLoadingCircleDialog(getResources().getString(R.string.notice_detail_attach_download_loading_txt));
                // The stored file_URL is a path that is prefixed with the fixed host before
                // download, and the item's name becomes the local file name.
                attachFileDownload(waitApprHeaderAttachDataList.get(position).getName(), "http://expense.example" + waitApprHeaderAttachDataList.get(position).getFile_URL());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        apprList.setAdapter(approvalWaitApprDetailApprItemRecyclerAdapter);
        apprList.setLayoutManager(new LinearLayoutManager(context));
        apprList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        detailBillRecyclerView = findViewById(R.id.detailBillRecyclerView);
        // The bill adapter gets the handler so that a bill row can post its position and open the
        // detail popup.
        waitApprDetailBillRecyclerAdapter = new WaitApprDetailBillRecyclerAdapter(context, billListData, handler);
        detailBillRecyclerView.setAdapter(waitApprDetailBillRecyclerAdapter);
        detailBillRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        detailBillRecyclerView.addItemDecoration(new RecyclerViewDecoration(recyclerMargin));

        waitApprHeaderGWAttachDataList = new ArrayList<>();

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
        // The GW attach adapter is bound to the list instance assigned on this line, which is the
        // one setMyApprGWAttachItem fills and setData counts.
        waitApprHeaderGWAttachDataList = new ArrayList<>();
        approvalWaitApprDetailGWAttachRecyclerAdapter = new ApprovalWaitApprDetailGWAttachRecyclerAdapter(context, waitApprHeaderGWAttachDataList);
        docGwAttachList.setAdapter(approvalWaitApprDetailGWAttachRecyclerAdapter);
        docGwAttachList.setLayoutManager(new LinearLayoutManager(context));
        docGwAttachList.setItemAnimator(new DefaultItemAnimator());
        docGwAttachList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Each GW attachment opens its GWURL as an ACTION_VIEW intent, so whatever app the system
        // picks for that URI shows it.
        docGwAttachList.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, docGwAttachList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Uri uri = Uri.parse(waitApprHeaderGWAttachDataList.get(position).getGWURL());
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
        // The whole load chain starts only when the extra is present. Without it nothing is
        // requested.
        Intent intent = getIntent();
        if (intent.getStringExtra("APPR_NDX") != null) {
            APPR_NDX = intent.getStringExtra("APPR_NDX");
            getWaitApprDetailHeader(APPR_NDX);
        }

    }

    /**
     * Shows a loading dialog and requests the header with pu.getUserId(), pu.getCompanyId() and
     * the given index. On success it fills the header fields and three lists, renders them through
     * setData and chains the bill request. Every failure path dismisses the dialog so the screen
     * is not left blocked.
     */
    public void getWaitApprDetailHeader(String APPR_NDX) {
        getLoadingCircleDialog(getResources().getString(R.string.approval_wait_detail_loading_txt));
        RetrofitSingleton.getInstance().getRestJSON().getWaitApprDetailHeader(pu.getUserId(), pu.getCompanyId(), APPR_NDX)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A missing response or body counts as a network error. An empty body
                        // string gets the same toast, logged separately.
                        if (response != null && response.body() != null) {
                            if (TextUtils.isEmpty(response.body().toString())) {
                                Log.i(TAG, "Result 값이 없습니다.");
                                if (mProgress != null) {
                                    mProgress.dismiss();
                                }
                                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject object = new JSONObject(response.body().toString());
                                    // Only RES_CD 0000 counts as success. Any other code shows the
                                    // server's RES_MSG and leaves the screen unfilled.
                                    if (object.getString("RES_CD").equals("0000")) {
                                        if (!object.isNull("APPR_HEADER")) {
                                            // getString returns nested objects as JSON text, so
                                            // this re-parse works whether APPR_HEADER arrives as
                                            // an object or as a JSON string. The same pattern is
                                            // used for TRIPBILL_HEADER.
                                            JSONObject jsonObjectHd = new JSONObject(object.getString("APPR_HEADER"));
                                            // Each missing or null key becomes an empty string.
                                            // setData compares with equals, which throws on null,
                                            // so the empty default is what lets those checks run.
                                            OVER_DATE = jsonObjectHd.isNull("OVER_DATE") ? "" : jsonObjectHd.getString("OVER_DATE");
                                            GW_DOC = jsonObjectHd.isNull("GW_DOC") ? "" : jsonObjectHd.getString("GW_DOC");
                                            TITLE = jsonObjectHd.isNull("TITLE") ? "" : jsonObjectHd.getString("TITLE");
                                            REG_DT = jsonObjectHd.isNull("REG_DT2") ? "" : jsonObjectHd.getString("REG_DT2");
                                            REG_ID = jsonObjectHd.isNull("REG_ID") ? "" : jsonObjectHd.getString("REG_ID");
                                            REG_USERNM = jsonObjectHd.isNull("REG_USERNM") ? "" : jsonObjectHd.getString("REG_USERNM");
                                            REG_DEPTNM = jsonObjectHd.isNull("REG_DEPTNM") ? "" : jsonObjectHd.getString("REG_DEPTNM");
                                            LAST_APPR_USERID = jsonObjectHd.isNull("LAST_APPR_USERID") ? "" : jsonObjectHd.getString("LAST_APPR_USERID");
                                            APPR_H_STS = jsonObjectHd.isNull("APPR_H_STS") ? "" : jsonObjectHd.getString("APPR_H_STS");
                                            APPR_KIND = jsonObjectHd.isNull("APPR_KIND") ? "" : jsonObjectHd.getString("APPR_KIND");
                                        }
                                        if (!object.isNull("TRIPBILL_HEADER")) {
                                            JSONObject jsonObjectTr = new JSONObject(object.getString("TRIPBILL_HEADER"));
                                            trip_GUBUN = jsonObjectTr.isNull("trip_GUBUN") ? "" : jsonObjectTr.getString("trip_GUBUN");
                                            trip_AREA = jsonObjectTr.isNull("trip_AREA") ? "" : jsonObjectTr.getString("trip_AREA");
                                            departure_DT = jsonObjectTr.isNull("departure_DT") ? "" : jsonObjectTr.getString("departure_DT");
                                            arrive_DT = jsonObjectTr.isNull("arrive_DT") ? "" : jsonObjectTr.getString("arrive_DT");
                                            trip_TOT_AMOUNT = jsonObjectTr.isNull("trip_TOT_AMOUNT") ? "" : jsonObjectTr.getString("trip_TOT_AMOUNT");
                                            trip_PERIOD = jsonObjectTr.isNull("trip_PERIOD") ? "" : jsonObjectTr.getString("trip_PERIOD");
                                            trip_AIM = jsonObjectTr.isNull("trip_AIM") ? "" : jsonObjectTr.getString("trip_AIM");
                                        }

                                        // Each array entry becomes one row through its set method.
                                        // An entry that fails to parse is skipped while the rest
                                        // still load.
                                        if (!object.isNull("APPR_ITEMS")) { //결재선 정보
                                            JSONArray jsonArray = object.getJSONArray("APPR_ITEMS");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                setWaitApprItem(jsonArray.getJSONObject(i));
                                            }
                                        }
                                        if (!object.isNull("ATTACH_LIST")) { // 첨부파일 정보
                                            JSONArray jsonArray = object.getJSONArray("ATTACH_LIST");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                setWaitApprAttachItem(jsonArray.getJSONObject(i));
                                            }

                                        }
                                        if (!object.isNull("GWDOC_LIST")) { //GW_DOC 정보
                                            JSONArray jsonArray = object.getJSONArray("GWDOC_LIST");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                setMyApprGWAttachItem(jsonArray.getJSONObject(i));
                                            }
                                        }
                                        // The dialog is dismissed before the bill request, because
                                        // getWaitApprDetailBill creates a new dialog in mProgress
                                        // and the old one could no longer be reached to close it.
                                        if (mProgress != null) {
                                            mProgress.dismiss();
                                        }
                                        setData();
                                        // The bill request runs only after the header succeeded,
                                        // since it sends the APPR_KIND parsed just above.
                                        getWaitApprDetailBill();
                                    } else {
                                        Toast.makeText(context, "" + object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                        if (mProgress != null) {
                                            mProgress.dismiss();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed body or a missing RES_CD lands here and is
                                    // reported with the same network error toast as an empty
                                    // response.
                                    e.printStackTrace();
                                    if (mProgress != null) {
                                        mProgress.dismiss();
                                    }
                                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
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
                        // A transport failure is only logged and the dialog closed. Unlike the
                        // other error paths, no toast is shown.
                        Log.i(TAG, String.valueOf(t.getMessage()));
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds one approval line row from the JSON object, with null or missing keys stored as empty
     * strings, and appends it. A JSONException drops just this row. Nothing clears the list, so
     * every call adds rows to those already there.
     */
    public void setWaitApprItem(JSONObject object) {
        try {
            WaitApprHeaderItemData waitApprHeaderItemData = new WaitApprHeaderItemData();
            waitApprHeaderItemData.setAPPR_I_STS(object.isNull("APPR_I_STS") ? "" : object.getString("APPR_I_STS"));
            waitApprHeaderItemData.setNAME(object.isNull("NAME") ? "" : object.getString("NAME"));
            waitApprHeaderItemData.setAPPR_DEPT_NM(object.isNull("APPR_DEPT_NM") ? "" : object.getString("APPR_DEPT_NM"));
            waitApprHeaderItemData.setAPPR_DT2(object.isNull("APPR_DT2") ? "" : object.getString("APPR_DT2"));
            waitApprHeaderItemData.setAPPR_USERID(object.isNull("APPR_USERID") ? "" : object.getString("APPR_USERID"));
            waitApprHeaderItemData.setJOB_GRADE(object.isNull("JOB_GRADE") ? "" : object.getString("JOB_GRADE"));
            waitApprHeaderItemData.setAPPR_MEMO(object.isNull("APPR_MEMO") ? "" : object.getString("APPR_MEMO"));
            waitApprHeaderItemDataLIst.add(waitApprHeaderItemData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for a header attachment. file_URL is kept as the relative path that the click
     * handler later prefixes with the host.
     */
    public void setWaitApprAttachItem(JSONObject object) {
        try {
            WaitApprHeaderAttachData waitApprHeaderAttachData = new WaitApprHeaderAttachData();
            waitApprHeaderAttachData.setFile_SIZE(object.isNull("file_SIZE") ? "" : object.getString("file_SIZE"));
            waitApprHeaderAttachData.setFile_SIZE_TXT(object.isNull("file_SIZE_TXT") ? "" : object.getString("file_SIZE_TXT"));
            waitApprHeaderAttachData.setName(object.isNull("name") ? "" : object.getString("name"));
            waitApprHeaderAttachData.setAttach_GRP_NO(object.isNull("attach_GRP_NO") ? "" : object.getString("attach_GRP_NO"));
            waitApprHeaderAttachData.setModule(object.isNull("module") ? "" : object.getString("module"));
            waitApprHeaderAttachData.setDate_C(object.isNull("date_C") ? "" : object.getString("date_C"));
            waitApprHeaderAttachData.setFile_URL(object.isNull("file_URL") ? "" : object.getString("file_URL"));
            waitApprHeaderAttachDataList.add(waitApprHeaderAttachData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only GWURL and GWTITLE for each GW document. An entry with a null GWURL is stored with
     * an empty URL.
     */
    public void setMyApprGWAttachItem(JSONObject object) {
        try {
            WaitApprHeaderGWAttachData waitApprHeaderGWAttachData = new WaitApprHeaderGWAttachData();
            waitApprHeaderGWAttachData.setGWURL(object.isNull("GWURL") ? "" : object.getString("GWURL"));
            waitApprHeaderGWAttachData.setGWTITLE(object.isNull("GWTITLE") ? "" : object.getString("GWTITLE"));
            waitApprHeaderGWAttachDataList.add(waitApprHeaderGWAttachData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the parsed header into the views and refreshes the header adapters. It must run after
     * the header response, because it reads OVER_DATE, APPR_KIND, REG_ID and the trip fields
     * without null checks.
     */
    private void setData() {
        // The overdue banner shows only for a non-empty value other than "0". For example,
        // OVER_DATE "3" shows the text 3 followed by the warning sentence resource.
        if (!OVER_DATE.equals("") && !OVER_DATE.equals("0")) { //상신 후 경과일 체크
            overDateRl.setVisibility(View.VISIBLE);
            ovdrdateSecondSentenceTxt.setText(OVER_DATE + getResources().getString(R.string.approval_my_detail_warning_msg_second_sentence));
        } else {
            overDateRl.setVisibility(View.GONE);
        }

        // Only a trip-plan approval shows the trip section, the GW attachment header and the four
        // border views. Any other kind hides all of them, including the trip body.
        if (APPR_KIND.equals(Const.BUSINESS_TRIP_STATUS)) { //출장 계획서 관련 세팅.
            detailBusinessTripRl.setVisibility(View.VISIBLE);
            gwAttachRl.setVisibility(View.VISIBLE);
            // trip_GUBUN "1" selects the first trip type label, and any other value, including an
            // empty one, selects the other label.
            if (trip_GUBUN.equals("1")) {
                businesstrip_type_txt.setText(getResources().getString(R.string.tripbill_korea_txt));
            } else {
                businesstrip_type_txt.setText(getResources().getString(R.string.tripbill_foreign_txt));
            }

            businesstrip_region_txt.setText(trip_AREA);
            // trip_TOT_AMOUNT is parsed as a long and formatted by Const.toNumFormat, then
            // followed by the unit string.
            businesstrip_total_amount_txt.setText(Const.toNumFormat(Long.parseLong(trip_TOT_AMOUNT)) + getResources().getString(R.string.main_count_unit_txt));
            businesstrip_startdt_txt.setText(departure_DT);
            businesstrip_enddt_txt.setText(arrive_DT);
            // trip_PERIOD is shown as received, with the day unit string appended.
            businesstrip_datedt_txt.setText(trip_PERIOD + getResources().getString(R.string.common_date_unit_txt));
            businesstrip_summary_txt.setText(trip_AIM);
            gwAttachCountTxt.setText("" + waitApprHeaderGWAttachDataList.size());
            approvalWaitApprDetailGWAttachRecyclerAdapter.notifyDataSetChanged();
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
        // The attachment count shows the list size as text, for example "0" when ATTACH_LIST was
        // null or empty.
        attachCountTxt.setText("" + waitApprHeaderAttachDataList.size());
        documentNoTxt.setText(GW_DOC);
        approvalDetailTitleTxt.setText(TITLE);
        regDateTxt.setText(REG_DT);

        // The registrant's photo comes from the global user map keyed by REG_ID, and is loaded by
        // Glide only when that user's file_url is non-null.
        if (Globals.getInstance().getUserDataMap().get(REG_ID).getFile_url() != null) {

            Glide.with(context).load("http://expense.example" + Globals.getInstance().getUserDataMap().get(REG_ID).getFile_url()).into(waitApprUserImg);
        }

        approvalDetailApprUserNm.setText(REG_USERNM);
        approvalDetailApprUserTeam.setText("/" + REG_DEPTNM);

        // These two adapters hold the lists filled above, so the notify calls are what make the
        // new rows appear.
        approvalWaitApprDetailApprItemRecyclerAdapter.notifyDataSetChanged();
        approvalWaitApprDetailAttachRecyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Requests the bills of this approval, passing APPR_KIND, so it must follow the header
     * response. It uses the same dialog and error pattern as the header request, then refreshes
     * the bill list through setBillData.
     */
    public void getWaitApprDetailBill() {
        getLoadingCircleDialog(getResources().getString(R.string.approval_wait_detail_bill_loading_txt));
        RetrofitSingleton.getInstance().getRestJSON().getWaitApprDetailBill(pu.getUserId(), pu.getCompanyId(), APPR_NDX, APPR_KIND)
                .enqueue(new Callback<JsonObject>() {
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
                                    JSONObject object = new JSONObject(response.body().toString());
                                    // With RES_CD 0000 but no BILL_LIST, the list stays empty, and
                                    // the bill section toggle in onClick then refuses to expand.
                                    if (object.getString("RES_CD").equals("0000")) {
                                        if (!object.isNull("BILL_LIST")) {
                                            JSONArray jsonArray = object.getJSONArray("BILL_LIST");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                setWaitApprBill(jsonArray.getJSONObject(i));
                                            }
                                        }
                                        if (mProgress != null) {
                                            mProgress.dismiss();
                                        }
                                        setBillData();
                                    } else {
                                        Toast.makeText(context, "" + object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                        if (mProgress != null) {
                                            mProgress.dismiss();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // On a JSON error the dialog is dismissed without a toast, so
                                    // the bill list simply stays as it was.
                                    e.printStackTrace();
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
     * Turns one bill object into a WaitApprBillListData with its item, attachment and GW draft
     * sublists. The bill is appended only after every field and sublist parsed, so a JSONException
     * anywhere drops the whole bill rather than adding it half filled.
     */
    public void setWaitApprBill(JSONObject object) {
        try {
            ArrayList<WaitApprBillItemListData> itemList = new ArrayList<>();
            ArrayList<WaitApprBillAttachListData> attachList = new ArrayList<>();
            ArrayList<GWDraftData> gwDraftList = new ArrayList<>();
            WaitApprBillListData waitApprBillListData = new WaitApprBillListData();
            // The display name of the purchase office is read from the LIFNRNM key, not from a
            // PURCHASEOFFI_NM key.
            waitApprBillListData.setPURCHASEOFFI_NM(object.isNull("LIFNRNM") ? "" : object.getString("LIFNRNM"));
            waitApprBillListData.setUSER_ID(object.isNull("USER_ID") ? "" : object.getString("USER_ID"));
            waitApprBillListData.setGW_STATUS(object.isNull("GW_STATUS") ? "" : object.getString("GW_STATUS"));
            waitApprBillListData.setERPBILL(object.isNull("ERPBILL") ? "" : object.getString("ERPBILL"));
            waitApprBillListData.setGW_DOC(object.isNull("GW_DOC") ? "" : object.getString("GW_DOC"));
            waitApprBillListData.setTAX_NM(object.isNull("TAX_NM") ? "" : object.getString("TAX_NM"));
            waitApprBillListData.setBILL_STATUS(object.isNull("BILL_STATUS") ? "" : object.getString("BILL_STATUS"));
            waitApprBillListData.setBOOK_DT(object.isNull("BOOK_DT") ? "" : object.getString("BOOK_DT"));
            waitApprBillListData.setBILL_STS(object.isNull("BILL_STS") ? "" : object.getString("BILL_STS"));
            waitApprBillListData.setPURCHASEOFFI_CD(object.isNull("PURCHASEOFFI_CD") ? "" : object.getString("PURCHASEOFFI_CD"));
            waitApprBillListData.setAPPR_NDX(object.isNull("APPR_NDX") ? "" : object.getString("APPR_NDX"));
            waitApprBillListData.setAMT_AMOUNT(object.isNull("AMT_AMOUNT") ? "" : object.getString("AMT_AMOUNT"));
            waitApprBillListData.setEVIDENCE_DT(object.isNull("EVIDENCE_DT") ? "" : object.getString("EVIDENCE_DT"));
            waitApprBillListData.setWORKPLACE_NM(object.isNull("WORKPLACE_NM") ? "" : object.getString("WORKPLACE_NM"));
            waitApprBillListData.setAPPR_MAPPING_NDX(object.isNull("APPR_MAPPING_NDX") ? "" : object.getString("APPR_MAPPING_NDX"));
            waitApprBillListData.setPAY_TERM(object.isNull("PAY_TERM") ? "" : object.getString("PAY_TERM"));
            waitApprBillListData.setREG_DT(object.isNull("REG_DT") ? "" : object.getString("REG_DT"));
            waitApprBillListData.setACCGUBUN(object.isNull("ACCGUBUN") ? "" : object.getString("ACCGUBUN"));
            waitApprBillListData.setERPBILLYEAR(object.isNull("ERPBILLYEAR") ? "" : object.getString("ERPBILLYEAR"));
            waitApprBillListData.setWORKPLACE_CD(object.isNull("WORKPLACE_CD") ? "" : object.getString("WORKPLACE_CD"));
            waitApprBillListData.setTOT_AMOUNT(object.isNull("TOT_AMOUNT") ? "" : object.getString("TOT_AMOUNT"));
            waitApprBillListData.setADD_PRSN_NM(object.isNull("ADD_PRSN_NM") ? "" : object.getString("ADD_PRSN_NM"));
            waitApprBillListData.setBILL_GB(object.isNull("BILL_GB") ? "" : object.getString("BILL_GB"));
            waitApprBillListData.setBILL_NDX(object.isNull("BILL_NDX") ? "" : object.getString("BILL_NDX"));
            // Every parsed bill starts with TOUCH_YN N. The counts in onClick treat Y as a bill
            // already answered, and the approve send turns a Y bill into R and an N bill into A.
            waitApprBillListData.setTOUCH_YN("N");
            waitApprBillListData.setRECEIPT_URL(object.isNull("RECEIPT_URL") ? "" : object.getString("RECEIPT_URL"));
            waitApprBillListData.setADD_PRSN_NM(object.isNull("ADD_PRSN_NM") ? "" : object.getString("ADD_PRSN_NM"));
            waitApprBillListData.setBILL_GB_T(object.isNull("BILL_GB_T") ? "" : object.getString("BILL_GB_T"));
            /**
             * 은행명, 계좌번호, 지급조건, 지급만기일
             */
            waitApprBillListData.setBANKA(object.isNull("BANKA") ? "" : object.getString("BANKA"));
            waitApprBillListData.setBANKN(object.isNull("BANKN") ? "" : object.getString("BANKN"));
            waitApprBillListData.setNETDT(object.isNull("NETDT") ? "" : object.getString("NETDT"));
            waitApprBillListData.setZTERM(object.isNull("ZTERM") ? "" : object.getString("ZTERM"));
            waitApprBillListData.setTEXT1(object.isNull("TEXT1") ? "" : object.getString("TEXT1"));

            // Sublists are re-parsed from getString text, so each can arrive as an array or as
            // JSON text. A missing key leaves its list empty rather than null, which lets
            // setPopupItem call size on all three.
            if (!object.isNull("ITEM_LIST")) {
                JSONArray item_list = new JSONArray(object.getString("ITEM_LIST"));
                for (int i = 0; i < item_list.length(); i++) {
                    WaitApprBillItemListData itemListData = new WaitApprBillItemListData();
                    itemListData.setSUMMARY(item_list.getJSONObject(i).isNull("SUMMARY") ? "" : item_list.getJSONObject(i).getString("SUMMARY"));
                    itemListData.setITEM_VAT(item_list.getJSONObject(i).isNull("ITEM_VAT") ? "" : item_list.getJSONObject(i).getString("ITEM_VAT"));
                    itemListData.setGLNAME(item_list.getJSONObject(i).isNull("GLNAME") ? "" : item_list.getJSONObject(i).getString("GLNAME"));
                    itemListData.setKOSTL(item_list.getJSONObject(i).isNull("KOSTL") ? "" : item_list.getJSONObject(i).getString("KOSTL"));
                    itemListData.setKTEXT(item_list.getJSONObject(i).isNull("KTEXT") ? "" : item_list.getJSONObject(i).getString("KTEXT"));
                    itemListData.setGLCODE(item_list.getJSONObject(i).isNull("GLCODE") ? "" : item_list.getJSONObject(i).getString("GLCODE"));
                    itemListData.setITEM_AMT(item_list.getJSONObject(i).isNull("ITEM_AMT") ? "" : item_list.getJSONObject(i).getString("ITEM_AMT"));
                    itemList.add(itemListData);
                }
            }
            if (!object.isNull("ATTACH_LIST")) {
                JSONArray attach_list = new JSONArray(object.getString("ATTACH_LIST"));
                for (int i = 0; i < attach_list.length(); i++) {
                    WaitApprBillAttachListData waitApprBillAttachListData = new WaitApprBillAttachListData();
                    waitApprBillAttachListData.setNAME(attach_list.getJSONObject(i).isNull("NAME") ? "" : attach_list.getJSONObject(i).getString("NAME"));
                    waitApprBillAttachListData.setFILE_URL(attach_list.getJSONObject(i).isNull("FILE_URL") ? "" : attach_list.getJSONObject(i).getString("FILE_URL"));
                    waitApprBillAttachListData.setATTACH(attach_list.getJSONObject(i).isNull("ATTACH") ? "" : attach_list.getJSONObject(i).getString("ATTACH"));
                    attachList.add(waitApprBillAttachListData);
                }
            }
            if (!object.isNull("GWDRAFT_LIST")) {
                JSONArray gwdraft_list = new JSONArray(object.getString("GWDRAFT_LIST"));
                for (int i = 0; i < gwdraft_list.length(); i++) {
                    GWDraftData gwDraftData = new GWDraftData();
                    gwDraftData.setGW_DRAFT(gwdraft_list.getJSONObject(i).isNull("GW_DRAFT") ? "" : gwdraft_list.getJSONObject(i).getString("GW_DRAFT"));
                    gwDraftData.setGW_DRAFTTITLE(gwdraft_list.getJSONObject(i).isNull("GW_DRAFTTITLE") ? "" : gwdraft_list.getJSONObject(i).getString("GW_DRAFTTITLE"));
                    gwDraftList.add(gwDraftData);
                }
            }

            // All three lists are attached even when empty, so a bill never carries a null
            // sublist.
            waitApprBillListData.setItemList(itemList);
            waitApprBillListData.setAttachList(attachList);
            waitApprBillListData.setGwDraftList(gwDraftList);
            billListData.add(waitApprBillListData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * billListData already holds the parsed bills, so a single notify is enough to show them.
     */
    private void setBillData() {
        waitApprDetailBillRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Fills the detail popup from one bill and rebinds its attachment and GW document lists. It
     * runs every time the handler gets a position, and reuses the same views, so every visibility
     * it sets must be set on each call or the previous bill's state would show through.
     */
    private void setPopupItem(WaitApprBillListData waitApprBillListData) {
        // Card bills hide all four payment rows. Tax bills show all four. Any other BILL_GB shows
        // only bank name and account number.
        if (waitApprBillListData.getBILL_GB().equals(Const.BILL_GB_CARD)) { //카드
            bankNmLl.setVisibility(LinearLayout.GONE);
            accountNoLl.setVisibility(LinearLayout.GONE);
            ztermLl.setVisibility(LinearLayout.GONE);
            netdtLl.setVisibility(LinearLayout.GONE);

        } else if (waitApprBillListData.getBILL_GB().equals(Const.BILL_GB_TAX)) { //계산서
            bankNmLl.setVisibility(LinearLayout.VISIBLE);
            accountNoLl.setVisibility(LinearLayout.VISIBLE);
            ztermLl.setVisibility(LinearLayout.VISIBLE);
            netdtLl.setVisibility(LinearLayout.VISIBLE);

        } else {
            bankNmLl.setVisibility(LinearLayout.VISIBLE);
            accountNoLl.setVisibility(LinearLayout.VISIBLE);
            ztermLl.setVisibility(LinearLayout.GONE);
            netdtLl.setVisibility(LinearLayout.GONE);
        }
        popupBankNmTxt.setText(waitApprBillListData.getBANKA());
        popupAccountNoTxt.setText(waitApprBillListData.getBANKN());

        // Payment terms show as TEXT1 followed by ZTERM in parentheses, for example TEXT1 "abc"
        // and ZTERM "12" give "abc(12)". An empty TEXT1 blanks the row even when ZTERM has a
        // value.
        if (waitApprBillListData.getTEXT1().length() <= 0) {
            popupZtermTxt.setText("");
        } else {
            popupZtermTxt.setText(waitApprBillListData.getTEXT1() + "(" + waitApprBillListData.getZTERM() + ")");
        }
        popupNetdtTxt.setText(waitApprBillListData.getNETDT());

        billPopupAuthNmTxt.setText(waitApprBillListData.getPURCHASEOFFI_NM());
        // TOT_AMOUNT goes through Long.parseLong and Const.toNumFormat, then gets the unit string
        // appended.
        billPopupTotalAmountTxt.setText(Const.toNumFormat(Long.parseLong(waitApprBillListData.getTOT_AMOUNT())) + getResources().getString(R.string.main_count_unit_txt));
        popupBillNoTxt.setText(waitApprBillListData.getERPBILL()); //전표번호
        popupRegDtTxt.setText(waitApprBillListData.getBOOK_DT());
        popupTaxNmTxt.setText(waitApprBillListData.getTAX_NM());
        popupAddUserEdt.setText(waitApprBillListData.getADD_PRSN_NM());
        // A fresh adapter and layout manager per opening bind the popup items to the chosen bill's
        // own list.
        approvalWaitDetailPopupRecyclerAdapter = new ApprovalWaitDetailPopupRecyclerAdapter(context, waitApprBillListData.getItemList());
        popupItemRecyclerView.setAdapter(approvalWaitDetailPopupRecyclerAdapter);
        popupItemRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Stored for the popupAttachLl click, which loads this path into the receipt WebView.
        RECEIPT_URL = waitApprBillListData.getRECEIPT_URL();

        popUpattachCountTxt.setText("" + waitApprBillListData.getAttachList().size());
        popUpGwDocCountTxt.setText("" + waitApprBillListData.getGwDraftList().size());
        // The GW document section and its border are hidden when the bill has no drafts, while the
        // count text is still set, to 0.
        if (waitApprBillListData.getGwDraftList().size() <= 0) {
            detailGWDocBorderLl.setVisibility(View.GONE);
            popupDetailGWDocLl.setVisibility(View.GONE);
        } else {
            detailGWDocBorderLl.setVisibility(View.VISIBLE);
            popupDetailGWDocLl.setVisibility(View.VISIBLE);
        }

        approvalWaitApprDetailPopupAttachRecyclerAdapter = new ApprovalWaitApprDetailPopupAttachRecyclerAdapter(context, waitApprBillListData.getAttachList());
        approvalWaitApprDetailPopupGWDocRecyclerAdapter = new ApprovalWaitApprDetailPopupGWDocRecyclerAdapter(context, waitApprBillListData.getGwDraftList());
        detailPopupAttachList.setAdapter(approvalWaitApprDetailPopupAttachRecyclerAdapter);
        detailPopupAttachList.setLayoutManager(new LinearLayoutManager(context));
        detailPopupAttachList.setItemAnimator(new DefaultItemAnimator());

        // The old listener is removed because it captured the previous bill. Leaving it would make
        // one tap run both listeners and download from two bills.
        if (popupAttachItemClickListener != null) {
            detailPopupAttachList.removeOnItemTouchListener(popupAttachItemClickListener);
        }
        popupAttachItemClickListener = new RecyclerViewOnItemClickListener(context, detailPopupAttachList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                getLoadingCircleDialog(getResources().getString(R.string.notice_detail_attach_download_loading_txt));
                // Downloads the tapped attachment of this bill, with the NAME used as the local
                // file name and FILE_URL prefixed by the fixed host.
                attachFileDownload(waitApprBillListData.getAttachList().get(position).getNAME(), "http://expense.example" + waitApprBillListData.getAttachList().get(position).getFILE_URL());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        detailPopupAttachList.addOnItemTouchListener(popupAttachItemClickListener);

        detailPopupGwDocList.setAdapter(approvalWaitApprDetailPopupGWDocRecyclerAdapter);
        detailPopupGwDocList.setLayoutManager(new LinearLayoutManager(context));
        detailPopupGwDocList.setItemAnimator(new DefaultItemAnimator());
        if (popupGwDocItemClickListener != null) {
            detailPopupGwDocList.removeOnItemTouchListener(popupGwDocItemClickListener);
        }
        popupGwDocItemClickListener = new RecyclerViewOnItemClickListener(context, detailPopupGwDocList, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds a document view address from a fixed base with the draft's GW_DRAFT
                // inserted as DocID, and opens it in whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse("http://groupware.example/_EAPP/EADocumentView.aspx?DocID=" + waitApprBillListData.getGwDraftList().get(position).getGW_DRAFT() + "&PrintStyle=0&referer=EAPP&RequestS0ource=101&Messenger=1&FrameType=on");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        detailPopupGwDocList.addOnItemTouchListener(popupGwDocItemClickListener);

        // For BILL_GB equal to Const.BILLTRIP_GB_STATUS the receipt button follows the BILL_GB_T
        // subtype instead. A value matching none of the tested constants leaves the button as the
        // previous popup left it.
        if (waitApprBillListData.getBILL_GB().equals(Const.BILLTRIP_GB_STATUS)) {
            if (waitApprBillListData.getBILL_GB_T().equals(Const.BILL_GB_CARD)) {
                popupAttachLl.setVisibility(View.VISIBLE);
            } else if (waitApprBillListData.getBILL_GB_T().equals(Const.BILL_GB_GENERAL)) {
                popupAttachLl.setVisibility(View.GONE);
            }
        } else { //카드, 계산서일 때는 증빙자료 보기가 보이도록.
            if (waitApprBillListData.getBILL_GB().equals(Const.BILL_GB_CARD)) {
                popupAttachLl.setVisibility(View.VISIBLE);
            } else if (waitApprBillListData.getBILL_GB().equals(Const.BILL_GB_TAX)) {
                popupAttachLl.setVisibility(View.VISIBLE);
            } else if (waitApprBillListData.getBILL_GB().equals(Const.BILL_GB_GENERAL)) {
                popupAttachLl.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Opens the approval memo popup for one approver. The photo comes from the global user map
     * keyed by REG_USER_ID, and the memo field shows the given memo or a placeholder text.
     */
    private void setApprMemo(String REG_USER_ID, String USERINFO, String APPR_MEMO) {
        popupBgView.setVisibility(View.VISIBLE);
        apprMemoPopupRl.setVisibility(View.VISIBLE);

        if (Globals.getInstance().getUserDataMap().get(REG_USER_ID).getFile_url() != null) {
            Glide.with(context).load("http://expense.example" + Globals.getInstance().getUserDataMap().get(REG_USER_ID).getFile_url()).into(apprMemoPopupUserImg);
        }
        apprMemoPopupUserInfoTxt.setText(USERINFO);

        // An empty memo shows the placeholder resource in apprmemoEdt instead of a blank field.
        if (APPR_MEMO.length() <= 0) {
            apprmemoEdt.setText(getResources().getString(R.string.approval_detail_popup_appr_memo_empty_txt));
        } else {
            apprmemoEdt.setText(APPR_MEMO);
        }
    }


    /**
     * Opens the memo popup that both rejecting and a partial approval use, showing the photo and
     * details stored in Globals for g.USER_ID.
     */
    private void setRejectDataSet() {
        popupBgView.setVisibility(View.VISIBLE);
        cancelMemoPopupRl.setVisibility(View.VISIBLE);
        if (Globals.getInstance().getUserDataMap().get(g.USER_ID).getFile_url() != null) {
            Glide.with(context).load("http://expense.example" + Globals.getInstance().getUserDataMap().get(g.USER_ID).getFile_url()).into(cancelMemoPopupUserImg);
        }
        // Formats the user line as name, a space, job grade, then a slash and the division name.
        cancelMemoPopupUserInfoTxt.setText(g.USER_NM + " " + g.JOB_GRADE_NM + " / " + g.DIVISION_NM);
    }

    public void doApprProcProcess(String APPR_I_STS, String BUILGB, String BILL_NDX, String BILL_STS) {
        // Logs every value sent, in the same order as the request arguments below.
        Log.i(TAG, "All Data  : "
                + pu.getUserId() + " / / "
                + pu.getCompanyId() + " / / "
                + APPR_NDX + " / / "
                + pu.getUserId() + " / / "
                + LAST_APPR_USERID + " / / "
                + APPR_I_STS + " / / "
                + APPR_H_STS + " / / "
                + BUILGB + " / / "
                + BILL_NDX + " / / "
                + BILL_STS);

        getLoadingCircleDialog(getResources().getString(R.string.approval_detail_appr_proc_loading_str));
        // The length is checked before trimming, so a memo of only spaces is sent as an empty
        // string.
        if (cancelmemoEdt.getText().toString().length() > 0) {
            APPR_MEMO = cancelmemoEdt.getText().toString().trim();
        } else {
            APPR_MEMO = "";
        }
        // pu.getUserId() is passed twice, in the first and fourth positions. LAST_APPR_USERID and
        // APPR_H_STS come from the header response.
        RetrofitSingleton.getInstance().getRestJSON().doApprovalProc(pu.getUserId(), pu.getCompanyId(), APPR_NDX, pu.getUserId(), LAST_APPR_USERID, APPR_I_STS,
                APPR_H_STS, BUILGB, BILL_NDX, BILL_STS, APPR_MEMO
        ).enqueue(new Callback<JsonObject>() {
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
                            JSONObject object = new JSONObject(response.body().toString());
                            if (object.getString("RES_CD").equals("0000")) {
                                // AGREE_OR_REJECT picks the toast. Any value other than A,
                                // including R, shows the reject message.
                                if (AGREE_OR_REJECT.equals("A")) {
                                    Toast.makeText(context, getResources().getString(R.string.approval_detail_appr_proc_agree_complete_txt), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.approval_detail_appr_proc_reject_complete_txt), Toast.LENGTH_SHORT).show();
                                }
                                // finish does not destroy the activity at once, so the dialog
                                // dismissal after it still runs.
                                finish();
                                if (mProgress != null) {
                                    mProgress.dismiss();
                                }
                            } else {
                                Toast.makeText(context, "" + object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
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

                } else {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On transport failure the activity stays open with the confirmation popup already
                // hidden, and nothing is reported beyond the log.
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Downloads fileUrl on a new worker thread, because network reads are not allowed on the main
     * thread, and saves the bytes under Const.EXTERNAL_STORAGE with fileName. The caller must have
     * shown the loading dialog, since both outcomes dismiss mProgress on the main thread.
     */
    private void attachFileDownload(String fileName, String fileUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL, a failed connection, or a file that cannot be opened for
                    // writing all land in the catch below and show the failure toast.
                    URL url = new URL(fileUrl);
                    try (InputStream in = url.openStream()) {
                        // The file is named after the attachment, so a later download with the
                        // same name overwrites the earlier file.
                        File file = new File(Const.EXTERNAL_STORAGE + fileName);
                        try (OutputStream out = new FileOutputStream(file)) {
                            writeFile(in, out);
                        }
                    }
                    // UI work and viewFile must run on the main thread, so the success steps are
                    // posted to the handler after both streams have closed.
                    handler.post(new Runnable() {
                        @Override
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
                    // Any failure, including I/O errors partway through, is reported on the main
                    // thread through the handler.
                    handler.post(new Runnable() {
                        @Override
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
     * Copies one byte per read until read returns -1, then flushes. An empty input leaves an empty
     * file, and closing either stream is left to the caller.
     */
    public void writeFile(InputStream in, OutputStream out) throws IOException {
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        out.flush();
    }

    /**
     * Returns the text after the last dot. With no dot lastIndexOf gives -1, so the whole string
     * comes back, and "/d/a.tar.pdf" gives "pdf".
     */
    public static String getExtension(String uri) {
        return uri.substring(uri.lastIndexOf(".") + 1, uri.length());
    }

    /**
     * Opens a downloaded file in an outside app chosen by extension. The intent grants read access
     * to the content URI, and when no app matches, a toast naming the file is shown instead. A
     * missing file does nothing at all.
     */
    public static void viewFile(Context context, String fileName, String fileViewMsgWarning) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File fileCheck = new File(Const.EXTERNAL_STORAGE + fileName);
        // The whole method is skipped when the file is absent, so no toast and no activity start.
        if (fileCheck.exists() == true) {
            Uri contentUri;
            // From API 23 the file is shared through FileProvider with the package name plus
            // .provider as the authority, and below that it uses a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(Const.EXTERNAL_STORAGE, fileName));
            } else {
                contentUri = Uri.fromFile(new File(Const.EXTERNAL_STORAGE, fileName));
            }
            // The extension compare ignores case, so "PDF" and "pdf" both map to application/pdf.
            // An extension not listed leaves the intent with no data or type set.
            String extStr = getExtension(fileCheck.getAbsolutePath());
            if (extStr.equalsIgnoreCase("mp3")) {
                viewIntent.setDataAndType(contentUri, "audio/*");
            } else if (extStr.equalsIgnoreCase("mp4")) {
                viewIntent.setDataAndType(contentUri, "video/*");
            } else if (extStr.equalsIgnoreCase("jpg") || extStr.equalsIgnoreCase("jpeg") || extStr.equalsIgnoreCase("gif") || extStr.equalsIgnoreCase("png") || extStr.equalsIgnoreCase("bmp")) {
                viewIntent.setDataAndType(contentUri, "image/*");
            } else if (extStr.equalsIgnoreCase("txt")) {
                viewIntent.setDataAndType(contentUri, "text/*");
            } else if (extStr.equalsIgnoreCase("doc") || extStr.equalsIgnoreCase("docx")) {
                viewIntent.setDataAndType(contentUri, "application/msword");
            } else if (extStr.equalsIgnoreCase("xls") || extStr.equalsIgnoreCase("xlsx")) {
                viewIntent.setDataAndType(contentUri, "application/vnd.ms-excel");
            } else if (extStr.equalsIgnoreCase("ppt") || extStr.equalsIgnoreCase("pptx")) {
                viewIntent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
            } else if (extStr.equalsIgnoreCase("pdf")) {
                viewIntent.setDataAndType(contentUri, "application/pdf");
            } else if (extStr.equalsIgnoreCase("hwp")) {
                viewIntent.setDataAndType(contentUri, "application/haansofthwp");
            }

            // Checks for a matching activity before starting, so the no-viewer case gives a toast
            // instead of a failed start.
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(viewIntent, PackageManager.GET_META_DATA);
            if (list.size() == 0) {
                Toast.makeText(context, fileCheck.getName() + fileViewMsgWarning, Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(viewIntent);
            }
        }
    }

    /**
     * Creates and shows a new non-cancelable spinner dialog and stores it in mProgress. The
     * previous dialog is not closed here, so callers dismiss the old one before asking for
     * another.
     */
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
     * Routes each click by view id. The section headers only expand when they have rows, the
     * popups open and close over popupBgView, and the approve and reject buttons start a memo and
     * confirmation sequence that ends in doApprProcProcess.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.documentAttachRl) {
            // Expanding is refused when the list is empty, but collapsing always works and swaps
            // the arrow icon back.
            if (attachGoneVisibleLl.getVisibility() == View.GONE) { //첨부파일
                if (waitApprHeaderAttachDataList.size() > 0) {
                    attachGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
                    attachGoneVisibleLl.setVisibility(View.VISIBLE);
                }
            } else {
                attachGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
                attachGoneVisibleLl.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.apprStateRl) {
            if (apprGoneVisibleLineLl.getVisibility() == View.GONE) { //결재선
                if (waitApprHeaderItemDataLIst.size() > 0) {
                    apprLineGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon); //리스트 상하 화살표.
                    apprGoneVisibleLineLl.setVisibility(View.VISIBLE);
                }
            } else {
                apprLineGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
                apprGoneVisibleLineLl.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.detailBillRl) {
            if (apprGoneVisibleBillLl.getVisibility() == View.GONE) {
                if (billListData.size() > 0) {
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

            // A null RECEIPT_URL means no popup has set it and gives an error toast. An empty one
            // means the bill has no receipt. Otherwise the path is prefixed with the host and
            // loaded into the WebView.
            if (RECEIPT_URL != null) {
                if (RECEIPT_URL.length() > 0) { //해당 영수증 URL 이 존재하는 경우
                    attachPopupBgView.setVisibility(View.VISIBLE);
                    popupAttachWebViewLl.setVisibility(View.VISIBLE);
                    viewReceiptWebView.loadUrl("http://expense.example" + RECEIPT_URL);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.approval_receipt_empty_txt), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.approval_receipt_error_txt), Toast.LENGTH_SHORT).show();
            }


        } else if (v.getId() == R.id.cancelMemoPopupCloseImg) {
            // Closing the memo popup hides the keyboard but keeps the typed memo, unlike the
            // cancel button below.
            cancelMemoPopupRl.setVisibility(View.GONE);
            popupBgView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cancelmemoEdt.getWindowToken(), 0);
        } else if (v.getId() == R.id.apprMemoPopupCloseImg) {
            popupBgView.setVisibility(View.GONE);
            apprMemoPopupRl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.popupConfirmLl) {
            apprMemoPopupRl.setVisibility(View.GONE);
            popupBgView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.cancelMemoCancelLl) {
            cancelMemoPopupRl.setVisibility(View.GONE);
            popupBgView.setVisibility(View.GONE);
            // Clearing here matters because doApprProcProcess reads cancelmemoEdt, so a discarded
            // memo would otherwise be sent with the next decision.
            cancelmemoEdt.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cancelmemoEdt.getWindowToken(), 0);
        } else if (v.getId() == R.id.cancelMemoConfirmLl) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cancelmemoEdt.getWindowToken(), 0);

            // Counts only bills whose BILL_STS is not R. For example, four bills with one R and,
            // of the other three, two with TOUCH_YN Y give actionCount 3, actionFinishCount 2 and
            // actionNotFinishCount 1.
            int actionCount = 0;
            int actionFinishCount = 0; //응답한 것.
            int actionNotFinishCount = 0; //응답하지 않은 것.
            for (int i = 0; i < billListData.size(); i++) {
                if (!billListData.get(i).getBILL_STS().equals("R")) { //반려 항목이 아닌 상태
                    actionCount++;
                    if (billListData.get(i).getTOUCH_YN().equals("Y")) { //응답된거(승인 or 반려)
                        actionFinishCount++;
                    } else {
                        actionNotFinishCount++; //미응답
                    }
                }
            }
            // A memo is required on this path, for both a reject and a partial approval. With an
            // empty memo the popup stays open.
            if (cancelmemoEdt.getText().toString().length() <= 0) { //메모사항 미입력시 메시지.
                Toast.makeText(context, getResources().getString(R.string.approval_detail_appr_proc_cancel_memo_validation_str), Toast.LENGTH_SHORT).show();
            } else {

                // A reject states only the total count of bills to be handled, since every one of
                // them will be sent as R.
                if (AGREE_OR_REJECT.equals("R")) { //조건 몇개 남았는지 체크 후 처리.
                    cancelMemoPopupRl.setVisibility(View.GONE);
                    finalCheckAgreeOrRejectPopupRl.setVisibility(View.VISIBLE);
                    finalCheckTxt.setText(
                            getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_paymen_txt)
                                    + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_all_txt) + actionCount +
                                    getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                                    + "\n" + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_all_reject_txt));

                } else { //승인
                    // For an approval the text lists the total, the answered and the unanswered
                    // counts before asking for confirmation.
                    cancelMemoPopupRl.setVisibility(View.GONE);
                    finalCheckAgreeOrRejectPopupRl.setVisibility(View.VISIBLE);
                    finalCheckTxt.setText(
                            getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_paymen_txt)
                            + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_all_txt) + actionCount + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                            + "\n" + getResources().getString(R.string.approval_wait_detail_sts_02) + actionFinishCount + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                            + "\n" + getResources().getString(R.string.approval_wait_detail_sts_01) + actionNotFinishCount + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                            + "\n" + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_go_agree_txt));
                }

            }
        } else if (v.getId() == R.id.approvalWaitRejectLl) { //반려 버튼 팝업 노출
            // A reject always goes through the memo popup first, and the memo is validated there
            // before the final confirmation.
            AGREE_OR_REJECT = "R";
            setRejectDataSet();
        } else if (v.getId() == R.id.approvalWaitAgreeLl) { //승인 버튼
            // Counts the bills the same way as the memo confirm branch, skipping those whose
            // BILL_STS is R.
            int actionCount = 0;
            int actionFinishCount = 0; //응답한 것.
            int actionNotFinishCount = 0; //응답하지 않은 것.

            for (int i = 0; i < billListData.size(); i++) {
                if (!billListData.get(i).getBILL_STS().equals("R")) {
                    actionCount++;
                    if (billListData.get(i).getTOUCH_YN().equals("Y")) { //응답한 경우
                        actionFinishCount++;
                    } else {
                        actionNotFinishCount++; //응답하지 않은 경우.
                    }
                }
            }
            // When every counted bill is already marked, including the case of zero bills where 0
            // equals 0, nothing is left to approve and only a toast is shown.
            if (actionCount == actionFinishCount) { // 액션. 반려 X 몇개, 체크된거 몇개.
                Toast.makeText(context, getResources().getString(R.string.approval_detail_appr_proc_all_check_do_not_agree_validation_txt), Toast.LENGTH_SHORT).show();
            } else {
                AGREE_OR_REJECT = "A";
                // If any bill is marked, a memo is needed, so the memo popup opens with
                // AGREE_OR_REJECT already A. The memo confirm branch then shows the approve
                // summary.
                if (actionFinishCount > 0 ) {
                    setRejectDataSet();
                } else { //모든 항목들이 승인일 경우.
                    // With no bill marked, no memo is asked for and the summary opens directly, so
                    // doApprProcProcess sends an empty memo.
                    popupBgView.setVisibility(View.VISIBLE);
                    finalCheckAgreeOrRejectPopupRl.setVisibility(View.VISIBLE);
                    finalCheckTxt.setText(
                            getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_paymen_txt)
                                    + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_all_txt) + actionCount + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                                    + "\n" + getResources().getString(R.string.approval_wait_detail_sts_02) + actionFinishCount + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                                    + "\n" + getResources().getString(R.string.approval_wait_detail_sts_01) + actionNotFinishCount + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt)
                                    + "\n" + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_go_agree_txt));
                }
            }
        } else if (v.getId() == R.id.closeAttachPopupImg) {
            attachPopupBgView.setVisibility(View.GONE);
            popupAttachWebViewLl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.backRl) {
            finish();
        } else if (v.getId() == R.id.finalCheckPopupCloseImg) {
            popupBgView.setVisibility(View.GONE);
            finalCheckAgreeOrRejectPopupRl.setVisibility(View.GONE);
            // Dismissing the final check discards the memo as well, so the next attempt starts
            // from an empty field.
            cancelmemoEdt.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cancelmemoEdt.getWindowToken(), 0);
        } else if (v.getId() == R.id.finalCheckCancelLl) {
            popupBgView.setVisibility(View.GONE);
            finalCheckAgreeOrRejectPopupRl.setVisibility(View.GONE);
            cancelmemoEdt.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cancelmemoEdt.getWindowToken(), 0);
        } else if (v.getId() == R.id.finalCheckConfirmLl) {
            // Confirming a reject hides the popups and sends every bill not already R as R, with
            // status 02.
            if (AGREE_OR_REJECT.equals("R")) {
                finalCheckAgreeOrRejectPopupRl.setVisibility(View.GONE);
                popupBgView.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancelmemoEdt.getWindowToken(), 0);
                String BUILGB = "";
                String BILL_NDX = "";
                String BILL_STS = "";
                for (int i = 0; i < billListData.size(); i++) { //모두 반려처리 되어야 함.
                    //여기서 계산서일 경우도 있고, 카드일 경우도 있는데
                    if (!billListData.get(i).getBILL_STS().equals("R")) {
                        if (BILL_STS.length() > 0) {
                            // BILL_STS length is the test for a prior entry because every appended
                            // status is non-empty, so all three strings gain a separator together
                            // and stay aligned.
                            BUILGB += "\u3014";
                            BILL_NDX += "\u3014";
                            BILL_STS += "\u3014";
                        }
                        BUILGB += billListData.get(i).getBILL_GB();
                        BILL_NDX += billListData.get(i).getBILL_NDX();
                        BILL_STS += "R";
                    }
                }

                Log.i(TAG, "billGbs : " + BUILGB + " : : : " + "billNdxs : "
                        + BILL_NDX + " : : : "
                        + "billStss : " + BILL_STS + " : : : "
                        + ":");
                // Bills that were already R are left out of all three strings, so the server
                // receives only the bills still open.
                doApprProcProcess("02", BUILGB, BILL_NDX, BILL_STS);

            } else { //전체 승인일 경우.
                popupBgView.setVisibility(View.GONE);
                finalCheckAgreeOrRejectPopupRl.setVisibility(View.GONE);
                String BUILGB = "";
                String BILL_NDX = "";
                String BILL_STS = "";

                for (int i = 0; i < billListData.size(); i++) {
                    if (!billListData.get(i).getBILL_STS().equals("R")) {
                        String billSts = "";
                        if (billListData.get(i).getTOUCH_YN().equals("Y")) { //응답한 경우.
                            billSts += "R";
                        } else { //응답되지 않은 경우.
                            billSts += "A";
                        }
                        if (BILL_STS.length() > 0) {
                            BUILGB += "\u3014";
                            BILL_NDX += "\u3014";
                            BILL_STS += "\u3014";
                        }
                        BUILGB += billListData.get(i).getBILL_GB();
                        BILL_NDX += billListData.get(i).getBILL_NDX();
                        BILL_STS += billSts;
                    }
                }
                Log.i(TAG, "billGbs : " + BUILGB + " : : : " + "billNdxs : " + BILL_NDX + " : : : "
                        + "billStss : " + BILL_STS + " : : : "
                        + ":");
                // Status 01 is sent even when some bills are marked R, because the per-bill
                // statuses carry the split.
                doApprProcProcess("01", BUILGB, BILL_NDX, BILL_STS);
            }

        } //출장계획서
        else if (v.getId() == R.id.detailBusinessTripRl) {
            // The trip section toggles with no row check, since its content is fixed text rather
            // than a list.
            if (businessTripGoneVisibleRl.getVisibility() == View.GONE) {
                businessTripGoneVisibleRl.setVisibility(View.VISIBLE);
                businessTripGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_close_icon);
            } else {
                businessTripGoneVisibleRl.setVisibility(View.GONE);
                businessTripGoneVisibleImg.setBackgroundResource(R.drawable.approval_contents_open_icon);
            }
        } else if (v.getId() == R.id.gwAttachRl) {
            // GW attachments expand only when GWDOC_LIST gave rows. The section header itself
            // shows only for trip plans, as set in setData.
            if (gwAttachGoneVisibleLl.getVisibility() == View.GONE) { //GW DOC Attach
                if (waitApprHeaderGWAttachDataList.size() > 0) {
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
     * Back closes the innermost layer first: the receipt viewer, then every popup over popupBgView
     * in one step, and only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (attachPopupBgView.getVisibility() == View.VISIBLE) {
            attachPopupBgView.setVisibility(View.GONE);
            popupAttachWebViewLl.setVisibility(View.GONE);
        } else if (popupBgView.getVisibility() == View.VISIBLE) {
            // All four popups are hidden together, because whichever one is open shares
            // popupBgView as its background.
            popupBgView.setVisibility(View.GONE);
            popupRl.setVisibility(View.GONE);
            apprMemoPopupRl.setVisibility(View.GONE);
            cancelMemoPopupRl.setVisibility(View.GONE);
            finalCheckAgreeOrRejectPopupRl.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
