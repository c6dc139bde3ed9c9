/*
 * Supplies the pay helpers that the other pay tests share, and checks the pay centre itself. logIn
 * runs the app's own login call and saves the user under "user" in shared preferences, where the
 * pay centre reads the expiry. pickGoods opens a pay centre, taps an offer and returns the intent
 * for the order screen. row scrolls the pull-to-refresh list so a data row has a child view, and
 * shownExpiry joins the six expiry fields into one string for comparison. The single test checks
 * the three offers, the expiry, a reload on resume and the amount passed to the order screen.
 */
package com.zenvidex.univthreemobile.activity.Mine.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayCenterActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Logs the account in through the login call and stores the user as the login screen does. */
    static UserObj logIn(String account) throws Exception {
        // A bare activity serves only as the host that the login call needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand the user back to this method.
        UserObj[] user = new UserObj[1];
        InterfaceTask.getInstance().Login(new ProcotolCallBack() {
            @Override
            public void onTaskSuccess(BaseModel result) {
                user[0] = (UserObj) result.getResult();
                SPUtil.saveObjectToShare("user", user[0]);
            }

            @Override
            public void onTaskFail(BaseModel result) {
                // A failed login fails the test with the server's message.
                throw new AssertionError(result.getMsg());
            }

            @Override
            public void onTaskFinished(String requestCode) {
            }
        }, host, account, "123456", "0");
        // The call answers asynchronously, so the method blocks until the callback has stored the
        // user.
        TestSupport.waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Waits for the pay centre's goods and the shown expiry date "Y/M/D/h/m/s". */
    static ListView waitForGoodsAndExpiry(PayCenterActivity pay, String expiry) throws Exception {
        ListView list = ((PullToRefreshListView) pay.findViewById(R.id.lv_goods_price)).getRefreshableView();
        // Header rows are left out of the count, and exactly three offers and the expected expiry
        // must appear together.
        TestSupport.waitFor(() -> list.getCount() - list.getHeaderViewsCount() == 3 && expiry.equals(shownExpiry(pay)));
        return list;
    }

    /** The row of the item at the position, scrolled into view (the list carries a header row, as the pull-to-refresh list does). */
    static View row(ListView list, int position) {
        // The list is scrolled only when the item exists. Otherwise the child lookup below can
        // return null, which callers treat as not loaded yet.
        if (list.getCount() > position + list.getHeaderViewsCount()) {
            list.setSelection(position + list.getHeaderViewsCount());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Children are indexed from the first visible row: with one header, item 1 is list
        // position 2, and if position 2 is first visible, the item is child 0.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    static String shownExpiry(Activity a) {
        int[] ids = {R.id.tv_date_out_year, R.id.tv_date_out_month, R.id.tv_date_out_date, R.id.tv_date_out_hour,
                R.id.tv_date_out_min, R.id.tv_date_out_second};
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // The slash is added only after a non-empty prefix, so an empty year field drops the
            // leading part and the string cannot match a full expiry.
            b.append(b.length() == 0 ? "" : "/").append(((TextView) a.findViewById(id)).getText());
        }
        return b.toString();
    }

    /** Opens the pay centre, taps the offer at the position and returns the intent that opens the order screen. */
    static Intent pickGoods(int position) throws Exception {
        // Each call builds its own pay centre, separate from any the caller holds.
        PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) pay.findViewById(R.id.lv_goods_price)).getRefreshableView();
        // Waits until the offer's row exists before tapping it.
        TestSupport.waitFor(() -> row(list, position) != null);
        row(list, position).performClick();
        Intent order = TestSupport.nextStarted(pay);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        return order;
    }

    /** The goods and prices come from the server, the expiry date from the stored user; each resume asks again. */
    @Test
    public void listsGoodsAndTheExpiryDate() throws Exception {
        logIn("student1");
        ActivityController<PayCenterActivity> c = Robolectric.buildActivity(PayCenterActivity.class).setup();
        PayCenterActivity pay = c.get();
        ListView list = waitForGoodsAndExpiry(pay, "2030/12/31/23/59/59");
        // Each entry is the name, the price per year and the total; the two- and three-year totals
        // are twice 88 and three times 78.
        String[][] rows = {{"口语练习一年卡", "98元/年", "98"}, {"口语练习两年卡", "88元/年", "176"}, {"口语练习三年卡", "78元/年", "234"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) row(list, i).findViewById(R.id.tv_goods_content)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row(list, i).findViewById(R.id.tv_per_year)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row(list, i).findViewById(R.id.tv_goods_fee)).getText().toString());
        }
        ((TextView) pay.findViewById(R.id.tv_date_out_year)).setText("");
        c.pause().resume();
        waitForGoodsAndExpiry(pay, "2030/12/31/23/59/59");

        row(list, 1).performClick();
        Intent order = TestSupport.nextStarted(pay);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the whole offer under "data", and the two-year card carries the
        // amount "176".
        assertEquals("176", ((GoodsPriceDefiObj) order.getSerializableExtra("data")).getAmount());
    }
}
