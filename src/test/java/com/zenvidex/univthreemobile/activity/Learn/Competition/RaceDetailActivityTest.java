/*
 * Robolectric tests for the race details screen, the full ranking it leads to, and the screen's
 * background music across its lifecycle. build fetches the race from the server, wraps it with
 * type "1" in the map the screen reads and sets the screen up. open does the same and also waits
 * until the participant count is shown. The first test reads the details and top three, plays a
 * ranked voice, posts a better score and follows the link to the full ranking. The second test
 * checks that the music player pauses, resumes and is released.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.model.RacePhbListObj;
import com.zenvidex.univthreemobile.model.RacePhbObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RaceDetailActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static ActivityController<RaceDetailActivity> build(String raceid) throws Exception {
        RaceInfoObj race = (RaceInfoObj) RaceTests.call(cb -> InterfaceTask.getInstance().getRaceInfo(cb, null, raceid, "1", false)).getResult();
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", "1");
        data.put("data", race);
        return Robolectric.buildActivity(RaceDetailActivity.class, new Intent().putExtra("data", data)).setup();
    }

    private static RaceDetailActivity open(String raceid) throws Exception {
        RaceDetailActivity a = build(raceid).get();
        // Waiting for a non-empty count ensures the ranking answer has been applied before
        // anything is read.
        TestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tv_count)).getText().length() > 0);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Details with the top three by best score (voices playable); after a better attempt the whole ranking opens with the user's rank. */
    @Test
    public void detailsShowTheTopThreeAndTheWholeRanking() throws Exception {
        RaceTests.login("student1");
        RaceDetailActivity a = open("1");
        assertEquals("英语美文朗读大赛", text(a.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("英语口语协会", text(a.getWindow().getDecorView(), R.id.tv_organizer));
        assertEquals("3人", text(a.getWindow().getDecorView(), R.id.tv_count));
        // The description table shows only after the more row is tapped.
        a.findViewById(R.id.rl_more).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tb_desc).getVisibility());
        assertEquals("朗读一段英文短文，系统自动评分。按个人最高成绩排名。", text(a.getWindow().getDecorView(), R.id.tv_desc));

        ListView lv = (ListView) a.findViewById(R.id.lv_rank);
        assertEquals(3, lv.getAdapter().getCount());
        String[] names = {"王芳", "张红", "赵刚"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((RacePhbListObj) lv.getAdapter().getItem(i)).getTruename());
        }
        // With only three entrants, no link to the full ranking is shown.
        assertEquals(View.GONE, a.findViewById(R.id.tv_more_rank).getVisibility());
        // the winner's voice plays from the ranking
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.im_play).performClick();
        // Playing sets that entry's isplay flag to "1".
        assertEquals("1", ((RacePhbListObj) lv.getAdapter().getItem(0)).getIsplay());

        HashMap<String, String> attempt = new HashMap<>();
        attempt.put("raceid", "1");
        attempt.put("score", "95");
        // A score of 95 posted for student1 adds a fourth entrant with the top score.
        RaceTests.call(cb -> InterfaceTask.getInstance().racetoscore(cb, null, attempt));
        RaceDetailActivity again = open("1");
        assertEquals("4人", text(again.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("李明", ((RacePhbListObj) ((ListView) again.findViewById(R.id.lv_rank)).getAdapter().getItem(0)).getTruename());
        // With four entrants the link is visible; it opens the full ranking with the race's
        // ranking object as "data".
        again.findViewById(R.id.tv_more_rank).performClick();
        Intent next = TestSupport.nextStarted(again);
        assertNotNull(next);
        assertEquals("1", ((RacePhbObj) next.getSerializableExtra("data")).getRaceid());
        RaceRankActivity rank = Robolectric.buildActivity(RaceRankActivity.class, next).setup().get();
        // The user's rank of 1 and best score of 95 are shown above the list.
        assertEquals("1", text(rank.getWindow().getDecorView(), R.id.tv_rank));
        assertEquals("95", text(rank.getWindow().getDecorView(), R.id.tv_score));
        ListView all = ((PullToRefreshListView) rank.findViewById(R.id.lv_rank)).getRefreshableView();
        // The refreshable view's adapter counts one row beyond the four entrants.
        assertEquals(4 + 1, all.getAdapter().getCount());
    }

    /** The background music pauses while the screen is left, plays on when the user comes back and is released at the end. */
    @Test
    public void backgroundMusicPlaysOnAfterAPause() throws Exception {
        RaceTests.login("student1");
        ActivityController<RaceDetailActivity> c = build("1");
        // The player field is private, so it is read by reflection from the built activity.
        java.lang.reflect.Field f = RaceDetailActivity.class.getDeclaredField("mediaPlayer_bg");
        f.setAccessible(true);
        MediaPlayer bg = (MediaPlayer) f.get(c.get());
        assertTrue(bg.isPlaying());
        c.pause();
        assertFalse(bg.isPlaying());
        c.resume();
        assertTrue(bg.isPlaying());
        TestSupport.settle();
        // The lifecycle is driven in order through pause, stop and destroy; after destroy the
        // player is in its END state.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(bg).getState());
    }
}
