/*
 * Hosts the main screen: a five-page ViewPager whose fragments come from the inner Adapter, plus a
 * bottom bar of five tab buttons and a top title kept in step with the current page. A page change
 * can start from a swipe (the page change listener), a tab click, or a message that other screens
 * post to the handler that init publishes in Globals. Each path first calls tabMenuChange to
 * switch every tab off, then switches the chosen tab on and sets the title. When launched with
 * both push extras, init also opens a detail screen picked by the push type. Two back presses
 * within two seconds clear Globals and finish the activity.
 */
package com.dalnorex.gstexpense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnorex.gstexpense.fragment.ApprovalFragment;
import com.dalnorex.gstexpense.fragment.CardApprovalFragment;
import com.dalnorex.gstexpense.fragment.GeneralSubmitFragment;
import com.dalnorex.gstexpense.fragment.MainFragment;
import com.dalnorex.gstexpense.fragment.NoticeFragment;
import com.dalnorex.gstexpense.property.Const;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.AspnToast;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.bugsense.trace.BugSenseHandler;

/**
 * 메인 화면 Activity
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate before init runs; init and the click handlers use it to
     * build helpers and intents.
     */
    private Context context;
    private PreferenceUtil pu;

    //다른 화면에서 탭 이동 요청을 받는 핸들러
    private Handler handler = new Handler() {
        // Receives tab requests from other screens. Message 101010 selects page 1. Messages 101011
        // and 101012 both select page 3 and differ only in the value they write to
        // Const.SHOW_WAIT_APPROVAL_TAB. Any other what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101010: //법인카드 탭으로 이동
                    viewPager.setCurrentItem(1, true);
                    tabMenuChange();
                    menu02TabImg.setBackgroundResource(R.drawable.menu_02_card_on);
                    menu02HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.card_registration_title_txt));
                    break;
                case 101011: //결재 탭으로 이동
                    // The flag is written before setCurrentItem. If the page actually changes, it
                    // already holds the new value when onPageSelected runs for page 3.
                    Const.SHOW_WAIT_APPROVAL_TAB = false;
                    viewPager.setCurrentItem(3, true);
                    tabMenuChange();
                    menu04TabImg.setBackgroundResource(R.drawable.menu_04_approval_on);
                    menu04HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.main_menu_approval_txt));
                    break;
                case 101012: //결재 탭의 대기 목록으로 이동
                    Const.SHOW_WAIT_APPROVAL_TAB = true;
                    viewPager.setCurrentItem(3, true);
                    tabMenuChange();
                    menu04TabImg.setBackgroundResource(R.drawable.menu_04_approval_on);
                    menu04HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.main_menu_approval_txt));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Public static reference to the most recently created instance, assigned in onCreate, so code
     * outside this class can reach the activity without being passed it.
     */
    public static Activity activity;
    private TextView currentTopTitleTxt;
    /**
     * These count badges and their texts are public static and filled from the layout in init, so
     * they stay null until the first onCreate has run.
     */
    public static LinearLayout cardListCountLl;
    public static LinearLayout approvalListCountLl;
    public static TextView cardListCountTxt;
    public static TextView approvalListCountTxt;

    private ImageView commonAccountImg;//홈아이콘(프로필)

    /** ViewPager BEGIN */
    private ViewPager viewPager;
    //각각의 메뉴별 하단 탭 버튼 이미지
    private ImageView menu01TabImg;
    private ImageView menu02TabImg;
    private ImageView menu03TabImg;
    private ImageView menu04TabImg;
    private ImageView menu05TabImg;

    //각각의 메뉴별 하단 탭 버튼 선택 밑줄(하이라이트) 이미지
    private ImageView menu01HighLightImg;
    private ImageView menu02HighLightImg;
    private ImageView menu03HighLightImg;
    private ImageView menu04HighLightImg;
    private ImageView menu05HighLightImg;

    //각각의 메뉴별 하단 탭 버튼
    private RelativeLayout dashboardRl;
    private RelativeLayout cardApprovalRl;
    private RelativeLayout generalSubmitRl;
    private RelativeLayout approvalRl;
    private RelativeLayout noticeRl;
    private Globals g;

    /** ViewPager END */
    private AspnToast mToast;
    /**
     * Time in milliseconds of the last back press that did not exit; zero until the first press.
     */
    private long mBackPressedTime = 0;
    /**
     * Length in milliseconds of the window in which a second back press exits.
     */
    private final long FINISH_INTERVAL_TIME = 2000;

    /**
     * Holds the fragment most recently built by the adapter; every getItem call overwrites it.
     */
    private Fragment cur_fragment = new Fragment();

    //Push Noti Tab종류 0 : 공지 , 1 : 전결결재 , 2: 결재
    private String pushMenuType;
    //Push Noti 해당 Data Unique 번호
    private String pushMenuDetailNdx = null;

    /**
     * context and activity must be assigned before init, because init builds its helpers and
     * intents from context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts a BugSense crash-reporting session for this activity before the rest of the setup
        // runs.
        BugSenseHandler.initAndStartSession(MainActivity.this, "YOUR_BUGSENSE_API_KEY");

        context = this;
        activity = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Must run after setContentView, since every findViewById call here looks in the activity_main
     * layout.
     */
    private void init(){
        pu = PreferenceUtil.getInstance(context);
        mToast = new AspnToast(context);
        g = Globals.getInstance();
        // Publishes this activity's handler so other screens can post the 101010, 101011 and
        // 101012 tab requests.
        g.mainActivityHandler = handler;

        currentTopTitleTxt = findViewById(R.id.currentTopTitleTxt);

        cardListCountLl = findViewById(R.id.cardListCountLl);
        approvalListCountLl = findViewById(R.id.approvalListCountLl);
        cardListCountTxt = findViewById(R.id.cardListCountTxt);
        approvalListCountTxt = findViewById(R.id.approvalListCountTxt);

        menu01TabImg = findViewById(R.id.menu01TabImg);
        menu02TabImg = findViewById(R.id.menu02TabImg);
        menu03TabImg = findViewById(R.id.menu03TabImg);
        menu04TabImg = findViewById(R.id.menu04TabImg);
        menu05TabImg = findViewById(R.id.menu05TabImg);

        menu01HighLightImg = findViewById(R.id.menu01HighLightImg);
        menu02HighLightImg = findViewById(R.id.menu02HighLightImg);
        menu03HighLightImg = findViewById(R.id.menu03HighLightImg);
        menu04HighLightImg = findViewById(R.id.menu04HighLightImg);
        menu05HighLightImg = findViewById(R.id.menu05HighLightImg);

        commonAccountImg = findViewById(R.id.commonAccountImg);
        commonAccountImg.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        // The adapter supplies the five page fragments, and setCurrentItem(0) starts the pager on
        // the dashboard page.
        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Runs for swipes and for any setCurrentItem call that changes the page. For page i it
            // sends an empty message (3000, 3001, 3002, 3004 or 3005) to that page's handler in
            // Globals, then updates the tab bar. Each handler is read from Globals at selection
            // time, so it must be set before its page is selected.
            @Override
            public void onPageSelected(int i) {
                if(i==0) { //main
                    g.mainhandler.sendEmptyMessage(3000);
                    // tabMenuChange must come before the on image is set; called afterwards, it
                    // would switch the newly chosen tab back off.
                    tabMenuChange();
                    menu01TabImg.setBackgroundResource(R.drawable.menu_01_dashboard_on);
                    menu01HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.main_title_str));

                } else if(i==1) {//card
                    g.cardApprovalHandler.sendEmptyMessage(3001);
                    tabMenuChange();
                    menu02TabImg.setBackgroundResource(R.drawable.menu_02_card_on);
                    menu02HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.card_registration_title_txt));

                }else if(i==2) {// 공통경비
                    g.generalHandler.sendEmptyMessage(3002);
                    tabMenuChange();
                    menu03TabImg.setBackgroundResource(R.drawable.menu_03_chit_on);
                    menu03HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.main_menu_general_registration_txt));

                }else if(i==3) {//전결결재
                    g.approvalHandler.sendEmptyMessage(3004);
                    tabMenuChange();
                    menu04TabImg.setBackgroundResource(R.drawable.menu_04_approval_on);
                    menu04HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.main_menu_approval_txt));

                }else if(i==4) {// 공지사항
                    g.noticeHandler.sendEmptyMessage(3005);
                    tabMenuChange();
                    menu05TabImg.setBackgroundResource(R.drawable.menu_05_notice_on);
                    menu05HighLightImg.setVisibility(View.VISIBLE);
                    currentTopTitleTxt.setText(getResources().getString(R.string.notice_title_txt));

                }
            }

            // Scroll events are not used; only the selected page drives the tab bar and the title.
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i,float v,int j) {}
        });

        dashboardRl = findViewById(R.id.dashboardRl);
        cardApprovalRl = findViewById(R.id.cardApprovalRl);
        generalSubmitRl = findViewById(R.id.generalSubmitRl);
        approvalRl = findViewById(R.id.approvalRl);
        noticeRl = findViewById(R.id.noticeRl);

        //홈아이콘
        dashboardRl.setOnClickListener(new View.OnClickListener() {
            // A tab click updates the tab bar itself. When setCurrentItem changes the page,
            // onPageSelected also fires, repeats the same update and notifies the page's handler.
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0, true);
                tabMenuChange();
                menu01TabImg.setBackgroundResource(R.drawable.menu_01_dashboard_on);
                menu01HighLightImg.setVisibility(View.VISIBLE);
                currentTopTitleTxt.setText(getResources().getString(R.string.main_title_str));

            }
        });
        //법인카드 사용등록
        cardApprovalRl.setOnClickListener(new View.OnClickListener() {
            // Same steps as the dashboard tab, for page 1 and its card image and title.
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1, true);
                tabMenuChange();
                menu02TabImg.setBackgroundResource(R.drawable.menu_02_card_on);
                menu02HighLightImg.setVisibility(View.VISIBLE);
                currentTopTitleTxt.setText(getResources().getString(R.string.card_registration_title_txt));
            }
        });
        //경비전표등록
        generalSubmitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2, true);
                tabMenuChange();
                menu03TabImg.setBackgroundResource(R.drawable.menu_03_chit_on);
                menu03HighLightImg.setVisibility(View.VISIBLE);
                currentTopTitleTxt.setText(getResources().getString(R.string.main_menu_general_registration_txt));
            }
        });
        //전결 / 결재 / 마이결재
        approvalRl.setOnClickListener(new View.OnClickListener() {
            // Page 3 opened by a click leaves Const.SHOW_WAIT_APPROVAL_TAB at whatever value it
            // last held, unlike the 101011 and 101012 messages.
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3, true);
                tabMenuChange();
                menu04TabImg.setBackgroundResource(R.drawable.menu_04_approval_on);
                menu04HighLightImg.setVisibility(View.VISIBLE);
                currentTopTitleTxt.setText(getResources().getString(R.string.main_menu_approval_txt));
            }
        });
        //전사통합게시판
        noticeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(4, true);
                tabMenuChange();
                menu05TabImg.setBackgroundResource(R.drawable.menu_05_notice_on);
                menu05HighLightImg.setVisibility(View.VISIBLE);
                currentTopTitleTxt.setText(getResources().getString(R.string.notice_title_txt));
            }
        });


        /*Push Notification으로 Activity 실행 여부 판단해서 등록하는 부분*/
        Intent t_intent = getIntent();

        // A launch counts as a push launch only when both extras are present. If either is
        // missing, the whole block is skipped and the pager stays on page 0.
        if (t_intent.getStringExtra("pushMenuType") != null && t_intent.getStringExtra("pushMenuDetailNdx") != null) {

            pushMenuType = t_intent.getStringExtra("pushMenuType");
            pushMenuDetailNdx = t_intent.getStringExtra("pushMenuDetailNdx");

            // Type 0 opens NoticeDetailActivity with the index under NOTICE_NDX. Type 1 opens
            // ApprovalMyApprDetailActivity and type 2 opens ApprovalWaitApprDetailActivity, both
            // with the index under APPR_NDX. Any other type opens nothing.
            if(pushMenuType.equals("0")){
                //공지게시판

                Intent intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("NOTICE_NDX", pushMenuDetailNdx);
                startActivity(intent);

            }else if(pushMenuType.equals("1")){
                //전결결재

                Intent intent = new Intent(context, ApprovalMyApprDetailActivity.class);
                intent.putExtra("APPR_NDX", pushMenuDetailNdx);
                startActivity(intent);
            }else if(pushMenuType.equals("2")){
                //결재
                Intent intent = new Intent(context, ApprovalWaitApprDetailActivity.class);
                intent.putExtra("APPR_NDX", pushMenuDetailNdx);
                startActivity(intent);
            }
        }
    }

    /**
     * 선택된 하단 버튼의 이미지 색 변경하는 함수
     */
    private void tabMenuChange() {
        // Puts all five tabs into the off state, with the plain image and a hidden highlight;
        // every caller then switches exactly one tab back on.
        menu01TabImg.setBackgroundResource(R.drawable.menu_01_dashboard);
        menu01HighLightImg.setVisibility(View.GONE);
        menu02TabImg.setBackgroundResource(R.drawable.menu_02_card);
        menu02HighLightImg.setVisibility(View.GONE);
        menu03TabImg.setBackgroundResource(R.drawable.menu_03_chit);
        menu03HighLightImg.setVisibility(View.GONE);
        menu04TabImg.setBackgroundResource(R.drawable.menu_04_approval);
        menu04HighLightImg.setVisibility(View.GONE);
        menu05TabImg.setBackgroundResource(R.drawable.menu_05_notice);
        menu05HighLightImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The profile icon is the only view registered with this listener, and a click on it opens
        // ProfileActivity.
        if (view.getId() == R.id.commonAccountImg) {
            Intent t_intent = new Intent(context, ProfileActivity.class);
            startActivity(t_intent);
        }
    }

    ////////////
    // ADAPTER
    ///////////

    private class Adapter extends FragmentPagerAdapter{

        public Adapter(FragmentManager mfragmentManger){
            super(mfragmentManger);
        }

        /**
         * The pager calls this when it needs the fragment for position i. A FragmentPagerAdapter
         * asks for each position once and then reuses the fragment its manager keeps, so a new
         * instance is built on each call here.
         */
        @Override
        public Fragment getItem( int i ){

            switch ( i ){
                case 0 : //메인
                    cur_fragment = new MainFragment();
                    break;

                case 1 : // 법인카드 관련
                    cur_fragment = new CardApprovalFragment();
                    break;

                case 2: // 공통 경비
                    cur_fragment = new GeneralSubmitFragment();
                    break;

                case 3 : // 전결,결재, 마이결재
                    cur_fragment = new ApprovalFragment();
                    break;

                case 4 : // 공지사항
                    cur_fragment = new NoticeFragment();
                    break;
            }
            return cur_fragment; //프래그먼트리턴
        }

        @Override
        public int getCount(){
            // Must match the five cases in getItem and the five tab buttons; any page index above
            // 4 has no fragment and no tab.
            return 5;
        }
    }

    @Override
    public void onBackPressed() {

        // 뒤로가기 버튼을 누른 시간 체크
        long tempTime = System.currentTimeMillis(); // 현재시간 구함
        long intervalTime = tempTime - mBackPressedTime; // 두 버튼 누른 시간 차이

        // The lower bound excludes a negative interval, which can occur if the system clock is set
        // back between presses.
        if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) { //2초 이내
            Globals globals = Globals.getInstance();
            // Globals holds the handler registered by init and the page handlers used by the
            // listener. This exit path is the only place in this class that clears it.
            globals.clear();
            finish(); // 액티비티 종료
        }
        else { // 2초 초과
            // Starts a new two-second window from this press, so a single press never exits.
            mBackPressedTime = tempTime;
            mToast.showToast(R.string.again);
        }
    }
}
