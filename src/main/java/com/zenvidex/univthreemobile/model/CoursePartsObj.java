/*
 * Holds a lesson part's id and its list of CourseSentencesObj, the level below CourseLessonsObj.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A part of a course lesson, with its sentences.
 */
public class CoursePartsObj implements Serializable {
    private String lessonPartId;
    /**
     * The setter keeps the caller's list itself, so later changes to it show here; it is null
     * until set.
     */
    private ArrayList<CourseSentencesObj> sentences;

    public String getLessonPartId() {
        return lessonPartId;
    }

    public void setLessonPartId(String lessonPartId) {
        this.lessonPartId = lessonPartId;
    }

    public ArrayList<CourseSentencesObj> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<CourseSentencesObj> sentences) {
        this.sentences = sentences;
    }
}
