/*
 * Checks the self-study passage screen, RecommendedDetailsActivity, which is opened with a
 * StudyObj through Speech.intent. Tests play the passage, start and end the reading, then wait for
 * EssayResultActivity to be started and inspect the TransferObj it carries. The passage helper
 * builds a StudyObj without a voice file, for the tests that only read. sessionsEnded looks at the
 * running threads for one named OralEvalSDK-BGT, so a test can wait until that evaluation work is
 * over before resuming the screen.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecommendedDetailsActivityTest {

    /** A self-study passage: its voice plays, the reading is scored sentence by sentence and the result counts as type "S". */
    @Test
    public void aSelfStudyPassageIsReadAndScored() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        StudyObj passage = new StudyObj();
        passage.setMaterialid("1");
        passage.setTitle("My School Day");
        passage.setContent("I get up at six. I like my school.");
        // Only this test sets the original voice; the passage helper leaves it unset.
        passage.setOrigivoice("http://padserver.example/files/materials/1.mp3");
        RecommendedDetailsActivity a = Robolectric.buildActivity(RecommendedDetailsActivity.class,
                Speech.intent(RecommendedDetailsActivity.class, passage)).setup().get();
        // The content is shown exactly as given in tv_passpage.
        assertEquals("I get up at six. I like my school.", ((TextView) a.findViewById(R.id.tv_passpage)).getText().toString());
        a.findViewById(R.id.tv_listening_test).performClick();
        Speech.pass(1200);
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(3500);
        a.findViewById(R.id.tv_end_test).performClick();
        Speech.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(EssayResultActivity.class.getName(), next.getComponent().getClassName());
        TransferObj t = (TransferObj) next.getSerializableExtra("data");
        // The result is marked "1", where the essay screen uses "2", and the object id is the
        // material id.
        assertEquals("1", t.getIszichuanSentence());
        assertEquals("1", t.getObjectid());
        // The two sentences of the passage give two result lines.
        assertEquals(2, t.getResult().size());
        assertTrue("overall " + t.getOverall(), t.getOverall() >= 65);
        EssayResultActivity result = Robolectric.buildActivity(EssayResultActivity.class, next).setup().get();
        Speech.until(() -> result.findViewById(R.id.iv_grade).getVisibility() == View.VISIBLE);
        assertEquals(t.getOverall() + "分", ((TextView) result.findViewById(R.id.tv_music_score)).getText().toString());
    }

    private static StudyObj passage(String content) {
        StudyObj p = new StudyObj();
        p.setMaterialid("1");
        p.setTitle("My School Day");
        p.setContent(content);
        return p;
    }

    private static boolean sessionsEnded() {
        // The check is true when no live thread has that exact name, so it also holds if such a
        // thread never started.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && "OralEvalSDK-BGT".equals(t.getName()));
    }

    /**
     * A reading that ends while another screen is in front leaves the next reading its own recording;
     * the line scores are averaged whole (three lines of 100 give 100).
     */
    @Test
    public void aReadingAfterLeavingKeepsItsRecordingAndLinesAverageWhole() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        ActivityController<RecommendedDetailsActivity> screen = Robolectric.buildActivity(RecommendedDetailsActivity.class,
                Speech.intent(RecommendedDetailsActivity.class, passage("I get up. I like it. It is big.")));
        RecommendedDetailsActivity a = screen.setup().get();
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(2000);
        // Setting up a second activity before pausing the screen puts another screen in front
        // while the reading is still running.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        screen.pause();
        // The test waits for the evaluation thread to end before the other screen goes away and
        // this one resumes.
        Speech.until(RecommendedDetailsActivityTest::sessionsEnded);
        other.pause().stop().destroy();
        screen.resume();

        a.findViewById(R.id.tv_start_test).performClick();
        // Six seconds of reading leaves time for all three sentences.
        Speech.pass(6000);
        a.findViewById(R.id.tv_end_test).performClick();
        Speech.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        TransferObj t = (TransferObj) Shadows.shadowOf(a).getNextStartedActivity().getSerializableExtra("data");
        assertEquals(3, t.getResult().size());
        assertTrue(new File(t.getWavPath().get(0)).length() > 2000);
        // The score is read from the reading screen itself, not from the result screen.
        assertEquals("100", ((TextView) a.findViewById(R.id.tv_score_one)).getText().toString());
    }

    /** A result without lines (a passage without words) still closes the scoring dialog. */
    @Test
    public void aResultWithoutLinesClosesTheScoringDialog() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        RecommendedDetailsActivity a = Robolectric.buildActivity(RecommendedDetailsActivity.class,
                Speech.intent(RecommendedDetailsActivity.class, passage("……"))).setup().get();
        a.findViewById(R.id.tv_start_test).performClick();
        Speech.pass(1500);
        a.findViewById(R.id.tv_end_test).performClick();
        Dialog scoring = ShadowDialog.getLatestDialog();
        assertTrue(scoring.isShowing());
        // The scoring dialog shows right after the end click and must close by itself, even though
        // no result screen is started.
        Speech.until(() -> !scoring.isShowing());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}
