/*
 * Robolectric tests for the teacher center's exam tab, each run after signing in as teacher2. One
 * test drives the search filter screen, checks the single matching exam and follows its row into
 * the list of student results. The other assigns eleven exams through the network layer and pages
 * past the first ten. It then assigns one more exam through the form and expects the list to be
 * reloaded as a first page headed by the new exam.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import static com.zenvidex.univthreemobile.activity.Home.teachercenter.TC.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.zenvidex.univthreemobile.*;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.*;
import com.zenvidex.univthreemobile.activity.Mine.Space.*;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TestManagerFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        login("teacher2");
    }

    /**
     * Each call looks the view up anew, so the waits that poll it always see the list the tab
     * shows at that moment.
     */
    static ListView exams(TeacherCenActivity tc) {
        return (ListView) tc.findViewById(R.id.ll_test);
    }

    /** The filter asked through ListenSearchActivity lists the class's exams; a row shows each student's result. */
    @Test
    public void examListAndStudentResults() throws Exception {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        click(tc, R.id.tv_test_manager);
        // Pending work from the tab switch is let finish before the filter screen is driven.
        TestSupport.settle();
        pick(tc, ListenSearchActivity.class, s -> {
            click(s, R.id.tv_search);
            // Searching with nothing chosen must be refused with a prompt toast; this checks that
            // guard before any choice is made.
            assertEquals("请选择检查对象", toast());
            click(s, R.id.ll_one);
            // The first row of each chooser is taken; the exam opened below is expected to belong
            // to class 31.
            pickRows(s, ChooseActivity.class, R.id.lv_choose, 0);
            click(s, R.id.ll_two);
            pickRows(s, ChooseActivity.class, R.id.lv_choose, 0);
            click(s, R.id.ll_three);
            // A one-day range is given, so exactly one exam is expected to match, as the wait
            // below requires.
            answer(s, ChooseTimeActivity.class, "starttime", "2026-12-02", "endtime", "2026-12-02");
            click(s, R.id.tv_search);
        });
        // The list fills asynchronously, so the test polls until exactly one row shows.
        TestSupport.waitFor(() -> rows(exams(tc)) == 1);
        ExamListObj exam = item(exams(tc), 0);
        assertEquals("第一次听力模拟考", exam.getTitle());
        tap(exams(tc), 0);
        // The row is expected to start the next screen with the exam as the serializable "data"
        // extra; that intent is then used to build the result screen directly.
        Intent next = TestSupport.nextStarted(tc);
        assertEquals("31", ((ExamListObj) next.getSerializableExtra("data")).getClassesid());
        FalseTestActivity f = start(FalseTestActivity.class, next);
        ListView rows = ptr(f, R.id.pul_false_test);
        // At least two rows are awaited, and only the first two are checked, in that order.
        TestSupport.waitFor(() -> rows(rows) >= 2);
        ExamListObj a = item(rows, 0), b = item(rows, 1);
        assertEquals("刘洋 88 优秀", a.getTruename() + " " + a.getScore() + " " + a.getLevel());
        assertEquals("陈静 72 及格", b.getTruename() + " " + b.getScore() + " " + b.getLevel());
    }

    /** Assigning an exam (all fields required but the requirement) reloads the tab from page 1 with the new exam on top. */
    @Test
    public void assignedExamAppearsFromPageOne() throws Exception {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        // Eleven exams are made in class 32 so that they exceed one page: the first load stops at
        // 10 rows and asking for more brings the 11th.
        for (int i = 0; i < 11; i++) {
            String name = "单元听力" + i;
            // Each assignment uses the same request the app sends, with an empty requirement and
            // times inside January 2030, so the filter below matches all of them.
            call(cb -> InterfaceTask.getInstance().assignhearexam(cb, tc, "32", "O", name, "", "2", "2030-01-05 08:00", "2030-01-05 09:00"));
        }
        click(tc, R.id.tv_test_manager);
        answer(tc, ListenSearchActivity.class, "classid", "32", "testType", "O", "starttime", "2030-01-01", "endtime", "2030-01-31");
        TestSupport.waitFor(() -> rows(exams(tc)) == 10);
        // This pull appends a page, as the wait for more than 10 rows shows.
        pull(tc.findViewById(R.id.pull_test), false);
        TestSupport.waitFor(() -> rows(exams(tc)) > 10);
        // The count after paging, 11, is kept so it can be compared with the 10 rows after the new
        // exam, which shows the tab went back to page one instead of keeping the appended page.
        int all = rows(exams(tc));

        click(tc, R.id.tv_lintenr_test);
        // Peeking leaves the started form in the queue, so pick below can still take it.
        Intent form = Shadows.shadowOf(tc).peekNextStartedActivityForResult().intent;
        pick(tc, ListenerTestActivity.class, t -> {
            click(t, R.id.ll_one);
            pick(t, ChooseActivity.class, c -> {
                // In the first chooser, row 1 is tapped and confirmed with the title's right
                // button rather than through pickRows.
                tap((ListView) c.findViewById(R.id.lv_choose), 1);
                clickRight(c);
            });
            click(t, R.id.ll_two);
            pickRows(t, ChooseActivity.class, R.id.lv_choose, 1);
            click(t, R.id.ll_three);
            pick(t, ChooseContentActivity.class, c -> {
                ListView lv = (ListView) c.findViewById(R.id.lv_choose_obj);
                // The content chooser loads its rows, so the test waits for both before tapping
                // the first.
                await(() -> rows(lv) == 2);
                tap(lv, 0);
            });
            click(t, R.id.ll_date_between);
            answer(t, ChooseTimeAndHourActivity.class, "starttime", "2030-01-20 08:00", "endtime", "2030-01-20 09:00");
            // The form is sent once with every required field filled except the name, so the name
            // prompt is the toast expected.
            click(t, R.id.tv_go);
            assertEquals("请输入考试名称", toast());
            type(t, R.id.et_exam_name, "期末听力考试");
            click(t, R.id.tv_go);
        });
        waitToast("布置成功");
        // The reload is detected by the new exam reaching row 0; the explicit type argument is
        // needed because item is generic.
        TestSupport.waitFor(() -> "期末听力考试".equals(TC.<ExamListObj>item(exams(tc), 0).getTitle()));
        // After the reload only one page of 10 rows shows, fewer than the 11 counted after paging.
        assertEquals(10, rows(exams(tc)));
        assertEquals(11, all);
    }
}
