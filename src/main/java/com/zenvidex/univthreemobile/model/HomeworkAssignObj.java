/*
 * Serializable entry for one item of an assignment: its detail id, lesson id, assign type, title
 * and status, all as private Strings. The accessors pass values straight through without checks.
 * toString shows the five fields in declaration order, each quoted, and a null field is printed
 * rather than omitted.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class HomeworkAssignObj implements Serializable{
    private String assigndetailid;
    private String lessonid;
    private String assigntype;
    private String title;
    private String status;

    public String getAssigndetailid() {
        return assigndetailid;
    }

    public void setAssigndetailid(String assigndetailid) {
        this.assigndetailid = assigndetailid;
    }

    public String getAssigntype() {
        return assigntype;
    }

    public void setAssigntype(String assigntype) {
        this.assigntype = assigntype;
    }

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as the word null inside the
        // quotes. For example, title='null' looks the same as a title whose text is literally
        // "null".
        return "HomeworkAssignObj{" +
                "assigndetailid='" + assigndetailid + '\'' +
                ", lessonid='" + lessonid + '\'' +
                ", assigntype='" + assigntype + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
