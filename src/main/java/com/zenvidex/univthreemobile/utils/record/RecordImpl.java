/*
 * Records 16 kHz mono 16-bit audio from the microphone into a PCM file. When an MP3 path is set,
 * record() also feeds each block to a DataEncodeThread, and an IAudioData listener, if set, gets
 * every block as little-endian bytes. record() blocks in a read loop until the recorder leaves the
 * recording state, when stop() is called, or until breakRecord is set. It therefore runs on a
 * worker thread, while pause(), resume(), stop() and setBreakRecord() are called from another
 * thread. setMp3Path and setiAudioData must be called before record() to take effect.
 */
package com.zenvidex.univthreemobile.utils.record;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.zenvidex.univthreemobile.utils.OnErrorListener;
import com.zenvidex.univthreemobile.utils.pcm2mp3.DataEncodeThread;
import com.enter.enterlame.SimpleLame;
import com.wocai.teamlibrary.finals.ProjectConfig;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordImpl implements IRecord {

    /**
     * 16000 two-byte samples per second give 32000 bytes of PCM per second.
     */
    private static int FREQUENCY = 16000;//16kHz
    private static int CHANNEL = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    private AudioRecord audioRecord;
    /**
     * 200 after the last initialisation succeeded, 500 before the first one or after one failed.
     */
    private int CURRENT_STATE = OnErrorListener.INVALID_STATE;
    private OnErrorListener onErrorListener;
    private Activity context;
    private IAudioData iAudioData;
    private int bufferSize;
    private int length = 0;
    /**
     * Bytes written to the PCM file during the current recording, reset to 0 at each start. For
     * example, one second of audio brings it to 32000.
     */
    private int position = 0;
    /**
     * Both flags are polled by the loop in record() and set from other threads through pause(),
     * resume() and setBreakRecord().
     */
    private boolean pause = false;
    /**
     * Stays set until setBreakRecord(false). While it is set, any record() call leaves its loop
     * straight away and the PCM file ends up empty.
     */
    private boolean breakRecord = false;
    private final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private String pcmPath = ProjectConfig.DIR_AUDIO + "/record.pcm";
    /**
     * An empty path turns off MP3 encoding.
     */
    private String mp3Path = "";
    private FileOutputStream os = null;
    /**
     * Sized in setiAudioData as 7200 + bufferSize * 2 * 1.25 bytes; for example, a bufferSize of
     * 1280 gives 10400.
     */
    private byte[] mp3Buffer;
    private DataEncodeThread encodeThread;
    private byte[] _mp3OutputBuf;

    public RecordImpl(@NonNull Activity context, @NonNull OnErrorListener onErrorListener) {
        this.context = context;
        this.onErrorListener = onErrorListener;
        // Minimum recorder buffer in bytes. The same number sets the sample count of each read in
        // record() and is passed to DataEncodeThread.
        bufferSize = AudioRecord.getMinBufferSize(
                FREQUENCY, CHANNEL, AudioFormat.ENCODING_PCM_16BIT);
    }

    private void initAudioRecord() {
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY,
                CHANNEL, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            CURRENT_STATE = OnErrorListener.VALID_STATE;//初始化成功
        } else {
            // On failure the state is set back to invalid, so record() only shows a toast and
            // records nothing.
            CURRENT_STATE = OnErrorListener.INVALID_STATE;
            onErrorListener.onError(OnErrorListener.INVALID_STATE);//初始化失败
        }
    }

    /**
     * The encoder gets a position notification every 160 frames, which at 16 kHz is every 10 ms.
     */
    private static final int FRAME_COUNT = 160;

    /**
     * Any existing file at pcmPath is deleted so each recording starts empty. Returns null if the
     * delete or the create fails. A failed delete is reported here and again by record().
     */
    private File createNewFile() throws IOException {
        File file = new File(pcmPath);
        if (file.exists()) {
            boolean isDelete = file.delete();
            if (!isDelete) {
                onErrorListener.onError(OnErrorListener.CREATE_FILE_VAILD);//没有权限创建文件
                return null;
            }
        }
        boolean isCreate = file.createNewFile();
        if (!isCreate) {
            file = null;
        }
        return file;
    }

    public void setPcmFile(String pcmPath) {
        this.pcmPath = pcmPath;
    }

    /**
     * Worked example: a time of 2.5 gives 16000 * 2 * 16 * 2.5 / 8000 = 160.
     */
    public void setDuration(float time) {
        length = (int) (FREQUENCY * 2 * 16 * time / 8000);
    }

    @Override
    public void record() {
        // A recording still running is stopped and released, because a new AudioRecord is built on
        // every call.
        if (audioRecord != null
                && audioRecord.getState() == audioRecord.STATE_INITIALIZED
                && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            stop();
            close();
        }
        initAudioRecord();
        if (CURRENT_STATE == OnErrorListener.INVALID_STATE) {//初始化失败
            Toast.makeText(context, "请仔细查看错误返回码,并调整后重试!", Toast.LENGTH_SHORT).show();
        } else {
            // MP3 output only when a path has been set. The encoder gets each block read and
            // position callbacks on its own handler; it is stopped, flushed and closed at the end.
            if (!mp3Path.isEmpty()) {
                try {
                    os = new FileOutputStream(mp3Path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                encodeThread = new DataEncodeThread(os, bufferSize);
                encodeThread.start();
                // Position callbacks go to the encoder on its own handler, not on this thread.
                audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
                audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
            }
            try {
                FileOutputStream fos;
                File file = createNewFile();
                if (file == null) {
                    onErrorListener.onError(OnErrorListener.CREATE_FILE_VAILD);//没有权限创建文件
                    return;
                }
                fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);// 得到缓冲输出流
                DataOutputStream dos = new DataOutputStream(bos);// 得到数据输出流
                short[] buffers = new short[bufferSize];
                byte[] bs = new byte[bufferSize];
                int bufferReadResult;

                // startRecording puts the recorder in the recording state that the loop polls;
                // stop() from another thread takes it out and ends the loop.
                audioRecord.startRecording();
                position = 0;
                while (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    // While paused, nothing is read or written; the loop keeps spinning until
                    // resume() or stop().
                    if (pause) {
                    } else if (breakRecord) {
                        break;
                    } else {
                        // A negative error code from read skips the write loop and both callbacks
                        // below.
                        bufferReadResult = audioRecord.read(buffers, 0, buffers.length);
                        for (int i = 0; i < bufferReadResult; i++) {
                            // Each sample low byte first (little-endian), as players and the evaluator read PCM.
                            dos.writeShort(Short.reverseBytes(buffers[i]));
                            // Counts bytes: a read of 640 samples adds 1280.
                            position += 2;
                        }
                        if (encodeThread != null && bufferReadResult > 0) {
                            encodeThread.addTask(buffers, bufferReadResult);
                        }
                        if (iAudioData != null && bufferReadResult > 0) {
                            // Each read gets a new array, so the listener can keep it. For
                            // example, 640 samples give 1280 bytes, passed with offset 0 and that
                            // length.
                            byte[] le = new byte[bufferReadResult * 2];
                            java.nio.ByteBuffer.wrap(le).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(buffers, 0, bufferReadResult);
                            iAudioData.onAudioData(le, 0, le.length);
                        }
                        Log.e("TAG", "position:" + position);
                    }
                }

                dos.close();//关闭数据输出流

            } catch (IOException e) {
                onErrorListener.onError(OnErrorListener.SOURCE_NOT_FOUND);//文件没有找到
                e.printStackTrace();
            } finally {
                // The encoder always gets its stop message, even after an IOException; clearing
                // the field makes the next record() create a new one only if an MP3 path is set.
                if (encodeThread != null) {
                    encodeThread.sendStopMessage();
                    encodeThread = null;
                }
                // The recorder is still recording only when the loop ended through breakRecord, so
                // it is stopped and released here. After an outside stop() it is already stopped,
                // and release is left to close().
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        }
    }

    /**
     * True from startRecording until the recorder is stopped; pause() does not change it.
     */
    public boolean getStateRecording() {
        return audioRecord != null
                && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    public void pause() {
        // Only sets a flag: the AudioRecord keeps running and getStateRecording() stays true.
        pause = true;
    }

    @Override
    public void resume() {
        pause = false;
    }

    /**
     * Setting true ends the loop at its next check, and record() then stops and releases the
     * recorder itself.
     */
    public void setBreakRecord(boolean breakRecord) {
        this.breakRecord = breakRecord;
    }

    public boolean getBreakRecord() {
        return breakRecord;
    }

    @Override
    public void stop() {
        // Has no effect unless recording. Ending the recording state lets record() leave its loop
        // and close the files on its own thread.
        if (audioRecord != null
                && audioRecord.getState() == audioRecord.STATE_INITIALIZED
                && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    @Override
    public void close() {
        // Call after stop(). Once released, the AudioRecord cannot be reused; the next record()
        // builds a new one.
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.stop();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    public void setiAudioData(IAudioData iAudioData) {
        // Also sizes mp3Buffer, which processData needs before it can encode.
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
        this.iAudioData = iAudioData;
    }

    /**
     * Encodes the whole array as both left and right channels into mp3Buffer and returns that
     * shared buffer, so the next call overwrites its contents; returns null for an empty array.
     */
    private byte[] processData(short[] buffer) {
        int readSize = buffer.length;
        byte[] mp3Bytes = null;
        Log.d("TAG", "Read size: " + readSize);
        if (readSize > 0) {
            int encodedSize = SimpleLame.encode(buffer, buffer, readSize, mp3Buffer);
            if (encodedSize < 0) {
                Log.e("TAG", "Lame encoded size: " + encodedSize);
            }
            mp3Bytes = mp3Buffer;
        }
        return mp3Bytes;
    }

    /**
     * Called on the recording thread once per successful read, with the block as little-endian
     * 16-bit PCM bytes.
     */
    public interface IAudioData {
        void onAudioData(byte[] data, int size, int count);
    }

    public String getMp3Path() {
        return mp3Path;
    }

    /**
     * Read at the start of each record() call, so it must be set before recording begins.
     */
    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }
}
