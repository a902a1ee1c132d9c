/*
 * Pairs a GW document number with its title as two Strings that stay null until set.
 */
package com.dalnorex.gstexpense.data;

public class GWDraftData
{
	/*GW문서번호*/
	String GW_DRAFT;
	/*GW문서명*/
	String GW_DRAFTTITLE;

	public String getGW_DRAFT()		{ return GW_DRAFT; }
	public void setGW_DRAFT(String value)		{ GW_DRAFT = value; }
	
	public String getGW_DRAFTTITLE()	{ return GW_DRAFTTITLE; }
	public void setGW_DRAFTTITLE(String value)	{ GW_DRAFTTITLE = value; }
}
