package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.CourseLessonsObj;
import com.zenvidex.univthreemobile.model.CourseListObj;
import com.zenvidex.univthreemobile.model.CourseUnitsObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UserHonorObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Packages;

/** Steps the speech tests share: a signed-in student, a microphone voice, seeded courses, time. */
final class Speech {
    private Speech() {
    }

    /** Sets up the servers and signs the student in (the user is stored as LoginActivity stores it). */
    static UserObj student(String account) throws Exception {
        TestSupport.setUp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return user(account);
    }

    /** The stored user's honour as the portal computes it now (points, coins, medals). */
    static UserHonorObj honor() throws Exception {
        return user(null).getUserhonor();
    }

    private static UserObj user(String account) throws Exception {
        final UserObj[] user = new UserObj[1];
        ProcotolCallBack cb = new ProcotolCallBack() {
            @Override
            public void onTaskSuccess(BaseModel result) {
                user[0] = (UserObj) result.getResult();
                SPUtil.saveObjectToShare("user", user[0]);
            }

            @Override
            public void onTaskFail(BaseModel result) {
                throw new AssertionError(result.getMsg());
            }

            @Override
            public void onTaskFinished(String requestCode) {
            }
        };
        if (account == null) {
            InterfaceTask.getInstance().getUserInfo(cb, RuntimeEnvironment.getApplication());
        } else {
            InterfaceTask.getInstance().Login(cb, RuntimeEnvironment.getApplication(), account, "123456", "0");
        }
        TestSupport.waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Loudness of what the microphone hears: a steady tone of this amplitude (0 = silence). */
    static volatile int amplitude;
    /** The recordings made since the last voice(...): one per AudioRecord the app opened, with what it hears. */
    static final java.util.Map<Object, ShadowAudioRecord.AudioRecordSource> recordings = java.util.Collections.synchronizedMap(
            new java.util.IdentityHashMap<>());
    /** How long the tone lasts from the start of each recording, in ms (0 = all along). */
    static volatile long voiceMs;
    /** Within that time, the tone is on for toneMs, then off for gapMs, over and over, as between words (0 = no gaps). */
    static volatile long toneMs, gapMs;

    /** The microphone hears a steady tone of the given amplitude (0 = silence), at the pace of real time. */
    static void voice(int loudness) {
        amplitude = loudness;
        voiceMs = 0;
        toneMs = 0;
        recordings.clear();
        ShadowAudioRecord.setSourceProvider(record -> recordings.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            long phase;

            @Override
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                int n = Math.min(len, 1600);
                for (int i = 0; i < n; i++, phase++) {
                    boolean on = (voiceMs == 0 || phase < voiceMs * 16) && (toneMs == 0 || phase / 16 % (toneMs + gapMs) < toneMs);
                    buf[off + i] = (short) (on ? amplitude * Math.sin(phase * 2 * Math.PI * 220 / 16000) : 0);
                }
                pause(n / 16);
                return n;
            }
        }));
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets real time and the main looper's time pass together (recordings, timers and players). */
    static void pass(long ms) {
        for (long t = 0; t < ms; t += 50) {
            pause(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets time pass until the condition holds (at most a minute). */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pass(50);
        }
    }

    /** A seeded textbook's course, unpacked where the app unpacks a download (the stand-in's package builder). */
    static String course(String bookid) throws Exception {
        return Packages.unpack(bookid, new File(ProjectConfig.DIR_DOWNLOAD + bookid)) + "/";
    }

    /** The course's units, read from its data.json as the course screens read it. */
    static CourseUnitsObj unit(String dir, int unit) throws Exception {
        JsonReader reader = new JsonReader(new StringReader(new String(Files.readAllBytes(new File(dir + "data.json").toPath()), "UTF-8")));
        reader.setLenient(true);
        return new Gson().<CourseListObj>fromJson(reader, CourseListObj.class).getUnits().get(unit);
    }

    /** What CourseLessonActivity passes for the first lesson of a seeded textbook's first unit. */
    static TransferObj lesson(String bookid, String language) throws Exception {
        String dir = course(bookid);
        CourseUnitsObj u = unit(dir, 0);
        CourseLessonsObj l = u.getLessons().get(0);
        TransferObj t = new TransferObj();
        t.setPartPath(u.getLessonId() + "/" + l.getLessonId() + "/");
        t.setParts(l.getParts());
        t.setLessonid(l.getLessonId());
        t.setFilename(dir);
        t.setLanguage(language);
        return t;
    }

    /** What CourseListActivity passes for a word unit: its words, the unit's folder and language. */
    static TransferObj words(String dir, CourseUnitsObj u, String language) {
        TransferObj t = new TransferObj();
        t.setWordes(u.getWordes());
        t.setWordsPath(u.getOrderId());
        t.setFilename(dir);
        t.setLessonid(u.getLessonId());
        t.setLanguage(language);
        return t;
    }

    static Intent intent(Class<?> screen, java.io.Serializable data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
    }
}
