/*
 * Holds a category's id and name as strings that the setters and getters store and return as
 * given; both are null until set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A category of courses on sale.
 */
public class GoodsCateObj implements Serializable {
    private String cateid;
    private String catename;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }
}
