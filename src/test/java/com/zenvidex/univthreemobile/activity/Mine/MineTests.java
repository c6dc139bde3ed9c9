package com.zenvidex.univthreemobile.activity.Mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/** Steps shared by the mine-area tests: logging in as the login screen does, starting a screen, reading lists. */
public final class MineTests {
    private MineTests() {
    }

    /** Logs in; the user is stored under "user" as LoginActivity stores it. Returns the user or the refusal. */
    public static Object login(String account, String password) throws Exception {
        TestSupport.setUp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] got = new Object[1];
        InterfaceTask.getInstance().Login(new ProcotolCallBack() {
            @Override
            public void onTaskSuccess(BaseModel result) {
                UserObj u = (UserObj) result.getResult();
                u.setPassword(password);
                u.setIsRemember(true);
                SPUtil.saveObjectToShare("user", u);
                got[0] = u;
            }

            @Override
            public void onTaskFail(BaseModel result) {
                got[0] = result.getMsg();
            }

            @Override
            public void onTaskFinished(String requestCode) {
            }
        }, host, account, password, "0");
        TestSupport.waitFor(() -> got[0] != null);
        return got[0];
    }

    public static UserObj user(String account) throws Exception {
        Object u = login(account, "123456");
        if (!(u instanceof UserObj)) {
            throw new AssertionError("login " + account + ": " + u);
        }
        return (UserObj) u;
    }

    public static <T extends Activity> T start(Class<T> c, Serializable data) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (data != null) {
            i.putExtra("data", data);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The number of rows a list (or pull-to-refresh list) shows. */
    public static int rows(View list) {
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i of a list, laid out by its adapter. */
    public static View row(View list, int i) {
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Pulls a pull-to-refresh list up, as the gesture past its threshold does (asks for the next page). */
    public static void pullUp(View list) throws Exception {
        java.lang.reflect.Method m = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredMethod("startRefreshing", boolean.class);
        m.setAccessible(true);
        m.invoke(list, false);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts under a view, joined by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The visible view under root whose text is exactly the given one. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static String startedClass(Activity a) {
        Intent i = TestSupport.nextStarted(a);
        return i == null ? null : i.getComponent().getClassName();
    }
}
