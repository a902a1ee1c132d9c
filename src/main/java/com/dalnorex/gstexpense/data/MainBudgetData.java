/*
 * Pairs a budget name with its count, both held as Strings, so the count stays text until a caller
 * parses it.
 */
package com.dalnorex.gstexpense.data;

public class MainBudgetData
{
	/*예산명 */
	String BUDGET_NAME;
	/*예산갯수 */
	String BUDGET_COUNT;

	public String getBUDGET_NAME()			{ return BUDGET_NAME; }
	public void setBUDGET_NAME(String value)		{ BUDGET_NAME = value; }

	public String getBUDGET_COUNT()					{	return BUDGET_COUNT;	}
	public void setBUDGET_COUNT(String value)		{ BUDGET_COUNT = value; }
}
