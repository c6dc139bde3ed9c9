/*
 * Feeds a ViewPager banner of images from ImgHomeListObj items, looping without end when there is
 * more than one item. instantiateItem builds each page as a plain ImageView and fills it through
 * ImageLoader from getSysmesspic(). Pages stay in a position-keyed map until destroyItem removes
 * them. Taps go to the listener set through setOnCustomListener, with the real list index rather
 * than the pager position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ImgHomeListObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.adapter.OnCustomListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapter extends PagerAdapter {

	protected Context mContext;
	protected ArrayList<ImgHomeListObj> mList;
	/**
	 * Attached page views, keyed by pager position, not by list index.
	 */
	protected HashMap<Integer, View> map;
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BannerAdapter(Context ctx, ArrayList<ImgHomeListObj> list) {
		this.mContext = ctx;
		this.mList = list;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.map = new HashMap<Integer, View>();
		// RGB_565 halves bitmap memory compared with ARGB_8888; the banner placeholder is shown
		// while loading, on failure and for an empty URL.
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.im_default_banner_image)
				.showImageOnFail(R.drawable.im_default_banner_image)
				.showImageOnLoading(R.drawable.im_default_banner_image).build();
	}

	@Override
	public int getCount() {
		// With two or more items the count is Integer.MAX_VALUE, so the pager can keep scrolling,
		// and positions are folded back with position % mList.size(). A single item returns 1, so
		// it neither loops nor pages; an empty or null list returns 0.
		int count = 0;
		if (mList == null || mList.size() == 0) {
			count = 0;
		} else if (mList.size() == 1) {
			count = 1;
		} else {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	// Views are cached per position and reused while they are attached
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		// A position already in the map gets its existing view back without being added to the
		// container a second time.
		if (map.get(position) != null) {
			view = map.get(position);
		} else {
			final ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			iv.setLayoutParams(lp);
			iv.setScaleType(ScaleType.FIT_XY);
			view = iv;

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Example: with 3 items, pager position 7 reports index 7 % 3 = 1.
						listener.onCustomerListener(iv, position % mList.size());
					}
				}
			});
			ImageLoader.getInstance().displayImage(
					mList.get(position % mList.size()).getSysmesspic(), iv,
					options);
			container.addView(view);
			map.put(position, view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key object, so an identity comparison is
		// enough here.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view from both the container and the map, so coming back to this position
		// builds and loads a new ImageView.
		container.removeView(map.get(position));
		map.remove(position);
	}

	public void setOnCustomListener(OnCustomListener l) {
		listener = l;
	}
}
