/*
 * One word in a SentenceLinesObj's words list. It holds the word's text, a type code, a score,
 * begin and end times, all as Strings, plus the phoneme entries below it.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The evaluation of one word of a line, with its phonemes. type "2" marks a scored word.
 */
public class SentenceWordsObj implements Serializable {
    private String text;
    /**
     * A String code compared as text: any value other than "2", null included, is not a scored
     * word.
     */
    private String type;
    private String score;
    private String begin;
    private String end;
    /**
     * Null until set, so check it before looping over the phonemes.
     */
    private ArrayList<SentenceSubWordsObj> subwords;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public ArrayList<SentenceSubWordsObj> getSubwords() {
        return subwords;
    }

    public void setSubwords(ArrayList<SentenceSubWordsObj> subwords) {
        this.subwords = subwords;
    }
}
