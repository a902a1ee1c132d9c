/*
 * Holds one tax code entry as four Strings with a getter and setter each. Nothing ties the code,
 * name, description and BILL_GB together, so a caller must set all four to keep an entry
 * consistent.
 */
package com.dalnorex.gstexpense.data;

public class TaxcdListData {
    String TAX_CD;
    String TAX_DESC;
    String TAX_NM;
    String BILL_GB;

    public String getTAX_DESC() {
        return TAX_DESC;
    }

    public void setTAX_DESC(String TAX_DESC) {
        this.TAX_DESC = TAX_DESC;
    }

    public String getTAX_NM() {
        return TAX_NM;
    }

    public void setTAX_NM(String TAX_NM) {
        this.TAX_NM = TAX_NM;
    }

    public String getTAX_CD() {
        return TAX_CD;
    }

    public void setTAX_CD(String TAX_CD) {
        this.TAX_CD = TAX_CD;
    }

    public String getBILL_GB() {
        return BILL_GB;
    }

    public void setBILL_GB(String param) {
        this.BILL_GB = param;
    }
}
