/*
 * Pairs a version string with one SentenceResultObj; both are null until set. setResult stores the
 * given object itself rather than a copy.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A sentence result as sent back to the server.
 */
public class ScoreSentenceObj implements Serializable {
    private String version;
    private SentenceResultObj result;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SentenceResultObj getResult() {
        return result;
    }

    public void setResult(SentenceResultObj result) {
        this.result = result;
    }
}
