package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TC;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.model.ResultDetailObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TeamManagerFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        TC.login("teacher1");
    }

    private static TeacherCenActivity teamTab() {
        TeacherCenActivity tc = TC.start(TeacherCenActivity.class);
        TC.click(tc, R.id.tv_team_manager);
        return tc;
    }

    /** A member's transcript for a study type and a date range; the curve query gets the same member and dates. */
    @SuppressWarnings("unchecked")
    @Test
    public void memberTranscriptAndCurve() throws Exception {
        TeacherCenActivity tc = teamTab();
        ListView members = ((PullToRefreshListView) tc.findViewById(R.id.pull_member)).getRefreshableView();
        TestSupport.waitFor(() -> TC.rows(members) >= 2);
        TC.tap(members, 1);
        Intent next = TestSupport.nextStarted(tc);
        assertEquals("李明", ((ClassmateObj) next.getSerializableExtra("data")).getTruename());
        HomeworkSearchActivity hs = TC.start(HomeworkSearchActivity.class, next);
        TC.click(hs, R.id.ll_search_method);
        TC.pick(hs, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 0));
        TC.click(hs, R.id.tv_search);
        assertEquals("请选择学习类型", TC.toast());
        TC.click(hs, R.id.ll_studytype);
        TC.pick(hs, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 1));
        TC.click(hs, R.id.ll_date);
        TC.answer(hs, ChooseTimeActivity.class, "starttime", "2026-11-01", "endtime", "2026-12-10");
        TC.click(hs, R.id.tv_search);
        Intent transcript = TestSupport.nextStarted(hs);
        assertEquals("5", ((HashMap<String, String>) transcript.getSerializableExtra("data")).get("pointcasetype"));
        TeamResultActivity tr = TC.start(TeamResultActivity.class, transcript);
        ListView rows = ((PullToRefreshListView) tr.findViewById(R.id.pull_team_result)).getRefreshableView();
        TestSupport.waitFor(() -> TC.rows(rows) == 2);
        ResultDetailObj r = TC.item(rows, 0);
        assertEquals("初中英语口语 Lesson 1 Hello 86", r.getBookname() + " " + r.getLessonname() + " " + r.getScore());

        TC.click(hs, R.id.ll_search_method);
        TC.pick(hs, ChooseActivity.class, c -> TC.tap((ListView) c.findViewById(R.id.lv_choose), 1));
        TC.click(hs, R.id.tv_search);
        HashMap<String, String> curve = (HashMap<String, String>) TestSupport.nextStarted(hs).getSerializableExtra("data");
        assertEquals("101 2026-11-01 2026-12-10", curve.get("uid") + " " + curve.get("starttime") + " " + curve.get("endtime"));
    }

    /** The class curve: average and best score per month of the range. */
    @Test
    public void classCurve() throws Exception {
        TeacherCenActivity tc = teamTab();
        TC.click(tc, R.id.ll_num_two);
        TC.click(tc, R.id.ll_choose_time);
        TC.answer(tc, ChooseTimeActivity.class, "starttime", "2026-11-01", "endtime", "2026-12-10");
        LineChart chart = (LineChart) tc.findViewById(R.id.lcv_chart);
        TestSupport.waitFor(() -> chart.getData() != null);
        LineData data = chart.getData();
        assertEquals("[2026年11月, 2026年12月]", data.getXVals().toString());
        // best, then average: December has 86, 78 and 64
        assertEquals(86f, data.getDataSets().get(0).getYVals().get(1).getVal(), 0.01);
        assertEquals(76f, data.getDataSets().get(1).getYVals().get(1).getVal(), 0.01);
    }

    /** Renaming a class in the settings tab stores it; the stored user and the class popup show the new name. */
    @Test
    public void renamedClassShowsInThePopup() throws Exception {
        TeacherCenActivity tc = teamTab();
        TC.click(tc, R.id.ll_title);
        ListView lv = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_option);
        TC.tap(lv, 1);
        TC.click(tc, R.id.ll_num_four);
        EditText name = (EditText) tc.findViewById(R.id.et_set_name);
        assertEquals("初一(2)班", name.getText().toString());
        name.setText("初一(2)班 口语组");
        ((EditText) tc.findViewById(R.id.et_set_content)).setText("");
        TC.click(tc, R.id.tv_publish);
        assertEquals("请输入班级简介", TC.toast());
        ((EditText) tc.findViewById(R.id.et_set_content)).setText("基础班");
        TC.click(tc, R.id.tv_publish);
        try {
            TC.waitToast("发布成功");
            TestSupport.waitFor(() -> "初一(2)班 口语组".equals(((UserObj) SPUtil.getObjectFromShare("user")).getClassteam().get(1).getClassname()));
            TC.click(tc, R.id.ll_title);
            lv = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_option);
            ClassesObj shown = (ClassesObj) lv.getAdapter().getItem(1);
            assertEquals("初一(2)班 口语组", shown.getClassname());
            assertEquals(true, shown.isSelect());
            assertEquals("初一(2)班 口语组", ((android.widget.TextView) tc.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            TC.call(cb -> com.zenvidex.univthreemobile.net.InterfaceTask.getInstance().modifyteam(cb, tc, "12", "初一(2)班", "英语口语基础班"));
        }
    }
}
