/*
 * Serializable node that pairs a uintid and uintname with the ChooseLessonObj list under it, plus
 * a position kept as a String. No method checks or derives anything. The lesson list is stored and
 * returned by reference, so edits through the getter change this object, and it stays null until
 * set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseUintObj implements Serializable{

    private String uintid;//课程id
    private String uintname;//课程名称
    private String position;//在指定学习路径中出现的位置
    private ArrayList<ChooseLessonObj> lessonList;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public ArrayList<ChooseLessonObj> getLessonList() {
        return lessonList;
    }

    public void setLessonList(ArrayList<ChooseLessonObj> lessonList) {
        this.lessonList = lessonList;
    }

    public String getUintid() {
        return uintid;
    }

    public void setUintid(String uintid) {
        this.uintid = uintid;
    }

    public String getUintname() {
        return uintname;
    }

    public void setUintname(String uintname) {
        this.uintname = uintname;
    }
}
