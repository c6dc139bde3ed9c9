package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/**
 * What the SDK's engine parts see of a session.
 */
public interface ISDK extends IOralEvalSDK {
    /** null or "" for the default server */
    String getServer();

    /** 0 for the default port */
    int getPort();

    String getDeviceInfo();

    /** Ends the session thread; queued work is dropped. */
    void quit();

    String getDeviceID();

    String getAppKey();

    IOralEvalSDK.ICallback cb();

    void join();

    /** A handler on the session thread whose messages go to h. */
    Handler newHandler(String name, MessageProcessor h);

    Handler getWorkingHandler();

    OralEvalSDKFactory.StartConfig getCfg();
}
