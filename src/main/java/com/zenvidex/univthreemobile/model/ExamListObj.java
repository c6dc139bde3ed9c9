/*
 * Holds one exam's fields as strings with getters and setters that add no checks, so each field
 * stays null until set. TestManagerAdapter reads title, examtype, starttime, endtime and
 * description for its rows.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A listening exam assigned to a class (examtype "S" or "O", as assigned), or one student's result in it.
 */
public class ExamListObj implements Serializable {
    private String classesid;
    private String examid;
    private String title;
    /**
     * TestManagerAdapter labels only an exact "S" or "O"; any other value, lower case included,
     * shows no type.
     */
    private String examtype;
    /**
     * An empty or null description makes TestManagerAdapter show a requirement of none.
     */
    private String description;
    /**
     * TestManagerAdapter joins the two times with "  ~  " as they are stored, with null shown as
     * empty, so no date format is enforced here.
     */
    private String starttime;
    private String endtime;
    private String recognizecode;
    private String truename;
    /**
     * The score is kept as text; nothing here parses it or checks its range.
     */
    private String score;
    private String created;
    private String level;

    public String getClassesid() {
        return classesid;
    }

    public void setClassesid(String classesid) {
        this.classesid = classesid;
    }

    public String getExamid() {
        return examid;
    }

    public void setExamid(String examid) {
        this.examid = examid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamtype() {
        return examtype;
    }

    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getRecognizecode() {
        return recognizecode;
    }

    public void setRecognizecode(String recognizecode) {
        this.recognizecode = recognizecode;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
