package com.zenvidex.univthreemobile.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayResp;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Mine.pay.OrderActivity;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private OrderActivity order;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        GoodsPriceDefiObj goods = new GoodsPriceDefiObj();
        goods.setGoodsname("口语练习两年卡");
        goods.setPrice("88");
        goods.setYears("2");
        goods.setAmount("176");
        order = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("data", goods)).setup().get();
        OrderActivity.goodsPriceDefiObjweixin = goods;
    }

    /** A WeChat payment answer made here in the test (errCode 0): the success page shows the amount and closes both screens. */
    @Test
    public void paidAnswerShowsTheSuccessPage() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals("支付完成", ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
        // The WeChat stand-in hands nothing on from an intent, so the page shows no amount by itself.
        assertEquals("", ((TextView) entry.findViewById(R.id.tv_amount)).getText().toString());
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        assertEquals("￥176", ((TextView) entry.findViewById(R.id.tv_amount)).getText().toString());
        entry.findViewById(R.id.tv_pay_success).performClick();
        assertTrue(entry.isFinishing());
        assertTrue(order.isFinishing());
    }

    /** A paid answer after the app was restarted meanwhile (no order kept): the success page still shows and closes. */
    @Test
    public void paidAnswerAfterARestartShowsTheSuccessPage() {
        OrderActivity.goodsPriceDefiObjweixin = null;
        OrderActivity.instance = null;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        entry.findViewById(R.id.tv_pay_success).performClick();
        assertTrue(entry.isFinishing());
    }

    /** A failed answer says so and closes; a cancelled one closes silently; neither closes the order form. */
    @Test
    public void failedOrCancelledAnswerCloses() {
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -1;
        failed.onResp(resp);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        ShadowToast.reset();
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        resp.errCode = -2;
        cancelled.onResp(resp);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertFalse(order.isFinishing());
    }
}
