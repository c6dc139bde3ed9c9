/*
 * Covers the team tab of the teacher centre after a login as a teacher. It checks a member's
 * transcript and score curve reached from the member list, the class ranking, the class score
 * curve over a range, and renaming a class in the settings panel. Each test opens the tab through
 * teamTab, then follows started intents by hand or reads charts and lists once their data arrives.
 * Checks that depend on a direct portal answer run only when known(...) accepts that answer.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import static com.zenvidex.univthreemobile.activity.Home.teachercenter.TC.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zenvidex.univthreemobile.*;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.*;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.*;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamManagerFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        login("teacher2");
    }

    /**
     * Starts the teacher centre and selects its team tab; its lists may still be loading on
     * return, so callers wait on rows or data.
     */
    private static TeacherCenActivity teamTab() {
        TeacherCenActivity tc = start(TeacherCenActivity.class);
        click(tc, R.id.tv_team_manager);
        return tc;
    }

    /** A member's transcript for a study type and a date range; the curve query gets the same member and dates. */
    @SuppressWarnings("unchecked")
    @Test
    public void memberTranscriptAndCurve() throws Exception {
        TeacherCenActivity tc = teamTab();
        ListView members = ptr(tc, R.id.pull_member);
        TestSupport.waitFor(() -> rows(members) >= 2);
        // Tapping row 1 starts the search screen with the member's ClassmateObj in "data".
        tap(members, 1);
        Intent next = TestSupport.nextStarted(tc);
        assertEquals("刘洋", ((ClassmateObj) next.getSerializableExtra("data")).getTruename());
        HomeworkSearchActivity hs = start(HomeworkSearchActivity.class, next);
        click(hs, R.id.ll_search_method);
        pickRows(hs, ChooseActivity.class, R.id.lv_choose, 0);
        // Searching without a study type is refused before any screen starts.
        click(hs, R.id.tv_search);
        assertEquals("请选择学习类型", toast());
        click(hs, R.id.ll_studytype);
        pickRows(hs, ChooseActivity.class, R.id.lv_choose, 1);
        click(hs, R.id.ll_date);
        answer(hs, ChooseTimeActivity.class, "starttime", "2026-11-01", "endtime", "2026-12-10");
        click(hs, R.id.tv_search);
        Intent transcript = TestSupport.nextStarted(hs);
        // The chosen study type, row 1 of its picker, reaches the transcript screen as
        // "pointcasetype" 5 in a HashMap extra.
        assertEquals("5", ((HashMap<String, String>) transcript.getSerializableExtra("data")).get("pointcasetype"));
        TeamResultActivity tr = start(TeamResultActivity.class, transcript);
        ListView rows = ptr(tr, R.id.pull_team_result);
        TestSupport.waitFor(() -> rows(rows) == 2);
        ResultDetailObj r = item(rows, 0);
        assertEquals("初中英语口语 Lesson 1 Hello 86", r.getBookname() + " " + r.getLessonname() + " " + r.getScore());

        // Switching the method to row 1 on the same screen starts the curve screen instead,
        // keeping member 201 and the chosen range.
        click(hs, R.id.ll_search_method);
        pickRows(hs, ChooseActivity.class, R.id.lv_choose, 1);
        click(hs, R.id.tv_search);
        Intent line = TestSupport.nextStarted(hs);
        HashMap<String, String> curve = (HashMap<String, String>) line.getSerializableExtra("data");
        assertEquals("201 2026-11-01 2026-12-10", curve.get("uid") + " " + curve.get("starttime") + " " + curve.get("endtime"));
        // The curve screen is started only when the direct getLearnLines call passes known; the
        // test then waits for its chart to receive data.
        if (known(call(cb -> InterfaceTask.getInstance().getLearnLines(cb, hs, "201", "2026-11-01", "2026-12-10")))) {
            LineChart chart = (LineChart) start(LineResultActivity.class, line).findViewById(R.id.lcv_chart);
            TestSupport.waitFor(() -> chart.getData() != null);
        }
    }

    /** The class rank tab lists the class's students from the portal's ranking. */
    @Test
    public void classRank() throws Exception {
        TeacherCenActivity tc = teamTab();
        click(tc, R.id.ll_num_three);
        assertEquals(View.VISIBLE, tc.findViewById(R.id.ll_xueba).getVisibility());
        BaseModel m = call(cb -> InterfaceTask.getInstance().getClassRank(cb, tc, "1", "A", false, "31"));
        if (known(m)) {
            ListView rank = ptr(tc, R.id.pull_xueba);
            // The rank list must show as many rows as the direct getClassRank call returned.
            TestSupport.waitFor(() -> rows(rank) == ((List<?>) m.getResult()).size());
        }
    }

    /** The class curve: average and best score per month of the range. */
    @Test
    public void classCurve() throws Exception {
        TeacherCenActivity tc = teamTab();
        click(tc, R.id.ll_num_two);
        click(tc, R.id.ll_choose_time);
        answer(tc, ChooseTimeActivity.class, "starttime", "2026-11-01", "endtime", "2026-12-10");
        LineChart chart = (LineChart) tc.findViewById(R.id.lcv_chart);
        TestSupport.waitFor(() -> chart.getData() != null);
        LineData data = chart.getData();
        // One x value per month of the range, two months here.
        assertEquals("[2026年11月, 2026年12月]", data.getXVals().toString());
        // best, then average: December has 86, 78 and 64
        assertEquals(86f, data.getDataSets().get(0).getYVals().get(1).getVal(), 0.01);
        // The second set holds the average: (86 + 78 + 64) / 3 = 228 / 3 = 76.
        assertEquals(76f, data.getDataSets().get(1).getYVals().get(1).getVal(), 0.01);
    }

    /** Renaming a class in the settings tab stores it; the stored user and the class popup show the new name. */
    @Test
    public void renamedClassShowsInThePopup() throws Exception {
        TeacherCenActivity tc = teamTab();
        click(tc, R.id.ll_title);
        ListView lv = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_option);
        tap(lv, 1);
        // the class switch asks for class 2's members: their answer comes before the form's steps
        TestSupport.settle();
        click(tc, R.id.ll_num_four);
        EditText name = (EditText) tc.findViewById(R.id.et_set_name);
        // The name field starts with the selected class's name, confirming that the switch to the
        // second class reached the form.
        assertEquals("初二(2)班", name.getText().toString());
        name.setText("初二(2)班 口语组");
        // The description is cleared first so the empty-description refusal can be seen.
        type(tc, R.id.et_set_content, "");
        click(tc, R.id.tv_publish);
        assertEquals("请输入班级简介", toast());
        type(tc, R.id.et_set_content, "基础班");
        click(tc, R.id.tv_publish);
        try {
            waitToast("发布成功");
            // The stored user's second class, index 1, must carry the new name, and the reopened
            // popup must show that row selected.
            TestSupport.waitFor(() -> "初二(2)班 口语组".equals(((UserObj) SPUtil.getObjectFromShare("user")).getClassteam().get(1).getClassname()));
            click(tc, R.id.ll_title);
            lv = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_option);
            ClassesObj shown = (ClassesObj) lv.getAdapter().getItem(1);
            assertEquals("初二(2)班 口语组", shown.getClassname());
            assertEquals(true, shown.isSelect());
            assertEquals("初二(2)班 口语组", text(tc, R.id.tv_title));
        } finally {
            // The finally block renames class 32 back through modifyteam, so its name and
            // description are restored even when an assertion above fails.
            call(cb -> com.zenvidex.univthreemobile.net.InterfaceTask.getInstance().modifyteam(cb, tc, "32", "初二(2)班", "英语口语基础班"));
        }
    }
}
