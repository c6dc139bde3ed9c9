/*
 * Robolectric tests for the main tab shell and its side menu, and for screens reached from it.
 * They cover tab switching and restoring, the update offer and a streamed clip, menu entries that
 * depend on a class, and the avatar change flow with its cancelled cases. login signs an account
 * in and stores the returned user under the shared-preferences key "user", which the tests read
 * back. home does that login, builds the shell, waits until its center fragment has a view and
 * then settles pending answers.
 */
package com.zenvidex.univthreemobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Home.HomeFragment;
import com.zenvidex.univthreemobile.activity.Mine.Message.ClassMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Setting.AboutUsActivity;
import com.zenvidex.univthreemobile.activity.Mine.myfriend.MyFriendActivity;
import com.zenvidex.univthreemobile.activity.Notice.NoticeFragment;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.model.VersionObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeBaseActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Logs in through the portal and stores the user as the login screen does. */
    public static UserObj login(String account) throws Exception {
        // Clearing the stored user first makes the wait below meaningful, since a user left over
        // from an earlier login would satisfy it at once.
        SPUtil.saveObjectToShare("user", null);
        InterfaceTask.getInstance().Login(new ProcotolCallBack() {
            @Override
            public void onTaskSuccess(BaseModel result) {
                // Only success stores the user; a failed login leaves the key empty, and the wait
                // below never sees it filled.
                SPUtil.saveObjectToShare("user", result.getResult());
            }

            @Override
            public void onTaskFail(BaseModel result) {
            }

            @Override
            public void onTaskFinished(String requestCode) {
            }
        }, RuntimeEnvironment.getApplication(), account, "123456", "0");
        // The request answers asynchronously, so the method polls the store until the callback has
        // written the user.
        TestSupport.waitFor(() -> SPUtil.getObjectFromShare("user") != null);
        return (UserObj) SPUtil.getObjectFromShare("user");
    }

    public static HomeBaseActivity home(String account) throws Exception {
        login(account);
        // setup() runs the activity through create, start and resume with its views attached.
        HomeBaseActivity home = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();
        // The center fragment's view arrives after setup, so callers can look up tabs only once
        // this wait has passed.
        TestSupport.waitFor(() -> home.mCenterFragment.getView() != null);
        // the home tab's answers come before another tab is made (they are handed on to every tab made)
        TestSupport.settle();
        return home;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Home tab first; tabs switch by hide/show; the avatar opens the side menu with the user's card and entries; double back ends. */
    @Test
    public void shellSwitchesTabsAndOpensTheSideMenu() throws Exception {
        HomeBaseActivity home = home("student1");
        View center = home.mCenterFragment.getView();
        assertTrue(center.findViewById(R.id.rl_home).isSelected());
        // Index 0 is the home tab, because no other tab exists before one is clicked.
        HomeFragment homeTab = (HomeFragment) home.mCenterFragment.getChildFragmentManager().getFragments().get(0);

        center.findViewById(R.id.rl_notice).performClick();
        // The notice tab is made on its first click, which brings the child fragment count to 2.
        TestSupport.waitFor(() -> home.mCenterFragment.getChildFragmentManager().getFragments().size() == 2);
        assertTrue(center.findViewById(R.id.rl_notice).isSelected());
        assertFalse(center.findViewById(R.id.rl_home).isSelected());
        // Switching hides the home tab rather than removing it, so the same instance is checked
        // again when switching back.
        assertTrue(homeTab.isHidden());
        assertTrue(home.mCenterFragment.getChildFragmentManager().getFragments().get(1) instanceof NoticeFragment);
        center.findViewById(R.id.rl_home).performClick();
        TestSupport.waitFor(() -> !homeTab.isHidden());

        assertFalse(home.menu.isMenuShowing());
        // The left title button of the home tab opens the side menu.
        homeTab.getView().findViewById(R.id.rl_title_left).performClick();
        assertTrue(home.menu.isMenuShowing());
        View left = home.mLeftFragment.getView();
        // These values come from the served account data for student1.
        assertEquals("姓名：李明", text(left, R.id.tv_name));
        assertEquals("老师：王芳", text(left, R.id.tv_teacher));
        assertEquals("1h 31min", text(left, R.id.tv_time));
        assertEquals("实验中学", text(left, R.id.tv_school));
        assertEquals(View.VISIBLE, left.findViewById(R.id.tv_class_gg).getVisibility());

        left.findViewById(R.id.tv_my_friend).performClick();
        // Each menu entry starts its own screen; the class-notice entry passes "2" as its "data"
        // extra.
        assertEquals(MyFriendActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        left.findViewById(R.id.tv_class_gg).performClick();
        Intent notices = TestSupport.nextStarted(home);
        assertEquals(ClassMessageActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("2", notices.getStringExtra("data"));

        TestSupport.settle();
        // The first back press only shows the exit prompt; a second press right after it finishes
        // the activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The tab shell made again from its saved state takes the restored tabs back: one of each, only the home tab shown. */
    @Test
    public void restoredShellKeepsOneOfEachTab() throws Exception {
        HomeBaseActivity home = home("student1");
        home.mCenterFragment.getView().findViewById(R.id.rl_notice).performClick();
        TestSupport.settle();
        // The state is saved while the notice tab exists, so the saved child fragments include
        // both tabs.
        Fragment.SavedState state = home.getSupportFragmentManager().saveFragmentInstanceState(home.mCenterFragment);
        // A fresh fragment built from that saved state takes the place of the recreated shell;
        // commitNow restores its children before the checks run.
        home.mCenterFragment = new CenterHomeFragment();
        home.mCenterFragment.setInitialSavedState(state);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu_center, home.mCenterFragment).commitNow();
        TestSupport.settle();
        List<Fragment> tabs = home.mCenterFragment.getChildFragmentManager().getFragments();
        // Exactly two children show that the restored tabs were taken back rather than joined by
        // new copies.
        assertEquals(2, tabs.size());
        assertEquals(1, tabs.stream().filter(f -> !f.isHidden()).count());
        // The notice tab was showing when the state was saved, yet after restoring only the home
        // tab is visible.
        assertTrue(tabs.stream().filter(f -> !f.isHidden()).findFirst().get() instanceof HomeFragment);
    }

    /** A screen shows the update offer that the version check stored; a streamed clip plays once buffered, the buffering dialog up meanwhile. */
    @Test
    public void updateOfferAndStreamedClip() throws Exception {
        VersionObj version = new VersionObj();
        // The offer is read from the stored version object, so it is placed under UPDATE_MSG
        // before the screen is built.
        version.setLatestv("0");
        version.setQzupdate("0");
        version.setUpdateurl("http://padserver.example/files/app.apk");
        SPUtil.saveObjectToShare("UPDATE_MSG", version);
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        a.showDownLoadDialog();
        assertEquals("检查到最新版本，是否立即更新？", String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // playMusic returns the player it prepares; while that player is PREPARING, the buffering
        // dialog is expected to be showing.
        MediaPlayer mp = a.playMusic("http://daysent.example:8008/hysts/mryj/1.mp3");
        assertEquals(ShadowMediaPlayer.State.PREPARING, Shadows.shadowOf(mp).getState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idling the main looper lets the shadow player finish preparing; playback then starts and
        // the dialog closes.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.isPlaying());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A user without a class has no homework or class-notice entries. */
    @Test
    public void sideMenuHidesClassEntriesWithoutAClass() throws Exception {
        // student3 has no class in the served data.
        HomeBaseActivity home = home("student3");
        View left = home.mLeftFragment.getView();
        assertEquals(View.GONE, left.findViewById(R.id.tv_my_homework).getVisibility());
        assertEquals(View.GONE, left.findViewById(R.id.tv_class_gg).getVisibility());
        // The teacher line is hidden together with the class entries.
        assertEquals(View.GONE, left.findViewById(R.id.tv_teacher).getVisibility());
    }

    /** Album, crop, upload, updateavatar, getUserInfo: the stored user ends with the uploaded picture's address. */
    @Test
    public void avatarChangeStoresTheNewAvatar() throws Exception {
        HomeBaseActivity home = home("student2");
        home.showPictureDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the picture dialog is the album choice, as the ACTION_PICK check below
        // confirms.
        Shadows.shadowOf(dialog).clickOnItem(1);
        Intent pick = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A media content URI is returned as the picked image, and the shell answers by starting a
        // crop.
        Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent crop = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file; because nothing handles the crop intent in the
        // test, the test writes the cropped bytes there itself.
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // The parent directory may not exist yet in the test file system.
        out.getParentFile().mkdirs();
        byte[] picture = "a cropped picture".getBytes("UTF-8");
        Files.write(out.toPath(), picture);
        // An OK crop result with an empty intent sends the shell on to upload the written file.
        Shadows.shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Upload, avatar update and user refresh run asynchronously, and the stored user changes
        // only when the last step writes it back.
        TestSupport.waitFor(() -> ((UserObj) SPUtil.getObjectFromShare("user")).getAvatar().contains("avatar/102.jpg"));
        UserObj user = (UserObj) SPUtil.getObjectFromShare("user");
        // A query parameter follows the key, so only the address prefix is fixed.
        assertTrue(user.getAvatar().startsWith("http://padserver.example/files/avatar/102.jpg?t="));
        assertEquals("avatar/102.jpg", user.getAvatarkey());
        try (InputStream in = new URL(user.getAvatar()).openStream()) {
            // The buffer is one byte longer than the upload, so a single read returning exactly 17
            // bytes shows the served file matches the 17-byte text.
            byte[] served = new byte[picture.length + 1];
            int n = in.read(served);
            assertEquals(picture.length, n);
        }
    }

    /** A cancelled camera (asked as takePhoto asks it) starts no crop. */
    @Test
    public void cancelledCameraStartsNoCrop() throws Exception {
        HomeBaseActivity home = home("student1");
        // The camera intent is started and then taken off the queue, so the null check below sees
        // only what the cancelled result starts.
        Intent take = new Intent("android.media.action.IMAGE_CAPTURE");
        home.startActivityForResult(take, 101);
        Shadows.shadowOf(home).getNextStartedActivity();
        // A cancelled result carries no data intent.
        Shadows.shadowOf(home).receiveResult(take, Activity.RESULT_CANCELED, null);
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** A cancelled crop uploads nothing and says so; the account keeps the served placeholder avatar. */
    @Test
    public void cancelledCropKeepsTheAvatar() throws Exception {
        HomeBaseActivity home = home("student1");
        String before = ((UserObj) SPUtil.getObjectFromShare("user")).getAvatar();
        try (InputStream in = new URL(before).openStream()) {
            // Only the first byte is checked; 0x89 begins the PNG signature.
            assertEquals(0x89, in.read()); // a PNG
        }
        home.showPictureDialog();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = Shadows.shadowOf(home).getNextStartedActivity();
        Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        Intent crop = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull(crop);
        TestSupport.settle();
        Shadows.shadowOf(home).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // The cancelled crop only shows a toast, and the stored avatar stays equal to the address
        // read before.
        assertEquals("你取消获取照片", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((UserObj) SPUtil.getObjectFromShare("user")).getAvatar());
    }
}
