/*
 * Draws one row per exam from a list of ExamListObj, reusing rows through a ViewHolder kept in the
 * tag. Each getView call sets all four texts, so a recycled row keeps nothing from the exam it
 * showed before.
 */
package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Listening exams assigned to a class: name, type ("S" mock, "O" formal), time range and
 * requirement. A tap opens the per-student results through the list's item click listener.
 */
public class TestManagerAdapter extends BaseListAdapter {

    public TestManagerAdapter(Activity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_test_manager, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExamListObj obj = (ExamListObj) mList.get(position);
        holder.tv_title.setText(obj.getTitle());
        // The type is matched exactly and case-sensitively; any other value, null included, clears
        // the label, which a recycled row needs.
        if ("S".equals(obj.getExamtype())) {
            holder.tv_type.setText("模拟考");
        } else if ("O".equals(obj.getExamtype())) {
            holder.tv_type.setText("正式考");
        } else {
            holder.tv_type.setText("");
        }
        // A null time becomes empty text rather than "null", so a missing end time shows as the
        // start time followed by "  ~  ".
        holder.tv_time.setText((obj.getStarttime() == null ? "" : obj.getStarttime()) + "  ~  "
                + (obj.getEndtime() == null ? "" : obj.getEndtime()));
        // TextUtils.isEmpty treats null and "" alike, so either one shows the requirement label
        // with the text for none instead of a bare label.
        holder.tv_description.setText(TextUtils.isEmpty(obj.getDescription()) ? "考试要求：无" : "考试要求：" + obj.getDescription());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title, tv_type, tv_time, tv_description;
    }
}
