/*
 * Lets the user pick a set of users from a department tree or a name search, and returns their ids
 * to the caller. On start it reads preselected ids from the "userList" intent extra. It builds the
 * tree from the global department list and fills the user list from the global user map, leaving
 * out the signed-in user and users whose delete code is "2". Picking a department rebuilds the
 * visible user list. Taps in the department list, the search results or the horizontal choice bar
 * toggle a user's choice flag and keep choiceUserArrData in step. The department, search and full
 * lists share the same UserData objects, so a flag set through one list shows in all of them once
 * each adapter is notified.
 */
package com.dalnorex.gstexpense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnorex.gstexpense.adapter.DeptAdapter;
import com.dalnorex.gstexpense.adapter.DeptChoiceAdapter;
import com.dalnorex.gstexpense.adapter.SearchAdapter;
import com.dalnorex.gstexpense.adapter.UserAdapter;
import com.dalnorex.gstexpense.data.DeptData;
import com.dalnorex.gstexpense.data.UserData;
import com.dalnorex.gstexpense.property.Globals;
import com.dalnorex.gstexpense.util.ChosungSearchUtil;
import com.dalnorex.gstexpense.util.PreferenceUtil;
import com.dalnorex.gstexpense.util.RecyclerViewOnItemClickListener;
import com.dalnorex.gstexpense.util.SortUtil;
import com.dalnorex.gstexpense.util.tree.InMemoryTreeStateManager;
import com.dalnorex.gstexpense.util.tree.TreeBuilder;
import com.dalnorex.gstexpense.util.tree.TreeStateManager;
import com.dalnorex.gstexpense.util.tree.TreeViewList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own department-tree listener, search-box text watcher and click handler for the
 * select-all row and the complete button, so all of those are wired to this instance in init.
 */
public class DeptChoiceActivity extends AppCompatActivity implements DeptAdapter.OnUserListChangedListener, TextWatcher, View.OnClickListener {
    private final String TAG = "DeptChoiceActivity";

    private EditText et_user_search;

    private RelativeLayout rl_all_choice;

    private RecyclerView lv_dept_user;
    private RecyclerView hlv_choice_user_list;
    private RecyclerView lv_user_search;
    private UserAdapter mUserAdapter;
    private DeptChoiceAdapter mDeptChoiceAdapter;
    private SearchAdapter mSearchAdapter;

    private DeptAdapter mDeptAdapter;

    private Context context;
    private PreferenceUtil mPreference;
    private Globals mGlobals;

    private TreeViewList tvl_dept;
    private LinearLayout ll_dept;
    private LinearLayout tree_user_ll;

    private Button btn_choice_complete;

    /**
     * Holds tree node state. Each node id is the index of a department in the global department
     * list, so an id can be used directly with getDeptData().get(id).
     */
    private TreeStateManager<Long> mManager = null;

    /**
     * Users shown in the department user list: every selectable user at start, then the users of
     * the last picked department and its sub-departments.
     */
    private ArrayList<UserData> selectUserArrData;
    /**
     * Current search results, rebuilt on each text change and empty while the search box is blank.
     */
    private ArrayList<UserData> searchUserArrData;
    /**
     * All selectable users, sorted once in init; the search and department filters draw from this
     * list.
     */
    private ArrayList<UserData> userArrData;
    /**
     * Users shown in the horizontal choice bar, in the order they were chosen; their ids become
     * the result.
     */
    private ArrayList<UserData> choiceUserArrData;
    /**
     * User ids passed in under "userList" and, on completion, the chosen ids passed back under the
     * same key.
     */
    private ArrayList<String> mUserList;

