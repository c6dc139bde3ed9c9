// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 列表适配器基类：子类只需实现 getView。mList 即调用者传入的列表，调用者修改后 notifyDataSetChanged。
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Activity context;
	protected List mList;
	protected LayoutInflater mInflater;
	protected OnCustomListener listener;
	/** 网络图片的显示参数 */
	protected DisplayImageOptions options;

	public BaseListAdapter(Activity context, List list) {
		this(context, list, -1, 0);
	}

	/**
	 * @param defaultImageRes 图片加载中、地址为空或失败时显示的图片，-1 为不显示
	 * @param roundPixels 图片圆角半径（像素），0 为不圆角
	 */
	public BaseListAdapter(Activity context, List list, int defaultImageRes, int roundPixels) {
		this.context = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (defaultImageRes > 0) {
			builder.showImageOnLoading(defaultImageRes)
					.showImageForEmptyUri(defaultImageRes)
					.showImageOnFail(defaultImageRes);
		}
		if (roundPixels > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPixels));
		}
		this.options = builder.build();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	/** 加载网络图片 */
	protected void loadWebImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
