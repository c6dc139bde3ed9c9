/*
 * Shows the splash layout for 2000 ms, then opens the guide screen when the stored key_is_first
 * flag is true, or the login screen otherwise. It then finishes itself so back does not return to
 * the splash.
 */
package com.zenvidex.univthreemobile.activity.Login;

import android.os.Handler;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.utils.SPUtil;

public class SplashActivity extends BaseActivity{


    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    @Override
    public void findIds() {

    }

    @Override
    public void initViews() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFirstTime()) {
                    startActivity(GuideActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                finish();
            }
        },2000);

    }

    private boolean isFirstTime() {
        SPUtil.getBoolean("key_is_first");
        return SPUtil.getBoolean("key_is_first");
    }

}
