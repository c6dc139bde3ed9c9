// Part of the stand-in servers: builds the course packages (7z files) from the textbooks in the data
// (table "textbooks", stubs/server/data/learn.json).
//
// A package holds data.json ({"units":[...]}, the textbook's units as stored) and one placeholder
// clip (a short MP3 tone) under every file name the course screens look up:
//   lesson books: <unit.lessonId>/<lesson.lessonId>/<sentence.lessonPartId>/<CommUtill.replaceUrl(content)>.mp3
//   word books ("W"): <unit.orderId>/<word.lessonId>/<replaceUrl(content | example1..3)>.mp3 and the
//   word's picture <unit.orderId>/<word.lessonId>/<picture> (a small PNG).
// The 7z is Deflate-compressed and not encrypted (commons-compress writes no 7z encryption); the app's unpacker
// gives its archive password, which an unencrypted archive does not need.
// The portal builds every package when it starts and serves it at
//   Store.FILES_URL + "packages/<lessonid>_<coursecode>_<coursetype>_<versionno>.7z"
// (the textbook's "packagename" in the answers).
//
// How a test gets an unpacked course without the download screens:
//   String dir = Packages.unpack("101", new File(ProjectConfig.DIR_DOWNLOAD + "101_EN7A_1")) + "/";
//   // dir/data.json and every audio file are there; hand dir to the screen as TransferObj.filename.
//   // A lesson's practice screens also take partPath "<unit.lessonId>/<lesson.lessonId>/", parts, lessonid, language
//   // (as CourseLessonActivity builds them); word practice takes wordes, wordsPath (unit.orderId), lessonid.
// The seeded practice results on these textbooks are student2's (table "achievements"; see PortalLearn).
// Textbooks in the data: "101" English lessons with roles (EN7A, coursetype "1", language "en"),
// "102" Chinese lessons (ZH7A, "1", "zh"), "103" English words (WD7A, "W", "en"), "104" Chinese words (CW7A, "W", "ch").
// Packages.build("101") gives the 7z bytes; Packages.textbook("101") the stored record.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

public class Packages {
    private static byte[] clip;
    private static byte[] picture;
    private static Store data;

    private Packages() {
    }

    /** The textbook record with this lessonid (read from the data files), or null. */
    public static synchronized JsonObject textbook(String lessonid) throws IOException {
        if (data == null) {
            data = Store.load();
        }
        return data.find("textbooks", "lessonid", lessonid);
    }

    /** The 7z package of the textbook with this lessonid. */
    public static byte[] build(String lessonid) throws IOException {
        JsonObject book = textbook(lessonid);
        if (book == null) {
            throw new IOException("no textbook " + lessonid);
        }
        return build(book);
    }

