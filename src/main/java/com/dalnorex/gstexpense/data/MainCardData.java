/*
 * Holds one card's holder, name, number, bank and validity term, plus a per-use limit and a
 * separate flag for whether that limit is used.
 */
package com.dalnorex.gstexpense.data;

public class MainCardData
{
	/* 카드주인명 */
	String CARD_HOLDER;
	/* 카드명 */
	String CARD_NAME;
	/* 1회한도 */
	String ONE_LIMIT;
	/* 1회한도 사용여부*/
	String USE_ONELMT;
	/* 유효기간 */
	String AVAIL_TERM;
	/* 카드번호 */
	String CARD_NUM;
	/* 은행명 */
	String BANK_NAME;

	/**
	 * USE_ONELMT and ONE_LIMIT are independent fields, so getONE_LIMIT returns the stored limit no
	 * matter what the flag holds.
	 */
	public String getUSE_ONELMT()					{ return USE_ONELMT; }
	public void setUSE_ONELMT(String value)			{ USE_ONELMT = value; }
	
	public String getCARD_NUM()						{ return CARD_NUM; }
	public void setCARD_NUM(String value)			{ CARD_NUM = value; }
	
	public String getBANK_NAME()					{ return BANK_NAME; }
	public void setBANK_NAME(String value)			{ BANK_NAME = value;	}
	
	/**
	 * The limit is kept as text; parse it before comparing it with an amount.
	 */
	public String getONE_LIMIT()					{	return ONE_LIMIT;	}
	public void setONE_LIMIT(String value)			{	ONE_LIMIT = value;	}
	
	public String getCARD_NAME()					{ return CARD_NAME; }
	public void setCARD_NAME(String value)			{ CARD_NAME = value; }
	
	public String getCARD_HOLDER()					{ return CARD_HOLDER; }
	public void setCARD_HOLDER(String value)		{ CARD_HOLDER = value; }
	
	public String getAVAIL_TERM()					{ return AVAIL_TERM; }
	public void setAVAIL_TERM(String value)			{ AVAIL_TERM = value; }
}
