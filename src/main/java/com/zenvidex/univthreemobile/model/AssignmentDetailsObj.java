/*
 * Serializable record of one student's results for an assignment, held as nine private String
 * fields with plain getters and setters and no logic between them. Numeric-looking values such as
 * the average and maximum score, the counts and the last time are kept as text. Any comparison or
 * arithmetic therefore needs the caller to parse them first. Every field is null until its setter
 * runs, and no setter checks the text it receives.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class AssignmentDetailsObj implements Serializable {
    private String studentid;
    private String recognizecode;
    private String truename;
    /**
     * Held as text rather than a number. A String sort puts "9" after "10", so parse the value
     * before ordering students by score.
     */
    private  String avgscore;
    private String howmuch;
    private String total;
    private String maxscore;
    private String lasttime;
    private String lessoncount;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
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

    public String getAvgscore() {
        return avgscore;
    }

    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
    }

    public String getHowmuch() {
        return howmuch;
    }

    public void setHowmuch(String howmuch) {
        this.howmuch = howmuch;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMaxscore() {
        return maxscore;
    }

    public void setMaxscore(String maxscore) {
        this.maxscore = maxscore;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getLessoncount() {
        return lessoncount;
    }

    public void setLessoncount(String lessoncount) {
        this.lessoncount = lessoncount;
    }
}
