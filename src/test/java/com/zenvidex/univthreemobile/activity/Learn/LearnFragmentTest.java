/*
 * Robolectric tests of the learning tab on the home screen. setUp logs in through the login
 * screen, opens HomeBaseActivity and switches to the learning tab. It waits for the tab's two hot
 * lessons, then drains the screens started so far, so each test reads only what it starts itself.
 * Tapping a hot lesson downloads its 7z package, unpacks it under ProjectConfig.DIR_DOWNLOAD,
 * records its version under 7z_version and starts CourseListActivity. The tests cover that path, a
 * corrupted package, leaving mid-unpack and the three shortcut buttons.
 */
package com.zenvidex.univthreemobile.activity.Learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.Learn.Competition.RaceListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.CourseListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.activity.Learn.homework.HomeworkListActivity;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.Version_7zObj;
import com.zenvidex.univthreemobile.utils.get7z.DecompressUtil;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.utils.SPUtil;
import stubserver.Packages;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LearnFragmentTest {
    /**
     * Kept so a test can drive the home screen through pause, stop and destroy.
     */
    private ActivityController<HomeBaseActivity> controller;
    private HomeBaseActivity home;
    private HorizontalListView hot;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        LearnSteps.login("student1");
        controller = Robolectric.buildActivity(HomeBaseActivity.class).setup();
        home = controller.get();
        TestSupport.settle();
        home.findViewById(R.id.rl_learn).performClick();
        // Idling the main looper runs what the tab click posted before the hot list is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        hot = (HorizontalListView) home.findViewById(R.id.pull_refresh_recommend);
        TestSupport.waitFor(() -> hot.getAdapter().getCount() == 2);
        // nextStarted is called until it gives null, which empties the started screens.
        while (TestSupport.nextStarted(home) != null) {
            // drop what the home screen started on its own
        }
    }

    /** A hot lesson is downloaded, unpacked, recorded and opened as its unit list, in its language. */
    @Test
    public void hotLessonOpensItsUnitList() throws Exception {
        // Item 1 is the Chinese lesson 102, whose unpacked folder is named 102_ZH7A_1.
        StudyObj chinese = (StudyObj) hot.getAdapter().getItem(1);
        assertEquals("七年级语文朗读", chinese.getPackagetitle());
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent next = LearnSteps.started(home);
        assertEquals(CourseListActivity.class.getName(), next.getComponent().getClassName());
        TransferObj t = LearnSteps.data(next);
        String folder = ProjectConfig.DIR_DOWNLOAD + "102_ZH7A_1/";
        assertEquals(folder, t.getFilename());
        assertEquals("zh", t.getLanguage());
        assertEquals("102", t.getLessonid());
        assertEquals("1", t.getCoursetype());
        // Checks that data.json and one lesson's audio exist and are non-empty inside the folder.
        assertTrue(LearnSteps.unpacked(folder, "ZH7AU1/ZH7AU1L1/ZH7AU1L1P1/春眠不觉晓，处处闻啼鸟。.mp3"));
        assertEquals("解压成功", ShadowToast.getTextOfLatestToast());
        // The download is recorded in the 7z_version list with its .dat path and version 1.
        ArrayList<Version_7zObj> versions = (ArrayList<Version_7zObj>) SPUtil.getObjectFromShare(home, "7z_version");
        assertEquals(ProjectConfig.DIR_DOWNLOAD + "102_ZH7A_1.dat", versions.get(0).getFilename());
        assertEquals("1", versions.get(0).getVersion());

        // a second tap opens the unpacked folder again without a download
        ShadowToast.reset();
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper is enough here, because no download has to be waited for.
        assertEquals(folder, LearnSteps.data(TestSupport.nextStarted(home)).getFilename());
        // No toast after the reset shows that neither a download nor an unpack ran this time.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** A damaged package (a byte changed in its middle) is not reported as unpacked and opens nothing. */
    @Test
    public void damagedPackageFailsToUnpack() throws Exception {
        byte[] pkg = Packages.build("102");
        // XOR with 0x55 always changes the byte, so the package is corrupt whatever its middle
        // byte was.
        pkg[pkg.length / 2] ^= 0x55;
        // Port 0 lets the system pick a free port; the handler answers every path with the
        // corrupted bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, pkg.length);
            ex.getResponseBody().write(pkg);
            ex.close();
        });
        server.start();
        try {
            StudyObj chinese = (StudyObj) hot.getAdapter().getItem(1);
            // Points the lesson at the local server, so the tap downloads the corrupted package.
            chinese.setPackagename("http://127.0.0.1:" + server.getAddress().getPort() + "/packages/102_ZH7A_1_1.7z");
            hot.performItemClick(hot.getChildAt(1), 1, 1);
            // Waits for either unpack toast, success or failure, and then checks that it is the
            // failure.
            TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("解压"));
            assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
            assertNull(TestSupport.nextStarted(home));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** Leaving the home screen while a package is unpacking: the unpacking ends and opens nothing. */
    @Test
    public void leavingWhileUnpackingOpensNothing() throws Exception {
        // the unpacking waits for this lock, so the screen is surely left before it ends
        synchronized (DecompressUtil.class) {
            hot.performItemClick(hot.getChildAt(1), 1, 1);
            // The download-complete toast means the download is over and the unpacking is held at
            // the lock.
            TestSupport.waitFor(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
            // The screen is destroyed while the lock is still held.
            controller.pause().stop().destroy();
        }
        // Leaving the block releases the lock, and the unpacking finishes and reports success, yet
        // no course list is started.
        TestSupport.waitFor(() -> "解压成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.nextStarted(home));
    }

    /** The three shortcuts open the textbooks, the races and the homework list. */
    @Test
    public void shortcutsOpenTheirScreens() {
        // Each click starts its screen at once, so each intent is read without waiting.
        home.findViewById(R.id.rl_learning_field).performClick();
        assertEquals(TextbookListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.rl_playing_field).performClick();
        assertEquals(RaceListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.rl_field_work).performClick();
        assertEquals(HomeworkListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
    }
}
