package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * One detail row of a result sent back to the server: a sentence (text) or a word (chars), its
 * score and its times.
 */
public class SentenceDetailsObj implements Serializable {
    private String text;
    private String chars;
    private int score;
    private float start;
    private float end;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getChars() {
        return chars;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }
}
