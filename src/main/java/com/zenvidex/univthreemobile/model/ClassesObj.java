/*
 * Holds a class's id, name, description, teacher name and member count as strings, plus a
 * selection flag, with getters and setters that add no checks.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A class, a class team or a study group. isSelect is a local choice mark.
 */
public class ClassesObj implements Serializable {
    private String classesid;
    private String classname;
    private String description;
    private String teachername;
    /**
     * The member count is kept as text, so any sum or comparison needs parsing first.
     */
    private String membercount;
    /**
     * The flag starts false; its getter is isSelect() and its setter is setIsSelect(), which take
     * the field's own name after the prefix.
     */
    private boolean isSelect;

    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getMembercount() {
        return membercount;
    }

    public void setMembercount(String membercount) {
        this.membercount = membercount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
