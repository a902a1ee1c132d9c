/*
 * Carries one budget account's code, name and amount as plain Strings, set and read through
 * accessor pairs.
 */
package com.dalnorex.gstexpense.data;

public class BudgetListData
{
	/*  예산계정 코드 */
	String saknr;
	
	/*  예산계정 명 */
	String txt50;
	
	/*  예산 금액 */
	String wkg_BUDGET;

	public String getSaknr() { return saknr;	}
	public void setSaknr(String saknr) { this.saknr = saknr; }
	
	public String getTxt50() { return txt50; }
	public void setTxt50(String txt50) { this.txt50 = txt50; }
	
	/**
	 * The amount stays unparsed text, so any arithmetic needs an explicit conversion first.
	 */
	public String getWkg_BUDGET() { return wkg_BUDGET; }
	public void setWkg_BUDGET(String wkg_BUDGET) { this.wkg_BUDGET		= wkg_BUDGET; }
}
