/*
 * Represents one approval header row as nineteen String fields, each with a getter that returns it
 * and a setter that stores its argument unchanged. Nothing is initialised, validated or derived,
 * so every value is null until set, and flags, dates and statuses are plain text. Related fields
 * such as DEL_YN, DEL_USERID and DEL_DT, or APPR_H_STS and APPR_I_STS, are independent: the class
 * never updates one when another changes, so callers set each one they rely on.
 */
package com.dalnorex.gstexpense.data;

public class WaitApprListData {
    String APPR_NDX;
    String COMPANY_ID;
    String GW_DOC;
    String REG_ID;
    String REG_USERNM;
    String APPR_KIND;
    String REG_DT;
    /**
     * MANAGER_YN is a String flag, not a boolean, so callers compare it as text and must allow for
     * null when it was never set.
     */
    String MANAGER_YN;
    String APPR_H_STS;
    String UPT_DT;
    /**
     * Setting DEL_YN does not fill DEL_USERID or DEL_DT; each of the three is written only by its
     * own setter.
     */
    String DEL_YN;
    String UPT_USERID;
    String TITLE;
    /**
     * OVER_DATE is stored as an unparsed String, so comparing it as a date needs parsing first,
     * because text ordering can differ from date ordering.
     */
    String OVER_DATE;
    String LAST_USERID;
    String DEL_USERID;
    String DEL_DT;
    String CANCEL_MEMO;
    /**
     * APPR_I_STS is a separate field from APPR_H_STS, and either may be null while the other is
     * set.
     */
    String APPR_I_STS;

    /**
     * All accessors here are plain pass-throughs, so any trimming or defaulting belongs in the
     * caller.
     */
    public String getAPPR_NDX() {
        return APPR_NDX;
    }

    public void setAPPR_NDX(String APPR_NDX) {
        this.APPR_NDX = APPR_NDX;
    }

    public String getCOMPANY_ID() {
        return COMPANY_ID;
    }

    public void setCOMPANY_ID(String COMPANY_ID) {
        this.COMPANY_ID = COMPANY_ID;
    }

    public String getGW_DOC() {
        return GW_DOC;
    }

    public void setGW_DOC(String GW_DOC) {
        this.GW_DOC = GW_DOC;
    }

    public String getREG_ID() {
        return REG_ID;
    }

    public void setREG_ID(String REG_ID) {
        this.REG_ID = REG_ID;
    }

    public String getREG_USERNM() {
        return REG_USERNM;
    }

    public void setREG_USERNM(String REG_USERNM) {
        this.REG_USERNM = REG_USERNM;
    }

    public String getAPPR_KIND() {
        return APPR_KIND;
    }

    public void setAPPR_KIND(String APPR_KIND) {
        this.APPR_KIND = APPR_KIND;
    }

    public String getREG_DT() {
        return REG_DT;
    }

    public void setREG_DT(String REG_DT) {
        this.REG_DT = REG_DT;
    }

    public String getMANAGER_YN() {
        return MANAGER_YN;
    }

    public void setMANAGER_YN(String MANAGER_YN) {
        this.MANAGER_YN = MANAGER_YN;
    }

    public String getAPPR_H_STS() {
        return APPR_H_STS;
    }

    public void setAPPR_H_STS(String APPR_H_STS) {
        this.APPR_H_STS = APPR_H_STS;
    }

    public String getUPT_DT() {
        return UPT_DT;
    }

    public void setUPT_DT(String UPT_DT) {
        this.UPT_DT = UPT_DT;
    }

    public String getDEL_YN() {
        return DEL_YN;
    }

    public void setDEL_YN(String DEL_YN) {
        this.DEL_YN = DEL_YN;
    }

    public String getUPT_USERID() {
        return UPT_USERID;
    }

    public void setUPT_USERID(String UPT_USERID) {
        this.UPT_USERID = UPT_USERID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getOVER_DATE() {
        return OVER_DATE;
    }

    public void setOVER_DATE(String OVER_DATE) {
        this.OVER_DATE = OVER_DATE;
    }

    public String getLAST_USERID() {
        return LAST_USERID;
    }

    public void setLAST_USERID(String LAST_USERID) {
        this.LAST_USERID = LAST_USERID;
    }

    public String getDEL_USERID() {
        return DEL_USERID;
    }

    public void setDEL_USERID(String DEL_USERID) {
        this.DEL_USERID = DEL_USERID;
    }

    public String getDEL_DT() {
        return DEL_DT;
    }

    public void setDEL_DT(String DEL_DT) {
        this.DEL_DT = DEL_DT;
    }

    public String getCANCEL_MEMO() {
        return CANCEL_MEMO;
    }

    public void setCANCEL_MEMO(String CANCEL_MEMO) {
        this.CANCEL_MEMO = CANCEL_MEMO;
    }

    public String getAPPR_I_STS() {
        return APPR_I_STS;
    }

    public void setAPPR_I_STS(String APPR_I_STS) {
        this.APPR_I_STS = APPR_I_STS;
    }
}
