/*
 * Serializable class record. It holds ids for the class, school, teacher and area, level, school
 * year, order, type, status and source codes, plus class name, description and teacher name.
 * Fields are primitives or strings with plain getter and setter pairs and no validation.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class TeamObj implements Serializable{
	/**
	 * Ids use long and the other codes use int, so unset numeric fields read 0 rather than null;
	 * an unset id cannot be told apart from an explicit 0.
	 */
	private long classesid;
	private int classlevel;
	private String classname;
	private String description;
	private int schoolyear;
	private int classorder;
	private long schoolid;
	private int areaid;
	private long teacherid;
	private int classtype;
	/**
	 * status, classtype and source have no constants or range checks in this class, so any int is
	 * accepted and stored.
	 */
	private int status;
	private int source;
	private String teachername;
	public long getClassesid() {
		return classesid;
	}
	public void setClassesid(long classesid) {
		this.classesid = classesid;
	}
	public int getClasslevel() {
		return classlevel;
	}
	public void setClasslevel(int classlevel) {
		this.classlevel = classlevel;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getSchoolyear() {
		return schoolyear;
	}
	public void setSchoolyear(int schoolyear) {
		this.schoolyear = schoolyear;
	}
	public int getClassorder() {
		return classorder;
	}
	public void setClassorder(int classorder) {
		this.classorder = classorder;
	}
	public long getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}
	public int getAreaid() {
		return areaid;
	}
	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
	public long getTeacherid() {
		return teacherid;
	}
	public void setTeacherid(long teacherid) {
		this.teacherid = teacherid;
	}
	public int getClasstype() {
		return classtype;
	}
	public void setClasstype(int classtype) {
		this.classtype = classtype;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getTeachername() {
		return teachername;
	}
	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}
	
}
