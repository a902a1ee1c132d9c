/*
 * Shows two approval lists on one screen, switched by a pair of tabs, and loads both from the REST
 * service through RetrofitSingleton using the stored user and company id. doMyApprList opens a
 * spinner dialog and fetches the my-request list for the range held in startDt and endDt. On a
 * parsed response it calls doWaitApprList, which fetches the waiting list, closes the shared
 * mProgress dialog and stops the swipe spinner. A reload starts from a swipe, the search button, a
 * return from a detail screen, or message 3004 posted to the handler published in Globals; isOpen
 * blocks that message once a full load has finished, until the next pause. The date and period
 * controls only rewrite startDt and endDt and fetch nothing themselves.
 */
package com.dalnorex.gstexpense.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.ApprovalMyApprDetailActivity;
import com.dalnorex.gstexpense.ApprovalWaitApprDetailActivity;
import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.adapter.ApprovalMyApprRecyclerAdapter;
import com.dalnorex.gstexpense.adapter.ApprovalWaitApprRecyclerAdapter;
import com.dalnorex.gstexpense.data.MyApprListData;
import com.dalnorex.gstexpense.data.WaitApprListData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewDecoration;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick serves every clickable view registered in init by dispatching on the view id, and
 * onRefresh serves the swipe gesture.
 */
