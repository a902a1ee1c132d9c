/*
 * Holds three Strings for one notice attachment, each with a plain getter and setter. Because it
 * is Serializable and has only String fields, default Java serialization carries every field
 * whole.
 */
package com.dalnorex.gstexpense.data;

import java.io.Serializable;

/* 공지사항 첨부파일(Sub테이블) */
public class NoticeAttachListData implements Serializable {

    String NAME;            //첨부파일명
    String FILE_URL;        //첨부파일 다운로드URL
    String ATTACH;          //첨부파일 FTP격납경로

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getFILE_URL() {
        return FILE_URL;
    }

    public void setFILE_URL(String FILE_URL) {
        this.FILE_URL = FILE_URL;
    }

    public String getATTACH() {
        return ATTACH;
    }

    public void setATTACH(String ATTACH) {
        this.ATTACH = ATTACH;
    }

}
