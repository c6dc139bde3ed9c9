/*
 * Payment centre that lists purchasable price items and shows the account's expiry time in six
 * separate fields. The item list loads once in initViews and again on each pull-down, while the
 * expiry time reloads on every onResume. Tapping an item opens OrderActivity for a result, and the
 * title's right text opens HistoryOrderActivity. Both replies come back through onTaskSuccess,
 * which tells them apart by request code.
 */
package com.zenvidex.univthreemobile.activity.Mine.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.GoodsPriceDefiAdapter;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PayCenterActivity extends BaseProtocolActivity {

    private PullToRefreshListView lv_goods_price;
    private GoodsPriceDefiAdapter goodsPriceDefiAdapter;
    private List<GoodsPriceDefiObj> goodsPriceDefiObjs = new ArrayList<>();
    private TextView tv_date_out_second;
    private TextView tv_date_out_min;
    private TextView tv_date_out_hour;
    private TextView tv_date_out_date;
    private TextView tv_date_out_month;
    private TextView tv_date_out_year;

    public PayCenterActivity() {
        super(R.layout.activity_pay_center);
    }

    @Override
    public void findIds() {
        initTitle("支付中心");
        lv_goods_price = (PullToRefreshListView) findViewById(R.id.lv_goods_price);
        tv_date_out_second = (TextView) findViewById(R.id.tv_date_out_second);
        tv_date_out_min = (TextView) findViewById(R.id.tv_date_out_min);
        tv_date_out_hour = (TextView) findViewById(R.id.tv_date_out_hour);
        tv_date_out_date = (TextView) findViewById(R.id.tv_date_out_date);
        tv_date_out_month = (TextView) findViewById(R.id.tv_date_out_month);
        tv_date_out_year = (TextView) findViewById(R.id.tv_date_out_year);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setRightText("历史订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HistoryOrderActivity.class);
            }
        });
        if("0".equals(getUserData().getRemainderday())){}
        goodsPriceDefiAdapter = new GoodsPriceDefiAdapter(this, goodsPriceDefiObjs);
        goodsPriceDefiAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Passes the tapped item to OrderActivity, which returns result 1001 after a
                // successful Alipay payment.
                startActivityForResult(OrderActivity.class,goodsPriceDefiObjs.get(position),1000);
            }
        });
        lv_goods_price.setAdapter(goodsPriceDefiAdapter);
        lv_goods_price.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down repeats the initial request; onTaskSuccess clears before adding, so
                // the list is replaced, not extended.
                InterfaceTask.getInstance().getGoodsPriceDefi(PayCenterActivity.this, PayCenterActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        InterfaceTask.getInstance().getGoodsPriceDefi(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also runs when OrderActivity closes, the expiry fields refresh after a
        // payment without any handling in onActivityResult.
        InterfaceTask.getInstance().getmyendtime(this, this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_goods_price_defi".equals(result.getRequest_code())) {
            goodsPriceDefiObjs.clear();
            // Unchecked cast: the goods request must return an ArrayList of GoodsPriceDefiObj.
            goodsPriceDefiObjs.addAll((ArrayList<GoodsPriceDefiObj>) result.getResult());
            goodsPriceDefiAdapter.notifyDataSetChanged();
        } else if ("rq_end_time".equals(result.getRequest_code())) {
            String result1 = (String) result.getResult();
            if (result1 != null && !result.equals("")) {
                // The result is split on "/" into year, month, day, hour, minute, second; for
                // example "Y/M/D/h/m/s" puts "Y" in the year field (index 0) and "s" in the second
                // field (index 5).
                String[] outofdate = result1.split("/");
                // Any other number of parts is ignored and the fields keep their previous text.
                if (outofdate.length == 6) {
                    tv_date_out_second.setText(outofdate[5]);
                    tv_date_out_min.setText(outofdate[4]);
                    tv_date_out_hour.setText(outofdate[3]);
                    tv_date_out_date.setText(outofdate[2]);
                    tv_date_out_month.setText(outofdate[1]);
                    tv_date_out_year.setText(outofdate[0]);
                }
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the pull-to-refresh state after each request, whichever request it was.
        lv_goods_price.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; the 1001 result from OrderActivity gets no extra
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
