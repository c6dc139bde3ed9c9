// Stand-in for the daily-sentence host (daysent.example:8008): /hysts/mryj/<day>.mp3 is the day's clip, a short
// placeholder tone made here and encoded to MP3 with jump3r; /hysts/mryj/<day>.html is the day's sentence page, built
// from the "dailysentences" table. <day> is the day of the month, 1 to 31.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;

class DailyAudio implements HttpHandler {
    /** Where the app finds the day's clip and page (stubs/hosts maps the name here). */
    static final String URL = "http://daysent.example:8008/hysts/mryj/";
    private static final Pattern PATH = Pattern.compile("/hysts/mryj/(\\d{1,2})\\.(mp3|html)");
    private static final int RATE = 16000;

    private final Store store;
    private final Map<Integer, byte[]> clips = new HashMap<>();

    DailyAudio(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Http http = new Http(ex);
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        int day = m.matches() ? Integer.parseInt(m.group(1)) : 0;
        if (day < 1 || day > 31) {
            http.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (m.group(2).equals("mp3")) {
            byte[] clip;
            synchronized (clips) {
                clip = clips.computeIfAbsent(day, d -> tone(330 + 10 * d, 2.0));
            }
            http.send(200, "audio/mpeg", clip);
        } else {
            JsonObject s = sentence(store, day);
            if (s == null) {
                http.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String page = "<html><head><meta charset=\"utf-8\"></head><body><p>" + escape(Store.str(s, "en")) + "</p><p>"
                    + escape(Store.str(s, "zh")) + "</p></body></html>";
            http.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The sentence of the day of the month: the table's sentences in turn, or null when it has none. */
    static JsonObject sentence(Store s, int day) {
        synchronized (s) {
            JsonArray all = s.table("dailysentences");
            return all.size() == 0 ? null : all.get((day - 1) % all.size()).getAsJsonObject();
        }
    }

    private static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A sine tone of the given pitch and length (16 kHz mono, faded in and out) as MP3 bytes. */
    static byte[] tone(double hz, double seconds) {
        int n = (int) (RATE * seconds);
        int fade = RATE / 20;
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            double gain = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            short v = (short) (Math.sin(2 * Math.PI * hz * i / RATE) * 8000 * gain);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        LameEncoder enc = new LameEncoder(new AudioFormat(RATE, 16, 1, true, false), 32, LameEncoder.CHANNEL_MODE_MONO, 7, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[enc.getMP3BufferSize()];
        int step = enc.getPCMBufferSize();
        for (int off = 0; off < pcm.length; off += step) {
            int len = enc.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), buf);
            out.write(buf, 0, len);
        }
        out.write(buf, 0, enc.encodeFinish(buf));
        enc.close();
        return out.toByteArray();
    }
}
