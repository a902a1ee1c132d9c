/*
 * Carries one expense bill as a flat set of String fields, such as filer, ERP document data,
 * workplace, payee, statuses, amounts, payment terms and bank details, plus three child lists for
 * line items, attachments and GW drafts. Every scalar starts null and is filled through its
 * setter. Nothing is parsed, checked or derived, so amounts, dates and status codes come back
 * exactly as stored. The lists start empty and are passed by reference, so adding to a list that a
 * getter returns fills the bill directly.
 */
package com.dalnorex.gstexpense.data;

import java.util.ArrayList;

public class MyApprBillListData
{
	/*사번*/
	String USER_ID;
	/*카드사용여부구분명*/
	String ACCGUBUN;
	/*ERP 전표 년도*/
	String ERPBILLYEAR;
	/*ERP 전표 고유번호*/
	String ERPBILL;
	/*ERP 작성일*/
	String BOOK_DT;
	/*증빙일*/
	String EVIDENCE_DT;
	/*사업장코드*/
	String WORKPLACE_CD;
	/*사업장명*/
	String WORKPLACE_NM;
	/*지출처명*/
	String PURCHASEOFFI_NM;
	/*지출처코드*/
	String PURCHASEOFFI_CD;
	/*세금계산서첨부여부*/
	String TAX_NM;
	/*전표상태*/
	String BILL_STATUS;
	/*펜딩사유명*/
	String BILL_STS;
	/*전자결재 상태코드*/
	String GW_STATUS;
	/*결재상태*/
	String GW_DOC;
	/*결재선 고유번호*/
	String APPR_NDX;
	/*결재매핑 고유번호*/
	String APPR_MAPPING_NDX;
	/*등록일자*/
	String REG_DT;
	/*합계금액*/
	String TOT_AMOUNT;
	/*가계정금액*/
	String AMT_AMOUNT;	
	/*결제조건*/
	String PAY_TERM;
	/*신청구분*/
	String BILL_GB;
	/*신청구분명*/
	String BILL_GB_T;
	/*신청번호*/
	String BILL_NDX;
	/*지출정보비고*/
	String RECEIPT_URL;		
	/*참조 사번부서명*/
	String ADD_PRSN_NM;	
	
	/*GL DATA*/
	String ZTERM; 
	/*은행명*/
	String TEXT1; 
	/*은행지점명*/
	String BANKA; 
	/*계좌번호*/
	String BANKN; 
	/*입금일자*/
	String NETDT; 

	
	/**
	 * Starts empty, so getItemList returns null only if setItemList was given null; the same holds
	 * for attachList and gwDraftList below.
	 */
	ArrayList<MyApprBillItemListData> itemList = new ArrayList<MyApprBillItemListData>();
	ArrayList<MyApprBillAttachListData> attachList = new ArrayList<MyApprBillAttachListData>();
	ArrayList<GWDraftData> gwDraftList = new ArrayList<GWDraftData>();
	
	public String getPURCHASEOFFI_NM()						{ return PURCHASEOFFI_NM; }
	public void setPURCHASEOFFI_NM(String value)					{ this.PURCHASEOFFI_NM = value; }
	
	/**
	 * GW_STATUS and GW_DOC are separate fields with no link kept here, so updating one leaves the
	 * other as it was.
	 */
	public String getGW_STATUS()						{ return GW_STATUS; }
	public void setGW_STATUS(String value)				{ this.GW_STATUS = value; }
	
	public String getERPBILL()							{ return ERPBILL; }
	public void setERPBILL(String value)				{ this.ERPBILL = value; }
	
	public String getGW_DOC()							{ return GW_DOC; }
	public void setGW_DOC(String value)					{ this.GW_DOC = value; }
	
	public String getTAX_NM()							{ return TAX_NM; }
	public void setTAX_NM(String value)					{ this.TAX_NM = value; }
	
	/**
	 * BILL_STATUS and BILL_STS are set independently; changing the status does not clear or
	 * refresh the pending-reason text.
	 */
	public String getBILL_STATUS()						{ return BILL_STATUS; }
	public void setBILL_STATUS(String value)			{ this.BILL_STATUS = value; }
	
	public String getBOOK_DT()							{ return BOOK_DT; }
	public void setBOOK_DT(String value)				{ this.BOOK_DT = value; }
	
	public String getBILL_STS()							{ return BILL_STS; }
	public void setBILL_STS(String value)				{ this.BILL_STS = value; }

	public String getPURCHASEOFFI_CD()						{ return PURCHASEOFFI_CD; }
	public void setPURCHASEOFFI_CD(String value)					{ this.PURCHASEOFFI_CD = value; }
	
	public String getAPPR_NDX()						{ return APPR_NDX; }
	public void setAPPR_NDX(String value)			{ this.APPR_NDX = value; }
	
