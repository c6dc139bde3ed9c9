package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    /** A seeded word book's first unit (103: hello, name, morning; 104: 春天, 花朵) as CourseListActivity passes it. */
    private static Intent unit(String book, String language) throws Exception {
        String dir = Speech.course(book);
        return Speech.intent(WordActivity.class, Speech.words(dir, Speech.unit(dir, 0), language));
    }

    private static int score(WordActivity a) {
        String s = ((TextView) a.findViewById(R.id.tv_total_score)).getText().toString();
        return s.matches("获得总分：\\d+") ? Integer.parseInt(s.substring(5)) : -1;
    }

    /** A voice gets good scores and the sounds of each word; after the last word the result screen shows the unit's achievement. */
    @Test
    public void aVoicedWordIsScoredAndTheUnitResultEarnsPoints() throws Exception {
        Speech.student("student3");
        int points = Integer.parseInt(Speech.honor().getTotalpoint());
        Speech.voice(8000);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, unit("103", "en")).setup().get();
        a.findViewById(R.id.tv_strat).performClick();
        Speech.until(() -> score(a) >= 0);
        int score = score(a);
        assertTrue("score " + score, score >= 70);
        assertTrue(((ListView) a.findViewById(R.id.lv_word_study_img)).getAdapter().getCount() > 0);

        Speech.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(WordResultActivity.class.getName(), next.getComponent().getClassName());
        WordResultActivity result = Robolectric.buildActivity(WordResultActivity.class, next).setup().get();
        TextView total = (TextView) result.findViewById(R.id.tv_sentence_score);
        Speech.until(() -> result.findViewById(R.id.iv_grade).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ListView) result.findViewById(R.id.lv_word)).getAdapter().getCount());
        // the words (1 point each) and the unit (a tenth of its score)
        int average = Integer.parseInt(total.getText().toString().replace("分", ""));
        assertTrue(average >= 70);
        assertEquals(points + 3 + average / 10, Integer.parseInt(Speech.honor().getTotalpoint()));
    }

    /** Silence scores low: no achievement, the app asks to read the word again and plays it again. */
    @Test
    public void silenceScoresLowAndTheWordIsReadAgain() throws Exception {
        Speech.student("student2");
        int points = Integer.parseInt(Speech.honor().getTotalpoint());
        Speech.voice(0);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, unit("103", "en")).setup().get();
        a.findViewById(R.id.tv_strat).performClick();
        Speech.until(() -> score(a) >= 0);
        assertTrue(score(a) < 30);
        Speech.until(() -> "未到70分，请重读…".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points, Integer.parseInt(Speech.honor().getTotalpoint()));
    }

    /** The seeded Chinese ("ch") word book's words are recorded as PCM and posted to the evaluator's /eval/pcm. */
    @Test
    public void aChineseWordIsRecordedAndScored() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, unit("104", "ch")).setup().get();
        a.findViewById(R.id.tv_strat).performClick();
        Speech.until(() -> score(a) >= 0);
        assertTrue("score " + score(a), score(a) >= 70);
    }

    /** A word paused while it plays stays paused when the screen goes to the background. */
    @Test
    public void aPausedWordStaysPausedInTheBackground() throws Exception {
        Speech.student("student3");
        Speech.voice(0);
        ActivityController<WordActivity> screen = Robolectric.buildActivity(WordActivity.class, unit("103", "en")).setup();
        WordActivity a = screen.get();
        a.findViewById(R.id.tv_strat).performClick();
        TextView pause = (TextView) a.findViewById(R.id.tv_pause);
        pause.performClick();
        assertEquals("继续", pause.getText().toString());
        screen.pause();
        assertEquals("继续", pause.getText().toString());
    }
}
