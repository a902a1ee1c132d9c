/*
 * Holds fourteen String fields for one row of a vendor list under their short lowercase names,
 * each with a plain getter and setter. Some accessors are written on one line but behave the same
 * as the rest. Nothing here validates or converts, so unset fields read back as null.
 */
package com.dalnorex.gstexpense.data;

public class VendorListData {
    /**
     * Field names are lowercase with no prefix, unlike the uppercase data classes beside this one.
     * Accessor names follow the usual capitalised form, e.g. lifnr gives getLifnr and setLifnr.
     */
    String empfb;
    String lifnr;
    String empfbnm;
    String bvtyp;
    String banka;
    String banks;
    String bankl;
    /**
     * Held as a String, so any leading zeros in the value survive; they would be lost if it were
     * parsed to a number.
     */
    String bankn;
    String netdt;
    String koinh;
    String bkref;
    String name;
    String zterm;
    String text1;

    public String getEmpfb() {
        return empfb;
    }

    public void setEmpfb(String empfb) {
        this.empfb = empfb;
    }

    public String getLifnr() { return lifnr; }

    public void setLifnr(String lifnr) { this.lifnr = lifnr; }

    public String getEmpfbnm() {
        return empfbnm;
    }

    public void setEmpfbnm(String empfbnm) {
        this.empfbnm = empfbnm;
    }

    public String getBvtyp() {
        return bvtyp;
    }

    public void setBvtyp(String bvtyp) {
        this.bvtyp = bvtyp;
    }

    public String getBanka() {
        return banka;
    }

    public void setBanka(String banka) {
        this.banka = banka;
    }

    public String getBanks() {
        return banks;
    }

    public void setBanks(String banks) { this.banks = banks; }

    public String getBankl() {
        return bankl;
    }

    public void setBankl(String bankl) {
        this.bankl = bankl;
    }

    public String getBankn() {
        return bankn;
    }

    public void setBankn(String bankn) {
        this.bankn = bankn;
    }

    public String getNetdt() {
        return netdt;
    }

    public void setNetdt(String netdt) {
        this.netdt = netdt;
    }

    public String getKoinh() {
        return koinh;
    }

    public void setKoinh(String koinh) {
        this.koinh = koinh;
    }

    public String getBkref() {
        return bkref;
    }

    public void setBkref(String bkref) {
        this.bkref = bkref;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getZterm() {
        return zterm;
    }

    public void setZterm(String zterm) { this.zterm = zterm; }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }
}
