/*
 * Holds the header of one trip request as thirteen String fields, each with a plain getter and
 * setter and no validation. Dates, amount and period are all text. The class never checks that
 * ARRIVE_DT follows DEPARTURE_DT or that the amount is numeric, so a caller doing either has to
 * parse first.
 */
package com.dalnorex.gstexpense.data;

public class TripBillHeaderData {
    String TRIPBILL_NDX;        //출장신청 문서번호
    String USER_ID;             //사용자 ID
    /**
     * Any string is accepted, and values other than the two listed codes are stored as given.
     */
    String TRIP_GUBUN;          //출장구분 (3001-국내출장, 3002-해외출장)
    String TRIP_AREA;           //출장지역
    String DEPARTURE_DT;        //출발일자 (String)
    String ARRIVE_DT;           //복귀일자 (String)
    /**
     * Text, so totals cannot be added directly: "150000" plus "20000" as strings gives
     * "15000020000". Parse to a number before summing.
     */
    String TRIP_TOT_AMOUNT;     //정산 총금액
    /**
     * Free text kept separately from the two dates. Nothing recomputes it when DEPARTURE_DT or
     * ARRIVE_DT change, so the caller has to keep them in step.
     */
    String TRIP_PERIOD;         //(신청)출장기간(1일, 1박2일...)
    String TRIP_AIM;            //출장목적
    /**
     * Only a String. No code here links it to GW_STATUS, so the two may hold unrelated values.
     */
    String BILL_STATUS;         //ASPBILL STATUS (정산에도 STATUS가 존재한다.)
    String GW_STATUS;           //그룹웨어 결재 문서번호
    String ATTACH_GRP_NO;       //첨부파일 그룹번호
    String COMPANY_ID;          //회사 ID

    public String getCOMPANY_ID() {
        return COMPANY_ID;
    }

    public void setCOMPANY_ID(String COMPANY_ID) {
        this.COMPANY_ID = COMPANY_ID;
    }

    public String getTRIPBILL_NDX() {
        return TRIPBILL_NDX;
    }

    public void setTRIPBILL_NDX(String TRIPBILL_NDX) {
        this.TRIPBILL_NDX = TRIPBILL_NDX;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getTRIP_GUBUN() {
        return TRIP_GUBUN;
    }

    public void setTRIP_GUBUN(String TRIP_GUBUN) {
        this.TRIP_GUBUN = TRIP_GUBUN;
    }

    public String getTRIP_AREA() {
        return TRIP_AREA;
    }

    public void setTRIP_AREA(String TRIP_AREA) {
        this.TRIP_AREA = TRIP_AREA;
    }

    public String getDEPARTURE_DT() {
        return DEPARTURE_DT;
    }

    public void setDEPARTURE_DT(String DEPARTURE_DT) {
        this.DEPARTURE_DT = DEPARTURE_DT;
    }

    public String getARRIVE_DT() {
        return ARRIVE_DT;
    }

    public void setARRIVE_DT(String ARRIVE_DT) {
        this.ARRIVE_DT = ARRIVE_DT;
    }

    public String getTRIP_TOT_AMOUNT() {
        return TRIP_TOT_AMOUNT;
    }

    public void setTRIP_TOT_AMOUNT(String TRIP_TOT_AMOUNT) {
        this.TRIP_TOT_AMOUNT = TRIP_TOT_AMOUNT;
    }

    public String getTRIP_PERIOD() {
        return TRIP_PERIOD;
    }

    public void setTRIP_PERIOD(String TRIP_PERIOD) {
        this.TRIP_PERIOD = TRIP_PERIOD;
    }

    public String getTRIP_AIM() {
        return TRIP_AIM;
    }

    public void setTRIP_AIM(String TRIP_AIM) {
        this.TRIP_AIM = TRIP_AIM;
    }

    public String getBILL_STATUS() {
        return BILL_STATUS;
    }

    public void setBILL_STATUS(String BILL_STATUS) {
        this.BILL_STATUS = BILL_STATUS;
    }

    public String getGW_STATUS() {
        return GW_STATUS;
    }

    public void setGW_STATUS(String GW_STATUS) {
        this.GW_STATUS = GW_STATUS;
    }

    public String getATTACH_GRP_NO() {
        return ATTACH_GRP_NO;
    }

    public void setATTACH_GRP_NO(String ATTACH_GRP_NO) {
        this.ATTACH_GRP_NO = ATTACH_GRP_NO;
    }
}
