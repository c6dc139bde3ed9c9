/*
 * Nested in UserObj as its school. Gson therefore fills it by field name whenever it parses a
 * UserObj from a rq_login, rq_get_userinfo or rq_other_info reply.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * The school a user belongs to.
 */
public class SchoolObj implements Serializable {
    private String schoolid;
    private String schoolname;

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }
}
