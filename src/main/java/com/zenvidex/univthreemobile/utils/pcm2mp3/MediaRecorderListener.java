/*
 * Callback that reports an integer status code and a recording path when it is invoked.
 */
package com.zenvidex.univthreemobile.utils.pcm2mp3;

public interface MediaRecorderListener {

    void onRecorderFinish(int status, String recordPath);

}
