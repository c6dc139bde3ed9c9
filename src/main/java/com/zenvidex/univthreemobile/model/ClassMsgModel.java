/*
 * Holds a notice's text and its creation time, both as strings kept exactly as set, with no
 * parsing or checks.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A notice sent to a class.
 */
public class ClassMsgModel implements Serializable {
    private String content;
    private String created;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
