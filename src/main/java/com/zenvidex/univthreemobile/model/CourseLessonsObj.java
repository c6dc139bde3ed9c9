/*
 * Holds a lesson's id and name, its parts and a progress status string, with getters and setters
 * that store values as given. It sits between CourseUnitsObj, which lists lessons, and
 * CoursePartsObj, which lists sentences.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A lesson of a course unit. childstatus ("1"/"2") is local progress.
 */
public class CourseLessonsObj implements Serializable {
    private String lessonId;
    private String lessonName;
    /**
     * The list is null until set, and the setter keeps the caller's list rather than a copy.
     */
    private ArrayList<CoursePartsObj> parts;
    private String childstatus;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public ArrayList<CoursePartsObj> getParts() {
        return parts;
    }

    public void setParts(ArrayList<CoursePartsObj> parts) {
        this.parts = parts;
    }

    public String getChildstatus() {
        return childstatus;
    }

    public void setChildstatus(String childstatus) {
        this.childstatus = childstatus;
    }
}
