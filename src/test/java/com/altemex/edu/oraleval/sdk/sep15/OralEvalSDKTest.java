/*
 * Drives the oral evaluation SDK under Robolectric with a synthetic microphone and records what
 * its callback reports. One test stops a live session and expects a single onStop whose JSON
 * echoes the reference text, plus MP3 audio. The other points the SDK at an unreachable address
 * and expects a single Network error and no onStop. setUp must install the microphone source
 * before any start, and tearDown overwrites the server and port so the unreachable address does
 * not carry into later tests.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvidex.univthreemobile.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OralEvalSDKTest {
    /**
     * Callbacks may arrive on SDK threads while the test thread reads, so both lists are
     * synchronized. JUnit creates a new instance for each test method, so each test starts with
     * empty lists.
     */
    private final List<String> stops = Collections.synchronizedList(new ArrayList<String>());
    private final List<SDKError> errors = Collections.synchronizedList(new ArrayList<SDKError>());
    /**
     * Collects every chunk handed to onAudioData. Writes lock on the stream itself so chunks from
     * concurrent calls do not interleave mid-write.
     */
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

    private final IOralEvalSDK.ICallback callback = new IOralEvalSDK.ICallback() {
        @Override
        public void onStart(IOralEvalSDK who, int id) {
        }

        @Override
        public void onError(IOralEvalSDK who, SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
            errors.add(error);
        }

        @Override
        public void onStop(IOralEvalSDK who, String result, boolean offline, String id, IOralEvalSDK.EndReason reason) {
            // Asserts that each onStop carries a session id.
            assertNotNull(id);
            stops.add(result);
        }

        @Override
        public void onVolume(IOralEvalSDK who, int volume) {
        }

        @Override
        public void onAudioData(IOralEvalSDK who, byte[] data, int offset, int length) {
            synchronized (audio) {
                audio.write(data, offset, length);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Replaces the microphone: every read fills the requested span with a 220 Hz sine sampled
        // at 16000 Hz (about 72.7 samples per period) at amplitude 8000, and reports the full
        // length, so recording never runs dry. The counter t keeps the phase continuous across
        // reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++) {
                    buf[off + i] = (short) (8000 * Math.sin(t++ * 2 * Math.PI * 220 / 16000));
                }
                return len;
            }
        });
    }

    @After
    public void tearDown() {
        OralEvalSDKFactory.initServerAndPort("", 0);
    }

    private OralEvalSDKFactory.StartConfig config(String text) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(text);
        // stopGivesOneResult relies on the MP3 setting when it checks the frame header of the
        // collected audio.
        cfg.setMp3Audio(true);
        cfg.setServiceType("A");
        return cfg;
    }

    private static void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** stop() ends the session in exactly one onStop with the evaluation of the recording; the audio handed on is MP3. */
    @Test
    public void stopGivesOneResult() throws Exception {
        IOralEvalSDK sdk = OralEvalSDKFactory.start(RuntimeEnvironment.getApplication(), config("Good morning."), callback);
        // Lets about 0.8 s of tone (roughly 12800 samples at 16 kHz) be recorded before stopping,
        // enough for more than 1000 bytes of MP3.
        sleep(800);
        sdk.stop();
        // The second stop must not produce a second result. The 500 ms pause after the first
        // onStop gives any duplicate time to arrive before the count is checked.
        sdk.stop();
        TestSupport.waitFor(() -> !stops.isEmpty());
        sleep(500);
        assertEquals(1, stops.size());
        assertTrue(errors.isEmpty());
        JSONObject line = new JSONObject(stops.get(0)).getJSONArray("lines").getJSONObject(0);
        assertEquals("Good morning.", line.getString("sample"));
        byte[] mp3 = audio.toByteArray();
        // An MP3 frame starts with an 11-bit sync word of all ones: the first byte is 0xFF and the
        // top three bits of the second byte are set, as the 0xE0 mask checks.
        assertTrue(mp3.length > 1000 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
    }

    /** An evaluation service that can't be reached ends the session in one onError (Network), never onStop. */
    @Test
    public void anUnreachableServiceGivesOneNetworkError() throws Exception {
        OralEvalSDKFactory.initServerAndPort("127.0.0.1", 9);
        IOralEvalSDK sdk = OralEvalSDKFactory.start(RuntimeEnvironment.getApplication(), config("Good morning."), callback);
        sleep(300);
        sdk.stop();
        TestSupport.waitFor(() -> !errors.isEmpty());
        sleep(300);
        // Exactly one Network error and no onStop: a failed session must report through onError
        // only, even after stop().
        assertEquals(1, errors.size());
        assertEquals(SDKError.Category.Network, errors.get(0).category);
        assertTrue(stops.isEmpty());
    }
}
