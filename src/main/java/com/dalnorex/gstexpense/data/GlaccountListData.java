/*
 * Groups GlaccountItemListData rows under one GL account name and index.
 */
package com.dalnorex.gstexpense.data;

import java.util.ArrayList;

public class GlaccountListData
{
	/* GL계정코드 명 */
	String ACCOUNT_NM;
	
	/* GL계정 하위 고유번호 */
	String ACCOUNT_NDX;
	
	/* GL계정 하위 LIST */
	ArrayList<GlaccountItemListData> ITEM_LIST = new ArrayList<GlaccountItemListData>();

	public String getACCOUNT_NM()								{ return ACCOUNT_NM; }
	public void setACCOUNT_NM(String value)						{ ACCOUNT_NM = value;	}
	
	public String getACCOUNT_NDX()								{	return ACCOUNT_NDX;	}
	public void setACCOUNT_NDX(String value)					{ ACCOUNT_NDX = value;	}
	
	/**
	 * ITEM_LIST starts as an empty ArrayList, so this returns a non-null list unless setITEM_LIST
	 * was given null; the list is returned live, so adding items to it changes this object.
	 */
	public ArrayList<GlaccountItemListData> getITEM_LIST()				{ return ITEM_LIST; }
	public void setITEM_LIST(ArrayList<GlaccountItemListData> ITEM_LIST)	{ this.ITEM_LIST = ITEM_LIST; }
}
