// Stand-in for the speech-evaluation service (/eval/pcm, /eval/mp3): scores the audio it receives.
// Speech scoring can't be had here, so the scores come from the loudness and length of the voice
// against the words of the text: silence scores low, a voice as long as the text needs scores high.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class Eval implements HttpHandler {
    static final int RATE = 16000;
    /** 100 ms blocks */
    static final int BLOCK = RATE / 10;
    /** RMS from which a block counts as voice */
    static final double VOICE = 500;

    final Store store;

    Eval(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Http http = new Http(ex);
        String path = ex.getRequestURI().getPath();
        byte[] voice = http.files.get("voice");
        if (voice == null || !(path.equals("/eval/pcm") || path.equals("/eval/mp3"))) {
            http.send(path.startsWith("/eval/") ? 400 : 404, "text/plain", new byte[0]);
            return;
        }
        try {
            short[] pcm = path.equals("/eval/pcm") ? bigEndian(voice) : decodeMp3(voice);
            String answer = Portal.GSON.toJson(score(displayText(http.get("text")), pcm));
            System.out.println("[eval] " + path + " " + pcm.length + " samples -> " + answer);
            http.send(200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            http.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The text part is {"Version":..,"DisplayText":..,"Language":..} or the plain text. */
    static String displayText(String text) {
        try {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            if (o.has("DisplayText")) {
                return o.get("DisplayText").getAsString();
            }
        } catch (RuntimeException notJson) {
            // plain text
        }
        return text;
    }

    /** Headerless PCM as the app records it: 16-bit samples, high byte first. */
    static short[] bigEndian(byte[] b) {
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((b[2 * i] << 8) | (b[2 * i + 1] & 0xff));
        }
        return s;
    }

    /** Decodes the MP3 with the MP3 library's decoder into a WAV file, then reads its samples (little-endian). */
    static short[] decodeMp3(byte[] mp3) throws IOException {
        if (mp3.length == 0) {
            return new short[0];
        }
        File in = File.createTempFile("eval", ".mp3");
        File out = File.createTempFile("eval", ".wav");
        try {
            Files.write(in.toPath(), mp3);
            new de.sciss.jump3r.Main().run(new String[]{"--decode", "--silent", in.getPath(), out.getPath()});
            byte[] wav = Files.readAllBytes(out.toPath());
            int data = Http.indexOf(wav, "data".getBytes(StandardCharsets.ISO_8859_1), 12);
            int from = data < 0 ? Math.min(44, wav.length) : data + 8;
            short[] s = new short[(wav.length - from) / 2];
            for (int i = 0; i < s.length; i++) {
                s[i] = (short) ((wav[from + 2 * i] & 0xff) | (wav[from + 2 * i + 1] << 8));
            }
            return s;
        } finally {
            in.delete();
            out.delete();
        }
    }

    /** The answer: overall score and one line per sentence of the text, all whole numbers. */
    static JsonObject score(String text, short[] pcm) {
        int blocks = pcm.length / BLOCK;
        double[] rms = new double[blocks];
        for (int b = 0; b < blocks; b++) {
            double sum = 0;
            for (int i = b * BLOCK; i < (b + 1) * BLOCK; i++) {
                sum += (double) pcm[i] * pcm[i];
            }
            rms[b] = Math.sqrt(sum / BLOCK);
        }
        List<String> sentences = new ArrayList<>();
        for (String line : text.replace("\\n", "\n").split("(?<=[.!?。！？])|\n")) {
            if (units(line) > 0) {
                sentences.add(line.trim());
            }
        }
        int total = 0;
        for (String line : sentences) {
            total += units(line);
        }
        JsonArray lines = new JsonArray();
        long sum = 0;
        int done = 0;
        for (String line : sentences) {
            // each sentence gets the share of the recording its words need
            int from = blocks * done / Math.max(1, total);
            done += units(line);
            int to = blocks * done / Math.max(1, total);
            double need = units(line) * (isChinese(line) ? 2.5 : 4);
            int voiced = 0;
            double loud = 0;
            for (int b = from; b < to; b++) {
                if (rms[b] >= VOICE) {
                    voiced++;
                    loud += rms[b];
                }
            }
            double cover = Math.min(1, voiced / need);
            double level = voiced == 0 ? 0 : Math.min(1, loud / voiced / 3000);
            int integrity = (int) Math.round(100 * cover);
            int fluency = voiced == 0 ? 0 : (int) Math.round(100 * Math.min(1, voiced / (double) Math.max(1, to - from) + 0.3) * cover);
            int pron = voiced == 0 ? 0 : (int) Math.round(100 * (0.6 + 0.4 * level) * cover);
            int score = voiced == 0 ? 0 : Math.min(100, (int) Math.round(0.5 * pron + 0.2 * fluency + 0.3 * integrity));
            JsonObject o = new JsonObject();
            o.addProperty("sample", line);
            o.addProperty("score", String.valueOf(score));
            o.addProperty("pronunciation", String.valueOf(pron));
            o.addProperty("fluency", String.valueOf(fluency));
            o.addProperty("integrity", String.valueOf(integrity));
            o.addProperty("begin", String.format("%.2f", from / 10.0));
            o.addProperty("end", String.format("%.2f", to / 10.0));
            lines.add(o);
            sum += (long) score * units(line);
        }
        JsonObject r = new JsonObject();
        r.addProperty("version", "stand-in 1");
        r.addProperty("score", String.valueOf(total == 0 ? 0 : Math.round((double) sum / total)));
        r.add("lines", lines);
        return r;
    }

    static boolean isChinese(String s) {
        return s.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** Words of an English sentence, characters of a Chinese one. */
    static int units(String s) {
        if (isChinese(s)) {
            return (int) s.codePoints().filter(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN).count();
        }
        int n = 0;
        for (String w : s.trim().split("\\s+")) {
            if (w.matches(".*[A-Za-z0-9].*")) {
                n++;
            }
        }
        return n;
    }
}
