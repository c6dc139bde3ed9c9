/*
 * Robolectric tests of the homework list screen, each run after TestSupport.setUp and a sign-in
 * through RaceTests.login. A student's list shows done states, and a row leads through
 * TextbookListActivity and CourseListActivity to the lesson screen. A homework not yet started
 * asks for confirmation first. A teacher switches class through a picker, and a student in no
 * class gets the portal's refusal while the screen stays open.
 */
package com.zenvidex.univthreemobile.activity.Learn.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Learn.Competition.RaceTests;
import com.zenvidex.univthreemobile.activity.Learn.LearnSteps;
import com.zenvidex.univthreemobile.activity.Learn.Study.CourseLessonActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.CourseListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * The rows live in the refreshable view inside the pull-to-refresh list. Counts are written 1
     * + n and the first homework is at position 1, one past a leading row.
     */
    private static ListView list(HomeworkListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_homework)).getRefreshableView();
    }

    /**
     * This builds a new row view through the adapter and reads it, not the row shown on screen.
     */
    private static String row(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** A student sees the class's current homework, done or not; a row opens its book at the lesson to do, one not yet started asks first. */
    @Test
    public void studentSeesCurrentHomeworkAndOpensTheLessonToDo() throws Exception {
        RaceTests.login("student1");
        HomeworkListActivity a = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        ListView lv = list(a);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1 + 3);
        // The class picker is hidden for a student.
        assertEquals(View.GONE, a.findViewById(R.id.ll_class).getVisibility());
        // newest first: not started yet (the result made before its start does not count), done (a result since its start), not done
        assertEquals("预习第三单元\nBook1 Unit3 预习", row(lv, 1, R.id.tv_title));
        // Rows 1 to 3 are read in the order the comment above gives.
        assertEquals("未完成", row(lv, 1, R.id.tv_status));
        assertEquals("已完成", row(lv, 2, R.id.tv_status));
        assertEquals("未完成", row(lv, 3, R.id.tv_status));
        // Each assignment item is listed with its number from 1, and each line ends in a newline,
        // the last one included.
        assertEquals("作业详情：1.Unit1 单词\n作业详情：2.Unit1 课文\n", row(lv, 3, R.id.tv_detail));

        // The view is null and the id is 0. Position 3 is the oldest homework, which is not done.
        lv.performItemClick(null, 3, 0);
        Intent next = TestSupport.nextStarted(a);
        assertEquals(TextbookListActivity.class.getName(), next.getComponent().getClassName());
        // The HomeworkObj travels as the "data" extra to the book list.
        assertEquals("1", ((HomeworkObj) next.getSerializableExtra("data")).getAssignmentid());
        // the book is downloaded and its unit list opens the lessons at the first lesson not done (both of its lessons are left)
        TextbookListActivity books = Robolectric.buildActivity(TextbookListActivity.class, next).setup().get();
        // The book screen's started intent is fed straight into CourseListActivity, which in turn
        // starts the lesson screen.
        CourseListActivity units = Robolectric.buildActivity(CourseListActivity.class, LearnSteps.started(books)).setup().get();
        Intent lessons = TestSupport.nextStarted(units);
        assertEquals(CourseLessonActivity.class.getName(), lessons.getComponent().getClassName());
        TransferObj lesson = LearnSteps.data(lessons);
        assertEquals("ZH7AU1L1", lesson.getHomework().get(0).getLessonid());
        // Position and child 0 are the first lesson, and undone 2 counts the two lessons still
        // left.
        assertEquals(0, lesson.getIsPosition());
        assertEquals(0, lesson.getIsChild());
        assertEquals(2, lesson.getUndone());

        // Row 1 is the homework not yet started, so the click opens a confirmation dialog instead
        // of starting a screen.
        lv.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Only after the positive button is the book screen started, with assignment 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("3", ((HomeworkObj) TestSupport.nextStarted(a).getSerializableExtra("data")).getAssignmentid());
    }

    /** A teacher sees no done state and switches class with the picker. */
    @Test
    public void teacherSwitchesClass() throws Exception {
        // The returned user carries the teacher's class list, and index 1 is the class the picker
        // result hands back.
        UserObj teacher = RaceTests.login("teacher1");
        HomeworkListActivity a = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        ListView lv = list(a);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1 + 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_class).getVisibility());
        assertEquals("初一(1)班", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
        // For a teacher the status view is INVISIBLE. It keeps its space in the row but shows no
        // done state.
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_status).getVisibility());

        a.findViewById(R.id.ll_class).performClick();
        // The picker is the started activity, and its result comes back with the chosen ClassesObj
        // as the "data" extra.
        Intent choose = TestSupport.nextStarted(a);
        ClassesObj second = teacher.getClassteam().get(1);
        Shadows.shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("data", second));
        // Choosing the second class reloads the list, which now holds that class's one homework.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1 + 1);
        assertEquals("初一(2)班", ((TextView) a.findViewById(R.id.tv_class)).getText().toString());
        assertEquals("二班朗读作业\nBook1 Unit1", row(lv, 1, R.id.tv_title));
    }

    /** A student in no class gets no list: the portal refuses the empty class (a list that does come is dropped), the screen stays up. */
    @Test
    public void studentWithoutClassIsRefused() throws Exception {
        // student3 belongs to no class, so the request is refused with the not-a-member toast.
        RaceTests.login("student3");
        HomeworkListActivity a = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        TestSupport.waitFor(() -> "不是该班级的成员".equals(ShadowToast.getTextOfLatestToast()));
        // A success answer is fed in by hand with the list request's code and an empty list. The
        // screen must drop it and stay open.
        BaseModel answer = new BaseModel();
        answer.setRequest_code("rq_home_work_notice");
        answer.setResult(new ArrayList<HomeworkObj>());
        a.onTaskSuccess(answer);
        assertEquals(false, a.isFinishing());
    }
}
