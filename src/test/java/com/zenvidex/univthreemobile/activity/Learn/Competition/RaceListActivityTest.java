/*
 * Robolectric tests of the race list screen, whose five tabs each own a PullToRefreshGridView;
 * clicking a tab's ll_ view shows that tab and loads its list. Each test logs in as student3,
 * polls the grids' adapter counts through the count helper and checks which races land in which
 * tab. The first test also scores a race through the portal and pulls the joined tab to reload it.
 * The second switches tabs faster than the answers arrive.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RaceListActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static GridView grid(RaceListActivity a, int id) {
        return ((PullToRefreshGridView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Gives -1 while a grid has no adapter yet, so waitFor can poll a tab before its first list
     * arrives instead of failing on null.
     */
    private static int count(RaceListActivity a, int id) {
        return grid(a, id).getAdapter() == null ? -1 : grid(a, id).getAdapter().getCount();
    }

    /** The five tabs show the races open to the user (school 2, area 西城区); a pull reloads; a tile opens its details. */
    @Test
    public void tabsListTheUsersRacesAndATileOpensTheDetails() throws Exception {
        RaceTests.login("student3");
        RaceListActivity a = Robolectric.buildActivity(RaceListActivity.class).setup().get();
        // The all tab loads on its own when the screen opens, so no click comes before this wait.
        TestSupport.waitFor(() -> count(a, R.id.gv_all_race) == 4);
        a.findViewById(R.id.ll_net).performClick();
        TestSupport.waitFor(() -> count(a, R.id.gv_net_race) == 2);
        a.findViewById(R.id.ll_school).performClick();
        TestSupport.waitFor(() -> count(a, R.id.gv_school_race) == 1);
        assertEquals("外国语学校口语挑战赛", ((RaceInfoObj) grid(a, R.id.gv_school_race).getAdapter().getItem(0)).getRacename());
        a.findViewById(R.id.ll_public).performClick();
        TestSupport.waitFor(() -> count(a, R.id.gv_area_race) == 1);
        assertEquals("西城区英语口语大赛", ((RaceInfoObj) grid(a, R.id.gv_area_race).getAdapter().getItem(0)).getRacename());
        a.findViewById(R.id.ll_join).performClick();
        TestSupport.waitFor(() -> count(a, R.id.gv_ing_race) == 1);

        // taking part in another race, then pulling the joined tab, lists it too
        HashMap<String, String> attempt = new HashMap<>();
        attempt.put("raceid", "6");
        attempt.put("score", "70");
        // The ternary turns a non-null result into "1", so this asserts that scoring race 6 with
        // 70 returned a result.
        assertEquals("1", RaceTests.call(cb -> InterfaceTask.getInstance().racetoscore(cb, null, attempt)).getResult() == null ? "0" : "1");
        // A pull down is a real touch drag from y 300 to 900, which reloads the joined tab.
        RaceTests.pull(a.findViewById(R.id.gv_ing_race), true);
        TestSupport.waitFor(() -> count(a, R.id.gv_ing_race) == 2);

        // A grid has no header row, so position 0 is the first tile.
        grid(a, R.id.gv_ing_race).performItemClick(null, 0, 0);
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        assertEquals(RaceDetailActivity.class.getName(), next[0].getComponent().getClassName());
        HashMap<?, ?> data = (HashMap<?, ?>) next[0].getSerializableExtra("data");
        // Type 1 here, where the history screen passes 0.
        assertEquals("1", data.get("type"));
        assertEquals("英语美文朗读大赛", ((RaceInfoObj) data.get("data")).getRacename());
    }

    /** Going back to a tab before another tab's list arrives files that list under its own tab. */
    @Test
    public void aLateListGoesToTheTabThatAskedForIt() throws Exception {
        RaceTests.login("student3");
        RaceListActivity a = Robolectric.buildActivity(RaceListActivity.class).setup().get();
        TestSupport.waitFor(() -> count(a, R.id.gv_all_race) == 4);
        a.findViewById(R.id.ll_net).performClick();
        // Switching back to the all tab before the net list has arrived; settle then lets the late
        // answer finish.
        a.findViewById(R.id.ll_all).performClick();
        TestSupport.settle();
        // Had the late answer filled whichever tab was in view, the all grid would show 2 instead
        // of 4.
        assertEquals(4, count(a, R.id.gv_all_race));
        assertEquals(2, count(a, R.id.gv_net_race));
    }
}
