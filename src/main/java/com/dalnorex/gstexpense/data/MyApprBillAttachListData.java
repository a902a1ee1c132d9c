/*
 * Holds one bill attachment's name, link and attach flag as independent Strings; the flag is not
 * derived from whether FILE_URL is set.
 */
package com.dalnorex.gstexpense.data;

public class MyApprBillAttachListData
{
	/*첨부파일명*/
	String NAME;
	/*첨부파일링크*/
	String FILE_URL;
	/*첨부파일여부*/
	String ATTACH;
	

	public String getNAME()						{ return NAME; }
	public void setNAME(String value)			{ this.NAME = value; }
	
	public String getFILE_URL()					{ return FILE_URL; }
	public void setFILE_URL(String value)		{ this.FILE_URL = value; }
	
	public String getATTACH()					{ return ATTACH; }
	public void setATTACH(String value)			{ this.ATTACH = value; }
}
