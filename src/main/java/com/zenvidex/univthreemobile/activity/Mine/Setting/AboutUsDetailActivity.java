/*
 * Shows a web page in a WebView, loading the URL held in the net_home_url string resource under an
 * about-us title.
 */
package com.zenvidex.univthreemobile.activity.Mine.Setting;

import android.webkit.WebView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;

public class AboutUsDetailActivity extends BaseActivity {


    private WebView wv_handbook;

    public AboutUsDetailActivity() {
        super(R.layout.act_about_us_detail);
    }


    @Override
    public void findIds() {
        initTitle("关于我们");
        wv_handbook = (WebView) findViewById(R.id.wv_handbook);
    }

    @Override
    public void initViews() {
        wv_handbook.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms out to fit the screen.
        wv_handbook.getSettings().setUseWideViewPort(true);
        wv_handbook.getSettings().setLoadWithOverviewMode(true);
        wv_handbook.loadUrl(getResources().getString(R.string.net_home_url));
    }
}
