/*
 * Plays a raw PCM file through an AudioTrack in stream mode. play() creates the track on its first
 * call, then runs playAsync() on an AsyncTask thread. playAsync() waits for any earlier playback
 * thread, starts the track and launches a thread that reads the file and writes it to the track.
 * That thread reports start and finish to OnPlayListener, which must be set before play() because
 * it is called without a null check. pause() and stop() act on the track directly, interupt() ends
 * the read loop, and interuptRefresh(true) suppresses the finish callbacks.
 */
package com.zenvidex.univthreemobile.utils.record;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenvidex.univthreemobile.utils.OnErrorListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayImpl implements IPlay {

    /**
     * These must match the recorded file: 16000 Hz mono 16-bit PCM is 32000 bytes per second of
     * sound.
     */
    private static int FREQUENCY = 16000;
    private static int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private Activity context;
    private boolean playing = true;
    private boolean interupt = false;
    private AudioTrack audioTrack;
    private Thread playThread;
    /**
     * Starts as INVALID_STATE and becomes VALID_STATE after a successful initAudioTrack(); nothing
     * here sets it back, so later play() calls go ahead.
     */
    private int CURRENT_STATE = OnErrorListener.INVALID_STATE;
    private OnPlayListener onPlayListener;
    private OnErrorListener onErrorListener;
    private int bufferSize;
    /**
     * Only passed back through OnPlayListener.start and finish, so the caller can tell which item
     * the callbacks refer to.
     */
    private int playPosition = 0;
    /**
     * Read each time playAsync() runs, so setPcmPath takes effect on the next play().
     */
    private String pcmPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/record.pcm";

    public PlayImpl(@NonNull Activity context, @NonNull OnErrorListener onErrorListener) {
        this.context = context;
        this.onErrorListener = onErrorListener;
        // Minimum buffer size in bytes for this format; the track is created with four times this
        // value.
        bufferSize = AudioTrack.getMinBufferSize(
                FREQUENCY,
                CHANNEL,
                ENCODING);
    }

    private void initAudioTrack() {
        // In stream mode, data reaches the track through repeated write() calls while it plays.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                FREQUENCY,
                CHANNEL,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 4,
                AudioTrack.MODE_STREAM);
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            CURRENT_STATE = OnErrorListener.VALID_STATE;//初始化成功
        } else {
            onErrorListener.onError(OnErrorListener.INVALID_STATE);//初始化失败
        }
    }

    public void setPcmPath(String pcmPath) {
        this.pcmPath = pcmPath;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    @Override
    public void play() {
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
        }
        // The track is created once and reused on every later play().
        if (audioTrack == null) {
            initAudioTrack();
        }
        if (CURRENT_STATE != OnErrorListener.INVALID_STATE) {//初始化成功
            // playAsync() may block in join(), so it runs on the AsyncTask's background thread and
            // not on the caller's.
            new AsyncPlayRecord().execute();
        }
    }

    public void playAsync() {
        // A pass still running ends first (play() has stopped its track), so only one thread
        // writes to the track and stops it.
        if (playThread != null) {
            playing = false;
            try {
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        playing = true;
        final File file = new File(pcmPath);
        if (!file.exists()) {
            onErrorListener.onError(OnErrorListener.SOURCE_NOT_FOUND);//文件没有找到
        } else {
            try {
                // The track is started before the writer thread begins, so written data plays as
                // soon as it is queued.
                audioTrack.play();
                playThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileInputStream fin;
                        try {
                            fin = new FileInputStream(file);
                            BufferedInputStream bis = new BufferedInputStream(fin);
                            DataInputStream dis = new DataInputStream(fin);
                            int first = 0;
                            // The buffer holds the whole file, so the loop usually makes a single
                            // pass. For example, a 10 s recording is 320000 bytes, read and
                            // written in one go.
                            byte[] buffertemp = new byte[(int) file.length()];
                            short[] ss = new short[bufferSize];
                            // The loop ends when the file is used up or when playing is cleared by
                            // interupt() or by the next playAsync().
                            while (playing && dis.available() > 0) {
                                Log.e("TAG", "t play pause pre :" + System.currentTimeMillis());
                                if (first == 0) {
                                    // Fires only once per pass, before the first read.
                                    onPlayListener.start(playPosition);
                                }
                                first++;
                                int result = dis.read(buffertemp);
                                // A read count of -1 at end of stream equals AudioTrack.ERROR, so
                                // it is skipped like the other error codes; a count of 0 also
                                // writes nothing.
                                if (result == AudioTrack.ERROR_INVALID_OPERATION
                                        || result == AudioTrack.ERROR_BAD_VALUE
                                        || result == AudioTrack.ERROR
                                        || result == 0) {
                                } else {
                                    audioTrack.write(buffertemp, 0, result);
                                }
                            }
                            // interuptRefresh(true) stops finish from being reported, both here
                            // and in stop().
                            if (!interupt) {
                                Log.e("TAG", "t play pause now :" + System.currentTimeMillis());
                                onPlayListener.finish(playPosition);
                            }
                            // The track is left stopped; the next playAsync() calls play() on it
                            // again before writing.
                            audioTrack.stop();
                            dis.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                playThread.start();
            } catch (Throwable t) {
                Log.e("TAG", "t play playing :" + playing);
                t.printStackTrace();
                if (!interupt) {
                    onPlayListener.finish(playPosition);
                }
            }
        }
    }

    private class AsyncPlayRecord extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            playAsync();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * True only while the track is playing; a paused, stopped or missing track gives false.
     */
    public boolean getPlayState() {
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? true : false;
    }


    @Override
    public void pause() {
        // Has no effect unless the track is playing; the playing flag is left unchanged.
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.pause();
        }
    }

    @Override
    public void stop() {
        // Needs a track, so play() must have run first. finish can be reported here and again by
        // the playback thread when its loop ends.
        audioTrack.stop();
        if (!interupt) {
            Log.e("TAG", "t play pause now :" + System.currentTimeMillis());
            onPlayListener.finish(playPosition);
        }
    }

    /**
     * Only clears the loop flag. The playback thread sees it after its current write, stops the
     * track itself, and still reports finish unless interuptRefresh(true) was called.
     */
    public void interupt() {
        this.playing = false;
    }

    public void interuptRefresh(boolean interupt) {
        this.interupt = interupt;
    }

    /**
     * start is called on the playback thread; finish is called on that thread or on whichever
     * thread calls stop().
     */
    public interface OnPlayListener {
        void start(int position);

        void finish(int position);
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
