/*
 * Drives the "my space" hub and each screen it opens under Robolectric. Each test logs in a named
 * test account, then starts a screen and reads its views. Before any screen starts, as() sets two
 * static layout flags from that account, so the hub's rows differ for a teacher, a student with a
 * class and a student without one. Helpers answer what a screen asks for: pickInPopup selects an
 * option in the latest popup, chooseRange returns a date range as the range picker does, and
 * failedPullUp and dragUp load further pages, the first with its request failing. Most steps wait
 * on TestSupport.waitFor because replies arrive asynchronously.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space;

import static com.zenvidex.univthreemobile.activity.Mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Mine.Space.englishitestbook.EnglishTestBook;
import com.zenvidex.univthreemobile.activity.Mine.Space.myhomework.MyHistoryActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myscore.MyScoreActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myteams.MyTeamsActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myvoice.MyVoiceActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.present.ImPersentActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.time.MyTimeActivity;
import com.zenvidex.univthreemobile.finals.OtherFinals;
import com.zenvidex.univthreemobile.model.UserObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** My space: the hub for each kind of user and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceTest {
    /**
     * Formatted once when the class loads, in the same "yyyy-MM-dd" shape as the ranges below. Its
     * year and month pick the expected time-axis row and popup position, and it ends the ranges
     * chosen up to today.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Logs in and sets the layout flags the way the mine tab does. */
    private static UserObj as(String account) throws Exception {
        UserObj u = user(account);
        // The flags are static and outlive the call, so every test calls as() before starting a
        // screen, and a later call replaces what an earlier one set. An account with no classes
        // clears HASCLASS.
        OtherFinals.HASCLASS = !u.getClasses().isEmpty();
        // Only usertype "5" sets the teacher flag. Any other value, null included, clears it,
        // since equals is called on the literal.
        OtherFinals.SPACE_IS_TEACHER = "5".equals(u.getUsertype());
        return u;
    }

    private static void pickInPopup(int position) {
        // Reads the most recently shown popup, so the click that opens the popup must come just
        // before; with no popup shown, p is null and the call fails.
        PopupWindow p = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) p.getContentView().findViewById(R.id.lv_option);
        // The row view is built fresh from the adapter, and the click passes position as both the
        // position and the id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Answers the range picker the screen opened with the given dates. */
    private static void chooseRange(Activity a, String start, String end) {
        Intent asked = TestSupport.nextStarted(a);
        // The last screen started must be the range picker, or the test fails here.
        assertEquals(ChooseTimeActivity.class.getName(), asked.getComponent().getClassName());
        // Delivers the same "starttime" and "endtime" extras the picker returns in
        // timePickerResult, so the screen under test gets the answer the real picker would give.
        Shadows.shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("starttime", start).putExtra("endtime", end));
    }

    /** A pull-up whose request fails (the portal is out of reach); the portal is back afterwards. */
    private static void failedPullUp(View list) throws Exception {
        TestSupport.withoutPortal(() -> {
            pullUp(list);
            // Settling inside the block lets the failed request finish while the portal is still
            // out of reach; settling afterwards could let it reach the restored portal.
            TestSupport.settle();
        });
    }

    /** The page a screen asks for next (its page counter). */
    private static int page(Activity a) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the screen itself must declare
        // an int field named "page"; an inherited field throws NoSuchFieldException.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("page");
        f.setAccessible(true);
        return f.getInt(a);
    }

    /** A finger drag upwards over a list scrolled to its end. */
    private static void dragUp(View list) {
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
        // Selecting the last row and idling the main looper lays the list out at its end before
        // the gesture starts.
        rows.setSelection(rows.getCount() - 1);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The events run down at y=300, move to 270 and then 0, and lift at 0, all at x=50 with
        // one timestamp. That is a 300-pixel upward drag sent to the pull-to-refresh wrapper
        // rather than the inner ListView, so the wrapper's own gesture handling runs.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 270}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 50, m[1], 0);
            list.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    /**
     * Checks the hub layout for each account type: a teacher gets the notice and no groups row, a
     * student with a class reaches ten screens from ten rows, and a classless student loses the
     * classmate and representative rows.
     */
    @Test
    public void hubForEachKindOfUser() throws Exception {
        as("teacher1");
        MySpaceActivity teacher = start(MySpaceActivity.class, "");
        TestSupport.waitFor(() -> text(teacher, R.id.tv_space_notice).length() > 0);
        // The notice must come from the server, not be the "暂无公告" placeholder.
        assertFalse("暂无公告".equals(text(teacher, R.id.tv_space_notice)));
        // findViewById returns null here because the teacher layout has no groups row at all, not
        // merely a hidden one.
        assertNull(teacher.findViewById(R.id.ll_my_teams));

        as("student1");
        MySpaceActivity student = start(MySpaceActivity.class, "");
        assertTrue(text(student, R.id.tv_space_classes).contains("初一(1)班"));
        assertEquals(View.VISIBLE, student.findViewById(R.id.ll_im_persent).getVisibility());
        // rows and screens are parallel arrays: the row at index i must start the screen whose
        // simple name is screens[i], so both arrays must change together.
        int[] rows = {R.id.ll_my_honor, R.id.ll_my_time, R.id.ll_my_score, R.id.ll_my_voice, R.id.ll_my_classmate, R.id.ll_my_teams,
                R.id.ll_im_persent, R.id.ll_leave_message, R.id.ll_english_test, R.id.ll_pay_center};
        String[] screens = {"MyhonerActivity", "MyTimeActivity", "MyScoreActivity", "MyVoiceActivity", "MyClassMateActivity",
                "MyTeamsActivity", "ImPersentActivity", "MyLeaveMessageActivity", "EnglishTestBook", "PayCenterActivity"};
        for (int i = 0; i < rows.length; i++) {
            student.findViewById(rows[i]).performClick();
            Intent next = TestSupport.nextStarted(student);
            // Matching the suffix after a dot checks the simple class name without tying the test
            // to each screen's package.
            assertTrue(screens[i], next.getComponent().getClassName().endsWith("." + screens[i]));
            if (i == 0) {
                // the honour page reloaded the user: the hub says so to the mine tab, with no data (no crop there)
                Shadows.shadowOf(student).receiveResult(next, Activity.RESULT_OK, null);
                assertEquals(Activity.RESULT_OK, Shadows.shadowOf(student).getResultCode());
                assertNull(Shadows.shadowOf(student).getResultIntent());
            }
        }

        as("student3");
        MySpaceActivity classless = start(MySpaceActivity.class, "");
        // The missing rows are asserted as null views, because a classless student's layout leaves
        // them out.
        assertNull(classless.findViewById(R.id.ll_my_classmate));
        assertNull(classless.findViewById(R.id.ll_im_persent));
        assertEquals("赵刚", text(classless, R.id.tv_space_name));
    }

    /** Honour: level names around the points, medals and race cups, the two static pages; the reloaded user is returned. */
    @Test
    public void honour() throws Exception {
        as("student4");
        MyhonerActivity a = start(MyhonerActivity.class, null);
        // The honour screen reports RESULT_OK once it has reloaded the user, so the texts below
        // are read only after that reload.
        TestSupport.waitFor(() -> Shadows.shadowOf(a).getResultCode() == Activity.RESULT_OK);
        assertEquals("口语列兵", text(a, R.id.tv_level_down));
        assertEquals("口语上等兵", text(a, R.id.tv_level_up));
        assertEquals("3", text(a, R.id.tv_gold_num));
        assertEquals("3", text(a, R.id.tv_silver_num));
        assertEquals("1", text(a, R.id.tv_gold_chep));
        assertEquals("1", text(a, R.id.tv_silver_chep));
        assertEquals("210", text(a, R.id.tv_star_num));
        a.findViewById(R.id.ll_jj_message).performClick();
        assertEquals(HonorUpactivity.class.getName(), startedClass(a));
        a.findViewById(R.id.ll_method).performClick();
        assertEquals(ChepMethodActivity.class.getName(), startedClass(a));
    }

    /** Time axis: twelve months of study and race counts; another year from the popup; a month opens its scores. */
    @Test
    public void timeAxisThenAMonthsScores() throws Exception {
        as("student4");
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the screen reads the year from the device clock
        MyTimeActivity a = start(MyTimeActivity.class, null);
        View lv = a.findViewById(R.id.lv_month_race);
        // The axis has one row per month, whether or not anything happened in that month.
        assertEquals(12, rows(lv));
        // Characters 5 to 7 of TODAY are the month, made zero-based: a month part "07" gives index
        // 6, the row for MONTHS[6].
        int month = Integer.parseInt(TODAY.substring(5, 7)) - 1;
        // The expected row text is the month name followed by the study count and the race count,
        // each ended by "|".
        TestSupport.waitFor(() -> texts(row(lv, month)).startsWith(MONTHS[month] + "|3|1|"));
        a.findViewById(R.id.ll_chose_yeartime).performClick();
        // Subtracting 2025 from this year gives the popup position where 2025 is expected, so the
        // popup must list years newest first from the current year. In the year after 2025 the
        // position is 1.
        int back = Integer.parseInt(TODAY.substring(0, 4)) - 2025;
        pickInPopup(back);
        assertEquals("2025", text(a, R.id.tv_now_year));
        // Switching the year reloads the rows; waiting on April's row shows that the load has
        // landed before March is read.
        TestSupport.waitFor(() -> texts(row(lv, 3)).startsWith("四月|1|1|"));
        assertTrue(texts(row(lv, 2)).startsWith("三月|2|0|"));
        row(lv, 2).findViewById(R.id.ll_see_details).performClick();
        Intent next = TestSupport.nextStarted(a);
        assertEquals(MyScoreActivity.class.getName(), next.getComponent().getClassName());
        // The month's range reaches the score screen as a HashMap under "data", running from the
        // month's first day to its last.
        HashMap<?, ?> range = (HashMap<?, ?>) next.getSerializableExtra("data");
        assertEquals("2025-03-01", range.get("start"));
        assertEquals("2025-03-31", range.get("end"));
        // Starting the score screen with that same map checks that it accepts the range the time
        // axis built.
        MyScoreActivity scores = start(MyScoreActivity.class, range);
        View study = scores.findViewById(R.id.lv_study);
        TestSupport.waitFor(() -> rows(study) == 2);
        assertTrue(texts(row(study, 0)).contains("Lesson 3 Colours"));
    }

    /**
     * Index 0 is January. The time-axis rows are expected to start with these names, in this
     * order.
     */
    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /** Scores: all and best study scores today (a failed further page is not skipped), race scores, and the monthly curve over a chosen range. */
    @Test
    public void scoresAndTheCurve() throws Exception {
        as("student4");
        MyScoreActivity a = start(MyScoreActivity.class, null);
        View study = a.findViewById(R.id.lv_study);
        // Page 1 of today's study scores holds three rows before a further page is asked for.
        TestSupport.waitFor(() -> rows(study) == 3);
        failedPullUp(study);
        // After the failed request the counter still reads 1, so the next pull-up asks for the
        // same page again instead of skipping it.
        assertEquals("a failed further page is asked for again", 1, page(a));
        a.findViewById(R.id.ll_study_all).performClick();
        // Option 1 of the study filter switches to best scores, which replace the three rows with
        // two rather than adding to them.
        pickInPopup(1);
        TestSupport.waitFor(() -> rows(study) == 2);
        assertEquals("最高成绩", text(a, R.id.tv_study_all));
        a.findViewById(R.id.ll_report_type).performClick();
        // Option 1 of the report-type popup shows the race list; option 2 further down shows the
        // curve.
        pickInPopup(1);
        View race = a.findViewById(R.id.lv_race);
        TestSupport.waitFor(() -> rows(race) == 1);
        assertTrue(texts(row(race, 0)).contains("校园英语口语大赛"));
        a.findViewById(R.id.ll_report_type).performClick();
        pickInPopup(2);
        // Settling lets the curve view finish loading before the range is changed.
        TestSupport.settle();
        a.findViewById(R.id.ll_time).performClick();
        chooseRange(a, "2025-03-01", TODAY);
        LineChart chart = (LineChart) a.findViewById(R.id.lcv_chart);
        // The chart's data stays null until its reply arrives, so null is checked before the x
        // labels. Three labels are expected for the chosen range.
        TestSupport.waitFor(() -> chart.getData() != null && chart.getData().getXVals().size() == 3);
        LineData data = chart.getData();
        assertEquals("2025年3月", data.getXVals().get(0));
        // Data sets 0 and 1 are read at the first and third months; the 0.01 delta absorbs float
        // rounding.
        assertEquals(80f, data.getDataSets().get(0).getYVals().get(0).getVal(), 0.01);
        assertEquals(70f, data.getDataSets().get(1).getYVals().get(0).getVal(), 0.01);
        assertEquals(91f, data.getDataSets().get(0).getYVals().get(2).getVal(), 0.01);
        assertEquals(81f, data.getDataSets().get(1).getYVals().get(2).getVal(), 0.01);
    }

    /** Voices: today's study voices, a wider range, its next (empty) page, a new range from page 1 again, then race voices from page 1; a voice plays. */
    @Test
    public void voicesInARange() throws Exception {
        as("student4");
        MyVoiceActivity a = start(MyVoiceActivity.class, null);
        View learn = a.findViewById(R.id.lv_learn);
        // At first only today's study voices are listed, as one row.
        TestSupport.waitFor(() -> rows(learn) == 1);
        a.findViewById(R.id.ll_time).performClick();
        chooseRange(a, "2025-01-01", TODAY);
        TestSupport.waitFor(() -> rows(learn) == 2);
        assertTrue(texts(row(learn, 1)).contains("Lesson 3 Colours"));
        // Tapping the type text of the first row plays that voice.
        row(learn, 0).findViewById(R.id.tv_type).performClick();
        pullUp(learn);
        // The wider range's next page is empty, and the screen answers that with the "没有更多数据了"
        // toast.
        TestSupport.waitFor(() -> ShadowToast.showedToast("没有更多数据了"));
        a.findViewById(R.id.ll_time).performClick();
        chooseRange(a, "2025-04-01", "2025-04-30");
        // A new range reloads from page 1: the two earlier rows go, and the empty April range
        // leaves none.
        TestSupport.waitFor(() -> rows(learn) == 0);
        pullUp(learn);
        // Pulling up on the empty list must settle without failing; nothing else is checked.
        TestSupport.settle();
        a.findViewById(R.id.ll_stydyreport).performClick();
        // Option 1 of the report popup switches to race voices, which load from page 1 into a
        // separate list.
        pickInPopup(1);
        View race = a.findViewById(R.id.lv_complete);
        TestSupport.waitFor(() -> rows(race) == 1);
        assertEquals("竞赛场好声音", text(a, R.id.tv_studyreport));
        assertTrue(texts(row(race, 0)).contains("校园英语口语大赛"));
    }

    /** Study groups: a failed further page is not skipped; search by name, apply, the row then shows it is waiting for approval and applies no more. */
    @Test
    public void applyToAGroup() throws Exception {
        as("student7");
        MyTeamsActivity a = start(MyTeamsActivity.class, null);
        View lv = a.findViewById(R.id.pull_apply_join_in);
        // At least two groups must be listed before a further page is asked for.
        TestSupport.waitFor(() -> rows(lv) >= 2);
        failedPullUp(lv);
        assertEquals("a failed further page is asked for again", 1, page(a));
        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("英语");
        // The name search is triggered by the keyboard's search action, not by a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(lv) == 1);
        assertTrue(texts(row(lv, 0)).contains("英语角|"));
        View shown = row(lv, 0);
        // withText finds the apply button inside this row view. The row view itself is kept so it
        // can be rebound below.
        withText(shown, "申请加入").performClick();
        TestSupport.waitFor(() -> texts(row(lv, 0)).contains("待审核"));
        // The same row view, reused for the now waiting group, asks no more.
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) lv).getRefreshableView();
        // The ListView's adapter wraps the header, so the first group sits at index
        // getHeaderViewsCount(). Passing shown as the convert view rebinds that same view.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), shown, rows);
        withText(shown, "待审核").performClick();
        TestSupport.settle();
        // The absence of the "已经申请过了，请等待审核" toast shows that the rebound button no longer sends an
        // application.
        assertFalse(ShadowToast.showedToast("已经申请过了，请等待审核"));
    }

    /** Class representative: the class's homework, its results, publishing; anybody else is told they are not one. */
    @Test
    public void classRepresentative() throws Exception {
        as("student4");
        ImPersentActivity rep = start(ImPersentActivity.class, null);
        // The class name arrives from the server, so the visibility check waits for it first.
        TestSupport.waitFor(() -> "初一(1)班".equals(text(rep, R.id.tv_class_name)));
        assertEquals(View.VISIBLE, rep.findViewById(R.id.pull_sc).getVisibility());
        ListView homework = (ListView) rep.findViewById(R.id.pull_learn_maneger);
        TestSupport.waitFor(() -> rows(homework) > 0);
        // A homework row opens a dialog, and the dialog's tv_check button starts the results
        // screen.
        homework.performItemClick(row(homework, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check).performClick();
        Intent results = TestSupport.nextStarted(rep);
        assertTrue(results.getComponent().getClassName().endsWith(".HomworkFinishResultActivity"));
        // The results screen gets the class as a ComObj under "data", and its id is expected to be
        // "11".
        assertEquals("11", ((com.zenvidex.univthreemobile.model.ComObj) results.getSerializableExtra("data")).getClassid());
        rep.findViewById(R.id.tv_make_homework).performClick();
        assertTrue(startedClass(rep).endsWith(".PublisHomeworkActivity"));
        as("student1");
        start(ImPersentActivity.class, null);
        TestSupport.waitFor(() -> "你不是课代表!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** History homework: the class's past homework, a row expands and folds, pulling up loads further; another class or group reloads from page 1. */
    @Test
    public void historyHomework() throws Exception {
        UserObj u = as("student1");
        MyHistoryActivity a = start(MyHistoryActivity.class, null);
        // The class label is set at once from the stored user, without any wait.
        assertEquals("初一(1)班", text(a, R.id.tv_class));
        View lv = a.findViewById(R.id.lv_homework);
        TestSupport.waitFor(() -> rows(lv) > 0);
        int past = -1;
        // The loop keeps the last row that mentions last week's homework. rows(lv) is read again
        // on each pass.
        for (int r = 0; r < rows(lv); r++) {
            past = texts(row(lv, r)).contains("上周的作业") ? r : past;
        }
        assertTrue(past >= 0);
        assertTrue(texts(row(lv, past)).contains("查看更多"));
        // Tapping rl_more switches the row between "查看更多" and "收起".
        row(lv, past).findViewById(R.id.rl_more).performClick();
        assertTrue(texts(row(lv, past)).contains("收起"));
        // A real touch drag is used here so the list's own "正在加载..." label appears while the next
        // page loads and goes once it has loaded.
        dragUp(lv);
        assertTrue("pulling up loads the next page", withText(lv, "正在加载...") != null);
        TestSupport.waitFor(() -> withText(lv, "正在加载...") == null);
        a.findViewById(R.id.ll_class).performClick();
        Intent choose = TestSupport.nextStarted(a);
        assertTrue(choose.getComponent().getClassName().endsWith(".ChooseActivity"));
        // The chooser answers with the user's second class-or-group entry under "data". That entry
        // becomes the label and reloads the list from page 1; the group has no homework, so the
        // list ends up empty.
        Shadows.shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("data", u.getClassteam().get(1)));
        assertEquals("晨读小组", text(a, R.id.tv_class));
        TestSupport.waitFor(() -> rows(lv) == 0);
    }

    /** English diagnosis: grade from the average, the two grids, advice for the weak vowels and consonants, a sound plays. */
    @Test
    public void englishDiagnosis() throws Exception {
        as("student4");
        EnglishTestBook a = start(EnglishTestBook.class, null);
        // The grade text stays empty until the diagnosis arrives.
        TestSupport.waitFor(() -> text(a, R.id.tv_grade).length() > 0);
        assertEquals("平均成绩75 - 84分", text(a, R.id.tv_grade));
        // Three weak vowels and four weak consonants fill the two grids.
        assertEquals(3, ((android.widget.GridView) a.findViewById(R.id.gv_vowel)).getAdapter().getCount());
        assertEquals(4, ((android.widget.GridView) a.findViewById(R.id.gv_consonant)).getAdapter().getCount());
        assertTrue(text(a, R.id.tv_vowel_advice).startsWith("[æ]建议"));
        assertTrue(text(a, R.id.tv_consonant_advice).startsWith("[r],[θ]建议"));
        android.widget.GridView vowels = (android.widget.GridView) a.findViewById(R.id.gv_vowel);
        // The grid cell is built from the adapter rather than taken from the laid-out grid. Its
        // play button is what shows the video view.
        vowels.getAdapter().getView(0, null, vowels).findViewById(R.id.im_question_play).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vv_video).getVisibility());
    }

    /** The range picker: a start date from the dialog, a refusal when the start is after the end, the result. */
    @Test
    public void timePickerResult() throws Exception {
        as("student1");
        ChooseTimeActivity a = start(ChooseTimeActivity.class, null);
        // The end date is set first, which leaves the start at its initial value; the refusal
        // shows that value is later than the new end.
        a.findViewById(R.id.ll_end_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog passes a zero-based month, so month 1 is February and this sets
        // 2025-02-28, as asserted below.
        Shadows.shadowOf(d).getOnDateSetListenerCallback().onDateSet(null, 2025, 1, 28);
        // The confirm button is found by its text in the window and is reused after the refusal.
        View ok = withText(a.getWindow().getDecorView(), "确定");
        ok.performClick();
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_start_time).performClick();
        d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 1 again means February, so the start becomes 2025-02-03, which is before the end.
        Shadows.shadowOf(d).getOnDateSetListenerCallback().onDateSet(null, 2025, 1, 3);
        ok.performClick();
        // A valid range finishes the picker with its result set.
        assertTrue(a.isFinishing());
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals("2025-02-03", result.getStringExtra("starttime"));
        assertEquals("2025-02-28", result.getStringExtra("endtime"));
    }
}
