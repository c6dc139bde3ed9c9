/*
 * Serializable wrapper around a single BookObj list. The list is kept by reference: the setter
 * stores the caller's list itself, not a copy.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AssignContentObj  implements Serializable{
    private ArrayList<BookObj> books;

    public ArrayList<BookObj> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<BookObj> books) {
        this.books = books;
    }
}
