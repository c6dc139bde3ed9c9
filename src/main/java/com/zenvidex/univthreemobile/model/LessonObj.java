/*
 * One lesson entry of the kind a UnitObj keeps in its lessons list, plus a boolean mark a screen
 * can toggle.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A lesson of a unit. select is a local choice mark.
 */
public class LessonObj implements Serializable {
    private String lessonid;
    private String lessonname;
    /**
     * A primitive boolean, so it is false until setSelect is called.
     */
    private boolean select;

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
