/*
 * Drives the launch flow under Robolectric. The splash screen is built, then the main looper is
 * advanced two seconds so its delayed hand-off runs, and the next started intent tells whether the
 * guide or login comes next. The first test walks the guide to its last page, then runs the splash
 * again in the same test and expects login, so whatever the first run records must persist between
 * the two runs. The other tests build the login screen on its own and poll with
 * TestSupport.waitFor for answers that arrive asynchronously.
 */
package com.zenvidex.univthreemobile.activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Shared preparation runs before every test, so each test starts from the baseline
        // TestSupport sets.
        TestSupport.setUp();
    }

    private Intent splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by 2000 ms so that tasks the splash posted with
        // a delay up to that length run; the isFinishing check that follows depends on this.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        // Each call builds a fresh splash, so the helper can be used twice in one test to compare
        // the first and the second start.
        return TestSupport.nextStarted(splash);
    }

    /** First run: splash, the guide, its last page to the login screen; the next start goes straight to login. */
    @Test
    public void firstRunShowsTheGuideThenLogin() {
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.help_photo_viewpage);
        // Jumps straight to the last page without smooth scrolling; count - 1 is the last index,
        // for example 3 if the adapter has four pages, and that page holds the enter view.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Lets the pager lay out the newly selected page so its views exist before the lookup
        // below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View enter = pager.findViewById(R.id.tv_enter);
        assertNotNull(enter);
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second splash run in the same test must skip the guide, which shows the first run's
        // pass through the guide was remembered.
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    /** The login button works once the version answer has come (the stand-in has no newer version). */
    @Test
    public void loginScreenEnablesLoginAfterTheVersionAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.tv_login);
        // The click is repeated inside the poll because login only reacts once the version answer
        // is in; the account-required toast then appears because the account field is empty.
        TestSupport.waitFor(() -> {
            button.performClick();
            return "请输入账号".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** With no backend the login screen offers to ask again. */
    @Test
    public void noBackendShowsTheRetryDialog() throws Exception {
        TestSupport.withoutPortal(() -> {
            Robolectric.buildActivity(LoginActivity.class).setup();
            // ProgressDialog is itself an AlertDialog, so the loading spinner is excluded and the
            // poll ends only at a real alert, the retry offer.
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("重新请求", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        });
    }
}
