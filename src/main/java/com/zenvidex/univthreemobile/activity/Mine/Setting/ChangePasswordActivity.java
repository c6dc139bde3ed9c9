/*
 * Changes the login password. changePsdw checks that the old, new and confirmation fields are
 * filled and that the two new entries match, then check() applies the length and character rules,
 * and InterfaceTask sends the old and new passwords. When the reply with code "rq_update_pswd"
 * arrives, finishAll closes the open activities and LoginActivity is started.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Login.LoginActivity;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.InputUtil;

/**
 * 修改登录密码
 */
public class ChangePasswordActivity extends BaseProjectActivity implements View.OnClickListener {

    private EditText et_old;

    private EditText ed_new_password;

    private EditText ed_again;

    private TextView tv_binding;

    public ChangePasswordActivity() {
        super(R.layout.act_change_password);
    }

    /**
     * The whole string must be one or more ASCII letters or digits; "abc123" matches, but "abc
     * 123" or "abc_123" do not.
     */
    public final String format = "^([A-Za-z]|[0-9])+$";


    @Override
    public void findIds() {
        initTitle("修改密码");
        et_old = (EditText) this.findViewById(R.id.et_old);
        ed_new_password = (EditText) this.findViewById(R.id.ed_new_password);
        ed_again = (EditText) this.findViewById(R.id.ed_again);
        tv_binding = (TextView) this.findViewById(R.id.tv_binding);
    }

    @Override
    public void initViews() {
        tv_binding.setOnClickListener(this);
    }


    //密码规则检查
    public Boolean check() {
        String newpwd = ed_new_password.getText().toString();
        Boolean valid;
        // The bounds are 6 to 16 characters inclusive, on raw text; "abc12" has 5 and fails here
        // before the pattern is tried.
        if (TextUtils.isEmpty(newpwd) || newpwd.length() < 6 || newpwd.length() > 16) {
            showToast("请输入6—16位的密码");
            valid = false;
        } else if (!newpwd.matches(format)) {
            showToast("密码必须由字母和数字的组成");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_update_pswd".equals(result.getRequest_code())) {
            showToast(result.getMsg());
            finishAll();
            startActivity(LoginActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_binding:
                //修改密码
                changePsdw();
                break;
        }
    }

    private void changePsdw() {

        String old_pswd = et_old.getText().toString();
        String new_pswd = ed_new_password.getText().toString();
        String again_pswd = ed_again.getText().toString();
        // Blank checks use trimmed text, but the comparison and the request use raw text, so
        // surrounding spaces reach check(), where the pattern rejects them.
        if (TextUtils.isEmpty(old_pswd.trim())) {
            showToast("请输入原密码");
            return;
        }

        if (TextUtils.isEmpty(new_pswd.trim())) {
            showToast("请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(again_pswd.trim())) {
            showToast("请再次输入新密码");
            return;
        }

        // The confirmation is compared before the rules, so a mismatch is reported first.
        if (!new_pswd.equals(again_pswd)) {
            showToast("两次密码不一致");
            return;
        }

        if (!check()) {
            return;
        }

        InputUtil.hideInputMethdView(ChangePasswordActivity.this, et_old);
        InterfaceTask.getInstance().changePswd(ChangePasswordActivity.this, ChangePasswordActivity.this, old_pswd, new_pswd);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard from each of the three fields, since any one of them may hold focus.
        InputUtil.hideInputMethdView(ChangePasswordActivity.this, et_old);
        InputUtil.hideInputMethdView(ChangePasswordActivity.this, ed_new_password);
        InputUtil.hideInputMethdView(ChangePasswordActivity.this, ed_again);
    }
}
