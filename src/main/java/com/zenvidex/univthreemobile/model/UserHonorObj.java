/*
 * Holds one user's honor figures as plain strings: points, level and level name, money, medal and
 * cup counts, flower count, score, study duration and count, follow counts, area id and the jb, yb
 * and tb values. Each field has only a getter and setter pair, with no checks, defaults or
 * conversion. A new instance therefore has every field null, and values that look numeric must be
 * parsed by the caller before any arithmetic. Implementing Serializable lets a whole instance go
 * through Java serialization.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 *用户荣誉值
 */
public class UserHonorObj implements Serializable {

    /**
     * The fields are protected, so a subclass can read and write them directly without going
     * through the setters.
     */
    protected String uid;
    /**
     * Counts and levels stay strings here: a value such as "12" is never checked to be a number,
     * and an empty or null string is kept as given.
     */
    protected String totalpoint;
    protected String userlevel;
    protected String levelname;
    /**
     * totalmoney is also a string, so no rounding or decimal scale is applied when it is stored or
     * read.
     */
    protected String totalmoney;
    protected String goldmedalcount;
    protected String silvermedalcount;
    protected String bronzemedalcount;
    protected String cupcount;
    protected String jb;
    protected String yb;
    protected String tb;
    protected String flowercount;
    protected String totalscore;
    protected String howmuch;
    protected String studyduration;
    protected String studynum;
    protected String befollowcount;
    protected String areaid;
    protected String followcount;

    /**
     * Calling super() only reaches Object, so the constructor sets no field.
     */
    public UserHonorObj() {
        super();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTotalpoint() {
        return totalpoint;
    }

    public void setTotalpoint(String totalpoint) {
        this.totalpoint = totalpoint;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getGoldmedalcount() {
        return goldmedalcount;
    }

    public void setGoldmedalcount(String goldmedalcount) {
        this.goldmedalcount = goldmedalcount;
    }

    public String getSilvermedalcount() {
        return silvermedalcount;
    }

    public void setSilvermedalcount(String silvermedalcount) {
        this.silvermedalcount = silvermedalcount;
    }

    public String getBronzemedalcount() {
        return bronzemedalcount;
    }

    public void setBronzemedalcount(String bronzemedalcount) {
        this.bronzemedalcount = bronzemedalcount;
    }

    public String getCupcount() {
        return cupcount;
    }

    public void setCupcount(String cupcount) {
        this.cupcount = cupcount;
    }

    public String getJb() {
        return jb;
    }

    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public String getFlowercount() {
        return flowercount;
    }

    public void setFlowercount(String flowercount) {
        this.flowercount = flowercount;
    }

    public String getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(String totalscore) {
        this.totalscore = totalscore;
    }

    public String getHowmuch() {
        return howmuch;
    }

    public void setHowmuch(String howmuch) {
        this.howmuch = howmuch;
    }

    public String getStudyduration() {
        return studyduration;
    }

    public void setStudyduration(String studyduration) {
        this.studyduration = studyduration;
    }

    public String getStudynum() {
        return studynum;
    }

    public void setStudynum(String studynum) {
        this.studynum = studynum;
    }

    public String getBefollowcount() {
        return befollowcount;
    }

    public void setBefollowcount(String befollowcount) {
        this.befollowcount = befollowcount;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    /**
     * followcount and befollowcount have independent setters, and neither one updates the other.
     */
    public String getFollowcount() {
        return followcount;
    }

    public void setFollowcount(String followcount) {
        this.followcount = followcount;
    }
}
