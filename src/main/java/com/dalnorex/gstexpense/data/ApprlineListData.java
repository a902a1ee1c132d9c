/*
 * Plain holder for one approval line: an index string, a name string and a list of detail entries,
 * each read and written through a getter/setter pair with no checks.
 */
package com.dalnorex.gstexpense.data;

import java.util.ArrayList;

public class ApprlineListData
{
    /* 결재선 고유번호 */
    String APPRLINE_NDX;

    /* 결재선 이름 */
    String APPRLINE_NM;

    /* 결재선 상세 */
    ArrayList<ApprlineDescData> APPRLINE_DESC;

    public String getAPPRLINE_NDX()            { return APPRLINE_NDX; }
    public void setAPPRLINE_NDX(String value)  { APPRLINE_NDX = value; }

    public String getAPPRLINE_NM()             { return APPRLINE_NM; }
    public void setAPPRLINE_NM(String value)   { APPRLINE_NM = value; }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this object; it is null until set.
     */
    public ArrayList<ApprlineDescData> getAPPRLINE_DESC()            { return APPRLINE_DESC; }
    public void setAPPRLINE_DESC(ArrayList<ApprlineDescData> value)  { APPRLINE_DESC = value; }
}
