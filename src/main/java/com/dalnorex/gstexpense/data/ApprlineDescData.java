/*
 * Holds one row of an approval line: who approves at which step, for which company and department,
 * and under which line and item codes. Every value is a String that starts out null, and each
 * getter and setter reads or replaces one field with no checks, so callers fill the object field
 * by field and read back exactly what they stored.
 */
package com.dalnorex.gstexpense.data;

public class ApprlineDescData
{
	/* 결재선 순서 코드 */
	String APPR_SEQ;

	/* 직책 사번 직원명 */
	String APPR_NM;

	/* 직책 사번에 명시된 사용자 사번 */
	String APPR_ID;
	
	/* 결재항목코드 */
	String APPRLINE_ITEM_NDX;
	
	/* 결재선사번 */
	String APPRLINE_NDX;
	
	/* 계열사코드 */
	String COMPANY_ID;
	
	/* 등록일자 */
	String REG_DT;
	
	/* 사용자 사번 */
	String USER_ID;
	
	/* 라인구분 */
	String LINE_GB;
	
	/* 결재직책사번부서명 */
	String APPR_DEPT_NM;
	
	/* 부서코드 */
	String APPR_DEPT_ID;
	
	/* 직급명 */
	String JOB_GRADE;

	public String getJOB_GRADE()			{ return JOB_GRADE; }
	public void setJOB_GRADE(String value)	{ JOB_GRADE = value; }
	
	public String getAPPRLINE_NDX()			{ return APPRLINE_NDX; }
	public void setAPPRLINE_NDX(String value)		{ APPRLINE_NDX = value; }
	
	public String getUSER_ID()			{ return USER_ID; }
	public void setUSER_ID(String value)		{ USER_ID = value; }
	
	public String getAPPR_DEPT_ID()			{ return APPR_DEPT_ID; }
	public void setAPPR_DEPT_ID(String value)		{ APPR_DEPT_ID = value; }
	
	public String getAPPRLINE_ITEM_NDX()			{ return APPRLINE_ITEM_NDX; }
	public void setAPPRLINE_ITEM_NDX(String value)		{ APPRLINE_ITEM_NDX = value; }
	
	public String getREG_DT()			{ return REG_DT; }
	public void setREG_DT(String value)			{ REG_DT = value; }
	
	public String getAPPR_DEPT_NM()			{ return APPR_DEPT_NM; }
	public void setAPPR_DEPT_NM(String value)			{ APPR_DEPT_NM = value; }
	
	public String getAPPR_ID()			{ return APPR_ID; }
	public void setAPPR_ID(String value)			{ APPR_ID = value; }
	
	public String getCOMPANY_ID()			{ return COMPANY_ID; }
	public void setCOMPANY_ID(String value)			{ COMPANY_ID = value; }
	
	public String getLINE_GB()			{ return LINE_GB; }
	public void setLINE_GB(String value)			{ LINE_GB = value; }
	
	public String getAPPR_NM()			{ return APPR_NM; }
	public void setAPPR_NM(String value)			{ APPR_NM = value; }
	
	/**
	 * The step code is text, so sorting rows with String comparison puts "10" before "9"; parse it
	 * to a number before sorting when step codes can have two digits.
	 */
	public String getAPPR_SEQ()			{ return APPR_SEQ; }
	public void setAPPR_SEQ(String value)			{ APPR_SEQ = value; }

}
