/*
 * Shows the announcements of one class for the signed-in user, in current or history mode
 * depending on the "data" intent extra. initViews fills a header from the stored user, takes the
 * first entry of the user's class list as the selected class and requests its announcements; a
 * pull-down gesture sends the same request again. Teachers get a chooser that opens ChooseActivity
 * with request code 1, and onActivityResult switches classid and reloads only when a different
 * class comes back. Replies land in onTaskSuccess, which refills the adapter's backing list, and
 * both success and task completion stop the pull-to-refresh spinner.
 */
package com.zenvidex.univthreemobile.activity.Mine.Message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.adapter.ClassMsgAdapter;
import com.zenvidex.univthreemobile.model.ClassMsgModel;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassMessageActivity extends BaseProtocolActivity implements View.OnClickListener {


    private TextView tv_name_gg;
    private TextView tv_school_gg;
    private TextView tv_class_gg;
    private TextView tv_choose_class;
    private ImageView iv_head_gg;
    private PullToRefreshListView pl_gg;

    private ClassMsgAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<ClassMsgModel> gg_list;

    private UserObj user;
    /**
     * Classes of the stored user; the first entry is the initial selection and the whole list is
     * handed to the chooser.
     */
    private ArrayList<ClassesObj> list_class;
    private String className = "";
    /**
     * Id of the class whose announcements are requested; it keeps its initial empty value when the
     * user has no classes, and every request sends whatever it currently holds.
     */
    private String classid = "";
    private String status = "";//1 当前班级，2 历史班级

    public ClassMessageActivity() {
        super(R.layout.act_class_message);
    }


    @Override
    public void findIds() {
        pl_gg = (PullToRefreshListView) findViewById(R.id.pl_gg);
        iv_head_gg = (ImageView) findViewById(R.id.iv_head_gg);
        tv_choose_class = (TextView) findViewById(R.id.tv_choose_class);
        tv_name_gg = (TextView) findViewById(R.id.tv_name_gg);
        tv_school_gg = (TextView) findViewById(R.id.tv_school_gg);
        tv_class_gg = (TextView) findViewById(R.id.tv_class_gg);
    }

    @Override
    public void initViews() {
        // The same status goes to the request and to the adapter, so one screen serves both modes;
        // any value other than "1", including null, gets the history title.
        status = getIntent().getStringExtra("data");

        if ("1".equals(status)) {
            initTitle("班级公告");
        } else {
            initTitle("历史班级公告");
        }
        // Fills the inherited options field: RGB_565 decodes avatars without alpha at half the
        // memory of ARGB_8888, and a 1000 px corner radius rounds the image as far as its size
        // allows.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
        user = getUserData();

        if (user != null) {
            list_class = user.getClasses();
            tv_name_gg.setText(user.getTruename());
            ImageLoader.getInstance().displayImage(user.getAvatar(), iv_head_gg, options);
            // With no classes, no initial request is sent and the class label keeps its layout
            // text.
            if (list_class != null && list_class.size() > 0) {
                className = list_class.get(0).getClassname();
                classid = list_class.get(0).getClassesid();
                tv_class_gg.setText("班级：" + StringUtil.nullToEmpty(className));
                //可以获取班级公告
                getHistroyGG();
            }

            tv_school_gg.setText("学校：" + StringUtil.nullToEmpty(user.getSchool().getSchoolname()));
            // Usertype "1" is a teacher; only teachers see and can tap the class chooser.
            if ("1".equals(user.getUsertype())) {
                //老师
                tv_choose_class.setVisibility(View.VISIBLE);
                tv_choose_class.setOnClickListener(this);
            } else {
                //学生
                tv_choose_class.setVisibility(View.GONE);
            }
        }
        gg_list = new ArrayList<ClassMsgModel>();
        adapter = new ClassMsgAdapter(ClassMessageActivity.this, gg_list, status);
        pl_gg.setAdapter(adapter);
        // Only pulling from the start is enabled, so the pull-up callback below has nothing to do.
        pl_gg.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pl_gg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getHistroyGG();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Stops the spinner whenever a task ends, so it also stops when a request finishes without
        // a success callback.
        pl_gg.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_class:
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("title", "选择班级");
                // Type "0" asks ChooseActivity to list classes; request code 1 must match the
                // check in onActivityResult.
                data.put("type", "0");//传0表示选班级
                data.put("list", list_class);
                startActivityForResult(ChooseActivity.class, data, 1);
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        pl_gg.onRefreshComplete();
        if ("rq_get_class_msg".equals(result.getRequest_code())) {
            // A null or empty result still clears the old entries, so a class with no
            // announcements shows an empty list rather than stale ones.
            List<ClassMsgModel> list = (List<ClassMsgModel>) result.getResult();
            gg_list.clear();
            if (list != null && list.size() > 0) {
                gg_list.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            // Picking the class that is already selected does nothing; for example, classid "12"
            // and a chosen id "12" skip the reload.
            if (obj != null && !classid.equals(obj.getClassesid())) {
                classid = obj.getClassesid();
                className = obj.getClassname();
                //班级不相同时才去刷新
                getHistroyGG();
                tv_class_gg.setText("班级：" + className);
            }
        }
    }

    /**
     * 获取班级公告
     */
    private void getHistroyGG() {
        // Sends the mode and the selected class id; the reply comes back through onTaskSuccess
        // with code "rq_get_class_msg".
        InterfaceTask.getInstance().getGG(ClassMessageActivity.this, ClassMessageActivity.this, status, classid);
    }
}
