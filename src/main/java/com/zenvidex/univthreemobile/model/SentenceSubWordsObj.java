/*
 * The lowest level of a scoring result. A SentenceWordsObj lists these in its subwords, each
 * holding a phoneme text and a score kept as a String.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * The evaluation of one phoneme of a word.
 */
public class SentenceSubWordsObj implements Serializable {
    private String subtext;
    private String score;

    public String getSubtext() {
        return subtext;
    }

    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
