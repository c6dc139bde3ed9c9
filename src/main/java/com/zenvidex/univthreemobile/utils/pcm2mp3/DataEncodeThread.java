/*
 * Turns PCM blocks into MP3 on its own Looper thread. The recording thread queues blocks with
 * addTask. AudioRecord delivers its periodic notifications on this thread's handler, and each
 * notification encodes one queued block and writes it to the stream. A stop message drains the
 * queue, flushes the encoder, closes the stream and quits the looper, which ends run so a join on
 * this thread returns. The encoder is set up in the constructor, and start must come before
 * getHandler can return.
 */
package com.zenvidex.univthreemobile.utils.pcm2mp3;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.enter.enterlame.SimpleLame;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * PCM转MP3的编码线程：录音线程用 addTask 交来 16kHz 单声道 PCM，
 * 每次录音位置通知时编码一块写入输出流；sendStopMessage 后编完剩余数据、写入尾帧并关闭输出流。
 */
public class DataEncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {

    private static final int SAMPLE_RATE = 16000;
    private static final int PROCESS_STOP = 1;

    private StopHandler mHandler;
    private final byte[] mMp3Buffer;
    private final FileOutputStream mFileOutputStream;
    /**
     * Released once run has built the handler.
     */
    private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);
    /**
     * Written by the recording thread and read by this one, so the list is synchronized.
     */
    private final List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());

    /**
     * @param os MP3 输出流，结束时关闭
     * @param bufferSize 每次交来的最大采样数
     */
    public DataEncodeThread(FileOutputStream os, int bufferSize) {
        super("DataEncodeThread");
        this.mFileOutputStream = os;
        // The buffer size is 7200 bytes plus 2.5 bytes per sample; for 1600 samples that is 7200 +
        // 4000 = 11200 bytes.
        this.mMp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
        SimpleLame.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32, 7);
    }

    @Override
    public void run() {
        // The looper and handler are created inside run, so every message they handle runs on this
        // thread.
        Looper.prepare();
        mHandler = new StopHandler(Looper.myLooper(), this);
        mHandlerInitLatch.countDown();
        Looper.loop();
    }

    /**
     * 编码线程的Handler，线程启动前调用会一直等到它建好
     */
    public Handler getHandler() {
        try {
            // Blocks until run has counted down. If the wait is interrupted, mHandler may still be
            // null.
            mHandlerInitLatch.await();
        } catch (InterruptedException e) {
            Log.e("DataEncodeThread", "getHandler", e);
        }
        return mHandler;
    }

    /**
     * 录音结束：编完剩余数据后结束线程
     */
    public void sendStopMessage() {
        getHandler().sendEmptyMessage(PROCESS_STOP);
    }

    /**
     * 交一块PCM，rawData 之后不能再被改写
     */
    public void addTask(short[] rawData, int readSize) {
        // Task copies rawData, so the caller may reuse its array for the next read.
        mTasks.add(new Task(rawData, readSize));
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each notification encodes at most one block. Blocks queued faster than notifications
        // arrive are left for the drain at stop.
        processData();
    }

    /**
     * 编码一块，返回处理的采样数，没有数据时返回0
     */
    private int processData() {
        if (mTasks.size() > 0) {
            // Blocks are taken oldest first.
            Task task = mTasks.remove(0);
            short[] buffer = task.getData();
            int readSize = task.getReadSize();
            int encodedSize = SimpleLame.encode(buffer, buffer, readSize, mMp3Buffer);
            if (encodedSize > 0) {
                write(mMp3Buffer, encodedSize);
            } else if (encodedSize < 0) {
                Log.e("DataEncodeThread", "Lame encoded size: " + encodedSize);
            }
            // The block's sample count is returned even when encoding produced nothing or an
            // error. The drain loop therefore moves on until the queue is empty.
            return readSize;
        }
        return 0;
    }

    private void flushAndRelease() {
        // Writes whatever frames the encoder still holds before the stream is closed.
        final int flushResult = SimpleLame.flush(mMp3Buffer);
        if (flushResult > 0) {
            write(mMp3Buffer, flushResult);
        }
        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                Log.e("DataEncodeThread", "close", e);
            }
        }
        SimpleLame.close();
    }

    private void write(byte[] data, int len) {
        if (mFileOutputStream == null) {
            return;
        }
        try {
            mFileOutputStream.write(data, 0, len);
        } catch (IOException e) {
            Log.e("DataEncodeThread", "write", e);
        }
    }

    private static class StopHandler extends Handler {

        private final DataEncodeThread encodeThread;

        StopHandler(Looper looper, DataEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_STOP) {
                // 编完剩余的数据
                while (encodeThread.processData() > 0) ;
                // Clears anything still queued on this handler, so nothing from it runs after the
                // encoder is closed.
                removeCallbacksAndMessages(null);
                encodeThread.flushAndRelease();
                // Quitting ends Looper.loop in run, and the thread exits.
                getLooper().quit();
            }
        }
    }

    private static class Task {
        private final short[] rawData;
        private final int readSize;

        Task(short[] rawData, int readSize) {
            // The copy makes the queued block independent of the caller's array.
            this.rawData = rawData.clone();
            this.readSize = readSize;
        }

        short[] getData() {
            return rawData;
        }

        int getReadSize() {
            return readSize;
        }
    }
}
