/*
 * Checks the essay reading screen using lesson 101 in English and lesson 102 under language
 * "zhing", all built through Speech helpers. Tests press the listening, start and end controls,
 * let time pass with Speech.pass, and wait on the part counter and the recording indicator until
 * the screen starts EssayResultActivity. The TransferObj in that intent's "data" extra is then
 * checked for its line count, its recordings and its overall score. The first test also opens the
 * result screen with the same intent and compares the honor total points before and after.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.TransferObj;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EssayTestActivityTest {

    /** Listening, then two parts read one after the other; after the last the result screen lists every line and shows the achievement. */
    @Test
    public void anEssayOfTwoPartsIsScoredAndEarnsItsAchievement() throws Exception {
        Speech.student("student3");
        // The total is read before the test so that the later check can add this essay's points to
        // it.
        int points = Integer.parseInt(Speech.honor().getTotalpoint());
        Speech.voice(8000);
        EssayTestActivity a = Robolectric.buildActivity(EssayTestActivity.class, Speech.intent(EssayTestActivity.class,
                Speech.lesson("101", "en"))).setup().get();
        TextView part = (TextView) a.findViewById(R.id.tv_sentence_num);
        // Lesson 101 has two parts, so the counter starts at "1/2 段落".
        assertEquals("1/2 段落", part.getText().toString());
        // listening plays the sentences in order, part by part, then stops
        a.findViewById(R.id.tv_listening_test).performClick();
        // Waiting for 2/2 and then for 1/2 again shows that listening went through both parts in
        // order and came back to the first.
        Speech.until(() -> "2/2 段落".equals(part.getText().toString()));
        Speech.until(() -> "1/2 段落".equals(part.getText().toString()));
        a.findViewById(R.id.tv_start_test).performClick();
        // The first part is read for 4.5 seconds and the second for 3.5 seconds before its end
        // button is pressed.
        Speech.pass(4500);
        a.findViewById(R.id.tv_end_test).performClick();
        // the next part starts by itself
        Speech.until(() -> "2/2 段落".equals(part.getText().toString()) && a.findViewById(R.id.iv_recording).getVisibility() == View.VISIBLE);
        Speech.pass(3500);
        a.findViewById(R.id.tv_end_test).performClick();
        Speech.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(EssayResultActivity.class.getName(), next.getComponent().getClassName());
        TransferObj t = (TransferObj) next.getSerializableExtra("data");
        // The two parts give five scored lines in total and one recording each.
        assertEquals(5, t.getResult().size());
        assertEquals(2, t.getWavPath().size());
        assertTrue("overall " + t.getOverall(), t.getOverall() >= 65);
        EssayResultActivity result = Robolectric.buildActivity(EssayResultActivity.class, next).setup().get();
        Speech.until(() -> result.findViewById(R.id.iv_grade).getVisibility() == View.VISIBLE);
        assertEquals(t.getOverall() + "分", ((TextView) result.findViewById(R.id.tv_music_score)).getText().toString());
        assertEquals(5, ((ListView) result.findViewById(R.id.lv_sentence_end)).getAdapter().getCount());
        // Each ten points of the overall score add one point, using integer division; for example,
        // an overall of 87 adds 8.
        int now = points + t.getOverall() / 10;
        assertEquals(String.valueOf(now), ((TextView) result.findViewById(R.id.tv_total_point)).getText().toString());
        // The same total must also be stored, so the new value is read back through
        // Speech.honor().
        assertEquals(now, Integer.parseInt(Speech.honor().getTotalpoint()));
    }

    /** Leaving during a test and starting over, then pressing start again while the second part is read: each part keeps its own voice and score. */
    @Test
    public void aTestLeftMidwayAndStartPressedTwiceKeepsEveryPart() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        ActivityController<EssayTestActivity> c = Robolectric.buildActivity(EssayTestActivity.class, Speech.intent(EssayTestActivity.class,
                Speech.lesson("101", "en"))).setup();
        EssayTestActivity a = c.get();
        TextView part = (TextView) a.findViewById(R.id.tv_sentence_num);
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(1500);
        // The screen is paused 1.5 seconds into the first reading and resumed 2 seconds later, so
        // the first part is then read again from the start.
        c.pause();
        Speech.pass(2000);
        c.resume();

        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(4500);
        a.findViewById(R.id.tv_end_test).performClick();
        Speech.until(() -> "2/2 段落".equals(part.getText().toString()) && a.findViewById(R.id.iv_recording).getVisibility() == View.VISIBLE);
        // Start is pressed again while the second part is already recording.
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(3500);
        a.findViewById(R.id.tv_end_test).performClick();
        Speech.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);

        TransferObj t = (TransferObj) Shadows.shadowOf(a).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(5, t.getResult().size());
        assertEquals(2, t.getWavPath().size());
        for (String wav : t.getWavPath()) {
            // Each part's file must be larger than 2000 bytes, so neither part ended up with an
            // empty or cut-off recording.
            assertTrue(wav, new File(wav).length() > 2000);
        }
    }

    /** A course whose language takes the recorder: the passage is recorded, scored by the evaluation service and leads to the result. */
    @Test
    public void aPassageOfARecorderCourseIsScored() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        EssayTestActivity a = Robolectric.buildActivity(EssayTestActivity.class, Speech.intent(EssayTestActivity.class,
                Speech.lesson("102", "zhing"))).setup().get();
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(3000);
        a.findViewById(R.id.tv_end_test).performClick();
        Speech.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        TransferObj t = (TransferObj) Shadows.shadowOf(a).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(2, t.getResult().size());
        // Only a positive overall is required here, not the 65 that the English test expects.
        assertTrue("overall " + t.getOverall(), t.getOverall() > 0);
    }

    /** A lesson without parts opens; listening and starting find no text. */
    @Test
    public void aLessonWithoutPartsHasNothingToTest() throws Exception {
        Speech.student("student3");
        TransferObj t = Speech.lesson("101", "en");
        // With no parts set, both the listening click and the start click find no text, and the
        // start click raises the toast that is checked.
        t.setParts(null);
        EssayTestActivity a = Robolectric.buildActivity(EssayTestActivity.class, Speech.intent(EssayTestActivity.class, t)).setup().get();
        a.findViewById(R.id.tv_listening_test).performClick();
        a.findViewById(R.id.tv_start_test).performClick();
        assertEquals("测试文本为空", ShadowToast.getTextOfLatestToast());
    }
}
