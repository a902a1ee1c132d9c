/*
 * Describes one card transaction row: the card index and number, the merchant, the total amount,
 * and the approval date, time and number. All seven values are Strings with no parsing or
 * validation, so the date and time stay in whatever text form the source supplied, and the caller
 * must combine or parse them.
 */
package com.dalnorex.gstexpense.data;

public class CardBillListData
{
	/*카드고유번호*/
	String CARD_NDX;
	/*카드번호*/
	String CARD_NUM;
	/*가맹점명*/
	String MERC_NAME;
	/*금액*/
	String TOT_AMOUNT;
	/*승인일자*/
	String AUTH_DATE;	
	/*승인시간*/
	String AUTH_TIME;
	/*승인번호*/
	String AUTH_NUM;

	public String getMERC_NAME()				{ return MERC_NAME; }
	public void setMERC_NAME(String value)		{ MERC_NAME = value; }

	public String getTOT_AMOUNT()				{ return TOT_AMOUNT; }
	public void setTOT_AMOUNT(String value)		{ TOT_AMOUNT = value; }
	
	public String getAUTH_DATE()				{ return AUTH_DATE; }
	public void setAUTH_DATE(String value)		{ AUTH_DATE = value;	}

	public String getAUTH_TIME()				{ return AUTH_TIME; }
	public void setAUTH_TIME(String value)		{ AUTH_TIME = value; }

	public String getCARD_NDX()				{ return CARD_NDX; }
	public void setCARD_NDX(String value)		{ CARD_NDX = value; }
	
	public String getAUTH_NUM()				{ return AUTH_NUM; }
	public void setAUTH_NUM(String value)		{ AUTH_NUM = value; }
	
	public String getCARD_NUM()				{ return CARD_NUM; }
	public void setCARD_NUM(String value)		{ CARD_NUM = value; }
}
