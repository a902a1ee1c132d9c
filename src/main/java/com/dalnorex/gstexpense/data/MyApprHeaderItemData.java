/*
 * Holds one approval-line row as seventeen String fields with a getter and setter per field, and
 * no other logic. Values go in through the setters and come out through the getters unchanged. No
 * field has an access modifier, so other classes in this package can also read and write the
 * fields directly. Nothing is parsed, checked or defaulted, so every field stays null until it is
 * set. Approval state, dates and sequence numbers are all text, so any ordering or comparison has
 * to be done by the caller.
 */
package com.dalnorex.gstexpense.data;

public class MyApprHeaderItemData {
    String APPR_NDX;            //결재건문서번호
    String REG_DT;              //등록일자(신청일자) (String)
    /**
     * This field and REG_DT are both plain Strings. The class keeps the two forms side by side and
     * never converts one into the other, so setting one leaves the other as it was.
     */
    String REG_DT2;             //등록일자(신청일자) (Date)
    String APPR_GB;             //결재구분
    String JOB_GRADE;           //직급
    String APPR_ITEM_NDX;       //결재건상세문서번호
    /**
     * Held as text, so sorting rows by this value compares characters: "10" sorts before "9"
     * unless the caller parses it to a number first.
     */
    String APPR_SEQ;            //결재순서
    String APPR_DT;             //확인일시(String)
    /**
     * Like REG_DT2, this field is set independently of its String twin APPR_DT, and nothing here
     * keeps the pair in step.
     */
    String APPR_DT2;            //확인일시(Date)
    String APPR_USERID;         //결재자ID
    String APPR_MEMO;           //결재 요청 등록시메모
    String DIVISION;            //부서코드(회사ID + 부서코드 형태)
    /**
     * The setter accepts any string, not just the listed codes, so a value outside I, D or R is
     * stored as given.
     */
    String APPR_I_STS;          //결재상태(I-신청, D-결재, R-반려 및 삭제)
    String NAME;                //성명
    String APPR_DEPT_NM;        //팀명
    String COMPANY_ID;
    String SEAL_ATTACH_GRP_NO;  //ASPBILL_ATTACHREF_ITEM 테이블 참조 그룹번호

    public String getAPPR_I_STS() {
        return APPR_I_STS;
    }

    public void setAPPR_I_STS(String APPR_I_STS) {
        this.APPR_I_STS = APPR_I_STS;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getAPPR_DEPT_NM() {
        return APPR_DEPT_NM;
    }

    public void setAPPR_DEPT_NM(String APPR_DEPT_NM) {
        this.APPR_DEPT_NM = APPR_DEPT_NM;
    }

    public String getCOMPANY_ID() {
        return COMPANY_ID;
    }

    public void setCOMPANY_ID(String COMPANY_ID) {
        this.COMPANY_ID = COMPANY_ID;
    }

    public String getSEAL_ATTACH_GRP_NO() {
        return SEAL_ATTACH_GRP_NO;
    }

    public void setSEAL_ATTACH_GRP_NO(String SEAL_ATTACH_GRP_NO) {
        this.SEAL_ATTACH_GRP_NO = SEAL_ATTACH_GRP_NO;
    }

    public String getREG_DT2() {
        return REG_DT2;
    }

    public void setREG_DT2(String REG_DT2) {
        this.REG_DT2 = REG_DT2;
    }

    public String getAPPR_GB() {
        return APPR_GB;
    }

    public void setAPPR_GB(String APPR_GB) {
        this.APPR_GB = APPR_GB;
    }

    public String getJOB_GRADE() {
        return JOB_GRADE;
    }

    public void setJOB_GRADE(String JOB_GRADE) {
        this.JOB_GRADE = JOB_GRADE;
    }

    public String getDIVISION() {
        return DIVISION;
    }

    public void setDIVISION(String DIVISION) {
        this.DIVISION = DIVISION;
    }

    public String getAPPR_NDX() {
        return APPR_NDX;
    }

    public void setAPPR_NDX(String APPR_NDX) {
        this.APPR_NDX = APPR_NDX;
    }

    public String getREG_DT() {
        return REG_DT;
    }

    public void setREG_DT(String REG_DT) {
        this.REG_DT = REG_DT;
    }

    public String getAPPR_ITEM_NDX() {
        return APPR_ITEM_NDX;
    }

    public void setAPPR_ITEM_NDX(String APPR_ITEM_NDX) {
        this.APPR_ITEM_NDX = APPR_ITEM_NDX;
    }

    public String getAPPR_SEQ() {
        return APPR_SEQ;
    }

    public void setAPPR_SEQ(String APPR_SEQ) {
        this.APPR_SEQ = APPR_SEQ;
    }

    public String getAPPR_DT() {
        return APPR_DT;
    }

    public void setAPPR_DT(String APPR_DT) {
        this.APPR_DT = APPR_DT;
    }

    public String getAPPR_USERID() {
        return APPR_USERID;
    }

    public void setAPPR_USERID(String APPR_USERID) {
        this.APPR_USERID = APPR_USERID;
    }

    public String getAPPR_DT2() {
        return APPR_DT2;
    }

    public void setAPPR_DT2(String APPR_DT2) {
        this.APPR_DT2 = APPR_DT2;
    }

    public String getAPPR_MEMO() {
        return APPR_MEMO;
    }

    public void setAPPR_MEMO(String APPR_MEMO) {
        this.APPR_MEMO = APPR_MEMO;
    }
}
