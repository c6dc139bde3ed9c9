package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * The version of a downloaded course package, kept on the device.
 */
public class Version_7zObj implements Serializable {
    private String filename;
    private String version;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
