/*
 * Holds the two Strings shown for a notice in a short list, each with a plain getter and setter.
 */
package com.dalnorex.gstexpense.data;

public class NoticeMainListData {
    String REG_DT;  //공지사항 등록일
    String TITLE;   //공지사항 CONTENT대신 TITLE보냄

    public String getREG_DT() {
        return REG_DT;
    }

    public void setREG_DT(String REG_DT) {
        this.REG_DT = REG_DT;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

}
