package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.CoursePartsObj;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UserHonorObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.CommUtill;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Steps the speech tests share: a signed-in student, a microphone voice, course audio files, time. */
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
    /** The recordings made since the last voice(...): one per AudioRecord the app opened. */
    static final java.util.Set<Object> recordings = java.util.Collections.synchronizedSet(
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>()));

    /** The microphone hears a steady tone of the given amplitude (0 = silence), at the pace of real time. */
    static void voice(int loudness) {
        amplitude = loudness;
        recordings.clear();
        final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            long phase;

            @Override
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                int n = Math.min(len, 1600);
                for (int i = 0; i < n; i++) {
                    buf[off + i] = (short) (amplitude * Math.sin(phase++ * 2 * Math.PI * 220 / 16000));
                }
                pause(n / 16);
                return n;
            }
        };
        ShadowAudioRecord.setSourceProvider(record -> {
            recordings.add(record);
            return source;
        });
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

    /** An empty course folder under the app's files (TransferObj.filename, ending with "/"). */
    static String courseDir(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Puts an audio file (any bytes: the test player only needs the file) where the screens look it up. */
    static void audio(String dir, String text) throws Exception {
        File f = new File(dir + CommUtill.replaceUrl(text) + ".mp3");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xf3, 0x14, (byte) 0xc4});
    }

    /**
     * What CourseLessonActivity passes for a lesson: its parts, "unit/lesson/" and the course folder; each part
     * is a list of {content, role, gif} triples, and every sentence's audio is put where the screens look.
     */
    static TransferObj lesson(String language, String lessonId, String[][]... parts) throws Exception {
        String dir = courseDir("lesson-" + lessonId);
        TransferObj t = new TransferObj();
        t.setPartPath("U/" + lessonId + "/");
        t.setFilename(dir);
        t.setLessonid(lessonId);
        t.setLanguage(language);
        ArrayList<CoursePartsObj> list = new ArrayList<>();
        int n = 0;
        for (String[][] sentences : parts) {
            String partId = lessonId + "P" + (list.size() + 1);
            CourseSentencesObj[] ss = new CourseSentencesObj[sentences.length];
            for (int i = 0; i < ss.length; i++) {
                ss[i] = sentence(lessonId + "S" + (++n), partId, sentences[i][0], sentences[i][1], sentences[i][2]);
            }
            list.add(part(dir + t.getPartPath() + "/", partId, ss));
        }
        t.setParts(list);
        return t;
    }

    static Intent intent(Class<?> screen, java.io.Serializable data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", data);
    }

    static CourseSentencesObj sentence(String id, String partId, String content, String role, String gif) {
        CourseSentencesObj s = new CourseSentencesObj();
        s.setSentenceId(id);
        s.setLessonPartId(partId);
        s.setContent(content);
        s.setLessonRoleName(role);
        s.setUsedGif(gif);
        s.setTranslate("");
        s.setOrigiVoice("");
        return s;
    }

    /** A lesson part of the given sentences, with their audio under dir + partPath + partId + "/". */
    static CoursePartsObj part(String dir, String partId, CourseSentencesObj... sentences) throws Exception {
        CoursePartsObj p = new CoursePartsObj();
        p.setLessonPartId(partId);
        ArrayList<CourseSentencesObj> list = new ArrayList<>();
        for (CourseSentencesObj s : sentences) {
            list.add(s);
            audio(dir + partId + "/", s.getContent());
        }
        p.setSentences(list);
        return p;
    }
}
