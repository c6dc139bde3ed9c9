/*
 * Exercises the integrated-management screens of the teacher centre end to end. Each test starts
 * an activity with the helpers imported from TC and drives its views. It then reads toasts and
 * list rows, or calls the portal directly through InterfaceTask to see what was stored. Several
 * tests switch the logged-in account midway, so the direct calls that follow run as that account.
 * The checks guarded by known(...) run only when that call's result passes it. Small helpers
 * unwrap a finished activity's result intent and find rows by name.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import static com.zenvidex.univthreemobile.activity.Home.teachercenter.TC.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.zenvidex.univthreemobile.*;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.*;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment.*;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.*;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.*;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegratedManagerTest {
    /**
     * One InterfaceTask instance, from getInstance, shared by every test here for the direct
     * portal calls.
     */
    private static final InterfaceTask IT = InterfaceTask.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        login("teacher2");
    }

    /** A notice to two classes (classes and text required) is stored; a student of the class reads it. */
    @SuppressWarnings("unchecked")
    @Test
    public void noticeReachesTheClass() throws Exception {
        ReleaseGgActivity gg = start(ReleaseGgActivity.class);
        // The publish button is tried before each required field is filled, so the toasts show the
        // order of checks: target classes first, then the notice text.
        click(gg, R.id.tv_go);
        assertEquals("请选择发布对象", toast());
        click(gg, R.id.ll_obj);
        pickRows(gg, ChooseActivity.class, R.id.lv_choose, 0, 1);
        assertEquals("初二(1)班 初二(2)班", text(gg, R.id.tv_publish_one));
        click(gg, R.id.tv_go);
        assertEquals("请输入公告信息", toast());
        type(gg, R.id.et_gg, "下周一交口语作业");
        click(gg, R.id.tv_go);
        // Publishing runs asynchronously; waiting until the activity finishes means the success
        // toast has been posted before it is read.
        TestSupport.waitFor(gg::isFinishing);
        assertEquals("发布成功", toast());
        // Switching to a student account makes the getGG call answer as a member of class 31, the
        // first class chosen above.
        login("student21");
        BaseModel m = call(cb -> IT.getGG(cb, gg, "1", "31"));
        if (known(m)) {
            assertTrue(((List<ClassMsgModel>) m.getResult()).stream().anyMatch(n -> "下周一交口语作业".equals(n.getContent())));
        }
    }

    /** Statistics of the first class for a date range, each student's figures from the stored results. */
    @Test
    public void statisticsForARange() throws Exception {
        AchievementActivity a = start(AchievementActivity.class);
        assertEquals("初二(1)班", text(a, R.id.tv_teamname));
        // settle runs pending work, so the date range is picked only after the first class's own
        // initial load has been handled.
        TestSupport.settle();
        click(a, R.id.ll_time);
        answer(a, ChooseTimeActivity.class, "starttime", "2026-12-01", "endtime", "2026-12-10");
        ListView lv = ptr(a, R.id.pull_achievement);
        // The wait holds until the first row carries the ranged figures, an average of 82, not
        // merely until two rows exist.
        TestSupport.waitFor(() -> rows(lv) >= 2 && "82".equals(grade(lv, 0).getAvgScore()));
        GradeObj first = grade(lv, 0), second = grade(lv, 1);
        // Each row's fields are joined with spaces so one assertion checks name, counts and time
        // together; the second row is checked by count and average instead.
        assertEquals("刘洋 2 2 19分钟", first.getTrueName() + " " + first.getTotalNum() + " " + first.getTotalLesson() + " " + first.getTotalTime());
        assertEquals("陈静 1 64", second.getTrueName() + " " + second.getTotalNum() + " " + second.getAvgScore());
    }

    /** Another class chosen after pulling up for more starts again from page 1: the first class's rows go (statistics, representatives). */
    @Test
    public void anotherClassStartsFromPageOne() throws Exception {
        AchievementActivity a = start(AchievementActivity.class);
        ListView lv = ptr(a, R.id.pull_achievement);
        TestSupport.waitFor(() -> rows(lv) == 2);
        // Pulling up once both rows are loaded asks for page 2, which is empty, hence the
        // no-more-data toast; the class switch that follows must then start over from page 1.
        pull(a.findViewById(R.id.pull_achievement), false);
        waitToast("没有更多数据了");
        click(a, R.id.ll_teamname);
        tap((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_option), 1);
        TestSupport.settle();
        // Zero rows for the second class show that the first class's rows were dropped rather than
        // kept under the new class name.
        assertEquals("初二(2)班 0", text(a, R.id.tv_teamname) + " " + rows(lv));

        // The same check is repeated on the representative screen, where the class comes from
        // ChooseActivity instead of a popup.
        DesignatedActivity d = start(DesignatedActivity.class);
        ListView mates = ptr(d, R.id.lv_class_mate);
        TestSupport.waitFor(() -> rows(mates) == 2);
        pull(d.findViewById(R.id.lv_class_mate), false);
        waitToast("没有更多数据了");
        click(d, R.id.ll_class);
        pickRows(d, ChooseActivity.class, R.id.lv_choose, 1);
        TestSupport.settle();
        assertEquals("初二(2)班 0", text(d, R.id.tv_class) + " " + rows(mates));
    }

    private static GradeObj grade(ListView lv, int i) {
        return item(lv, i);
    }

    /** Ticking a student and "指派" makes her a representative of the class; iPresentTeams then gives her the class. */
    @SuppressWarnings("unchecked")
    @Test
    public void representativeDesignated() throws Exception {
        DesignatedActivity d = start(DesignatedActivity.class);
        ListView lv = ptr(d, R.id.lv_class_mate);
        TestSupport.waitFor(() -> rows(lv) >= 2);
        for (int i = 0; i < rows(lv); i++) {
            ClassmateObj c = item(lv, i);
            if ("陈静".equals(c.getTruename()) && !c.isdelegate()) {
                // The row view is built at i + 1, one past the index given to item; clicking its
                // checkbox must flip isdelegate on the very object item returned, which the next
                // assertion proves.
                lv.getAdapter().getView(i + 1, null, lv).findViewById(R.id.cb_desinated).performClick();
                assertTrue(c.isdelegate());
            }
        }
        // The title's right action submits the ticked students; class 31 page 1 is then read back
        // directly to see the stored flag.
        clickRight(d);
        waitToast("指派成功");
        List<ClassmateObj> mates = (List<ClassmateObj>) call(cb -> IT.getClassstudent(cb, d, "31", 1)).getResult();
        assertTrue(mates.stream().anyMatch(c -> "陈静".equals(c.getTruename()) && c.isdelegate()));
        // As that student, iPresentTeams must list class 31 among the classes she represents.
        login("student22");
        BaseModel m = call(cb -> IT.iPresentTeams(cb, d));
        if (known(m)) {
            assertTrue(((List<ClassesObj>) m.getResult()).stream().anyMatch(c -> "31".equals(c.getClassesid())));
        }
    }

    /**
     * Reads the user object stored under "user" through SPUtil, so it shows whether a screen wrote
     * the changed team list back to storage, not just to its views.
     */
    private static boolean hasTeam(String name) {
        return ((UserObj) SPUtil.getObjectFromShare("user")).getTeams().stream().anyMatch(t -> name.equals(t.getClassname()));
    }

    /**
     * Opens ChooseActivity from parent and taps every row whose class name equals name; with no
     * match no row is tapped.
     */
    private static void pickTeam(Activity parent, String name) {
        pick(parent, ChooseActivity.class, c -> {
            ListView lv = (ListView) c.findViewById(R.id.lv_choose);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (name.equals(((ClassesObj) lv.getAdapter().getItem(i)).getClassname())) {
                    tap(lv, i);
                }
            }
        });
    }

    /** A group created, edited and dissolved (the stored user follows), and a student's request passed. */
    @SuppressWarnings("unchecked")
    @Test
    public void studyGroups() throws Exception {
        ManagerTeamActivity m = start(ManagerTeamActivity.class);
        click(m, R.id.tv_build);
        // An empty group name is refused with a toast before anything is sent.
        assertEquals("请输入小组名称", toast());
        type(m, R.id.et_build_name, "周末口语小组");
        type(m, R.id.et_build_content, "周末一起练口语");
        click(m, R.id.tv_build);
        waitToast("建立成功");
        // The toast alone does not show storage; waiting on hasTeam proves the stored user gained
        // the group.
        TestSupport.waitFor(() -> hasTeam("周末口语小组"));

        click(m, R.id.ll_num_two);
        click(m, R.id.ll_set_choose);
        pickTeam(m, "周末口语小组");
        type(m, R.id.et_set_team_name, "周末英语小组");
        click(m, R.id.tv_set_submit);
        waitToast("修改成功");
        TestSupport.waitFor(() -> hasTeam("周末英语小组"));

        click(m, R.id.ll_num_three);
        ListView joins = ptr(m, R.id.pull_join_in);
        TestSupport.waitFor(() -> rows(joins) >= 1);
        for (int i = 0; i < rows(joins); i++) {
            if ("陈静".equals(mate(joins, i).getTruename())) {
                // The pass button sits in the row view at i + 1, the same offset as the checkbox
                // above.
                joins.getAdapter().getView(i + 1, null, joins).findViewById(R.id.tv_pass).performClick();
            }
        }
        // the request list reloads without the passed request, and the student is a member
        TestSupport.waitFor(() -> {
            for (int i = 0; i < rows(joins); i++) {
                if ("陈静".equals(mate(joins, i).getTruename())) {
                    return false;
                }
            }
            return true;
        });
        // Group 41 is read back directly to confirm the passed student became a member.
        List<ClassmateObj> members = (List<ClassmateObj>) call(cb -> IT.classmembers(cb, m, "41", 1)).getResult();
        assertTrue(members.stream().anyMatch(c -> "陈静".equals(c.getTruename())));

        click(m, R.id.ll_num_four);
        click(m, R.id.ll_dissolve_choose);
        pickTeam(m, "周末英语小组");
        // The dissolve form must show a member count of 0 for the chosen group before the reason
        // checks run.
        TestSupport.waitFor(() -> "0".equals(text(m, R.id.tv_dissolve_num)));
        click(m, R.id.tv_dissolve_go);
        assertEquals("请输入解散原因", toast());
        type(m, R.id.et_dissolve_reason, "学期结束");
        click(m, R.id.tv_dissolve_go);
        waitToast("解散成功");
        TestSupport.waitFor(() -> !hasTeam("周末英语小组"));
        // the emptied request list lays out (its list was told of the change: no stale rows), then reloads
        assertEquals(0, rows(joins));
        joins.layout(0, 0, 480, 800);
        click(m, R.id.ll_num_three);
        // Reopening the request tab reloads it; exactly one request remains, from the other
        // student.
        TestSupport.waitFor(() -> rows(joins) == 1 && "刘洋".equals(mate(joins, 0).getTruename()));
    }

    private static ClassmateObj mate(ListView lv, int i) {
        return item(lv, i);
    }

    /**
     * Asserts the activity is finishing with RESULT_OK and returns its result intent from the
     * Robolectric shadow; if either assertion fails, the test stops before any extra is read.
     */
    private static Intent done(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        return Shadows.shadowOf(a).getResultIntent();
    }

    /**
     * Starts cls, types text into its single input, submits with tv_tijiao and returns the named
     * extra; every form below gives back its input unchanged.
     */
    private static String form(Class<? extends Activity> cls, String text, String extra) {
        Activity a = start(cls);
        type(a, R.id.ed_shuru, text);
        click(a, R.id.tv_tijiao);
        return done(a).getStringExtra(extra);
    }

    /**
     * Starts cls, clicks the view whose id is passed as row and returns the named extra; no typing
     * is involved.
     */
    private static String choose(Class<? extends Activity> cls, int row, String extra) {
        Activity a = start(cls);
        click(a, row);
        return done(a).getStringExtra(extra);
    }

    /** The small forms and pickers nothing starts yet: each returns the extras its code sets. */
    @Test
    public void formsAndPickersReturnTheirExtras() throws Exception {
        assertEquals("学期结束", form(DissolveReasonActivity.class, "学期结束", "reason"));
        assertEquals("30", form(NumberActivity.class, "30", "number"));
        assertEquals("晨读小组", form(TeamNameActivity.class, "晨读小组", "name"));
        assertEquals("每天朗读", form(TeamRemarkActivity.class, "每天朗读", "content"));
        assertEquals("口语提高班", form(ClassMarkActivity.class, "口语提高班", "content"));
        assertEquals("闭卷", form(TestYqActivity.class, "闭卷", "yaoqiu"));
        // The clicked view decides the value: the second option of the test type picker yields
        // "O", while the first yields "S" further down.
        assertEquals("O", choose(TestTypeActivity.class, R.id.ll_two, "type"));
        assertEquals("单词学习", choose(ChooseStydyTypeActivity.class, R.id.ll_word, "type"));
        assertEquals("成绩曲线查询", choose(ChoosemethodActivity.class, R.id.ll_method_two, "method"));
        // Tapping the first group row returns class id 41, the same id whose members were read
        // above.
        ChoTeamActivity team = start(ChoTeamActivity.class);
        tap((ListView) team.findViewById(R.id.lv_choose_obj), 0);
        assertEquals("41", done(team).getStringExtra("classid"));

        // The picker reads its mode from the serialized ComObj in "data": way "L" picks lessons,
        // while way "U" picks units further down.
        ComObj way = new ComObj();
        way.setWay("L");
        Activity co = start(ChooseCoActivity.class, new Intent().putExtra("data", way));
        ListView books = (ListView) co.findViewById(R.id.lv_choose_book);
        TestSupport.waitFor(() -> rows(books) >= 2);
        // Submitting before any book is chosen is refused with a toast.
        clickRight(co);
        assertEquals("请选择课本", toast());
        tap(books, 0);
        tap((ListView) co.findViewById(R.id.lv_choose_unit), 0);
        ListView lessons = (ListView) co.findViewById(R.id.lv_choose_lesson);
        // Taps toggle: lesson rows 0 and 1 are selected, then row 0 is cleared, so the result
        // lists hold only the second lesson, id 112, under book 1 and unit 11.
        tap(lessons, 0);
        tap(lessons, 1);
        tap(lessons, 0); // deselected again
        clickRight(co);
        Intent r = done(co);
        assertEquals("[1] [11] [112] [Lesson 2 Good morning]", r.getStringArrayListExtra("bookid") + " " + r.getStringArrayListExtra("unitid")
                + " " + r.getStringArrayListExtra("lessonid") + " " + r.getStringArrayListExtra("lessonname"));
        way.setWay("U");
        co = start(ChooseCoActivity.class, new Intent().putExtra("data", way));
        ListView unitBooks = (ListView) co.findViewById(R.id.lv_choose_book);
        TestSupport.waitFor(() -> rows(unitBooks) >= 2);
        tap(unitBooks, 0);
        ListView units = (ListView) co.findViewById(R.id.lv_choose_unit);
        tap(units, 0);
        tap(units, 1);
        tap(units, 0); // deselected again
        clickRight(co);
        r = done(co);
        // The same toggle on units leaves only unit 12; the unit names come back under the key
        // "uintname".
        assertEquals("[12] [Unit 2 My family]", r.getStringArrayListExtra("unitid") + " " + r.getStringArrayListExtra("uintname"));

        Activity papers = start(ChooseContentNotOneActivity.class);
        ListView lv = (ListView) papers.findViewById(R.id.lv_choose_obj);
        TestSupport.waitFor(() -> rows(lv) == 2);
        tap(lv, 0);
        tap(lv, 1);
        clickRight(papers);
        // Both tapped paper rows come back, by name, in the char-sequence list extra "i".
        assertEquals("[初一听力练习卷（一）, 初一听力练习卷（二）]", String.valueOf(done(papers).getCharSequenceArrayListExtra("i")));

        // The search form and the class pickers below are driven as a student account.
        login("student21");
        TestSearchActivity search = start(TestSearchActivity.class);
        click(search, R.id.ll_one);
        pickRows(search, ChooseObjActivity.class, R.id.lv_choose_obj, 0);
        assertEquals("初二(1)班", text(search, R.id.tv_check_obj));
        click(search, R.id.ll_two);
        pick(search, TestTypeActivity.class, c -> click(c, R.id.ll_one));
        assertEquals("S", text(search, R.id.tv_type));
        Activity objs = start(ChooseObjNotoneActivity.class);
        tap((ListView) objs.findViewById(R.id.lv_choose_obj), 0);
        clickRight(objs);
        r = done(objs);
        // The multi-class picker returns parallel lists of names and ids, here one class with id
        // 31.
        assertEquals("[初二(1)班] [31]", r.getStringArrayListExtra("objs") + " " + r.getStringArrayListExtra("id"));
    }

    /** The portal refuses what the user may not do: a representative outside the class, an unknown class, a student's group. */
    @Test
    public void refusals() throws Exception {
        // A started activity only serves as the context for the direct calls; each refusal is read
        // from the message of the returned model.
        Activity host = start(ReleaseGgActivity.class);
        assertEquals("只能指派本班学生", call(cb -> IT.assigndelegate(cb, host, "101", "31")).getMsg());
        assertEquals("请选择班级", call(cb -> IT.publishnotice(cb, host, "31,99", "x")).getMsg());
        // The last two calls run as a student, who is refused class assignments and group
        // creation.
        login("student1");
        assertEquals("没有权限", call(cb -> IT.getClassesassignment(cb, host, "31", 1)).getMsg());
        assertEquals("只有老师可以建立学习小组", call(cb -> IT.createteam(cb, host, "新小组", "简介")).getMsg());
    }
}
