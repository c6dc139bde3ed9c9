/*
 * One competition. Gson parses it from the "result" of rq_get_race_list, rq_get_race_join and
 * rq_get_race_over as lists, and of rq_get_raceinfo as one object, matching JSON keys to these
 * field names. Every field is a String, so times, flags and counts must be parsed by whoever reads
 * them, and any key the reply lacks leaves its field null.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A competition. Times are "yyyy-MM-dd HH:mm:ss"; content is the text to read; language "ch" means Chinese.
 */
public class RaceInfoObj implements Serializable {
    private String raceid;
    private String racename;
    private String badge;
    private String banner;
    private String holder;
    /**
     * That pattern is fixed-width and runs from year down to second, so two full, well-formed
     * start or end strings compare in time order with compareTo. A null or partial value must be
     * handled before comparing.
     */
    private String starttime;
    private String endtime;
    private String joinrace;
    private String credential;
    private String description;
    private String reward;
    private String content;
    /**
     * Compared as text, so "ch" must match exactly, case included. Null or any other value falls
     * outside that case.
     */
    private String language;

    public String getRaceid() {
        return raceid;
    }

    public void setRaceid(String raceid) {
        this.raceid = raceid;
    }

    public String getRacename() {
        return racename;
    }

    public void setRacename(String racename) {
        this.racename = racename;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getJoinrace() {
        return joinrace;
    }

    public void setJoinrace(String joinrace) {
        this.joinrace = joinrace;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
