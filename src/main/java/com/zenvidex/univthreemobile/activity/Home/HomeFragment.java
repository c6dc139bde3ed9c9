/*
 * Builds the home tab: a circular avatar, an image banner, a link to the teacher centre, a daily
 * sentence shown in a WebView, and a button that plays and pauses a daily audio clip with a
 * progress bar. findIds binds the views, then initViews fills them from the stored user and the
 * cached banner list and fires the banner and daily-sentence requests. Replies arrive in
 * onTaskSuccess and are told apart by request code. The play button, a 50 ms Timer and a Handler
 * share the mediaPlayer so that the SeekBar follows playback.
 */
package com.zenvidex.univthreemobile.activity.Home;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolFragment;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.activity.Mine.Setting.BaseMessageActivity;
import com.zenvidex.univthreemobile.adapter.BannerAdapter;
import com.zenvidex.univthreemobile.model.DailySentenceObj;
import com.zenvidex.univthreemobile.model.ImgHomeListObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.widgets.BannerPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

// 首页
public class HomeFragment extends BaseProtocolFragment implements View.OnClickListener {
	private BannerPager banner;
	private BannerAdapter bannerAdapter;
	private LinearLayout ll_dots;
	private ArrayList<ImgHomeListObj> bannerList;
	private TextView teacher_center;
	private RelativeLayout rl_everyday_field;
	private RelativeLayout rl_learning_field;
	private RelativeLayout rl_title_left;
	private RelativeLayout rl_banner;
	private ImageView iv_left_head;
	private ImageView play_music;
	private TextView every_day_text;
	private UserObj userData;
	private SeekBar music_process;
	private Timer timer;
	private DisplayImageOptions options;
	private WebView webView;

	public HomeFragment() {
		super(R.layout.frag_home);
	}

	@Override
	public void findIds(View view) {
		banner = (BannerPager) view.findViewById(R.id.banner);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		rl_everyday_field = (RelativeLayout) view.findViewById(R.id.rl_everyday_field);
		rl_everyday_field.setOnClickListener(this);
		rl_learning_field = (RelativeLayout) view.findViewById(R.id.rl_learning_field);
		rl_learning_field.setOnClickListener(this);
		rl_title_left = (RelativeLayout) view.findViewById(R.id.rl_title_left);
		rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
		iv_left_head = (ImageView) view.findViewById(R.id.iv_left_head);
		play_music = (ImageView) view.findViewById(R.id.play_music);
		rl_title_left.setOnClickListener(this);
		play_music.setOnClickListener(this);
		teacher_center = (TextView) view.findViewById(R.id.teacher_center);
		every_day_text = (TextView) view.findViewById(R.id.every_day_text);
		music_process = (SeekBar) view.findViewById(R.id.music_process);

		webView = (WebView) view.findViewById(R.id.wv_everyday);

		// The bar only shows progress; it is never dragged, so the timer task's isPressed check
		// normally passes.
		music_process.setEnabled(false);
	}

	@Override
	public void initViews() {
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		userData = getUserData();
		if (userData != null) {
			ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);

			// Only user type "5" gets the teacher-centre entry and its click listener; for other
			// types it is hidden and never clickable.
			if ("5".equals(userData.getUsertype())) {
				teacher_center.setVisibility(View.VISIBLE);
				teacher_center.setOnClickListener(this);
			} else {
				teacher_center.setVisibility(View.GONE);
			}
		}

		// Banners cached by an earlier successful response are shown at once, so the banner is not
		// empty while the request is in flight.
		bannerList = (ArrayList<ImgHomeListObj>) SPUtil.getObjectFromShare(mActivity, "HOME_IMGNOTICE");
		if (bannerList == null) {
			bannerList = new ArrayList<ImgHomeListObj>();
		}
		bannerAdapter = new BannerAdapter(mActivity, bannerList);
		banner.setAdapter(bannerAdapter);
		// bannerList is never null here, so the branch hangs on size alone: the flag passed to
		// getImgNotice is true only when nothing was cached.
		if (bannerList != null && bannerList.size() != 0) {
			getImage(false);
		} else {
			getImage(true);
		}

		// The native sentence text stays hidden; the daily sentence is shown by the WebView once
		// its URL arrives.
		every_day_text.setVisibility(View.INVISIBLE);

