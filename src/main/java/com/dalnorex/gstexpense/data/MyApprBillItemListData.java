/*
 * Describes one line item of a bill: its GL account code and name, amount, VAT, summary text, and
 * cost center code and name. MyApprBillListData keeps these items in its itemList.
 */
package com.dalnorex.gstexpense.data;

public class MyApprBillItemListData
{
	/*GL계정코드*/
	String GLCODE;
	/*GL계정명*/
	String GLNAME;
	/*항목별비용*/
	String ITEM_AMT;
	/*부가세*/
	String ITEM_VAT;
	/*항목설명*/
	String SUMMARY;
	/*코스트센터*/
	String KOSTL;
	/*코스트 센터명*/
	String KTEXT;
	
	public String getSUMMARY()			{ return SUMMARY; }
	public void setSUMMARY(String value)		{ SUMMARY = value; }
	
	/**
	 * VAT is a separate field from ITEM_AMT and is not computed from it; both are text, so a sum
	 * such as 10000 plus 1000 needs both values parsed first.
	 */
	public String getITEM_VAT()			{ return ITEM_VAT; }
	public void setITEM_VAT(String value)		{ ITEM_VAT = value; }
	
	public String getGLNAME()		{ return GLNAME; }
	public void setGLNAME(String value)		{ GLNAME = value; }
	
	public String getKOSTL()		{ return KOSTL; }
	public void setKOSTL(String value)			{ KOSTL = value; }
	
	public String getKTEXT()			{ return KTEXT; }
	public void setKTEXT(String value)			{ KTEXT = value; }
	
	public String getGLCODE()			{ return GLCODE; }
	public void setGLCODE(String value)			{ GLCODE	= value; }
	
	public String getITEM_AMT()			{ return ITEM_AMT; }
	public void setITEM_AMT(String value)		{ ITEM_AMT	= value; }
}
