/*
 * Form for assigning a listening exam to a class: pickers for class (110), exam type (111), paper
 * (3) and time span (4) fill the fields through onActivityResult, while the exam name and
 * requirement are typed in. The go button validates the fields in a fixed order and sends
 * assignhearexam; when the reply tagged "rq_hearexam" arrives, the activity shows the server
 * message, sets RESULT_OK and finishes so that the caller can reload. A touch listener on the name
 * field stops the parent from taking vertical drags while the text itself can scroll.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.testfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseContentActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeAndHourActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ListenerTestActivity extends BaseProtocolActivity implements View.OnClickListener {
    private LinearLayout ll_one,ll_two,ll_date_between,ll_three;
    private TextView tv_go,tv_obj_one,tv_type_two,tv_time_listen,tv_kaojuan_three;
    private UserObj user;
    private ArrayList<ClassesObj> list_class,list_type;
    /**
     * hearpaperid stays empty until a paper is picked, and the go button refuses to send until
     * then.
     */
    private String stydy_starttime = "",stydy_endtime = "",hearpaperid = "";
    private EditText et_exam_name,et_exam_require;
    /**
     * searchMode holds the exam type id, "S" or "O", taken from list_type.
     */
    private String className = "",classId = "",searchMode = "";

    public ListenerTestActivity() {
        super(R.layout.activity_listener_test);
    }

    @Override
    public void findIds() {
        initTitle("布置听力考试");
        ll_one = (LinearLayout)findViewById(R.id.ll_one);
        ll_two = (LinearLayout)findViewById(R.id.ll_two);
        ll_three = (LinearLayout)findViewById(R.id.ll_three);
        ll_date_between = (LinearLayout)findViewById(R.id.ll_date_between);
        tv_go =(TextView)findViewById(R.id.tv_go);
        tv_type_two =(TextView)findViewById(R.id.tv_type_two);
        tv_kaojuan_three =(TextView)findViewById(R.id.tv_kaojuan_three);
        tv_time_listen =(TextView)findViewById(R.id.tv_time_listen);
        et_exam_name =(EditText)findViewById(R.id.et_exam_name);
        et_exam_require = (EditText)findViewById(R.id.et_exam_require);
        tv_obj_one = (TextView)findViewById(R.id.tv_obj_one);
    }

    @Override
    public void initViews() {
        user = (UserObj) SPUtil.getObjectFromShare("user");
        // Same fallback as elsewhere: a user without classes gets an empty list, so the class
        // picker still opens.
        list_class = user.getClassteam();
        if(list_class == null){
            list_class = new ArrayList<ClassesObj>();
        }
        list_type = new ArrayList<>();
        ClassesObj obj = new ClassesObj();
        obj = new ClassesObj();
        obj.setClassesid("S");
        obj.setClassname("模拟考");
        list_type.add(obj);
        obj = new ClassesObj();
        obj.setClassesid("O");
        obj.setClassname("正式考");
        list_type.add(obj);
        et_exam_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only when the text can scroll is the parent told not to intercept; otherwise
                // drags on the field scroll the page as usual.
                if (canVerticalScroll(et_exam_name)) {
                    //禁止父组件拦截触摸事件
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    //当我们手指离开屏幕时，我们将自己的控件的触摸事件释放掉即可
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing on ACTION_UP lets the parent intercept the next gesture again.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the touch to the EditText itself, so cursor placement and
                // its own scrolling keep working.
                return false;
            }
        });

        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        ll_date_between.setOnClickListener(this);
        tv_go.setOnClickListener(this);
    }
    /**
     * Compares the scroll offset with the gap between the laid-out text height and the visible
     * height without compound padding. Example: text 300 high, view 120 with padding 10 and 10
     * gives an extent of 100 and a gap of 200, so scrollY 0 returns true because 0 < 199. Text 80
     * high gives a gap of -20, and scrollY 0 returns false because 0 is neither above 0 nor below
     * -21.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // When text and view are exactly the same height, there is nothing to scroll.
        if(scrollDifference == 0) {
            return false;
        }

        // True when already scrolled down at all, or when not yet one pixel short of the bottom.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go:
                // Order of checks: class, type, paper, time span, name; the requirement is
                // optional and is sent as an empty string when it has no text.
                if(TextUtils.isEmpty(classId)){
                    showToast("请选择布置对象");
                }else if(TextUtils.isEmpty(searchMode)){
                    showToast("请选择考试类型");
                }else if(TextUtils.isEmpty(hearpaperid)){
                    showToast("请选择考卷");
                }else if(TextUtils.isEmpty(stydy_starttime) || TextUtils.isEmpty(stydy_endtime)){
                    showToast("请选择时间范围");
                }else if(TextUtils.isEmpty(et_exam_name.getText().toString().trim())){
                    showToast("请输入考试名称");
                } else{
                    // The keyboard is hidden before the request goes out.
                    DeviceUtil.hideKeyboard(this,et_exam_name);
                    InterfaceTask.getInstance().assignhearexam(this,this,classId,searchMode,et_exam_name.getText().toString(), StringUtil.nullToEmpty(et_exam_require.getText().toString()),hearpaperid,stydy_starttime,stydy_endtime);
                }
                break;
            case R.id.ll_one:
                //选择班级
                HashMap<String,Object> map = new HashMap<>();
                map.put("title","选择布置对象");
                map.put("type","1");
                map.put("list",list_class);
                startActivityForResult(ChooseActivity.class, map, 110);
                break;
            case R.id.ll_two:
                HashMap<String,Object> typeMap = new HashMap<>();
                typeMap.put("title","选择考试类型");
                typeMap.put("type","0");
                typeMap.put("list",list_type);
                startActivityForResult(ChooseActivity.class, typeMap, 111);
                break;
            case R.id.ll_date_between:
                // The date-and-hour picker replies under request code 4 with "starttime" and
                // "endtime" extras.
                startActivityForResult(ChooseTimeAndHourActivity.class, null, 4);
                break;
            case R.id.ll_three:
                // The paper picker replies under request code 3 with "hearpaperid" and "title"
                // extras.
                startActivityForResult(ChooseContentActivity.class, null, 3);
                break;
        }
    }
    @Override
    public void onTaskSuccess(BaseModel result) {
        String request_code = result.getRequest_code();
        // Success for this request ends the screen with RESULT_OK; replies with other request
        // codes are ignored.
        if("rq_hearexam".equals(request_code)){
            showToast(result.getMsg());
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is a separate if rather than part of the chain below, but the request codes differ,
        // so at most one branch runs for each result.
        if(requestCode == 4 && resultCode == Activity.RESULT_OK){//选择时间
            if(null != data){
                stydy_starttime = data.getStringExtra("starttime");
                stydy_endtime = data.getStringExtra("endtime");
                tv_time_listen.setText(stydy_starttime+"～"+stydy_endtime);
            }
        }
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){//选择班级
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            // Class fields change only when a different id comes back.
            if(obj != null && !classId.equals(obj.getClassesid())){
                classId = obj.getClassesid();
                className = obj.getClassname();
                tv_obj_one.setText(className);
            }
        }else if(requestCode == 111 && resultCode == Activity.RESULT_OK){//考试类型
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            // The type changes only when a different id comes back; a null result is skipped.
            if(obj != null && !searchMode.equals(obj.getClassesid())){
                searchMode = obj.getClassesid();
                tv_type_two.setText(obj.getClassname());
            }
        }else if(requestCode == 3 && resultCode == Activity.RESULT_OK && data != null){//选择考卷
            hearpaperid = data.getStringExtra("hearpaperid");
            tv_kaojuan_three.setText(data.getStringExtra("title"));
        }
    }
}