	/**
	 * AMT_AMOUNT is stored apart from TOT_AMOUNT, and neither is recomputed from the other.
	 */
	public String getAMT_AMOUNT()					{ return AMT_AMOUNT; }
	public void setAMT_AMOUNT(String value)			{ this.AMT_AMOUNT = value; }
	
	/**
	 * Dates are plain text in whatever format the source supplied; comparing two of them as
	 * Strings orders them by time only when both use the same fixed-width, year-first pattern such
	 * as yyyyMMdd.
	 */
	public String getEVIDENCE_DT()				{ return EVIDENCE_DT; }
	public void setEVIDENCE_DT(String value)		{this.EVIDENCE_DT = value; }
	
	public String getWORKPLACE_NM()					{ return WORKPLACE_NM; }
	public void setWORKPLACE_NM(String value)		{ this.WORKPLACE_NM = value; }

	public String getAPPR_MAPPING_NDX()				{ return APPR_MAPPING_NDX; }
	public void setAPPR_MAPPING_NDX(String value)	{ this.APPR_MAPPING_NDX = value; }

	public String getPAY_TERM()						{ return PAY_TERM; }
	public void setPAY_TERM(String value)			{ this.PAY_TERM = value; }
	
	public String getREG_DT()				{ return REG_DT; }
	public void setREG_DT(String value)		{ REG_DT = value; }
	
	public String getACCGUBUN()				{ return ACCGUBUN; }
	public void setACCGUBUN(String value)	{ ACCGUBUN = value; }
	
	/**
	 * The ERP year is kept apart from ERPBILL and nothing here combines them, so a lookup that
	 * needs both must read both.
	 */
	public String getERPBILLYEAR()				{ return ERPBILLYEAR; }
	public void setERPBILLYEAR(String value)	{ ERPBILLYEAR = value; }

	public String getWORKPLACE_CD()				{ return WORKPLACE_CD; }
	public void setWORKPLACE_CD(String value)	{ this.WORKPLACE_CD = value; }

	/**
	 * TOT_AMOUNT is not summed from itemList: with items of 1000 and 2000 it still returns
	 * whatever was set, possibly null.
	 */
	public String getTOT_AMOUNT()			{ return TOT_AMOUNT; }
	public void setTOT_AMOUNT(String value)	{ TOT_AMOUNT = value; }

	public String getUSER_ID()				{ return USER_ID; }
	public void setUSER_ID(String value)	{ this.USER_ID = value; }

	/**
	 * Returns the live list rather than a copy, so items added through it become part of this
	 * bill.
	 */
	public ArrayList<MyApprBillItemListData> getItemList(){	return itemList;	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up here
	 * too.
	 */
	public void setItemList(ArrayList<MyApprBillItemListData> itemList)	{ this.itemList = itemList; }

	public ArrayList<MyApprBillAttachListData> getAttachList()	{ return attachList; }
	public void setAttachList(ArrayList<MyApprBillAttachListData> attachList)	{ this.attachList = attachList; }
	
	public String getADD_PRSN_NM()				{ return ADD_PRSN_NM;	}
	public void setADD_PRSN_NM(String value)	{ this.ADD_PRSN_NM = value; }

	public String getRECEIPT_URL()				{ return RECEIPT_URL;	}
	public void setRECEIPT_URL(String value)	{ this.RECEIPT_URL = value; }

	/**
	 * BILL_GB and BILL_GB_T are set separately; the text form is not looked up from the code.
	 */
	public String getBILL_GB()			{ return BILL_GB; }
	public void setBILL_GB(String value)	{ this.BILL_GB = value; }

	public String getBILL_NDX()			{ return BILL_NDX; }
	public void setBILL_NDX(String value)	{ BILL_NDX = value; }

	public String getBILL_GB_T()			{ return BILL_GB_T; }
	public void setBILL_GB_T(String value)	{ BILL_GB_T	 = value; }

	public ArrayList<GWDraftData> getGwDraftList()			{ return gwDraftList; }
	public void setGwDraftList(ArrayList<GWDraftData> gwDraftList)	{ this.gwDraftList	 = gwDraftList; }
	
	public String getZTERM()			{ return ZTERM; }
	public void setZTERM(String value)	{ this.ZTERM	 = value; }

	public String getTEXT1()			{ return TEXT1; }
	/**
	 * TEXT1, BANKA and BANKN are set one by one with no check that all three are present, so a
	 * bill can carry a partial account.
	 */
	public void setTEXT1(String value)	{ this.TEXT1	 = value; }

	public String getBANKA()			{ return BANKA; }
	public void setBANKA(String value)	{ this.BANKA	 = value; }

	public String getBANKN()			{ return BANKN; }
	public void setBANKN(String value)	{ this.BANKN	 = value; }
	
	public String getNETDT()			{ return NETDT; }
	public void setNETDT(String value)	{ this.NETDT	 = value; }
	
	
}
