/*
 * Holds a student's id, real name, recognize code, and class id and name as strings, plus the
 * isdelegate flag, with getters and setters that add no checks. TeamMemeberAdapter is one reader
 * of these values.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A member of a class or study group, or a student asking to join one.
 */
public class ClassmateObj implements Serializable {
    private String studentid;
    /**
     * TeamMemeberAdapter puts truename and recognizecode on each member row exactly as they are
     * stored here.
     */
    private String truename;
    private String recognizecode;
    private String classesid;
    private String classname;
    /**
     * The flag starts false; its getter is isdelegate() and its setter is setIsdelegate().
     */
    private boolean isdelegate;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getRecognizecode() {
        return recognizecode;
    }

    public void setRecognizecode(String recognizecode) {
        this.recognizecode = recognizecode;
    }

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

    public boolean isdelegate() {
        return isdelegate;
    }

    public void setIsdelegate(boolean isdelegate) {
        this.isdelegate = isdelegate;
    }
}
