/*
 * One transcript row that InterfaceTask parses as a list from the "result" of
 * rq_get_classmembertranscript. Gson fills the fields by name, so bookname, score, lasttime and
 * lessonname must match the reply's keys.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * One lesson result of a class member.
 */
public class ResultDetailObj implements Serializable {
    private String bookname;
    /**
     * Text, not a number: parse it before sorting or averaging.
     */
    private String score;
    private String lasttime;
    private String lessonname;

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }
}
