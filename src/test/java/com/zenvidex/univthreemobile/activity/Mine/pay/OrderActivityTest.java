/*
 * Drives the order screen with an offer picked in the pay centre and pays through each channel. No
 * payment app is installed, so each path ends at a toast with the screen still open. The first
 * test also re-reads the stored expiry and remaining days to check that they are unchanged. The
 * last test hands the screen an offer the server does not hold. Each test logs in first with
 * PayCenterActivityTest.logIn, after TestSupport.setUp.
 */
package com.zenvidex.univthreemobile.activity.Mine.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.wxapi.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static String text(OrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Alipay (the default) gets the order string, answers 4000 (not paid): the form stays and the expiry is unchanged. */
    @Test
    public void alipayOrderEndsNotPaid() throws Exception {
        // The logged-in user is kept so its remaining days can be compared after a fresh login.
        UserObj before = PayCenterActivityTest.logIn("student1");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, PayCenterActivityTest.pickGoods(0)).setup().get();
        assertEquals("口语练习一年卡", text(order, R.id.tv_goods_content));
        assertEquals("应付金额:  98元", text(order, R.id.tv_total_fee));
        order.findViewById(R.id.tv_binding).performClick();
        TestSupport.waitFor(() -> "请安装支付宝!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        // The pay button is still there and the success view is not, so the form was never
        // replaced by a success layout.
        assertNotNull(order.findViewById(R.id.tv_binding));
        assertEquals(null, order.findViewById(R.id.tv_pay_success));

        PayCenterActivity pay = Robolectric.buildActivity(PayCenterActivity.class).setup().get();
        PayCenterActivityTest.waitForGoodsAndExpiry(pay, "2030/12/31/23/59/59");
        // Logging in again fetches the user from the server, so equal remaining days show that
        // nothing was credited.
        assertEquals(before.getRemainderday(), PayCenterActivityTest.logIn("student1").getRemainderday());
    }

    /** WeChat gets the payment fields (its app id is kept for the answer) but no WeChat app is installed. */
    @Test
    public void wechatOrderReportsNoWechatApp() throws Exception {
        PayCenterActivityTest.logIn("student1");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, PayCenterActivityTest.pickGoods(2)).setup().get();
        // Clearing the app id first lets the check below prove that the order reply set it.
        Constants.APP_ID = "";
        // Tapping ll_weixin selects WeChat before paying; without this tap, Alipay is used.
        order.findViewById(R.id.ll_weixin).performClick();
        order.findViewById(R.id.tv_binding).performClick();
        TestSupport.waitFor(() -> "请安装微信!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Constants.APP_ID.startsWith("wx"));
        assertFalse(order.isFinishing());
    }

    /** The server prices the order itself: an offer it does not hold is refused and nothing is paid. */
    @Test
    public void orderForUnknownPriceIsRefused() throws Exception {
        PayCenterActivityTest.logIn("student1");
        // The offer copies the one-year card's name and description but claims a price of 1. It is
        // passed under "data", as the pay centre passes its offers, so only a server-side price
        // check can refuse it.
        GoodsPriceDefiObj cheap = new GoodsPriceDefiObj();
        cheap.setGoodsname("口语练习一年卡");
        cheap.setDescription("全部教材、课程与比赛练习，有效期一年");
        cheap.setPrice("1");
        cheap.setYears("1");
        cheap.setAmount("1");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("data", cheap)).setup().get();
        order.findViewById(R.id.tv_binding).performClick();
        TestSupport.waitFor(() -> "商品信息有误，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
    }
}
