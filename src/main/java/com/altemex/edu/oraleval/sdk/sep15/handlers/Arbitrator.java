/*
 * Records one session from the microphone in 100 ms blocks, turning each block into a volume
 * report, MP3 frames and an audio callback, and ends the recording on stop, on the voice-activity
 * limits or on a read error. Reads run as self-requeuing MSG_READ messages on the handler from
 * newHandler, so the reads and the scoring share one thread and the _finished flag. finish flushes
 * the encoder, posts the MP3 to the server and reports onStop, while fail reports onError. Each
 * sets _finished first, so only the first of them acts, and both end with quit.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import net.sourceforge.lame.Lame;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The engine of one session, living on the SDK thread: it records the microphone (16 kHz mono
 * 16-bit), encodes MP3, reports volume and audio, and when the recording ends sends the MP3 with
 * the reference text to the evaluation server (multipart POST to /eval/mp3) and hands the answer
 * to onStop. Errors go to onError. Either way the session is then quit.
 */
public class Arbitrator {
    /** The running arbitrator; null once its session has quit. */
    public static Arbitrator THIS;

    public enum ExternalEvents {
        /** the user ends the recording */
        exStop
    }

    /** Used when initServerAndPort gave no server or no port. */
    public static final String DEFAULT_SERVER = "demo.edu.hivoice.cn";
    public static final int DEFAULT_PORT = 14986;

    private static final String TAG = "Arbitrator";
    /**
     * All time spans below come from sample counts divided by this rate, so 16 000 samples are one
     * second.
     */
    private static final int SAMPLE_RATE = 16000;
    /** 100 ms of audio per read */
    private static final int BLOCK_SAMPLES = SAMPLE_RATE / 10;
    /** RMS above which a block counts as voice for the VAD */
    private static final double VOICE_RMS = 500;
    /**
     * The only message the recorder handler acts on; each readBlock queues the next one until the
     * session has finished.
     */
    private static final int MSG_READ = 1;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ISDK _sdk;
    private final OralEvalSDKFactory.StartConfig _cfg;
    private final String _sessionId = UUID.randomUUID().toString();
    /**
     * Reused for every read, so block() must consume the samples before the next read overwrites
     * them.
     */
    private final short[] _pcm = new short[BLOCK_SAMPLES];
    private final byte[] _mp3Buf = new byte[10 * 1024];
    /**
     * The whole MP3 of the session, grown block by block and sent in one piece by evaluate.
     */
    private final ByteArrayOutputStream _mp3 = new ByteArrayOutputStream();
    private AudioRecord _rec;
    private Handler _recHandler;
    /**
     * Tells fail whether the encoder must be closed; it is still false when the microphone fails
     * in the constructor.
     */
    private boolean _encoderOpen;
    /**
     * Set by the first finish or fail; every later read, finish or fail returns at once, which
     * keeps the session to one final callback.
     */
    private boolean _finished;
    private long _startNanos;
    /**
     * Samples recorded so far; drives the recording length, both VAD timers and the read pacing.
     */
    private long _samples;
    private boolean _heardVoice;
    /**
     * Sample count at the end of the last block loud enough to count as voice; the silence timer
     * runs from here.
     */
    private long _lastVoiceSamples;

