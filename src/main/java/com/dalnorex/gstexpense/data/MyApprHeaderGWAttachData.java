/*
 * Pairs a GW document link with its title; both Strings stay null until their setters are called.
 */
package com.dalnorex.gstexpense.data;

public class MyApprHeaderGWAttachData
{
	/*첨부링크*/
	String GWURL;
	
	/*첨부문서*/
	String GWTITLE;
	

	public String getGWURL()			{ return GWURL; }
	public void setGWURL(String value)			{ this.GWURL = value; }

	public String getGWTITLE()			{ return GWTITLE; }
	public void setGWTITLE(String value)			{ this.GWTITLE = value; }
	
}
