/*
 * Checks the essay result screen with a TransferObj shaped like the one EssayTestActivity hands
 * on: two scored lines that Gson parses from JSON, two one-second MP3 parts encoded with Lame, an
 * overall score and an object id. Each test picks a student with Speech.student, opens
 * EssayResultActivity with Speech.intent, waits for the score views and then checks the badge, the
 * points and the share button. The share test then queries getClassVoice to confirm the upload was
 * registered. A low score and a deleted part cover the cases where sharing is not offered or
 * fails.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.zenvidex.univthreemobile.model.MyClassVoiceObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;

import net.sourceforge.lame.Lame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EssayResultActivityTest {

    /** A recorded part as the test screen leaves it: one second of MP3 in the recordings folder. */
    private static String recording(String name) throws Exception {
        // Files land in ProjectConfig.DIR_YUNZHISHENG, and mkdirs creates that folder so the write
        // works on a fresh test filesystem.
        File f = new File(ProjectConfig.DIR_YUNZHISHENG, name);
        f.getParentFile().mkdirs();
        // 16000 samples at 16000 Hz mono make one second, and sample i is
        // 8000·sin(2π·220·i/16000), a 220 Hz tone well inside the short range of ±32767.
        short[] pcm = new short[16000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 220 / 16000));
        }
        // The 40000-byte buffer takes each encoder output in turn; encode and flushEncoder return
        // the number of bytes they produced, and only that many are written.
        byte[] buf = new byte[40000];
        try (FileOutputStream out = new FileOutputStream(f)) {
            Lame.initializeEncoder(16000, 1);
            // The same array is passed as both the left and the right channel, and the encoder was
            // set up for one channel.
            out.write(buf, 0, Lame.encode(pcm, pcm, pcm.length, buf, buf.length));
            out.write(buf, 0, Lame.flushEncoder(buf, buf.length));
            // The encoder is closed after the flush, and try-with-resources closes the file after
            // that.
            Lame.closeEncoder();
        }
        return f.getAbsolutePath();
    }

    /** What EssayTestActivity passes on after the last part. */
    private static TransferObj essay(String lessonId, int overall) throws Exception {
        // The overall score is repeated as each line's score, and the lines carry pronunciation,
        // fluency, integrity and begin/end times of 0–1 and 1–2; only getLines() is kept.
        String answer = "{\"version\":\"1\",\"score\":" + overall + ",\"lines\":[{\"sample\":\"Hello, Tom.\",\"score\":" + overall
                + ",\"pronunciation\":90,\"fluency\":80,\"integrity\":100,\"begin\":0,\"end\":1},{\"sample\":\"Hi, Amy!\",\"score\":"
                + overall + ",\"pronunciation\":80,\"fluency\":80,\"integrity\":100,\"begin\":1,\"end\":2}]}";
        TransferObj t = new TransferObj();
        t.setResult(new Gson().fromJson(answer, SingleSentenceObj.class).getLines());
        ArrayList<String> parts = new ArrayList<>();
        // Parts are named after the lesson id, so ERS, ERL and ERM each get their own files and a
        // deletion in one test touches no other.
        parts.add(recording(lessonId + "-1.mp3"));
        parts.add(recording(lessonId + "-2.mp3"));
        t.setWavPath(parts);
        t.setObjectid(lessonId);
        t.setOverall(overall);
        t.setContent("{\"parts\":[]}");
        t.setPointcasetype("5");
        // The self-study screen passes "1" here, while this essay passes "2".
        t.setIszichuanSentence("2");
        return t;
    }

    /** Silver for 80; "share" joins the parts, uploads them and registers the voice among the class voices. */
    @SuppressWarnings("unchecked")
    @Test
    public void theResultIsSharedAsAVoice() throws Exception {
        Speech.student("student2");
        EssayResultActivity a = Robolectric.buildActivity(EssayResultActivity.class,
                Speech.intent(EssayResultActivity.class, essay("ERS", 80))).setup().get();
        // The score views are read only after iv_grade becomes visible, so they are not read
        // before the screen has filled them.
        Speech.until(() -> a.findViewById(R.id.iv_grade).getVisibility() == View.VISIBLE);
        assertEquals("80分", ((TextView) a.findViewById(R.id.tv_music_score)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_icon).getVisibility());
        a.findViewById(R.id.tv_share_music).performClick();
        // The test waits for the success toast; after it the share button is no longer clickable,
        // which prevents a second share.
        Speech.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.tv_share_music).isClickable());

        // the voice is among the class's voices now
        final List<MyClassVoiceObj> voices = new ArrayList<>();
        // This queries the class voices independently of the screen, with a as the context.
        InterfaceTask.getInstance().getClassVoice(new ProcotolCallBack() {
            @Override
            public void onTaskSuccess(BaseModel result) {
                voices.addAll((List<MyClassVoiceObj>) result.getResult());
            }

            @Override
            public void onTaskFail(BaseModel result) {
                // A failed query fails the test with the server's message.
                throw new AssertionError(result.getMsg());
            }

            @Override
            public void onTaskFinished(String requestCode) {
                // null is added as a marker that the call has finished, so the wait below ends on
                // success and on failure alike.
                voices.add(null);
            }
        }, a, "1", false, "11");
        Speech.until(() -> voices.contains(null));
        MyClassVoiceObj mine = null;
        for (MyClassVoiceObj v : voices) {
            // Only a voice whose uuid contains "UnivgoodVoice/102/" and not "home-" counts; if
            // more than one matches, the last one is kept.
            if (v != null && v.getUuid().contains("UnivgoodVoice/102/") && !v.getUuid().contains("home-")) {
                mine = v;
            }
        }
        assertNotNull(mine);
        assertEquals("80", mine.getScore());
    }

    /** Under 30 nothing is reported: no points, no badge, no sharing. */
    @Test
    public void aLowScoreEarnsNothingAndCannotBeShared() throws Exception {
        Speech.student("student3");
        EssayResultActivity a = Robolectric.buildActivity(EssayResultActivity.class,
                Speech.intent(EssayResultActivity.class, essay("ERL", 20))).setup().get();
        // No visible state is awaited here, so the test lets a fixed half second pass before
        // reading the views.
        Speech.pass(500);
        assertEquals("20分", ((TextView) a.findViewById(R.id.tv_music_score)).getText().toString());
        // With an overall of 20 the total point shows "0", the badge stays GONE and sharing never
        // becomes clickable.
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_total_point)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_grade).getVisibility());
        assertFalse(a.findViewById(R.id.tv_share_music).isClickable());
    }

    /** A recorded part that is gone: sharing ends, its dialog closes and the share button can be pressed again. */
    @Test
    public void aMissingPartEndsTheShareAndItCanBeTriedAgain() throws Exception {
        Speech.student("student2");
        TransferObj t = essay("ERM", 80);
        // The second part is deleted before the screen opens, so sharing finds it missing only
        // when it runs.
        new File(t.getWavPath().get(1)).delete();
        EssayResultActivity a = Robolectric.buildActivity(EssayResultActivity.class, Speech.intent(EssayResultActivity.class, t)).setup().get();
        Speech.until(() -> a.findViewById(R.id.iv_grade).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_share_music).performClick();
        // The dialog shows right after the click; the wait then needs the button to be clickable
        // again and the dialog closed, both at the same time.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Speech.until(() -> a.findViewById(R.id.tv_share_music).isClickable() && !ShadowDialog.getLatestDialog().isShowing());
    }
}
