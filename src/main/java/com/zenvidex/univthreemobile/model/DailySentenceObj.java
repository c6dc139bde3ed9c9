package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * The daily sentence; url is the page that shows it.
 */
public class DailySentenceObj implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
