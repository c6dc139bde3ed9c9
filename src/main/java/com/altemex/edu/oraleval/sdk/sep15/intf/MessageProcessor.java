package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Message;

/**
 * Handles the messages of one SDK handler; runs on the SDK thread.
 */
public interface MessageProcessor {
    void handleMessage(Message msg);
}
