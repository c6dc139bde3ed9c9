/*
 * Records from the microphone on a background thread. Each loop reads up to 1600 samples (100 ms
 * at 16 kHz), writes them to the PCM file and queues them with DataEncodeThread, whose handler
 * receives AudioRecord's position notifications and encodes the blocks. stopRecord only clears a
 * volatile flag; the loop sees it and ends. The finally block then stops the microphone, closes
 * the PCM file, and stops and joins the encoder, so the MP3 is complete before any result is
 * posted. All listener calls go through mainHandler.
 */
package com.zenvidex.univthreemobile.widgets;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.zenvidex.univthreemobile.utils.pcm2mp3.DataEncodeThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音按钮：按住录音，松开结束（也可用 startRecord/stopRecord 控制）。
 * 录 16kHz 单声道 16 位 PCM 写到 pcmPath（小端），同时编码成 MP3 写到 bastPath；
 * MP3 写完后回调 onRecorderFinish(FINISH_OK, bastPath, 秒数)。监听者都在UI线程被调用。
 */
public class MediaRecorderButton extends Button {

    /** onStart: 开始录音 */
    public static final int STATE_START = 201;
    /** onEnd: 正常结束 */
    public static final int STATE_END = 205;
    /** onEnd: 麦克风打不开或读取失败 */
    public static final int STATE_ERROR = 208;
    /** onRecorderFinish: MP3 已写好 */
    public static final int FINISH_OK = 209;
    /** onEnd: 录了50秒，10秒后自动结束 */
    public static final int STATE_WARN_50S = 10;
    /** onEnd: 到60秒自动结束并发送 */
    public static final int STATE_AUTO_SEND = 260;
    /** onEnd: 录音太短（不足1秒），不回调 onRecorderFinish */
    public static final int STATE_TOO_SHORT = 270;

    private static final int SAMPLE_RATE = 16000;
    /**
     * 1600 samples, which is one tenth of a second.
     */
    private static final int BLOCK_SAMPLES = SAMPLE_RATE / 10;
    /**
     * These limits are compared against the time derived from the sample count, not against the
     * wall clock.
     */
    private static final long MIN_MS = 1000;
    private static final long WARN_MS = 50 * 1000;
    private static final long MAX_MS = 60 * 1000;

    private String pcmPath;
    private String bastPath;
    private RecorderFinishListener finishListener;
    private RecorderStatusListener statusListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the UI thread in stopRecord and by the record thread on error or at the limit,
     * and read by the record loop, hence volatile.
     */
    private volatile boolean recording = false;
    private Thread recordThread;

    public MediaRecorderButton(Context context) {
        super(context);
        init();
    }

