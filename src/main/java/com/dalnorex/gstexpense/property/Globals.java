/*
 * Process-wide singleton holding the logged-in user's profile strings, handler references used to
 * pass messages between screens, card number and name lists, a user map and a department list.
 * getInstance lazily creates the one instance under the class lock; after that, fields are read
 * and written directly without synchronization. clear() resets every field to an empty or null
 * state, so the same instance is reused afterwards rather than replaced.
 */
package com.dalnorex.gstexpense.property;

import android.content.Context;
import android.os.Handler;

import com.dalnorex.gstexpense.data.DeptData;
import com.dalnorex.gstexpense.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Globals {
    private static Globals mInstance = null;

    // 로그인 사용자 정보
    public String DIVISION_NM = "";
    public String DIVISION = "";
    public String USER_NM = "";
    public String FILE_URL = "";
    public String JOB_GRADE_NM = "";
    public String KOSTL = "";
    public String USER_ID = "";
    public String SABUN = "";

    // 화면 간 메시지용 핸들러
    public Handler mainActivityHandler;
    public Handler mainhandler;
    public Handler cardApprovalHandler;
    public Handler generalHandler;
    public Handler approvalHandler;
    public Handler noticeHandler;

    /**
     * Final, so clear() empties these in place and any reference taken earlier sees the emptied
     * list.
     */
    public final ArrayList<String> cardNumList = new ArrayList<>();
    public final ArrayList<String> cardNmList = new ArrayList<>();

    public Context context;

    // USER_ID -> 사용자
    private final Map<String, UserData> userDataMap = new HashMap<>();
    // 서버 순서 그대로 (index = 부서 트리 노드 id)
    private final ArrayList<DeptData> deptData = new ArrayList<>();

    public static synchronized Globals getInstance() {
        if (mInstance == null) {
            mInstance = new Globals();
        }

        return mInstance;
    }

    /**
     * Returns the live map, not a copy; writes through it change the shared state.
     */
    public Map<String, UserData> getUserDataMap() {
        return userDataMap;
    }

    public ArrayList<DeptData> getDeptData() {
        return deptData;
    }

    public void clear() {
        DIVISION_NM = "";
        DIVISION = "";
        USER_NM = "";
        FILE_URL = "";
        JOB_GRADE_NM = "";
        KOSTL = "";
        USER_ID = "";
        SABUN = "";

        mainActivityHandler = null;
        mainhandler = null;
        cardApprovalHandler = null;
        generalHandler = null;
        approvalHandler = null;
        noticeHandler = null;

        cardNumList.clear();
        cardNmList.clear();
        userDataMap.clear();
        deptData.clear();

        context = null;
    }
}
