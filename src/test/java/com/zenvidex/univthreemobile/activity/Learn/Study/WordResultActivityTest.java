/*
 * Tests the unit result screen's banding. A TransferObj of per-word scores is opened in
 * WordResultActivity, and the test waits until the tv_sun text shows, then compares the resource
 * ids behind the background and the badge. student3 is signed in first so the gold medal count can
 * be read before and after.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.SentenceWordsObj;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class WordResultActivityTest {

    /** Opens the result of a unit whose words got these scores (null = a word without a result) and waits for the badge answer. */
    private static WordResultActivity result(String unit, Integer... scores) throws Exception {
        // Keys are the word's index as text. A null score adds no entry but still counts in
        // setNumber, so it lowers the average as a 0: 90 and null give (90 + 0) / 2 = 45, below
        // every band. 90 and 82 give 86, gold; 70 and 64 give 67, bronze.
        LinkedHashMap<String, SentenceWordsObj> details = new LinkedHashMap<>();
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] != null) {
                SentenceWordsObj w = new SentenceWordsObj();
                w.setScore(String.valueOf(scores[i]));
                details.put(String.valueOf(i), w);
            }
        }
        TransferObj t = new TransferObj();
        t.setDetails(details);
        t.setNumber(scores.length);
        t.setLessonid(unit);
        WordResultActivity a = Robolectric.buildActivity(WordResultActivity.class, Speech.intent(WordResultActivity.class, t)).setup().get();
        // The tv_sun text shows up only after the answer arrives, so waiting for visible,
        // non-empty text makes sure the badge has been decided.
        Speech.until(() -> a.findViewById(R.id.tv_sun).getVisibility() == View.VISIBLE
                && ((android.widget.TextView) a.findViewById(R.id.tv_sun)).getText().length() > 0);
        return a;
    }

    private static int background(WordResultActivity a) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so bands are
        // compared by resource id, not by pixels.
        return Shadows.shadowOf(a.findViewById(R.id.ll_all).getBackground()).getCreatedFromResId();
    }

    private static int badge(WordResultActivity a) {
        ImageView grade = (ImageView) a.findViewById(R.id.iv_grade);
        // A hidden badge is read as 0, which is never a resource id, so it can match no drawable.
        return grade.getVisibility() == View.GONE ? 0 : Shadows.shadowOf(grade.getDrawable()).getCreatedFromResId();
    }

    /** Bands: 85 gold, 75 silver, 65 bronze, below none; a word without a result counts as 0; a gold result is a gold medal. */
    @Test
    public void theAverageGivesTheBandAndTheBadge() throws Exception {
        Speech.student("student3");
        int gold = Integer.parseInt(Speech.honor().getGoldmedalcount());
        WordResultActivity a = result("UB1", 90, 82);
        assertEquals(R.drawable.bg_jin, background(a));
        assertEquals(R.drawable.ic_god_chep, badge(a));
        // A gold result adds exactly one gold medal to the student's honour.
        assertEquals(gold + 1, Integer.parseInt(Speech.honor().getGoldmedalcount()));
        a = result("UB2", 75);
        assertEquals(R.drawable.bg_yin, background(a));
        assertEquals(R.drawable.ic_yin_chep, badge(a));
        a = result("UB3", 70, 64);
        assertEquals(R.drawable.bg_tong, background(a));
        assertEquals(R.drawable.ic_tong_chep, badge(a));
        a = result("UB4", 90, null);
        assertEquals(R.drawable.bg_cha, background(a));
        assertEquals(0, badge(a));
    }
}
