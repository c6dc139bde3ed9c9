/*
 * Tests the settings area by logging in, starting a screen with MineTests.start, typing into
 * fields and clicking the submit view. Validation is checked step by step: each refusal toast is
 * read straight after the click, and fields are corrected one at a time so the screen reaches its
 * next check in order. Server round trips, such as saving the profile, changing the password and
 * the version check, are awaited with TestSupport.waitFor. Their effects are then read from the
 * stored user under "user", from later logins or from the intent that was started.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import static com.zenvidex.univthreemobile.activity.Mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Login.LoginActivity;
import com.zenvidex.univthreemobile.model.UserObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit profile, change password, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Asserts the latest toast right after the click, so it only suits checks that answer
     * synchronously, before any request is sent.
     */
    private static void clickFor(android.app.Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The checks refuse bad input; a valid edit is stored, read back and saved with the remembered password. */
    @Test
    public void editProfileIsStored() throws Exception {
        user("student6");
        BaseMessageActivity a = start(BaseMessageActivity.class, null);
        assertEquals("小亮", text(a, R.id.ed_nc));
        assertEquals("周亮", text(a, R.id.ed_rname));
        // A single space is refused as an empty nickname, so the input is trimmed before the
        // check.
        type(a, R.id.ed_nc, " ");
        clickFor(a, R.id.tv_binding, "请输入昵称");
        type(a, R.id.ed_nc, "亮亮");
        // A seven-digit number is refused, while the eleven-digit number typed next passes.
        type(a, R.id.ed_telephone, "1380000");
        clickFor(a, R.id.tv_binding, "请输入正确的手机号");
        type(a, R.id.ed_telephone, "13900000106");
        type(a, R.id.ed_mobil, "not-an-email");
        clickFor(a, R.id.tv_binding, "请输入正确的邮箱");
        type(a, R.id.ed_mobil, "liang@school.example");
        a.findViewById(R.id.ll_sex).performClick();
        // Picks the second item of the gender dialog; the label then reads 女 and the stored value
        // becomes "2".
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(a, R.id.tv_gender));
        a.findViewById(R.id.tv_binding).performClick();
        TestSupport.waitFor(a::isFinishing);
        UserObj u = (UserObj) SPUtil.getObjectFromShare("user");
        assertEquals("亮亮", u.getNickname());
        assertEquals("2", u.getGender());
        assertEquals("13900000106", u.getCellphone());
        assertEquals("liang@school.example", u.getEmail());
        // The saved user keeps the password and the remember flag set at login, so the edit does
        // not drop them.
        assertEquals("123456", u.getPassword());
        assertTrue(u.isRemember());
    }

    /** Mode "1" (first fill-in from the home tab) wants the real name and blocks leaving. */
    @Test
    public void firstFillInNeedsTheRealName() throws Exception {
        user("student3");
        // The string "1" as the data extra selects first fill-in mode.
        BaseMessageActivity a = start(BaseMessageActivity.class, "1");
        // Back is intercepted: the screen stays open and only shows the fill-in toast.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals("请完善资料!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_tn, "");
        clickFor(a, R.id.tv_binding, "请输入真实姓名");
    }

    /** Refusals (empty, different entries, too short, not letters and digits, wrong old password); then the new password logs in and the old one no longer does. */
    @Test
    public void changePasswordThenLogin() throws Exception {
        user("student5");
        ChangePasswordActivity a = start(ChangePasswordActivity.class, null);
        // With every field empty, the old-password check comes first. Each later step fills or
        // changes one field to reach the next check: missing confirmation, mismatch, five
        // characters against the 6 to 16 range, then an underscore.
        clickFor(a, R.id.tv_binding, "请输入原密码");
        type(a, R.id.et_old, "123456");
        type(a, R.id.ed_new_password, "abc789");
        clickFor(a, R.id.tv_binding, "请再次输入新密码");
        type(a, R.id.ed_again, "abc780");
        clickFor(a, R.id.tv_binding, "两次密码不一致");
        type(a, R.id.ed_new_password, "abc78");
        type(a, R.id.ed_again, "abc78");
        clickFor(a, R.id.tv_binding, "请输入6—16位的密码");
        type(a, R.id.ed_new_password, "abc_789");
        type(a, R.id.ed_again, "abc_789");
        clickFor(a, R.id.tv_binding, "密码必须由字母和数字的组成");
        type(a, R.id.ed_new_password, "abc789");
        // A wrong old password passes every local check and is refused only by the server, so the
        // toast is polled and the screen must stay open.
        type(a, R.id.et_old, "654321");
        type(a, R.id.ed_again, "abc789");
        a.findViewById(R.id.tv_binding).performClick();
        TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        type(a, R.id.et_old, "123456");
        a.findViewById(R.id.tv_binding).performClick();
        TestSupport.waitFor(a::isFinishing);
        // A successful change finishes the screen and sends the user back to login.
        assertEquals(LoginActivity.class.getName(), startedClass(a));
        // The old password now gets the server's refusal message back as a string, while the new
        // password returns a UserObj.
        assertEquals("用户名或密码错误", login("student5", "123456"));
        assertTrue(login("student5", "abc789") instanceof UserObj);
    }

    /** An older app is offered the latest version from the settings: it downloads and goes to the installer. */
    @Test
    public void olderAppGetsTheUpdate() throws Exception {
        user("student1");
        // Lowers the installed version name to 1.0.4 so the check finds a newer version and sets
        // HAS_UPDATE to "1".
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.4";
        ClSettingActivity a = start(ClSettingActivity.class, null);
        a.findViewById(R.id.ll_version).performClick();
        TestSupport.waitFor(() -> "1".equals(SPUtil.getObjectFromShare("HAS_UPDATE")));
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", d.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The download completes asynchronously; the poll ends when an intent with the
        // package-archive MIME type, the installer, is started.
        TestSupport.waitFor(() -> {
            android.content.Intent i = Shadows.shadowOf(a).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
    }

    /** Settings: the version shown, the check against the latest version (up to date: no dialog), cache, about pages. */
    @Test
    public void settingsVersionCheckAndAbout() throws Exception {
        user("student1");
        ClSettingActivity a = start(ClSettingActivity.class, null);
        // With the default version name, the screen reports the app as updated to 1.0.5.
        assertEquals("已更新至1.0.5", text(a, R.id.tv_version));
        // Seeds HAS_UPDATE with a value neither outcome writes, so the wait can only end on a
        // fresh "0".
        SPUtil.saveObjectToShare("HAS_UPDATE", "?");
        a.findViewById(R.id.ll_version).performClick();
        TestSupport.waitFor(() -> "0".equals(SPUtil.getObjectFromShare("HAS_UPDATE")));
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // When no update exists, at most a progress dialog may appear.
        assertTrue("no update dialog", d == null || d instanceof android.app.ProgressDialog);
        clickFor(a, R.id.tv_clear, "缓存已清理");
        a.findViewById(R.id.tv_modify).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), startedClass(a));
        a.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), startedClass(a));
        AboutUsActivity about = start(AboutUsActivity.class, null);
        about.findViewById(R.id.ll_message_notice).performClick();
        assertEquals(AboutUsDetailActivity.class.getName(), startedClass(about));
        about.findViewById(R.id.ll_help).performClick();
        assertEquals(ContentUsActivity.class.getName(), startedClass(about));
        AboutUsDetailActivity detail = start(AboutUsDetailActivity.class, null);
        assertEquals("http://padserver.example/",
                Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_handbook)).getLastLoadedUrl());
        // The help screen is checked by looking for its title anywhere in the window's text.
        assertTrue(texts(start(UsingHelpActivity.class, null).getWindow().getDecorView()).contains("使用帮助"));
        SettingActivity set = start(SettingActivity.class, null);
        set.findViewById(R.id.ll_set_basemessage).performClick();
        assertEquals(BaseMessageActivity.class.getName(), startedClass(set));
    }
}
