/*
 * One ranking row with the reader's name, school, the row's value, the voice link and a play flag.
 * All five fields are Strings and stay null until set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A row of the home ranking. uuid is the voice's URL; isplay ("0"/"1") is local play state.
 */
public class NetworkListObj implements Serializable {
    private String truename;
    private String value;
    private String schoolname;
    private String uuid;
    /**
     * Null until set, so a check written as "1".equals(isplay) treats an unset row as not playing.
     */
    private String isplay;

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIsplay() {
        return isplay;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }
}
