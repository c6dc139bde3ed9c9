// Stand-in for the native LAME wrapper com.enter.enterlame.SimpleLame: the same static calls,
// with the encoding handed on to jump3r (de.sciss:jump3r, a pure-Java port of LAME).
package com.enter.enterlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * One MP3 encoder for the whole process: init sets it up, encode turns 16-bit PCM samples into
 * MP3 bytes, flush writes out what is still buffered, close releases it. Results are the byte
 * counts written into mp3buf, or -1 when mp3buf is too small. Encoding before init uses 16 kHz
 * mono at 32 kbit/s, the recorder's format.
 */
public class SimpleLame {

    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int DEFAULT_BITRATE = 32;
    private static final int DEFAULT_QUALITY = 7;

    private static LameEncoder encoder;
    private static int channels = 1;

    private SimpleLame() {
    }

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
        init(inSamplerate, outChannel, outSamplerate, outBitrate, DEFAULT_QUALITY);
    }

    /**
     * The MP3 keeps the input sample rate (the output rate of a resampling encoder is not
     * offered by jump3r's simple encoder); quality runs from 0 (best) to 9 (fastest).
     */
    public static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        close();
        channels = outChannel == 2 ? 2 : 1;
        AudioFormat source = new AudioFormat(inSamplerate, 16, channels, true, false);
        int mode = channels == 2 ? LameEncoder.CHANNEL_MODE_JOINT_STEREO : LameEncoder.CHANNEL_MODE_MONO;
        encoder = new LameEncoder(source, outBitrate, mode, Math.max(0, Math.min(9, quality)), false);
    }

    /**
     * Encodes samples samples per channel; with one channel only bufferLeft is read.
     */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (encoder == null) {
            init(DEFAULT_SAMPLE_RATE, 1, DEFAULT_SAMPLE_RATE, DEFAULT_BITRATE);
        }
        if (samples <= 0) {
            return 0;
        }
        byte[] pcm = new byte[samples * channels * 2];
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            short left = bufferLeft[i];
            pcm[pos++] = (byte) left;
            pcm[pos++] = (byte) (left >> 8);
            if (channels == 2) {
                short right = bufferRight[i];
                pcm[pos++] = (byte) right;
                pcm[pos++] = (byte) (right >> 8);
            }
        }
        try {
            return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return 0;
        }
        try {
            return encoder.encodeFinish(mp3buf);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
