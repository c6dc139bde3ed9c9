/*
 * Plays an audio file through one static MediaPlayer shared by every caller. init creates the
 * player or resets the existing one; playSound sets the data source, prepares synchronously on the
 * calling thread and starts. release stops and frees the player, and the next playSound rebuilds
 * it through init.
 */
package com.zenvidex.univthreemobile.utils.pcm2mp3;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放录音文件：同一时间只有一个播放器。
 */
public class MediaPlayUtil {

    private static MediaPlayer mMediaPlayer;
    /**
     * Kept only so that playSound can call init again after release; nothing else reads it.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset puts the existing player back in its idle state so that a new data source can
            // be set.
            mMediaPlayer.reset();
        }
    }

    /**
     * 播放文件，播放完回调 listener；出错时也回调，让调用者复位界面
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener listener) {
        if (mMediaPlayer == null) {
            init(mContext);
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the file is ready to play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e("MediaPlayUtil", "play " + filePath, e);
            if (listener != null) {
                listener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