    /** Writes the unpacked package of the textbook into dir (made if missing); returns dir's path (no trailing "/"). */
    public static String unpack(String lessonid, File dir) throws IOException {
        JsonObject book = textbook(lessonid);
        if (book == null) {
            throw new IOException("no textbook " + lessonid);
        }
        for (Map.Entry<String, byte[]> e : entries(book).entrySet()) {
            File f = new File(dir, e.getKey());
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), e.getValue());
        }
        return dir.getAbsolutePath();
    }

    /** The served name of a textbook's package (under Store.FILES_URL). */
    static String fileName(JsonObject book) {
        return "packages/" + Store.str(book, "lessonid") + "_" + Store.str(book, "coursecode") + "_"
                + Store.str(book, "coursetype") + "_" + Store.str(book, "versionno") + ".7z";
    }

    static byte[] build(JsonObject book) throws IOException {
        File tmp = File.createTempFile("package", ".7z");
        try {
            try (SevenZOutputFile out = new SevenZOutputFile(tmp)) {
                out.setContentCompression(SevenZMethod.DEFLATE);
                for (Map.Entry<String, byte[]> e : entries(book).entrySet()) {
                    SevenZArchiveEntry entry = new SevenZArchiveEntry();
                    entry.setName(e.getKey());
                    entry.setSize(e.getValue().length);
                    out.putArchiveEntry(entry);
                    out.write(e.getValue());
                    out.closeArchiveEntry();
                }
            }
            return Files.readAllBytes(tmp.toPath());
        } finally {
            tmp.delete();
        }
    }

    /** The package's files by path: data.json, then the clip under each audio name and the pictures. */
    static Map<String, byte[]> entries(JsonObject book) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonArray units = book.has("units") ? book.getAsJsonArray("units") : new JsonArray();
        JsonObject data = new JsonObject();
        data.add("units", units);
        files.put("data.json", data.toString().getBytes(StandardCharsets.UTF_8));
        boolean words = "W".equals(Store.str(book, "coursetype"));
        for (JsonElement u : units) {
            JsonObject unit = u.getAsJsonObject();
            if (words) {
                for (JsonElement w : array(unit, "wordes")) {
                    JsonObject word = w.getAsJsonObject();
                    String dir = Store.str(unit, "orderId") + "/" + Store.str(word, "lessonId") + "/";
                    for (String field : new String[] {"content", "example1", "example2", "example3"}) {
                        if (!Store.str(word, field).isEmpty()) {
                            files.put(dir + replaceUrl(Store.str(word, field)) + ".mp3", clip());
                        }
                    }
                    if (!Store.str(word, "picture").isEmpty()) {
                        files.put(dir + Store.str(word, "picture"), picture());
                    }
                }
            } else {
                for (JsonElement l : array(unit, "lessons")) {
                    JsonObject lesson = l.getAsJsonObject();
                    for (JsonElement p : array(lesson, "parts")) {
                        for (JsonElement s : array(p.getAsJsonObject(), "sentences")) {
                            JsonObject sentence = s.getAsJsonObject();
                            files.put(Store.str(unit, "lessonId") + "/" + Store.str(lesson, "lessonId") + "/"
                                    + Store.str(sentence, "lessonPartId") + "/" + replaceUrl(Store.str(sentence, "content"))
                                    + ".mp3", clip());
                        }
                    }
                }
            }
        }
        return files;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** The audio file name the app builds from a text (as its CommUtill.replaceUrl). */
    static String replaceUrl(String text) {
        return text.trim().replace("?", "-").replace("\"", " ").replace(".", "_").replace(":", "_");
    }

    /** The placeholder clip: half a second of a quiet 440 Hz tone, 16 kHz mono MP3. */
    static synchronized byte[] clip() {
        if (clip == null) {
            int rate = 16000;
            byte[] pcm = new byte[rate];
            for (int i = 0; i < rate / 2; i++) {
                short v = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / rate));
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            LameEncoder encoder = new LameEncoder(new AudioFormat(rate, 16, 1, true, false), 32,
                    LameEncoder.CHANNEL_MODE_MONO, 7, false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[encoder.getMP3BufferSize()];
            int step = encoder.getPCMBufferSize();
            for (int pos = 0; pos < pcm.length; pos += step) {
                int n = encoder.encodeBuffer(pcm, pos, Math.min(step, pcm.length - pos), buf);
                out.write(buf, 0, n);
            }
            int n = encoder.encodeFinish(buf);
            out.write(buf, 0, n);
            encoder.close();
            clip = out.toByteArray();
        }
        return clip;
    }

    /** The placeholder picture of a word: a small solid PNG. */
    static synchronized byte[] picture() throws IOException {
        if (picture == null) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    image.setRGB(x, y, 0x2A9BE0);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            picture = out.toByteArray();
        }
        return picture;
    }

    /** Builds every textbook's package into the served files and sets its packagename (at the portal's start). */
    static void buildAll(Store s) throws IOException {
        for (JsonElement e : s.table("textbooks")) {
            JsonObject book = e.getAsJsonObject();
            book.addProperty("packagename", s.saveFile(fileName(book), build(book)));
        }
    }
}
