package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.*;
import com.wocai.teamlibrary.utils.SPUtil;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.lang.reflect.Method;
import java.util.function.Consumer;

/** Steps shared by the teacher centre's tests: log in, open screens, run pickers, call the portal. */
public final class TC {
    private TC() {
    }

    /** Calls the portal through InterfaceTask and waits for the answer. */
    public static BaseModel call(Consumer<ProcotolCallBack> request) throws Exception {
        final BaseModel[] out = new BaseModel[1];
        request.accept(new ProcotolCallBack() {
            public void onTaskSuccess(BaseModel result) {
                out[0] = result;
            }

            public void onTaskFail(BaseModel result) {
                out[0] = result;
            }

            public void onTaskFinished(String requestCode) {
            }
        });
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    /** Logs in as LoginActivity does and stores the user under "user". */
    public static UserObj login(String account) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseModel m = call(cb -> InterfaceTask.getInstance().Login(cb, host, account, "123456", "0"));
        UserObj u = (UserObj) m.getResult();
        assertNotNull(m.getMsg(), u);
        u.setPassword("123456");
        u.setIsRemember(true);
        SPUtil.saveObjectToShare("user", u);
        return u;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static Intent started(Activity parent, Class<?> cls) {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    private static void idle() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens what the parent started for a result, lets the child act, then hands its result back. */
    public static <T extends Activity> T pick(Activity parent, Class<T> cls, Consumer<T> act) {
        Intent in = started(parent, cls);
        T child = start(cls, in);
        act.accept(child);
        await(child::isFinishing);
        Shadows.shadowOf(parent).receiveResult(in, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        idle();
        return child;
    }

    /** Answers what the parent started for a result with the given extras (pickers of other areas). */
    public static void answer(Activity parent, Class<?> cls, String... extras) {
        Intent in = started(parent, cls), data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        Shadows.shadowOf(parent).receiveResult(in, Activity.RESULT_OK, data);
        idle();
    }

    /** Waits as TestSupport.waitFor does, inside steps that may not throw. */
    public static void await(java.util.function.BooleanSupplier done) {
        try {
            TestSupport.waitFor(done);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the right-hand text of a screen's title bar (a picker's confirm). */
    public static void clickRight(Activity a) {
        android.view.ViewGroup bar = ((com.wocai.teamlibrary.activity.BaseActivity) a).title;
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            View v = bar.getChildAt(i);
            if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm in the title");
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the row at the list position (header rows included). */
    public static void tap(AbsListView lv, int position) {
        Adapter ad = lv.getAdapter();
        lv.performItemClick(ad.getView(position, null, lv), position, ad.getItemId(position));
        idle();
    }

    /** The rows of a list without its header rows. */
    public static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The item at the data position (header rows skipped). */
    @SuppressWarnings("unchecked")
    public static <T> T item(ListView lv, int i) {
        return (T) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
    }

    /** Starts a pull (down = page 1, up = next page) on a pull-to-refresh view. */
    public static void pull(View ptr, boolean down) throws Exception {
        Class<?> c = ptr.getClass();
        while (!c.getSimpleName().equals("PullToRefreshBase")) {
            c = c.getSuperclass();
        }
        Method m = c.getDeclaredMethod("startRefreshing", boolean.class);
        m.setAccessible(true);
        m.invoke(ptr, down);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the text. */
    public static void waitToast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(toast()));
    }

    /** The list inside a pull-to-refresh list. */
    public static ListView ptr(Activity a, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    public static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    /** Runs a list picker the parent started: taps the rows; with a confirm in the title (several choices) clicks it. */
    public static void pickRows(Activity parent, Class<? extends Activity> cls, int listId, int... rows) {
        pick(parent, cls, c -> {
            ListView lv = (ListView) c.findViewById(listId);
            await(() -> rows(lv) > rows[rows.length - 1]);
            for (int r : rows) {
                tap(lv, r);
            }
            if (!c.isFinishing()) {
                clickRight(c);
            }
        });
    }

    /** Whether the portal answers the call (another area's call may not be there yet). */
    public static boolean known(BaseModel m) {
        return m.getResult() != null || !String.valueOf(m.getMsg()).startsWith("unknown request");
    }
}
