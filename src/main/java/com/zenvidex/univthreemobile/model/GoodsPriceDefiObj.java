/*
 * Holds an offer's price, name, amount, description and years, all as strings with getters and
 * setters that add no checks.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A priced offer of the pay centre; years is "1", "2" or "3".
 */
public class GoodsPriceDefiObj implements Serializable {
    /**
     * Price and amount are text, so any sum or comparison needs parsing first; nothing here checks
     * their format or sign.
     */
    private String price;
    private String goodsname;
    private String amount;
    private String description;
    /**
     * The value stays null until set, and null is none of the expected values.
     */
    private String years;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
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
}
