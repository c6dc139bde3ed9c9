/*
 * Robolectric tests for the notice tab of the home screen. Each test logs in a test user through
 * HomeBaseActivityTest.home and opens the tab with noticeTab. It then drives the views with
 * clicks, synthetic finger drags and taps on row icons, and polls with TestSupport.waitFor until
 * the asynchronously loaded lists fill. List contents are read from the adapters, skipping header
 * rows, and messages are read from ShadowToast. The assertions cover ranking order, paging, play
 * and follow toggles, a teacher's class switch and the search popup.
 */
package com.zenvidex.univthreemobile.activity.Notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivityTest;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.model.NetworkListObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Clicks the notice entry of the centre fragment and returns the view of the second child
     * fragment, so it assumes the notice fragment is the second one added. The wait also requires
     * a non-null view, because a fragment can be listed before its view exists.
     */
    private static View noticeTab(HomeBaseActivity home) throws Exception {
        home.mCenterFragment.getView().findViewById(R.id.rl_notice).performClick();
        TestSupport.waitFor(() -> home.mCenterFragment.getChildFragmentManager().getFragments().size() == 2
                && home.mCenterFragment.getChildFragmentManager().getFragments().get(1).getView() != null);
        return home.mCenterFragment.getChildFragmentManager().getFragments().get(1).getView();
    }

    private static ListAdapter adapter(View tab, int id) {
        // Returns the adapter of the inner ListView, which wraps the real one when header rows
        // exist, so its positions count the headers first.
        return ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView().getAdapter();
    }

    /** The adapter's rows (the list view carries one header row before them). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(View tab, int id) {
        ListAdapter a = adapter(tab, id);
        List<T> out = new ArrayList<>();
        // Starting at the header count skips the wrapper's header positions: with one header and
        // ten items the count is 11, and items sit at positions 1 to 10.
        for (int i = ((ListView) ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView()).getHeaderViewsCount(); i < a.getCount(); i++) {
            out.add((T) a.getItem(i));
        }
        return out;
    }

    /** A finger drag over the list by dy pixels (negative: upwards). */
    private static void pull(View tab, int id, int dy) {
        // The four events are DOWN at y 300, MOVE by a tenth of dy, MOVE by all of dy and UP
        // there, all at x 50 with one timestamp; dy = -200 gives 300, 280, 100, 100.
        View list = tab.findViewById(id);
        if (dy < 0) {
            // A pull-up starts at the end of the list, however many rows earlier tests have added.
            ListView rows = ((PullToRefreshListView) list).getRefreshableView();
            rows.setSelection(rows.getCount() - 1);
            // Idling the main looper lets the selection scroll take effect before the drag
            // arrives.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 300 + dy / 10}, {MotionEvent.ACTION_MOVE, 300 + dy},
                {MotionEvent.ACTION_UP, 300 + dy}};
        for (int[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 50, m[1], 0);
            list.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once dispatched.
            e.recycle();
        }
    }

    private static int value(String v) {
        // Ranking values arrive as strings and must be compared as numbers ("9" sorts after "10"
        // as text); a non-integer value throws and fails the test.
        return Integer.parseInt(v);
    }

    /** Diligence (study time) and last week's good voices (each student's best recent voice), both highest first. */
    @Test
    public void networkRanks() throws Exception {
        View tab = noticeTab(HomeBaseActivityTest.home("student1"));
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_diligence_list).isEmpty());
        List<NetworkListObj> diligence = rows(tab, R.id.lv_diligence_list);
        // The first page holds at most ten rows.
        assertTrue(diligence.size() <= 10);
        // Expected value is the stored user's study duration divided by 60 with integer division:
        // 3725 gives "62".
        String minutes = String.valueOf(Long.parseLong(((UserObj) SPUtil.getObjectFromShare("user")).getUserhonor().getStudyduration()) / 60);
        boolean found = false;
        for (NetworkListObj row : diligence) {
            // The |= keeps found true once any row matches the logged-in student's name, minutes
            // and school.
            found |= "李明".equals(row.getTruename()) && minutes.equals(row.getValue()) && "实验中学".equals(row.getSchoolname());
        }
        assertTrue(found);

        // Pulling up asks for the next page (appended, or "no more"); pulling down reloads page 1.
        ShadowToast.reset();
        pull(tab, R.id.lv_diligence_list, -200);
        // Either outcome passes: a "no more" toast, or more than the ten first-page rows.
        TestSupport.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()) || rows(tab, R.id.lv_diligence_list).size() > 10);
        pull(tab, R.id.lv_diligence_list, 200);
        // A pull-down reloads only page 1, so the row count falls back to the first-page size.
        TestSupport.waitFor(() -> rows(tab, R.id.lv_diligence_list).size() == diligence.size());
        // The order check runs on the snapshot taken before paging, since rows() copies the items
        // into a new list.
        for (int i = 1; i < diligence.size(); i++) {
            assertTrue(value(diligence.get(i - 1).getValue()) >= value(diligence.get(i).getValue()));
        }

        tab.findViewById(R.id.rl_good_voice).performClick();
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_good_voice).isEmpty());
        List<NetworkListObj> voices = rows(tab, R.id.lv_good_voice);
        NetworkListObj hong = null;
        for (NetworkListObj v : voices) {
            if ("张红".equals(v.getTruename())) {
                hong = v;
            }
        }
        // If no row carries that name, hong stays null and this line throws, failing the test.
        assertEquals("92", hong.getValue());
        assertTrue(hong.getUuid().startsWith("http://padserver.example/files/UnivgoodVoice/102/"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lv_good_voice).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.lv_diligence_list).getVisibility());

        // Its play button plays the voice and marks only that row; a second tap stops it.
        int row = voices.indexOf(hong);
        // The assertions read the objects taken from the adapter earlier, so they see the play
        // flag only if the click handler changes those same objects.
        tapRowIcon(tab, R.id.lv_good_voice, row);
        assertEquals("1", hong.getIsplay());
        for (NetworkListObj v : voices) {
            assertEquals(v == hong ? "1" : "0", v.getIsplay());
        }
        tapRowIcon(tab, R.id.lv_good_voice, row);
        assertEquals("0", hong.getIsplay());
    }

    /** Class voices of the user's class, then the popularity ranking: a follow raises the student's count and marks the row. */
    @Test
    public void classRanksAndFollow() throws Exception {
        View tab = noticeTab(HomeBaseActivityTest.home("student1"));
        // A student gets no class picker; teacherSwitchesClass shows a teacher does.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_choose_classteam).getVisibility());
        // Opens the class side of the tab, whose first list is the class voices.
        tab.findViewById(R.id.tv_notice_right).performClick();
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_class_voice).isEmpty());
        List<MyClassVoiceObj> voices = rows(tab, R.id.lv_class_voice);
        assertEquals("张红", voices.get(0).getTruename());
        assertEquals("92", voices.get(0).getScore());
        assertEquals("七年级英语上册", voices.get(0).getBookName());

        tab.findViewById(R.id.ll_class_two).performClick();
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_class_study).isEmpty());
        List<MyClassVoiceRankObj> study = rows(tab, R.id.lv_class_study);
        // Used only for its throw: the study ranking must hold student 102.
        indexOf(study, "102");
        for (int i = 1; i < study.size(); i++) {
            assertTrue(value(study.get(i - 1).getRankvalue()) >= value(study.get(i).getRankvalue()));
        }

        tab.findViewById(R.id.ll_class_four).performClick();
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_class_popularity).isEmpty());
        int hong = indexOf(rows(tab, R.id.lv_class_popularity), "102");
        MyClassVoiceRankObj before = (MyClassVoiceRankObj) rows(tab, R.id.lv_class_popularity).get(hong);
        assertEquals("0", before.getIsfollow());

        follow(tab, hong);
        TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // the emptied rankings are announced to their lists before the refetch answers
        for (int id : new int[]{R.id.lv_class_study, R.id.lv_class_popularity}) {
            ListView list = ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView();
            assertEquals(list.getAdapter().getCount(), list.getCount());
        }
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_class_popularity).isEmpty());
        List<MyClassVoiceRankObj> after = rows(tab, R.id.lv_class_popularity);
        MyClassVoiceRankObj followed = after.get(indexOf(after, "102"));
        assertEquals("1", followed.getIsfollow());
        // Following raises the popularity value by exactly one.
        assertEquals(value(before.getRankvalue()) + 1, value(followed.getRankvalue()));
        for (int i = 1; i < after.size(); i++) {
            assertTrue(value(after.get(i - 1).getRankvalue()) >= value(after.get(i).getRankvalue()));
        }

        // The row is looked up again in the refreshed list; tapping it a second time unfollows.
        follow(tab, indexOf(after, "102"));
        TestSupport.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_class_popularity).isEmpty());
        List<MyClassVoiceRankObj> undone = rows(tab, R.id.lv_class_popularity);
        // After the unfollow the value matches the one before the follow.
        assertEquals(before.getRankvalue(), undone.get(indexOf(undone, "102")).getRankvalue());
    }

    private static int indexOf(List<?> rows, String studentid) {
        for (int i = 0; i < rows.size(); i++) {
            // Every row is cast to MyClassVoiceRankObj, so this helper suits only the two class
            // ranking lists.
            if (studentid.equals(((MyClassVoiceRankObj) rows.get(i)).getStudentid())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + studentid);
    }

    private static void follow(View tab, int row) {
        // Following uses the same im_play icon id as playing a voice.
        tapRowIcon(tab, R.id.lv_class_popularity, row);
    }

    /** Taps the icon (play or follow) of a list row. */
    private static void tapRowIcon(View tab, int id, int row) {
        ListView list = ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView();
        // Row indexes count from the first item, adapter positions from the first header.
        int position = row + list.getHeaderViewsCount();
        // A fresh row view is built with no view to reuse and a throwaway parent; it is not the
        // view on screen, so only the listener's effect on the data counts.
        View item = list.getAdapter().getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        item.findViewById(R.id.im_play).performClick();
    }

    /** A teacher picks another class in the class picker; the class lists reload for it. */
    @Test
    public void teacherSwitchesClass() throws Exception {
        HomeBaseActivity home = HomeBaseActivityTest.home("teacher1");
        View tab = noticeTab(home);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_choose_classteam).getVisibility());
        assertEquals("初一(1)班", ((TextView) tab.findViewById(R.id.tv_class_name)).getText().toString());
        tab.findViewById(R.id.tv_notice_right).performClick();
        TestSupport.waitFor(() -> !rows(tab, R.id.lv_class_voice).isEmpty());

        tab.findViewById(R.id.ll_choose_classteam).performClick();
        // The picker click starts ChooseActivity; Robolectric records the intent instead of
        // launching it.
        Intent choose = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ClassesObj> classes = (ArrayList<ClassesObj>) ((HashMap<String, Object>) choose.getSerializableExtra("data")).get("list");
        assertEquals(2, classes.size());
        // Settling first and then resetting keeps earlier toasts from satisfying the wait below.
        TestSupport.settle();
        ShadowToast.reset();
        // Delivers the result as if the picker had returned the second class.
        Shadows.shadowOf(home).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("data", classes.get(1)));
        // The class name changes as soon as the result is handled, before any reload answers.
        assertEquals("初一(2)班", ((TextView) tab.findViewById(R.id.tv_class_name)).getText().toString());
        ListView voiceRows = ((PullToRefreshListView) tab.findViewById(R.id.lv_class_voice)).getRefreshableView();
        assertEquals(voiceRows.getAdapter().getCount(), voiceRows.getCount());
        // The new class may have no voices; an empty-data toast ends the wait as well.
        TestSupport.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) || !rows(tab, R.id.lv_class_voice).isEmpty());
        for (Object v : rows(tab, R.id.lv_class_voice)) {
            // No row of the first class's student may remain after the switch.
            assertFalse("张红".equals(((MyClassVoiceObj) v).getTruename()));
        }
    }

    /** Without a class the class rankings stay hidden; the search icon's popup leads to the textbooks. */
    @Test
    public void searchPopupOpensTextbooks() throws Exception {
        HomeBaseActivity home = HomeBaseActivityTest.home("student3");
        View tab = noticeTab(home);
        // INVISIBLE rather than GONE, so the block keeps its space while hidden.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.ll_rank_all).getVisibility());
        tab.findViewById(R.id.rl_title_right).performClick();
        // The popup is found through the application shadow, which records the last popup shown.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_study).performClick();
        assertEquals(TextbookListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        // Choosing an entry dismisses the popup as well as starting the textbook list.
        assertFalse(popup.isShowing());
    }
}
