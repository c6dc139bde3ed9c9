/*
 * Serializable record of one homework assignment. It holds ids, description, content, and start
 * and end times as text, a StudyObj book, a list of HomeworkAssignObj items, two lists of lesson
 * id Strings and the isShouqi boolean. Only isShouqi has a value before any setter runs; every
 * other field starts null. Lists are stored and returned by reference, so edits made through a
 * getter change this object.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkObj implements Serializable{
    private String assignmentid;
    private String description;
    private String content;
    private String starttime;
    private String endtime;
    /**
     * Set explicitly to false, which matches the boolean default. It is the one field in this
     * class that can never be null.
     */
    private boolean isShouqi=false;

    public boolean isShouqi() {
        return isShouqi;
    }

    public void setIsShouqi(boolean isShouqi) {
        this.isShouqi = isShouqi;
    }

    private StudyObj book;
    private ArrayList<HomeworkAssignObj> assignmentDetail;
    /**
     * comLessionids and uncomLessionids are independent lists. Nothing here keeps an id out of
     * both, or checks either list against the lesson ids in assignmentDetail.
     */
    private ArrayList<String> comLessionids;
    private ArrayList<String> uncomLessionids;

    public ArrayList<HomeworkAssignObj> getAssignmentDetail() {
        return assignmentDetail;
    }

    public void setAssignmentDetail(ArrayList<HomeworkAssignObj> assignmentDetail) {
        this.assignmentDetail = assignmentDetail;
    }

    public String getAssignmentid() {
        return assignmentid;
    }

    public void setAssignmentid(String assignmentid) {
        this.assignmentid = assignmentid;
    }

    public StudyObj getBook() {
        return book;
    }

    public void setBook(StudyObj book) {
        this.book = book;
    }

    public ArrayList<String> getComLessionids() {
        return comLessionids;
    }

    public void setComLessionids(ArrayList<String> comLessionids) {
        this.comLessionids = comLessionids;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public ArrayList<String> getUncomLessionids() {
        return uncomLessionids;
    }

    public void setUncomLessionids(ArrayList<String> uncomLessionids) {
        this.uncomLessionids = uncomLessionids;
    }

    @Override
    public String toString() {
        // Nested values are rendered by their own toString, so each HomeworkAssignObj in
        // assignmentDetail appears in its HomeworkAssignObj{...} form. A null list or book prints
        // as null, and isShouqi is not included in the output.
        return "HomeworkObj{" +
                ", assignmentid='" + assignmentid + '\'' +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", book=" + book +
                ", assignmentDetail=" + assignmentDetail +
                ", comLessionids=" + comLessionids +
                ", uncomLessionids=" + uncomLessionids +
                '}';
    }
}
