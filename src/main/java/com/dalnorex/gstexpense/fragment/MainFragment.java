/*
 * Drives the main screen: a pager of payment cards, a budget list, pending-count badges, and two
 * drop-downs for team and quarter. onCreateView sets the Globals and context fields, then init
 * wires the views and calls doMainDataRequest. A successful main response refills four lists and
 * the shared card number/name lists in Globals, then dataSet binds everything to the views.
 * Picking a team or quarter stores I_KOSTL, I_GJAHR and I_MONAT and calls doBudgetDataRequest. The
 * static Const.CURRENT_MAIN_CARD_POSITION is shared by the pager listener, the arrow buttons and
 * the loader. The handler published in Globals lets other components trigger a reload with message
 * 3000.
 */
package com.dalnorex.gstexpense.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalnorex.gstexpense.MainActivity;
import com.dalnorex.gstexpense.R;
import com.dalnorex.gstexpense.adapter.CardViewPagerAdapter;
import com.dalnorex.gstexpense.adapter.MainBudgetRecyclerAdapter;
import com.dalnorex.gstexpense.data.BudgetListData;
import com.dalnorex.gstexpense.data.BusinessListData;
import com.dalnorex.gstexpense.data.CountListData;
import com.dalnorex.gstexpense.data.DeptData;
import com.dalnorex.gstexpense.data.MainCardData;
import com.dalnorex.gstexpense.data.UserData;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.CustomViewPager;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RetrofitSingleton;
import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click and pull-to-refresh listener. onClick dispatches by view id, and
 * onRefresh reissues the main request.
 */
