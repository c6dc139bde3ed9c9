/*
 * Pairs a class name and id with a selection flag that starts false; the getters and setters add
 * no checks.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A row of a multiple-choice list of classes (built on the device).
 */
public class ChooseCommObj implements Serializable {
    private String name;
    private String calssid;
    private boolean isselect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCalssid() {
        return calssid;
    }

    public void setCalssid(String calssid) {
        this.calssid = calssid;
    }

    /**
     * The flag's getter is isselect() and its setter is setIsselect(), both lower case after the
     * prefix.
     */
    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
