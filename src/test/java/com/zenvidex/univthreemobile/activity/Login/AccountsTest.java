/*
 * Robolectric tests of LoginActivity against the test servers, covering sign-in, registration and
 * update prompts. For each test, System.out is redirected into a buffer so the verification code
 * printed there can be read back, and it is restored afterwards. The checks cover remembered
 * credentials, refusals for empty fields and a wrong password, the near-expiry reminder,
 * registering with a code, asking again after the countdown, and update dialogs chosen by the
 * installed version name.
 */
package com.zenvidex.univthreemobile.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.wocai.teamlibrary.finals.ProjectConfig;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty log.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        out = System.out;
        // Autoflush makes every print reach the buffer at once. UTF-8 matches the charset
        // codeFromLog decodes with.
        System.setOut(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        // Restoring the stream keeps later tests from printing into this test's buffer.
        System.setOut(out);
    }

    /** The login screen once the version answer has come. */
    private LoginActivity loginScreen() throws Exception {
        // The form answers the login tap only once the version answer has come. The wait taps
        // login again on every check until the empty-account toast shows that the form is live.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            a.findViewById(R.id.tv_login).performClick();
            return "请输入账号".equals(ShadowToast.getTextOfLatestToast());
        });
        return a;
    }

    /**
     * Fills both fields, taps login, and waits until the screen finishes on success or shows the
     * wrong-password toast. It returns the started intent, or null if nothing was started.
     */
    private Intent logIn(LoginActivity a, String account, String password) throws Exception {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(() -> a.isFinishing() || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return TestSupport.nextStarted(a);
    }

    @Test
    public void logInWithRememberFillsTheNextLoginForm() throws Exception {
        LoginActivity a = loginScreen();
        // Remember is switched on before login, so the next screen opens with both fields filled.
        a.findViewById(R.id.tv_remember).performClick();
        Intent next = logIn(a, "student1", "123456");
        assertEquals(HomeBaseActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("student1", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity a = loginScreen();
        ((EditText) a.findViewById(R.id.et_account)).setText("student1");
        // With only the account filled, the missing-password toast comes right away, before any
        // request.
        a.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password starts no screen.
        assertNull(logIn(a, "student1", "654321"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** student2's use ends in 3 days: the reminder shows the days and goes on to the home screen. */
    @Test
    public void nearExpiryShowsTheReminder() throws Exception {
        // student2's sign-in leads to the expiry reminder instead of the home screen.
        Intent next = logIn(loginScreen(), "student2", "123456");
        assertEquals(DueRemindActivity.class.getName(), next.getComponent().getClassName());
        DueRemindActivity remind = Robolectric.buildActivity(DueRemindActivity.class, next).setup().get();
        assertEquals("天", ((TextView) remind.findViewById(R.id.remain_unit)).getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The pay button goes on to the home screen.
        remind.findViewById(R.id.iv_to_pay).performClick();
        assertEquals(HomeBaseActivity.class.getName(), TestSupport.nextStarted(remind).getComponent().getClassName());
    }

    /**
     * Scans all captured output for "code for <phone>: <digits>" and keeps the last match, so
     * after a second request the newer code is returned. It returns null if no code was printed.
     */
    private String codeFromLog(String phone) {
        Matcher m = Pattern.compile("code for " + phone + ": (\\d+)").matcher(new String(log.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        LoginActivity a = loginScreen();
        a.findViewById(R.id.tv_register_form).performClick();
        EditText phone = (EditText) a.findViewById(R.id.et_phone);
        TextView getCode = (TextView) a.findViewById(R.id.tv_get_valid_num);
        // This number is refused with the format toast before any request, so no wait is needed.
        phone.setText("2390000000");
        getCode.performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        getCode.performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the button's label ends in "s".
        assertTrue(getCode.getText().toString().endsWith("s"));
        String code = codeFromLog("13912345678");
        assertNotNull(code);

        ((EditText) a.findViewById(R.id.et_password_input)).setText("abc123");
        ((EditText) a.findViewById(R.id.et_password_confirm)).setText("abc124");
        ((EditText) a.findViewById(R.id.et_valid_num)).setText(code);
        // Passwords that differ are refused right away.
        a.findViewById(R.id.tv_register).performClick();
        assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_password_confirm)).setText("abc123");
        ((EditText) a.findViewById(R.id.et_valid_num)).setText(code.equals("000000") ? "000001" : "000000");
        // The code is "000000", or "000001" when the real code is "000000", so it always differs
        // from the code sent and must be refused.
        a.findViewById(R.id.tv_register).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.et_valid_num)).setText(code);
        a.findViewById(R.id.tv_register).performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.tv_login) != null);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

        // The new phone number and password now sign in to the home screen.
        Intent next = logIn(a, "13912345678", "abc123");
        assertEquals(HomeBaseActivity.class.getName(), next.getComponent().getClassName());
    }

    /** After the first code's wait a second code is sent, naming the first one's token. */
    @Test
    public void aSecondCodeIsSent() throws Exception {
        LoginActivity a = loginScreen();
        a.findViewById(R.id.tv_register_form).performClick();
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345670");
        TextView getCode = (TextView) a.findViewById(R.id.tv_get_valid_num);
        getCode.performClick();
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The main looper advances 121 seconds of its clock, so the countdown's posted ticks run
        // out and the label is back to its idle text.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(121));
        assertEquals("获取验证码", getCode.getText().toString());
        // The toasts are cleared so the wait below sees only the answer to the second request.
        ShadowToast.reset();
        getCode.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Edits Robolectric's stored PackageInfo for this app, so the version name the app reads is
     * the one given here.
     */
    private void installedVersion(String name) {
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = name;
    }

    /** An older app is offered the latest release: it downloads and goes to the installer. */
    @Test
    public void updateDialogDownloadsAndInstalls() throws Exception {
        // 1.0.4 is offered the latest release, which is not forced, so the dialog has a cancel
        // button.
        installedVersion("1.0.4");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // ProgressDialog extends AlertDialog, so it is skipped while waiting for the update dialog
        // itself.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(ProjectConfig.DIR_DOWNLOAD + "updata.apk");
        // Once the download finishes, the screen finishes and starts the installer view intent
        // with the APK MIME type for the downloaded file.
        TestSupport.waitFor(() -> a.isFinishing());
        assertTrue(apk.length() > 0);
        Intent install = TestSupport.nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** An app older than a forced release must update: refusing ends the app. */
    @Test
    public void refusingAForcedUpdateEndsTheApp() throws Exception {
        // 1.0.2 is below a forced release, so the cancel button is hidden.
        installedVersion("1.0.2");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Dismissing the dialog is a refusal, and the activity finishes.
        dialog.dismiss();
        TestSupport.waitFor(() -> a.isFinishing());
    }
}
