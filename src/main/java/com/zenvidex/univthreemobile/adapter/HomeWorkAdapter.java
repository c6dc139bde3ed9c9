/*
 * Shows a homework list in which each row's name is the element's toString() value, so the list
 * can hold any object type. Rows are recycled through a ViewHolder tag. A tap on the row's detail
 * area goes to the listener inherited from BaseListAdapter, along with the row position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class HomeWorkAdapter extends BaseListAdapter {
    public HomeWorkAdapter(BaseActivity context, List list) {
        super(context, list);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; a recycled row gets its cached
        // holder back from the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_homewoprk,null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_the_lastfinishtime = (TextView) convertView.findViewById(R.id.tv_the_lastfinishtime);
            holder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_to_seemore= (TextView) convertView.findViewById(R.id.tv_to_seemore);
            holder.iv_see_more= (ImageView) convertView.findViewById(R.id.iv_see_more);
            holder.ll_see_detail= (LinearLayout) convertView.findViewById(R.id.ll_see_detail);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the ll_see_detail area is clickable here, not the whole row. It is rebound on every
        // call so that the position it reports matches the current row.
        holder.ll_see_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        // The text comes from toString() because the list elements are not cast to a model type.
        holder.tv_name.setText(mList.get(position).toString());
        return convertView;
    }

    /**
     * Caches the child views of a homework row so that recycled rows skip the lookups.
     */
    private class ViewHolder{
        TextView tv_name,tv_the_lastfinishtime,tv_content,tv_to_seemore;
        ImageView iv_see_more;
        LinearLayout ll_see_detail;

    }
}
