/*
 * Filter form for checking listening exams: the user picks a class, an exam type and a date range
 * on picker screens, and the search button hands these back to the caller as a RESULT_OK intent
 * with "classid", "testType", "starttime" and "endtime" extras. Each row starts its picker with
 * its own request code (110 class, 111 type, 3 time), and onActivityResult stores each answer in
 * the fields that the search button validates. The title bar's right button opens
 * ListenerTestActivity to assign a new exam instead.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ListenSearchActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_search;
    private LinearLayout ll_one,ll_two,ll_three;
    /**
     * Empty strings mean the time range has not been chosen; the search button checks for exactly
     * that.
     */
    private String stydy_starttime = "",stydy_endtime="";
    private TextView tv_check_obj,tv_time,tv_type,tv_time_from;
    private ArrayList<ClassesObj> list_class,list_type;
    private UserObj user;
    /**
     * className is only shown on screen; classId and testType are the values returned to the
     * caller.
     */
    private String className = "",classId = "",testType = "";

    public ListenSearchActivity() {
        super(R.layout.activity_listen_search);
    }

    @Override
    public void findIds() {
        initTitle("检查听力考试");
        tv_search = (TextView)findViewById(R.id.tv_search);
        ll_one = (LinearLayout)findViewById(R.id.ll_one);
        ll_two = (LinearLayout)findViewById(R.id.ll_two);
        ll_three = (LinearLayout)findViewById(R.id.ll_three);
        tv_check_obj = (TextView)findViewById(R.id.tv_check_obj);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_time_from =  (TextView)findViewById(R.id.tv_time_from);

    }

    @Override
    public void initViews() {
        title.setRightText("布置考试",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ListenerTestActivity.class);
            }
        });
        // The class list comes from the user saved in shared preferences; a null list is replaced
        // by an empty one so the picker always receives a list.
        user = (UserObj) SPUtil.getObjectFromShare("user");
        list_class = user.getClassteam();
        if(list_class == null){
            list_class = new ArrayList<ClassesObj>();
        }
        // Two fixed exam types: the id ("S" or "O") becomes testType and the name is what the
        // picker and the label show.
        list_type   = new ArrayList<>();
        ClassesObj obj = new ClassesObj();
        obj = new ClassesObj();
        obj.setClassesid("S");
        obj.setClassname("模拟考");
        list_type.add(obj);
        obj = new ClassesObj();
        obj.setClassesid("O");
        obj.setClassname("正式考");
        list_type.add(obj);

        tv_search.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_search:
                // Checks run in order class, type, time, and only the first missing one is
                // reported; for example, with a class chosen but no type and no time, only the
                // type toast appears.
                if(TextUtils.isEmpty(classId)){
                    showToast("请选择检查对象");
                }else if(TextUtils.isEmpty(testType)){
                    showToast("请选择考试类型");
                } else if(!TextUtils.isEmpty(stydy_starttime) && !TextUtils.isEmpty(stydy_endtime)){
                    Intent intent = new Intent();
                    intent.putExtra("classid",classId);
                    intent.putExtra("testType",testType);
                    intent.putExtra("starttime",stydy_starttime);
                    intent.putExtra("endtime",stydy_endtime);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    showToast("请选择查询时间");
                }
                break;
            case R.id.ll_one:
                HashMap<String,Object> map = new HashMap<>();
                map.put("title","选择检查对象");
                map.put("type","0");
                map.put("list",list_class);
                // Request code 110 must match the class branch in onActivityResult.
                startActivityForResult(ChooseActivity.class, map, 110);
                break;
            case R.id.ll_two:
                HashMap<String,Object> typeMap = new HashMap<>();
                typeMap.put("title","选择考试类型");
                typeMap.put("type","0");
                typeMap.put("list",list_type);
                startActivityForResult(ChooseActivity.class, typeMap, 111);
                break;
            case R.id.ll_three:
                // The time picker gets no extras; its answer comes back under request code 3 with
                // "starttime" and "endtime".
                startActivityForResult(ChooseTimeActivity.class, null, 3);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){//选择检查对象
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            // The fields and label are only rewritten when a different class id comes back;
            // picking the same class again changes nothing.
            if(obj != null && !classId.equals(obj.getClassesid())){
                classId = obj.getClassesid();
                className = obj.getClassname();
                tv_check_obj.setText(className);
            }
        }else if(requestCode == 111 && resultCode == Activity.RESULT_OK){//选择考试类型
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            // Every RESULT_OK for the type picker overwrites testType and the label, even if the
            // same type was picked.
            testType = obj.getClassesid();
            tv_type.setText(obj.getClassname());
        }else if(requestCode == 3 && resultCode == Activity.RESULT_OK){//选择时间
            // The range is shown as start and end joined by a full-width tilde.
            if(null != data){
                stydy_starttime = data.getStringExtra("starttime");
                stydy_endtime = data.getStringExtra("endtime");
                tv_time_from.setText(stydy_starttime+"～"+stydy_endtime);
            }
        }

    }
}
