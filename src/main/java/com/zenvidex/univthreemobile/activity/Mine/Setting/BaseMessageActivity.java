/*
 * Edits the signed-in user's profile and saves it through InterfaceTask. initUserdata loads the
 * fields from the stored user. The save button validates the input and sends an update; that reply
 * triggers a fresh user-info fetch, and the second reply is stored under the "user" key and closes
 * the screen with RESULT_OK. The fill_message flag, read from the "data" extra, switches to a
 * first-login mode in which the real name is typed in, the class row is hidden and Back is refused
 * until the save round trip completes.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.zenvidex.univthreemobile.utils.VerifyUtil;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.ToastUtil;

public class BaseMessageActivity extends BaseProjectActivity implements View.OnClickListener {

    private EditText ed_mobil;
    private EditText ed_nc;
    private EditText ed_phone;
    private EditText ed_telephone;
    private TextView ed_rname;
    private EditText ed_tn;

    private TextView tv_school_name;
    private TextView tv_priviece;
    private TextView tv_class;
    private TextView tv_zh;
    private TextView tv_binding;
    private TextView tv_class_line;

    private TextView tv_gender;
    private RelativeLayout rl_left;

    private UserObj user;
    /**
     * Gender code sent to the server: "1" for 男, "2" for 女, which is the index in genders plus
     * one.
     */
    private String gender = "1";
    private String genders[] = {"男", "女"};
    private LinearLayout ll_class, ll_sex;
    private String fill_message = "0";//   0正常进入，1第一次登陆的时候注册填写的。

    public BaseMessageActivity() {
        super(R.layout.act_base_message);

    }

    @Override
    public void findIds() {
        initTitle("基本信息");
        // Read here in findIds, before initViews, so that initUserdata already sees the mode; a
        // missing extra means "0".
        fill_message = getIntent().getStringExtra("data") == null ? "0" : getIntent().getStringExtra("data");
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        ed_rname = (TextView) findViewById(R.id.ed_rname);
        ed_nc = (EditText) findViewById(R.id.ed_nc);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_telephone = (EditText) findViewById(R.id.ed_telephone);
        ed_mobil = (EditText) findViewById(R.id.ed_mobil);
        ed_tn = (EditText) findViewById(R.id.ed_tn);
        tv_zh = (TextView) findViewById(R.id.ed_zh);
        tv_priviece = (TextView) findViewById(R.id.ed_priviece);
        tv_school_name = (TextView) findViewById(R.id.ed_school_name);
        tv_class = (TextView) findViewById(R.id.ed_class);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_class_line = (TextView) findViewById(R.id.tv_class_line);
    }

    @Override
    public void initViews() {
        initUserdata();
        tv_binding.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        rl_left.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_update_userinfo".equals(code)) {
            showToast(result.getMsg());
            InterfaceTask.getInstance().getUserInfo(BaseMessageActivity.this, BaseMessageActivity.this);
        } else if ("rq_get_userinfo".equals(result.getRequest_code())) {
            UserObj userObj = (UserObj) result.getResult();
            // Carries the remember flag and password over from the previous user object before the
            // new one replaces it in shared preferences.
            userObj.setIsRemember(user.isRemember());
            userObj.setPassword(user.getPassword());
            user = userObj;
            SPUtil.saveObjectToShare("user", userObj);
            setResult(RESULT_OK);
            //修改资料了。。直接返回
            fill_message = "0";
            onBackPressed();
            // Runs after the reset above, so the refreshed real name is shown.
            if (fill_message.equals("1")) {
                ed_rname.setVisibility(View.GONE);
                ed_tn.setVisibility(View.VISIBLE);
            } else {
                ed_rname.setText(user.getTruename());
                ed_rname.setVisibility(View.VISIBLE);
                ed_tn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sex:
                DialogUtil.getAlertDialog(BaseMessageActivity.this, "请选择性别", genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_gender.setText(genders[which]);
                        // Example: tapping the second entry gives which 1, so gender becomes "2"
                        // and the label 女.
                        gender = (which + 1) + "";
                    }
                }).show();
                break;
            case R.id.tv_binding:
                //调用更新个人信息
                updateUserInfo();
                break;
            case R.id.rl_left:
                //返回键
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        DeviceUtil.hideKeyboard(BaseMessageActivity.this, ed_nc);
        super.onPause();
    }

    private void updateUserInfo() {
        // The checks run in order: real name (first-login mode only), nickname, optional
        // cellphone, optional email; the first one that fails shows a toast and stops the save.
        if (fill_message.equals("1") && TextUtils.isEmpty(ed_tn.getText().toString().trim())) {
            showToast("请输入真实姓名");
            return;
        }

        if (TextUtils.isEmpty(ed_nc.getText().toString().trim())) {
            showToast("请输入昵称");
            return;
        }
        // Emptiness is tested on trimmed text but length on raw text, so 11 digits followed by a
        // space count as 12 characters and are rejected.
        if (!TextUtils.isEmpty(ed_telephone.getText().toString().trim()) && ed_telephone.getText().toString().length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }


        // ed_mobil holds the email address, since initUserdata fills it from getEmail.
        if (!TextUtils.isEmpty(ed_mobil.getText().toString().trim()) && !VerifyUtil.isValidEmail(ed_mobil.getText().toString())) {
            showToast("请输入正确的邮箱");
            return;
        }

        DeviceUtil.hideKeyboard(BaseMessageActivity.this, ed_nc);
        // In first-login mode the name comes from the typed field, otherwise from the displayed
        // current real name; the avatar key is passed on unchanged.
        if (fill_message.equals("1")) {
            InterfaceTask.getInstance().updateUserInfo(this, this,
                    ed_tn.getText().toString(), ed_nc.getText().toString(), gender, ed_phone.getText().toString(), ed_telephone.getText().toString(),ed_mobil.getText().toString(), user.getAvatarkey());
        } else {
            InterfaceTask.getInstance().updateUserInfo(this, this,
                    ed_rname.getText().toString(), ed_nc.getText().toString(), gender, ed_phone.getText().toString(), ed_telephone.getText().toString(),ed_mobil.getText().toString(), user.getAvatarkey());
        }
    }


    private void initUserdata() {
        user = getUserData();
        if (user != null) {
            tv_zh.setText(user.getRecognizecode());
            tv_priviece.setText(user.getAreaname());
            if (fill_message.equals("1")) {
                ed_rname.setVisibility(View.GONE);
                ed_tn.setVisibility(View.VISIBLE);
                //并且隐藏班级。
                tv_class_line.setVisibility(View.GONE);
                ll_class.setVisibility(View.GONE);
            } else {
                ed_rname.setText(user.getTruename());
                ed_rname.setVisibility(View.VISIBLE);
                ed_tn.setVisibility(View.GONE);
            }
            ed_nc.setText(user.getNickname());
            gender = user.getGender();
            // Any stored code other than "2", including null, is normalized to "1".
            if ("2".equals(gender)) {
                tv_gender.setText("女");
            } else {
                gender = "1";
                tv_gender.setText("男");
            }
            // ed_phone is filled from the telephone value and ed_telephone from the cellphone
            // value, and updateUserInfo sends them back in that same order.
            ed_phone.setText(user.getTelephone());
            ed_telephone.setText(user.getCellphone());
            ed_mobil.setText(user.getEmail());
            tv_school_name.setText(user.getSchool().getSchoolname());
            // Only the first class is shown; with no classes the label keeps its layout text.
            if (user.getClasses() != null && user.getClasses().size() > 0) {
                tv_class.setText(user.getClasses().get(0).getClassname());
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The rl_left button also ends up here.
        if (fill_message.equals("1")) {
            ToastUtil.toastShortShow("请完善资料!");
        } else {
            super.onBackPressed();
        }
    }


}
