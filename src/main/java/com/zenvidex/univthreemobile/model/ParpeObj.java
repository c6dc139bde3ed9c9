/*
 * One listening-test paper that InterfaceTask parses as a list from the reply to rq_gethearpaper.
 * Gson fills hearpaperid and title by field name.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A listening-test paper. open is a local choice mark.
 */
public class ParpeObj implements Serializable {
    private String hearpaperid;
    private String title;
    /**
     * When the reply has no such key, it stays false after Gson parsing.
     */
    private boolean open;

    public String getHearpaperid() {
        return hearpaperid;
    }

    public void setHearpaperid(String hearpaperid) {
        this.hearpaperid = hearpaperid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
