/*
 * Carries a single pair of Strings, GWURL and GWTITLE, through plain accessors, and both are null
 * until set.
 */
package com.dalnorex.gstexpense.data;

public class WaitApprHeaderGWAttachData {

    String GWURL;
    String GWTITLE;

    public String getGWURL() {
        return GWURL;
    }

    public void setGWURL(String GWURL) {
        this.GWURL = GWURL;
    }

    public String getGWTITLE() {
        return GWTITLE;
    }

    public void setGWTITLE(String GWTITLE) {
        this.GWTITLE = GWTITLE;
    }
}
