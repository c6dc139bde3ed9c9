/*
 * Holds a unit's id, name and order value as strings, along with its word list, its lessons and a
 * progress status, with getters and setters that store values as given. CourseListObj lists these
 * units, and each unit lists CourseLessonsObj.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of a course package. coursestatus ("0"/"1"/"2") is local progress.
 */
public class CourseUnitsObj implements Serializable {
    private String lessonId;
    private String lessonName;
    /**
     * The order value is a string, so sorting by it compares text unless it is parsed first: "10"
     * sorts before "9".
     */
    private String orderId;
    /**
     * Both lists are null until set, and the setters keep the caller's lists rather than copies.
     */
    private ArrayList<CourseWordsObj> wordes;
    private ArrayList<CourseLessonsObj> lessons;
    private String coursestatus;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ArrayList<CourseWordsObj> getWordes() {
        return wordes;
    }

    public void setWordes(ArrayList<CourseWordsObj> wordes) {
        this.wordes = wordes;
    }

    public ArrayList<CourseLessonsObj> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<CourseLessonsObj> lessons) {
        this.lessons = lessons;
    }

    public String getCoursestatus() {
        return coursestatus;
    }

    public void setCoursestatus(String coursestatus) {
        this.coursestatus = coursestatus;
    }
}
