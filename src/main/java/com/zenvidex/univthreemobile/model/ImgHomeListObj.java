/*
 * Serializable holder for a single sysmesspic String, which is null until set, with a plain getter
 * and setter.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class ImgHomeListObj  implements Serializable {
    private String sysmesspic;

    public String getSysmesspic() {
        return sysmesspic;
    }

    public void setSysmesspic(String sysmesspic) {
        this.sysmesspic = sysmesspic;
    }
}
