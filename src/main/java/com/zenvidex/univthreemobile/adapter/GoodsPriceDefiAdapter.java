/*
 * Binds the rows of a list of purchasable goods, each a GoodsPriceDefiObj, to an inflated row
 * layout. Rows are recycled: the first bind of a row stores its looked-up views in a ViewHolder
 * tag, and later binds reuse them. Each bind fills price, amount, name and description, and picks
 * a years badge image. A tap anywhere on the row goes to the listener inherited from
 * BaseListAdapter, together with the row position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.GoodsPriceDefiObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Depends on the inherited context, mList and listener; every mList element must be a
 * GoodsPriceDefiObj or the cast in getView fails.
 */
public class GoodsPriceDefiAdapter extends BaseListAdapter {


    public GoodsPriceDefiAdapter(BaseActivity context, List list) {
        super(context, list);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means nothing can be recycled, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved in the tag is reused.
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_goods_price_defi, null);
            holder = new ViewHolder();
            holder.tv_per_year = (TextView) convertView.findViewById(R.id.tv_per_year);
            holder.tv_goods_content = (TextView) convertView.findViewById(R.id.tv_goods_content);
            holder.tv_goods_fee = (TextView) convertView.findViewById(R.id.tv_goods_fee);
            holder.tv_goods_des = (TextView) convertView.findViewById(R.id.tv_goods_des);
            holder.im_years = (ImageView) convertView.findViewById(R.id.im_years);
            // The row root is kept in the holder so the click listener below can be attached to
            // the whole row.
            holder.convertView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsPriceDefiObj obj=(GoodsPriceDefiObj)mList.get(position);
        // The listener is set again on every bind because a recycled row would otherwise report
        // the position it was first bound for; position is final so the anonymous class can
        // capture it.
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        // The price gets a per-year suffix in yuan, e.g. a price of 99 shows as "99元/年".
        holder.tv_per_year.setText(obj.getPrice()+"元/年");
        holder.tv_goods_fee.setText(obj.getAmount());
        holder.tv_goods_content.setText(obj.getGoodsname());
        holder.tv_goods_des.setText(obj.getDescription());

        // Only the values "1", "2" and "3" choose a badge. Any other value, or null, sets nothing,
        // so a recycled row keeps the badge it already had.
        if(obj.getYears()!=null){

            switch (obj.getYears()){

                case "1":
                    holder.im_years.setBackgroundResource(R.drawable.one_year);
                    break;

                case "2":
                    holder.im_years.setBackgroundResource(R.drawable.two_year);
                    break;

                case "3":
                    holder.im_years.setBackgroundResource(R.drawable.three_year);
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {

        TextView tv_per_year;
        TextView tv_goods_content;
        TextView tv_goods_fee;
        TextView tv_goods_des;
        ImageView im_years;
        View convertView;

    }
}
