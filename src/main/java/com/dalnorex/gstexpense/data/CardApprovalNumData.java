/*
 * Holds one String, stored in CARD_NUM, behind a single getter and setter pair.
 */
package com.dalnorex.gstexpense.data;

public class CardApprovalNumData
{
	/* 승인번호  */
	String CARD_NUM;

	public String getCARD_NUM()				{ return CARD_NUM; }
	public void setCARD_NUM(String value)	{ CARD_NUM = value; }
}