		initWebView();

		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true); // 设置该句代码，保证用webview能正常显示
		webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webViewSettings.setLoadWithOverviewMode(true);
		webViewSettings.setSupportZoom(false);	//控制浏览的页面缩放

		// Both branches request the daily sentence. A stored user with an empty or missing nickname
		// also opens BaseMessageActivity with "1" and request code 102.
		if (userData != null && TextUtils.isEmpty(userData.getNickname())){
			InterfaceTask.getInstance().dailySentence((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity());
			mActivity.startActivitysForFragment(BaseMessageActivity.class, "1", 102);
		}else{
			InterfaceTask.getInstance().dailySentence((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity());
		}
	}

	private void initWebView() {
		// Links followed inside the page load in this same WebView, because returning true stops
		// the system from handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用本WebView加载这个URL
				view.loadUrl(url);
				return true; 
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_title_left:
			if (getActivity()!=null && getActivity() instanceof HomeBaseActivity) {
				HomeBaseActivity mHome = (HomeBaseActivity) getActivity();
				mHome.rollLeftBack();
			}
			break;
		case R.id.teacher_center:
			startActivity(TeacherCenActivity.class);
			break;
		case R.id.play_music:
			// A second tap while audio plays stops it and shows the play icon again, and return
			// skips starting a new clip.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				play_music.setImageResource(R.drawable.im_play);
				return;
			} else {
				play_music.setImageResource(R.drawable.im_pause);
			}
			// The file name is the day of the month, so on the 7th the clip requested is "7.mp3",
			// and the same clip repeats on that day in every month.
			String path = "http://daysent.example:8008/hysts/mryj/"
					+ Calendar.getInstance().get(Calendar.DATE) + ".mp3";

			// playMusic returns the player it starts, so the completion listener can rewind the
			// bar and restore the play icon once the clip ends.
			playMusic(path).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					music_process.setProgress(0);
					play_music.setImageResource(R.drawable.im_play);
				}
			});

			// Only one Timer is ever made; later plays reuse it, and it keeps ticking between
			// clips while the task does nothing.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(mTimerTask, 0, 50);
			}
			break;
		case R.id.rl_learning_field:
			startActivity(TextbookListActivity.class);
			break;
		}
	}

	/**
	 * Runs on the Timer's thread, so it does not touch the bar itself; it posts a message so the
	 * Handler updates the bar on the thread that made the Handler.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer != null)
				if (mediaPlayer.isPlaying() && music_process.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
		}
	};

	/**
	 * Scales the play position to the bar's range. With max 100, position 30000 ms and duration
	 * 120000 ms, 100*30000/120000 = 25. The duration > 0 check avoids dividing by zero before the
	 * player knows the length.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				long pos = music_process.getMax() * position / duration;
				music_process.setProgress((int) pos);
			}
		};
	};

	@Override
	public void onTaskSuccess(BaseModel res) {
		String code = res.getRequest_code();
		if ("rq_home_img_notice".equals(code)) {
			// A null result becomes an empty list, so mStartScroll and the cache write below never
			// see null.
			bannerList = (ArrayList<ImgHomeListObj>) res.getResult();
			if (bannerList == null) {
				bannerList = new ArrayList<ImgHomeListObj>();
			}
			bannerAdapter.notifyDataSetChanged();
			// A new adapter is attached instead of updating the old one, because the old adapter
			// still holds the previous list.
			bannerAdapter = new BannerAdapter(mActivity, bannerList);
			banner.setAdapter(bannerAdapter);
			mStartScroll();
			// Stores the fresh list under the key initViews reads, so the next launch starts with
			// these banners.
			SPUtil.saveObjectToShare(mActivity, "HOME_IMGNOTICE", bannerList);
		} else if ("rq_get_userinfo".equals(code)) {
			userData = getUserData();
			if (userData != null) {
				ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);
			}
		}else if ("get_daily_sentence".equals(code)){
			DailySentenceObj dailySentenceObj = (DailySentenceObj) res.getResult();

			// The daily sentence reply only carries a page URL, and the WebView shows that page.
			webView.loadUrl(dailySentenceObj.getUrl());
		}
	}

	/**
	 * The dots are rebuilt from scratch, one per banner image, and scrolling is stopped first so
	 * the pager restarts with the new count.
	 */
	public void mStartScroll() {
		ll_dots.removeAllViews();
		banner.stopScroll();
		banner.setOvalLayout(mActivity, ll_dots, bannerList.size(), R.drawable.selector_dot);
		banner.startScroll(mActivity);
	}

	/**
	 * 获取广告图片
	 */
	private void getImage(boolean isshow) {
		InterfaceTask.getInstance().getImgNotice((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity(),
				isshow);
	}

	@Override
	public void onDestroyView() {
		webView.reload();

		super.onDestroyView();
	}
}
