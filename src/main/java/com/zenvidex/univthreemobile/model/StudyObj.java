/*
 * One course entry that InterfaceTask has Gson parse, as a list, from the replies to
 * get_hot_lesson, rq_get_study_list, rq_get_study_list_by_input, rq_get_sele_list,
 * rq_get_recommended_list and rq_get_tomylesson. Gson matches JSON keys to these field names.
 * Course fields, goods fields and a list of BookObj sit side by side, so one class serves several
 * list screens. Any field a reply lacks keeps its default: null, false or 0.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course package (textbook or lesson) on offer. packagename is the path of its 7z package;
 * type is set on the device to pick the grid layout.
 */
public class StudyObj implements Serializable {
    private String lessonid;
    private String coursecode;
    private String coursetype;
    private String versionno;
    private String packagename;
    private String packagetitle;
    private String packagepic;
    private String language;
    private String content;
    private String materialid;
    private String origivoice;
    private String goodsid;
    private String goodsname;
    private String goodspic;
    private String title;
    private String picture;
    /**
     * Text, so any sum or comparison needs parsing first.
     */
    private String price;
    /**
     * A primitive boolean: a reply without this key leaves it false, which reads the same as an
     * explicit false.
     */
    private boolean ispayed;
    /**
     * Also primitive, so it defaults to false when the key is absent.
     */
    private boolean inmylesson;
    /**
     * Starts at 0. Gson only overwrites it when the reply has a "type" key, so a value set on the
     * device must be applied after each parse.
     */
    private int type;
    /**
     * Null when the reply has no books key. The setter stores the given list itself rather than a
     * copy.
     */
    private ArrayList<BookObj> books;

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }

    public String getVersionno() {
        return versionno;
    }

    public void setVersionno(String versionno) {
        this.versionno = versionno;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getPackagetitle() {
        return packagetitle;
    }

    public void setPackagetitle(String packagetitle) {
        this.packagetitle = packagetitle;
    }

    public String getPackagepic() {
        return packagepic;
    }

    public void setPackagepic(String packagepic) {
        this.packagepic = packagepic;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMaterialid() {
        return materialid;
    }

    public void setMaterialid(String materialid) {
        this.materialid = materialid;
    }

    public String getOrigivoice() {
        return origivoice;
    }

    public void setOrigivoice(String origivoice) {
        this.origivoice = origivoice;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodspic() {
        return goodspic;
    }

    public void setGoodspic(String goodspic) {
        this.goodspic = goodspic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The getter is named ispayed, not isIspayed. Gson reads the field directly, so this name only
     * matters to Java callers.
     */
    public boolean ispayed() {
        return ispayed;
    }

    public void setIspayed(boolean ispayed) {
        this.ispayed = ispayed;
    }

    public boolean isInmylesson() {
        return inmylesson;
    }

    public void setInmylesson(boolean inmylesson) {
        this.inmylesson = inmylesson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<BookObj> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<BookObj> books) {
        this.books = books;
    }
}
