/*
 * Serializable ranking entry for one user. It holds a recognize code, student id, avatar, level
 * and level name, nickname, true name, a rank value and two flags, all as protected Strings with
 * pass-through accessors. Fields stay null until set. isfollow and isclassmate are text rather
 * than booleans, so testing them means comparing strings with equals rather than ==.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class MyClassVoiceRankObj implements Serializable {

    protected String recognizecode;
    protected String studentid;
    protected String avatar;
    protected String userlevel;// 等级
    protected String levelname;// 等级名称
    protected String nickname;
    protected String truename;
    /**
     * rankvalue is text. Sorting entries with String comparison puts "100" before "99", so parse
     * it to get a numeric order.
     */
    protected String rankvalue;
    protected String isfollow;
    protected String isclassmate;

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

    public String getRecognizecode() {
        return recognizecode;
    }

    public void setRecognizecode(String recognizecode) {
        this.recognizecode = recognizecode;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getRankvalue() {
        return rankvalue;
    }

    public void setRankvalue(String rankvalue) {
        this.rankvalue = rankvalue;
    }

    public String getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(String isfollow) {
        this.isfollow = isfollow;
    }

    public String getIsclassmate() {
        return isclassmate;
    }

    public void setIsclassmate(String isclassmate) {
        this.isclassmate = isclassmate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
