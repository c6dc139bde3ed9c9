/*
 * Robolectric tests for the oral race game in its English and Chinese forms, each signed in as
 * student1 and each ending on the result screen the game starts. start fetches the race from the
 * server, opens its details screen and follows the go button into the game. result waits for the
 * game to start the result screen, builds that screen and waits for its rank text. The microphone
 * is fed loud or silent audio, and recording ends either when the countdown runs out on the
 * advanced main looper or when the finish button is pressed.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.utils.StrParseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class OralGameActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        RaceTests.login("student1");
    }

    @After
    public void tearDown() {
        // The fake microphone source is cleared after each test, so one test's audio never feeds
        // the next.
        ShadowAudioRecord.clearSource();
    }

    /** Opens the game as the details screen does (go), for the race. */
    private static OralGameActivity start(String raceid) throws Exception {
        RaceInfoObj race = (RaceInfoObj) RaceTests.call(cb -> InterfaceTask.getInstance().getRaceInfo(cb, null, raceid, "1", false)).getResult();
        HashMap<String, Object> data = new HashMap<>();
        // Type "1" plus the race under "data" is the map layout the details screen reads.
        data.put("type", "1");
        data.put("data", race);
        RaceDetailActivity detail = Robolectric.buildActivity(RaceDetailActivity.class, new Intent().putExtra("data", data)).setup().get();
        detail.findViewById(R.id.tv_go).performClick();
        Intent game = TestSupport.nextStarted(detail);
        // This checks that go really leads to the game before the game is built from that intent.
        assertEquals(OralGameActivity.class.getName(), game.getComponent().getClassName());
        return Robolectric.buildActivity(OralGameActivity.class, game).setup().get();
    }

    /** Waits for the scored attempt to open the result screen, opens it and waits for the rank and rewards. */
    private static MatchResultsActivity result(OralGameActivity game) throws Exception {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found, since a local variable captured by a
        // lambda must be effectively final.
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(game)) != null);
        assertEquals(MatchResultsActivity.class.getName(), next[0].getComponent().getClassName());
        MatchResultsActivity r = Robolectric.buildActivity(MatchResultsActivity.class, next[0]).setup().get();
        // The fixed 7-character prefix marks the rank line as filled in; the text after those 7
        // characters is the rank number parsed below.
        TestSupport.waitFor(() -> text(r, R.id.tv_my_rank).startsWith("我的最高排名："));
        return r;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** English: the SDK records a voice until the countdown (5 + 0.6 x words s) runs out; the scored result gets a rank and rewards. */
    @Test
    public void englishRaceRecordsUntilTheCountdownAndShowsTheResult() throws Exception {
        RaceTests.feedMicrophone(true);
        OralGameActivity game = start("2");
        assertEquals("Reading aloud every morning helps us speak English well.", text(game, R.id.tv_passpage));
        // The sleep gives background recording real time; idling the looper by 10 s then lets the
        // countdown run out.
        RaceTests.sleep(4500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5 + 5));
        MatchResultsActivity r = result(game);
        // The score text ends with a unit character, which is stripped before parsing.
        int score = StrParseUtil.parseInt(text(r, R.id.tv_music_score).replace("分", ""));
        assertTrue("score " + score, score >= 80);
        TransferObj sent = (TransferObj) r.getIntent().getSerializableExtra("data");
        assertEquals("5", sent.getPointcasetype());
        // The content passed on must start with a non-empty parts array.
        assertTrue(sent.getContent().startsWith("{\"parts\":[{"));
        assertTrue(StrParseUtil.parseInt(text(r, R.id.tv_my_rank).substring(7)) >= 1);
        assertTrue(StrParseUtil.parseInt(text(r, R.id.tv_total_point)) > 320);
        assertEquals(r.getString(R.string.ui_go_ahead), text(r, R.id.tv_match_right));
    }

    /** Chinese: RecordImpl records with a countdown, finish posts the PCM to /eval/pcm and the result follows; silence scores low. */
    @Test
    public void chineseRaceRecordsPostsThePcmAndShowsTheResult() throws Exception {
        RaceTests.feedMicrophone(true);
        OralGameActivity game = start("3");
        RaceTests.sleep(3000);
        // While recording, the finish button shows a countdown in brackets after its label.
        assertTrue(text(game, R.id.tv_finish).startsWith("完成比赛("));
        game.findViewById(R.id.tv_finish).performClick();
        MatchResultsActivity r = result(game);
        int loud = StrParseUtil.parseInt(text(r, R.id.tv_music_score).replace("分", ""));

        // The second run feeds silence into the same race for comparison.
        RaceTests.feedMicrophone(false);
        OralGameActivity quiet = start("3");
        RaceTests.sleep(1500);
        // the countdown (5 s for a passage without spaces) ends the recording by itself
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        MatchResultsActivity low = result(quiet);
        int silent = StrParseUtil.parseInt(text(low, R.id.tv_music_score).replace("分", ""));
        // The loud run must score above 50 and the silent one below 20; both scores appear in the
        // message if the check fails.
        assertTrue(loud + " > " + silent, loud > 50 && silent < 20);
        assertEquals(low.getString(R.string.ui_please_make), text(low, R.id.tv_match_right));
    }
}
