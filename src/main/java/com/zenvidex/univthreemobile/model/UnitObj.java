/*
 * One textbook unit holding its LessonObj entries. The unit's select flag and each lesson's select
 * flag are separate fields, so marking the unit changes no lesson unless code does so explicitly.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of a textbook, with its lessons. select is a local choice mark.
 */
public class UnitObj implements Serializable {
    private String unitid;
    private String unitname;
    /**
     * Null until set; the list is stored by reference.
     */
    private ArrayList<LessonObj> lessons;
    private boolean select;

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public ArrayList<LessonObj> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<LessonObj> lessons) {
        this.lessons = lessons;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
