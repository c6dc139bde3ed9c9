/*
 * Holds a book's id and name, its list of units and a selection flag, with getters and setters
 * that store and return values without copying them.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A textbook offered for homework, with its units. select is a local choice mark.
 */
public class BookObj implements Serializable {
    private String bookid;
    private String bookname;
    /**
     * The setter keeps the caller's list, so changes through either reference show in both; the
     * list is null until set.
     */
    private ArrayList<UnitObj> units;
    private boolean select;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public ArrayList<UnitObj> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<UnitObj> units) {
        this.units = units;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
