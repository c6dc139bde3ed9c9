package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A small carrier handed between screens: an id (class, student or message), its name, and an
 * assignment id or a choice way.
 */
public class ComObj implements Serializable {
    private String classid;
    private String classname;
    private String assignmentid;
    private String way;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getAssignmentid() {
        return assignmentid;
    }

    public void setAssignmentid(String assignmentid) {
        this.assignmentid = assignmentid;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }
}
