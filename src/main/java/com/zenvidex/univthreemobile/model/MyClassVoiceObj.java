/*
 * One classmate voice entry. InterfaceTask has Gson parse a list of these from the "result" of
 * rq_class_voice, matching JSON keys to these field names. Any key the reply lacks leaves its
 * field null, isplay included.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A voice recorded by a classmate. uuid is the voice's URL; isplay ("0"/"1") is local play state.
 */
public class MyClassVoiceObj implements Serializable {
    private String truename;
    private String created;
    private String lessonname;
    private String bookName;
    /**
     * A String, not a number: parse it before comparing or doing arithmetic with it.
     */
    private String score;
    private String uuid;
    private String isplay;

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIsplay() {
        return isplay;
    }

    public void setIsplay(String isplay) {
        this.isplay = isplay;
    }
}