public class MainFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private final String TAG = "MainFragment";
	/**
	 * Globals singleton used for shared card lists, handlers and member data. It is set in
	 * onCreateView before init, because init and doMainDataRequest read it.
	 */
	private Globals g;
	/**
	 * Supplies the user id and company id sent with each server request.
	 */
	private PreferenceUtil pu;
	private Context context;

	/**
	 * Replaced by every getLoadingCircleDialog call, so each dismiss reaches only the most
	 * recently shown dialog.
	 */
	private ProgressDialog mProgress;

	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView cardNameTxt;
 	private RecyclerView budgetRecyclerView;
	private MainBudgetRecyclerAdapter mainBudgetRecyclerAdapter;
	/**
	 * These lists are created once in init and handed to the adapters by reference. Responses
	 * clear and refill them in place, so the adapters see new contents after notifyDataSetChanged.
	 */
	private ArrayList<BudgetListData> budgetList;
	private ArrayList<BusinessListData> businessList;
	private ArrayList<CountListData> countList;
	private ArrayList<MainCardData> cardList;
	private RelativeLayout goToCardRegistrationRl, goToMyApprovalRl, goToWaitApprovalRl, cardListEmptyRl;
	private TextView unpostingCountTxt, apprSendCountTxt, apprReceiveCountTxt;
	private LinearLayout cardLeftMoveLl, cardRightMoveLl;

	private CustomViewPager cardViewPager;
	private CardViewPagerAdapter cardViewPagerAdapter;

	// 소속 변수
	private BetterSpinner businessSpinner;
	/**
	 * Cost-centre value sent to the budget request. It is set to the first business entry after a
	 * main load and replaced when a team is picked. The main request itself sends g.KOSTL instead.
	 */
	private String I_KOSTL;

	// 일자 Spinner 주기 변수
	private String I_GJAHR;
	/**
	 * Month as a string from 1 to 12 without zero padding, for example "3" rather than "03",
	 * paired with the four-digit year in I_GJAHR.
	 */
	private String I_MONAT;
	/**
	 * The current and previous values are filled in dataSet. "Previous" means the date three
	 * months back, so it can fall in the prior year.
	 */
	private String mCurrentMonth;
	private String mCurrentYear;
	private String mPreviousYear;
	private String mPreviousMonth;
	private BetterSpinner quarterSpinner;

	/**
	 * Set true only after a successful main load, and cleared again in onPause.
	 */
	private boolean IS_OPEN = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_viewpager, null);
		g = Globals.getInstance();

		// The hosting activity, kept for toasts and adapters, including inside network callbacks
		// that run later.
		context = getActivity();

		// Must run after g and context are assigned, since init and the request it starts use
		// both.
		init(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		IS_OPEN = false;
	}

	private void init(View view) {
		pu = PreferenceUtil.getInstance(context);
		budgetList = new ArrayList<>();
		businessList = new ArrayList<>();
		countList = new ArrayList<>();
		cardList = new ArrayList<>();

		// 새로고침
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		// A pull gesture calls onRefresh, which repeats the full main request. Every response path
		// ends by stopping this indicator.
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		cardNameTxt = (TextView) view.findViewById(R.id.cardNameTxt);
		goToCardRegistrationRl = (RelativeLayout) view.findViewById(R.id.goToCardRegistrationRl);
		goToMyApprovalRl = (RelativeLayout) view.findViewById(R.id.goToMyApprovalRl);
		goToWaitApprovalRl = (RelativeLayout) view.findViewById(R.id.goToWaitApprovalRl);
		goToCardRegistrationRl.setOnClickListener(this);
		goToMyApprovalRl.setOnClickListener(this);
		goToWaitApprovalRl.setOnClickListener(this);

		unpostingCountTxt = (TextView) view.findViewById(R.id.unpostingCountTxt);
		apprSendCountTxt = (TextView) view.findViewById(R.id.apprSendCountTxt);
		apprReceiveCountTxt = (TextView) view.findViewById(R.id.apprReceiveCountTxt);

		cardLeftMoveLl = (LinearLayout) view.findViewById(R.id.cardLeftMoveLl);
		cardLeftMoveLl.setOnClickListener(this);
		cardRightMoveLl = (LinearLayout) view.findViewById(R.id.cardRightMoveLl);
		cardRightMoveLl.setOnClickListener(this);

		// 예산현황
		budgetRecyclerView = (RecyclerView)view.findViewById(R.id.budgetRecyclerView);
		// The adapter holds the same budgetList instance that both requests clear and refill.
		mainBudgetRecyclerAdapter = new MainBudgetRecyclerAdapter(context, budgetList);
		budgetRecyclerView.setAdapter(mainBudgetRecyclerAdapter);
		budgetRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		budgetRecyclerView.setItemAnimator(new DefaultItemAnimator());
		budgetRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

		// Publishes this fragment's handler in Globals so other components can send message 3000
		// to reload the main data.
		g.mainhandler = handler;

		cardViewPager = (CustomViewPager) view.findViewById(R.id.cardViewPager);
		cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the shared position in step with the page shown, so the arrow buttons
				// compute their bounds from the real current card.
				Const.CURRENT_MAIN_CARD_POSITION = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		cardViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View view, float position) {
				int pageWidth = view.getWidth();

				if (position <= 0) {
					view.setAlpha(1);
					view.setTranslationX(0);
					view.setScaleX(1);
					view.setScaleY(1);
				} else if (position <= 1) {
					// Scale runs from MIN_SCALE at position 1 to 1 at position 0. For example, at
					// position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and the alpha is 0.5.
					float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

					view.setAlpha(1 - position);
					view.setPivotY(view.getHeight() * 0.5f);
					// Shifts the page left by the amount the pager slides it right, holding it in
					// place behind the outgoing page.
					view.setTranslationX(pageWidth * -position);
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);

				}

			}
		});
		// Swiping is locked so cards only change through the arrow buttons, which keep
		// CURRENT_MAIN_CARD_POSITION in step with the pager.
		cardViewPager.setPagingEnabled(false);             // ViewPager 스와이프 잠금
		cardViewPager.setScrollDurationFactor(3);         // ViewPager 스크롤 속도 조절

		// Shares cardList, which the main response clears and refills before dataSet notifies this
		// adapter.
		cardViewPagerAdapter = new CardViewPagerAdapter(context, cardList);
		cardViewPager.setAdapter(cardViewPagerAdapter);

		// card list 가 없을 경우 보여줄 뷰
		cardListEmptyRl = (RelativeLayout) view.findViewById(R.id.cardListEmptyRl);

		businessSpinner = (BetterSpinner) view.findViewById(R.id.businessSpinner);     // 소속팀
		quarterSpinner = (BetterSpinner) view.findViewById(R.id.quarterSpinner);     // 일자

		// First load happens as soon as the views exist; later loads come from pull-to-refresh or
		// handler message 3000.
		doMainDataRequest();
	}

	/**
	 * Shows a blocking dialog, then posts the user id, company id and g.KOSTL. On RES_CD "0000" it
	 * rebuilds the count, budget, business and card lists plus the Globals card lists, then calls
	 * dataSet. Each outcome dismisses the dialog and stops the refresh indicator.
	 */
	public void doMainDataRequest() {
		getLoadingCircleDialog(getResources().getString(R.string.main_data_request_txt));
		RetrofitSingleton.getInstance().getRestJSON().getMainDataRequest(pu.getUserId(), pu.getCompanyId(), g.KOSTL).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// A reply can arrive after the fragment is detached. getResources would then throw
				// IllegalStateException, so such replies are dropped.
				if (!isAdded()) return;
				if(response != null && response.body() != null) {
					// An empty body string is handled like a network error: the dialog is
					// dismissed, refresh stops, and a toast is shown.
					if (TextUtils.isEmpty(response.body().toString())) {
						Log.i(TAG, "Result 값이 없습니다.");
						if (mProgress != null)
							mProgress.dismiss();
						swipeRefreshLayout.setRefreshing(false);
						Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject object = new JSONObject(response.body().toString());

							// "0000" is the success code. Any other code shows RES_MSG in a toast
							// and leaves the lists as they were.
							if (object.getString("RES_CD").equals("0000")) {
								// Clearing before parsing means a key that is missing or null
								// leaves its list empty, rather than showing data from the
								// previous load.
								if(countList.size() > 0)
									countList.clear();

								if(budgetList.size() > 0)
									budgetList.clear();

								if(businessList.size() > 0)
									businessList.clear();

								if(!object.isNull("COUNT_LIST")) {
									JSONArray jsonArray = object.getJSONArray("COUNT_LIST");
									for(int i = 0; i < jsonArray.length(); i++) {
										CountListData countListData = new CountListData();
										// Missing or JSON-null fields become "", so the equals
										// checks in dataSet never run on null.
										countListData.setCOUNT(jsonArray.getJSONObject(i).isNull("COUNT")?"":jsonArray.getJSONObject(i).getString("COUNT"));
										countListData.setTYPE(jsonArray.getJSONObject(i).isNull("TYPE")?"":jsonArray.getJSONObject(i).getString("TYPE"));
										countList.add(countListData);
									}
								}

								if(!object.isNull("BUDGET_LIST")) {
									JSONArray jsonArray = object.getJSONArray("BUDGET_LIST");
									for(int i = 0; i < jsonArray.length(); i++) {
										BudgetListData budgetListData = new BudgetListData();
										// This response is read with lowercase budget keys (saknr,
										// txt50, wkg_BUDGET), while doBudgetDataRequest reads
										// uppercase ones. Each parser must match its own endpoint.
										budgetListData.setSaknr(jsonArray.getJSONObject(i).isNull("saknr")?"":jsonArray.getJSONObject(i).getString("saknr"));
										budgetListData.setTxt50(jsonArray.getJSONObject(i).isNull("txt50")?"":jsonArray.getJSONObject(i).getString("txt50"));
										budgetListData.setWkg_BUDGET(jsonArray.getJSONObject(i).isNull("wkg_BUDGET")?"":jsonArray.getJSONObject(i).getString("wkg_BUDGET"));
										budgetList.add(budgetListData);
									}
								}

								if(!object.isNull("BUSINESS_LIST")) {
									JSONArray jsonArray = object.getJSONArray("BUSINESS_LIST");
									for(int i = 0; i < jsonArray.length(); i++) {
										BusinessListData businessListData = new BusinessListData();
										businessListData.setDIVISION_NM(jsonArray.getJSONObject(i).isNull("DIVISION_NM")?"":jsonArray.getJSONObject(i).getString("DIVISION_NM"));
										businessListData.setKOSTL(jsonArray.getJSONObject(i).isNull("KOSTL")?"":jsonArray.getJSONObject(i).getString("KOSTL"));
										businessList.add(businessListData);
									}

									// Defaults the budget filter to the first team. dataSet
									// assigns the same value again when it fills the spinner.
									if(businessList.size() > 0)
										I_KOSTL = businessList.get(0).getKOSTL();
								}

								// The Globals card lists run in parallel with cardList, index for
								// index. They are cleared even when CARD_LIST is absent, and
								// onClick uses their size as the arrow bound.
								if(g.cardNumList.size() > 0)
									g.cardNumList.clear();
								if(g.cardNmList.size() > 0)
									g.cardNmList.clear();
								if(cardList.size() > 0)
									cardList.clear();

								if(!object.isNull("CARD_LIST")) {
									JSONArray jsonArray = object.getJSONArray("CARD_LIST");
									for(int i = 0; i < jsonArray.length(); i++) {
										MainCardData mainCardData = new MainCardData();
										mainCardData.setUSE_ONELMT(jsonArray.getJSONObject(i).isNull("USE_ONELMT")?"":jsonArray.getJSONObject(i).getString("USE_ONELMT"));
										mainCardData.setCARD_NUM(jsonArray.getJSONObject(i).isNull("CARD_NUM")?"":jsonArray.getJSONObject(i).getString("CARD_NUM"));
										mainCardData.setBANK_NAME(jsonArray.getJSONObject(i).isNull("BANK_NAME")?"":jsonArray.getJSONObject(i).getString("BANK_NAME"));
										mainCardData.setONE_LIMIT(jsonArray.getJSONObject(i).isNull("ONE_LIMIT")?"":jsonArray.getJSONObject(i).getString("ONE_LIMIT"));
										mainCardData.setCARD_NAME(jsonArray.getJSONObject(i).isNull("CARD_NAME")?"":jsonArray.getJSONObject(i).getString("CARD_NAME"));
										mainCardData.setCARD_HOLDER(jsonArray.getJSONObject(i).isNull("CARD_HOLDER")?"":jsonArray.getJSONObject(i).getString("CARD_HOLDER"));
										mainCardData.setAVAIL_TERM(jsonArray.getJSONObject(i).isNull("AVAIL_TERM")?"":jsonArray.getJSONObject(i).getString("AVAIL_TERM"));
										cardList.add(mainCardData);

										g.cardNumList.add(mainCardData.getCARD_NUM());
										g.cardNmList.add(mainCardData.getBANK_NAME());
									}
									// The pager returns to the first card only when CARD_LIST is
									// present. Otherwise the previous position is kept.
									Const.CURRENT_MAIN_CARD_POSITION = 0;
								}

								// Binds the refilled lists before IS_OPEN is set and the dialog is
								// dismissed.
								dataSet();

								IS_OPEN = true;

								if (mProgress != null)
									mProgress.dismiss();
							} else {
								// On a non-success code the refresh indicator is stopped by the
								// finally block below.
								Toast.makeText(context, ""+object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
								if (mProgress != null)
									mProgress.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (mProgress != null)
								mProgress.dismiss();
							swipeRefreshLayout.setRefreshing(false);
						} finally {
							// The success and error-code paths do not stop the indicator
							// themselves, so this finally is what ends the pull-to-refresh
							// animation.
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				} else {
					if (mProgress != null)
						mProgress.dismiss();
					swipeRefreshLayout.setRefreshing(false);
					Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				if (!isAdded()) return;
				Log.i(TAG, String.valueOf(t.getMessage()));
				if (mProgress != null)
					mProgress.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reloads only the budget list for the chosen team (I_KOSTL), year (I_GJAHR) and month
	 * (I_MONAT). It does not check RES_CD and never touches the refresh indicator.
	 */
	public void doBudgetDataRequest() {
		getLoadingCircleDialog(getResources().getString(R.string.main_budget_data_request_txt));
		RetrofitSingleton.getInstance().getRestJSON().getBudgetDataRequest(pu.getUserId(), pu.getCompanyId(), I_KOSTL, I_GJAHR, I_MONAT).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// Same detach guard as the main request, since the toasts below use getResources.
				if (!isAdded()) return;
				if(response != null && response.body() != null) {
					if (TextUtils.isEmpty(response.body().toString())) {
						Log.i(TAG, "Result 값이 없습니다.");
						if (mProgress != null)
							mProgress.dismiss();
						Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject object = new JSONObject(response.body().toString());
							// Cleared before parsing, so a reply without BUDGET_LIST leaves the
							// list empty once the adapter is notified.
							if(budgetList.size() > 0)
								budgetList.clear();

							if (!object.isNull("BUDGET_LIST")) {
								JSONArray jsonArray = object.getJSONArray("BUDGET_LIST");
								for (int i = 0; i < jsonArray.length(); i++) {
									BudgetListData budgetListData = new BudgetListData();
									// The budget endpoint returns uppercase keys (SAKNR, TXT50,
									// WKG_BUDGET), unlike the lowercase keys in the main response.
									budgetListData.setSaknr(jsonArray.getJSONObject(i).isNull("SAKNR") ? "" : jsonArray.getJSONObject(i).getString("SAKNR"));
									budgetListData.setTxt50(jsonArray.getJSONObject(i).isNull("TXT50") ? "" : jsonArray.getJSONObject(i).getString("TXT50"));
									budgetListData.setWkg_BUDGET(jsonArray.getJSONObject(i).isNull("WKG_BUDGET") ? "" : jsonArray.getJSONObject(i).getString("WKG_BUDGET"));
									budgetList.add(budgetListData);
								}
							}
							mainBudgetRecyclerAdapter.notifyDataSetChanged();

							if (mProgress != null)
								mProgress.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							if (mProgress != null)
								mProgress.dismiss();
						}
					}
				} else {
					if (mProgress != null)
						mProgress.dismiss();
					Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// A failure only logs and dismisses the dialog. No toast is shown and the previous
				// budget rows stay visible.
				Log.e("DEVLOG", "onFailure = " + t.getMessage());
				if (mProgress != null)
					mProgress.dismiss();
			}
		});
	}

	/**
	 * Fetches the company member list without a progress dialog. Each entry is routed to
	 * setArrUser or setArrDept, which add to the Globals collections without clearing them first.
	 */
	public void doMemberDataRequest() {
		RetrofitSingleton.getInstance().getRestJSON().doMemberListRequest(pu.getCompanyId()).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				if(response != null && response.body() != null) {
					if (TextUtils.isEmpty(response.body().toString())) {
						Log.i(TAG, "Result 값이 없습니다.");
						if (mProgress != null)
							mProgress.dismiss();
						Toast.makeText(context, getResources().getString(R.string.network_err_str), Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject object = new JSONObject(response.body().toString());
							if(object.getString("RES_CD").equals("0000")) {
								// If MEMBER_LIST is absent, getJSONArray throws JSONException and
								// nothing is added.
								JSONArray jsonArray = object.getJSONArray("MEMBER_LIST");

								for (int i = 0; i < jsonArray.length(); i++) {
									// An entry with MEMBER_SEQ "17" is stored as a user. An entry
									// whose MEMBER_SEQ is "0" or null is stored as a department.
									if (!jsonArray.getJSONObject(i).isNull("MEMBER_SEQ") && !jsonArray.getJSONObject(i).getString("MEMBER_SEQ").equals("0")) { // user
										setArrUser(jsonArray.getJSONObject(i));
									} else { // dept
										setArrDept(jsonArray.getJSONObject(i));
									}
								}
							} else {
								Toast.makeText(context, ""+object.getString("RES_MSG"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				Log.i(TAG, String.valueOf(t.getMessage()));
				if (mProgress != null)
					mProgress.dismiss();
			}
		});
	}

	/**
	 * Builds a UserData from 19 string fields, with missing or null values as "", plus a false
	 * flag. A JSONException skips only this entry.
	 */
	public void setArrUser(JSONObject object) {
		try {
			UserData userData = new UserData(
					(object.isNull("MEMBER_SEQ"))?"":object.getString("MEMBER_SEQ"),
					(object.isNull("DIVISION"))?"":object.getString("DIVISION"),
					(object.isNull("NAME"))?"":object.getString("NAME"),
					(object.isNull("LVL"))?"":object.getString("LVL"),
					(object.isNull("DATE_C"))?"":object.getString("DATE_C"),
					(object.isNull("DATE_E"))?"":object.getString("DATE_E"),
					(object.isNull("PARENT_DIVISION"))?"":object.getString("PARENT_DIVISION"),
					(object.isNull("USER_NM"))?"":object.getString("USER_NM"),
					(object.isNull("EMAIL"))?"":object.getString("EMAIL"),
					(object.isNull("PHONE"))?"":object.getString("PHONE"),
					(object.isNull("TELEPHONE"))?"":object.getString("TELEPHONE"),
					(object.isNull("KEYWORD"))?"":object.getString("KEYWORD"),
					(object.isNull("JOB_GRADE"))?"":object.getString("JOB_GRADE"),
					(object.isNull("JOB_POSITION"))?"":object.getString("JOB_POSITION"),
					(object.isNull("FILE_URL"))?"":object.getString("FILE_URL"),
					(object.isNull("USER_ID"))?"":object.getString("USER_ID"),
					(object.isNull("CATEGORY"))?"":object.getString("CATEGORY"),
					(object.isNull("TREE"))?"":object.getString("TREE"),
					(object.isNull("CD_DEL"))?"":object.getString("CD_DEL"),
					false
			);

			// The map is keyed by getUserId, so a later entry with the same id replaces the
			// earlier one.
			g.getUserDataMap().put( userData.getUserId(), userData );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a DeptData from 8 string fields, with missing or null values as "", and appends it to
	 * the list that g.getDeptData returns. Entries are appended, not replaced, so the same
	 * department can be added more than once.
	 */
	public void setArrDept(JSONObject object) {
		try {
			ArrayList<DeptData> listDeptData = g.getDeptData();
			DeptData deptData = new DeptData(
					(object.isNull("DIVISION"))?"":object.getString("DIVISION"),
					(object.isNull("NAME"))?"":object.getString("NAME"),
					(object.isNull("LVL"))?"":object.getString("LVL"),
					(object.isNull("DATE_C"))?"":object.getString("DATE_C"),
					(object.isNull("DATE_E"))?"":object.getString("DATE_E"),
					(object.isNull("PARENT_DIVISION"))?"":object.getString("PARENT_DIVISION"),
					(object.isNull("CATEGORY"))?"":object.getString("CATEGORY"),
					(object.isNull("TREE"))?"":object.getString("TREE")
			);

			listDeptData.add(deptData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the refilled lists after a successful main load. It toggles the empty-card view,
	 * rebuilds both drop-downs with new adapters and listeners, resets the period to the current
	 * quarter, and pushes counts to this screen and to MainActivity's static badges.
	 */
	private void dataSet() {
		if(cardList.size() > 0) {
			cardListEmptyRl.setVisibility(View.GONE);
		} else {
			cardListEmptyRl.setVisibility(View.VISIBLE);
			cardNameTxt.setText(getResources().getString(R.string.common_not_registered_card_str));
			Toast.makeText(context, getResources().getString(R.string.common_card_information_no_data_str), Toast.LENGTH_SHORT).show();
		}

		cardViewPagerAdapter.notifyDataSetChanged();
		// Moves the pager to the shared position, which the loader sets to 0 whenever CARD_LIST
		// was present.
		cardViewPager.setCurrentItem(Const.CURRENT_MAIN_CARD_POSITION);
		mainBudgetRecyclerAdapter.notifyDataSetChanged();

		// 팀
		String[] businessNameArr = new String[businessList.size()];
		for(int i = 0; i < businessList.size(); i++) {
			businessNameArr[i] = businessList.get(i).getDIVISION_NM();
		}

		if(businessList.size() > 0) {
			businessSpinner.setText(businessList.get(0).getDIVISION_NM());
			I_KOSTL = businessList.get(0).getKOSTL();
		}

		ArrayAdapter<String> businessAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, businessNameArr);
		businessSpinner.setAdapter(businessAdapter);
		businessSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a team reloads only the budget list, keeping whichever quarter is
				// currently selected.
				I_KOSTL = businessList.get(position).getKOSTL();
				doBudgetDataRequest();
			}
		});

		// Quarter Spinner
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

		mCurrentYear = sdf.format(calendar.getTime());
		// Calendar.MONTH is zero-based, so 1 is added to get a month from 1 to 12.
		mCurrentMonth = String.valueOf(calendar.get(Calendar.MONTH)+1);
		I_GJAHR = mCurrentYear;
		I_MONAT = mCurrentMonth;

		// The label is the year, the year suffix string, a space, the quarter number, then the
		// quarter suffix string.
		String tmpStrPreSet = sdf.format(calendar.getTime()) + getActivity().getResources().getString(R.string.common_year_txt)+" " + quarterYear(calendar.get(Calendar.MONTH) + 1) + getActivity().getResources().getString(R.string.common_quarter_txt);
		// This mutates the calendar, so every later format call below reads the date three months
		// earlier.
		calendar.add(Calendar.MONTH, -3);

		mPreviousYear = sdf.format(calendar.getTime());
		mPreviousMonth = String.valueOf(calendar.get(Calendar.MONTH)+1);

		String[] quarterArr = {tmpStrPreSet,
				sdf.format(calendar.getTime()) + getActivity().getResources().getString(R.string.common_year_txt)+" " + quarterYear(calendar.get(Calendar.MONTH) + 1) + getActivity().getResources().getString(R.string.common_quarter_txt)};

		// The shown text matches I_GJAHR and I_MONAT set above, so the first budget query after a
		// reload is for the current quarter.
		quarterSpinner.setText(tmpStrPreSet);

		ArrayAdapter<String> quarterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, quarterArr);
		quarterSpinner.setAdapter(quarterAdapter);
		quarterSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Option 0 is the current quarter and option 1 the quarter three months back. The
				// matching year and month are sent with the budget request.
				if(position == 0) {
					I_GJAHR = mCurrentYear;
					I_MONAT = mCurrentMonth;
				} else {
					I_GJAHR = mPreviousYear;
					I_MONAT = mPreviousMonth;
				}
				doBudgetDataRequest();
			}
		});

		// UNPOSTING and APPR_RECEIVE counts also drive MainActivity's static badges. A badge shows
		// only when its count is neither "0" nor "". APPR_SEND only updates its text, and unknown
		// types are ignored.
		if(countList.size() > 0) {
			for(int i = 0; i < countList.size(); i++) {
				if(countList.get(i).getTYPE().equals("UNPOSTING")) {
					unpostingCountTxt.setText(countList.get(i).getCOUNT());
					if(!countList.get(i).getCOUNT().equals("0") && !countList.get(i).getCOUNT().equals("")) {
						MainActivity.cardListCountLl.setVisibility(View.VISIBLE);
						MainActivity.cardListCountTxt.setText(countList.get(i).getCOUNT());
					} else {
						MainActivity.cardListCountLl.setVisibility(View.GONE);
					}
				} else if(countList.get(i).getTYPE().equals("APPR_SEND")) {
					apprSendCountTxt.setText(countList.get(i).getCOUNT());
				} else if(countList.get(i).getTYPE().equals("APPR_RECEIVE")) {
					apprReceiveCountTxt.setText(countList.get(i).getCOUNT());
					if(!countList.get(i).getCOUNT().equals("0") && !countList.get(i).getCOUNT().equals("")) {
						MainActivity.approvalListCountLl.setVisibility(View.VISIBLE);
						MainActivity.approvalListCountTxt.setText(countList.get(i).getCOUNT());
					} else {
						MainActivity.approvalListCountLl.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 분기 구하기
	 */
	private int quarterYear(int month) {
		// Maps months 1–12 to quarters 1–4. Dividing by 3.00 avoids integer division: 4 / 3.00 =
		// 1.33, which rounds up to 2, and 12 gives 4.
		return (int) Math.ceil(month / 3.00);
	}

	/**
	 * Smallest scale the page transformer applies to the incoming card, reached at position 1.
	 */
	private final float MIN_SCALE = 0.75f;

	/**
	 * Only shows the no-card toast when cardList is empty.
	 */
	private void cardInfoSet(int position) {
		if(cardList.size() <= 0) {
			Toast.makeText(context, getResources().getString(R.string.common_card_information_no_data_str), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message 3000 reloads the main data and any other code is ignored. The handler is bound to
	 * the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 3000:
					doMainDataRequest();
					break;
			}
		}
	};

	/**
	 * Creates and shows a new non-cancelable spinner dialog on every call and stores it in
	 * mProgress. The callbacks dismiss it through that field.
	 */
	private void getLoadingCircleDialog(String msg) {
		mProgress = new ProgressDialog(getActivity());
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(msg);
		mProgress.setCancelable(false);
		mProgress.setProgress(0);
		mProgress.setMax(100);
		mProgress.show();
	}

	/**
	 * The arrows move one card at a time within 0 to g.cardNumList.size() − 1, showing a toast at
	 * either end and doing nothing when there are no cards. The other three targets send codes to
	 * MainActivity's handler.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.cardLeftMoveLl) {
			if(g.cardNumList.size() > 0) {
				if(Const.CURRENT_MAIN_CARD_POSITION == 0) {
					Toast.makeText(context, getResources().getString(R.string.main_card_first_card_noti_txt), Toast.LENGTH_SHORT).show();
				} else {
					Const.CURRENT_MAIN_CARD_POSITION--;
					cardViewPager.setCurrentItem(Const.CURRENT_MAIN_CARD_POSITION, true);
				}
			}
		} else if(v.getId() == R.id.cardRightMoveLl) {
			if(g.cardNumList.size() > 0) {
				// With 3 cards the last index is 2. At position 2 the right arrow only shows the
				// last-card toast, while at position 1 it advances to 2.
				if(Const.CURRENT_MAIN_CARD_POSITION == g.cardNumList.size()-1) {
					Toast.makeText(context, getResources().getString(R.string.main_card_last_card_noti_txt), Toast.LENGTH_SHORT).show();
				} else {
					Const.CURRENT_MAIN_CARD_POSITION++;
					cardViewPager.setCurrentItem(Const.CURRENT_MAIN_CARD_POSITION, true);
				}
			}
		} else if(v.getId() == R.id.goToCardRegistrationRl) {
			// The three codes 101010, 101011 and 101012 go to the activity's handler in Globals,
			// which must be set before these views are tapped.
			g.mainActivityHandler.sendEmptyMessage(101010);
		} else if(v.getId() == R.id.goToMyApprovalRl) {
			g.mainActivityHandler.sendEmptyMessage(101011);
		} else if(v.getId() == R.id.goToWaitApprovalRl) {
			g.mainActivityHandler.sendEmptyMessage(101012);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the full main request, which also resets the team, quarter and
		// card position.
		doMainDataRequest();
	}
}
