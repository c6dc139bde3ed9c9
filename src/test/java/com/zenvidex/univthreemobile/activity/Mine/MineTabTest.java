/*
 * Covers the mine tab inside HomeBaseActivity and the screens it leads to, with each test logging
 * in as a fixed account whose stored profile the assertions echo. An entry is checked by clicking
 * it and reading the next started intent, because Robolectric only records launches; the target
 * screens are then started directly with MineTests.start. Results coming back are simulated with
 * receiveResult, and that is what triggers the profile refresh and the friends reload. Lists load
 * asynchronously, so their counts are polled with TestSupport.waitFor before any rows are read.
 */
package com.zenvidex.univthreemobile.activity.Mine;

import static com.zenvidex.univthreemobile.activity.Mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.Mine.Message.ClassMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.MySpaceActivity;
import com.zenvidex.univthreemobile.activity.Mine.advertise.HomeworkNoticeActivity;
import com.zenvidex.univthreemobile.activity.Mine.myfriend.AddFriendActivity;
import com.zenvidex.univthreemobile.activity.Mine.myclassmate.MyClassMateActivity;
import com.zenvidex.univthreemobile.activity.Mine.myfriend.MyFriendActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.MyLeaveMessageActivity;
import com.zenvidex.univthreemobile.model.UserObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The mine tab, class notices, friends and classmates. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /** The tab shows the stored user and leads to the notice hub (a user with a class), my space, the message board and settings. */
    @Test
    public void mineTabShowsTheStoredUser() throws Exception {
        user("student4");
        HomeBaseActivity home = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();
        // Lets the home screen's startup work run before the tab is clicked.
        TestSupport.settle();
        home.findViewById(R.id.rl_mine).performClick();
        // The nickname view is not there until the tab's content is in place, so it is polled for
        // rather than read at once.
        TestSupport.waitFor(() -> home.findViewById(R.id.tv_nickname) != null);
        assertEquals("姓名：陈刚", text(home, R.id.tv_name));
        assertEquals("昵称：小刚", text(home, R.id.tv_nickname));
        assertEquals("老师：王芳", text(home, R.id.tv_teacher));
        assertEquals("实验中学", text(home, R.id.tv_school));
        assertEquals("0h 50min", text(home, R.id.tv_time));
        assertEquals("210", text(home, R.id.tv_tv_star_num));
        assertEquals("3", text(home, R.id.tv_gold_num));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i]. The
        // settings screen is named by a string instead of a class literal.
        int[] entries = {R.id.ll_message, R.id.ll_space, R.id.ll_pay, R.id.ll_setting};
        String[] screens = {HomeworkNoticeActivity.class.getName(), MySpaceActivity.class.getName(),
                MyLeaveMessageActivity.class.getName(), "com.zenvidex.univthreemobile.activity.Mine.Setting.SettingActivity"};
        // After the loop, last holds the settings intent, the final entry, which the result below
        // has to answer.
        Intent last = null;
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            last = TestSupport.nextStarted(home);
            assertEquals(screens[i], last.getComponent().getClassName());
        }
        // settings (1000) coming back with RESULT_OK reload the profile from the stored user
        UserObj stored = (UserObj) SPUtil.getObjectFromShare("user");
        stored.setNickname("刚刚");
        SPUtil.saveObjectToShare("user", stored);
        // receiveResult matches the result to the request through this intent, so passing the
        // settings launch is what selects the profile reload.
        Shadows.shadowOf(home).receiveResult(last, Activity.RESULT_OK, null);
        assertEquals("昵称：刚刚", text(home, R.id.tv_nickname));
        // a profile reloaded without a class offers the friends instead
        stored.getClasses().clear();
        SPUtil.saveObjectToShare("user", stored);
        home.findViewById(R.id.ll_setting).performClick();
        // A new settings launch is needed because each result must answer a request that was
        // actually started.
        Shadows.shadowOf(home).receiveResult(TestSupport.nextStarted(home), Activity.RESULT_OK, null);
        assertEquals("我的好友", text(home, R.id.tv_present_friends1));
        home.findViewById(R.id.ll_message).performClick();
        // With the class list emptied, the entry that opened the notice hub now opens
        // MyFriendActivity.
        assertEquals(MyFriendActivity.class.getName(), startedClass(home));
    }

    /** Without a class the message entry becomes "my friends". */
    @Test
    public void mineTabWithoutAClassOffersFriends() throws Exception {
        user("student7");
        HomeBaseActivity home = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();
        TestSupport.settle();
        home.findViewById(R.id.rl_mine).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.tv_present_friends1) != null);
        assertEquals("我的好友", text(home, R.id.tv_present_friends1));
        home.findViewById(R.id.ll_message).performClick();
        assertEquals(MyFriendActivity.class.getName(), startedClass(home));
    }

    /** The hub opens the current notices of the class; history shows older ones too; a student may switch class. */
    @Test
    public void classNotices() throws Exception {
        user("student1");
        HomeworkNoticeActivity hub = start(HomeworkNoticeActivity.class, null);
        hub.findViewById(R.id.ll_set_basemessage).performClick();
        Intent i = TestSupport.nextStarted(hub);
        assertEquals(ClassMessageActivity.class.getName(), i.getComponent().getClassName());
        // The current-notices entry passes the string "1" as the data extra; the same screen
        // opened with "2" further down shows history.
        assertEquals("1", i.getStringExtra("data"));
        hub.findViewById(R.id.ll_set_change_password).performClick();
        assertTrue(startedClass(hub).endsWith(".HomeworkListActivity"));

        ClassMessageActivity current = start(ClassMessageActivity.class, "1");
        assertEquals("班级：初一(1)班", text(current, R.id.tv_class_gg));
        // The class-switch option is visible for this student account.
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_choose_class).getVisibility());
        View list = current.findViewById(R.id.pl_gg);
        TestSupport.waitFor(() -> rows(list) > 0);
        // Joins the texts of every row so that the presence and absence checks below cover the
        // whole list.
        String shown = "";
        for (int r = 0; r < rows(list); r++) {
            shown += texts(row(list, r));
        }
        assertTrue(shown.contains("本周五下午进行英语口语测验"));
        // Last term's notice must be missing in current mode; it only belongs in history.
        assertTrue(!shown.contains("上学期期末口语成绩已公布"));
        ClassMessageActivity history = start(ClassMessageActivity.class, "2");
        View all = history.findViewById(R.id.pl_gg);
        // History must show more rows than the current list, which shows older notices are added.
        TestSupport.waitFor(() -> rows(all) > rows(list));
        current.findViewById(R.id.tv_choose_class).performClick();
        assertTrue(startedClass(current).endsWith(".ChooseActivity"));
    }

    /** Friends: none at first; following a classmate (and finding a schoolmate by nickname, a new search from page 1) puts them among the friends. */
    @Test
    public void followAClassmateThenSeeThemAmongFriends() throws Exception {
        user("student6");
        MyFriendActivity friends = start(MyFriendActivity.class, null);
        View flist = friends.findViewById(R.id.lv_my_addfriends);
        // The add-friend entry is found by its visible label rather than by an id.
        withText(friends.getWindow().getDecorView(), "添加好友").performClick();
        Intent add = TestSupport.nextStarted(friends);
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());

        // The click only recorded an intent, so the add screen is started separately here.
        AddFriendActivity a = start(AddFriendActivity.class, null);
        View list = a.findViewById(R.id.lv_my_addfriends);
        // At least four candidates must load before the rows are scanned for the classmate
        // nicknamed 小刚; if several rows match, the last one wins.
        TestSupport.waitFor(() -> rows(list) >= 4);
        int target = -1;
        for (int r = 0; r < rows(list); r++) {
            if (texts(row(list, r)).contains("小刚")) {
                target = r;
            }
        }
        assertTrue(target >= 0);
        // t copies target as an effectively final value for the lambdas below.
        int t = target;
        row(list, t).findViewById(R.id.tv_add).performClick();
        // The follow has succeeded once the row's already-added marker is visible; the screen also
        // sets RESULT_OK so its caller knows to reload.
        TestSupport.waitFor(() -> row(list, t).findViewById(R.id.tv_already_add).getVisibility() == View.VISIBLE);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());

        MyClassMateActivity mates = start(MyClassMateActivity.class, null);
        View mlist = mates.findViewById(R.id.lv_my_classmate);
        TestSupport.waitFor(() -> rows(mlist) >= 4);
        // In every classmate row the marker must be visible exactly when the row is the followed
        // classmate.
        for (int r = 0; r < rows(mlist); r++) {
            assertEquals(texts(row(mlist, r)).contains("小刚"), row(mlist, r).findViewById(R.id.tv_already_add).getVisibility() == View.VISIBLE);
        }

        EditText input = (EditText) a.findViewById(R.id.et_input);
        input.setText("小雨");
        // Starts the search the way the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for a full nickname narrows the list to a single row.
        TestSupport.waitFor(() -> rows(list) == 1);
        assertTrue(texts(row(list, 0)).contains("小雨"));
        // Loads a further page of that result first, so the next search has to start again from
        // page 1; the broader query must then show more than one row.
        pullUp(list);
        TestSupport.settle();
        input.setText("小");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(list) > 1);

        // Returning RESULT_OK for the add-friend intent makes the friends screen reload and show
        // the one follow.
        Shadows.shadowOf(friends).receiveResult(add, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> rows(flist) == 1);
        assertTrue(texts(row(flist, 0)).contains("小刚"));
        row(flist, 0).performClick();
        // Tapping a friend opens that friend's message board.
        assertTrue(startedClass(friends).endsWith(".OthersLeaveActivity"));
    }
}
