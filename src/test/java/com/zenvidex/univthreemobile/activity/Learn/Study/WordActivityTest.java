package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.CourseWordsObj;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

    /** What CourseListActivity passes for a word unit: its words, the unit's folder and language. */
    private static Intent unit(String language, String unitId, String... words) throws Exception {
        String dir = Speech.courseDir("words-" + unitId);
        ArrayList<CourseWordsObj> list = new ArrayList<>();
        for (String w : words) {
            CourseWordsObj o = new CourseWordsObj();
            o.setWordsId(unitId + "-" + w);
            o.setLessonId("L1");
            o.setContent(w);
            o.setPhonetic("");
            o.setTranslate("");
            o.setExample1("");
            o.setPicture("");
            Speech.audio(dir + "1/L1/", w);
            list.add(o);
        }
        TransferObj t = new TransferObj();
        t.setWordes(list);
        t.setWordsPath("1");
        t.setFilename(dir);
        t.setLessonid(unitId);
        t.setLanguage(language);
        return new Intent(RuntimeEnvironment.getApplication(), WordActivity.class).putExtra("data", t);
    }

    private static int score(WordActivity a) {
        String s = ((TextView) a.findViewById(R.id.tv_total_score)).getText().toString();
        return s.matches("获得总分：\\d+") ? Integer.parseInt(s.substring(5)) : -1;
    }

    /** A voice gets a good score and the sounds of the word; after the last word the result screen shows the unit's achievement. */
    @Test
    public void aVoicedWordIsScoredAndTheUnitResultEarnsPoints() throws Exception {
        Speech.student("student1");
        int points = Integer.parseInt(Speech.honor().getTotalpoint());
        Speech.voice(8000);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, unit("en", "UW1", "hello")).setup().get();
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
        assertEquals(score + "分", total.getText().toString());
        assertEquals(1, ((ListView) result.findViewById(R.id.lv_word)).getAdapter().getCount());
        // the word (1 point) and the unit (a tenth of its score)
        assertEquals(points + 1 + score / 10, Integer.parseInt(Speech.honor().getTotalpoint()));
    }

    /** Silence scores low: no achievement, the app asks to read the word again and plays it again. */
    @Test
    public void silenceScoresLowAndTheWordIsReadAgain() throws Exception {
        Speech.student("student2");
        int points = Integer.parseInt(Speech.honor().getTotalpoint());
        Speech.voice(0);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, unit("en", "UW2", "apple")).setup().get();
        a.findViewById(R.id.tv_strat).performClick();
        Speech.until(() -> score(a) >= 0);
        assertTrue(score(a) < 30);
        Speech.until(() -> "未到70分，请重读…".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points, Integer.parseInt(Speech.honor().getTotalpoint()));
    }

    /** A Chinese ("ch") word is recorded as PCM and posted to the evaluator's /eval/pcm. */
    @Test
    public void aChineseWordIsRecordedAndScored() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        WordActivity a = Robolectric.buildActivity(WordActivity.class, unit("ch", "UW3", "你好")).setup().get();
        a.findViewById(R.id.tv_strat).performClick();
        Speech.until(() -> score(a) >= 0);
        assertTrue("score " + score(a), score(a) >= 70);
    }
}
