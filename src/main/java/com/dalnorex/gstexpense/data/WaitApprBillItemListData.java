/*
 * Holds one line item of a bill as seven Strings with a plain getter and setter each.
 */
package com.dalnorex.gstexpense.data;

public class WaitApprBillItemListData {
    String SUMMARY;
    String ITEM_VAT;
    String GLCODE;
    String GLNAME;
    /**
     * Amounts are text, so a line amount of "10000" plus VAT "1000" must be parsed before adding;
     * concatenation would give "100001000".
     */
    String ITEM_AMT;
    /**
     * KOSTL and KTEXT are set separately, and nothing here keeps them matched.
     */
    String KOSTL;
    String KTEXT;

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getITEM_VAT() {
        return ITEM_VAT;
    }

    public void setITEM_VAT(String ITEM_VAT) {
        this.ITEM_VAT = ITEM_VAT;
    }

    public String getGLNAME() {
        return GLNAME;
    }

    public void setGLNAME(String GLNAME) {
        this.GLNAME = GLNAME;
    }

    public String getKOSTL() {
        return KOSTL;
    }

    public void setKOSTL(String KOSTL) {
        this.KOSTL = KOSTL;
    }

    public String getKTEXT() {
        return KTEXT;
    }

    public void setKTEXT(String KTEXT) {
        this.KTEXT = KTEXT;
    }

    public String getGLCODE() {
        return GLCODE;
    }

    public void setGLCODE(String GLCODE) {
        this.GLCODE = GLCODE;
    }

    public String getITEM_AMT() {
        return ITEM_AMT;
    }

    public void setITEM_AMT(String ITEM_AMT) {
        this.ITEM_AMT = ITEM_AMT;
    }
}
