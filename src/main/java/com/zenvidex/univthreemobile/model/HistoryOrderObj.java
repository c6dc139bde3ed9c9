/*
 * Holds one payment order as a plain bean. InterfaceTask has Gson fill it from the "result" of
 * rq_history_order as a list and of rq_create_order as one object, matching JSON keys to these
 * field names. Renaming a field therefore stops that value from being filled.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * An order. ispayed "1" means paid; paynumber is what the payment service needs to pay it.
 */
public class HistoryOrderObj implements Serializable {
    private String orderno;
    private String amount;
    private String description;
    private String years;
    private String paytime;
    /**
     * Kept as a String, so a reply without this key leaves it null, which matches neither "1" nor
     * any other flag value.
     */
    private String ispayed;
    private String paynumber;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getIspayed() {
        return ispayed;
    }

    public void setIspayed(String ispayed) {
        this.ispayed = ispayed;
    }

    public String getPaynumber() {
        return paynumber;
    }

    public void setPaynumber(String paynumber) {
        this.paynumber = paynumber;
    }
}
