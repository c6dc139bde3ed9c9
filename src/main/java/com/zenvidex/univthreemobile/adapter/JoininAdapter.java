/*
 * Lists join requests, one ClassmateObj per row, in recycled rows that show a number, the name,
 * the recognize code and the group applied for. Each row has a pass button; tapping it reports
 * that row's position to the inherited listener, which handles the request.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * The list must contain only ClassmateObj elements, because getView casts each one.
 */
public class JoininAdapter extends BaseListAdapter {


    public JoininAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its views cached only when no recycled row is available.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_join_adapter,null);
            holder = new ViewHolder();
            holder.tv_join_name = (TextView) convertView.findViewById(R.id.tv_join_name);
            holder.tv_join_num = (TextView) convertView.findViewById(R.id.tv_join_num);
            holder.tv_pass= (TextView) convertView.findViewById(R.id.tv_pass);
            holder.tv_join_teamname= (TextView) convertView.findViewById(R.id.tv_join_teamname);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassmateObj obj= (ClassmateObj) mList.get(position);
        // Rows are numbered from 1, e.g. position 2 with name "Li" shows "3. Li".
        holder.tv_join_name.setText((position+1)+". "+obj.getTruename());
        holder.tv_join_num.setText(obj.getRecognizecode());
        // Prefixed with "申请小组：" (group applied for).
        holder.tv_join_teamname.setText("申请小组："+obj.getClassname());
        // Only the pass button is clickable. It is rebound on each call so the position it reports
        // matches the row's current item.
        holder.tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other adapters here, this call has no null check, so a listener must
                // be set before any pass button is tapped.
                listener.onCustomerListener(v,position);
            }
        });
        return convertView;
    }

    /**
     * Caches the four text views of a join-request row.
     */
    private class ViewHolder{
        TextView tv_join_name,tv_join_num,tv_pass,tv_join_teamname;

    }
}
