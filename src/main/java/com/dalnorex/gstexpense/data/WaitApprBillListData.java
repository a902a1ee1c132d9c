/*
 * Holds one bill record as plain String fields plus three child lists for items, attachments and
 * draft entries. Every getter returns its field and every setter stores its argument, with no
 * checks, trimming or type conversion. Scalar fields stay null until a setter runs, while the
 * three lists start out empty. A getter hands out the list object itself, so code that adds to a
 * returned list changes this record directly.
 */
package com.dalnorex.gstexpense.data;

import java.util.ArrayList;

/**
 * Has no constructor or other logic, so every field comes in through a setter or, because the
 * fields are package-private, by direct assignment from code in the same package.
 */
public class WaitApprBillListData {
    /**
     * None of the String fields is initialised, so each reads as null until it is set; callers
     * must null-check before calling methods such as trim or equals on them.
     */
    String BILL_NDX;
    /**
     * Dates are kept as raw Strings with no format checked, so any ordering or parsing is left to
     * the caller.
     */
    String EVIDENCE_DT;
    String BOOK_DT;
    /**
     * Amounts are Strings, not numbers, so comparing them as text gives the wrong order:
     * "999".compareTo("1000") is positive because '9' sorts after '1'. Parse them before doing
     * arithmetic or comparisons.
     */
    String TOT_AMOUNT;
    String AMT_AMOUNT;
    String APPR_MAPPING_NDX;
    String PAY_TERM;
    String GW_DOC;
    String WORKPLACE_CD;
    String WORKPLACE_NM;
    String PURCHASEOFFI_NM;
    String BILL_GB;
    String PURCHASEOFFI_CD;
    String REG_DT;
    String USER_ID;
    String ACCGUBUN;
    String ERPBILL;
    String ERPBILLYEAR;
    String APPR_NDX;
    /**
     * BILL_STATUS and BILL_STS are separate fields, and setting one does not change the other.
     */
    String BILL_STATUS;
    String BILL_STS;
    String ADD_PRSN_NM;
    String TOUCH_YN;
    String GW_STATUS;
    /**
     * BILL_GB_T is stored on its own and is not derived from BILL_GB, so the two can disagree if
     * only one is set.
     */
    String BILL_GB_T;
    String RECEIPT_URL;
    String TEXT1;
    String ZTERM;
    String BANKA;
    String BANKN;
    String TAX_NM;
    String NETDT;

    /**
     * These three lists are the only fields given a starting value, so their getters return an
     * empty list rather than null until a setter replaces it.
     */
    ArrayList<WaitApprBillItemListData> itemList = new ArrayList<>();
    ArrayList<WaitApprBillAttachListData> attachList = new ArrayList<>();
    ArrayList<GWDraftData> gwDraftList = new ArrayList<>();

    /**
     * Accessor names copy each field's exact spelling. Under the Java Beans rule, a name whose
     * first two letters are capitals is not decapitalised, so getPURCHASEOFFI_NM maps to the
     * property PURCHASEOFFI_NM, and renaming an accessor renames that property.
     */
    public String getPURCHASEOFFI_NM() {
        return PURCHASEOFFI_NM;
    }

    public void setPURCHASEOFFI_NM(String PURCHASEOFFI_NM) {
        this.PURCHASEOFFI_NM = PURCHASEOFFI_NM;
    }

    public String getGW_STATUS() {
        return GW_STATUS;
    }

    public void setGW_STATUS(String GW_STATUS) {
        this.GW_STATUS = GW_STATUS;
    }

    public String getERPBILL() {
        return ERPBILL;
    }

    public void setERPBILL(String ERPBILL) {
        this.ERPBILL = ERPBILL;
    }

    public String getGW_DOC() {
        return GW_DOC;
    }

    public void setGW_DOC(String GW_DOC) {
        this.GW_DOC = GW_DOC;
    }

    public String getTAX_NM() {
        return TAX_NM;
    }

    public void setTAX_NM(String TAX_NM) {
        this.TAX_NM = TAX_NM;
    }

    public String getBILL_STATUS() {
        return BILL_STATUS;
    }

    public void setBILL_STATUS(String BILL_STATUS) {
        this.BILL_STATUS = BILL_STATUS;
    }

    public String getBOOK_DT() {
        return BOOK_DT;
    }

    public void setBOOK_DT(String BOOK_DT) {
        this.BOOK_DT = BOOK_DT;
    }

    public String getBILL_STS() {
        return BILL_STS;
    }

    public void setBILL_STS(String BILL_STS) {
        this.BILL_STS = BILL_STS;
    }

    public String getPURCHASEOFFI_CD() {
        return PURCHASEOFFI_CD;
    }

    public void setPURCHASEOFFI_CD(String PURCHASEOFFI_CD) {
        this.PURCHASEOFFI_CD = PURCHASEOFFI_CD;
    }

    public String getAPPR_NDX() {
        return APPR_NDX;
    }

    public void setAPPR_NDX(String APPR_NDX) {
        this.APPR_NDX = APPR_NDX;
    }

    public String getAMT_AMOUNT() {
        return AMT_AMOUNT;
    }

