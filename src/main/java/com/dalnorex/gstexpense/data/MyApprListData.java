/*
 * Carries one approval document summary. The fields under the request heading describe the
 * application row, and the two under the response heading describe how it is shown. Every value is
 * a String reached through a matching getter and setter pair with no checks, so a field left unset
 * reads back as null.
 */
package com.dalnorex.gstexpense.data;

public class MyApprListData {
    /* Request컬럼 */
    String APPR_NDX;        //결재 문서번호
    /**
     * Package-private like every field here, so code in the same package can bypass the setters.
     */
    String COMPANY_ID;
    String GW_DOC;          //그룹웨어 문서번호
    String REG_ID;          //등록자ID
    String REG_USERNM;      //신청자명
    String MANAGER_YN;      //관리자여부
    String APPR_KIND;       //결재 구분
    String REG_DT;          //(부대비용)신청일자
    /**
     * Stored exactly as set. Unlike the header item status, this one also lists F, and nothing
     * here stops other letters.
     */
    String APPR_H_STS;      //(부대비용)결재상태(I-신청, D-결재, R-반려 및 삭제,F-완료)
    String UPT_DT;          //취소요청,수정 Insert Date
    /**
     * Kept as a string flag, so callers test it with equals("Y") rather than as a boolean. Null
     * means neither value was set.
     */
    String DEL_YN;          //취소 Y,신청 N
    String UPT_USERID;      //취소/수정 요청자 ID

    /* Response컬럼 */
    String TITLE;           //결재 구분 Title
    /**
     * Text like the other dates here, so comparing it with REG_DT needs both parsed in the same
     * format first.
     */
    String OVER_DATE;       //마감일자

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
}
