// Stand-in for the WeChat SDK (com.tencent.mm.sdk): only the members this app calls. WeChat sign-in and payment are not available here.
package com.tencent.mm.sdk.modelbase;

/** A request sent to the WeChat app. */
public abstract class BaseReq {

    /** The kind of request (5 = payment). */
    public abstract int getType();
}
