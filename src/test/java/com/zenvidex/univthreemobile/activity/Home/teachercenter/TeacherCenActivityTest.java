/*
 * Drives the teacher centre screen through its three tabs under Robolectric, after the shared
 * setup and a login as a teacher account. The test checks several behaviours in one pass. Tab
 * clicks move the selection and the title. The team tab's class popup switches both the shown
 * class and the class id. The test tab becomes selected only after its filter screen answers. The
 * title-right menu starts the notice screen.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import static com.zenvidex.univthreemobile.activity.Home.teachercenter.TC.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.*;
import com.zenvidex.univthreemobile.*;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager.ReleaseGgActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment.SearchScoreActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.ListenSearchActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TeacherCenActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        login("teacher2");
    }

    /**
     * Returns the popup most recently shown in the application, read from Robolectric's shadow of
     * it; each call sees only the newest popup, so it must follow the click that opens the wanted
     * one.
     */
    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The three tabs, the class popup of the team tab, the score search link and the ⋮ menu. */
    @Test
    public void tabsMenuAndClassPopup() throws Exception {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        assertTrue(tc.findViewById(R.id.tv_learn_manager).isSelected());
        assertEquals("学习场管理", text(tc, R.id.tv_title));
        click(tc, R.id.tv_search);
        assertEquals(SearchScoreActivity.class.getName(), TestSupport.nextStarted(tc).getComponent().getClassName());

        click(tc, R.id.tv_team_manager);
        assertTrue(tc.findViewById(R.id.tv_team_manager).isSelected());
        assertEquals("初二(1)班", text(tc, R.id.tv_title));
        assertEquals(View.VISIBLE, tc.findViewById(R.id.iv_middle).getVisibility());
        click(tc, R.id.ll_title);
        // The team tab's popup lists two classes; tapping index 1 switches to the second, and the
        // class id follows the row, changing to 32.
        ListView classes = (ListView) popup().getContentView().findViewById(R.id.lv_option);
        assertEquals(2, classes.getAdapter().getCount());
        tap(classes, 1);
        assertEquals("初二(2)班", text(tc, R.id.tv_title));
        assertEquals("32", tc.getClassId());

        // the test tab asks for its filter first; then it shows the exams without the class popup
        click(tc, R.id.tv_test_manager);
        // Answering the filter screen with class, type and range extras must come before the tab's
        // selected state and title are checked, since the tab is not shown until then.
        answer(tc, ListenSearchActivity.class, "classid", "31", "testType", "S", "starttime", "2026-12-01", "endtime", "2026-12-31");
        assertTrue(tc.findViewById(R.id.tv_test_manager).isSelected());
        assertEquals("考试场管理", text(tc, R.id.tv_title));
        assertEquals(View.GONE, tc.findViewById(R.id.iv_middle).getVisibility());
        assertEquals(View.VISIBLE, tc.findViewById(R.id.tv_search_two).getVisibility());

        click(tc, R.id.rl_title_right);
        popup().getContentView().findViewById(R.id.tv_notice).performClick();
        assertEquals(ReleaseGgActivity.class.getName(), TestSupport.nextStarted(tc).getComponent().getClassName());
        click(tc, R.id.tv_learn_manager);
        assertEquals("学习场管理", text(tc, R.id.tv_title));
    }
}
