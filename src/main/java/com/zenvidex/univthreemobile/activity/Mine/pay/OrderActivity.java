/*
 * Checkout screen for one price item taken from the "data" intent extra. The user picks Alipay
 * (pay_way 1) or WeChat (pay_way 3), and tapping tv_binding sends createOrder with the item's
 * fields and pay_way. onTaskSuccess reads the returned paynumber and routes it by the current
 * pay_way. The Alipay path runs payV2 on a worker thread and posts the result map to mHandler. On
 * status "9000", mHandler swaps in the success layout, whose buttons set result 1001 and finish.
 * The WeChat path parses paynumber as JSON, fills a PayReq and sends it through wxapi.
 */
package com.zenvidex.univthreemobile.activity.Mine.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.zenvidex.univthreemobile.model.HistoryOrderObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.Map;

import org.json.JSONObject;

public class OrderActivity extends BaseProjectActivity implements View.OnClickListener {

    /**
     * what-codes for mHandler; only SDK_PAY_FLAG is sent from this class (by zhifuPay).
     */
    private  static  final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_AUTH_FLAG = 3;
    private LinearLayout ll_zhifubao;
    private LinearLayout ll_weixin;
    private ImageView iv_zhifubao;
    private ImageView iv_weixin;
    private TextView tv_per_year;
    private TextView tv_goods_content;
    private TextView tv_goods_fee;
    private TextView tv_goods_des;
    private TextView tv_total_fee;
    private TextView tv_total_num_fee;
    private TextView tv_binding;
    private GoodsPriceDefiObj goodsPriceDefiObj;
    /**
     * 1 selects Alipay and 3 selects WeChat; it is sent to createOrder as a string, and any other
     * value makes onTaskSuccess do nothing.
     */
    private int pay_way = 1;

    /**
     * Public static handle to the most recently constructed OrderActivity, set in the constructor.
     */
    public static OrderActivity instance;
    /**
     * 支付完成页面
     **/
    private TextView tv_pay_success;
    private TextView tv_amount;


    public OrderActivity() {
        super(R.layout.activity_order);
        instance = this;
    }

    @Override
    public void findIds() {
        initTitle("订单");
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        tv_per_year = (TextView) findViewById(R.id.tv_per_year);
        tv_goods_content = (TextView) findViewById(R.id.tv_goods_content);
        tv_goods_fee = (TextView) findViewById(R.id.tv_goods_fee);
        tv_goods_des = (TextView) findViewById(R.id.tv_goods_des);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
        tv_total_num_fee = (TextView) findViewById(R.id.tv_total_num_fee);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
    }

