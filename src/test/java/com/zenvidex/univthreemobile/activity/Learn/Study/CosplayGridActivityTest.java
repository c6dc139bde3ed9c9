package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CosplayGridActivityTest {

    /** The user plays Tom: the others' lines play, Tom's are recorded; silence is tried again, a line read once goes on to the end. */
    @Test
    public void silenceIsRetriedAndALineReadOncePasses() throws Exception {
        Speech.student("student1");
        Speech.voice(0);
        CosplayGridActivity a = Robolectric.buildActivity(CosplayGridActivity.class, Speech.intent(CosplayGridActivity.class,
                Speech.lesson("101", "en"))).setup().get();
        GridView roles = (GridView) a.findViewById(R.id.gv_role);
        assertEquals(3, roles.getAdapter().getCount());
        roles.performItemClick(roles.getAdapter().getView(1, null, roles), 1, 1);
        assertEquals("该角色共2句话", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        a.findViewById(R.id.tv_to_start).performClick();

        ListView lines = (ListView) a.findViewById(R.id.lv_sentence);
        TextView score = (TextView) a.findViewById(R.id.tv_total_score);
        // Amy's line plays, then Tom's first is recorded: silence scores 0 and the line is recorded again
        Speech.until(() -> Speech.recordings.size() == 2);
        assertEquals("0", score.getText().toString());
        assertEquals("-1", ((CourseSentencesObj) lines.getAdapter().getItem(1)).getIsSelect());

        // each line read once at a normal pace and a quiet voice, with the gaps of speech between words, the rest of the window silent
        Speech.toneMs = 280;
        Speech.gapMs = 150;
        Speech.voiceMs = 2200;
        Speech.amplitude = 1000;
        Speech.until(() -> a.findViewById(R.id.tv_test_finish).getVisibility() == View.VISIBLE);
        assertTrue("score " + score.getText(), Integer.parseInt(score.getText().toString()) >= 70);
        assertEquals(3, Speech.recordings.size());
        assertEquals("-2", ((CourseSentencesObj) lines.getAdapter().getItem(3)).getIsSelect());
    }

    /** A course whose language takes the recorder: the chosen role's line is recorded and scored by the evaluation service. */
    @Test
    public void aLineOfARecorderCourseIsScored() throws Exception {
        Speech.student("student1");
        Speech.voice(8000);
        CosplayGridActivity a = Robolectric.buildActivity(CosplayGridActivity.class, Speech.intent(CosplayGridActivity.class,
                Speech.lesson("102", "zhing"))).setup().get();
        GridView roles = (GridView) a.findViewById(R.id.gv_role);
        roles.performItemClick(roles.getAdapter().getView(0, null, roles), 0, 0);
        a.findViewById(R.id.tv_to_start).performClick();
        Speech.pass(3000);
        a.findViewById(R.id.tv_end_test).performClick();
        CourseSentencesObj first = (CourseSentencesObj) ((ListView) a.findViewById(R.id.lv_sentence)).getAdapter().getItem(0);
        Speech.until(() -> !"-1".equals(first.getIsSelect()));
        assertTrue("score " + first.getIsSelect(), Integer.parseInt(first.getIsSelect()) > 0);
    }

    /** A lesson without lines has no roles; start leaves the role choice as it is. */
    @Test
    public void aLessonWithoutLinesStaysOnTheRoleChoice() throws Exception {
        Speech.student("student1");
        TransferObj t = Speech.lesson("101", "en");
        t.setParts(null);
        CosplayGridActivity a = Robolectric.buildActivity(CosplayGridActivity.class, Speech.intent(CosplayGridActivity.class, t)).setup().get();
        assertEquals(0, ((GridView) a.findViewById(R.id.gv_role)).getAdapter().getCount());
        a.findViewById(R.id.tv_to_start).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_start).getVisibility());
    }
}
