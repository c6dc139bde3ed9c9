/*
 * Shows guide pages in a ViewPager; findIds must find the pager before initViews attaches a
 * GuidePageAdapter to it.
 */
package com.zenvidex.univthreemobile.activity.Login;

import android.support.v4.view.ViewPager;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.adapter.GuidePageAdapter;
import com.wocai.teamlibrary.activity.BaseActivity;

public class GuideActivity extends BaseActivity {
    private ViewPager help_photo_viewpage = null;
    private GuidePageAdapter pageAdapter = null;

    public GuideActivity() {
        super(R.layout.act_guide);
    }

    @Override
    public void findIds() {
        help_photo_viewpage = (ViewPager) findViewById(R.id.help_photo_viewpage);
    }

    @Override
    public void initViews() {
        pageAdapter = new GuidePageAdapter(this, true);
        help_photo_viewpage.setAdapter(pageAdapter);
    }

    /**
     * Empty body, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }}
