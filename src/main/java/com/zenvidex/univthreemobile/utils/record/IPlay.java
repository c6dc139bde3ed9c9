/*
 * Playback contract: play starts, pause suspends and stop ends playback.
 */
package com.zenvidex.univthreemobile.utils.record;

public interface IPlay {

    /**
     * 播放
     */
    void play();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 停止播放
     */
    void stop();

}
