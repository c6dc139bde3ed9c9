// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通用标题栏：左侧图标（默认返回箭头）、居中标题、右侧文字或图标。控件在代码中创建，
 * 可直接写进布局（com.wocai.teamlibrary.widgets.CommTitleBar）。
 */
public class CommTitleBar extends RelativeLayout {

	private static final int BAR_COLOR = Color.rgb(0x2A, 0x9B, 0xE0);

	private ImageView iv_left;
	private TextView tv_title;
	private TextView tv_right;
	private ImageView iv_right;

	public CommTitleBar(Context context) {
		super(context);
		init(context);
	}

	public CommTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		setBackgroundColor(BAR_COLOR);
		setMinimumHeight(dp(48));

		iv_left = new ImageView(context);
		iv_left.setId(View.generateViewId());
		iv_left.setPadding(dp(12), dp(12), dp(12), dp(12));
		iv_left.setImageDrawable(new BackArrowDrawable());
		// 默认点击返回：结束所在的 Activity
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		LayoutParams leftLp = new LayoutParams(dp(48), dp(48));
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.addRule(CENTER_VERTICAL);
		addView(iv_left, leftLp);

		tv_title = new TextView(context);
		tv_title.setId(View.generateViewId());
		tv_title.setTextColor(Color.WHITE);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_title.setSingleLine(true);
		tv_title.setGravity(Gravity.CENTER);
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(CENTER_IN_PARENT);
		addView(tv_title, titleLp);

		tv_right = new TextView(context);
		tv_right.setId(View.generateViewId());
		tv_right.setTextColor(Color.WHITE);
		tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_right.setGravity(Gravity.CENTER);
		tv_right.setPadding(dp(12), 0, dp(12), 0);
		tv_right.setVisibility(View.GONE);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		addView(tv_right, rightLp);

		iv_right = new ImageView(context);
		iv_right.setId(View.generateViewId());
		iv_right.setPadding(dp(12), dp(12), dp(12), dp(12));
		iv_right.setVisibility(View.GONE);
		LayoutParams rightIconLp = new LayoutParams(dp(48), dp(48));
		rightIconLp.addRule(ALIGN_PARENT_RIGHT);
		rightIconLp.addRule(CENTER_VERTICAL);
		addView(iv_right, rightIconLp);
	}

	/** 设置标题文字 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/** 左侧图标及点击 */
	public void setLeftIcon(int resId, View.OnClickListener listener) {
		iv_left.setImageResource(resId);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(listener);
	}

	/** 右侧文字及点击，显示文字并隐藏右侧图标 */
	public void setRightText(String text, View.OnClickListener listener) {
		tv_right.setText(text);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(listener);
		iv_right.setVisibility(View.GONE);
	}

	/** 隐藏右侧文字 */
	public void hideRightText() {
		tv_right.setVisibility(View.GONE);
	}

	/** 右侧图标及点击，显示图标并隐藏右侧文字 */
	public void setRightIcon(int resId, View.OnClickListener listener) {
		iv_right.setImageResource(resId);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(listener);
		tv_right.setVisibility(View.GONE);
	}

	/** 整个标题栏 */
	public View getTitleLayout() {
		return this;
	}

	/** 默认的返回箭头 */
	private static class BackArrowDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BackArrowDrawable() {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float w = b.width();
			float h = b.height();
			paint.setStrokeWidth(Math.max(2f, Math.min(w, h) / 10f));
			Path path = new Path();
			path.moveTo(b.left + w * 0.65f, b.top + h * 0.2f);
			path.lineTo(b.left + w * 0.35f, b.top + h * 0.5f);
			path.lineTo(b.left + w * 0.65f, b.top + h * 0.8f);
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
