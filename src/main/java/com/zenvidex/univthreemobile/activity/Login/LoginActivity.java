/*
 * Runs one activity that switches between a login layout and a registration layout by calling
 * setContentView and then re-binding that layout's views. On start, initViews restores remembered
 * credentials, sends a version check, and may start a background task that deletes cache
 * directories. Clicks go through onClick, which checks the input and calls InterfaceTask methods.
 * Replies come back to onTaskSuccess or onTaskFail and are routed by request code. Login is sent
 * only after a version reply sets onUpdate. The SMS-code reply fills univResPhoneObj, which
 * registration needs.
 */
package com.zenvidex.univthreemobile.activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.finals.OtherFinals;
import com.zenvidex.univthreemobile.model.UnivResPhoneObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.model.VersionObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.FileDownLoadTask;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.ToastUtil;

import java.io.File;

public class LoginActivity extends BaseProjectActivity implements View.OnClickListener {
    private TextView tv_login,tv_register,tv_register_form,tv_get_valid_num,tv_remember,tv_switch;
    private EditText et_account, et_password,et_phone,et_valid_num,et_password_input,et_password_confirm;
    private ImageView im_left;
    /**
     * Login type sent unchanged with every Login request.
     */
    private String type = "0";

    /**
     * Stored user loaded in initViews, used only to prefill the login fields.
     */
    private UserObj user;

    public LoginActivity() {
        super(R.layout.activity_login, true);
    }

