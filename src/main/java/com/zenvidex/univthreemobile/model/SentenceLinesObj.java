/*
 * One line of a scoring result: sample text, overall and part scores, begin and end times, and a
 * list of SentenceWordsObj. Each word holds its own list of phonemes, so lines, words and phonemes
 * form a three-level tree under SingleSentenceObj.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The evaluation of one line: scores, times (seconds) and its words.
 */
public class SentenceLinesObj implements Serializable {
    private String sample;
    private String score;
    /**
     * The times are Strings. The line's length is Float.parseFloat(end) minus
     * Float.parseFloat(begin); for example, "3.20" and "1.50" give about 1.7.
     */
    private String begin;
    private String end;
    private String fluency;
    private String integrity;
    private String pronunciation;
    /**
     * Null until set, so code walking the tree must check it before looping.
     */
    private ArrayList<SentenceWordsObj> words;

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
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

    public String getFluency() {
        return fluency;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public ArrayList<SentenceWordsObj> getWords() {
        return words;
    }

    public void setWords(ArrayList<SentenceWordsObj> words) {
        this.words = words;
    }
}
