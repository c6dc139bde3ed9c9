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
import java.util.Locale;

/**
 * Multipart fields: mode ("G" word, "A" sentence, "C" paragraph), text (the reference text, plain or
 * {"Version":..,"DisplayText":..,"Language":..}) and voice (16 kHz mono 16-bit little-endian PCM for
 * /eval/pcm, MP3 for /eval/mp3). The answer has one line per line of the reference text, each with its
 * words (0-10) and their sounds; line and overall scores (0-100) are whole numbers. A request without an
 * appkey header is refused (401), as the service refuses one.
 */
class Eval implements HttpHandler {
    static final int RATE = 16000;
    /** 50 ms blocks */
    static final int BLOCK = RATE / 20;
    static final double BLOCK_SECONDS = 0.05;
    /** RMS from which a block counts as voice */
    static final double VOICE = 500;
    /** RMS of a clear, close voice */
    static final double LOUD = 3000;
    /** Seconds a word (English) or a character (Chinese) needs when read aloud. */
    static final double WORD_SECONDS = 0.4, CHAR_SECONDS = 0.25;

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
        String appkey = ex.getRequestHeaders().getFirst("appkey");
        if (appkey == null || appkey.isEmpty()) {
            http.send(401, "text/plain", "no appkey".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            short[] pcm = path.equals("/eval/pcm") ? littleEndian(voice) : decodeMp3(voice);
            String answer = Portal.GSON.toJson(score(displayText(http.get("text")), pcm));
            System.out.println("[eval] " + path + " mode " + http.get("mode") + ", " + pcm.length + " samples -> " + answer);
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

    /** Headerless PCM: 16-bit samples, low byte first. */
    static short[] littleEndian(byte[] b) {
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        }
        return s;
    }

    /** Decodes the MP3 with the MP3 library's decoder into a WAV file, then reads its samples. */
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
            return littleEndian(java.util.Arrays.copyOfRange(wav, from, wav.length));
        } finally {
            in.delete();
            out.delete();
        }
    }

    /** Loudness of every block. */
    static double[] blocks(short[] pcm) {
        double[] rms = new double[pcm.length / BLOCK];
        for (int b = 0; b < rms.length; b++) {
            double sum = 0;
            for (int i = b * BLOCK; i < (b + 1) * BLOCK; i++) {
                sum += (double) pcm[i] * pcm[i];
            }
            rms[b] = Math.sqrt(sum / BLOCK);
        }
        return rms;
    }

    /** The voiced share of blocks [from, to) and their mean loudness (0-1 of a clear voice). */
    static double[] voice(double[] rms, int from, int to) {
        int voiced = 0;
        double loud = 0;
        for (int b = from; b < to; b++) {
            if (rms[b] >= VOICE) {
                voiced++;
                loud += rms[b];
            }
        }
        return new double[]{voiced, voiced == 0 ? 0 : Math.min(1, loud / voiced / LOUD)};
    }

    /** The answer: overall score and one line per line of the text. */
    static JsonObject score(String text, short[] pcm) {
        double[] rms = blocks(pcm);
        List<String> sentences = new ArrayList<>();
        for (String line : text.replace("\\n", "\n").split("\n")) {
            if (!words(line).isEmpty()) {
                sentences.add(line.trim());
            }
        }
        int total = 0;
        for (String line : sentences) {
            total += words(line).size();
        }
        JsonArray lines = new JsonArray();
        long sum = 0;
        int done = 0;
        for (String line : sentences) {
            List<String> words = words(line);
            // each line gets the share of the recording its words need
            int from = rms.length * done / Math.max(1, total);
            done += words.size();
            int to = rms.length * done / Math.max(1, total);
            double needBlocks = words.size() * (isChinese(line) ? CHAR_SECONDS : WORD_SECONDS) / BLOCK_SECONDS;
            double[] v = voice(rms, from, to);
            // the voice's span: from its first to its last voiced block
            int vs = from;
            while (vs < to && rms[vs] < VOICE) {
                vs++;
            }
            int ve = to;
            while (ve > vs && rms[ve - 1] < VOICE) {
                ve--;
            }
            // how much of the line was read: the voice's span, with the quiet gaps between its words
            double cover = Math.min(1, (ve - vs) / needBlocks);
            int integrity = (int) Math.round(100 * cover);
            int fluency = v[0] == 0 ? 0 : (int) Math.round(100 * Math.min(1, v[0] / Math.max(1, ve - vs) + 0.3) * cover);
            int pron = v[0] == 0 ? 0 : (int) Math.round(100 * (0.6 + 0.4 * v[1]) * cover);
            int score = Math.min(100, (int) Math.round(0.5 * pron + 0.2 * fluency + 0.3 * integrity));
            JsonObject o = new JsonObject();
            o.addProperty("sample", line);
            o.addProperty("score", score);
            o.addProperty("pronunciation", pron);
            o.addProperty("fluency", fluency);
            o.addProperty("integrity", integrity);
            o.addProperty("begin", seconds(from));
            o.addProperty("end", seconds(to));
            // the words are read where the voice is: from its first voiced block over at least the time they need
            ve = Math.min(to, Math.max(ve, vs + (int) Math.ceil(needBlocks)));
            o.add("words", wordsJson(words, rms, vs, ve, cover));
            lines.add(o);
            sum += (long) score * words.size();
        }
        JsonObject r = new JsonObject();
        r.addProperty("version", "stand-in 1");
        r.addProperty("score", total == 0 ? 0 : Math.round((double) sum / total));
        r.add("lines", lines);
        return r;
    }

    /** The words of a line over the blocks of its voice, by their length; each word's sounds over the word's blocks. */
    static JsonArray wordsJson(List<String> words, double[] rms, int from, int to, double cover) {
        int letters = 0;
        for (String w : words) {
            letters += w.length();
        }
        JsonArray out = new JsonArray();
        int done = 0;
        for (String w : words) {
            int wf = from + (to - from) * done / letters;
            done += w.length();
            int wt = from + (to - from) * done / letters;
            JsonObject o = new JsonObject();
            o.addProperty("text", w);
            o.addProperty("type", 2);
            o.addProperty("score", tenth(rms, wf, wt, cover));
            o.addProperty("begin", seconds(wf));
            o.addProperty("end", seconds(wt));
            JsonArray subs = new JsonArray();
            List<String> sounds = isChinese(w) ? new ArrayList<String>() : sounds(w);
            for (int i = 0; i < sounds.size(); i++) {
                JsonObject s = new JsonObject();
                s.addProperty("subtext", sounds.get(i));
                s.addProperty("score", tenth(rms, wf + (wt - wf) * i / sounds.size(), wf + (wt - wf) * (i + 1) / sounds.size(), cover));
                subs.add(s);
            }
            o.add("subwords", subs);
            out.add(o);
        }
        return out;
    }

    /** 0-10 with one decimal: the voiced share of the blocks and their loudness, times the line's cover. */
    static double tenth(double[] rms, int from, int to, double cover) {
        if (to <= from) {
            return 0;
        }
        double[] v = voice(rms, from, to);
        return Math.round(100 * (v[0] / (to - from)) * (0.6 + 0.4 * v[1]) * cover) / 10.0;
    }

    static double seconds(int block) {
        return Math.round(block * BLOCK_SECONDS * 100) / 100.0;
    }

    static boolean isChinese(String s) {
        return s.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** Words of an English line (without their punctuation), characters of a Chinese one. */
    static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        if (isChinese(s)) {
            s.codePoints().filter(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
                    .forEach(c -> out.add(new String(Character.toChars(c))));
            return out;
        }
        for (String w : s.trim().split("\\s+")) {
            String t = w.replaceAll("^[^A-Za-z0-9']+|[^A-Za-z0-9']+$", "");
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    /** Spellings and the sounds (ARPAbet, as the app names them) they most often stand for; longest first. */
    static final String[][] SPELLING = {{"tch", "ch"}, {"igh", "ay"}, {"sh", "sh"}, {"ch", "ch"}, {"th", "th"}, {"ng", "ng"},
            {"ph", "f"}, {"wh", "w"}, {"ck", "k"}, {"ee", "iy"}, {"ea", "iy"}, {"oo", "uw"}, {"ou", "aw"}, {"ow", "ow"},
            {"ai", "ey"}, {"ay", "ey"}, {"oy", "oy"}, {"oi", "oy"}, {"er", "er"}, {"ar", "aa"}, {"or", "ao"}, {"a", "ae"},
            {"e", "eh"}, {"i", "ih"}, {"o", "aa"}, {"u", "ah"}, {"y", "iy"}, {"b", "b"}, {"c", "k"}, {"d", "d"}, {"f", "f"},
            {"g", "g"}, {"h", "hh"}, {"j", "jh"}, {"k", "k"}, {"l", "l"}, {"m", "m"}, {"n", "n"}, {"p", "p"}, {"q", "k"},
            {"r", "r"}, {"s", "s"}, {"t", "t"}, {"v", "v"}, {"w", "w"}, {"x", "k"}, {"z", "z"}};

    /** The sounds of an English word from its spelling: doubled letters and a final silent "e" give none, a final "o" is "ow". */
    static List<String> sounds(String word) {
        String w = word.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        if (w.length() > 2 && w.endsWith("e") && !w.endsWith("ee")) {
            w = w.substring(0, w.length() - 1);
        }
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < w.length()) {
            String sound = null;
            if (i == w.length() - 1 && w.charAt(i) == 'o') {
                sound = "ow";
                i++;
            }
            for (String[] sp : sound != null ? new String[0][] : SPELLING) {
                if (w.startsWith(sp[0], i)) {
                    sound = sp[1];
                    i += sp[0].length();
                    break;
                }
            }
            if (sound == null) {
                i++;
            } else if (i == 1 && sound.equals("iy")) {
                out.add("y");
            } else if (out.isEmpty() || !out.get(out.size() - 1).equals(sound)) {
                out.add(sound);
            }
        }
        return out;
    }
}
