/*
 * Holds one assignment's fields as plain strings with getters and setters that add no checks, so
 * every field stays null until it is set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * One homework a teacher assigned to a class.
 */
public class AssignObj implements Serializable {
    private String assignmentid;
    /**
     * LearnAdapter hides the notice line when this is null or empty, and it shows content as the
     * row title.
     */
    private String description;
    private String content;
    /**
     * LearnAdapter prints both times as they are stored, with null shown as empty text, so their
     * format is whatever the setter was given.
     */
    private String starttime;
    private String endtime;

    public String getAssignmentid() {
        return assignmentid;
    }

    public void setAssignmentid(String assignmentid) {
        this.assignmentid = assignmentid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
