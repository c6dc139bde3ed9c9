package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.function.Consumer;

/** Steps shared by the race and homework tests: log in, call the portal, feed the microphone, pull a list. */
public final class RaceTests {
    private RaceTests() {
    }

    /** Calls the portal through InterfaceTask and returns the answer (success or failure). */
    public static BaseModel call(Consumer<ProcotolCallBack> request) throws InterruptedException {
        final BaseModel[] answer = new BaseModel[1];
        request.accept(new ProcotolCallBack() {
            @Override
            public void onTaskSuccess(BaseModel result) {
                answer[0] = result;
            }

            @Override
            public void onTaskFail(BaseModel result) {
                answer[0] = result;
            }

            @Override
            public void onTaskFinished(String requestCode) {
            }
        });
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Logs in and keeps the user as the login screen does. */
    public static UserObj login(String account) throws InterruptedException {
        SPUtil.saveObjectToShare("user", null);
        UserObj user = (UserObj) call(cb -> InterfaceTask.getInstance().Login(cb, null, account, "123456", "1")).getResult();
        SPUtil.saveObjectToShare("user", user);
        return user;
    }

    /** A microphone that delivers audio at the pace of real time: a loud tone (a voice) or silence. */
    public static void feedMicrophone(final boolean voice) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long phase;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = voice ? (short) (6000 * Math.sin(phase++ * 2 * Math.PI * 220 / 16000)) : 0;
                }
                return size;
            }
        });
    }

    /** Waits for real time to pass while the main looper keeps running. */
    public static void sleep(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Pulls a list from its start (down) or its end (up) by touch, past the refresh threshold. */
    public static void pull(View list, boolean down) {
        if (!down) {
            // a pull up needs the list scrolled to its end, which takes a real screen: hand it to the listener
            try {
                java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
                f.setAccessible(true);
                ((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh((PullToRefreshBase) list);
                return;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        long t = SystemClock.uptimeMillis();
        float y0 = 300, y1 = down ? 900 : -300;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
