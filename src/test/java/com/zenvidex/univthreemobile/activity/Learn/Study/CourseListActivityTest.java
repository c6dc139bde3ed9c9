/*
 * Checks the unit list screen for a textbook course by running CourseListActivity under
 * Robolectric with a TransferObj built from an unpacked course package. Each test logs in during
 * setUp, builds the "data" extra with course, opens the screen with open and reads rows through
 * text. The rows fill in only after the screen opens, so checks first wait with
 * TestSupport.waitFor. The homework test publishes three assignments and sends one lesson result
 * through InterfaceTask before it opens the screen, so the list is computed from records that
 * already exist.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TC;
import com.zenvidex.univthreemobile.activity.Learn.LearnSteps;
import com.zenvidex.univthreemobile.model.HomeworkAssignObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.finals.ProjectConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.Packages;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {
    @Before
    public void setUp() throws Exception {
        // Shared setup runs before the login, so the login sets the account whose stored study
        // records the list reads.
        TestSupport.setUp();
        // the seeded practice results on the textbooks are student2's (tests of practice screens record student1's)
        LearnSteps.login("student2");
    }

    /** The unit list of an unpacked course, as the textbook screen hands it over. */
    static TransferObj course(String lessonid, String folder, String coursetype) throws Exception {
        TransferObj t = new TransferObj();
        // The filename is the folder Packages.unpack returns, plus a trailing slash; the word test
        // checks that WordActivity receives this string unchanged.
        t.setFilename(Packages.unpack(lessonid, new File(ProjectConfig.DIR_DOWNLOAD + folder)) + "/");
        t.setLessonid(lessonid);
        t.setCoursetype(coursetype);
        t.setLanguage("en");
        // Lesson "101" gives "title 101", which the first test reads back from tv_packagetitle.
        t.setPackagetitle("title " + lessonid);
        return t;
    }

    private static CourseListActivity open(TransferObj t) {
        // The TransferObj goes in under the "data" extra, and setup() takes the activity through
        // creation to a resumed, visible state before the test reads its views.
        return Robolectric.buildActivity(CourseListActivity.class, new Intent().putExtra("data", t)).setup().get();
    }

    private static String text(ListView list, int row, int id) {
        // A fresh row view is built from the adapter for the given position, so the text can be
        // read even if the ListView has laid out no child for that row.
        View v = list.getAdapter().getView(row, null, list);
        TextView t = (TextView) v.findViewById(id);
        // A field that is GONE or INVISIBLE counts as "", and the waits treat "" as not filled
        // yet.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** Units with the progress and homework state computed from the stored study records; a unit opens its lessons. */
    @Test
    public void unitsShowProgressAndHomeworkAndOpenTheLessons() throws Exception {
        CourseListActivity units = open(course("101", "101_EN7A_1", "1"));
        ListView list = (ListView) units.findViewById(R.id.lv_course);
        // Row 0 must show 50% and row 1 must have a finish label before any assertion, because
        // reading at once could see rows that are still empty.
        TestSupport.waitFor(() -> "50%".equals(text(list, 0, R.id.tv_baifenbi)) && !text(list, 1, R.id.tv_isfinish).isEmpty());
        assertEquals("title 101", ((TextView) units.findViewById(R.id.tv_packagetitle)).getText().toString());
        assertEquals("Unit 1 Hello!", text(list, 0, R.id.tv_title));
        // The 90-point average and the finished state of unit 1 come from the practice results
        // seeded for student2.
        assertEquals("平均分：90分", text(list, 0, R.id.tv_average_score));
        assertEquals("已完成", text(list, 0, R.id.tv_isfinish));
        assertEquals("0%", text(list, 1, R.id.tv_baifenbi));
        assertEquals("未完成", text(list, 1, R.id.tv_isfinish));
        assertEquals(View.VISIBLE, units.findViewById(R.id.tv_tip).getVisibility());

        // This clicks position 1 with id 1, and the lesson screen's data carries isPosition 1, the
        // index of the clicked unit.
        list.performItemClick(null, 1, 1);
        Intent next = TestSupport.nextStarted(units);
        assertEquals(CourseLessonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, LearnSteps.data(next).getIsPosition());
    }

    /** A word course's unit offers the word practice, which gets the unit's words and folder. */
    @Test
    public void wordUnitOpensTheWordPractice() throws Exception {
        // Course type "W" and the word-course folder make the screen take the word-unit path.
        TransferObj t = course("103", "103_WD7A_W", "W");
        CourseListActivity units = open(t);
        ListView list = (ListView) units.findViewById(R.id.lv_course);
        // In this course the first unit shows 33% and an average of 70.
        TestSupport.waitFor(() -> "33%".equals(text(list, 0, R.id.tv_baifenbi)));
        assertEquals("平均分：70分", text(list, 0, R.id.tv_average_score));

        // In a word course the click opens a dialog of choices instead of starting a screen, and
        // word practice is its only entry.
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) dialog.findViewById(R.id.lv_content);
        ListAdapter rows = choices.getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("单词练习", rows.getItem(0));
        choices.performItemClick(null, 0, 0);
        Intent next = TestSupport.nextStarted(units);
        assertEquals(WordActivity.class.getName(), next.getComponent().getClassName());
        TransferObj w = LearnSteps.data(next);
        // The practice gets the unit's three words, with "hello" first, wordsPath "1", and lesson
        // id "WD7AU1" in place of the course id "103".
        assertEquals(3, w.getWordes().size());
        assertEquals("hello", w.getWordes().get(0).getContent());
        assertEquals("1", w.getWordsPath());
        assertEquals("WD7AU1", w.getLessonid());
        assertEquals(t.getFilename(), w.getFilename());
    }

    /** A lesson given in three homeworks of the class is unfinished while one of them is not done. */
    @Test
    public void aLessonLeftUndoneInOneOfThreeHomeworksIsUnfinished() throws Exception {
        // This bare activity only serves as the context for the InterfaceTask calls made below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TC.login("teacher2");
        // The same lesson is published three times: twice with an end date of 2099-12-31 and once
        // with an end date of 2020-12-31.
        for (String[] days : new String[][]{{"2020-01-01", "2099-12-31"}, {"2020-01-01", "2099-12-31"}, {"2020-01-01", "2020-12-31"}}) {
            TC.call(cb -> InterfaceTask.getInstance().publishassignment(cb, host, "31", "L", "101", "", "EN7AU1L1", "朗读", days[0], days[1]));
        }
        // The single result below is sent under student21, the account whose list is then opened.
        TC.login("student21");
        Map<String, String> result = new HashMap<>();
        // The objectid matches the lesson id used in all three publications, so the one score of
        // 80 applies to that lesson.
        result.put("objectid", "EN7AU1L1");
        result.put("score", "80");
        result.put("achivetype", "L");
        TC.call(cb -> InterfaceTask.getInstance().getLessonAchive(cb, host, result));

        CourseListActivity units = open(course("101", "101_EN7A_1", "1"));
        ListView list = (ListView) units.findViewById(R.id.lv_course);
        // The label can be empty until the homework state has been worked out, so the test waits
        // for any text first.
        TestSupport.waitFor(() -> !text(list, 0, R.id.tv_isfinish).isEmpty());
        assertEquals("未完成", text(list, 0, R.id.tv_isfinish));
    }

    /** A lesson homework on a word course (its units have no lessons) is not found; a screen without a course opens empty. */
    @Test
    public void lessonHomeworkOnAWordCourseAndNoCourse() throws Exception {
        TransferObj t = course("103", "103_WD7A_W", "W");
        HomeworkAssignObj h = new HomeworkAssignObj();
        h.setAssigntype("L");
        h.setLessonid("EN7AU1L1");
        // Assigntype "L" names a lesson, but a word course's units have no lessons, so the lookup
        // finds nothing and the toast appears while the screen is set up.
        h.setStatus("0");
        ArrayList<HomeworkAssignObj> homework = new ArrayList<>();
        homework.add(h);
        t.setHomework(homework);
        open(t);
        assertEquals("未找到对应课程", ShadowToast.getTextOfLatestToast());

        // Opened with no intent extra, the screen still builds its adapter and shows zero rows.
        CourseListActivity none = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_course)).getAdapter().getCount());
    }
}
