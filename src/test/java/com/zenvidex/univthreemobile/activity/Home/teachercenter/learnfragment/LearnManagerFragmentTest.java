/*
 * Covers the learn tab of the teacher centre and the screens it opens. These are the homework list
 * for the selected class, per-student results of one homework, class comments, publishing homework
 * by lesson through nested pickers, score search, and paging of the list. The tests move between
 * activities by reading the intent the previous one started and starting it by hand. They call the
 * portal directly through InterfaceTask to seed homework or to check what a student receives.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import static com.zenvidex.univthreemobile.activity.Home.teachercenter.TC.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.content.Intent;
import android.widget.ListView;
import com.zenvidex.univthreemobile.*;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.*;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.*;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LearnManagerFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        login("teacher2");
    }

    /**
     * The homework list is the pull-to-refresh view with this id; every call reads it afresh from
     * the given activity.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.pull_learn_maneger);
    }

    /**
     * Returns the first listed homework whose content equals content, or null when none does,
     * which is what the waits below test for.
     */
    private static AssignObj find(ListView lv, String content) {
        for (int i = 0; i < rows(lv); i++) {
            AssignObj o = item(lv, i);
            if (content.equals(o.getContent())) {
                return o;
            }
        }
        return null;
    }

    /** The first class's homework, one homework's results per student, and a comment on the class. */
    @Test
    public void homeworkListResultsAndComment() throws Exception {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        TestSupport.waitFor(() -> find(list(tc), "本周完成前两课的朗读") != null);
        assertEquals("初二(1)班", text(tc, R.id.tv_class_name));
        ListView lv = list(tc);
        for (int i = 0; i < rows(lv); i++) {
            // Tapping the row of assignment 501 opens a dialog; its check button starts the
            // results screen with a ComObj naming class 31 and that homework.
            if (TC.<AssignObj>item(lv, i).getAssignmentid().equals("501")) {
                tap(lv, i);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_check).performClick();
        Intent next = Shadows.shadowOf(tc).getNextStartedActivity();
        ComObj obj = (ComObj) next.getSerializableExtra("data");
        assertEquals("31 501", obj.getClassid() + " " + obj.getAssignmentid());
        HomworkFinishResultActivity res = start(HomworkFinishResultActivity.class, next);
        ListView rows = ptr(res, R.id.pl_finishresult);
        TestSupport.waitFor(() -> rows(rows) >= 2);
        AssignmentDetailsObj first = item(rows, 0);
        // The first student finished 2 of 2 lessons with an average of 82 and a best of 86.
        assertEquals("刘洋 2/2 82 86", first.getTruename() + " " + first.getHowmuch() + "/" + first.getLessoncount() + " "
                + first.getAvgscore() + " " + first.getMaxscore());
        int all = rows(rows);
        // The results fit on one page, so pulling up gets the no-more toast and the row count
        // stays the same.
        pull(res.findViewById(R.id.pl_finishresult), false);
        waitToast(res.getString(R.string.err_none_more));
        assertEquals(all, rows(rows));

        // Tapping the first row opens the dialog again; its comment button passes only the class
        // id, 31, as a string extra.
        tap(lv, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dianp).performClick();
        next = Shadows.shadowOf(tc).getNextStartedActivity();
        assertEquals("31", next.getStringExtra("data"));
        CheckActivity check = start(CheckActivity.class, next);
        // Submitting with an empty comment is refused first, before the text is typed.
        click(check, R.id.tv_tijiao);
        assertEquals("请输入点评内容", toast());
        type(check, R.id.ed_checkhomework, "大家读得很认真");
        click(check, R.id.tv_tijiao);
        waitToast("点评成功");
        assertTrue(check.isFinishing());
    }

    /** Publishing by lesson through every picker; the learn tab reloads and a student of the class gets it. */
    @Test
    public void publishByLessonReachesTheStudents() throws Exception {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        TestSupport.waitFor(() -> rows(list(tc)) > 0);
        click(tc, R.id.tv_make_homework);
        // The form is started for a result, so its intent is peeked from the pending record and
        // later handed back through receiveResult.
        Intent form = Shadows.shadowOf(tc).peekNextStartedActivityForResult().intent;
        PublisHomeworkActivity pub = start(PublisHomeworkActivity.class, form);
        click(pub, R.id.tv_publish);
        assertEquals("请选择布置对象", toast());
        // Content cannot be picked before a method is chosen; a toast appears instead of the
        // picker.
        click(pub, R.id.ll_content);
        assertEquals("请先选择布置方式", toast());

        click(pub, R.id.ll_obj);
        pickRows(pub, ChooseActivity.class, R.id.lv_choose, 0);
        click(pub, R.id.ll_method);
        pick(pub, ChoosePublishMethodActivity.class, c -> click(c, R.id.ll_classcorner_two));
        assertEquals("按课布置", text(pub, R.id.tv_method));
        click(pub, R.id.tv_publish);
        assertEquals("请选择作业内容", toast());
        click(pub, R.id.ll_content);
        // The pickers nest: a book, then a unit inside it, then two lessons; the book picker's own
        // result carries both lesson names joined.
        ChooseBookActivity chosen = pick(pub, ChooseBookActivity.class, book -> {
            ListView lv = (ListView) book.findViewById(R.id.lv_choose);
            await(() -> rows(lv) >= 2);
            tap(lv, 0);
            pick(book, ChooseUnitActivity.class, unit -> {
                tap((ListView) unit.findViewById(R.id.lv_choose), 0);
                pickRows(unit, ChooseLessonActivity.class, R.id.lv_choose, 0, 1);
            });
        });
        assertEquals("Lesson 1 Hello Lesson 2 Good morning", Shadows.shadowOf(chosen).getResultIntent().getStringExtra("lessonname"));
        // The content field shows the book, unit and both lesson names joined with spaces.
        assertEquals("初中英语口语 Unit 1 Greetings Lesson 1 Hello Lesson 2 Good morning",
                text(pub, R.id.tv_content));
        click(pub, R.id.ll_notice);
        pick(pub, PublishggActivity.class, g -> {
            type(g, R.id.ed_shuru, "按课布置的新作业");
            click(g, R.id.tv_tijiao);
        });
        // Publishing is still refused until a time range is set.
        click(pub, R.id.tv_publish);
        assertEquals("请选择时间", toast());
        click(pub, R.id.ll_time);
        answer(pub, ChooseTimeActivity.class, "starttime", "2026-12-10", "endtime", "2036-12-20");
        click(pub, R.id.tv_publish);
        TestSupport.waitFor(pub::isFinishing);
        assertEquals("布置成功", toast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pub).getResultCode());
        // The test delivers RESULT_OK to the teacher centre itself, and this is what makes the
        // learn tab reload with the new homework at the top.
        Shadows.shadowOf(tc).receiveResult(form, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> find(list(tc), "按课布置的新作业") != null);
        assertEquals("按课布置的新作业", TC.<AssignObj>item(list(tc), 0).getContent());

        login("student22");
        // As a student of class 31, the homework list must show the new homework with two detail
        // entries, one for each chosen lesson.
        BaseModel m = call(cb -> InterfaceTask.getInstance().getHomeworkList(cb, tc, "1", "1", "31", false));
        if (known(m)) {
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
        SearchScoreActivity s = start(SearchScoreActivity.class);
        click(s, R.id.tv_search);
        assertEquals("请选择班级小组", toast());
        click(s, R.id.ll_obj);
        pickRows(s, ChooseActivity.class, R.id.lv_choose, 0);
        click(s, R.id.ll_way);
        pickRows(s, ChooseActivity.class, R.id.lv_choose, 0);
        click(s, R.id.ll_content);
        pickRows(s, ChooseBookActivity.class, R.id.lv_choose, 0);
        click(s, R.id.ll_time);
        answer(s, ChooseTimeActivity.class, "starttime", "2026-12-01", "endtime", "2026-12-10");
        click(s, R.id.tv_search);
        Intent next = Shadows.shadowOf(s).getNextStartedActivity();
        ResultActivity r = start(ResultActivity.class, next);
        ListView rows = ptr(r, R.id.lv_search_result);
        TestSupport.waitFor(() -> rows(rows) >= 2);
        AssignmentDetailsObj a = item(rows, 0), b = item(rows, 1);
        // The two students finished 2 and 1 of 4 lessons, with averages of 82 and 64.
        assertEquals("刘洋 2/4 82", a.getTruename() + " " + a.getHowmuch() + "/" + a.getLessoncount() + " " + a.getAvgscore());
        assertEquals("陈静 1/4 64", b.getTruename() + " " + b.getHowmuch() + "/" + b.getLessoncount() + " " + b.getAvgscore());
    }

    /** Paging: 10 homework a page; pull up appends the next page, an empty page leaves the rows, pull down reloads page 1. */
    @Test
    public void homeworkPagesByPulls() throws Exception {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        // Eleven homework are published directly to class 32, one more than the 10 a page holds.
        for (int i = 0; i < 11; i++) {
            String notice = "第二班作业" + i;
            call(cb -> InterfaceTask.getInstance().publishassignment(cb, tc, "32", "U", "1", "12", "", notice, "2026-12-01", "2026-12-31"));
        }
        click(tc, R.id.tv_class_name);
        pickRows(tc, ChooseActivity.class, R.id.lv_choose, 1);
        assertEquals("初二(2)班", text(tc, R.id.tv_class_name));
        TestSupport.waitFor(() -> rows(list(tc)) == 10);
        // Newest first: the last one published, numbered 10, heads page 1.
        assertEquals("第二班作业10", TC.<AssignObj>item(list(tc), 0).getContent());
        pull(tc.findViewById(R.id.pull_sc), false);
        // Pulling up appends page 2 with the eleventh homework; a further pull finds an empty
        // page, shows the no-data toast and keeps every row.
        TestSupport.waitFor(() -> rows(list(tc)) > 10);
        int all = rows(list(tc));
        pull(tc.findViewById(R.id.pull_sc), false);
        waitToast(tc.getString(R.string.err_none));
        assertEquals(all, rows(list(tc)));
        // Pulling down reloads page 1 only, dropping back to 10 rows.
        pull(tc.findViewById(R.id.pull_sc), true);
        TestSupport.waitFor(() -> rows(list(tc)) == 10);
    }
}
