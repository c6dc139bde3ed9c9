/*
 * Serializable bundle that groups a ClassmateObj, a list of TeacherMenuObj entries, a
 * string-to-string map and a student name, each set and read independently.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TeacherCommObj implements Serializable{
	protected ClassmateObj classmate;
	protected ArrayList<TeacherMenuObj> menulist;
	/**
	 * getMap returns the stored map reference itself, or null when unset, so changes made through
	 * it show up on this object.
	 */
	protected HashMap<String,String> map;
	protected String studentname;
	public String getStudentname() {
		return studentname;
	}
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
	public HashMap<String, String> getMap() {
		return map;
	}
	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
	
	public ClassmateObj getClassmate() {
		return classmate;
	}
	public void setClassmate(ClassmateObj classmate) {
		this.classmate = classmate;
	}
	public ArrayList<TeacherMenuObj> getMenulist() {
		return menulist;
	}
	public void setMenulist(ArrayList<TeacherMenuObj> menulist) {
		this.menulist = menulist;
	}
    
}
