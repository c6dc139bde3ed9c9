/*
 * Serializable progress record for one assignment detail. It ties area, assignment, detail, unit
 * and lesson ids to an assign type, a title and a finish count, all as private Strings. The
 * accessors only store and return values, and no field is checked against another. Every field is
 * null until set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class HomeworkProgressObj implements Serializable{
    private String areaid;//区域id
    private String assigndetailid;//作业明细id
    private String assignmentid;//作业id
    /**
     * The type codes are text, so a switch or comparison must use string forms such as "1" through
     * "6". The setter accepts any text, including codes outside that list.
     */
    private String assigntype;//1.课程学习；2.下载学习；3.完成阅读任务；4.完成口语任务 5.完成听力任务6.完成口语评测
    private String unitid;//课程id
    private String lessonid;//lessionid
    private String title;//作业名称
    /**
     * finishcount is a count stored as text, and nothing here increments it. To add one, a caller
     * must parse the value, add to it and write the string back.
     */
    private String finishcount;//完成次数

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAssigndetailid() {
        return assigndetailid;
    }

    public void setAssigndetailid(String assigndetailid) {
        this.assigndetailid = assigndetailid;
    }

    public String getAssignmentid() {
        return assignmentid;
    }

    public void setAssignmentid(String assignmentid) {
        this.assignmentid = assignmentid;
    }

    public String getAssigntype() {
        return assigntype;
    }

    public void setAssigntype(String assigntype) {
        this.assigntype = assigntype;
    }

    public String getFinishcount() {
        return finishcount;
    }

    public void setFinishcount(String finishcount) {
        this.finishcount = finishcount;
    }

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order, each single-quoted. A null field appears
        // as the word null.
        return "HomeworkProgressObj{" +
                "areaid='" + areaid + '\'' +
                ", assigndetailid='" + assigndetailid + '\'' +
                ", assignmentid='" + assignmentid + '\'' +
                ", assigntype='" + assigntype + '\'' +
                ", unitid='" + unitid + '\'' +
                ", lessonid='" + lessonid + '\'' +
                ", title='" + title + '\'' +
                ", finishcount='" + finishcount + '\'' +
                '}';
    }
}
