/*
 * Pairs a version string with an EssayResultObj; the setters store both as given and the getters
 * return them, with no checks or copying.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * An essay result as sent back to the server.
 */
public class EssayObj implements Serializable {
    private String version;
    private EssayResultObj result;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public EssayResultObj getResult() {
        return result;
    }

    public void setResult(EssayResultObj result) {
        this.result = result;
    }
}
