package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.Login.LoginActivity;
import com.wocai.teamlibrary.utils.SPUtil;

/**
 * Pages of the first-run guide. The last page carries the way out: a tap on it marks the guide
 * as seen ("key_is_first" = false, read by SplashActivity), opens LoginActivity when toLogin is
 * set, and closes the guide.
 */
public class GuidePageAdapter extends PagerAdapter {
	private static final int[] IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private Context mContext;
	private boolean toLogin;

	public GuidePageAdapter(Context ctx, boolean toLogin) {
		this.mContext = ctx;
		this.toLogin = toLogin;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if (position == IMAGES.length - 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_guide_last, container, false);
			((ImageView) view.findViewById(R.id.iv_guide)).setImageResource(IMAGES[position]);
			TextView tv_enter = (TextView) view.findViewById(R.id.tv_enter);
			View.OnClickListener enter = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enter();
				}
			};
			tv_enter.setOnClickListener(enter);
			view.setOnClickListener(enter);
		} else {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setImageResource(IMAGES[position]);
			view = iv;
		}
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Leaves the guide; it is not shown again on later starts.
	 */
	private void enter() {
		SPUtil.saveboolean("key_is_first", false);
		if (toLogin) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}
}
