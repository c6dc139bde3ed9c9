/*
 * Holds one left message and the replies under it. Every field is a String or a list of ReplyList,
 * and all stay null until set, so readers must check replyList for null before looping over it.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message left in a user's space, with its replies.
 */
public class LeaveListObj implements Serializable {
    private String leavemessageid;
    private String avatar;
    private String nickname;
    private String content;
    private String created;
    /**
     * Null until set. The setter stores the given list itself rather than a copy, so later changes
     * to that list show up here too.
     */
    private ArrayList<ReplyList> replyList;

    public String getLeavemessageid() {
        return leavemessageid;
    }

    public void setLeavemessageid(String leavemessageid) {
        this.leavemessageid = leavemessageid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public ArrayList<ReplyList> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<ReplyList> replyList) {
        this.replyList = replyList;
    }
}
