/*
 * Checks the home tab of HomeBaseActivity for accounts logged in through HomeBaseActivityTest: the
 * banners and their cache, the daily sentence page and clip, the teacher centre entry, and the
 * redirect to the profile when a nickname is missing. Results of background requests are awaited
 * with TestSupport.waitFor, which keeps idling the main looper until a condition holds. The daily
 * host is also queried directly, to show that the URLs the screen builds are served.
 */
package com.zenvidex.univthreemobile.activity.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.BaseProtocolFragment;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivityTest;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.activity.Mine.Setting.BaseMessageActivity;
import com.zenvidex.univthreemobile.model.ImgHomeListObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Takes the home tab to be the first fragment in the centre fragment's child manager, and its
     * view to be that fragment's view.
     */
    private static View homeTab(HomeBaseActivity home) {
        return home.mCenterFragment.getChildFragmentManager().getFragments().get(0).getView();
    }

    /** Banners of the user's school fill the pager and dots and are cached; the WebView loads the day's sentence page. */
    @Test
    public void bannerAndDailySentence() throws Exception {
        HomeBaseActivity home = HomeBaseActivityTest.home("student1");
        View tab = homeTab(home);
        LinearLayout dots = (LinearLayout) tab.findViewById(R.id.ll_dots);
        // Banners come from a background request, so the test waits for the first dot. It then
        // expects two dots for this account's banners.
        TestSupport.waitFor(() -> dots.getChildCount() > 0);
        assertEquals(2, dots.getChildCount());
        @SuppressWarnings("unchecked")
        ArrayList<ImgHomeListObj> cached = (ArrayList<ImgHomeListObj>) SPUtil.getObjectFromShare("HOME_IMGNOTICE");
        assertEquals("http://padserver.example/files/banner/1.png", cached.get(0).getSysmesspic());
        // A student account gets no teacher centre entry, unlike in teacherSeesTheTeacherCentre.
        assertEquals(View.GONE, tab.findViewById(R.id.teacher_center).getVisibility());

        WebView web = (WebView) tab.findViewById(R.id.wv_everyday);
        // The page is picked by day of month, 1 to 31: on the 7th the expected URL ends in
        // /mryj/7.html.
        int day = Calendar.getInstance().get(Calendar.DATE);
        TestSupport.waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertEquals("http://daysent.example:8008/hysts/mryj/" + day + ".html", url);
        // Fetches the page itself to check that it is served and holds paragraph markup. The \A
        // delimiter makes Scanner return the whole body as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("</p><p>"));
        }

        tab.findViewById(R.id.rl_learning_field).performClick();
        assertEquals(TextbookListActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
    }

    /** The daily clip is streamed from the daily-audio host: the play button turns to pause; the click returns while it buffers, the buffering dialog up until it plays. */
    @Test
    public void dailyAudioPlays() throws Exception {
        HomeBaseActivity home = HomeBaseActivityTest.home("student1");
        ImageView play = (ImageView) homeTab(home).findViewById(R.id.play_music);
        play.performClick();
        assertEquals(R.drawable.im_pause, Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());
        // mediaPlayer is a private field of BaseProtocolFragment, so it is read by reflection from
        // the home tab fragment.
        Field f = BaseProtocolFragment.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) f.get(home.mCenterFragment.getChildFragmentManager().getFragments().get(0));
        // Right after the click the player is still preparing and the buffering dialog is up,
        // which shows the click does not wait for the stream.
        assertEquals(ShadowMediaPlayer.State.PREPARING, Shadows.shadowOf(mp).getState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idling the main looper runs the prepared callback. With the zero preparation delay that
        // TestSupport.setUp gives every source, the player then plays and the dialog is gone.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.isPlaying());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The clip URL also follows the day of month. Day 32 exists in no month, so the host must
        // answer it with 404.
        int day = Calendar.getInstance().get(Calendar.DATE);
        HttpURLConnection c = (HttpURLConnection) new URL("http://daysent.example:8008/hysts/mryj/" + day + ".mp3").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("audio/mpeg", c.getContentType());
        assertTrue(c.getContentLength() > 1000);
        assertEquals(404, ((HttpURLConnection) new URL("http://daysent.example:8008/hysts/mryj/32.mp3").openConnection()).getResponseCode());
    }

    /** Teachers get the teacher centre entry. */
    @Test
    public void teacherSeesTheTeacherCentre() throws Exception {
        HomeBaseActivity home = HomeBaseActivityTest.home("teacher1");
        View entry = homeTab(home).findViewById(R.id.teacher_center);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Tapping the visible entry must start TeacherCenActivity.
        entry.performClick();
        assertEquals(TeacherCenActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
    }

    /** So is a stored user whose nickname is missing. */
    @Test
    public void missingNicknameOpensTheProfile() throws Exception {
        UserObj user = HomeBaseActivityTest.login("student1");
        // Clears the nickname of a freshly logged-in user and stores it under "user" before the
        // activity is built. settle lets its start-up requests and posted work finish before the
        // started activity is checked.
        user.setNickname(null);
        SPUtil.saveObjectToShare("user", user);
        HomeBaseActivity home = Robolectric.buildActivity(HomeBaseActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(BaseMessageActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A user without a nickname is sent to fill in the profile first. */
    @Test
    public void emptyNicknameOpensTheProfile() throws Exception {
        HomeBaseActivity home = HomeBaseActivityTest.home("student3");
        Intent next = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(BaseMessageActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen is opened for a result, with data "1", for an account whose nickname
        // is empty.
        assertEquals("1", next.getStringExtra("data"));
    }
}
