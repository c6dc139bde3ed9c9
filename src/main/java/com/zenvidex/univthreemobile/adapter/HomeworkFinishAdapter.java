/*
 * Lists each student's results for an assignment, one AssignmentDetailsObj per row, in a recycled
 * row layout. Each bind numbers the row from 1 and shows the average and maximum scores rounded to
 * at most two decimals. It also shows completed lessons over the total, the student's name and
 * recognize code, the last time and the total. The rows do not react to clicks.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.AssignmentDetailsObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * All elements of mList must be AssignmentDetailsObj for the cast in getView to succeed.
 */
public class HomeworkFinishAdapter extends BaseListAdapter {
    public HomeworkFinishAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its views are looked up only when there is no recycled view
        // to reuse.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homewoprk_finishresult,null);
            holder = new ViewHolder();
            holder.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_book_name= (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.tv_learn_score= (TextView) convertView.findViewById(R.id.tv_learn_score);
            holder.tv_finish_point= (TextView) convertView.findViewById(R.id.tv_finish_point);
            holder.tv_learn_time= (TextView) convertView.findViewById(R.id.tv_learn_time);
            holder.tv_regicecode= (TextView) convertView.findViewById(R.id.tv_regicecode);
            holder.tv_paim= (TextView) convertView.findViewById(R.id.tv_paim);
            holder.tv_finishtime= (TextView) convertView.findViewById(R.id.tv_finishtime);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        AssignmentDetailsObj obj= (AssignmentDetailsObj) mList.get(position);
        // position+1 is an int sum done before the concatenation, so position 0 shows "1." and not
        // "01.".
        holder.tv_num.setText(position+1+".");
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros. For example,
        // 85.456 shows as "85.46", 90.5 as "90.5" and 90.0 as "90".
        DecimalFormat df = new DecimalFormat("#.##");
        // The score strings are converted with StrParseUtil.parseDouble before formatting, because
        // DecimalFormat needs a number.
        holder.tv_learn_score.setText(df.format(StrParseUtil.parseDouble(obj.getAvgscore())));
        holder.tv_paim.setText(df.format(StrParseUtil.parseDouble(obj.getMaxscore())));
        // Shown as completed over total, e.g. howmuch "3" and lessoncount "5" give "3/5".
        holder.tv_finish_point.setText(obj.getHowmuch()+"/"+obj.getLessoncount());
        holder.tv_book_name.setText(obj.getTruename());
        holder.tv_regicecode.setText(obj.getRecognizecode());
        holder.tv_finishtime.setText(obj.getLasttime());
        holder.tv_learn_time.setText(obj.getTotal());
        return convertView;
    }

    /**
     * Caches the row's child views between binds of a recycled row.
     */
    private class ViewHolder{
        TextView tv_learn_count,tv_learn_time,tv_learn_score,tv_paim,tv_finish_point,tv_book_name,tv_regicecode,tv_finishtime,tv_num;
        ImageView tv_type;
    }
}