    @Override
    public void initViews() {
        // Must be present: every line below and onClick/bindEvents dereference it without a null
        // check.
        goodsPriceDefiObj = (GoodsPriceDefiObj) getIntent().getSerializableExtra("data");
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_zhifubao.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        tv_binding.setOnClickListener(this);
        tv_per_year.setText(goodsPriceDefiObj.getPrice());
        tv_goods_content.setText(goodsPriceDefiObj.getGoodsname());
        tv_goods_fee.setText(goodsPriceDefiObj.getAmount());
        tv_goods_des.setText(goodsPriceDefiObj.getDescription());
        // The item amount is shown both as the payable sum and as the one-item total.
        tv_total_fee.setText("应付金额:  " + goodsPriceDefiObj.getAmount() + "元");
        tv_total_num_fee.setText("一件商品总价:" + goodsPriceDefiObj.getAmount() + "元");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // No request-code check: any successful task is taken to be the createOrder reply carrying
        // a HistoryOrderObj.
        HistoryOrderObj order = (HistoryOrderObj) result.getResult();
        String content = order.getPaynumber();
        if (content == null) {
            Toast.makeText(this, "没有支付信息", Toast.LENGTH_SHORT).show();
        } else {
            // pay_way is read when the reply arrives, so switching methods between the tap and the
            // reply changes the route.
            switch (pay_way) {
                case 1:
                    zhifuPay(content);
                    break;
                case 3:
                    weixinPay(content);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands the order string to the Alipay SDK; the true argument asks payV2 to show its loading
     * UI.
     */
    private void zhifuPay(String content) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why this runs on its own
                // thread instead of the main thread.
                PayTask alipay = new PayTask(OrderActivity.this);
                Map<String, String> result = alipay.payV2(content, true);//对应的服务器返回的数据串

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through mHandler because the toast and layout change in
                // handleMessage must happen on the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * content must be a JSON object with appid, partnerid, prepayid, noncestr, timestamp, package
     * and sign; a "retcode" key marks a server error whose retmsg is only logged.
     */
    private void weixinPay(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                if (null != json && !json.has("retcode")) {
                    // The shared app id and the wxapi registration both take the appid from the
                    // server reply, not a value fixed in code.
                    Constants.APP_ID = json.getString("appid");
                    wxapi.registerApp(json.getString("appid"));//将该app注册到微信
                    if (wxapi.isWXAppInstalled()) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional

                        // Kept in a public static field so other classes can still reach the
                        // purchased item after control passes to the WeChat client.
                        goodsPriceDefiObjweixin = goodsPriceDefiObj;
                        wxapi.sendReq(req);//app调起微信客户端，传入参数req

                    } else {
                        Toast.makeText(this, "请安装微信!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                }
            } else {
                Log.d("PAY_GET", "服务器请求错误");
            }
        } catch (Exception e) {
            // Catches JSON errors too, such as a missing key, which end in a log line and a toast
            // instead of a crash.
            Log.e("PAY_GET", "异常：" + e.getMessage());
            toastOnMain(e.getMessage());
        }
    }

    //Toast需在UI线程中显示，这里通过runOnUiThread切换到UI线程
    public void toastOnMain(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderActivity.this, "异常：" + s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //支付宝支付
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; only SDK_PAY_FLAG is posted from this class, and the other
            // cases handle messages sent elsewhere.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    final String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功!", Toast.LENGTH_SHORT).show();
                        // Replaces the whole checkout layout, so every view found in findIds now
                        // belongs to the old layout; bindEvents looks the title and the new views
                        // up again.
                        setContentView(R.layout.layout_pay_success);
                        bindEvents();
                    } else {
                        // Non-success codes: 6001 is silent, 4000 asks the user to install Alipay,
                        // and any other code shows a failure toast.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 不作提示
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(OrderActivity.this, "请安装支付宝!", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值则为支付失败
                            Toast.makeText(OrderActivity.this, "支付失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(OrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderActivity.this,"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderActivity.this,"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Built at construction with this activity as context; the app id actually used is registered
     * later in weixinPay.
     */
    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "");

    public static GoodsPriceDefiObj goodsPriceDefiObjweixin;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_binding:
                // Sends the item's description, years, price and amount plus the chosen method;
                // the reply comes back through onTaskSuccess.
                InterfaceTask.getInstance().createOrder(this, this, goodsPriceDefiObj.getDescription(), goodsPriceDefiObj.getYears(), goodsPriceDefiObj.getPrice(), goodsPriceDefiObj.getAmount(), pay_way + "");
                break;
            case R.id.ll_zhifubao:
                pay_way = 1;
                // The two icons swap between the up and down drawables to mark which method is
                // selected.
                iv_weixin.setBackgroundResource(R.drawable.up);
                iv_zhifubao.setBackgroundResource(R.drawable.down);
                break;
            case R.id.ll_weixin:
                pay_way = 3;
                iv_zhifubao.setBackgroundResource(R.drawable.up);
                iv_weixin.setBackgroundResource(R.drawable.down);
                break;
            default:
                break;
        }
    }

    private void bindEvents() {
        // Cleared and set up again because the previous title view belonged to the layout that
        // setContentView just replaced.
        title = null;
        initTitle("支付完成");
        title.setTitle("支付完成");
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1001 tells the caller, which started this screen with request code
                // 1000, that payment finished.
                OrderActivity.this.setResult(1001);
                OrderActivity.this.finish();
            }
        });
        tv_pay_success = (TextView) this.findViewById(R.id.tv_pay_success);
        tv_amount = (TextView) this.findViewById(R.id.tv_amount);
        tv_amount.setText("￥" + goodsPriceDefiObj.getAmount());
        tv_pay_success.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OrderActivity.this.setResult(1001);
                finish();
            }
        });

    }
}
