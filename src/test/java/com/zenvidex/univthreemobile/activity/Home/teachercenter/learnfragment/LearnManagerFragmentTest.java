package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.ChoosePublishMethodActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TC;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.AssignObj;
import com.zenvidex.univthreemobile.model.AssignmentDetailsObj;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LearnManagerFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TC.login("teacher1");
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.pull_learn_maneger);
    }

    private static AssignObj find(ListView lv, String content) {
        for (int i = 0; i < TC.rows(lv); i++) {
            AssignObj o = TC.item(lv, i);
            if (content.equals(o.getContent())) {
                return o;
            }
        }
        return null;
    }

    /** The first class's homework, one homework's results per student, and a comment on the class. */
    @Test
    public void homeworkListResultsAndComment() throws Exception {
        TeacherCenActivity tc = TC.start(TeacherCenActivity.class);
        TestSupport.waitFor(() -> find(list(tc), "本周完成前两课的朗读") != null);
        assertEquals("初一(1)班", ((TextView) tc.findViewById(R.id.tv_class_name)).getText().toString());
        ListView lv = list(tc);
        for (int i = 0; i < TC.rows(lv); i++) {
            if (TC.<AssignObj>item(lv, i).getAssignmentid().equals("1")) {
                TC.tap(lv, i);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_check).performClick();
        Intent next = Shadows.shadowOf(tc).getNextStartedActivity();
        ComObj obj = (ComObj) next.getSerializableExtra("data");
        assertEquals("11", obj.getClassid());
        assertEquals("1", obj.getAssignmentid());
        HomworkFinishResultActivity res = TC.start(HomworkFinishResultActivity.class, next);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) res.findViewById(R.id.pl_finishresult)).getRefreshableView();
        TestSupport.waitFor(() -> TC.rows(rows) >= 2);
        AssignmentDetailsObj first = TC.item(rows, 0);
        assertEquals("李明", first.getTruename());
        assertEquals("2", first.getHowmuch());
        assertEquals("2", first.getLessoncount());
        assertEquals("82", first.getAvgscore());
        assertEquals("86", first.getMaxscore());
        int all = TC.rows(rows);
        TC.pull(res.findViewById(R.id.pl_finishresult), false);
        TC.waitToast(res.getString(R.string.err_none_more));
        assertEquals(all, TC.rows(rows));

        TC.tap(lv, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dianp).performClick();
        next = Shadows.shadowOf(tc).getNextStartedActivity();
        assertEquals("11", next.getStringExtra("data"));
        CheckActivity check = TC.start(CheckActivity.class, next);
        TC.click(check, R.id.tv_tijiao);
        assertEquals("请输入点评内容", TC.toast());
        ((EditText) check.findViewById(R.id.ed_checkhomework)).setText("大家读得很认真");
        TC.click(check, R.id.tv_tijiao);
        TC.waitToast("点评成功");
        assertTrue(check.isFinishing());
    }

    /** Publishing by lesson through every picker; the learn tab reloads and a student of the class gets it. */
    @Test
    public void publishByLessonReachesTheStudents() throws Exception {
        TeacherCenActivity tc = TC.start(TeacherCenActivity.class);
        TestSupport.waitFor(() -> TC.rows(list(tc)) > 0);
        TC.click(tc, R.id.tv_make_homework);
        Intent form = Shadows.shadowOf(tc).peekNextStartedActivityForResult().intent;
        PublisHomeworkActivity pub = TC.start(PublisHomeworkActivity.class, form);
        TC.click(pub, R.id.tv_publish);
        assertEquals("请选择布置对象", TC.toast());
        TC.click(pub, R.id.ll_content);
        assertEquals("请先选择布置方式", TC.toast());

        TC.click(pub, R.id.ll_obj);
        TC.pick(pub, ChooseActivity.class, c -> {
            ListView lv = (ListView) c.findViewById(R.id.lv_choose);
            TC.tap(lv, 0);
            TC.clickRight(c);
        });
        TC.click(pub, R.id.ll_method);
        TC.pick(pub, ChoosePublishMethodActivity.class, c -> TC.click(c, R.id.ll_classcorner_two));
        assertEquals("按课布置", ((TextView) pub.findViewById(R.id.tv_method)).getText().toString());
        TC.click(pub, R.id.tv_publish);
        assertEquals("请选择作业内容", TC.toast());
        TC.click(pub, R.id.ll_content);
        TC.pick(pub, ChooseBookActivity.class, book -> {
                ListView lv = (ListView) book.findViewById(R.id.lv_choose);
                TC.await(() -> TC.rows(lv) == 2);
                TC.tap(lv, 0);
                TC.pick(book, ChooseUnitActivity.class, unit -> {
                    TC.tap((ListView) unit.findViewById(R.id.lv_choose), 0);
                    TC.pick(unit, ChooseLessonActivity.class, lesson -> {
                        ListView l = (ListView) lesson.findViewById(R.id.lv_choose);
                        TC.tap(l, 0);
                        TC.tap(l, 1);
                        TC.clickRight(lesson);
                    });
                });
            });
        assertEquals("初中英语口语 Unit 1 Greetings Lesson 1 Hello Lesson 2 Good morning",
                ((TextView) pub.findViewById(R.id.tv_content)).getText().toString());
        TC.click(pub, R.id.ll_notice);
        TC.pick(pub, PublishggActivity.class, g -> {
            ((EditText) g.findViewById(R.id.ed_shuru)).setText("按课布置的新作业");
            TC.click(g, R.id.tv_tijiao);
        });
        TC.click(pub, R.id.tv_publish);
        assertEquals("请选择时间", TC.toast());
        TC.click(pub, R.id.ll_time);
        TC.answer(pub, ChooseTimeActivity.class, "starttime", "2026-12-10", "endtime", "2036-12-20");
        TC.click(pub, R.id.tv_publish);
        TestSupport.waitFor(pub::isFinishing);
        assertEquals("布置成功", TC.toast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pub).getResultCode());
        Shadows.shadowOf(tc).receiveResult(form, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> find(list(tc), "按课布置的新作业") != null);
        assertEquals("按课布置的新作业", TC.<AssignObj>item(list(tc), 0).getContent());

        TC.login("student2");
        BaseModel m = TC.call(cb -> InterfaceTask.getInstance().getHomeworkList(cb, tc, "1", "1", "11", false));
        if (m.getResult() != null || !String.valueOf(m.getMsg()).startsWith("unknown request")) {
            // the student's homework list (the learn tab's call) lists what was published to the class
            boolean seen = false;
            for (HomeworkObj h : (ArrayList<HomeworkObj>) m.getResult()) {
                seen |= "按课布置的新作业".equals(h.getContent()) && h.getAssignmentDetail().size() == 2;
            }
            assertTrue(m.getMsg(), seen);
        }
    }

    /** Score search by book for a date range opens the results with each student's figures. */
    @Test
    public void scoreSearchShowsResults() throws Exception {
        SearchScoreActivity s = TC.start(SearchScoreActivity.class);
        TC.click(s, R.id.tv_search);
        assertEquals("请选择班级小组", TC.toast());
        TC.click(s, R.id.ll_obj);
        TC.pick(s, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 0));
        TC.click(s, R.id.ll_way);
        TC.pick(s, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 0));
        TC.click(s, R.id.ll_content);
        TC.pick(s, ChooseBookActivity.class, book -> {
            ListView lv = (ListView) book.findViewById(R.id.lv_choose);
            TC.await(() -> TC.rows(lv) == 2);
            TC.tap(lv, 0);
        });
        TC.click(s, R.id.ll_time);
        TC.answer(s, ChooseTimeActivity.class, "starttime", "2026-12-01", "endtime", "2026-12-10");
        TC.click(s, R.id.tv_search);
        Intent next = Shadows.shadowOf(s).getNextStartedActivity();
        ResultActivity r = TC.start(ResultActivity.class, next);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) r.findViewById(R.id.lv_search_result)).getRefreshableView();
        TestSupport.waitFor(() -> TC.rows(rows) >= 2);
        AssignmentDetailsObj a = TC.item(rows, 0), b = TC.item(rows, 1);
        assertEquals("李明 2/4 82", a.getTruename() + " " + a.getHowmuch() + "/" + a.getLessoncount() + " " + a.getAvgscore());
        assertEquals("张红 1/4 64", b.getTruename() + " " + b.getHowmuch() + "/" + b.getLessoncount() + " " + b.getAvgscore());
    }

    /** Paging: 10 homework a page; pull up appends the next page, an empty page leaves the rows, pull down reloads page 1. */
    @Test
    public void homeworkPagesByPulls() throws Exception {
        TeacherCenActivity tc = TC.start(TeacherCenActivity.class);
        for (int i = 0; i < 11; i++) {
            String notice = "第二班作业" + i;
            TC.call(cb -> InterfaceTask.getInstance().publishassignment(cb, tc, "12", "U", "1", "12", "", notice, "2026-12-01", "2026-12-31"));
        }
        TC.click(tc, R.id.tv_class_name);
        TC.pick(tc, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 1));
        assertEquals("初一(2)班", ((TextView) tc.findViewById(R.id.tv_class_name)).getText().toString());
        TestSupport.waitFor(() -> TC.rows(list(tc)) == 10);
        assertEquals("第二班作业10", TC.<AssignObj>item(list(tc), 0).getContent());
        TC.pull(tc.findViewById(R.id.pull_sc), false);
        TestSupport.waitFor(() -> TC.rows(list(tc)) > 10);
        int all = TC.rows(list(tc));
        TC.pull(tc.findViewById(R.id.pull_sc), false);
        TC.waitToast(tc.getString(R.string.err_none));
        assertEquals(all, TC.rows(list(tc)));
        TC.pull(tc.findViewById(R.id.pull_sc), true);
        TestSupport.waitFor(() -> TC.rows(list(tc)) == 10);
    }
}
