/*
 * Holds one department record whose eight values are fixed at construction: the fields are
 * private, there are no setters, and each getter returns the stored reference.
 */
package com.dalnorex.gstexpense.data;

public class DeptData 
{
	private String mDivision;
	private String mName;
	private String mLvl;
	private String mDate_c;
	private String mDate_e;
	private String mParent_division;	
	private String mCategory;
	private String mTree;

	/**
	 * Arguments are assigned in declaration order, so swapping two String arguments at a call site
	 * still compiles and silently stores values in the wrong fields.
	 */
	public DeptData(String mDivision, String mName, String mLvl, String mDate_c, 
			String mDate_e, String mParent_division, String mCategory, String mTree) 
	{
		super();
		this.mDivision 			= mDivision;
		this.mName 				= mName;
		this.mLvl 				= mLvl;
		this.mDate_c 			= mDate_c;
		this.mDate_e 			= mDate_e;
		this.mParent_division 	= mParent_division;
		this.mCategory 			= mCategory;
		this.mTree 				= mTree;
	}

	public String getDivision() { return mDivision;						}
	public String getName() { return mName;						}
	public String getLvl() { return mLvl;						}
	public String getDate_c() { return mDate_c;						}
	public String getDate_e() { return mDate_e;						}
	public String getParent_division() { return mParent_division;						}
	public String getCategory() { return mCategory;						}
	public String getmTree() { return mTree;						}

	/**
	 * The text covers division, name, level, both dates and parent division but leaves out
	 * category and tree, so two records that differ only in those two fields print identically.
	 */
	@Override
	public String toString() 
	{
		return "DeptData [mDivision=" + mDivision + ", mName=" + mName + ", mLvl="
				+ mLvl + ", mDate_c=" + mDate_c + ", mDate_e=" + mDate_e
				+ ", mParent_division=" + mParent_division + "]";
	}

}
