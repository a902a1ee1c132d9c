/*
 * Holds one workplace row as four String fields, each with a plain getter and setter; all four are
 * null until set, and nothing links the code to the name.
 */
package com.dalnorex.gstexpense.data;

public class WorkplaceListData {
    String COMPANY_ID;
    String WORKPLACE_CD;
    String WORKPLACE_NM;
    /**
     * WORKPLACE_DETAIL is stored as given, with no length or format check.
     */
    String WORKPLACE_DETAIL;

    public String getWORKPLACE_NM() {
        return WORKPLACE_NM;
    }

    public void setWORKPLACE_NM(String WORKPLACE_NM) {
        this.WORKPLACE_NM = WORKPLACE_NM;
    }

    public String getCOMPANY_ID() {
        return COMPANY_ID;
    }

    public void setCOMPANY_ID(String COMPANY_ID) {
        this.COMPANY_ID = COMPANY_ID;
    }

    public String getWORKPLACE_CD() {
        return WORKPLACE_CD;
    }

    public void setWORKPLACE_CD(String WORKPLACE_CD) {
        this.WORKPLACE_CD = WORKPLACE_CD;
    }

    public String getWORKPLACE_DETAIL() {
        return WORKPLACE_DETAIL;
    }

    public void setWORKPLACE_DETAIL(String WORKPLACE_DETAIL) {
        this.WORKPLACE_DETAIL = WORKPLACE_DETAIL;
    }
}
