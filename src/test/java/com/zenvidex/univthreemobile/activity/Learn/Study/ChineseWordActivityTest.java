/*
 * Robolectric test of the Chinese word screen: it records a spoken word, stops, plays the
 * recording back and asks for an analysis. It then reads the evaluation JSON that the screen
 * writes into the analysis view's text.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChineseWordActivityTest {

    /** Record, stop, play back; "analysis" posts the recording with the typed text and shows the evaluation. */
    @Test
    public void theRecordingIsAnalysedAgainstTheTypedText() throws Exception {
        Speech.student("student3");
        Speech.voice(8000);
        ChineseWordActivity a = Robolectric.buildActivity(ChineseWordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit)).setText("学习");
        a.findViewById(R.id.record).performClick();
        // Speech.pass lets time go by while the recording runs.
        Speech.pass(1500);
        a.findViewById(R.id.stop).performClick();
        Speech.pass(300);
        a.findViewById(R.id.play).performClick();
        a.findViewById(R.id.analysis).performClick();
        TextView analysis = (TextView) a.findViewById(R.id.analysis);
        // The result replaces the analysis view's label, and a text starting with { shows that the
        // JSON has arrived.
        Speech.until(() -> analysis.getText().toString().startsWith("{"));
        // Only the first entry of lines is checked, for the typed sample and a score of at least
        // 70.
        JSONObject line = new JSONObject(analysis.getText().toString()).getJSONArray("lines").getJSONObject(0);
        assertTrue(line.getString("sample").equals("学习"));
        assertTrue(line.getInt("score") >= 70);
    }
}
