// Stand-in for the WeChat SDK (com.tencent.mm.sdk): only the members this app calls. WeChat sign-in and payment are not available here.
package com.tencent.mm.sdk.modelbase;

/** The WeChat app's answer to a request: errCode 0 = done, -2 = cancelled by the user. */
public abstract class BaseResp {

    public int errCode;

    /** The kind of request answered (5 = payment). */
    public abstract int getType();
}
