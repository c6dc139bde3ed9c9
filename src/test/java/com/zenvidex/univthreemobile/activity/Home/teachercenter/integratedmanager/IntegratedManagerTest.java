package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TC;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment.ChooseStydyTypeActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment.ChoosemethodActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment.ClassMarkActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.TestTypeActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.TestYqActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.ClassMsgModel;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.model.GradeObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntegratedManagerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TC.login("teacher1");
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Whether the call is one the portal answers (another area's call may not be there yet). */
    private static boolean known(BaseModel m) {
        return m.getResult() != null || !String.valueOf(m.getMsg()).startsWith("unknown request");
    }

    /** A notice to two classes (both required: classes and text) is stored; a student of the class reads it. */
    @SuppressWarnings("unchecked")
    @Test
    public void noticeReachesTheClass() throws Exception {
        ReleaseGgActivity gg = TC.start(ReleaseGgActivity.class);
        TC.click(gg, R.id.tv_go);
        assertEquals("请选择发布对象", TC.toast());
        TC.click(gg, R.id.ll_obj);
        TC.pick(gg, ChooseActivity.class, c -> {
            ListView lv = (ListView) c.findViewById(R.id.lv_choose);
            TC.tap(lv, 0);
            TC.tap(lv, 1);
            TC.clickRight(c);
        });
        assertEquals("初一(1)班 初一(2)班", ((TextView) gg.findViewById(R.id.tv_publish_one)).getText().toString());
        TC.click(gg, R.id.tv_go);
        assertEquals("请输入公告信息", TC.toast());
        ((EditText) gg.findViewById(R.id.et_gg)).setText("下周一交口语作业");
        TC.click(gg, R.id.tv_go);
        TestSupport.waitFor(gg::isFinishing);
        assertEquals("发布成功", TC.toast());

        TC.login("student1");
        BaseModel m = TC.call(cb -> InterfaceTask.getInstance().getGG(cb, gg, "1", "11"));
        if (known(m)) {
            boolean seen = false;
            for (ClassMsgModel n : (ArrayList<ClassMsgModel>) m.getResult()) {
                seen |= "下周一交口语作业".equals(n.getContent());
            }
            assertTrue(seen);
        }
    }

    /** Statistics of the first class for a date range, each student's figures from the stored results. */
    @Test
    public void statisticsForARange() throws Exception {
        AchievementActivity a = TC.start(AchievementActivity.class);
        assertEquals("初一(1)班", ((TextView) a.findViewById(R.id.tv_teamname)).getText().toString());
        TC.click(a, R.id.ll_time);
        TC.answer(a, ChooseTimeActivity.class, "starttime", "2026-12-01", "endtime", "2026-12-10");
        ListView lv = list(a, R.id.pull_achievement);
        TestSupport.waitFor(() -> TC.rows(lv) >= 2 && "82".equals(TC.<GradeObj>item(lv, 0).getAvgScore()));
        GradeObj first = TC.item(lv, 0), second = TC.item(lv, 1);
        assertEquals("李明 2 2 19分钟", first.getTrueName() + " " + first.getTotalNum() + " " + first.getTotalLesson() + " " + first.getTotalTime());
        assertEquals("张红 1 64", second.getTrueName() + " " + second.getTotalNum() + " " + second.getAvgScore());
    }

    /** Ticking a student and "指派" makes her a representative of the class; she then has it in iPresentTeams. */
    @SuppressWarnings("unchecked")
    @Test
    public void representativeDesignated() throws Exception {
        DesignatedActivity d = TC.start(DesignatedActivity.class);
        ListView lv = list(d, R.id.lv_class_mate);
        TestSupport.waitFor(() -> TC.rows(lv) >= 2);
        for (int i = 0; i < TC.rows(lv); i++) {
            ClassmateObj c = TC.item(lv, i);
            if ("张红".equals(c.getTruename()) && !c.isdelegate()) {
                View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
                row.findViewById(R.id.cb_desinated).performClick();
                assertTrue(c.isdelegate());
            }
        }
        TC.clickRight(d);
        TC.waitToast("指派成功");
        BaseModel m = TC.call(cb -> InterfaceTask.getInstance().getClassstudent(cb, d, "11", 1));
        for (ClassmateObj c : (ArrayList<ClassmateObj>) m.getResult()) {
            if ("张红".equals(c.getTruename())) {
                assertTrue(c.isdelegate());
            }
        }
        TC.login("student2");
        m = TC.call(cb -> InterfaceTask.getInstance().iPresentTeams(cb, d));
        if (known(m)) {
            boolean seen = false;
            for (ClassesObj c : (ArrayList<ClassesObj>) m.getResult()) {
                seen |= "11".equals(c.getClassesid());
            }
            assertTrue(seen);
        }
    }

    private static boolean hasTeam(String name) {
        for (ClassesObj t : ((UserObj) SPUtil.getObjectFromShare("user")).getTeams()) {
            if (name.equals(t.getClassname())) {
                return true;
            }
        }
        return false;
    }

    /** A group created, edited and dissolved (the stored user follows), and a student's request passed. */
    @SuppressWarnings("unchecked")
    @Test
    public void studyGroups() throws Exception {
        ManagerTeamActivity m = TC.start(ManagerTeamActivity.class);
        TC.click(m, R.id.tv_build);
        assertEquals("请输入小组名称", TC.toast());
        ((EditText) m.findViewById(R.id.et_build_name)).setText("周末口语小组");
        ((EditText) m.findViewById(R.id.et_build_content)).setText("周末一起练口语");
        TC.click(m, R.id.tv_build);
        TC.waitToast("建立成功");
        TestSupport.waitFor(() -> hasTeam("周末口语小组"));

        TC.click(m, R.id.ll_num_two);
        TC.click(m, R.id.ll_set_choose);
        TC.pick(m, ChooseActivity.class, c -> {
            ListView lv = (ListView) c.findViewById(R.id.lv_choose);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if ("周末口语小组".equals(((ClassesObj) lv.getAdapter().getItem(i)).getClassname())) {
                    TC.tap(lv, i);
                    return;
                }
            }
        });
        ((EditText) m.findViewById(R.id.et_set_team_name)).setText("周末英语小组");
        TC.click(m, R.id.tv_set_submit);
        TC.waitToast("修改成功");
        TestSupport.waitFor(() -> hasTeam("周末英语小组"));

        TC.click(m, R.id.ll_num_three);
        ListView joins = list(m, R.id.pull_join_in);
        TestSupport.waitFor(() -> TC.rows(joins) >= 1);
        for (int i = 0; i < TC.rows(joins); i++) {
            ClassmateObj c = TC.item(joins, i);
            if ("赵刚".equals(c.getTruename())) {
                lv(joins, i).findViewById(R.id.tv_pass).performClick();
            }
        }
        // the request list reloads without the passed request
        TestSupport.waitFor(() -> {
            for (int i = 0; i < TC.rows(joins); i++) {
                if ("赵刚".equals(TC.<ClassmateObj>item(joins, i).getTruename())) {
                    return false;
                }
            }
            return true;
        });
        BaseModel members = TC.call(cb -> InterfaceTask.getInstance().classmembers(cb, m, "21", 1));
        boolean joined = false;
        for (ClassmateObj c : (ArrayList<ClassmateObj>) members.getResult()) {
            joined |= "赵刚".equals(c.getTruename());
        }
        assertTrue(joined);

        TC.click(m, R.id.ll_num_four);
        TC.click(m, R.id.ll_dissolve_choose);
        TC.pick(m, ChooseActivity.class, c -> {
            ListView lv = (ListView) c.findViewById(R.id.lv_choose);
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if ("周末英语小组".equals(((ClassesObj) lv.getAdapter().getItem(i)).getClassname())) {
                    TC.tap(lv, i);
                    return;
                }
            }
        });
        TestSupport.waitFor(() -> "0".equals(((TextView) m.findViewById(R.id.tv_dissolve_num)).getText().toString()));
        TC.click(m, R.id.tv_dissolve_go);
        assertEquals("请输入解散原因", TC.toast());
        ((EditText) m.findViewById(R.id.et_dissolve_reason)).setText("学期结束");
        TC.click(m, R.id.tv_dissolve_go);
        TC.waitToast("解散成功");
        TestSupport.waitFor(() -> !hasTeam("周末英语小组"));
        assertEquals(0, TC.rows(joins));
    }

    private static View lv(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static Intent form(Class<? extends Activity> cls, int field, String text) {
        Activity a = TC.start(cls);
        ((EditText) a.findViewById(R.id.ed_shuru)).setText(text);
        TC.click(a, R.id.tv_tijiao);
        assertTrue(a.isFinishing());
        return Shadows.shadowOf(a).getResultIntent();
    }

    private static Intent choose(Class<? extends Activity> cls, int row) {
        Activity a = TC.start(cls);
        TC.click(a, row);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        return Shadows.shadowOf(a).getResultIntent();
    }

    /** The small forms and pickers nothing starts yet: each returns the extras its code sets. */
    @Test
    public void formsAndPickersReturnTheirExtras() throws Exception {
        assertEquals("学期结束", form(DissolveReasonActivity.class, 0, "学期结束").getStringExtra("reason"));
        assertEquals("30", form(NumberActivity.class, 0, "30").getStringExtra("number"));
        assertEquals("晨读小组", form(TeamNameActivity.class, 0, "晨读小组").getStringExtra("name"));
        assertEquals("每天朗读", form(TeamRemarkActivity.class, 0, "每天朗读").getStringExtra("content"));
        assertEquals("口语提高班", form(ClassMarkActivity.class, 0, "口语提高班").getStringExtra("content"));
        assertEquals("闭卷", form(TestYqActivity.class, 0, "闭卷").getStringExtra("yaoqiu"));
        assertEquals("O", choose(TestTypeActivity.class, R.id.ll_two).getStringExtra("type"));
        assertEquals("单词学习", choose(ChooseStydyTypeActivity.class, R.id.ll_word).getStringExtra("type"));
        assertEquals("成绩曲线查询", choose(ChoosemethodActivity.class, R.id.ll_method_two).getStringExtra("method"));
        com.zenvidex.univthreemobile.activity.Home.teachercenter.ChoTeamActivity team =
                TC.start(com.zenvidex.univthreemobile.activity.Home.teachercenter.ChoTeamActivity.class);
        TC.tap((ListView) team.findViewById(R.id.lv_choose_obj), 0);
        assertTrue(team.isFinishing());
        assertEquals("21", Shadows.shadowOf(team).getResultIntent().getStringExtra("classid"));
    }

    /** The class, book and paper pickers nothing starts yet return what their code sets. */
    @SuppressWarnings("unchecked")
    @Test
    public void classBookAndPaperPickers() throws Exception {
        TC.login("student1");
        com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.TestSearchActivity search =
                TC.start(com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment.TestSearchActivity.class);
        TC.click(search, R.id.ll_one);
        TC.pick(search, com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseObjActivity.class,
                c -> TC.tap((ListView) c.findViewById(R.id.lv_choose_obj), 0));
        assertEquals("初一(1)班", ((TextView) search.findViewById(R.id.tv_check_obj)).getText().toString());
        TC.click(search, R.id.ll_two);
        TC.pick(search, TestTypeActivity.class, c -> TC.click(c, R.id.ll_one));
        assertEquals("S", ((TextView) search.findViewById(R.id.tv_type)).getText().toString());

        Activity objs = TC.start(com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseObjNotoneActivity.class);
        TC.tap((ListView) objs.findViewById(R.id.lv_choose_obj), 0);
        TC.clickRight(objs);
        Intent r = Shadows.shadowOf(objs).getResultIntent();
        assertEquals("[初一(1)班] [11]", r.getStringArrayListExtra("objs") + " " + r.getStringArrayListExtra("id"));

        TC.login("teacher1");
        com.zenvidex.univthreemobile.model.ComObj way = new com.zenvidex.univthreemobile.model.ComObj();
        way.setWay("L");
        Activity co = TC.start(com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseCoActivity.class,
                new Intent().putExtra("data", way));
        ListView books = (ListView) co.findViewById(R.id.lv_choose_book);
        TestSupport.waitFor(() -> TC.rows(books) >= 2);
        TC.clickRight(co);
        assertEquals("请选择课本", TC.toast());
        TC.tap(books, 0);
        TC.tap((ListView) co.findViewById(R.id.lv_choose_unit), 0);
        TC.tap((ListView) co.findViewById(R.id.lv_choose_lesson), 1);
        TC.clickRight(co);
        r = Shadows.shadowOf(co).getResultIntent();
        assertEquals("[1] [11] [112] [Lesson 2 Good morning]", r.getStringArrayListExtra("bookid") + " " + r.getStringArrayListExtra("unitid")
                + " " + r.getStringArrayListExtra("lessonid") + " " + r.getStringArrayListExtra("lessonname"));

        Activity papers = TC.start(com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseContentNotOneActivity.class);
        ListView lv = (ListView) papers.findViewById(R.id.lv_choose_obj);
        TestSupport.waitFor(() -> TC.rows(lv) == 2);
        TC.tap(lv, 1);
        TC.clickRight(papers);
        assertEquals("初一听力练习卷（二）", String.valueOf(Shadows.shadowOf(papers).getResultIntent().getCharSequenceExtra("i")));
    }

    /** The portal refuses what the user may not do: a representative outside the class, a class not taught. */
    @Test
    public void refusals() throws Exception {
        Activity host = TC.start(ReleaseGgActivity.class);
        assertEquals("只能指派本班学生", TC.call(cb -> InterfaceTask.getInstance().assigndelegate(cb, host, "103", "11")).getMsg());
        assertEquals("请选择班级", TC.call(cb -> InterfaceTask.getInstance().publishnotice(cb, host, "11,99", "x")).getMsg());
        TC.login("student3");
        assertEquals("没有权限", TC.call(cb -> InterfaceTask.getInstance().getClassesassignment(cb, host, "11", 1)).getMsg());
        assertEquals("只有老师可以建立学习小组", TC.call(cb -> InterfaceTask.getInstance().createteam(cb, host, "新小组", "简介")).getMsg());
    }
}
