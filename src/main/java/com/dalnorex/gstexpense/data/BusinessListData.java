/*
 * Pairs a business site code with its name as two independent String fields that start null and
 * are filled through setters.
 */
package com.dalnorex.gstexpense.data;

public class BusinessListData
{
	/*  사업장 코드 */
	String KOSTL;
	
	/*  사업장 명 */
	String DIVISION_NM;

	public String getKOSTL()			{ return KOSTL; }
	public void setKOSTL(String value)			{ KOSTL = value; }
	
	public String getDIVISION_NM()			{ return DIVISION_NM; }
	public void setDIVISION_NM(String value)			{ DIVISION_NM = value; }
}
