/*
 * Carries the newest-version data as four strings (update URL, qzupdate, latest version and
 * description) with getters and setters and no logic. Every field is null until set, and nothing
 * here compares latestv with an installed version.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**最新版本
 */
public class VersionObj implements Serializable {

    protected String updateurl;
    protected String qzupdate;
    protected String latestv;
    protected String descr;

    public VersionObj() {
        super();
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getQzupdate() {
        return qzupdate;
    }

    public void setQzupdate(String qzupdate) {
        this.qzupdate = qzupdate;
    }

    public String getLatestv() {
        return latestv;
    }

    public void setLatestv(String latestv) {
        this.latestv = latestv;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
