/*
 * Shows current homework as recycled rows, one HomeworkObj per row, in the same way as the history
 * list, plus a completion status. The status depends on the user passed to the constructor: for
 * user type "5" it is hidden. Otherwise it reads "not finished" while the item has uncompleted
 * lesson ids, and "finished" when it has none. A per-item isShouqi flag expands or collapses the
 * assignment details. Taps on the more button report the position to the inherited listener, which
 * is expected to flip that flag and refresh.
 */
package com.zenvidex.univthreemobile.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.HomeworkAssignObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class HomeworkListAdapter extends BaseListAdapter {
    /**
     * The user whose type decides whether the status label is shown; it is read on every bind.
     */
    private UserObj mUserObj;
    /**
     * The list must hold HomeworkObj items. The user object is kept as given and its type is read
     * on every bind.
     */
    public HomeworkListAdapter(BaseActivity context, ArrayList<HomeworkObj> list, UserObj userObj) {
        super(context, list);
        this.mUserObj=userObj;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The layout is inflated and its views are cached only when no recycled view is passed in.
        if(view==null) {
            viewHolder=new ViewHolder();
            view = mInflater.inflate(R.layout.item_lv_homework,null);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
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
        viewHolder.tv_time.setText("最晚完成时间："+homeworkObj.getEndtime());
        // INVISIBLE hides the status but keeps its space, so the row layout looks the same for all
        // user types.
        if("5".equals(mUserObj.getUsertype())){
            viewHolder.tv_status.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tv_status.setVisibility(View.VISIBLE);
            // A null list and an empty list both count as complete; only a list with at least one
            // id shows "未完成" in orange. Otherwise the row shows "已完成" in blue.
            if(homeworkObj.getUncomLessionids()!=null&&homeworkObj.getUncomLessionids().size()!=0){
                viewHolder.tv_status.setText("未完成");
                viewHolder.tv_status.setTextColor(Color.parseColor("#f58100"));
            }else{
                viewHolder.tv_status.setText("已完成");
                viewHolder.tv_status.setTextColor(Color.parseColor("#22c9f8"));
            }
        }
        viewHolder.tv_title.setText(homeworkObj.getContent() + "\n" + homeworkObj.getDescription());
        String detail="";
        ArrayList<HomeworkAssignObj> assigns=homeworkObj.getAssignmentDetail();
        if (assigns!=null){
            for (int i=0;i<assigns.size();i++){
                detail+="作业详情："+(i+1)+"."+assigns.get(i).getTitle()+"\n";
            }
        }
        viewHolder.tv_detail.setText(detail);

        // The click listener is replaced on every bind so it carries the current position, which
        // the listener uses to know which item to expand or collapse.
        viewHolder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        if (((HomeworkObj)mList.get(position)).isShouqi()) {
            viewHolder.ll_detail.setVisibility(View.VISIBLE);
            // Measures tv_detail at exactly ll_detail's current width with an unconstrained
            // height, so the text's measured height can grow to fit all the assignment lines. On a
            // row that has not been laid out yet, getWidth and getHeight return 0.
            int heightMeasureSpec=View.MeasureSpec.makeMeasureSpec(viewHolder.tv_detail.getHeight(),View.MeasureSpec.UNSPECIFIED);
            int widthMeasureSpec=View.MeasureSpec.makeMeasureSpec(viewHolder.ll_detail.getWidth(),View.MeasureSpec.EXACTLY);
            viewHolder.tv_detail.measure(widthMeasureSpec,heightMeasureSpec);
            viewHolder.tv_more.setText("收起");
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_shouqi);
            // Bounds must be set because setCompoundDrawables uses the drawable's own bounds and
            // does not apply the intrinsic size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.tv_more.setCompoundDrawables(drawable,null,null,null);
        }else {
            // The collapsed state uses GONE, so the detail block takes no space and the row
            // shrinks.
            viewHolder.ll_detail.setVisibility(View.GONE);
            viewHolder.tv_more.setText("查看更多");
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_tosee_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.tv_more.setCompoundDrawables(drawable,null,null,null);
        }

        return view;
    }

    /**
     * Holds the row views that each bind updates, including the status label.
     */
    private class ViewHolder{
        TextView tv_time,tv_status,tv_title,tv_detail,tv_more;
        LinearLayout ll_detail;
        RelativeLayout rl_more;

    }
}
