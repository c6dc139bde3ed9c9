/*
 * Shows the list of people who took one assigned exam, which arrives as the "data" extra, by
 * asking the server for that exam's detail and loading the reply into the adapter's backing list.
 * initViews builds the list and adapter and sends the first request, and onTaskSuccess fills the
 * list from the reply tagged "rq_assignedhearexamdetail".
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.FalseTestAdapter;
import com.zenvidex.univthreemobile.model.ExamListObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

public class FalseTestActivity extends BaseProtocolActivity{
    /**
     * Page number sent with the detail request; a value of 1 makes the reply replace the list
     * rather than extend it.
     */
    private int page=1;
    private PullToRefreshListView pul_false_test;
    private FalseTestAdapter adapter;
    private TextView tv_jytxt;
    private ArrayList<ExamListObj> list;
    private ExamListObj examObj;


    public FalseTestActivity() {
        super(R.layout.activity_false_test);
    }

    /**
     * 查找组件id
     */
    @Override
    public void findIds() {
        initTitle("考试详情");
        pul_false_test = (PullToRefreshListView) findViewById(R.id.pul_false_test);
        tv_jytxt = (TextView)findViewById(R.id.tv_jytxt);

    }
    @Override
    public void initViews() {
        examObj = (ExamListObj) getIntent().getSerializableExtra("data");
        // The request is only sent when the extra exists, so list and adapter are always created
        // before a reply to it can arrive.
        if(examObj!=null){
            tv_jytxt.setText(examObj.getDescription());
            list = new ArrayList<>();
            adapter = new FalseTestAdapter(this,list);
            pul_false_test.setAdapter(adapter);
            // Sends the exam's class id, exam id and current page; the reply comes back through
            // onTaskSuccess.
            InterfaceTask.getInstance().assignedhearexamdetail(this,this,examObj.getClassesid(),examObj.getExamid(),page);
        }
    }
    @Override
    public void onTaskSuccess(BaseModel result) {
        String request_code = result.getRequest_code();
        // Replies with any other request code are ignored.
        if("rq_assignedhearexamdetail".equals(request_code)){
            ArrayList<ExamListObj> mExamList = (ArrayList<ExamListObj>) result.getResult();
            if(page==1){
                list.clear();
            }
            // An empty or null result on page 1 means nobody took the exam; on later pages it
            // means there is nothing more to load.
            if(mExamList == null || mExamList.size() ==0){
                if(page == 1){
                    showToast("没有人进行考试");
                }else{
                    showToast(getResources().getString(R.string.err_none_more));
                }
            }else{
                list.addAll(mExamList);
            }
            // Refreshes after every reply, including an empty page 1 where the list has just been
            // cleared.
            adapter.notifyDataSetChanged();
        }

    }

}
