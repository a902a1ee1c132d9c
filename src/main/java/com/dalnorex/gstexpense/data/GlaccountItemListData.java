/*
 * Describes one GL account sub-item with its index, name and code, plus three tax-code Strings;
 * GlaccountListData collects these in its ITEM_LIST.
 */
package com.dalnorex.gstexpense.data;

public class GlaccountItemListData
{
	/* GL계정 하위 고유번호  */
	String ACCOUNT_NDX;
	/* GL계정 하위명 */
	String GLNAME;
	/* GL계정 하위 코드*/
	String GLCODE;
	/* 세금코드 텍스트 */
	String TAX_CMT;
	/* 세금코드 상세 */
	String TAX_CMD;
	/* 세금코드 */
	String TAX_CD;

	public String getACCOUNT_NDX()				{ return ACCOUNT_NDX; }
	public void setACCOUNT_NDX(String value)	{ ACCOUNT_NDX = value; }
	
	public String getGLNAME()					{	return GLNAME;	}
	public void setGLNAME(String value)			{ GLNAME = value; }
	
	public String getGLCODE()					{ return GLCODE; }
	public void setGLCODE(String value)			{ GLCODE = value;	}
	
	/**
	 * The tax text, detail and code are separate fields with no link kept between them, so calling
	 * setTAX_CD leaves TAX_CMT and TAX_CMD as they were.
	 */
	public String getTAX_CMT()					{ return TAX_CMT; }
	public void setTAX_CMT(String value)		{ TAX_CMT = value; }
	
	public String getTAX_CMD()					{ return TAX_CMD; }
	public void setTAX_CMD(String value)		{ TAX_CMD = value; }
	
	public String getTAX_CD()					{ return TAX_CD; }
	public void setTAX_CD(String value)			{ TAX_CD = value; }
}
