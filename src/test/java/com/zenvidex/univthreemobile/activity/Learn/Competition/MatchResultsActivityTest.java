/*
 * Robolectric tests for the race result screen, which is opened with a hand-built transfer object
 * shaped as the game passes it. result fills in one scored sentence line, the race id and a
 * recording path, builds the screen and waits until either a rank text appears or the reward count
 * is hidden. background reports which drawable resource the screen's background came from. One
 * test walks several scores through the medal bands and record rewards of a single race; the other
 * shares a recording and then finds it in the race ranking.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.model.RacePhbListObj;
import com.zenvidex.univthreemobile.model.RacePhbObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.SingleSentenceObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.finals.ProjectConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MatchResultsActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The screen runs with the phone-state permission already granted.
        Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The result screen as the game opens it, for an evaluated score in the race. */
    private static MatchResultsActivity result(String raceid, int score, String wav) throws Exception {
        SentenceLinesObj line = new SentenceLinesObj();
        line.setSample("Never give up.");
        // Every sub-score is set to the same value, so the band depends on that one number.
        line.setScore("" + score);
        line.setPronunciation("" + score);
        line.setFluency("" + score);
        line.setIntegrity("" + score);
        SingleSentenceObj s = new SingleSentenceObj();
        s.setScore("" + score);
        s.setLines(new ArrayList<>(java.util.Collections.singletonList(line)));
        RaceInfoObj race = new RaceInfoObj();
        race.setRaceid(raceid);
        TransferObj t = new TransferObj();
        t.setSinglesentence(s);
        t.setRanceinfo(race);
        t.setPointcasetype("5");
        t.setContent("{\"parts\":[]}");
        t.setWavPath(new ArrayList<>(java.util.Collections.singletonList(wav)));
        MatchResultsActivity r = Robolectric.buildActivity(MatchResultsActivity.class, new Intent().putExtra("data", t)).setup().get();
        // Either outcome ends the wait: a rank shown for a race that takes attempts, or the reward
        // row hidden for a race that does not.
        TestSupport.waitFor(() -> OralGameActivityTest.text(r, R.id.tv_my_rank).length() > 0
                || r.findViewById(R.id.tv_totale_money).getVisibility() == View.GONE);
        return r;
    }

    private static int background(MatchResultsActivity r) {
        // getCreatedFromResId gives the drawable resource the background was made from, so bands
        // are compared as resource ids.
        return Shadows.shadowOf(r.findViewById(R.id.ll_all).getBackground()).getCreatedFromResId();
    }

    /** Medal bands by score; the first attempt and a better one set a new record, a weaker one does not; coins come with records. */
    @Test
    public void bandsAndNewRecords() throws Exception {
        RaceTests.login("student2");
        // A score of 70 is this user's first attempt in race 6, so it sets a record: bronze band
        // and 1 coin.
        MatchResultsActivity first = result("6", 70, "");
        assertEquals(R.drawable.bg_tong, background(first));
        assertEquals(first.getString(R.string.ui_go_ahead), OralGameActivityTest.text(first, R.id.tv_match_right));
        assertEquals("1", OralGameActivityTest.text(first, R.id.tv_totale_money));

        // A score of 64 is below the stored 70, so it sets no record: the weakest band, the
        // "please" prompt and no reward row.
        MatchResultsActivity weaker = result("6", 64, "");
        assertEquals(R.drawable.bg_cha, background(weaker));
        assertEquals(weaker.getString(R.string.ui_please_make), OralGameActivityTest.text(weaker, R.id.tv_match_right));
        assertEquals(View.GONE, weaker.findViewById(R.id.tv_totale_money).getVisibility());

        // A score of 80 beats 70: silver band and 3 coins.
        MatchResultsActivity better = result("6", 80, "");
        assertEquals(R.drawable.bg_yin, background(better));
        assertEquals(better.getString(R.string.ui_go_ahead), OralGameActivityTest.text(better, R.id.tv_match_right));
        assertEquals("3", OralGameActivityTest.text(better, R.id.tv_totale_money));

        // an ended race takes no attempt: the reward row is hidden
        MatchResultsActivity over = result("7", 90, "");
        // A score of 90 still picks the gold band.
        assertEquals(R.drawable.bg_jin, background(over));
        assertEquals("", OralGameActivityTest.text(over, R.id.tv_my_rank));
        assertEquals(View.GONE, over.findViewById(R.id.tv_totale_money).getVisibility());
    }

    /** Sharing a good result uploads the voice and registers it; the ranking then plays it. */
    @Test
    public void shareRegistersTheVoiceForTheRanking() throws Exception {
        RaceTests.login("teacher1");
        // The recording to share is 4096 zero bytes placed in the SDK's directory.
        File wav = new File(ProjectConfig.DIR_YUNZHISHENG, "share-test.mp3");
        wav.getParentFile().mkdirs();
        Files.write(wav.toPath(), new byte[4096]);
        MatchResultsActivity r = result("5", 86, wav.getPath());
        // result may have returned because the reward row was hidden, so the rank is awaited again
        // before sharing.
        TestSupport.waitFor(() -> OralGameActivityTest.text(r, R.id.tv_my_rank).length() > 0);
        r.findViewById(R.id.tv_share_music).performClick();
        TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        RacePhbObj phb = (RacePhbObj) RaceTests.call(cb -> InterfaceTask.getInstance().getRacephb(cb, null, "5", false)).getResult();
        // myrankid is 1-based, so one is subtracted to index the list; for example, rank 2 is
        // element 1.
        RacePhbListObj mine = phb.getPhb().get(Integer.parseInt(phb.getMyrankid()) - 1);
        assertEquals("86", mine.getMaxscore());
        // Only the prefix is checked, because the rest of the address is made by the upload.
        assertEquals(true, mine.getUuid().startsWith("http://padserver.example/files/UnivraceVoice/100/"));
    }
}
