/*
 * Exercises the message-board screens end to end through the app's network layer, switching users
 * between steps with MineTests.user. student6 posts one public message and one whisper to the
 * board of user 107. The second user, student7, then finds two rows on their own board, edits the
 * welcome text, replies to one message and deletes both. The steps share server-side state, so
 * their order matters: the counts and rows checked later depend on the posts made earlier in the
 * same test.
 */
package com.zenvidex.univthreemobile.activity.Mine;

import static com.zenvidex.univthreemobile.activity.Mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.LeaveMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.MyLeaveMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.OthersLeaveActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.ReplyActivity;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.UserObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Message boards: another user's board, leaving a message and a whisper, then the owner's welcome text, reply and delete. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Builds the ComObj extra the board screens read; only the class id and name are set, and here
     * the id names the board's owner.
     */
    private static ComObj com(String id, String name) {
        ComObj o = new ComObj();
        o.setClassid(id);
        o.setClassname(name);
        return o;
    }

    /**
     * Posts one message through LeaveMessageActivity. The whisper toggle is clicked only for a
     * whisper, and the method returns once the screen is finishing, which is taken as the post's
     * success.
     */
    private static void send(String to, String text, boolean whisper) throws Exception {
        LeaveMessageActivity leave = start(LeaveMessageActivity.class, com(to, ""));
        ((EditText) leave.findViewById(R.id.ed_leave_message)).setText(text);
        if (whisper) {
            leave.findViewById(R.id.ll_is_chat).performClick();
        }
        leave.findViewById(R.id.tv_makesure).performClick();
        TestSupport.waitFor(leave::isFinishing);
    }

    @Test
    public void leaveReplyAndDelete() throws Exception {
        user("student6");
        OthersLeaveActivity other = start(OthersLeaveActivity.class, com("107", "小雨"));
        // Waiting for the owner's welcome text confirms the board has loaded before its publish
        // button is used.
        TestSupport.waitFor(() -> "欢迎来我的留言板".equals(text(other, R.id.tv_message)));
        other.findViewById(R.id.tv_liuyan_publishh).performClick();
        assertEquals(LeaveMessageActivity.class.getName(), startedClass(other));
        send("107", "小雨你好，周末一起练口语吧", false);
        send("107", "这是一句悄悄话", true);
        OthersLeaveActivity again = start(OthersLeaveActivity.class, com("107", "小雨"));
        View board = again.findViewById(R.id.pull_lv);
        // Reopening the board reloads it from the server; the two posts give exactly two rows.
        TestSupport.waitFor(() -> rows(board) == 2);
        // The public message, sent first, is expected at index 1, behind the whisper sent after
        // it.
        assertTrue(texts(row(board, 1)).contains("小雨你好，周末一起练口语吧"));
        // Whispers and public messages are counted separately, one each here.
        assertEquals("1", text(again, R.id.tv_qiaoqiaohua));
        assertEquals("1", text(again, R.id.tv_leave_message));

        user("student7");
        MyLeaveMessageActivity mine = start(MyLeaveMessageActivity.class, null);
        View list = mine.findViewById(R.id.pull_lv);
        TestSupport.waitFor(() -> rows(list) == 2);
        assertTrue(Integer.parseInt(text(mine, R.id.tv_visitor_num)) >= 2);
        // The first click switches the welcome text into edit mode and relabels the button; the
        // second click on the same view saves.
        mine.findViewById(R.id.tv_bj_save).performClick();
        assertEquals("完成", text(mine, R.id.tv_bj_save));
        ((EditText) mine.findViewById(R.id.et_message)).setText("欢迎常来");
        mine.findViewById(R.id.tv_bj_save).performClick();
        TestSupport.waitFor(() -> "修改寄语成功".equals(ShadowToast.getTextOfLatestToast()));
        // The edited welcome text is also written into the stored user, not only sent to the
        // server.
        assertEquals("欢迎常来", ((UserObj) SPUtil.getObjectFromShare("user")).getWelcome());

        row(list, 1).findViewById(R.id.ll_reply).performClick();
        // Robolectric records started activities without launching them, so the ComObj is taken
        // from the recorded intent and ReplyActivity is started by hand with it.
        ComObj target = (ComObj) org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity().getSerializableExtra("data");
        ReplyActivity reply = start(ReplyActivity.class, target);
        ((EditText) reply.findViewById(R.id.ed_leave_message)).setText("好呀，周六见");
        reply.findViewById(R.id.tv_makesure).performClick();
        TestSupport.waitFor(reply::isFinishing);
        MyLeaveMessageActivity after = start(MyLeaveMessageActivity.class, null);
        View list2 = after.findViewById(R.id.pull_lv);
        TestSupport.waitFor(() -> rows(list2) == 2);
        // Each board row carries its own nested list of replies, which is read through the same
        // rows/row helpers.
        View replies = row(list2, 1).findViewById(R.id.lv_child);
        assertEquals(1, rows(replies));
        assertTrue(texts(row(replies, 0)).contains("好呀，周六见"));

        // Always deletes the top row. left is the row count expected after each delete, first 1
        // and then 0; n copies it because the lambda needs an effectively final variable.
        for (int left = 1; left >= 0; left--) {
            row(list2, 0).findViewById(R.id.tv_delete).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            int n = left;
            TestSupport.waitFor(() -> rows(list2) == n);
        }
    }
}
