/*
 * One month row that InterfaceTask parses as a list from the reply to rq_my_time_axis for the year
 * asked. The month and both counts are Strings, null when the reply lacks them, and need parsing
 * before any arithmetic.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * One month of the user's time line.
 */
public class TimeAxisObj implements Serializable {
    private String month;
    private String achivementCount;
    private String raceCount;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getAchivementCount() {
        return achivementCount;
    }

    public void setAchivementCount(String achivementCount) {
        this.achivementCount = achivementCount;
    }

    public String getRaceCount() {
        return raceCount;
    }

    public void setRaceCount(String raceCount) {
        this.raceCount = raceCount;
    }
}
