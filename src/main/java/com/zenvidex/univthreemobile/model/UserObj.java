/*
 * One user record that InterfaceTask has Gson parse from rq_login, rq_get_userinfo and
 * rq_other_info, with a nested SchoolObj, a UserHonorObj and three lists of ClassesObj. Before
 * each request, InterfaceTask.post also reads whatever is stored under "user"; if it is a UserObj
 * with a non-null userid, that userid is sent. The stored copy therefore decides which user later
 * requests speak for. Field names must match the JSON keys, and keys the reply lacks leave Strings
 * and objects null and booleans false.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in (or looked-up) user, as the login and user-info replies send it and as it is kept
 * under "user". isRemember and password are kept on the device only.
 */
public class UserObj implements Serializable {
    /**
     * InterfaceTask.post sends this as userid on every request while the stored user has it. A
     * null here sends no userid field at all.
     */
    private String userid;
    private String usertype;
    private String recognizecode;
    private String password;
    /**
     * The getter is isRemember and the setter setIsRemember. Gson goes by the field name, so a
     * JSON key must be "isRemember" to fill it.
     */
    private boolean isRemember;
    /**
     * Both remainder values are Strings: parse them before comparing, and expect null when the
     * reply omits them.
     */
    private String remainderday;
    private String remainderminute;
    /**
     * There are three separate ClassesObj lists. Each is null when its key is absent, so check
     * each one before use.
     */
    private ArrayList<ClassesObj> classes;
    private ArrayList<ClassesObj> classteam;
    private ArrayList<ClassesObj> teams;
    private SchoolObj school;
    private UserHonorObj userhonor;
    private String avatar;
    /**
     * Kept apart from the avatar link. updateUserInfo and updateavatar each take an avatarkey
     * argument.
     */
    private String avatarkey;
    private String nickname;
    private String truename;
    private String gender;
    private String telephone;
    private String cellphone;
    private String email;
    private String areaname;
    private String welcome;
    /**
     * A primitive boolean, so it stays false unless the reply sets it.
     */
    private boolean isopen;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getRecognizecode() {
        return recognizecode;
    }

    public void setRecognizecode(String recognizecode) {
        this.recognizecode = recognizecode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return isRemember;
    }

    public void setIsRemember(boolean isRemember) {
        this.isRemember = isRemember;
    }

    public String getRemainderday() {
        return remainderday;
    }

    public void setRemainderday(String remainderday) {
        this.remainderday = remainderday;
    }

    public String getRemainderminute() {
        return remainderminute;
    }

    public void setRemainderminute(String remainderminute) {
        this.remainderminute = remainderminute;
    }

    public ArrayList<ClassesObj> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<ClassesObj> classes) {
        this.classes = classes;
    }

    public ArrayList<ClassesObj> getClassteam() {
        return classteam;
    }

    public void setClassteam(ArrayList<ClassesObj> classteam) {
        this.classteam = classteam;
    }

    public ArrayList<ClassesObj> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<ClassesObj> teams) {
        this.teams = teams;
    }

    public SchoolObj getSchool() {
        return school;
    }

    public void setSchool(SchoolObj school) {
        this.school = school;
    }

    public UserHonorObj getUserhonor() {
        return userhonor;
    }

    public void setUserhonor(UserHonorObj userhonor) {
        this.userhonor = userhonor;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarkey() {
        return avatarkey;
    }

    public void setAvatarkey(String avatarkey) {
        this.avatarkey = avatarkey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    /**
     * The getter for isopen. Gson does not use getters, so its name has no effect on parsing.
     */
    public boolean isopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