    /**
     * Binds the registration layout's views, so it must run after
     * setContentView(R.layout.act_register); findViewById only resolves views in the current
     * content view.
     */
    public void bindEvent() {
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_get_valid_num = (TextView) findViewById(R.id.tv_get_valid_num);
        im_left = (ImageView) findViewById(R.id.im_left);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_valid_num = (EditText) findViewById(R.id.et_valid_num);
        et_password_input = (EditText) findViewById(R.id.et_password_input);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        // 点击事件设置
        tv_get_valid_num.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        im_left.setOnClickListener(this);
    }
    /**
     * Re-binds after switching back to the login layout; running initViews again also sends
     * another version request and checks cleanup again.
     */
    public void bindLogin(){
        findIds();
        initViews();
    }
    @Override
    public void findIds() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register_form=(TextView)findViewById(R.id.tv_register_form);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_remember = (TextView) findViewById(R.id.tv_remember);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
    }

    @Override
    public void initViews() {
        // Clears the remember state first, then sets it only if the stored user has a non-empty
        // userid and isRemember is true.
        tv_remember.setSelected(false);
        user = getUserData();
        if (user != null && !TextUtils.isEmpty(user.getUserid())) {
            if (user.isRemember()) {
                et_account.setText(user.getRecognizecode());
                et_password.setText(user.getPassword());
                tv_remember.setSelected(true);
            }
        }
        tv_login.setOnClickListener(this);
        tv_register_form.setOnClickListener(this);
        tv_remember.setOnClickListener(this);

        //添加检查版本任务点方法
        InterfaceTask.getInstance().version(this, this);
        isNet = true;
        // asyncTask is a single instance and an AsyncTask may execute only once, so the PENDING
        // check keeps this block and the next one from both calling execute, and stops later
        // bindLogin calls from re-running it.
        if (SPUtil.getBoolean("clean_memory") && asyncTask.getStatus() == AsyncTask.Status.PENDING) {
            progressDialog = DialogUtil.getProgressDialog(LoginActivity.this, "请稍等,正在清理文件...");
            asyncTask.execute();
        }
        //当缓存文件大于某个值的时候自动执行清理
        File imageCacheFile = new File(ProjectConfig.DIR_IMG);
        // Starts the cleanup when the image cache directory holds more than 100 entries, e.g. 101
        // files triggers it and 100 does not.
        if (imageCacheFile.exists() && imageCacheFile.listFiles().length > 100
                && asyncTask.getStatus() == AsyncTask.Status.PENDING) {
            progressDialog = DialogUtil.getProgressDialog(LoginActivity.this, "请稍等,正在清理文件...");
            asyncTask.execute();
        }
    }

    /**
     * Becomes true once a version reply either offers an optional update or reports no update; a
     * forced update leaves it false.
     */
    private boolean onUpdate = false;
    /**
     * Set true when a version request is sent and false when its reply or failure arrives.
     */
    private boolean isNet = false;
    /**
     * Download address taken from the latest version reply and read by the update dialogs.
     */
    private String url = "";
    /**
     * Stays true unless the user starts the forced-update download, so closing the forced dialog
     * any other way ends the process.
     */
    private boolean finish = true;
    ProgressDialog progressDialog;
    /**
     * Holds verdate and vertoken from the last SMS-code reply; null until a code has been sent.
     */
    UnivResPhoneObj univResPhoneObj;
    CountDownTimer timer;
    /**
     * One-shot cleanup task. progressDialog must be assigned before execute because onPreExecute
     * shows it without a null check. The directories are deleted on a worker thread. onPostExecute
     * clears the clean_memory flag so the next launch does not force another cleanup.
     */
    AsyncTask asyncTask = new AsyncTask() {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            File speechDir = new File(ProjectConfig.DIR_YUNZHISHENG);
            if(speechDir.exists()) {
                CommUtill.delete(speechDir);
            }
            File imageDir = new File(ProjectConfig.DIR_IMG);
            if(imageDir.exists()) {
                CommUtill.delete(imageDir);
            }
            File logDir = new File(ProjectConfig.LOGCAT_DIR);
            if(logDir.exists()) {
                CommUtill.delete(logDir);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            SPUtil.saveboolean("clean_memory", false);
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
        }

    };




    @Override
    public void onClick(View v) {
        // Views from both layouts share this listener, so ids from the login and registration
        // screens are all handled here.
        switch (v.getId()) {
            case R.id.im_left:
                // Back arrow on the registration layout restores the login layout and its
                // bindings.
                setContentView(R.layout.activity_login);
                bindLogin();
                break;
            case R.id.tv_get_valid_num:
                // A phone number must be non-empty, exactly 11 characters long and start with "1";
                // a 10-character entry or one starting with "2" is rejected.
                if(TextUtils.isEmpty(et_phone.getText()) ||
                        et_phone.getText().toString().length() !=11 ||
                        !et_phone.getText().toString().startsWith("1")
                        ) {
                    showToast("手机号格式不正确!");
                    return;
                }

                // The label shows a seconds countdown while a code is pending, so a new request is
                // sent only once it reads the original text again.
                if(tv_get_valid_num.getText().equals("获取验证码")) {
                    // The first request sends empty verdate and vertoken; later ones resend the
                    // values from the previous reply.
                    if(univResPhoneObj == null) {
                        InterfaceTask.getInstance().getMessageNum(this, this, et_phone.getText().toString().trim(),"","");
                    } else {
                        InterfaceTask.getInstance().getMessageNum(this, this, et_phone.getText().toString().trim(),
                                univResPhoneObj.getVerdate(),univResPhoneObj.getVertoken());
                    }
                }
                break;
            case R.id.tv_register:
                if(TextUtils.isEmpty(et_phone.getText()) ||
                        et_phone.getText().toString().length() !=11 ||
                        !et_phone.getText().toString().startsWith("1")
                        ) {
                    showToast("手机号格式不正确!");
                    return;
                }
                if(TextUtils.isEmpty(et_valid_num.getText())){
                    showToast("验证码不能为空!");
                    return;
                }
                if(TextUtils.isEmpty(et_password_input.getText())){
                    showToast("密码不能为空!");
                    return;
                }
                if(TextUtils.isEmpty(et_password_confirm.getText())){
                    showToast("请输入确认密码!");
                    return;
                }
                if(!et_password_input.getText().toString().equals(et_password_confirm.getText().toString())){
                    showToast("两次输入的密码不一致!");
                    return;
                }
                // Registration must carry the verdate and vertoken from a successful SMS-code
                // reply.
                if(univResPhoneObj == null) {
                    ToastUtil.toastShortShow("请验证码发送成功后重试");
                    return;
                }
               InterfaceTask.getInstance().register(this, this, et_phone.getText().toString().trim(), et_valid_num.getText().toString(),
                        et_password_input.getText().toString(), et_password_confirm.getText().toString(),
                        univResPhoneObj.getVerdate(),univResPhoneObj.getVertoken());
                break;
            case R.id.tv_remember:
                // Only toggles the selection; it is read when a login succeeds to decide whether
                // to store the password.
                if (tv_remember.isSelected()) {
                    tv_remember.setSelected(false);
                } else {
                    tv_remember.setSelected(true);
                }
                break;
            case R.id.tv_switch:
                // Each click moves to the next of four server base URLs in the order 0, 1, 2, 3
                // and back to 0. It writes the static InterfaceTask.headUrl, so every later
                // request uses the new server.
                switch (webAddress) {
                    case 0:
                        webAddress++;
                        InterfaceTask.headUrl = "http://padserver.example/3eapi/http/accessPortal/accessPortal.action";
                        tv_switch.setText(InterfaceTask.headUrl);

                        break;
                    case 1:
                        webAddress++;
                        InterfaceTask.headUrl = "http://203.0.113.1:8080/3eapi/http/accessPortal/accessPortal.action";
                        tv_switch.setText(InterfaceTask.headUrl);

                        break;
                    case 2:
                        webAddress++;
                        InterfaceTask.headUrl = "http://203.0.113.2:8088/3eapi/http/accessPortal/accessPortal.action";
                        tv_switch.setText(InterfaceTask.headUrl);

                        break;
                    case 3:
                        webAddress = 0;
                        InterfaceTask.headUrl = "http://203.0.113.2:8089/3eapi/http/accessPortal/accessPortal.action";
                        tv_switch.setText(InterfaceTask.headUrl);

                        break;

                }
                break;

            case R.id.tv_login:
                // tv_login is disabled for 1000 ms after a login attempt so a double tap does not
                // send two requests. Before the version check has cleared, the version is
                // requested again instead.
                if (onUpdate) {
                    tv_login.setClickable(false);
                    login();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_login.setClickable(true);
                        }
                    }, 1000);
                } else {
                    showToast("正在检查版本更新，请稍后登录");
                    InterfaceTask.getInstance().version(this, this);
                }
                break;
            case R.id.tv_register_form:
                setContentView(R.layout.act_register);
                bindEvent();
                break;
        }
    }
    /**
     * Index of the next server URL in the tv_switch cycle.
     */
    private int webAddress= 0;

    /**
     * Emptiness is checked on trimmed text, but the account and password are sent untrimmed.
     */
    private void login() {
        String account = et_account.getText().toString();
        String psw = et_password.getText().toString();
        if (TextUtils.isEmpty(account.trim())) {
            showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(psw.trim())) {
            showToast("请输入密码");
            return;
        }
        DeviceUtil.hideKeyboard(this, et_account);
        InterfaceTask.getInstance().Login(this, this, account, psw, type);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Every InterfaceTask reply lands here; the request code decides which screen logic
        // handles it.
        String code = result.getRequest_code();
        if ("rq_login".equals(code)) // 登录接口回调处理
        {
            UserObj obj = (UserObj) result.getResult();
            if (obj != null && !TextUtils.isEmpty(obj.getUserid())) {
                showToast("登录成功");
                // The typed password is stored only when remember is selected, so initViews can
                // prefill it on the next start.
                if (tv_remember.isSelected()) {
                    obj.setPassword(et_password.getText().toString());
                    obj.setIsRemember(true);
                }
                setUserData(obj);
                // Turns remaining minutes into whole days by integer division: 10080 minutes gives
                // 168 hours and then 7 days, while 10079 gives 6.
                remainderday = StrParseUtil.parseInt(((UserObj) result.getResult()).getRemainderminute())/60/24;
                UserObj tm = getUserData();
                if (tm.getClasses()!= null && !tm.getClasses().isEmpty()) {
                    OtherFinals.HASCLASS = true;
                }
                // Usertype "5" sets the teacher flag; any other value clears it.
                if (tm.getUsertype().equals("5")) {
                    OtherFinals.SPACE_IS_TEACHER = true;
                } else {
                    OtherFinals.SPACE_IS_TEACHER = false;
                }
                // Resets the stored textbook time for this user's school to 0.
                SPUtil.saveLong("textbook_time"+getUserData().getSchool().getSchoolid(),0L);
                // With no remainderday field the user goes straight home; otherwise the days
                // computed above decide, and 7 or fewer opens the due-reminder screen first.
                if (((UserObj) result.getResult()).getRemainderday() == null)
                    startActivity(HomeBaseActivity.class);
                else {
                    if(remainderday<=7){
                        startActivity(DueRemindActivity.class, remainderday);
                    }else{
                        startActivity(HomeBaseActivity.class);
                    }
                }
                // Removes the login screen so back does not return to it.
                finish();
            } else {
                showToast("登录失败");
            }
        } else if ("rq_version".equals(result.getRequest_code())) {
            // Latestv "0" triggers an update prompt. Qzupdate "1" makes the prompt forced: it has
            // no cancel button, and onUpdate is never set.
            isNet = false;
            VersionObj versionObj = (VersionObj) result.getResult();
            url = versionObj.getUpdateurl();
            SPUtil.saveObjectToShare("UPDATE_MSG", versionObj);
            if ("0".equals(versionObj.getLatestv())) {
                if ("1".equals(versionObj.getQzupdate())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("版本更新")
                            .setMessage("检查到最新版本，是否立即更新？").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TextUtils.isEmpty(url)) {
                                        showToast("更新失败!");
                                        dialog.dismiss();
                                    } else {
                                        // Clearing finish lets the dialog close without ending the
                                        // process while the download runs.
                                        finish = false;
                                        dialog.dismiss();
                                        FileDownLoadTask downtask = new FileDownLoadTask(url, "updata.apk", LoginActivity.this, LoginActivity.this, "下载更新中...", false);
                                        downtask.execute();
                                    }
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    // Any close of the forced dialog without starting the download finishes every
                    // activity and kills the process.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (finish) {
                                finishAll();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                Runtime.getRuntime().gc();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Optional update: records HAS_UPDATE as "1", offers cancel, and allows login
                    // straight away.
                    SPUtil.saveObjectToShare("HAS_UPDATE", "1");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("版本更新")
                            .setMessage("检查到最新版本，是否立即更新？").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TextUtils.isEmpty(url)) {
                                        showToast("更新失败!");
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                        FileDownLoadTask downtask = new FileDownLoadTask(url, "updata.apk", LoginActivity.this, LoginActivity.this, "下载更新中...", false);
                                        downtask.execute();
                                    }
                                }
                            }).setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    onUpdate = true;
                }
            } else {
                // Already current, so login is allowed and HAS_UPDATE is recorded as "0".
                onUpdate = true;
                SPUtil.saveObjectToShare("HAS_UPDATE", "0");
            }

        } else if ("rq_register".equals(result.getRequest_code())){
            ToastUtil.toastShortShow("注册成功!");
                // After registering, the register button is disabled and the login layout is
                // restored.
                tv_register.setClickable(false);
             setContentView(R.layout.activity_login);
            bindLogin();
        } else if("rq_get_message_num".equals(result.getRequest_code())) {
            // Keeps the tokens for register and later code requests. The 120000 ms timer ticks
            // every 1000 ms, so the label shows "119s" and counts down. onFinish restores the
            // label, which lets a new request through.
            univResPhoneObj = (UnivResPhoneObj) result.getResult();
            ToastUtil.toastShortShow(result.getMsg());
            timer = new CountDownTimer(120000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_get_valid_num.setText(millisUntilFinished /1000 + "s");
                }

                @Override
                public void onFinish() {
                    tv_get_valid_num.setText("获取验证码");
                }
            };
            timer.start();

        }

    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Only a version failure whose message equals the err_net string, and only while
        // LoginActivity is the current activity, shows a non-cancelable retry dialog. Every other
        // failure goes to the base handler.
        if ("rq_version".equals(result.getRequest_code())) {
            isNet = false;
            if (ApplicationEx.getInstance().getApplicationContext().getResources().getString(R.string.err_net).equals(result.getMsg())) {
                Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
                if (activity != null && activity.getClass().equals(LoginActivity.class)) {
                    AlertDialog dialog = DialogUtil.getAlertDialog(this, "尊敬的用户，非常抱歉，您的网络出现异常，请您检查网络连接", "重新请求", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            InterfaceTask.getInstance().version(LoginActivity.this, LoginActivity.this);
                            isNet = true;
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();

                }
            } else {
                super.onTaskFail(result);
            }
        } else {
            super.onTaskFail(result);
        }
    }

    @Override
    public void onBackPressed() {
        // A missing tv_login means the registration layout is showing, so back returns to the
        // login layout instead of leaving.
        if(findViewById(R.id.tv_login) == null) {
            setContentView(R.layout.activity_login);
            bindLogin();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Remaining days from the last login, computed in onTaskSuccess; starts at 7 until a login
     * sets it.
     */
    private int remainderday = 7;
}