    private static final int LEVEL_NUMBER = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);

        context = this;
        mGlobals = Globals.getInstance();
        mPreference = PreferenceUtil.getInstance(context);

        init();
    }

    private void init() {
        mUserList = new ArrayList<>();

        // The extra is optional; with no list every user starts unchosen.
        if (getIntent().getStringArrayListExtra("userList") != null) {
            mUserList.addAll(getIntent().getStringArrayListExtra("userList"));
        }

        userArrData = new ArrayList<>();
        searchUserArrData = new ArrayList<>();
        selectUserArrData = new ArrayList<>();
        choiceUserArrData = new ArrayList<>();

        lv_dept_user = (RecyclerView) findViewById(R.id.lv_dept_user);
        tvl_dept = (TreeViewList) findViewById(R.id.tvl_dept);
        hlv_choice_user_list = (RecyclerView) findViewById(R.id.hlv_choice_user_list);
        et_user_search = (EditText) findViewById(R.id.et_user_search);
        ll_dept = (LinearLayout) findViewById(R.id.ll_dept);
        lv_user_search = (RecyclerView) findViewById(R.id.lv_user_search);
        tree_user_ll = (LinearLayout) findViewById(R.id.tree_user_ll);

        rl_all_choice = (RelativeLayout) findViewById(R.id.rl_all_choice);
        rl_all_choice.setOnClickListener(this);

        et_user_search.addTextChangedListener(this);

        btn_choice_complete = (Button) findViewById(R.id.btn_choice_complete);
        btn_choice_complete.setOnClickListener(this);

        // Width 0 with weight 4 lets the tree take its share of the row from the layout weight
        // rather than its own width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4);
        tvl_dept.setLayoutParams(params);

        mManager = new InMemoryTreeStateManager<>();

        TreeBuilder<Long> treeBuilder = new TreeBuilder<>(mManager);

        // Adds departments in list order, with the node id as the list index and the depth parsed
        // from getLvl. For example, a department at index 3 with level "2" becomes node 3 at depth
        // 2.
        for (int i=0; i<mGlobals.getDeptData().size(); i++) {
            treeBuilder.sequentiallyAddNextNode((long) i, Integer.parseInt(mGlobals.getDeptData().get(i).getLvl()));
        }

        mDeptAdapter = new DeptAdapter(this, mManager, LEVEL_NUMBER);
        mDeptAdapter.setOnUserListChangedListener(this);
        tvl_dept.setAdapter(mDeptAdapter);

        mManager.collapseChildren(null);
        registerForContextMenu(tvl_dept);

        // Skips the signed-in user so nobody can choose themselves, and skips users whose delete
        // code is "2".
        for (String key : mGlobals.getUserDataMap().keySet()) {
            if (key.equals(mPreference.getUserId())) {
                continue;
            }

            if (mGlobals.getUserDataMap().get(key).getCdDel().equals("2")) {
                continue;
            }

            userArrData.add(mGlobals.getUserDataMap().get(key));
        }

        Collections.sort(userArrData, SortUtil.userComparator);

        // Clears any choice flag left on each user, then sets it again only when the user's id is
        // among the passed-in ids.
        for (int i=0; i<userArrData.size(); i++) {
            userArrData.get(i).setChoice(false);
            selectUserArrData.add(userArrData.get(i));

            for (int j=0; j<mUserList.size(); j++) {
                if (userArrData.get(i).getUserId().equals(mUserList.get(j))) {
                    selectUserArrData.get(selectUserArrData.size() - 1).setChoice(true);
                }
            }
        }

        mUserAdapter = new UserAdapter(context, R.layout.activity_choice_user_item, selectUserArrData);
        lv_dept_user.setAdapter(mUserAdapter);
        lv_dept_user.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lv_dept_user.setItemAnimator(new DefaultItemAnimator());
        lv_dept_user.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Seeds the choice bar from the passed-in ids in their given order; ids not found in the
        // global user map are dropped.
        if (mUserList.size() > 0) {
            for (int i=0; i<mUserList.size(); i++) {
                if (mGlobals.getUserDataMap().get(mUserList.get(i)) != null) {
                    choiceUserArrData.add(mGlobals.getUserDataMap().get(mUserList.get(i)));
                }
            }
        }

        mDeptChoiceAdapter = new DeptChoiceAdapter(context, choiceUserArrData);
        hlv_choice_user_list.setAdapter(mDeptChoiceAdapter);
        hlv_choice_user_list.setLayoutManager(new LinearLayoutManager(DeptChoiceActivity.this, LinearLayoutManager.HORIZONTAL, false));
        hlv_choice_user_list.setItemAnimator(new DefaultItemAnimator());

        // A tap toggles that user's choice, then all three adapters are refreshed because the flag
        // and the choice bar can appear in each of them.
        lv_dept_user.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, lv_dept_user, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                userChoice(selectUserArrData.get(position));
                mSearchAdapter.notifyDataSetChanged();
                mDeptChoiceAdapter.notifyDataSetChanged();
                mUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        mSearchAdapter = new SearchAdapter(context, R.layout.activity_choice_search_item, searchUserArrData);
        lv_user_search.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        lv_user_search.setAdapter(mSearchAdapter);
        lv_user_search.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        lv_user_search.setItemAnimator(new DefaultItemAnimator());
        lv_user_search.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, lv_user_search, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                userChoice(searchUserArrData.get(position));
                mSearchAdapter.notifyDataSetChanged();
                mDeptChoiceAdapter.notifyDataSetChanged();
                mUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Tapping a chosen user removes it from the choice bar and unchecks it in the list
        hlv_choice_user_list.addOnItemTouchListener(new RecyclerViewOnItemClickListener(context, hlv_choice_user_list, new RecyclerViewOnItemClickListener.OnItemClickListener() {
            // Clears the choice flag on the matching user in the full list, so the department and
            // search lists lose the check too.
            @Override
            public void onItemClick(View view, int position) {
                for (int i=0; i<userArrData.size(); i++) {
                    if (userArrData.get(i).getUserId().equals(choiceUserArrData.get(position).getUserId())) {
                        userArrData.get(i).setChoice(false);
                    }
                }

                // Removes bar entries with the tapped user's id and also any entry whose id is
                // null.
                for (int i=0; i<choiceUserArrData.size(); i++) {
                    if (choiceUserArrData.get(i).getUserId() != null) {
                        if (choiceUserArrData.get(position).getUserId().equals(choiceUserArrData.get(i).getUserId())) {
                            choiceUserArrData.remove(i);
                        }
                    } else {
                        choiceUserArrData.remove(i);
                    }
                }

                mSearchAdapter.notifyDataSetChanged();
                mDeptChoiceAdapter.notifyDataSetChanged();
                mUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    // Collects users of the given department and of all departments below it
    private void dept(String mTree) {
        // Walks every department whose tree path equals mTree or contains mTree followed by "$".
        // For example, with mTree "A$B" both "A$B" and "A$B$C" match, so users of sub-departments
        // are included.
        for (int i=0; i<mGlobals.getDeptData().size(); i++) {
            if (mGlobals.getDeptData().get(i).getmTree().contains(mTree + "$")
                    || mGlobals.getDeptData().get(i).getmTree().equals(mTree)) {
                DeptData deptData = mGlobals.getDeptData().get(i);

                user(deptData.getDivision());
            }
        }
    }

    /**
     * Appends to selectUserArrData every selectable user whose division equals the given one. A
     * division with no users adds nothing.
     */
    private void user(String division) {
        ArrayList<UserData> userArrData = new ArrayList<>();

        for (int i=0; i<this.userArrData.size(); i++) {
            if (division.equals(this.userArrData.get(i).getDivision())) {
                userArrData.add(this.userArrData.get(i));
            }
        }

        if (userArrData.size() > 0) {
            for (int i=0; i<userArrData.size(); i++) {
                selectUserArrData.add(userArrData.get(i));
            }
        }
    }

    /**
     * Called by the tree adapter with a department index. It rebuilds the visible user list from
     * that department and everything under it, then sorts the result with the same comparator used
     * in init.
     */
    @Override
    public void onUserListChange(int index) {
        keypadHide();

        selectUserArrData.clear();

        if (selectUserArrData.size() == 0) {
            dept(mGlobals.getDeptData().get(index).getmTree());
        }

        Collections.sort(selectUserArrData, SortUtil.userComparator);

        mUserAdapter.notifyDataSetChanged();
    }

    private void keypadHide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_user_search.getWindowToken(), 0);
    }

    /**
     * Toggles a user's choice. Unchoosing also removes entries with the same id from the choice
     * bar. Choosing appends the user to the end of the bar, so the bar keeps choice order.
     */
    private void userChoice(UserData userData) {
        if (userData.getChoice()) {
            userData.setChoice(false);

            for (int i=0; i<choiceUserArrData.size(); i++) {
                if (userData.getUserId().equals(choiceUserArrData.get(i).getUserId())) {
                    choiceUserArrData.remove(i);
                }
            }
        } else {
            userData.setChoice(true);
            choiceUserArrData.add(userData);
        }
    }

    /**
     * Acts on the search results when a search is showing, and otherwise on the department list.
     * If every listed user is already chosen, all of them are unchosen and removed from the bar.
     * Otherwise only the unchosen ones are chosen and appended. For example, with 3 listed and 2
     * chosen, counts is 2, not 3, so the third user is chosen. With all 3 chosen, all 3 are
     * cleared.
     */
    private void userAllChoice() {
        int counts = 0;

        if (searchUserArrData.size() > 0) {
            for (int i=0; i<searchUserArrData.size(); i++) {
                if (searchUserArrData.get(i).getChoice()) {
                    counts ++;
                }
            }

            // An empty list never gets here because the outer size check sends it to the other
            // branch.
            if (searchUserArrData.size() == counts) {
                for (int i=0; i<searchUserArrData.size(); i++) {
                    if (!mPreference.getUserId().equals(searchUserArrData.get(i).getUserId())) {
                        searchUserArrData.get(i).setChoice(false);

                        for (int k=0; k<choiceUserArrData.size(); k++) {
                            if (choiceUserArrData.get(k).getUserId().equals(searchUserArrData.get(i).getUserId())) {
                                choiceUserArrData.remove(k);
                            }
                        }
                    }
                }
            } else {
                for (int i=0; i<searchUserArrData.size(); i++) {
                    if (!searchUserArrData.get(i).getChoice()) {
                        searchUserArrData.get(i).setChoice(true);
                        choiceUserArrData.add(searchUserArrData.get(i));
                    }
                }
            }
        } else {
            // searchUserArrData is cleared whenever the search text is blank, so this branch
            // covers the normal tree view.
            for (int i=0; i<selectUserArrData.size(); i++) {
                if (selectUserArrData.get(i).getChoice()) {
                    counts++;
                }
            }

            if (selectUserArrData.size() == counts) {
                for (int i=0; i<selectUserArrData.size(); i++) {
                    if (!mPreference.getUserId().equals(selectUserArrData.get(i).getUserId())) {
                        selectUserArrData.get(i).setChoice(false);

                        for (int k=0; k<choiceUserArrData.size(); k++) {
                            if (choiceUserArrData.get(k).getUserId().equals(selectUserArrData.get(i).getUserId())) {
                                choiceUserArrData.remove(k);
                            }
                        }
                    }
                }
            } else {
                for (int i=0; i<selectUserArrData.size(); i++) {
                    if (!selectUserArrData.get(i).getChoice()) {
                        selectUserArrData.get(i).setChoice(true);
                        choiceUserArrData.add(selectUserArrData.get(i));
                    }
                }
            }
        }

        mSearchAdapter.notifyDataSetChanged();
        mDeptChoiceAdapter.notifyDataSetChanged();
        mUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // With search results showing, back only leaves search mode. Emptying the text also fires
        // onTextChanged, which restores the tree view in the same way.
        if (lv_user_search.getVisibility() == View.VISIBLE) {
            et_user_search.setText("");

            keypadHide();

            tree_user_ll.setVisibility(View.VISIBLE);
            lv_user_search.setVisibility(View.GONE);
        } else {
            // The flags live on user objects taken from the global user map, so they are cleared
            // here before leaving without a result.
            for (int i=0; i<choiceUserArrData.size(); i++) {
                choiceUserArrData.get(i).setChoice(false);
            }

            mUserList.clear();
            userArrData.clear();
            searchUserArrData.clear();
            selectUserArrData.clear();
            choiceUserArrData.clear();

            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cleared first so the results hold only matches for the current text.
        searchUserArrData.clear();

        // A blank or whitespace-only query ends search mode instead of listing users.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            lv_user_search.setVisibility(View.VISIBLE);
            tree_user_ll.setVisibility(View.GONE);

            // Tries name, phone, the other name field in upper case, and job grade against the
            // upper-cased query. The else-if chain adds each user at most once, even when several
            // fields match.
            for (int i=0; i<userArrData.size(); i++) {
                if (ChosungSearchUtil.matchString(userArrData.get(i).getUserNm(), s.toString())) {
                    searchUserArrData.add(userArrData.get(i));
                } else if (ChosungSearchUtil.matchString(userArrData.get(i).getPhone(), s.toString())) {
                    searchUserArrData.add(userArrData.get(i));
                } else if (ChosungSearchUtil.matchString(userArrData.get(i).getName().toUpperCase(), s.toString().toUpperCase())) {
                    searchUserArrData.add(userArrData.get(i));
                } else if (ChosungSearchUtil.matchString(userArrData.get(i).getJob_grade(), s.toString().toUpperCase())) {
                    searchUserArrData.add(userArrData.get(i));
                }
            }

            mSearchAdapter.notifyDataSetChanged();
        } else {
            tree_user_ll.setVisibility(View.VISIBLE);
            lv_user_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_all_choice) {
            userAllChoice();
        } else if (v.getId() == R.id.btn_choice_complete) {
            mUserList.clear();

            // Builds the result from the choice bar, so ids come back in the order they were
            // chosen.
            for (int i=0; i<choiceUserArrData.size(); i++) {
                mUserList.add(choiceUserArrData.get(i).getUserId());
            }

            Log.i(TAG, "ChoiceUser : " + mUserList.toString());

            // Uses the same "userList" key the caller used to pass the preselected ids in.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("userList", mUserList));
            finish();
        }
    }
}
