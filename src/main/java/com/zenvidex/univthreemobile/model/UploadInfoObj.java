package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * Where and how to upload one file: the upload URL, the key (path) the file is stored under,
 * and the token the upload service asks for.
 */
public class UploadInfoObj implements Serializable {
    private String uploadurl;
    private String key;
    private String token;

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
