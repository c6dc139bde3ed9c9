/*
 * Shows a pull-to-refresh list of the user's past orders. About one second after the views are set
 * up, it reads a cached list stored under "HISTORY_ORDER" and, if one exists, shows it before
 * calling gethistoryOrder with false; with no cache it calls gethistoryOrder with true. Server
 * results arrive in onTaskSuccess and are appended to the list the adapter reads. onTaskFinished
 * then ends the refresh indicator.
 */
package com.zenvidex.univthreemobile.activity.Mine.pay;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.HistoryOrderAdapter;
import com.zenvidex.univthreemobile.model.HistoryOrderObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends BaseProtocolActivity {

    /**
     * Backing list handed to the adapter; onTaskSuccess appends to it, then notifies the adapter.
     */
    private List<HistoryOrderObj> historyOrderObjs = new ArrayList<>();
    private PullToRefreshListView lv_history_order;
    private HistoryOrderAdapter historyOrderAdapter;

    public HistoryOrderActivity() {
        super(R.layout.activity_history_order);
    }

    @Override
    public void findIds() {
        initTitle("历史订单");
        lv_history_order = (PullToRefreshListView) findViewById(R.id.lv_history_order);
    }

    @Override
    public void initViews() {
        title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyOrderAdapter = new HistoryOrderAdapter(this, historyOrderObjs);
        lv_history_order.setAdapter(historyOrderAdapter);
        lv_history_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Cleared before the request because onTaskSuccess appends rather than replaces,
                // so a pull-down ends with only the fresh results.
                historyOrderObjs.clear();
                InterfaceTask.getInstance().gethistoryOrder(HistoryOrderActivity.this,HistoryOrderActivity.this,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        // Cache read and first request run 1000 ms after initViews on the main thread, not right
        // away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unchecked cast: whatever was stored under this key must be an ArrayList of
                // HistoryOrderObj, or this throws.
                ArrayList<HistoryOrderObj> obj = (ArrayList<HistoryOrderObj>) SPUtil.getObjectFromShare("HISTORY_ORDER");
                if (obj != null) {
                    historyOrderObjs.clear();
                    historyOrderObjs.addAll(obj);
                    InterfaceTask.getInstance().gethistoryOrder(HistoryOrderActivity.this, HistoryOrderActivity.this, false);
                } else {
                    InterfaceTask.getInstance().gethistoryOrder(HistoryOrderActivity.this, HistoryOrderActivity.this, true);
                }

            }
        }, 1000);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // This activity is the callback for every request it starts, so only the history-order
        // request code is handled here.
        if ("rq_history_order".equals(result.getRequest_code())) {
            ArrayList<HistoryOrderObj> historyOrderObjs = (ArrayList<HistoryOrderObj>) result.getResult();
            // A null or empty reply shows the err_none toast, but the adapter is still notified so
            // any list changes are drawn.
            if (historyOrderObjs != null && !historyOrderObjs.isEmpty()) {
                this.historyOrderObjs.addAll(historyOrderObjs);
            } else {
                showToast(getResources().getString(R.string.err_none));
            }
            historyOrderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Ends the pull-to-refresh state so the list accepts another pull.
        lv_history_order.onRefreshComplete();
    }
}