public class ApprovalFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "ApprovalFragment";

    /**
     * Shared singleton; init stores this fragment's handler in it so other code can reach this
     * screen.
     */
    private Globals g;

    /**
     * The hosting activity, captured in onCreateView and used for toasts, colors, adapters and
     * dialogs.
     */
    private Context context;
    /**
     * Created by doMyApprList through getLoadingCircleDialog and dismissed by whichever callback
     * finishes; null until the first doMyApprList call, hence the null checks before each dismiss.
     */
    private ProgressDialog mProgress;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView myApprTabTxt;
    private TextView waitApprTabTxt;

    private LinearLayout waitApprLl;
    private LinearLayout myApprLl;

    /**
     * The adapters keep these exact list objects, so the lists must be cleared and refilled in
     * place; reassigning them would leave the RecyclerViews showing the old objects.
     */
    private ArrayList<WaitApprListData> waitApprList;
    private ArrayList<MyApprListData> myApprList;

    private RecyclerView waitApprRecyclerView;
    private RecyclerView myApprRecyclerView;

    private ApprovalWaitApprRecyclerAdapter approvalWaitApprRecyclerAdapter;
    private ApprovalMyApprRecyclerAdapter approvalMyApprRecyclerAdapter;
    /**
     * 10dp converted to pixels in init and used as item spacing for both lists.
     */
    private int recyclerMargin;

    /**
     * Set true when doWaitApprList parses a response and false on pause; while it is true the
     * handler ignores refresh message 3004.
     */
    private boolean isOpen = false;
    /**
     * Set when a list item opens a detail screen; onResume then reloads both lists and clears it.
     */
    private boolean isDetail = false;

    private PreferenceUtil pu;

    // 나의결재요청 관련
    private LinearLayout myApprSearchLl; // 나의결재요청 기간설정 영역

    private TextView startDtTxt; // 조회시작일
    private TextView endDtTxt; // 조회종료일

    private RelativeLayout startDtRl; // 조회시작일 변경
    private RelativeLayout endDtRl; // 조회종료일 변경

    private LinearLayout approvalSearchLl; // 나의결재요청 조회버튼 영역

    private LinearLayout approvalTodayLl;
    private LinearLayout approvalMonthLl;
    private LinearLayout approvalAllLl;

    private TextView approvalTodayTxt;
    private TextView approvalMonthTxt;
    private TextView approvalAllTxt;

    /**
     * "yyyy-MM-dd" strings sent as the range for getMyApprList; the "all" period sets both to
     * empty.
     */
    private String startDt;
    private String endDt = "";

    /**
     * Last date used to seed a DatePickerDialog, with the month zero-based as Calendar and
     * DatePicker expect.
     */
    private int year, month, day;

    /**
     * Tells dateSetListener which field to write: 0 for the start date, 1 for the end date; set by
     * the start and end branches of onClick.
     */
    private int DATE_PICKER_CONDITION = 0;

    @Override
    public void onPause() {
        super.onPause();

        // Clearing it lets message 3004 trigger doMyApprList again, both while paused and after
        // the next resume until a load completes.
        isOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "APPROVAL RESUME");

        // 상세 화면을 거치고 나서 돌아온 경우
        if (isDetail) {
            // doMyApprList chains into doWaitApprList, so this reloads both lists.
            doMyApprList();
            // Reset so later resumes without a detail visit do not reload.
            isDetail = false;
        }

        // Static flag read once: when true, the same switch as tapping the waiting tab is applied,
        // without the early return, then the flag is cleared so later resumes keep the current
        // tab.
        if (Const.SHOW_WAIT_APPROVAL_TAB) {

            myApprSearchLl.setVisibility(View.GONE);

            myApprRecyclerView.setVisibility(View.GONE);
            waitApprRecyclerView.setVisibility(View.VISIBLE);

            myApprTabTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_list_tab_text_default_color));
            waitApprTabTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            Const.SHOW_WAIT_APPROVAL_TAB = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment system.
        View view = inflater.inflate(R.layout.activity_approval_viewpager, null);

        g = Globals.getInstance();

        context = getActivity();

        // Must run here, before onResume, because onResume touches the views that init looks up.
        init(view);

        return view;
    }

    /**
     * 초기 설정
     * @param view
     */
    private void init(View view) {
        // Supplies the user and company id for both requests.
        pu = PreferenceUtil.getInstance(context);

        recyclerMargin = (int)Const.convertDpToPixel(10, context);

        // 새로고침 시작
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A swipe calls onRefresh, which starts the full reload.
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        myApprTabTxt = view.findViewById(R.id.myApprTabTxt);
        waitApprTabTxt = view.findViewById(R.id.waitApprTabTxt);

        waitApprLl = view.findViewById(R.id.waitApprLl);
        myApprLl = view.findViewById(R.id.myApprLl);

        waitApprLl.setOnClickListener(this);
        myApprLl.setOnClickListener(this);

        // Created before the adapters so each adapter shares its list object.
        waitApprList = new ArrayList<>();
        myApprList = new ArrayList<>();

        waitApprRecyclerView = view.findViewById(R.id.waitApprRecyclerView);
        myApprRecyclerView = view.findViewById(R.id.myApprRecyclerView);

        approvalWaitApprRecyclerAdapter = new ApprovalWaitApprRecyclerAdapter(context, waitApprList);
        approvalMyApprRecyclerAdapter = new ApprovalMyApprRecyclerAdapter(context, myApprList);

        waitApprRecyclerView.setAdapter(approvalWaitApprRecyclerAdapter);
        waitApprRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        waitApprRecyclerView.setItemAnimator(new DefaultItemAnimator());
        waitApprRecyclerView.addItemDecoration(new RecyclerViewDecoration(recyclerMargin));

        myApprRecyclerView.setAdapter(approvalMyApprRecyclerAdapter);
        myApprRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        myApprRecyclerView.setItemAnimator(new DefaultItemAnimator());
        myApprRecyclerView.addItemDecoration(new RecyclerViewDecoration(recyclerMargin));

        // Publishes the handler so code outside this fragment can post 3004 to refresh these
        // lists.
        g.approvalHandler = handler;

        waitApprRecyclerView.addOnItemTouchListener(
                new RecyclerViewOnItemClickListener(context, waitApprRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(context, ApprovalWaitApprDetailActivity.class);

                        // Position indexes waitApprList directly, which works because the adapter
                        // renders this same list.
                        intent.putExtra("APPR_NDX", waitApprList.get(position).getAPPR_NDX());

                        startActivity(intent);

                        // onResume reads this when the user comes back from the detail screen.
                        isDetail = true;
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

        myApprRecyclerView.addOnItemTouchListener(
                new RecyclerViewOnItemClickListener(context, myApprRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(context, ApprovalMyApprDetailActivity.class);

                        intent.putExtra("APPR_NDX", myApprList.get(position).getAPPR_NDX());

                        startActivity(intent);

                        // Same return-and-reload rule as the waiting list.
                        isDetail = true;
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );

        // 나의결재요청 관련

        // 나의결재요청 기간설정 영역
        myApprSearchLl = view.findViewById(R.id.myApprSearchLl);

        startDtTxt = view.findViewById(R.id.startDtTxt);
        endDtTxt = view.findViewById(R.id.endDtTxt);

        startDtRl = view.findViewById(R.id.startDtRl);
        endDtRl = view.findViewById(R.id.endDtRl);

        // Both date rows open a DatePickerDialog from onClick.
        startDtRl.setOnClickListener(this);
        endDtRl.setOnClickListener(this);

        approvalSearchLl = view.findViewById(R.id.approvalSearchLl);

        // Runs doMyApprList with whatever startDt and endDt currently hold.
        approvalSearchLl.setOnClickListener(this);

        approvalTodayLl = view.findViewById(R.id.approvalTodayLl);
        approvalMonthLl = view.findViewById(R.id.approvalMonthLl);
        approvalAllLl = view.findViewById(R.id.approvalAllLl);

        // These period shortcuts only rewrite the dates and the highlighting; they do not fetch.
        approvalTodayLl.setOnClickListener(this);
        approvalMonthLl.setOnClickListener(this);
        approvalAllLl.setOnClickListener(this);

        approvalTodayTxt = view.findViewById(R.id.approvalTodayTxt);
        approvalMonthTxt = view.findViewById(R.id.approvalMonthTxt);
        approvalAllTxt = view.findViewById(R.id.approvalAllTxt);

        // 기간 기본값
        Calendar mCal = Calendar.getInstance();

        // The default range is the whole current month.
        int nYear = mCal.get(Calendar.YEAR);

        int nMonth = mCal.get(Calendar.MONTH);

        int nDay = mCal.get(Calendar.DAY_OF_MONTH);

        // Pads to two digits: 3 becomes "03", 12 stays "12".
        DecimalFormat formatter = new DecimalFormat("00");

        Calendar mMonthStartCal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the +1: index 2 prints "03". getActualMinimum gives
        // 1 and getActualMaximum gives the month's length, for example 30 in a 30-day month, so
        // the range runs from the first to the last day.
        startDt = nYear + "-" + formatter.format(nMonth + 1) + "-" + formatter.format(mMonthStartCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        endDt = nYear + "-" + formatter.format(nMonth + 1) + "-" + formatter.format(mMonthStartCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Seeds the picker fields with today rather than with the range bounds.
        year = nYear;
        month = nMonth;
        day = nDay;

        // The text fields show the same values as startDt and endDt.
        startDtTxt.setText(nYear + "-" + formatter.format(nMonth + 1) + "-" + formatter.format(mMonthStartCal.getActualMinimum(Calendar.DAY_OF_MONTH)));
        endDtTxt.setText(nYear + "-" + formatter.format(nMonth + 1) + "-" + formatter.format(mMonthStartCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * 결재대기함 조회
     */
    @SuppressWarnings("ConstantConditions")
    public void doWaitApprList() {
        // Sends only the user and company id; no dialog opens here, so the mProgress dismissed
        // below is the one doMyApprList opened before chaining here.
        RetrofitSingleton.getInstance()
                .getRestJSON()
                .getWaitApprList(pu.getUserId(), pu.getCompanyId())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // Retrofit gives a null body for unsuccessful responses, which falls to
                        // the else branch with a network error toast.
                        if (response != null && response.body() != null) {

                            // An empty body string is treated like a network error.
                            if (TextUtils.isEmpty(response.body().toString())) {
                                Log.i(TAG, "Result 값이 없습니다.");

                                // 로딩 화면 종료
                                if (null != mProgress) {
                                    mProgress.dismiss();
                                }

                                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                            }
                            else {

                                try {
                                    JSONObject json = new JSONObject(response.body().toString());

                                    // "0000" is the success code; any other code shows RES_MSG and
                                    // leaves the previous rows in place.
                                    if (json.getString("RES_CD").equals("0000")) {

                                        // Cleared only on success, so a failed call keeps the old
                                        // rows.
                                        if (waitApprList.size() > 0) {
                                            waitApprList.clear();
                                        }

                                        // getJSONArray throws JSONException if the key is absent,
                                        // which lands in the catch.
                                        JSONArray jArr = json.getJSONArray("WAITAPPR_LIST");

                                        for (int i = 0; i < jArr.length(); i++) {
                                            JSONObject jsonObject = jArr.getJSONObject(i);

                                            // 대기결재함 리스트에 데이터 추가
                                            setWaitApprData(jsonObject);
                                        }
                                    }
                                    else {
                                        Toast.makeText(context, "" + json.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                    }

                                    // Runs on both branches; on the error branch the list is
                                    // unchanged.
                                    approvalWaitApprRecyclerAdapter.notifyDataSetChanged();

                                    // Marks a completed load; the handler now ignores 3004 until
                                    // onPause.
                                    isOpen = true;

                                    // 로딩 화면 종료
                                    if (null != mProgress) {
                                        mProgress.dismiss();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // 로딩 화면 종료
                                    if (null != mProgress) {
                                        mProgress.dismiss();
                                    }
                                    swipeRefreshLayout.setRefreshing(false);

                                } finally {
                                    // Stops the swipe spinner whether the body parsed or threw.
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                        else {
                            // 로딩 화면 종료
                            if (null != mProgress) {
                                mProgress.dismiss();
                            }
                            swipeRefreshLayout.setRefreshing(false);

                            Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Failure covers network and conversion errors; the cleanup matches the
                        // null-body path.
                        Log.i(TAG, String.valueOf(t.getMessage()));

                        // 로딩 화면 종료
                        if (null != mProgress) {
                            mProgress.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);

                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 대기결재함 리스트 입력
     * @param obj
     */
    private void setWaitApprData(JSONObject obj) {
        // Absent keys and JSON nulls both become "", since isNull is true for either; getString
        // turns non-string values such as numbers into text. A JSONException drops only this
        // entry.
        try {
            WaitApprListData waitApprListData = new WaitApprListData();

            waitApprListData.setAPPR_NDX(obj.isNull("APPR_NDX") ? "" : obj.getString("APPR_NDX"));
            waitApprListData.setCOMPANY_ID(obj.isNull("COMPANY_ID") ? "" : obj.getString("COMPANY_ID"));
            waitApprListData.setGW_DOC(obj.isNull("GW_DOC") ? "" : obj.getString("GW_DOC"));
            waitApprListData.setREG_ID(obj.isNull("REG_ID") ? "" : obj.getString("REG_ID"));
            waitApprListData.setREG_USERNM(obj.isNull("REG_USERNM") ? "" : obj.getString("REG_USERNM"));
            waitApprListData.setAPPR_KIND(obj.isNull("APPR_KIND") ? "" : obj.getString("APPR_KIND"));
            waitApprListData.setREG_DT(obj.isNull("REG_DT") ? "" : obj.getString("REG_DT"));
            waitApprListData.setMANAGER_YN(obj.isNull("MANAGER_YN") ? "" : obj.getString("MANAGER_YN"));
            waitApprListData.setAPPR_H_STS(obj.isNull("APPR_H_STS") ? "" : obj.getString("APPR_H_STS"));
            waitApprListData.setUPT_DT(obj.isNull("UPT_DT") ? "" : obj.getString("UPT_DT"));
            waitApprListData.setDEL_YN(obj.isNull("DEL_YN") ? "" : obj.getString("DEL_YN"));
            waitApprListData.setUPT_USERID(obj.isNull("UPT_USERID") ? "" : obj.getString("UPT_USERID"));
            waitApprListData.setTITLE(obj.isNull("TITLE") ? "" : obj.getString("TITLE"));
            waitApprListData.setOVER_DATE(obj.isNull("OVER_DATE") ? "" : obj.getString("OVER_DATE"));
            waitApprListData.setLAST_USERID(obj.isNull("LAST_USERID") ? "" : obj.getString("LAST_USERID"));
            waitApprListData.setDEL_USERID(obj.isNull("DEL_USERID") ? "" : obj.getString("DEL_USERID"));
            waitApprListData.setDEL_DT(obj.isNull("DEL_DT") ? "" : obj.getString("DEL_DT"));
            waitApprListData.setCANCEL_MEMO(obj.isNull("CANCEL_MEMO") ? "" : obj.getString("CANCEL_MEMO"));
            waitApprListData.setLAST_USERID(obj.isNull("LAST_USERID") ? "" : obj.getString("LAST_USERID"));

            // Appended in server order; clearing is the caller's job.
            waitApprList.add(waitApprListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  나의결재요청 조회
     */
    @SuppressWarnings("ConstantConditions")
    public void doMyApprList() {

        // The dialog is not cancelable and stays up until a callback here or in doWaitApprList
        // dismisses it.
        getLoadingCircleDialog(getResources().getString(R.string.approval_my_appr_request_loading_txt));

        RetrofitSingleton.getInstance()
                .getRestJSON()
                .getMyApprList(pu.getUserId(), pu.getCompanyId(), startDt, endDt)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response != null && response.body() != null) {

                            if (TextUtils.isEmpty(response.body().toString())) {
                                Log.i(TAG, "Result 값이 없습니다.");

                                // 로딩 화면 종료
                                if (null != mProgress) {
                                    mProgress.dismiss();
                                }

                                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                            }
                            else {

                                try {
                                    JSONObject json = new JSONObject(response.body().toString());

                                    // Same success check and in-place refill as doWaitApprList,
                                    // using the MYAPPR_LIST array.
                                    if (json.getString("RES_CD").equals("0000")) {

                                        if (myApprList.size() > 0) {
                                            myApprList.clear();
                                        }

                                        JSONArray jArr = json.getJSONArray("MYAPPR_LIST");

                                        for (int i = 0; i < jArr.length(); i++) {
                                            JSONObject jsonObject = jArr.getJSONObject(i);

                                            // 나의결재요청 리스트에 데이터 추가
                                            setMyApprData(jsonObject);
                                        }
                                    }
                                    else {
                                        // The dialog closes here on an error code, yet
                                        // doWaitApprList still runs below.
                                        Toast.makeText(context, "" + json.getString("RES_MSG"), Toast.LENGTH_SHORT).show();

                                        // 로딩 화면 종료
                                        if (null != mProgress) {
                                            mProgress.dismiss();
                                        }
                                    }

                                    // On the success branch the dialog and the swipe spinner are
                                    // left for doWaitApprList's callbacks to close.
                                    approvalMyApprRecyclerAdapter.notifyDataSetChanged();

                                    // Each parsed response here triggers the waiting-list fetch,
                                    // so one reload fetches both lists, waiting list second.
                                    doWaitApprList();

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // 로딩 화면 종료
                                    if (null != mProgress) {
                                        mProgress.dismiss();
                                    }

                                }
                            }
                        }
                        else {
                            // 로딩 화면 종료
                            if (null != mProgress) {
                                mProgress.dismiss();
                            }
                            swipeRefreshLayout.setRefreshing(false);

                            Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.i(TAG, String.valueOf(t.getMessage()));

                        // 로딩 화면 종료
                        if (null != mProgress) {
                            mProgress.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);

                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 나의결재요청 리스트 입력
     * @param obj
     */
    private void setMyApprData(JSONObject obj) {
        // Same null-to-empty conversion as setWaitApprData, covering fewer fields.
        try {
            MyApprListData myApprListData = new MyApprListData();

            myApprListData.setAPPR_NDX(obj.isNull("APPR_NDX") ? "" : obj.getString("APPR_NDX"));
            myApprListData.setCOMPANY_ID(obj.isNull("COMPANY_ID") ? "" : obj.getString("COMPANY_ID"));
            myApprListData.setGW_DOC(obj.isNull("GW_DOC") ? "" : obj.getString("GW_DOC"));
            myApprListData.setREG_ID(obj.isNull("REG_ID") ? "" : obj.getString("REG_ID"));
            myApprListData.setREG_USERNM(obj.isNull("REG_USERNM") ? "" : obj.getString("REG_USERNM"));
            myApprListData.setAPPR_KIND(obj.isNull("APPR_KIND") ? "" : obj.getString("APPR_KIND"));
            myApprListData.setREG_DT(obj.isNull("REG_DT") ? "" : obj.getString("REG_DT"));
            myApprListData.setMANAGER_YN(obj.isNull("MANAGER_YN") ? "" : obj.getString("MANAGER_YN"));
            myApprListData.setAPPR_H_STS(obj.isNull("APPR_H_STS") ? "" : obj.getString("APPR_H_STS"));
            myApprListData.setUPT_DT(obj.isNull("UPT_DT") ? "" : obj.getString("UPT_DT"));
            myApprListData.setDEL_YN(obj.isNull("DEL_YN") ? "" : obj.getString("DEL_YN"));
            myApprListData.setUPT_USERID(obj.isNull("UPT_USERID") ? "" : obj.getString("UPT_USERID"));
            myApprListData.setTITLE(obj.isNull("TITLE") ? "" : obj.getString("TITLE"));
            myApprListData.setOVER_DATE(obj.isNull("OVER_DATE") ? "" : obj.getString("OVER_DATE"));

            myApprList.add(myApprListData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {

        // Tab taps return early when the tapped tab's list is already visible.
        if (v.getId() == R.id.myApprLl) {

            if (myApprRecyclerView.getVisibility() == View.VISIBLE) {
                return;
            }

            // The date search area is shown only with the my-request tab.
            myApprSearchLl.setVisibility(View.VISIBLE);

            myApprRecyclerView.setVisibility(View.VISIBLE);
            waitApprRecyclerView.setVisibility(View.GONE);

            myApprTabTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));
            waitApprTabTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_list_tab_text_default_color));

        // 대기결재함
        } else if (v.getId() == R.id.waitApprLl) {

            if (waitApprRecyclerView.getVisibility() == View.VISIBLE) {
                return;
            }

            myApprSearchLl.setVisibility(View.GONE);

            myApprRecyclerView.setVisibility(View.GONE);
            waitApprRecyclerView.setVisibility(View.VISIBLE);

            myApprTabTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_list_tab_text_default_color));
            waitApprTabTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));
        }
        // 나의결재요청 - 시작일 변경
        else if (v.getId() == R.id.startDtRl) {

            Calendar mCal = Calendar.getInstance();

            // The text is "yyyy-MM-dd", so substring(0,4) is the year, (5,7) the month and (8,10)
            // the day; the month is reduced by 1 for the picker, so "03" becomes 2. Empty text
            // falls back to today.
            if (startDtTxt.getText().toString().length() > 0) {
                year = Integer.parseInt(startDtTxt.getText().toString().substring(0, 4));

                month = Integer.parseInt(startDtTxt.getText().toString().substring(5, 7)) - 1;

                day = Integer.parseInt(startDtTxt.getText().toString().substring(8, 10));
            }
            else {
                year = mCal.get(Calendar.YEAR);

                month = mCal.get(Calendar.MONTH);

                day = mCal.get(Calendar.DAY_OF_MONTH);
            }

            // Created before its limits are applied and shown afterwards.
            DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, year, month, day);

            // When a start date already exists, or no end date exists, the end date is cleared so
            // no end can remain before the new start. Only when the start is empty and an end is
            // set is the picker capped at that end.
            if (startDtTxt.getText().toString().length() > 0 || endDtTxt.getText().toString().length() <= 0) {
                endDtTxt.setText("");
                endDt = "";
            }
            else {

                Date endDate;

                try {
                    // A parse failure just leaves the picker without a cap.
                    endDate = new SimpleDateFormat("yyyy-MM-dd").parse(endDtTxt.getText().toString().trim());

                    dialog.getDatePicker().setMaxDate(endDate.getTime());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialog.show();

            // Set after show(), which returns at once; the listener reads it only when the user
            // confirms a date.
            DATE_PICKER_CONDITION = 0;
        // 나의결재요청 - 종료일 변경
        } else if (v.getId() == R.id.endDtRl) {

            Calendar mCal = Calendar.getInstance();

            // Same parsing as the start date; the fallback day is the last day of the current
            // month, matching the default range end.
            if (endDtTxt.getText().toString().length() > 0) {
                year = Integer.parseInt(endDtTxt.getText().toString().substring(0, 4));

                month = Integer.parseInt(endDtTxt.getText().toString().substring(5, 7)) - 1;

                day = Integer.parseInt(endDtTxt.getText().toString().substring(8, 10));
            }
            else {
                year = mCal.get(Calendar.YEAR);

                month = mCal.get(Calendar.MONTH);

                day = mCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, year, month, day);

            // The start date becomes the picker's minimum, so the end cannot be set earlier than
            // it.
            if (startDtTxt.getText().toString().length() > 0) {

                Date startDate;

                try {
                    startDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDtTxt.getText().toString().trim());

                    dialog.getDatePicker().setMinDate(startDate.getTime());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialog.show();

            DATE_PICKER_CONDITION = 1;

        }
        // 나의결재요청 - 검색
        else if (v.getId() == R.id.approvalSearchLl) {
            // Fetches with the current range, then the waiting list through the chain.
            doMyApprList();
        }
        // 나의결재요청 - 오늘
        else if (v.getId() == R.id.approvalTodayLl) {

            // Highlights "today" and resets the other two period buttons.
            approvalTodayLl.setBackgroundColor(ContextCompat.getColor(context, R.color.card_approval_date_select_bg_color));
            approvalTodayTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            approvalMonthLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            approvalMonthTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));
            approvalAllLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            approvalAllTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            DecimalFormat df = new DecimalFormat("00");

            Calendar mTodayMCal = Calendar.getInstance();

            int nYear = mTodayMCal.get(Calendar.YEAR);
            int nMonth = mTodayMCal.get(Calendar.MONTH);
            int nDay = mTodayMCal.get(Calendar.DAY_OF_MONTH);

            year = nYear;
            month = nMonth;
            day = nDay;

            // A one-day range: start and end are both today's date.
            startDt = nYear + "-" + df.format(nMonth + 1) + "-" + df.format(nDay);
            endDt = nYear + "-" + df.format(nMonth + 1) + "-" + df.format(nDay);

            startDtTxt.setText(startDt);
            endDtTxt.setText(endDt);

        }
        // 나의결재요청 - 이번달
        else if (v.getId() == R.id.approvalMonthLl) {

            approvalMonthLl.setBackgroundColor(ContextCompat.getColor(context, R.color.card_approval_date_select_bg_color));
            approvalMonthTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            approvalTodayLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            approvalTodayTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));
            approvalAllLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            approvalAllTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            DecimalFormat df = new DecimalFormat("00");

            // 기간 기본값
            Calendar mMonthMCal = Calendar.getInstance();

            // The current month's first to last day, recomputed at click time, as in init.
            startDt = mMonthMCal.get(Calendar.YEAR) + "-" + df.format(mMonthMCal.get(Calendar.MONTH) + 1) + "-" + df.format(mMonthMCal.getActualMinimum(Calendar.DAY_OF_MONTH));
            endDt = mMonthMCal.get(Calendar.YEAR) + "-" + df.format(mMonthMCal.get(Calendar.MONTH) + 1) + "-" + df.format(mMonthMCal.getActualMaximum(Calendar.DAY_OF_MONTH));

            startDtTxt.setText(startDt);
            endDtTxt.setText(endDt);

        }
        // 나의결재요청 - 전체
        else if (v.getId() == R.id.approvalAllLl) {
            // "All" clears both dates, so getMyApprList then receives empty strings for the range.
            approvalMonthLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            approvalMonthTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));
            approvalTodayLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            approvalTodayTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            approvalAllLl.setBackgroundColor(ContextCompat.getColor(context, R.color.card_approval_date_select_bg_color));
            approvalAllTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            Calendar mCal = Calendar.getInstance();

            int nYear = mCal.get(Calendar.YEAR);

            int nMonth = mCal.get(Calendar.MONTH);

            int nDay = mCal.get(Calendar.DAY_OF_MONTH);

            DecimalFormat formatter = new DecimalFormat("00");

            Calendar mMonthStartCal = Calendar.getInstance();

            // The picker seeds are reset to today.
            year = nYear;
            month = nMonth;
            day = nDay;

            startDtTxt.setText("");
            endDtTxt.setText("");

            startDt = "";
            endDt = "";
        }
    }

    /**
     * 로딩중 화면 처리
     */
    private void getLoadingCircleDialog(String msg) {
        // Each call makes a new dialog and replaces mProgress; callbacks dismiss whatever
        // mProgress holds when they run.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        // Back cannot dismiss it; only the response callbacks close it.
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }

    /**
     * Handler() without a looper binds to the thread that creates the fragment, and messages are
     * handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 결재 목록 새로고침 요청
            if (msg.what == 3004) {

                // Ignores the refresh once a load has completed while resumed; onPause reopens it.
                if (isOpen)
                    return;

                doMyApprList();
            }

        }
    };

    @Override
    public void onRefresh() {

        // The swipe spinner is stopped later by doWaitApprList or by a failure callback.
        doMyApprList();

    }

    /**
     * 선택한 날짜를 조회시작일 또는 조회종료일에 반영함.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int nCurYear,
                                      int nCurMonth, int nCurDay) {

                    DecimalFormat formatter = new DecimalFormat("00");

                    // The picker reports a zero-based month; +1 and two-digit padding give
                    // "yyyy-MM-dd", matching the substring parsing in onClick, so month 0 and day
                    // 5 give "-01-05".
                    if (DATE_PICKER_CONDITION == 0) {
                        startDt = nCurYear + "-" + formatter.format(nCurMonth + 1) + "-" + formatter.format(nCurDay);

                        startDtTxt.setText(startDt);
                    }
                    else {
                        endDt = nCurYear + "-" + formatter.format(nCurMonth + 1) + "-" + formatter.format(nCurDay);

                        endDtTxt.setText(endDt);
                    }
                }
    };
}
