/*
 * Shows a history of orders, each a HistoryOrderObj, as recycled list rows. On the first bind of a
 * row the views are looked up and kept in a ViewHolder tag. Each bind writes the order number,
 * amount, description, years and pay time, and turns the paid flag into a status label. A tap on
 * the row calls the inherited listener with the row position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.HistoryOrderObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The constructor passes the activity and list to BaseListAdapter, which holds them as context and
 * mList; the list must contain only HistoryOrderObj.
 */
public class HistoryOrderAdapter extends BaseListAdapter {


    public HistoryOrderAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The layout is inflated only when there is no recycled view, and the holder is stored as
        // the view's tag so later binds can skip findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_history_order, null);
            holder = new ViewHolder();
            holder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_goods_des = (TextView) convertView.findViewById(R.id.tv_goods_des);
            holder.tv_payed = (TextView) convertView.findViewById(R.id.tv_payed);
            holder.tv_years = (TextView) convertView.findViewById(R.id.tv_years);
            holder.tv_zhifu_time = (TextView) convertView.findViewById(R.id.tv_zhifu_time);
            holder.convertView=convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryOrderObj obj=(HistoryOrderObj)mList.get(position);

        // A new listener is attached on each bind so that it captures this bind's position, not
        // the one from whichever row the view was recycled from.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.tv_orderno.setText(obj.getOrderno());
        // Units are added to the raw values, e.g. amount "30" becomes "30元" and years "2" becomes
        // "2年".
        holder.tv_amount.setText(obj.getAmount()+"元");
        holder.tv_goods_des.setText(obj.getDescription());
        holder.tv_years.setText(obj.getYears()+"年");
        holder.tv_zhifu_time.setText(obj.getPaytime());
        // Only an ispayed value of exactly "1" shows "已经支付" (paid). Any other string shows "未完成"
        // (not finished).
        holder.tv_payed.setText(obj.getIspayed().equals("1")?"已经支付":"未完成");

        return convertView;
    }


    /**
     * Holds the row's child views plus the row root, which is the target of the click listener.
     */
    private class ViewHolder{

        TextView tv_orderno;
        TextView tv_amount;
        TextView tv_goods_des;
        TextView tv_payed;
        TextView tv_years;
        TextView tv_zhifu_time;
        View convertView;

    }
}
