/*
 * Checks the single-sentence reading screen, SingleSentenceAtivity, for lesson 101 in English, for
 * lesson 102 under "zh" and "zhing", and for a lesson without parts. readFirstSentence carries the
 * flow shared by the tests: it selects row 0, lets the sentence play, reads for three seconds,
 * ends the reading, then waits until the given score view changes from "0" and returns its number.
 * The tests then check score thresholds, the honor total, the per-word dialog, the Chinese layout
 * and the recording file SingnleSentence.mp3 in DIR_YUNZHISHENG.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wocai.teamlibrary.finals.ProjectConfig;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SingleSentenceAtivityTest {

    /** Picks the first sentence, reads it for two seconds, ends the test and waits for the score. */
    private static int readFirstSentence(SingleSentenceAtivity a, int scoreView) {
        ListView lv = (ListView) a.findViewById(R.id.lv_sentence);
        // The row view built by getView is passed as the clicked view for position 0 with id 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The pause after the selection leaves time for the sentence to play before the reading
        // starts.
        Speech.pass(1200);
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(3000);
        a.findViewById(R.id.tv_end_test).performClick();
        TextView score = (TextView) a.findViewById(scoreView);
        // The score view shows "0" until scoring ends, so any other text means the score has
        // arrived.
        Speech.until(() -> !"0".equals(score.getText().toString()));
        return Integer.parseInt(score.getText().toString());
    }

    /** An English sentence: overall and the three part scores, the sentence achievement, the per-word dialog, playback. */
    @Test
    public void anEnglishSentenceIsScoredWordByWord() throws Exception {
        Speech.student("student3");
        int points = Integer.parseInt(Speech.honor().getTotalpoint());
        Speech.voice(8000);
        SingleSentenceAtivity a = Robolectric.buildActivity(SingleSentenceAtivity.class, Speech.intent(SingleSentenceAtivity.class,
                Speech.lesson("101", "en")))
                .setup().get();
        // Lesson 101 has five sentences, so the counter starts at "1/5 句子".
        assertEquals("1/5 句子", ((TextView) a.findViewById(R.id.tv_sentence_num)).getText().toString());
        int score = readFirstSentence(a, R.id.tv_total_score);
        assertTrue("score " + score, score >= 65);
        // Besides the overall score, at least the third part score must be above zero.
        assertTrue(Integer.parseInt(((TextView) a.findViewById(R.id.tv_score_three)).getText().toString()) > 0);
        // The total must grow by exactly 2 for this sentence; honor() throws a checked exception,
        // so the lambda wraps it in an AssertionError.
        Speech.until(() -> {
            try {
                return Integer.parseInt(Speech.honor().getTotalpoint()) == points + 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Clicking the total score opens the per-word dialog, which has one row per word: two rows
        // here, with "Hello" first.
        a.findViewById(R.id.ll_total_score).performClick();
        Dialog words = ShadowDialog.getLatestDialog();
        LinearLayout rows = (LinearLayout) words.findViewById(R.id.ll_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("Hello", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_word)).getText().toString());
        words.dismiss();

        // The recording must be larger than 2000 bytes before playback is clicked; the click
        // itself is checked only for not throwing.
        assertTrue(new File(ProjectConfig.DIR_YUNZHISHENG, "SingnleSentence.mp3").length() > 2000);
        a.findViewById(R.id.tv_playback).performClick();
    }

    /** A Chinese sentence goes to the Chinese evaluation port and shows its score in the Chinese layout. */
    @Test
    public void aChineseSentenceIsScored() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        SingleSentenceAtivity a = Robolectric.buildActivity(SingleSentenceAtivity.class, Speech.intent(SingleSentenceAtivity.class,
                Speech.lesson("102", "zh"))).setup().get();
        // Under "zh" the Chinese layout is shown, so the score is read from
        // tv_total_score_chinese.
        assertEquals(View.VISIBLE, a.findViewById(R.id.chinese_layout).getVisibility());
        int score = readFirstSentence(a, R.id.tv_total_score_chinese);
        assertTrue("score " + score, score >= 65);
    }

    /** Leaving while a sentence is read: the next reading is written into the recording file anew. */
    @Test
    public void aTestLeftMidwayLeavesTheNextRecordingWhole() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        ActivityController<SingleSentenceAtivity> c = Robolectric.buildActivity(SingleSentenceAtivity.class,
                Speech.intent(SingleSentenceAtivity.class, Speech.lesson("101", "en"))).setup();
        SingleSentenceAtivity a = c.get();
        ListView lv = (ListView) a.findViewById(R.id.lv_sentence);
        // The first sentence is selected and started here, then the screen is paused after 1.5
        // seconds and resumed 2 seconds later, before the full reading.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(1500);
        c.pause();
        Speech.pass(2000);
        c.resume();
        readFirstSentence(a, R.id.tv_total_score);
        // The file from the full reading must be larger than 2000 bytes, so the recording cut off
        // by the pause did not leave it short.
        assertTrue(new File(ProjectConfig.DIR_YUNZHISHENG, "SingnleSentence.mp3").length() > 2000);
    }

    /** A course whose language takes the recorder: the sentence is recorded and scored by the evaluation service. */
    @Test
    public void aSentenceOfARecorderCourseIsScored() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        SingleSentenceAtivity a = Robolectric.buildActivity(SingleSentenceAtivity.class, Speech.intent(SingleSentenceAtivity.class,
                Speech.lesson("102", "zhing"))).setup().get();
        int score = readFirstSentence(a, R.id.tv_total_score);
        // Under "zhing" only a positive score is required.
        assertTrue("score " + score, score > 0);
    }

    /** A lesson without parts opens with no sentences. */
    @Test
    public void aLessonWithoutPartsOpensEmpty() throws Exception {
        Speech.student("student3");
        TransferObj t = Speech.lesson("101", "en");
        t.setParts(null);
        SingleSentenceAtivity a = Robolectric.buildActivity(SingleSentenceAtivity.class, Speech.intent(SingleSentenceAtivity.class, t)).setup().get();
        // With parts set to null the counter reads "0/0 句子".
        assertEquals("0/0 句子", ((TextView) a.findViewById(R.id.tv_sentence_num)).getText().toString());
    }
}
