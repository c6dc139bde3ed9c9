/*
 * Robolectric tests of the lesson screen, which is started with a TransferObj under the data
 * extra. setUp logs in as student1 and builds course 101 with isPosition 1, and open() passes that
 * course in. The first test walks the lesson dialog through each of its three choices. The second
 * lets a homework course with one lesson left open its essay test by itself. The third starts the
 * screen with no extra.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Learn.LearnSteps;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseLessonActivityTest {
    private TransferObj course;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        LearnSteps.login("student1");
        course = CourseListActivityTest.course("101", "101_EN7A_1", "1");
        // Selects the second unit, Unit 2 My Family, as the gallery's starting item, as the first
        // test checks.
        course.setIsPosition(1);
    }

    private CourseLessonActivity open() {
        return Robolectric.buildActivity(CourseLessonActivity.class, new Intent().putExtra("data", course)).setup().get();
    }

    /** A lesson's dialog starts single sentence, essay test or role play with that lesson's parts and folder. */
    @Test
    public void lessonDialogStartsThePracticeScreens() throws Exception {
        CourseLessonActivity lessons = open();
        assertEquals("title 101", ((TextView) lessons.findViewById(R.id.tv_title)).getText().toString());
        Gallery gallery = (Gallery) lessons.findViewById(R.id.gl_unit);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        View page = gallery.getAdapter().getView(1, null, gallery);
        assertEquals("Unit 2 My Family", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ListView lessonList = (ListView) page.findViewById(R.id.lv_lesson);
        assertEquals(2, lessonList.getAdapter().getCount());

        // The two arrays pair each dialog label with the screen it starts, by the same index.
        String[] labels = {"单句练习", "短文朗读测试", "角色扮演"};
        Class<?>[] screens = {SingleSentenceAtivity.class, EssayTestActivity.class, CosplayGridActivity.class};
        for (int choice = 0; choice < 3; choice++) {
            // Each pass taps lesson 0 again and reads the latest dialog.
            lessonList.performItemClick(null, 0, 0);
            ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
            assertEquals(labels[choice], choices.getAdapter().getItem(choice));
            choices.performItemClick(null, choice, choice);
            Intent next = TestSupport.nextStarted(lessons);
            assertEquals(screens[choice].getName(), next.getComponent().getClassName());
            TransferObj t = LearnSteps.data(next);
            // Every screen gets the first lesson of the second unit: its part path, id and two
            // parts, plus the course's folder and language.
            assertEquals("EN7AU2/EN7AU2L1/", t.getPartPath());
            assertEquals("EN7AU2L1", t.getLessonid());
            assertEquals(2, t.getParts().size());
            assertEquals("This is my sister Kate.", t.getParts().get(0).getSentences().get(0).getContent());
            assertEquals(course.getFilename(), t.getFilename());
            assertEquals("en", t.getLanguage());
        }
    }

    /** Homework with one lesson left opens its essay test straight away. */
    @Test
    public void oneUndoneHomeworkLessonOpensTheEssayTest() {
        // isChild and undone set to 1 make the screen start the remaining lesson without the
        // dialog.
        course.setIsChild(1);
        course.setUndone(1);
        CourseLessonActivity lessons = open();
        // The start is checked only after the main looper has idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = TestSupport.nextStarted(lessons);
        assertEquals(EssayTestActivity.class.getName(), next.getComponent().getClassName());
        // The lesson left is EN7AU2L2, the second lesson of unit 2.
        assertEquals("EN7AU2L2", LearnSteps.data(next).getLessonid());
    }

    /** Started without a course, the screen opens with no units instead of stopping. */
    @Test
    public void withoutACourseTheScreenOpensEmpty() {
        // No intent extra at all, and the test expects an empty gallery rather than a crash.
        CourseLessonActivity lessons = Robolectric.buildActivity(CourseLessonActivity.class).setup().get();
        assertEquals(0, ((Gallery) lessons.findViewById(R.id.gl_unit)).getAdapter().getCount());
    }
}
