// Stand-in for the native LAME wrapper net.sourceforge.lame.Lame: the same static calls, with the
// encoding handed on to jump3r (de.sciss:jump3r, a pure-Java port of LAME).
package net.sourceforge.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * One MP3 encoder for the whole process: initializeEncoder sets it up, encode turns 16-bit PCM
 * samples into MP3 bytes, flushEncoder writes out what is still buffered and closeEncoder
 * releases it. Results are byte counts written into the buffer, or a negative LAME error code
 * (-1: buffer too small, -3: no encoder).
 */
public class Lame {

    private static final int BITRATE = 32;
    private static final int QUALITY = 7;

    private static LameEncoder encoder;
    private static int channels = 1;

    private Lame() {
    }

    public static synchronized int initializeEncoder(int sampleRate, int numChannels) {
        closeEncoder();
        channels = numChannels == 2 ? 2 : 1;
        AudioFormat source = new AudioFormat(sampleRate, 16, channels, true, false);
        int mode = channels == 2 ? LameEncoder.CHANNEL_MODE_JOINT_STEREO : LameEncoder.CHANNEL_MODE_MONO;
        encoder = new LameEncoder(source, BITRATE, mode, QUALITY, false);
        return 0;
    }

    /** Encodes channelSamples samples per channel; with one channel only leftChannel is read. */
    public static synchronized int encode(short[] leftChannel, short[] rightChannel, int channelSamples,
                                          byte[] mp3Buffer, int bufferSize) {
        if (encoder == null) {
            return -3;
        }
        if (channelSamples <= 0) {
            return 0;
        }
        byte[] pcm = new byte[channelSamples * channels * 2];
        int pos = 0;
        for (int i = 0; i < channelSamples; i++) {
            short left = leftChannel[i];
            pcm[pos++] = (byte) left;
            pcm[pos++] = (byte) (left >> 8);
            if (channels == 2) {
                short right = rightChannel[i];
                pcm[pos++] = (byte) right;
                pcm[pos++] = (byte) (right >> 8);
            }
        }
        return encodeInto(pcm, mp3Buffer, bufferSize, false);
    }

    public static synchronized int flushEncoder(byte[] mp3Buffer, int bufferSize) {
        if (encoder == null) {
            return -3;
        }
        return encodeInto(null, mp3Buffer, bufferSize, true);
    }

    public static synchronized int closeEncoder() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
        return 0;
    }

    /** Encodes (or flushes) into a scratch buffer and copies at most bufferSize bytes over. */
    private static int encodeInto(byte[] pcm, byte[] mp3Buffer, int bufferSize, boolean flush) {
        int room = Math.max(encoder.getMP3BufferSize(), (pcm == null ? 0 : pcm.length * 5 / 4) + 7200);
        byte[] out = new byte[Math.max(room, bufferSize)];
        int n;
        try {
            n = flush ? encoder.encodeFinish(out) : encoder.encodeBuffer(pcm, 0, pcm.length, out);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
        if (n > bufferSize || n > mp3Buffer.length) {
            return -1;
        }
        if (n > 0) {
            System.arraycopy(out, 0, mp3Buffer, 0, n);
        }
        return n;
    }
}
