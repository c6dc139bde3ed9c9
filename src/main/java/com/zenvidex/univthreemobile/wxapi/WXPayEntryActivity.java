/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to an IWXAPI
 * built with the app ID, which then calls back onResp. On a successful pay response the screen
 * shows the amount stored in OrderActivity's static field and makes the success view close both
 * screens. A cancel closes the screen at once, and any other error shows a failure toast before
 * closing. The title bar's left area always just finishes the screen.
 */
package com.zenvidex.univthreemobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.Mine.pay.OrderActivity;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付结果界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    private GoodsPriceDefiObj goodsPriceDefiObj;
    RelativeLayout rl_left;
    TextView tv_title;

    private TextView tv_pay_success,tv_amount;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_success);

    	// The API has to exist before handleIntent, and onNewIntent reuses this same instance.
    	api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);

        rl_left =(RelativeLayout)findViewById(R.id.rl_left);

        tv_title =(TextView)findViewById(R.id.tv_title);
        tv_title.setText("支付完成");
        rl_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent returns the newest payment result,
		// not the one that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5){
            // Within a pay response, 0 means success and -2 means the user cancelled; responses of
            // any other type are ignored and the screen stays open.
            if (resp.errCode == 0){
            // OrderActivity sets this static field before payment starts; it is null when the
            // process was restarted meanwhile, and then no amount is shown.
            goodsPriceDefiObj =OrderActivity.goodsPriceDefiObjweixin;
            // These views come from the layout set in onCreate, so they can be found here.
            tv_pay_success = (TextView)findViewById(R.id.tv_pay_success);
            tv_amount = (TextView)findViewById(R.id.tv_amount);
            if (goodsPriceDefiObj != null) {
                tv_amount.setText("￥"+goodsPriceDefiObj.getAmount());
            }
            tv_pay_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes the order screen too, when it is still there (not after a restart).
                    if (OrderActivity.instance != null) {
                        OrderActivity.instance.finish();
                    }
                    WXPayEntryActivity.this.finish();
                }
            });
            } else if (resp.errCode == -2) {
                finish();
            }else {
                Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
	}
}