    public MediaRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaRecorderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setText("按住 说话");
    }

    public void setPcmPath(String pcmPath) {
        this.pcmPath = pcmPath;
    }

    /**
     * MP3 文件路径
     */
    public void setBastPath(String bastPath) {
        this.bastPath = bastPath;
    }

    public void setFinishListener(RecorderFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setRecorderStatusListener(RecorderStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        // The action is not masked, so multi-pointer events fall through to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                stopRecord();
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        // Both paths must be set first. Otherwise onEnd gets STATE_ERROR, no thread starts, and
        // onStart is never called.
        if (pcmPath == null || bastPath == null) {
            Log.e("MediaRecorderButton", "pcmPath/bastPath not set");
            postEnd(STATE_ERROR);
            return;
        }
        // The flag is set before the thread starts. If stopRecord comes before the loop first
        // checks it, no samples are read and the result is STATE_TOO_SHORT.
        recording = true;
        setText("松开 结束");
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "MediaRecorderButton");
        recordThread.start();
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        // The record thread notices the cleared flag only after its current read or sleep returns.
        // The text change is posted because this method is also called from the record thread at
        // 60 seconds.
        recording = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setText("按住 说话");
            }
        });
    }

    /**
     * 录音线程：读麦克风直到 stopRecord 或到 60 秒
     */
    private void record() {
        int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        OutputStream pcmOut = null;
        DataEncodeThread encodeThread = null;
        long samples = 0;
        boolean failed = false;
        boolean warned = false;
        boolean autoSent = false;
        try {
            // The buffer holds at least four blocks: 1600 × 2 bytes × 4 = 12800 bytes.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, BLOCK_SAMPLES * 2 * 4));
            // A microphone that cannot be opened ends up as STATE_ERROR through the catch below,
            // and onStart is never called.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not initialized");
            }
            mkParent(pcmPath);
            mkParent(bastPath);
            pcmOut = new BufferedOutputStream(new FileOutputStream(pcmPath));
            // The encoder owns the MP3 stream and closes it when it stops.
            encodeThread = new DataEncodeThread(new FileOutputStream(bastPath), BLOCK_SAMPLES);
            encodeThread.start();
            // Notifications arrive on the encoder's handler, so processData runs on the encoder
            // thread. getHandler waits until that thread's looper is ready.
            audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
            // One notification comes for every 1600 frames, so about one block is encoded every
            // 100 ms.
            audioRecord.setPositionNotificationPeriod(BLOCK_SAMPLES);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IOException("microphone did not start");
            }
            // onStart is sent only once the microphone is actually recording.
            postStart();
            short[] buffer = new short[BLOCK_SAMPLES];
            byte[] bytes = new byte[BLOCK_SAMPLES * 2];
            long startNanos = System.nanoTime();
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("microphone read " + n);
                }
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        // Little-endian order: the sample 0x1234 is written as 0x34 and then 0x12.
                        bytes[2 * i] = (byte) buffer[i];
                        bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    }
                    pcmOut.write(bytes, 0, n * 2);
                    // addTask copies the buffer, so the next read may overwrite it.
                    encodeThread.addTask(buffer, n);
                    samples += n;
                }
                // Time comes from the sample count: 800000 samples is 50000 ms, which triggers the
                // warning; 960000 samples is 60000 ms, which ends the recording.
                long ms = samples * 1000 / SAMPLE_RATE;
                if (!warned && ms >= WARN_MS) {
                    warned = true;
                    // Sent once through onEnd, and recording continues.
                    postEnd(STATE_WARN_50S);
                }
                if (ms >= MAX_MS) {
                    autoSent = true;
                    // Resets the button text and leaves autoSent set, so the result is
                    // STATE_AUTO_SEND.
                    stopRecord();
                    break;
                }
                // 麦克风给数据比实时快时，按实时的节奏读
                long waitMs = n > 0 ? (startNanos + samples * 1000000000L / SAMPLE_RATE - System.nanoTime()) / 1000000L : 10;
                if (waitMs > 0) {
                    Thread.sleep(waitMs);
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, marks the recording as failed and
            // clears the flag.
            Log.e("MediaRecorderButton", "record", e);
            failed = true;
            recording = false;
        } finally {
            if (audioRecord != null) {
                try {
                    // stop is called only while the microphone is still recording, and its
                    // IllegalStateException is ignored; release always runs.
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                } catch (IllegalStateException e) {
                }
                audioRecord.release();
            }
            if (pcmOut != null) {
                try {
                    pcmOut.close();
                } catch (IOException e) {
                }
            }
            if (encodeThread != null) {
                // The stop message makes the encoder drain its queue, flush and close the MP3.
                // join waits for that to finish before any result is posted.
                encodeThread.sendStopMessage();
                try {
                    encodeThread.join();
                } catch (InterruptedException e) {
                }
            }
        }
        // Below 1000 ms the result is STATE_TOO_SHORT and onRecorderFinish is not called; for
        // example, 15000 samples is 937 ms.
        long ms = samples * 1000 / SAMPLE_RATE;
        if (failed) {
            postEnd(STATE_ERROR);
        } else if (ms < MIN_MS) {
            postEnd(STATE_TOO_SHORT);
        } else {
            postEnd(autoSent ? STATE_AUTO_SEND : STATE_END);
            // Rounded to whole seconds: 2500 ms gives "3" and 2400 ms gives "2".
            final String seconds = String.valueOf(Math.round(ms / 1000.0));
            // The path is captured now, so a later setBastPath does not change what the callback
            // receives.
            final String path = bastPath;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the post runs on the main thread, not when it was
                    // queued.
                    if (finishListener != null) {
                        finishListener.onRecorderFinish(FINISH_OK, path, seconds);
                    }
                }
            });
        }
    }

    private static void mkParent(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Runs on the main thread; a listener set to null by then gets nothing.
     */
    private void postStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onStart(STATE_START);
                }
            }
        });
    }

    private void postEnd(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onEnd(status);
                }
            }
        });
    }

    public interface RecorderFinishListener {
        /**
         * @param status FINISH_OK 表示 MP3 已写好
         * @param path MP3 文件路径
         * @param seconds 录音秒数
         */
        void onRecorderFinish(int status, String path, String seconds);
    }

    public interface RecorderStatusListener {
        void onStart(int status);

        void onEnd(int status);
    }
}
