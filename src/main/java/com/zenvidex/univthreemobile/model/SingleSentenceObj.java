/*
 * The top of a scoring result tree: a total score and a list of SentenceLinesObj, each holding its
 * words and their phonemes. The score is a String, and the list is null until set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A speech-evaluation result: the total score and one entry per line read.
 */
public class SingleSentenceObj implements Serializable {
    private String version;
    private String score;
    private ArrayList<SentenceLinesObj> lines;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<SentenceLinesObj> getLines() {
        return lines;
    }

    public void setLines(ArrayList<SentenceLinesObj> lines) {
        this.lines = lines;
    }
}
