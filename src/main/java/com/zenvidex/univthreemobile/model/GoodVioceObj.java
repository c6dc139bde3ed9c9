/*
 * Holds one kept voice's book, unit, lesson and race names, its rank, score, creation time,
 * address and play state. All of them are strings, with getters and setters that add no checks, so
 * each stays null until set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * One of the user's kept voices (lesson or race). uuid is the voice's URL; isplay ("0"/"1") is
 * local play state.
 */
public class GoodVioceObj implements Serializable {
    private String bookname;
    private String unitname;
    private String lessonname;
    private String racename;
    /**
     * Rank and score are text, so any ordering or arithmetic on them needs parsing first.
     */
    private String rank;
    private String score;
    private String created;
    private String uuid;
    /**
     * Play state is a string, so a check must compare it with "0" or "1" as text; until it is set
     * it is null, which is neither value.
     */
    private String isplay;

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public String getRacename() {
        return racename;
    }

    public void setRacename(String racename) {
        this.racename = racename;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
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
