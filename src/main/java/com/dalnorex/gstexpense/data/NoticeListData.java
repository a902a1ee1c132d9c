/*
 * Holds one notice with its text fields and the list of its attachments, all filled through
 * setters and read back through getters without checks.
 */
package com.dalnorex.gstexpense.data;

import java.util.ArrayList;

public class NoticeListData {
    /**
     * Kept as a String, which lets a 37-digit value fit; a long would overflow past 19 digits.
     */
    String NOTICE_NDX;          //공지사항 ID(NUMBER 37자리)
    String USER_NM;             //공지사항 등록ID의 성명
    String USER_ID;             // 공지사항 등록ID
    String REG_DT;              //(업무공지 , 부문)등록일자
    String CONTENT;             //공지사항 내용
    String COMPANY_ID;          //그룹2자리+회사 3자리
    String RN;                  //No.
    String TITLE;               //공지명 100자리

    //첨부파일 리스트
    ArrayList<NoticeAttachListData> noticeAttachList = new ArrayList<>();

    //getter setter(Data Parsing)

    public String getNOTICE_NDX() {
        return NOTICE_NDX;
    }

    public void setNOTICE_NDX(String NOTICE_NDX) {
        this.NOTICE_NDX = NOTICE_NDX;
    }

    public String getUSER_NM() {
        return USER_NM;
    }

    public void setUSER_NM(String USER_NM) {
        this.USER_NM = USER_NM;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getREG_DT() {
        return REG_DT;
    }

    public void setREG_DT(String REG_DT) {
        this.REG_DT = REG_DT;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getCOMPANY_ID() {
        return COMPANY_ID;
    }

    public void setCOMPANY_ID(String COMPANY_ID) {
        this.COMPANY_ID = COMPANY_ID;
    }

    public String getRN() {
        return RN;
    }

    public void setRN(String RN) {
        this.RN = RN;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this notice. The
     * list starts empty, so the result is non-null until setNoticeAttachList(null) is called.
     */
    public ArrayList<NoticeAttachListData> getNoticeAttachList() {
        return noticeAttachList;
    }

    /**
     * Stores the caller's reference, so later changes the caller makes to that list show up here
     * too.
     */
    public void setNoticeAttachList(ArrayList<NoticeAttachListData> noticeAttachList) {
        this.noticeAttachList = noticeAttachList;
    }
}
