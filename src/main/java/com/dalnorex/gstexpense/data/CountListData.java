/*
 * Pairs a count with a type label, both kept as Strings, so the count must be parsed before any
 * arithmetic.
 */
package com.dalnorex.gstexpense.data;

public class CountListData
{
	/*카운트*/
	String COUNT;
	/*타입*/
	String TYPE;	

	public String getCOUNT()			{ return COUNT; }
	public void setCOUNT(String value)	{ COUNT = value; }
	
	public String getTYPE()				{	return TYPE;	}
	public void setTYPE(String value)	{ TYPE = value; }
}
