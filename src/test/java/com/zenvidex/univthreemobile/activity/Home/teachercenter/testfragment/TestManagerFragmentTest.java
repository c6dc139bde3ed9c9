package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseContentActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TC;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeAndHourActivity;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TestManagerFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TC.login("teacher1");
    }

    static ListView exams(TeacherCenActivity tc) {
        return (ListView) tc.findViewById(R.id.ll_test);
    }

    /** The filter asked through ListenSearchActivity lists the class's exams; a row shows each student's result. */
    @Test
    public void examListAndStudentResults() throws Exception {
        TeacherCenActivity tc = TC.start(TeacherCenActivity.class);
        TC.click(tc, R.id.tv_test_manager);
        TC.pick(tc, ListenSearchActivity.class, s -> {
            TC.click(s, R.id.tv_search);
            assertEquals("请选择检查对象", TC.toast());
            TC.click(s, R.id.ll_one);
            TC.pick(s, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 0));
            TC.click(s, R.id.ll_two);
            TC.pick(s, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 0));
            TC.click(s, R.id.ll_three);
            TC.answer(s, ChooseTimeActivity.class, "starttime", "2026-12-02", "endtime", "2026-12-02");
            TC.click(s, R.id.tv_search);
        });
        TestSupport.waitFor(() -> TC.rows(exams(tc)) == 1);
        ExamListObj exam = TC.item(exams(tc), 0);
        assertEquals("第一次听力模拟考", exam.getTitle());
        TC.tap(exams(tc), 0);
        Intent next = TestSupport.nextStarted(tc);
        assertEquals("11", ((ExamListObj) next.getSerializableExtra("data")).getClassesid());
        FalseTestActivity f = TC.start(FalseTestActivity.class, next);
        ListView rows = ((PullToRefreshListView) f.findViewById(R.id.pul_false_test)).getRefreshableView();
        TestSupport.waitFor(() -> TC.rows(rows) >= 2);
        ExamListObj a = TC.item(rows, 0), b = TC.item(rows, 1);
        assertEquals("李明 88 优秀", a.getTruename() + " " + a.getScore() + " " + a.getLevel());
        assertEquals("张红 72 及格", b.getTruename() + " " + b.getScore() + " " + b.getLevel());
    }

    /** Assigning an exam (all fields required but the requirement) reloads the tab from page 1 with the new exam on top. */
    @Test
    public void assignedExamAppearsFromPageOne() throws Exception {
        TeacherCenActivity tc = TC.start(TeacherCenActivity.class);
        for (int i = 0; i < 11; i++) {
            String name = "单元听力" + i;
            TC.call(cb -> InterfaceTask.getInstance().assignhearexam(cb, tc, "12", "O", name, "", "2", "2030-01-05 08:00", "2030-01-05 09:00"));
        }
        TC.click(tc, R.id.tv_test_manager);
        TC.answer(tc, ListenSearchActivity.class, "classid", "12", "testType", "O", "starttime", "2030-01-01", "endtime", "2030-01-31");
        TestSupport.waitFor(() -> TC.rows(exams(tc)) == 10);
        TC.pull(tc.findViewById(R.id.pull_test), false);
        TestSupport.waitFor(() -> TC.rows(exams(tc)) > 10);
        int all = TC.rows(exams(tc));

        TC.click(tc, R.id.tv_lintenr_test);
        Intent form = Shadows.shadowOf(tc).peekNextStartedActivityForResult().intent;
        TC.pick(tc, ListenerTestActivity.class, t -> {
            TC.click(t, R.id.ll_one);
            TC.pick(t, ChooseActivity.class, c -> {
                TC.tap((ListView) c.findViewById(R.id.lv_choose), 1);
                TC.clickRight(c);
            });
            TC.click(t, R.id.ll_two);
            TC.pick(t, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 1));
            TC.click(t, R.id.ll_three);
            TC.pick(t, ChooseContentActivity.class, c -> {
                ListView lv = (ListView) c.findViewById(R.id.lv_choose_obj);
                TC.await(() -> TC.rows(lv) == 2);
                TC.tap(lv, 0);
            });
            TC.click(t, R.id.ll_date_between);
            TC.answer(t, ChooseTimeAndHourActivity.class, "starttime", "2030-01-20 08:00", "endtime", "2030-01-20 09:00");
            TC.click(t, R.id.tv_go);
            assertEquals("请输入考试名称", TC.toast());
            ((EditText) t.findViewById(R.id.et_exam_name)).setText("期末听力考试");
            TC.click(t, R.id.tv_go);
        });
        TC.waitToast("布置成功");
        TestSupport.waitFor(() -> "期末听力考试".equals(TC.<ExamListObj>item(exams(tc), 0).getTitle()));
        assertEquals(10, TC.rows(exams(tc)));
        assertEquals(11, all);
    }
}