    public void setAMT_AMOUNT(String AMT_AMOUNT) {
        this.AMT_AMOUNT = AMT_AMOUNT;
    }

    public String getEVIDENCE_DT() {
        return EVIDENCE_DT;
    }

    public void setEVIDENCE_DT(String EVIDENCE_DT) {
        this.EVIDENCE_DT = EVIDENCE_DT;
    }

    public String getWORKPLACE_NM() {
        return WORKPLACE_NM;
    }

    public void setWORKPLACE_NM(String WORKPLACE_NM) {
        this.WORKPLACE_NM = WORKPLACE_NM;
    }

    public String getAPPR_MAPPING_NDX() {
        return APPR_MAPPING_NDX;
    }

    public void setAPPR_MAPPING_NDX(String APPR_MAPPING_NDX) {
        this.APPR_MAPPING_NDX = APPR_MAPPING_NDX;
    }

    public String getPAY_TERM() {
        return PAY_TERM;
    }

    public void setPAY_TERM(String PAY_TERM) {
        this.PAY_TERM = PAY_TERM;
    }

    public String getREG_DT() {
        return REG_DT;
    }

    public void setREG_DT(String REG_DT) {
        this.REG_DT = REG_DT;
    }

    public String getACCGUBUN() {
        return ACCGUBUN;
    }

    public void setACCGUBUN(String ACCGUBUN) {
        this.ACCGUBUN = ACCGUBUN;
    }

    public String getERPBILLYEAR() {
        return ERPBILLYEAR;
    }

    public void setERPBILLYEAR(String ERPBILLYEAR) {
        this.ERPBILLYEAR = ERPBILLYEAR;
    }

    public String getWORKPLACE_CD() {
        return WORKPLACE_CD;
    }

    public void setWORKPLACE_CD(String WORKPLACE_CD) {
        this.WORKPLACE_CD = WORKPLACE_CD;
    }

    public String getTOT_AMOUNT() {
        return TOT_AMOUNT;
    }

    public void setTOT_AMOUNT(String TOT_AMOUNT) {
        this.TOT_AMOUNT = TOT_AMOUNT;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * what later callers see.
     */
    public ArrayList<WaitApprBillItemListData> getItemList() {
        return itemList;
    }

    /**
     * Stores the caller's list reference as is, so the record and the caller share one list.
     * Passing null drops the initial empty list, and a later getItemList().add(...) would then
     * throw NullPointerException.
     */
    public void setItemList(ArrayList<WaitApprBillItemListData> itemList) {
        this.itemList = itemList;
    }

    public ArrayList<WaitApprBillAttachListData> getAttachList() {
        return attachList;
    }

    public void setAttachList(ArrayList<WaitApprBillAttachListData> attachList) {
        this.attachList = attachList;
    }

    public String getADD_PRSN_NM() {
        return ADD_PRSN_NM;
    }

    public void setADD_PRSN_NM(String ADD_PRSN_NM) {
        this.ADD_PRSN_NM = ADD_PRSN_NM;
    }

    public String getTOUCH_YN() {
        return TOUCH_YN;
    }

    public void setTOUCH_YN(String TOUCH_YN) {
        this.TOUCH_YN = TOUCH_YN;
    }

    public String getBILL_GB() {
        return BILL_GB;
    }

    public void setBILL_GB(String BILL_GB) {
        this.BILL_GB = BILL_GB;
    }

    public String getBILL_NDX() {
        return BILL_NDX;
    }

    public void setBILL_NDX(String BILL_NDX) {
        this.BILL_NDX = BILL_NDX;
    }

    public String getRECEIPT_URL() {
        return RECEIPT_URL;
    }

    public void setRECEIPT_URL(String RECEIPT_URL) {
        this.RECEIPT_URL = RECEIPT_URL;
    }

    public String getBILL_GB_T() {
        return BILL_GB_T;
    }

    public void setBILL_GB_T(String BILL_GB_T) {
        this.BILL_GB_T = BILL_GB_T;
    }

    public ArrayList<GWDraftData> getGwDraftList() {
        return gwDraftList;
    }

    /**
     * Works like setItemList: it shares the caller's list, and passing null makes getGwDraftList
     * return null.
     */
    public void setGwDraftList(ArrayList<GWDraftData> gwDraftList) {
        this.gwDraftList = gwDraftList;
    }

    public String getZTERM() {
        return ZTERM;
    }

    public void setZTERM(String ZTERM) {
        this.ZTERM = ZTERM;
    }

    public String getTEXT1() {
        return TEXT1;
    }

    public void setTEXT1(String TEXT1) {
        this.TEXT1 = TEXT1;
    }

    public String getBANKA() {
        return BANKA;
    }

    public void setBANKA(String BANKA) {
        this.BANKA = BANKA;
    }

    public String getBANKN() {
        return BANKN;
    }

    public void setBANKN(String BANKN) {
        this.BANKN = BANKN;
    }

    public String getNETDT() {
        return NETDT;
    }

    public void setNETDT(String NETDT) {
        this.NETDT = NETDT;
    }
}
