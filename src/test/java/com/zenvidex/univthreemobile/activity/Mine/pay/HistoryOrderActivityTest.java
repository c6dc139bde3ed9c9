/*
 * Checks the order history reached from the pay centre. One test leaves an order unpaid by paying
 * while Alipay is absent, then opens the history from the pay centre's title button and reads the
 * first row. The other test opens the history for an account with no orders. Login, offer picking
 * and row lookup come from PayCenterActivityTest, and TestSupport.setUp runs before each test.
 */
package com.zenvidex.univthreemobile.activity.Mine.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static String text(View row, int id) {
        // The id must name a TextView inside the given row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An order left unpaid is listed first, "未完成", with no payment time; "历史订单" in the pay centre opens the list. */
    @Test
    public void listsTheUnpaidOrder() throws Exception {
        PayCenterActivityTest.logIn("student2");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, PayCenterActivityTest.pickGoods(1)).setup().get();
        order.findViewById(R.id.tv_binding).performClick();
        // Waiting for the missing-Alipay toast lets the order request finish before the history is
        // read, so the order is already stored as unpaid.
        TestSupport.waitFor(() -> "请安装支付宝!".equals(ShadowToast.getTextOfLatestToast()));

        PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class).setup().get();
        ArrayList<View> right = new ArrayList<>();
        // title is the pay centre's title bar, reachable directly from this package; its "历史订单"
        // view is the entry point to the history.
        pay.title.findViewsWithText(right, "历史订单", View.FIND_VIEWS_WITH_TEXT);
        right.get(0).performClick();
        Intent history = TestSupport.nextStarted(pay);
        assertEquals(HistoryOrderActivity.class.getName(), history.getComponent().getClassName());
        HistoryOrderActivity h = Robolectric.buildActivity(HistoryOrderActivity.class, history).setup().get();
        // Advancing the main looper by one second runs delayed work posted by the new screen
        // before waiting for its first row.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ListView list = ((PullToRefreshListView) h.findViewById(R.id.lv_history_order)).getRefreshableView();
        TestSupport.waitFor(() -> PayCenterActivityTest.row(list, 0) != null);
        View row = PayCenterActivityTest.row(list, 0);
        assertEquals("未完成", text(row, R.id.tv_payed));
        // 176 and two years match offer 1, the two-year card picked above. The payment time is
        // empty because the order was never paid.
        assertEquals("176元", text(row, R.id.tv_amount));
        assertEquals("2年", text(row, R.id.tv_years));
        assertEquals("", text(row, R.id.tv_zhifu_time));
        // Only the length of the generated order number is fixed, at twenty characters.
        assertEquals(20, text(row, R.id.tv_orderno).length());
    }

    /** A user with no orders gets the empty-list notice. */
    @Test
    public void noOrdersShowsNone() throws Exception {
        PayCenterActivityTest.logIn("teacher1");
        HistoryOrderActivity h = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSupport.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = ((PullToRefreshListView) h.findViewById(R.id.lv_history_order)).getRefreshableView();
        // The header row is subtracted so that only order rows are counted.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount());
    }
}
