/*
 * Robolectric tests drive the textbook list screen, with TestSupport prepared and student1 signed
 * in before each test. They cover the grouped list of hot lessons and goods categories and its
 * reuse within the hour, and searching for a book and tapping it, which downloads, unpacks and
 * opens CourseListActivity. They also cover the toasts shown when a homework's book is missing or
 * its package cannot be downloaded, and a reload after the stored time is pushed back. The tests
 * treat a change in the stored long "textbook_time1" as the sign that a load has ended.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Learn.LearnSteps;
import com.zenvidex.univthreemobile.model.GoodsCateObj;
import com.zenvidex.univthreemobile.model.HomeworkAssignObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextbookListActivityTest {
    @Before
    public void setUp() throws Exception {
        // TestSupport.setUp runs before the login, so student1 is signed in on top of the fresh
        // state it prepares.
        TestSupport.setUp();
        LearnSteps.login("student1");
    }

    /**
     * Each child must be a StudyObj, or the cast throws. Titles keep the adapter's order, so the
     * toString form "[a, b]" can be compared as one string.
     */
    private static List<String> titles(ExpandableListAdapter a, int group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            out.add(((StudyObj) a.getChild(group, i)).getPackagetitle());
        }
        return out;
    }

    /**
     * setup() takes the activity through create, start and resume. The wait then blocks until the
     * stamp is nonzero, and it passes at once if a stamp is already stored.
     */
    private static TextbookListActivity loaded() throws Exception {
        TextbookListActivity books = Robolectric.buildActivity(TextbookListActivity.class).setup().get();
        TestSupport.waitFor(() -> SPUtil.getLong("textbook_time1") != 0);
        return books;
    }

    /** The hot lessons and every goods category with its books; within the hour a new screen reads the cache. */
    @Test
    public void listsHotLessonsAndCategoriesThenUsesTheCache() throws Exception {
        TextbookListActivity books = loaded();
        ExpandableListAdapter a = ((ExpandableListView) books.findViewById(R.id.lv_books)).getExpandableListAdapter();
        // The list fills after the screen is up, so the test waits for the first group to hold its
        // two books before counting groups.
        TestSupport.waitFor(() -> a.getChildrenCount(0) == 2);
        // There are four groups: the hot lessons at index 0 and the categories after it, with the
        // word-book category last at index 3.
        assertEquals(4, a.getGroupCount());
        assertEquals("热门课程", ((GoodsCateObj) a.getGroup(0)).getCatename());
        assertEquals("[七年级英语（上）, 七年级语文朗读]", titles(a, 0).toString());
        assertEquals("单词记忆", ((GoodsCateObj) a.getGroup(3)).getCatename());
        assertEquals("[七年级英语单词, 七年级语文词语]", titles(a, 3).toString());

        // No wait follows this setup, so the four groups read at once must come from what the
        // first screen cached, not from a new answer.
        TextbookListActivity again = Robolectric.buildActivity(TextbookListActivity.class).setup().get();
        ExpandableListAdapter cached = ((ExpandableListView) again.findViewById(R.id.lv_books)).getExpandableListAdapter();
        assertEquals(4, cached.getGroupCount());
        assertEquals("[七年级英语单词, 七年级语文词语]", titles(cached, 3).toString());
    }

    /**
     * Search by name, tap the found book: downloaded, unpacked, recorded and opened as its unit list;
     * after coming back a second tap reuses the unpacked folder without downloading.
     */
    @Test
    public void searchDownloadOpenAndReuse() throws Exception {
        TextbookListActivity books = loaded();
        ImageView search = null;
        // The search icon is the clickable ImageView among the title bar's children, and the last
        // match wins. If none matches, search stays null and the click below throws.
        for (int i = 0; i < books.title.getChildCount(); i++) {
            if (books.title.getChildAt(i) instanceof ImageView && books.title.getChildAt(i).hasOnClickListeners()) {
                search = (ImageView) books.title.getChildAt(i);
            }
        }
        search.performClick();
        assertEquals(View.VISIBLE, books.findViewById(R.id.rl_cancel).getVisibility());
        EditText input = (EditText) books.findViewById(R.id.et_input);
        input.setText("单词");
        // This runs the search as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullToRefreshListView found = (PullToRefreshListView) books.findViewById(R.id.lv_search_textbook);
        ListAdapter shown = found.getRefreshableView().getAdapter();
        // The pull-to-refresh list may wrap its adapter in a HeaderViewListAdapter. Unwrapping it
        // makes getCount count books only. The lambda below keeps this adapter object, so the
        // results must arrive in this same adapter.
        ListAdapter rows = shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown;
        TestSupport.waitFor(() -> found.getVisibility() == View.VISIBLE && rows.getCount() > 0);
        // The query matches exactly one book, and the grouped list is hidden while the results
        // show.
        assertEquals(1, rows.getCount());
        assertEquals(View.GONE, books.findViewById(R.id.lv_books).getVisibility());

        // getView builds a new row view, and the click runs that row's own listener rather than a
        // list item click.
        rows.getView(0, null, found.getRefreshableView()).performClick();
        Intent next = LearnSteps.started(books);
        assertEquals(CourseListActivity.class.getName(), next.getComponent().getClassName());
        TransferObj t = LearnSteps.data(next);
        // The book is unpacked to a folder under DIR_DOWNLOAD, and the TransferObj passed on
        // carries that folder with a trailing slash, the course type, the lesson id and the
        // language.
        String folder = ProjectConfig.DIR_DOWNLOAD + "103_WD7A_W/";
        assertEquals(folder, t.getFilename());
        assertEquals("W", t.getCoursetype());
        assertEquals("103", t.getLessonid());
        assertEquals("en", t.getLanguage());
        assertTrue(LearnSteps.unpacked(folder, "1/WD7AU1L1/hello.mp3"));
        assertTrue(new File(folder, "1/WD7AU1L1/hello.png").isFile());
        // Once the book is unpacked, no .dat archive of the same name is left beside the folder.
        assertFalse(new File(ProjectConfig.DIR_DOWNLOAD + "103_WD7A_W.dat").exists());

        // The CourseListActivity result is delivered as RESULT_CANCELED, which returns to this
        // screen the way a back press would.
        Shadows.shadowOf(books).receiveResult(next, Activity.RESULT_CANCELED, null);
        // The app does not make this file. It is still there after the second tap only if the
        // existing folder was left as it was.
        File mark = new File(folder, "mark");
        assertTrue(mark.createNewFile());
        // The toast count is cleared so that the zero-toast check below covers only the second
        // tap.
        ShadowToast.reset();
        rows.getView(0, null, found.getRefreshableView()).performClick();
        // Idling the main looper runs the work the tap posted, so the new start is recorded before
        // nextStarted reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folder, LearnSteps.data(TestSupport.nextStarted(books)).getFilename());
        assertTrue(mark.exists());
        assertEquals(0, ShadowToast.shownToastCount());

        // cancel brings the book list back
        books.findViewById(R.id.ll_cancel).performClick();
        // Cancel shows the grouped list again, hides the results and starts nothing.
        assertEquals(View.VISIBLE, books.findViewById(R.id.lv_books).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        assertNull(TestSupport.nextStarted(books));
    }

    /**
     * The homework names its book through the description and setBook, and has an empty assignment
     * list. Passed as the "data" extra, it makes the screen act on that book as soon as it starts.
     */
    private static HomeworkObj homework(StudyObj book) {
        HomeworkObj h = new HomeworkObj();
        h.setDescription("七年级英语（上） Unit 2");
        h.setBook(book);
        h.setAssignmentDetail(new ArrayList<HomeworkAssignObj>());
        return h;
    }

    /** A homework without a book says so; a package that cannot be downloaded says so and opens nothing. */
    @Test
    public void missingBookAndFailedDownloadAreReported() throws Exception {
        // Lesson id "0" is the case the test names a homework without a book. The book name in the
        // toast matches the description's text before " Unit 2".
        StudyObj none = new StudyObj();
        none.setLessonid("0");
        TextbookListActivity books = Robolectric.buildActivity(TextbookListActivity.class,
                new Intent().putExtra("data", homework(none))).setup().get();
        assertEquals("我的课程中没有'七年级英语（上）'这本书,所以不能完成该书的作业!", ShadowToast.getTextOfLatestToast());

        StudyObj gone = new StudyObj();
        gone.setLessonid("999");
        gone.setCoursecode("GONE");
        gone.setCoursetype("1");
        gone.setVersionno("1");
        gone.setPackagename("http://padserver.example/files/packages/none.7z");
        // This screen starts with a book whose package download fails. The test then waits for the
        // failure toast and checks that nothing was started and no folder was left behind.
        books = Robolectric.buildActivity(TextbookListActivity.class, new Intent().putExtra("data", homework(gone))).setup().get();
        TestSupport.waitFor(() -> "下载失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.nextStarted(books));
        assertFalse(new File(ProjectConfig.DIR_DOWNLOAD + "999_GONE_1").exists());
    }

    /** A reload from the network after the hour (here on another tab) gives each category once and ends with the last. */
    @Test
    public void aReloadAfterTheHourKeepsEachCategoryOnce() throws Exception {
        TextbookListActivity books = loaded();
        // A stamp of 1 lies far more than an hour in the past, so the next load must go to the
        // network instead of the cache.
        SPUtil.saveLong("textbook_time1", 1);
        books.findViewById(R.id.ll_auto).performClick();
        // Waiting until the stamp is no longer 1 means that a reload has written a new one.
        TestSupport.waitFor(() -> SPUtil.getLong("textbook_time1") != 1);
        // The result is still four groups, not eight, so reloaded categories replace the old ones
        // rather than being added to them.
        assertEquals(4, ((ExpandableListView) books.findViewById(R.id.lv_books)).getExpandableListAdapter().getGroupCount());
    }
}
