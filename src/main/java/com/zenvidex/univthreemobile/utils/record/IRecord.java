/*
 * Recording contract: record starts, pause and resume suspend and continue, stop ends, and close
 * frees the recorder.
 */
package com.zenvidex.univthreemobile.utils.record;

public interface IRecord {

    /**
     * 开始录音
     */
    void record();

    /**
     * 暂停录音
     */
    void pause();

    /**
     * 继续录音
     */
    void resume();

    /**
     * 停止录音
     */
    void stop();


    void close();

}
