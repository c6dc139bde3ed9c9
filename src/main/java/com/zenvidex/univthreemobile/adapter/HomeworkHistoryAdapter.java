/*
 * Shows past homework as recycled rows, one HomeworkObj per row. Each row has its end time, its
 * title and description, and a numbered list of its assignment titles. A per-item isShouqi flag
 * decides whether the detail block is expanded. Taps on the more button go to the inherited
 * listener with the position, so the caller can flip that flag and refresh the list; the adapter
 * itself only reads the flag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.HomeworkAssignObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeworkHistoryAdapter extends BaseListAdapter {
    public HomeworkHistoryAdapter(BaseActivity context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated through the inherited mInflater and its views are cached in the
        // tag; a recycled row reuses the cached holder.
        if(view==null) {
            viewHolder=new ViewHolder();
            view = mInflater.inflate(R.layout.item_histroy_homework,null);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            viewHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            viewHolder.rl_more= (RelativeLayout) view.findViewById(R.id.rl_more);
            viewHolder.tv_more = (TextView) view.findViewById(R.id.tv_more);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        HomeworkObj homeworkObj=(HomeworkObj)mList.get(position);
        // Prefixes the end time with "最晚完成时间：" (latest completion time).
        viewHolder.tv_time.setText("最晚完成时间："+homeworkObj.getEndtime());
        viewHolder.tv_title.setText(homeworkObj.getContent() + "\n" + homeworkObj.getDescription());
        // Builds one line per assignment, numbered from 1. For example, titles "A" and "B" give
        // "作业详情：1.A\n作业详情：2.B\n". A null assignment list leaves the detail text empty.
        String detail="";
        ArrayList<HomeworkAssignObj> assigns=homeworkObj.getAssignmentDetail();
        if (assigns!=null){
            for (int i=0;i<assigns.size();i++){
                detail+="作业详情："+(i+1)+"."+assigns.get(i).getTitle()+"\n";
            }
        }
        viewHolder.tv_detail.setText(detail);

        // Rebound on each call so the reported position matches the item now shown in this
        // recycled row.
        viewHolder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        // Expanded state: the detail block is visible and the button offers "收起" (collapse) with
        // its icon. Otherwise the block is GONE and the button offers "查看更多" (see more).
        if (((HomeworkObj)mList.get(position)).isShouqi()) {
            viewHolder.ll_detail.setVisibility(View.VISIBLE);
            viewHolder.tv_more.setText("收起");
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_shouqi);
            // setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to
            // the drawable's minimum size first; without them the icon would not be sized for
            // display.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.tv_more.setCompoundDrawables(drawable,null,null,null);
        }else {
            viewHolder.ll_detail.setVisibility(View.GONE);
            viewHolder.tv_more.setText("查看更多");
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_tosee_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.tv_more.setCompoundDrawables(drawable,null,null,null);
        }

        return view;
    }

    /**
     * Caches the row views, including the detail block and the more button, whose state changes
     * with the expand flag.
     */
    private class ViewHolder{
        TextView tv_time,tv_title,tv_detail,tv_more;
        LinearLayout ll_detail;
        RelativeLayout rl_more;

    }
}
