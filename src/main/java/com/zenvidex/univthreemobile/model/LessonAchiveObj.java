/*
 * Serializable outcome record holding three total fields, the separate score, emoney and point
 * fields, and achievement, badge case and race score ids. It also holds a rank, a participant
 * count and the thisTimeMax flag. Every value is a protected String except thisTimeMax. No method
 * adds the unprefixed values into the totals or compares them. A caller that needs totals to
 * include the current values must compute the sums and set them itself.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class LessonAchiveObj implements Serializable {
    protected String totalscore;// 总评分
    protected String totalemoney;// 总金币
    protected String totalpoint;// 总经验或积分
    protected String achivementid;
    protected String badgecaseid;
    protected String emoney;
    protected String score;
    protected String racescoreid;
    protected String point;
    /**
     * myrank and racepeoplenum are separate texts. Nothing checks that the rank lies between 1 and
     * the participant count, or that either one parses as a number.
     */
    protected String myrank;
    protected String racepeoplenum;
    /**
     * A primitive boolean, so it reads false until setThisTimeMax(true) is called. Unlike the
     * String fields, it cannot carry an unset, null state.
     */
    protected boolean    thisTimeMax;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public boolean isThisTimeMax() {
        return thisTimeMax;
    }

    public void setThisTimeMax(boolean thisTimeMax) {
        this.thisTimeMax = thisTimeMax;
    }

    public String getRacescoreid() {
        return racescoreid;
    }

    public void setRacescoreid(String racescoreid) {
        this.racescoreid = racescoreid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEmoney() {
        return emoney;
    }

    public void setEmoney(String emoney) {
        this.emoney = emoney;
    }

    public String getMyrank() {
        return myrank;
    }

    public void setMyrank(String myrank) {
        this.myrank = myrank;
    }

    public String getRacepeoplenum() {
        return racepeoplenum;
    }

    public void setRacepeoplenum(String racepeoplenum) {
        this.racepeoplenum = racepeoplenum;
    }

    public String getAchivementid() {
        return achivementid;
    }

    public void setAchivementid(String achivementid) {
        this.achivementid = achivementid;
    }

    public String getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(String totalscore) {
        this.totalscore = totalscore;
    }

    public String getTotalemoney() {
        return totalemoney;
    }

    public void setTotalemoney(String totalemoney) {
        this.totalemoney = totalemoney;
    }

    public String getTotalpoint() {
        return totalpoint;
    }

    public void setTotalpoint(String totalpoint) {
        this.totalpoint = totalpoint;
    }

    public String getBadgecaseid() {
        return badgecaseid;
    }

    public void setBadgecaseid(String badgecaseid) {
        this.badgecaseid = badgecaseid;
    }
}
