/*
 * One reply row holding the writer's name, the text and the time, all Strings that stay null until
 * set. LeaveListObj keeps a list of these in its replyList field.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * One reply to a left message.
 */
public class ReplyList implements Serializable {
    private String truename;
    private String content;
    private String created;

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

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
