package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.AssignObj;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Homework assigned to a class (teacher side): the content and notice of each assignment with
 * its start and latest finish times. Taps are handled by the list's item click listener.
 */
public class LearnAdapter extends BaseListAdapter {

    public LearnAdapter(Activity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_lv_assign, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AssignObj obj = (AssignObj) mList.get(position);
        holder.tv_title.setText(obj.getContent());
        // An assignment without a notice hides the line, so recycled rows never show an old one.
        if (obj.getDescription() == null || obj.getDescription().length() == 0) {
            holder.tv_description.setVisibility(View.GONE);
        } else {
            holder.tv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setText(obj.getDescription());
        }
        holder.tv_time.setText("开始时间：" + nullToEmpty(obj.getStarttime()) + "\n最晚完成时间：" + nullToEmpty(obj.getEndtime()));
        return view;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private class ViewHolder {
        TextView tv_title, tv_description, tv_time;
    }
}
