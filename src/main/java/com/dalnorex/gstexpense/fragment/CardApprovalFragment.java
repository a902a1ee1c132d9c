/*
 * Shows a user's card approval records for a chosen date range and card, fetched from a server
 * through Retrofit, with a total count, a total amount and a card filter spinner. init wires the
 * views and sets the current month as the range, but does not fetch anything itself. Fetches come
 * from the Handler registered in Globals (message 3001), swipe refresh, the search button, spinner
 * picks, and returning from the detail screen. Every fetch runs through getCardBillList, which
 * reads the shared fields startDt, endDt, cardNum and mCardGubun, refills the three lists in
 * place, then calls setCardNum to rebuild the spinner. IS_OPEN and IS_DETAIL tie fetching to the
 * lifecycle, and DATE_PICKER_CONDITION routes the shared date listener to the start or end field.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.CardRegistrationDetailActivity;
import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.adapter.CardRegistrationActivityAdapter;
import com.dalnorex.gstexpense.data.CardApprovalNumData;
import com.dalnorex.gstexpense.data.CardBillListData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks on the date fields, the shortcut buttons and the search button through one
 * onClick, and refetches with the current filters on swipe refresh.
 */
public class CardApprovalFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    // Array List
    private ArrayList<CardBillListData> cardBillListData;
    /**
     * Kept index-aligned with cardNmList, with the "all" entry at index 0 of both, so spinner
     * position i maps directly to cardNumList.get(i).
     */
    private ArrayList<CardApprovalNumData> cardNumList;
    /**
     * Display strings for the spinner, with card numbers grouped by " - ", built in the same loop
     * as cardNumList.
     */
    private ArrayList<String> cardNmList;

    // StartDate, EndDate Layout View
    private RelativeLayout startDtRl, endDtRl;

    // Start Date, End Date TextView
    private TextView startDtTxt, endDtTxt;

    // TextView (List Count)
    private TextView cardUseListCountTxt;

    // TextView (Card 승인 내역 총 금액)
    private TextView cardTotalAmountTxt;

    // Card Search Layout (기간별 검색)
    private LinearLayout cardApprovalSearchLl;

    // Card Approval Layout (오늘)
    private LinearLayout cardApprovalTodayLl;

    // Card Approval Layout (이번달)
    private LinearLayout cardApprovalMonthLl;

    // Card Approval Layout (전체 내역 보기)
    private LinearLayout cardApprovalAllLl;

    // Card Approval TextView (전체 내역 보기)
    private TextView cardApprovalAllTxt;

    // Card Approval TextView (오늘)
    private TextView cardApprovalTodayTxt;

    // Card Approval TextView (이번달)
    private TextView cardApprovalMonthTxt;

    // RecyclerView
    private RecyclerView cardApprovalRecyclerView;

    // RecyclerView Adapter
    private CardRegistrationActivityAdapter cardRegistrationActivityAdapter;

    // Context
    private Context context;

    // Card Select Spinner
    private BetterSpinner cardSelectSpinner;

    // Card Num Txt
    private TextView initCardNumTxt;

    // 검색 된 카드정보 내역 총 합계, 총 건수
    private String COUNT_TOTAL, SUM_TOTAL;

    // SharedPreferences
    private PreferenceUtil pu;

    // DATE PICKER FUNCTIONAL
    private String startDt, endDt = "";
    /**
     * 0 routes the next dateSetListener result to the start date and 1 to the end date; year,
     * month and day seed the picker, and month is zero-based as Calendar and DatePickerDialog
     * expect.
     */
    private int DATE_PICKER_CONDITION = 0, year, month, day;

    /**
     * Set true only after a successful list load and cleared in onPause, so the handler fetches on
     * message 3001 only while no list has been loaded since the last pause.
     */
    private boolean IS_OPEN = false;

    /**
     * Sent as-is with each request; it is "Y" when cardNum is empty (all cards) and "N" when a
     * specific card is picked. It stays null until the handler, the search button or the spinner
     * sets it.
     */
    private String mCardGubun;

    // 상세 내역 페이지 체크
    private boolean IS_DETAIL = false;

    // 변수 설정
    private String cardNum;
    private String[] list;

    // Boolean
    private boolean SEARCH = false;

    private final String TAG = "CardApprovalFragment";

    /**
     * Replaced by each getLoadingCircleDialog call; the request callbacks dismiss whichever dialog
     * is current at that moment.
     */
    private ProgressDialog mProgress;

    /**
     * Shared singleton; this fragment stores its handler there and reads cardNumList and KOSTL
     * from it.
     */
    private Globals g;

    // Swipe layout View
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Inflates the layout without attaching it to the container and hands the view to init before
     * returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_card_approval_viewpager, null);
        init(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next message 3001 after the fragment comes back trigger a
        // fresh fetch.
        IS_OPEN = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // IS_DETAIL is set when a row opens the detail screen, so coming back refetches once with
        // the same filters and then clears the flag.
        if(IS_DETAIL) {
            IS_DETAIL = false;
            getCardBillList();
        }
    }

    /**
     * context must be set first because PreferenceUtil, the adapter and the decorations all take
     * it. cardBillListData must exist before the adapter is built, since it is passed in, and
     * getCardBillList later clears and refills that same list instead of replacing it.
     */
    private void init(View view) {
        context = getActivity();

        g = Globals.getInstance();

        pu = PreferenceUtil.getInstance(context);

        // swipeLayout
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Swipe Layout 색 변경
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        cardNmList = new ArrayList<>();
        cardNumList = new ArrayList<>();

        // Publishes this handler so other code can post message 3001; the handler field is
        // initialised at construction, so it is non-null here.
        g.cardApprovalHandler = handler;

        initCardNumTxt = view.findViewById(R.id.initCardNumTxt);

        startDtTxt = view.findViewById(R.id.startDtTxt);
        endDtTxt = view.findViewById(R.id.endDtTxt);

        cardBillListData = new ArrayList<>();

        cardSelectSpinner = view.findViewById(R.id.cardSelectSpinner);

        // Card Approval RecyclerView
        cardApprovalRecyclerView = view.findViewById(R.id.cardApprovalRecyclerView);
        cardRegistrationActivityAdapter = new CardRegistrationActivityAdapter(context, cardBillListData);
        cardApprovalRecyclerView.setAdapter(cardRegistrationActivityAdapter);
        cardApprovalRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        cardApprovalRecyclerView.setItemAnimator(new DefaultItemAnimator());
        cardApprovalRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Tapping a row opens the detail screen with that row's index, card number and
        // authorisation number, plus the user, company and KOSTL. position indexes
        // cardBillListData, the same list the adapter was given.
        cardApprovalRecyclerView.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, cardApprovalRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CardRegistrationDetailActivity.class);
                intent.putExtra("userId", pu.getUserId());
                intent.putExtra("companyId", pu.getCompanyId());
                intent.putExtra("cardBillNdx", cardBillListData.get(position).getCARD_NDX());
                intent.putExtra("KOSTL", g.KOSTL);
                intent.putExtra("cardNum", cardBillListData.get(position).getCARD_NUM());
                intent.putExtra("authNum", cardBillListData.get(position).getAUTH_NUM());

                startActivity(intent);

                // Set after startActivity so onResume refetches when the user returns.
                IS_DETAIL = true;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // StartDate Layout Initialize
        startDtRl = view.findViewById(R.id.startDtRl);
        startDtRl.setOnClickListener(this);

        // EndDate Layout Initialize
        endDtRl = view.findViewById(R.id.endDtRl);
        endDtRl.setOnClickListener(this);

        // 카드 승인 내역 카운트 txt
        cardUseListCountTxt = view.findViewById(R.id.cardUseListCountTxt);

        // 카드 승인 내역 총 금액
        cardTotalAmountTxt = view.findViewById(R.id.cardTotalAmountTxt);

        // 기간별 검색
        cardApprovalSearchLl = view.findViewById(R.id.cardApprovalSearchLl);
        cardApprovalSearchLl.setOnClickListener(this);

        // 날짜 선택 Layout (오늘, 이번달, 전체 내역 보기)
        cardApprovalTodayLl = view.findViewById(R.id.cardApprovalTodayLl);
        cardApprovalTodayLl.setOnClickListener(this);

        cardApprovalMonthLl = view.findViewById(R.id.cardApprovalMonthLl);
        cardApprovalMonthLl.setOnClickListener(this);

        cardApprovalAllLl = view.findViewById(R.id.cardApprovalAllLl);
        cardApprovalAllLl.setOnClickListener(this);

        // TextView
        cardApprovalTodayTxt = view.findViewById(R.id.cardApprovalTodayTxt);
        cardApprovalMonthTxt = view.findViewById(R.id.cardApprovalMonthTxt);
        cardApprovalAllTxt = view.findViewById(R.id.cardApprovalAllTxt);

        // 날짜 설정 (이번 달 조회)
        DecimalFormat df = new DecimalFormat("00");

        // Calendar.MONTH is zero-based, so one is added before formatting, and DecimalFormat("00")
        // pads single digits, e.g. month index 2 becomes "03". The day range runs from the month's
        // actual minimum to its actual maximum, so a 30-day month gives days "01" to "30".
        Calendar mCalendar = Calendar.getInstance();
        int currYear = mCalendar.get(Calendar.YEAR);
        int currMonth = mCalendar.get(Calendar.MONTH);
        int currDay = mCalendar.get(Calendar.DATE);

        Calendar cal = Calendar.getInstance();

        startDt = currYear + "-" + df.format((currMonth+1)) + "-" + df.format(cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        endDt = currYear + "-" + df.format((currMonth+1)) + "-" + df.format(cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Seeds the picker fields with today, although the range itself covers the whole month.
        year = currYear;
        month = currMonth;
        day = currDay;

        // Shows the same range that startDt and endDt hold, so the text fields and the request
        // fields start in step.
        startDtTxt.setText(currYear + "-" + df.format((currMonth+1)) + "-" + df.format(cal.getActualMinimum(Calendar.DAY_OF_MONTH)));
        endDtTxt.setText(currYear + "-" + df.format((currMonth+1)) + "-" + df.format(cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

        // Shows the "all" label before any card list has loaded; setCardNum replaces the adapter
        // after the first successful response.
        cardSelectSpinner.setVisibility(View.VISIBLE);
        cardSelectSpinner.setText(getResources().getString(R.string.card_approval_date_select_all_txt));

        initCardNumTxt.setVisibility(View.GONE);
    }

    /**
     * Shows a blocking progress dialog, then posts the user, company, date range, cardNum and
     * mCardGubun asynchronously. Retrofit on Android delivers onResponse and onFailure on the main
     * thread, so the callbacks touch views directly. Every exit path dismisses the dialog and
     * stops the swipe indicator.
     */
    private void getCardBillList() {
        getLoadingCircleDialog(getResources().getString(R.string.cardbill_data_request_loading_str));

        Log.i(TAG, "StrDt : " + startDt + " _ EndDt : " + endDt + " Card_num : " + cardNum);

        RetrofitSingleton.getInstance().getRestJSON().getCardBillList(pu.getUserId(), pu.getCompanyId(), startDt, endDt, cardNum, mCardGubun).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null response or missing body is treated as a network error: it shows a toast
                // and dismisses the dialog, and the old list stays on screen.
                if(response != null && response.body() != null) {
                    // An empty body string shows the same network error toast as a missing body.
                    if(TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());

                            // Only the "0000" result code rebuilds the data; any other code shows
                            // RES_MSG as a toast and leaves the previous list, totals and spinner
                            // untouched.
                            if(object.getString("RES_CD").equals("0000")) {
                                // Lists are cleared in place so the adapter and the spinner's
                                // index mapping keep working on the same list objects.
                                if(cardBillListData.size() > 0) cardBillListData.clear();
                                if(cardNumList.size() > 0) cardNumList.clear();
                                if(cardNmList.size() > 0) cardNmList.clear();

                                // When CARD_SUMMARY is absent, COUNT_TOTAL and SUM_TOTAL keep
                                // whatever values the previous response left in the fields.
                                if (!object.isNull("CARD_SUMMARY")) {
                                    JSONObject summaryObject = new JSONObject(object.getString("CARD_SUMMARY"));

                                    // Null summary values become empty strings; an empty SUM_TOTAL
                                    // is later shown as 0.
                                    COUNT_TOTAL = summaryObject.isNull("COUNT_TOTAL") ? "" : summaryObject.getString("COUNT_TOTAL");
                                    SUM_TOTAL = summaryObject.isNull("SUM_TOTAL") ? "" : summaryObject.getString("SUM_TOTAL");
                                }

                                // Each element is mapped by setCardBillData, which appends it to
                                // cardBillListData in response order.
                                if (!object.isNull("CARD_LIST")) {
                                    JSONArray array = new JSONArray(object.getString("CARD_LIST"));

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);

                                        setCardBillData(obj);
                                    }
                                }

                                if(!object.isNull("CARDNUM_LIST")) {
                                    JSONArray array = new JSONArray(object.getString("CARDNUM_LIST"));

                                    for (int i = 0; i < array.length(); i++) {
                                        CardApprovalNumData approvalNumData = new CardApprovalNumData();

                                        // A null CARD_NUM is stored as an empty string, so the
                                        // length check below never sees null.
                                        approvalNumData.setCARD_NUM(array.getJSONObject(i).isNull("CARD_NUM") ? "" : array.getJSONObject(i).getString("CARD_NUM"));

                                        cardNumList.add(approvalNumData);

                                        // Numbers shorter than 12 characters are shown unchanged;
                                        // longer ones are split into three 4-character groups and
                                        // the rest, e.g. "1234567890123456" becomes "1234 - 5678 -
                                        // 9012 - 3456".
                                        cardNmList.add(approvalNumData.getCARD_NUM().length() < 12 ? approvalNumData.getCARD_NUM() : approvalNumData.getCARD_NUM().substring(0, 4) + " - " + approvalNumData.getCARD_NUM().substring(4, 8) + " - " + approvalNumData.getCARD_NUM().substring(8, 12) + " - " + approvalNumData.getCARD_NUM().substring(12, approvalNumData.getCARD_NUM().length()));
                                    }

                                    // The "all" entry is inserted at index 0 of both lists, so
                                    // they stay aligned. Spinner position 0 means no card filter,
                                    // and positions from 1 map to the server's cards in order.
                                    CardApprovalNumData approvalNumData = new CardApprovalNumData();

                                    approvalNumData.setCARD_NUM(getResources().getString(R.string.card_approval_date_select_all_txt));

                                    cardNumList.add(0, approvalNumData);

                                    cardNmList.add(0, getResources().getString(R.string.card_approval_date_select_all_txt));
                                }

                                // Called after all three lists are refilled, so the RecyclerView
                                // redraws from the new contents.
                                cardRegistrationActivityAdapter.notifyDataSetChanged();

                                // Blocks further handler-triggered fetches until the next onPause.
                                IS_OPEN = true;

                                // Shows COUNT_TOTAL, which comes from the server summary rather
                                // than from the size of the list.
                                cardUseListCountTxt.setText(getResources().getString(R.string.card_approval_total_count_txt) + "(" + COUNT_TOTAL + getResources().getString(R.string.approval_detail_appr_proc_ar_dialog_content_case_txt) + ")");

                                // An empty SUM_TOTAL is treated as 0 before formatting; otherwise
                                // the string is parsed as a long.
                                cardTotalAmountTxt.setText(Const.toNumFormat(TextUtils.isEmpty(SUM_TOTAL) ? 0 : Long.parseLong(SUM_TOTAL)) + getResources().getString(R.string.main_count_unit_txt));

                                // Rebuilds the spinner from the freshly filled cardNumList and
                                // cardNmList. If CARDNUM_LIST was absent, both lists are empty and
                                // the spinner is hidden.
                                setCardNum();
                            } else {
                                Toast.makeText(context, "" + object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();

                                if (mProgress != null) {
                                    mProgress.dismiss();
                                }
                            }

                            // Dismisses the dialog after both the success branch and the
                            // error-code branch.
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                        } catch (JSONException e) {
                            // A malformed body logs the stack trace, dismisses the dialog and
                            // stops the swipe indicator, with no toast shown.
                            e.printStackTrace();

                            if (mProgress != null) {
                                mProgress.dismiss();
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        } finally {
                            // Stops the swipe indicator for every body that reached parsing,
                            // whatever the outcome.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // String.valueOf keeps the log call working when the throwable has no message.
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null)
                    mProgress.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment. On message 3001 while no list is loaded, it fetches all cards if Globals holds any
     * card numbers. Otherwise it hides the spinner and shows the not-registered message; other
     * message codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3001) {
                if (!IS_OPEN) {
                    if (g.cardNumList.size() > 0) {
                        // "Y" requests records for all cards rather than one.
                        mCardGubun = "Y";
                        getCardBillList();
                    } else {
                        cardSelectSpinner.setVisibility(View.GONE);

                        // 등록된 카드가 없는 경우, 카드가 등록되지 않았다는 문구 표시
                        initCardNumTxt.setVisibility(View.VISIBLE);

                        initCardNumTxt.setText(getResources().getString(R.string.common_not_registered_card_str));
                    }
                }
            }

        }
    };

    /**
     * Maps one CARD_LIST element into a row and appends it. Null fields become empty strings,
     * except TOT_AMOUNT, which becomes "0", and the time is read from the INTIME key. A
     * JSONException here logs and skips only that element, so the rest of the loop keeps going.
     */
    public void setCardBillData(JSONObject object) {
        try {
            CardBillListData data = new CardBillListData();

            data.setAUTH_DATE(object.isNull("AUTH_DATE") ? "" : object.getString("AUTH_DATE"));
            data.setTOT_AMOUNT(object.isNull("TOT_AMOUNT") ? "0" : object.getString("TOT_AMOUNT"));
            data.setMERC_NAME(object.isNull("MERC_NAME") ? "" : object.getString("MERC_NAME"));
            data.setAUTH_TIME(object.isNull("INTIME") ? "" : object.getString("INTIME"));
            data.setCARD_NDX(object.isNull("CARD_NDX") ? "" : object.getString("CARD_NDX"));
            data.setAUTH_NUM(object.isNull("AUTH_NUM") ? "" : object.getString("AUTH_NUM"));
            data.setCARD_NUM(object.isNull("CARD_NUM") ? "" : object.getString("CARD_NUM"));

            cardBillListData.add(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies cardNmList into an array for the ArrayAdapter and installs a new adapter and click
     * listener on every successful load. It tests cardNumList but sizes the array from cardNmList;
     * both are filled together, so their sizes match.
     */
    private void setCardNum() {
        if(cardNumList.size() > 0) {
            String[] array = new String[cardNmList.size()];
            for (int i = 0; i < cardNmList.size(); i++) {
                array[i] = cardNmList.get(i);
            }

            /**
             * 기간별 검색 버튼 클릭시 카드 선택하는 Spinner 전체로 선택되도록
             **/
            if(SEARCH) {
                cardSelectSpinner.setText(getResources().getString(R.string.card_approval_date_select_all_txt));
                SEARCH = false;
            }

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, array);

            // cardSelectSpinner Initialize
            cardSelectSpinner.setAdapter(adapter);
            cardSelectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the "all" entry inserted at the head of cardNumList; any other
                    // position reads the card number at that same index. Each pick triggers a new
                    // fetch with the current date range.
                    if (i == 0) {
                        cardNum = "";
                        mCardGubun = "Y";
                    } else {
                        cardNum = cardNumList.get(i).getCARD_NUM();
                        mCardGubun = "N";
                    }

                    getCardBillList();
                }
            });

            cardSelectSpinner.setVisibility(View.VISIBLE);

            initCardNumTxt.setVisibility(View.GONE);

        } else {
            // No card list came back, so the spinner is hidden and the not-received message is
            // shown in its place.
            cardSelectSpinner.setVisibility(View.GONE);

            // 카드 정보가 없는 경우, 카드 정보를 받지 않았다는 문구 표시
            initCardNumTxt.setVisibility(View.VISIBLE);

            initCardNumTxt.setText(getResources().getString(R.string.common_not_response_card_str));
        }
    }

    /**
     * Dispatches on the clicked view's id. The date fields open pickers, the search button
     * fetches, and the three shortcuts only change the date range and their highlight, so a fetch
     * still needs search or refresh.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.startDtRl) {
            Calendar cal = Calendar.getInstance();

            if(startDtTxt.getText().toString().length() > 0) {
                // Not Empty
                year = Integer.parseInt(startDtTxt.getText().toString().substring(0, 4));
                month = Integer.parseInt(startDtTxt.getText().toString().substring(5, 7)) -1;
                day = Integer.parseInt(startDtTxt.getText().toString().substring(8, 10));
            } else {
                // Empty
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DATE);
            }

            DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, year, month, day);

            // If only an end date exists, the start picker cannot go past it. In every other case
            // the end date is cleared, so after a new start is chosen, the end must be picked
            // again under the end picker's minimum.
            if(startDtTxt.getText().toString().length() <= 0 && endDtTxt.getText().toString().length() > 0) {
                // 시작 날짜 없을 경우
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    Date d = dateFormat.parse(endDtTxt.getText().toString().trim());

                    dialog.getDatePicker().setMaxDate(d.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                endDtTxt.setText("");
                endDt = "";
            }

            dialog.show();

            // Set right after show; the listener runs later when the user confirms, so it reads
            // this value then.
            DATE_PICKER_CONDITION = 0;
        } else if(view.getId() == R.id.endDtRl) {
            Calendar cal = Calendar.getInstance();

            if(endDtTxt.getText().toString().length() > 0) {
                // Not Empty
                year = Integer.parseInt(endDtTxt.getText().toString().substring(0, 4));
                month = Integer.parseInt(endDtTxt.getText().toString().substring(5, 7)) -1;
                day = Integer.parseInt(endDtTxt.getText().toString().substring(8, 10));
            } else {
                // Empty
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                // An empty end date defaults the picker to the last day of the current month.
                day = cal.getActualMaximum(Calendar.DATE);
            }

            DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, year, month, day);

            // Any existing start date becomes the picker's minimum, so the end cannot be set
            // before it; a parse failure is logged and the dialog opens without a limit.
            if(startDtTxt.getText().toString().length() > 0) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    Date d = dateFormat.parse(startDtTxt.getText().toString().trim());

                    dialog.getDatePicker().setMinDate(d.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dialog.show();

            DATE_PICKER_CONDITION = 1;
        } else if(view.getId() == R.id.cardApprovalSearchLl) {
            // 기간별 검색
            cardNum = "";
            mCardGubun = "Y";
            SEARCH = true;
            getCardBillList();
        } else if(view.getId() == R.id.cardApprovalTodayLl) {
            // 오늘 날짜 카드 승인 내역
            cardApprovalTodayLl.setBackgroundColor(ContextCompat.getColor(context, R.color.card_approval_date_select_bg_color));
            cardApprovalTodayTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            cardApprovalMonthLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            cardApprovalMonthTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            cardApprovalAllLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            cardApprovalAllTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            // 날짜 설정 (오늘 조회)
            DecimalFormat df = new DecimalFormat("00");

            // Sets both start and end to today in yyyy-MM-dd and mirrors them into the text
            // fields; year, month and day are reset so the pickers open on today.
            Calendar mCalendar = Calendar.getInstance();
            int currYear = mCalendar.get(Calendar.YEAR);
            int currMonth = mCalendar.get(Calendar.MONTH);
            int currDay = mCalendar.get(Calendar.DATE);

            year = currYear;
            month = currMonth;
            day = currDay;

            startDt = currYear + "-" + df.format((currMonth+1)) + "-" + df.format(currDay);
            endDt = currYear + "-" + df.format((currMonth+1)) + "-" + df.format(currDay);

            startDtTxt.setText(startDt);
            endDtTxt.setText(endDt);
        } else if(view.getId() == R.id.cardApprovalMonthLl) {
            cardApprovalMonthLl.setBackgroundColor(ContextCompat.getColor(context, R.color.card_approval_date_select_bg_color));
            cardApprovalMonthTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            cardApprovalTodayLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            cardApprovalTodayTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            cardApprovalAllLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            cardApprovalAllTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            // 날짜 설정 (이번 달 조회)
            DecimalFormat df = new DecimalFormat("00");

            Calendar mCalendar = Calendar.getInstance();

            // Uses the current month's actual first and last day, the same range init sets up, and
            // leaves the picker fields unchanged.
            startDt = mCalendar.get(Calendar.YEAR) + "-" + df.format((mCalendar.get(Calendar.MONTH) + 1)) + "-" + df.format(mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            endDt = mCalendar.get(Calendar.YEAR) + "-" + df.format((mCalendar.get(Calendar.MONTH) + 1)) + "-" + df.format(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            startDtTxt.setText(startDt);
            endDtTxt.setText(endDt);
        } else if(view.getId() == R.id.cardApprovalAllLl) {
            // 전체 승인 내역
            cardApprovalMonthLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            // Highlights the all button and clears both text fields and both request dates, so the
            // next fetch sends empty strings for the range.
            cardApprovalMonthTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            cardApprovalTodayLl.setBackgroundResource(R.drawable.detail_item_white_bg);
            cardApprovalTodayTxt.setTextColor(ContextCompat.getColor(context, R.color.approval_detail_basic_font_color));

            cardApprovalAllLl.setBackgroundColor(ContextCompat.getColor(context, R.color.card_approval_date_select_bg_color));
            cardApprovalAllTxt.setTextColor(ContextCompat.getColor(context, R.color.common_white_color));

            // 날짜 초기화 (전체 조회)
            DecimalFormat df = new DecimalFormat("00");

            Calendar mCalendar = Calendar.getInstance();
            int currYear = mCalendar.get(Calendar.YEAR);
            int currMonth = mCalendar.get(Calendar.MONTH);
            int currDay = mCalendar.get(Calendar.DATE);

            Calendar cal = Calendar.getInstance();

            year = currYear;
            month = currMonth;
            day = currDay;

            startDtTxt.setText("");
            endDtTxt.setText("");

            startDt = "";
            endDt = "";
        }
    }

    /**
     * Shared by both date pickers; DATE_PICKER_CONDITION picks which field is written. The
     * zero-based month is raised by one and both parts are zero-padded, e.g. month 0 and day 5
     * become "-01-05".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            DecimalFormat df = new DecimalFormat("00");

            if(DATE_PICKER_CONDITION == 0) {
                startDt = year + "-" + df.format((month+1)) + "-" + df.format(day);

                startDtTxt.setText(startDt);
            } else {
                endDt = year + "-" + df.format((month+1)) + "-" + df.format(day);

                endDtTxt.setText(endDt);
            }

        }
    };

    /**
     * Creates a fresh non-cancelable spinner dialog on every call and stores it in mProgress so
     * the request callbacks can dismiss it.
     */
    private void getLoadingCircleDialog(String title) {
        mProgress = new ProgressDialog(context);

        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(title);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }

    // SwipeRefreshLayout onRefresh
    @Override
    public void onRefresh() {
        // Refetches with the current date range, cardNum and mCardGubun; the request callbacks
        // stop the refresh indicator.
        getCardBillList();
    }
}