    public Arbitrator(ISDK sdk) {
        THIS = this;
        _sdk = sdk;
        _cfg = sdk.getCfg();
        LogBuffer.ONE.i(TAG, "session " + _sessionId + " text=" + _cfg.getOralText() + " type=" + _cfg.getServiceType());
        try {
            int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer holds at least four blocks: 1600 samples × 2 bytes × 4 = 12 800 bytes
            // (400 ms), or the platform minimum when that is larger.
            _rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, BLOCK_SAMPLES * 2 * 4));
            // Each failure here reports ERRNO_MIC and returns before onStart, so a session that
            // cannot record gets only onError.
            if (_rec.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(new SDKError(SDKError.Category.Device, SDKError.ERRNO_MIC, "microphone not initialized"));
                return;
            }
            _rec.startRecording();
            if (_rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                fail(new SDKError(SDKError.Category.Device, SDKError.ERRNO_MIC, "microphone did not start"));
                return;
            }
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "open microphone", e);
            fail(new SDKError(SDKError.Category.Device, SDKError.ERRNO_MIC, String.valueOf(e)));
            return;
        }
        // The encoder opens only after the microphone works, and onStart comes only once both are
        // ready.
        Lame.initializeEncoder(SAMPLE_RATE, 1);
        _encoderOpen = true;
        _startNanos = System.nanoTime();
        _sdk.cb().onStart(_sdk, 0);
        _recHandler = _sdk.newHandler("recorder", new MessageProcessor() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_READ) {
                    readBlock();
                }
            }
        });
        _recHandler.sendEmptyMessage(MSG_READ);
    }

    /**
     * Runs on the SDK thread.
     */
    public void trigger(ExternalEvents ev, Object arg) {
        LogBuffer.ONE.i(TAG, "trigger " + ev);
        switch (ev) {
            case exStop:
                // After a VAD end, an error or an earlier stop the session is already finished,
                // and this stop does nothing.
                finish(IOralEvalSDK.EndReason.UserAction);
                break;
        }
    }

    /**
     * Reads one block, then queues the next read. The pause keeps the pace of real time when the
     * microphone hands out data faster than it records.
     */
    private void readBlock() {
        // Ends the loop once the session is over, so a released recorder is never read.
        if (_finished) {
            return;
        }
        int n;
        try {
            n = _rec.read(_pcm, 0, _pcm.length);
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "read microphone", e);
            n = -1;
        }
        // A negative count is a read error and ends the session with ERRNO_MIC_READ; zero only
        // means no data yet.
        if (n < 0) {
            fail(new SDKError(SDKError.Category.Device, SDKError.ERRNO_MIC_READ, "microphone read " + n));
            return;
        }
        if (n > 0) {
            block(_pcm, n);
        }
        // Checked after every read, even an empty one. With the default 5000 ms: if no block
        // reaches VOICE_RMS, 80 000 samples (fifty full blocks) end the session as NoVoice; once
        // voice was heard, 5000 ms of samples after the last loud block end it as VadEnd.
        if (_cfg.isVadEnable()) {
            long ms = _samples * 1000 / SAMPLE_RATE;
            if (!_heardVoice && ms >= _cfg.getVadBeforeMs()) {
                finish(IOralEvalSDK.EndReason.NoVoice);
                return;
            }
            if (_heardVoice && (_samples - _lastVoiceSamples) * 1000 / SAMPLE_RATE >= _cfg.getVadAfterMs()) {
                finish(IOralEvalSDK.EndReason.VadEnd);
                return;
            }
        }
        // due is when the recorded samples would have been captured in real time: after the first
        // 1600 samples it is start + 100 ms, so a read that returned after 5 ms waits about 95 ms.
        // An empty read waits a fixed 10 ms.
        long due = _startNanos + _samples * 1000000000L / SAMPLE_RATE;
        long waitMs = n > 0 ? (due - System.nanoTime()) / 1000000L : 10;
        if (waitMs > 0) {
            try {
                Thread.sleep(waitMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Queued as a new message rather than looped, so other messages on the same thread can run
        // between reads.
        _recHandler.sendEmptyMessage(MSG_READ);
    }

    private void block(short[] pcm, int n) {
        // Counted before the loudness check, so _lastVoiceSamples marks the end of the loud block.
        _samples += n;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        // n is never zero here, because readBlock calls this only for positive counts.
        double rms = Math.sqrt(sum / n);
        if (rms >= VOICE_RMS) {
            _heardVoice = true;
            _lastVoiceSamples = _samples;
        }
        // 0 dB .. 90 dB onto 0 .. 100
        int volume = rms < 1 ? 0 : (int) Math.min(100, 20 * Math.log10(rms) * 100 / 90);
        // Worked numbers: rms 500 gives 20·log10(500) ≈ 54 dB, and 54 × 100 / 90 ≈ 59.98,
        // truncated to 59; full scale 32 767 gives about 90.3 dB, capped at 100; rms below 1
        // reports 0.
        _sdk.cb().onVolume(_sdk, volume);

        // The same array is given for both channel arguments. A negative length is only logged, so
        // that block's MP3 is lost; zero adds nothing.
        int len = Lame.encode(pcm, pcm, n, _mp3Buf, _mp3Buf.length);
        if (len < 0) {
            LogBuffer.ONE.e(TAG, "mp3 encoder error:" + len);
        } else if (len > 0) {
            _mp3.write(_mp3Buf, 0, len);
            if (_cfg.isMp3Audio()) {
                _sdk.cb().onAudioData(_sdk, _mp3Buf, 0, len);
            }
        }
        // The raw block goes out as little-endian bytes, low byte first: the sample -2 (0xFFFE)
        // becomes FE then FF.
        if (!_cfg.isMp3Audio()) {
            byte[] le = new byte[n * 2];
            for (int i = 0; i < n; i++) {
                le[2 * i] = (byte) pcm[i];
                le[2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            _sdk.cb().onAudioData(_sdk, le, 0, le.length);
        }
    }

    /**
     * Ends the recording and scores it; the session quits afterwards.
     */
    private void finish(IOralEvalSDK.EndReason reason) {
        if (_finished) {
            return;
        }
        _finished = true;
        try {
            if (_recHandler != null) {
                // Drops a queued read, so no read follows the release of the microphone.
                _recHandler.removeMessages(MSG_READ);
            }
            closeMic();
            // The flush adds the encoder's last frames; it must come before evaluate, or the tail
            // of the recording would be missing from the upload.
            int len = Lame.flushEncoder(_mp3Buf, _mp3Buf.length);
            Lame.closeEncoder();
            _encoderOpen = false;
            if (len < 0) {
                LogBuffer.ONE.e(TAG, "flush mp3 encoder error:" + len);
            } else if (len > 0) {
                _mp3.write(_mp3Buf, 0, len);
                if (_cfg.isMp3Audio()) {
                    _sdk.cb().onAudioData(_sdk, _mp3Buf, 0, len);
                }
            }
            LogBuffer.ONE.i(TAG, "recorded " + (_samples * 1000 / SAMPLE_RATE) + " ms, " + _mp3.size() + " bytes mp3, end " + reason);
            String result = evaluate(_mp3.toByteArray());
            // A null result means evaluate already reported onError, so onStop is skipped and the
            // session gets one final callback.
            if (result != null) {
                _sdk.cb().onStop(_sdk, result, false, _sessionId, reason);
            }
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "finish", e);
            _sdk.cb().onError(_sdk, new SDKError(SDKError.Category.Internal, SDKError.ERRNO_INTERNAL, String.valueOf(e)), null);
        } finally {
            // quit runs on every path, including when a callback throws.
            _sdk.quit();
        }
    }

    /**
     * Posts the audio; returns the answer, or null after reporting the error.
     */
    private String evaluate(byte[] mp3) {
        String server = _sdk.getServer();
        int port = _sdk.getPort();
        // An empty server, or a port of zero or less, falls back to the defaults.
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        if (port <= 0) {
            port = DEFAULT_PORT;
        }
        String url = "http://" + server + ":" + port + "/eval/mp3";
        DefaultHttpClient client = new DefaultHttpClient();
        // Connecting may take up to 15 s, and each wait for data up to 60 s.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        try {
            // A JSONException from textJson lands in the catch below and is reported as a Network
            // error.
            String text = textJson();
            HttpPost post = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity();
            String mode = _cfg.getServiceType();
            entity.addPart("mode", new StringBody(mode == null ? "A" : mode, UTF8));
            entity.addPart("text", new StringBody(text, UTF8));
            entity.addPart("voice", new ByteArrayBody(mp3, ContentType.APPLICATION_OCTET_STREAM, "record.mp3"));
            post.setEntity(entity);
            post.setHeader("session-id", _sessionId);
            post.setHeader("appkey", _sdk.getAppKey());
            post.setHeader("device-id", safe(deviceId()));
            post.setHeader("device-info", safe(deviceInfo()));
            post.setHeader("score-coefficient", String.valueOf(_cfg.getScoreAdjuest()));
            // The Chinese engine is chosen only when the text holds exactly "Language":"cn" with
            // no spaces; wrapped plain text always says "en".
            post.setHeader("X-EngineType", text.contains("\"Language\":\"cn\"") ? "oral.zh_CH" : "oral.en_US");
            LogBuffer.ONE.i(TAG, "POST " + url + " mode=" + mode + " text=" + text);
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Any status other than 200 becomes a Server error whose errno is the HTTP status and
            // whose message is the body.
            if (status != 200) {
                LogBuffer.ONE.e(TAG, "server answered " + status + ": " + body);
                _sdk.cb().onError(_sdk, new SDKError(SDKError.Category.Server, status, body), null);
                return null;
            }
            LogBuffer.ONE.i(TAG, "result " + body);
            return body == null ? "" : body;
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "POST " + url, e);
            _sdk.cb().onError(_sdk, new SDKError(SDKError.Category.Network, SDKError.ERRNO_NETWORK, String.valueOf(e)), null);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The reference text as the server takes it: the JSON that Chinese sessions already give, or
     * plain (English) text wrapped the same way.
     */
    private String textJson() throws JSONException {
        // Null counts as "". JSON with a DisplayText key is sent unchanged. Anything else,
        // including "" and JSON without that key, is wrapped whole, so "Hello" becomes an object
        // with Version "1", DisplayText "Hello" and Language "en".
        String t = _cfg.getOralText() == null ? "" : _cfg.getOralText();
        try {
            if (new JSONObject(t).has("DisplayText")) {
                return t;
            }
        } catch (JSONException notJson) {
        }
        JSONObject o = new JSONObject();
        o.put("Version", "1");
        o.put("DisplayText", t);
        o.put("Language", "en");
        return o.toString();
    }

    private String deviceId() {
        try {
            // A failed lookup is logged and sends an empty header instead of ending the session.
            return _sdk.getDeviceID();
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "device id", e);
            return "";
        }
    }

    private String deviceInfo() {
        try {
            return _sdk.getDeviceInfo();
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "device info", e);
            return "";
        }
    }

    /** Header values: printable ASCII only. */
    private static String safe(String s) {
        if (s == null) {
            return "";
        }
        // Each character outside space to tilde becomes "?" before trimming, so "café" is sent as
        // "caf?".
        return s.replaceAll("[^\\x20-\\x7e]", "?").trim();
    }

    private void closeMic() {
        if (_rec != null) {
            try {
                // stop runs only while recording, but release always runs; setting _rec to null
                // makes a second call do nothing.
                if (_rec.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    _rec.stop();
                }
            } catch (Exception e) {
                LogBuffer.ONE.e(TAG, "stop microphone", e);
            }
            _rec.release();
            _rec = null;
        }
    }

    /**
     * An error before or while recording: reported once, then the session quits.
     */
    private void fail(SDKError error) {
        if (_finished) {
            return;
        }
        _finished = true;
        LogBuffer.ONE.e(TAG, "error " + error);
        try {
            if (_recHandler != null) {
                _recHandler.removeMessages(MSG_READ);
            }
            closeMic();
            // Closes the encoder only if the constructor got as far as opening it.
            if (_encoderOpen) {
                Lame.closeEncoder();
                _encoderOpen = false;
            }
            _sdk.cb().onError(_sdk, error, null);
        } finally {
            _sdk.quit();
        }
    }
}
