/*
 * Tests the class picker ChooseActivity in both of its modes. Each test starts it with an intent
 * whose "data" extra is a map of title, type and list, then taps rows and reads the result the
 * activity sets. Type "0" is single choice, where one tap finishes with the tapped ClassesObj.
 * Type "1" is multiple choice, where taps toggle rows and the title's "确定" returns one ClassesObj
 * whose id and name join the chosen ones.
 */
package com.zenvidex.univthreemobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.ClassesObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Builds three classes with ids 11, 12 and 13 as rows 0 to 2. setup() takes the activity
     * through create, start and resume, so its list is filled before a test taps it.
     */
    private static ChooseActivity open(String type) {
        ArrayList<ClassesObj> list = new ArrayList<>();
        for (String[] c : new String[][]{{"11", "初一(1)班"}, {"12", "初一(2)班"}, {"13", "初一(3)班"}}) {
            ClassesObj o = new ClassesObj();
            o.setClassesid(c[0]);
            o.setClassname(c[1]);
            list.add(o);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("title", "选择班级");
        data.put("type", type);
        data.put("list", list);
        Intent intent = new Intent().putExtra("data", data);
        return Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
    }

    /**
     * Does a depth-first search of the view tree for the first TextView whose text equals the
     * string exactly. It returns null when none matches, which lets the single-choice test accept
     * a confirm that is absent.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Single choice: a tap returns the tapped class. */
    @Test
    public void singleChoiceReturnsTheTappedClass() {
        ChooseActivity a = open("0");
        assertTrue(withText(a.title, "选择班级") != null);
        // Single choice has no confirm to press: its text is either not in the title bar or not
        // shown.
        assertTrue(withText(a.title, "确定") == null || !withText(a.title, "确定").isShown());
        ListView list = (ListView) a.findViewById(R.id.lv_choose);
        // Position 1 holds id 12, so the returned ClassesObj must carry "12".
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("12", ((ClassesObj) shadow.getResultIntent().getSerializableExtra("data")).getClassesid());
    }

    /** Multiple choice: "确定" needs a choice, then returns the chosen ids and names joined. */
    @Test
    public void multipleChoiceJoinsTheChosenClasses() {
        ChooseActivity a = open("1");
        TextView ok = withText(a.title, "确定");
        ok.performClick();
        // With nothing chosen, confirm only shows the toast "请选择" and leaves the screen open.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ListView list = (ListView) a.findViewById(R.id.lv_choose);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        // Rows 0 and 2 are tapped once and row 1 twice, so row 1 must end unchosen. The result is
        // then ids "11,13", joined by a comma, and the two names joined by a space.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        ok.performClick();
        assertTrue(a.isFinishing());
        ClassesObj chosen = (ClassesObj) Shadows.shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("11,13", chosen.getClassesid());
        assertEquals("初一(1)班 初一(3)班", chosen.getClassname());
    }
}
