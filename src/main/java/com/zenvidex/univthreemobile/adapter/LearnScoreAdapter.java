/*
 * Shows a learner's score records, one ScoreObj per row, in recycled list rows. Each bind numbers
 * the row from 1 and fills in the book, unit and lesson names, the score and the creation time.
 * The lesson type is turned into a label. Rows have no click handling.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ScoreObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * The constructor takes the score list as an ArrayList of ScoreObj, so the cast in getView always
 * matches.
 */
public class LearnScoreAdapter extends BaseListAdapter {
    public LearnScoreAdapter(BaseActivity context, ArrayList<ScoreObj> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the view lookups happen once per new row; recycled rows reuse the holder
        // from the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_learnscore,null);
            holder = new ViewHolder();
            holder.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_book_name= (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.tv_learn_score= (TextView) convertView.findViewById(R.id.tv_learn_score);
            holder.tv_type= (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_learn_time= (TextView) convertView.findViewById(R.id.tv_learn_time);
            holder.tv_unit_name= (TextView) convertView.findViewById(R.id.tv_unit_name);
            holder.tv_lesson_name= (TextView) convertView.findViewById(R.id.tv_lesson_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScoreObj obj= (ScoreObj) mList.get(position);
        // The parentheses make the index a number before the "." is added, so position 0 shows
        // "1.".
        holder.tv_num.setText((position+1)+".");
        holder.tv_book_name.setText(obj.getBookname());
        holder.tv_unit_name.setText(obj.getUnitname());
        holder.tv_lesson_name.setText(obj.getLessonname());
        holder.tv_learn_score.setText(obj.getScore());
        holder.tv_learn_time.setText(obj.getCreated());
        // Only lessontype "L" shows "短文" (short passage). Any other value, including null because
        // "L".equals(null) is false, shows "单词" (word).
        if("L".equals(obj.getLessontype())){
            holder.tv_type.setText("短文");
        }else{
            holder.tv_type.setText("单词");
        }
        return convertView;
    }

    /**
     * Holds the seven text views that every bind fills.
     */
    private class ViewHolder{
        TextView tv_type,tv_learn_time,tv_book_name,tv_unit_name,tv_lesson_name,tv_learn_score,tv_num;

    }
}
