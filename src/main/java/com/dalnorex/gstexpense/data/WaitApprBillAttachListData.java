/*
 * Holds the same three attachment Strings as NoticeAttachListData but does not implement
 * Serializable, so Java serialization rejects it where that class passes.
 */
package com.dalnorex.gstexpense.data;

public class WaitApprBillAttachListData {
    String NAME;
    String FILE_URL;
    String ATTACH;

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
