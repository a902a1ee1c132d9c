/*
 * Shows the company's notice list in a pull-to-refresh RecyclerView, loading it from the server in
 * row ranges of 30. A load starts from message 3005 posted to the handler published through
 * Globals, from swipe-to-refresh, or from scrolling to the last row. Each path calls
 * doNoticeRequest, whose callback parses NOTICE_LIST through setNoticeData into noticeList and
 * refreshes the adapter. The flags IS_OPEN, IS_REFRESH, IS_REQUEST_ING and IS_DETAIL are shared by
 * these paths and onPause. They decide whether a load replaces or extends the list and keep scroll
 * loads from overlapping.
 */
package com.dalnorex.gstexpense.fragment;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnorex.gstexpense.NoticeDetailActivity;
import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.adapter.NoticeAdapter;
import com.dalnorex.gstexpense.data.NoticeAttachListData;
import com.dalnorex.gstexpense.data.NoticeListData;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so the swipe layout calls onRefresh when the user pulls down.
 */
public class NoticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //region global variable
    private final String TAG = NoticeFragment.class.getSimpleName();
    // Layout
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView noticeRecyclerView;

    private NoticeAdapter noticeAdapter;

    // Data Modle
    private ArrayList<NoticeListData> noticeList;

    // Preference
    private PreferenceUtil pu;

    // Util
    private Globals g;
    private Context context;

    private ProgressDialog mProgress;
    /**
     * These form the row range sent with each request; the end is always the start plus 30, and
     * both go back to "0" and "30" on refresh or when onPause resets the list.
     */
    private String s_range = "0";
    private String e_range = "30";

    /**
     * Set once a response is parsed; while it is true, message 3005 does not load again. Only
     * onPause clears it, and only when the pause is not for the detail screen.
     */
    private boolean IS_OPEN = false;
    /**
     * When true, the next successful response clears noticeList before appending, and the scroll
     * listener restarts paging at row 0; onRefresh and onPause set it.
     */
    private boolean IS_REFRESH = false;
    /**
     * True while a scroll or refresh request is in flight; scroll-triggered loads are skipped
     * until a callback clears it.
     */
    private boolean IS_REQUEST_ING = false;
    /**
     * Set when a row opens NoticeDetailActivity, so the pause that follows keeps the loaded rows
     * and paging position.
     */
    private boolean IS_DETAIL = false;
    //endregion

    public NoticeFragment() {

    }

    //region lifecycle
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_notice_viewpager, null);

        g = Globals.getInstance();
        // The hosting activity serves as the context for the adapter, toasts, preferences and
        // intents.
        context = getActivity();

        init(v);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pause for the detail screen keeps everything. Any other pause marks the list stale and
        // clears IS_OPEN, so the next 3005 message reloads rows 0 to 30 and replaces the contents.
        if (IS_DETAIL) {
            IS_DETAIL = false;

        } else {
            IS_REFRESH = true;
            IS_OPEN = false;
            s_range = "0";
            e_range = "30";
        }
    }
    //endregion

    //region Initialize
    @SuppressLint("ClickableViewAccessibility")
    private void init(View view) {

        // Created once per view; setNoticeData appends to it, and a successful refresh clears it
        // in place.
        noticeList = new ArrayList<>();
        pu = PreferenceUtil.getInstance(context);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Publishes this fragment's handler through the shared Globals instance so other code can
        // post message 3005 to start the first load.
        g.noticeHandler = handler;

        noticeRecyclerView = view.findViewById(R.id.noticeRecyclerView);
        noticeAdapter = new NoticeAdapter(context, noticeList);

        noticeRecyclerView.setAdapter(noticeAdapter);
        noticeRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        noticeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        noticeRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        noticeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // This runs on every scroll step while the final row is fully visible; the
                // IS_REQUEST_ING and non-empty checks stop repeated requests and paging before the
                // first load.
                if (lastCompletelyVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {

                    if (!IS_REQUEST_ING) {
                        Log.i(TAG, "scroll ing");

                        if (noticeList.size() > 0) {
                            // The next page starts after the last visible row's RN. With RN "30",
                            // the request asks for rows "31" to "61". After onPause has set
                            // IS_REFRESH, paging starts again at 0.
                            int rn = IS_REFRESH ? 0 : Integer.parseInt(noticeList.get(lastCompletelyVisibleItemPosition).getRN()) + 1;

                            s_range = String.valueOf(rn);
                            e_range = String.valueOf(rn + 30);

                            IS_REQUEST_ING = true;
                            doNoticeRequest();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        noticeRecyclerView.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, noticeRecyclerView, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("NOTICE_NDX", noticeList.get(position).getNOTICE_NDX());
                startActivity(intent);
                // Set after startActivity so the onPause that follows is treated as a detail visit
                // and does not reset the list.
                IS_DETAIL = true;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }
    //endregion

    //region Network
    public void doNoticeRequest() {

        // Every request shows a new blocking spinner, which is dismissed on each callback path.
        getLoadingCircleDialog(getResources().getString(R.string.notice_request_loading_txt));
        RetrofitSingleton.getInstance().getRestJSON().doNoticeListRequest(pu.getCompanyId(), s_range, e_range).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for a non-2xx status, so that case is handled like a
                // network failure.
                if (response != null && response.body() != null) {
                    if (TextUtils.isEmpty(response.body().toString())) {
                        Log.i(TAG, "Result 값이 없습니다.");
                        if (mProgress != null) mProgress.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            JSONObject result = new JSONObject(response.body().toString());
                            // Only result code "0000" adds rows; any other code shows the server's
                            // RES_MSG and leaves the list as it was.
                            if (result.getString("RES_CD").equals("0000")) {

                                // The list is cleared only after a good response arrives, so a
                                // failed refresh leaves the old rows on screen.
                                if (IS_REFRESH) {
                                    if (noticeList.size() > 0) noticeList.clear();
                                    IS_REFRESH = false;
                                }

                                JSONArray noticeArray = result.getJSONArray("NOTICE_LIST");
                                for (int j = 0; j < noticeArray.length(); j++) {
                                    JSONObject noticeObject = noticeArray.getJSONObject(j);
                                    setNoticeData(noticeObject);
                                }

                                if (mProgress != null) mProgress.dismiss();
                            } else {
                                Toast.makeText(context, ""+result.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
                                if (mProgress != null) mProgress.dismiss();
                            }
                            // This runs for every result code, so the list is marked loaded and
                            // the scroll guard is released even when RES_CD was not "0000".
                            noticeAdapter.notifyDataSetChanged();

                            IS_OPEN = true;
                            IS_REQUEST_ING = false;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mProgress != null) mProgress.dismiss();
                            Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                            IS_REQUEST_ING = false;
                            swipeRefreshLayout.setRefreshing(false);
                        } finally {
                            // Stops the pull-to-refresh indicator for every outcome of the parse
                            // branch.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    if (mProgress != null) mProgress.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    IS_REQUEST_ING = false;
                    Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, String.valueOf(t.getMessage()));
                if (mProgress != null) mProgress.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                IS_REQUEST_ING = false;
                Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
            }
        });
    }
    //endregion

    //region Data
    private void setNoticeData(JSONObject object) {

        // JSONObject.isNull is also true for absent keys, so missing fields and JSON nulls both
        // become empty strings.
        try {
            ArrayList<NoticeAttachListData> fileList = new ArrayList<>();

            NoticeListData data = new NoticeListData();
            data.setNOTICE_NDX(object.isNull("NOTICE_NDX") ? "" : object.getString("NOTICE_NDX"));
            data.setUSER_NM(object.isNull("USER_NM") ? "" : object.getString("USER_NM"));
            data.setUSER_ID(object.isNull("USER_ID") ? "" : object.getString("USER_ID"));
            data.setREG_DT(object.isNull("REG_DT") ? "" : object.getString("REG_DT"));
            data.setCONTENT(object.isNull("CONTENT") ? "" : object.getString("CONTENT"));
            data.setCOMPANY_ID(object.isNull("COMPANY_ID") ? "" : object.getString("COMPANY_ID"));
            data.setRN(object.isNull("RN") ? "" : object.getString("RN"));
            data.setTITLE(object.isNull("TITLE") ? "" : object.getString("TITLE"));

            // The text of ATTACH_LIST is parsed as an array, and absent attachment fields become
            // empty strings. A notice without ATTACH_LIST gets an empty attachment list rather
            // than null.
            if (!object.isNull("ATTACH_LIST")) {
                JSONArray array = new JSONArray(object.getString("ATTACH_LIST"));
                for (int i = 0; i < array.length(); i++) {
                    NoticeAttachListData attData = new NoticeAttachListData();
                    attData.setNAME(array.getJSONObject(i).isNull("NAME") ? "" : array.getJSONObject(i).getString("NAME"));
                    attData.setFILE_URL(array.getJSONObject(i).isNull("FILE_URL") ? "" : array.getJSONObject(i).getString("FILE_URL"));
                    attData.setATTACH(array.getJSONObject(i).isNull("ATTACH") ? "" : array.getJSONObject(i).getString("ATTACH"));
                    fileList.add(attData);
                }
            }

            data.setNoticeAttachList(fileList);
            // A notice is added only after all of its fields parse; a JSONException drops this
            // notice alone, and the loop in onResponse moves on to the next one.
            noticeList.add(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Handler
    private Handler handler = new Handler() {
        // Message 3005 loads the list only when nothing has been loaded since the last reset, so
        // repeated posts don't append duplicate rows.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 3005) {
                if (IS_OPEN) return;
                doNoticeRequest();
            }
        }
    };
    //endregion

    //region Refresh
    @Override
    public void onRefresh() {
        Log.i(TAG, "Refresh");

        // IS_REQUEST_ING is raised before the request so scroll events during the refresh cannot
        // start a second, overlapping load.
        IS_REFRESH = true;
        IS_REQUEST_ING = true;
        s_range = "0";
        e_range = "30";

        doNoticeRequest();
    }
    //endregion

    private void getLoadingCircleDialog(String msg) {
        // Each call builds a new dialog that cannot be cancelled and keeps only the newest one in
        // mProgress, which the callbacks dismiss.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(msg);
        mProgress.setCancelable(false);
        mProgress.setProgress(0);
        mProgress.setMax(100);
        mProgress.show();
    }
}
