/*
 * Robolectric tests of the past-race screen. Each test logs in as student1 through
 * RaceTests.login, builds RaceHistoryActivity and polls the pull-to-refresh list's adapter until
 * the first page has arrived. Later pages are asked for with RaceTests.pull, which for a pull-up
 * calls the list's refresh listener directly. One test follows the pages to their end and opens a
 * row's details. The other makes one pull-up fail and checks that the next pull-up asks for the
 * same page.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RaceHistoryActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Past races come ten a page; pulling up adds the rest, then says there is no more; a row opens the read-only details. */
    @Test
    public void pastRacesPageAndOpenReadOnlyDetails() throws Exception {
        RaceTests.login("student1");
        RaceHistoryActivity a = Robolectric.buildActivity(RaceHistoryActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_list);
        ListView lv = list.getRefreshableView();
        // the header row of the pulled list counts in the adapter
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 11);
        RaceTests.pull(list, false);
        // 13 is the header plus twelve races, so the second page holds two races.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 13);
        RaceTests.pull(list, false);
        // The third pull-up brings nothing new, so the screen shows err_none_more and the count
        // stays at 13.
        TestSupport.waitFor(() -> a.getString(R.string.err_none_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, lv.getAdapter().getCount());

        // Position 1 is the first race, since the header takes position 0.
        lv.performItemClick(null, 1, 0);
        // A one-element array lets the lambda hand the started intent out of the polling loop.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        HashMap<?, ?> data = (HashMap<?, ?>) next[0].getSerializableExtra("data");
        // Type 0 opens the details read-only, which the hidden tv_go below confirms.
        assertEquals("0", data.get("type"));
        RaceDetailActivity detail = Robolectric.buildActivity(RaceDetailActivity.class, next[0]).setup().get();
        assertEquals("第1期英语朗读赛", ((android.widget.TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_go).getVisibility());
    }

    /** A pull-up that fails (no backend) is asked for again by the next pull-up. */
    @Test
    public void failedPullUpAsksForTheSamePageAgain() throws Exception {
        RaceTests.login("student1");
        RaceHistoryActivity a = Robolectric.buildActivity(RaceHistoryActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_list);
        ListView lv = list.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 11);
        // Only this first pull-up runs without the portal, so only it fails and shows err_net.
        TestSupport.withoutPortal(() -> {
            RaceTests.pull(list, false);
            TestSupport.waitFor(() -> a.getString(R.string.err_net).equals(ShadowToast.getTextOfLatestToast()));
        });
        // Had the failed pull-up moved on a page, this pull would skip the second page and the
        // count would never reach 13.
        RaceTests.pull(list, false);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 13);
    }
}
