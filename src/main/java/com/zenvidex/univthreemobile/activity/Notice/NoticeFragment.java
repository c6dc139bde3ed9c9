/*
 * Shows a two-tab ranking screen: a network tab with a diligence list and a good-voice list, and a
 * class tab with a class voice list and three class rankings (study, gold, popularity). Each list
 * owns an ArrayList bound to its adapter. Requests go through InterfaceTask, and results return
 * through onTaskSuccess, where the request code picks the setter that fills a list. The shared
 * fields allNetType, rankType, classId and the page counters must be set before a request, because
 * they choose what is fetched and, for rankings, which list the answer lands in. Audio rows are
 * tracked by isplay flags that refreshListStatus rewrites, and playback is stopped whenever the
 * visible list changes, the fragment pauses or it is hidden.
 */
package com.zenvidex.univthreemobile.activity.Notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolFragment;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.Learn.Competition.RaceListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.adapter.ClassRankAdapter;
import com.zenvidex.univthreemobile.adapter.ClassVoiceAdapter;
import com.zenvidex.univthreemobile.adapter.DiligenceListAdapter;
import com.zenvidex.univthreemobile.adapter.GoodVoiceAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.HomeRankObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.model.NetworkListObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最新消息
 */
public class NoticeFragment extends BaseProtocolFragment implements View.OnClickListener {
	/**
	 * Popup for the title-bar menu, built on the first showWindow call and reused afterwards.
	 */
	private PopupWindow menu_right;
	private RelativeLayout rl_title_left;
	private RelativeLayout rl_title_right;
	private ImageView iv_left_head;
	private ImageView iv_title_right;
	private TextView tv_notice_left;
	private TextView tv_notice_right;
	private LinearLayout ll_network_list;
	private LinearLayout ll_class_list;
	/**
	 * Backing list of the diligence adapter; setHomeRank clears and fills it in place, so the
	 * adapter keeps the same list object.
	 */
	private ArrayList<NetworkListObj> mDiligenceList;
	private DiligenceListAdapter mDiligenceListAdapter;
	private PullToRefreshListView lv_diligence_list;

	private ArrayList<NetworkListObj> mGoodVoiceList;
	private GoodVoiceAdapter mGoodVoiceAdapter;
	private PullToRefreshListView lv_good_voice;

	private LinearLayout ll_class_one;// 上周最佳开口之星
	private LinearLayout ll_class_two;// 本月班级学习排名
	private LinearLayout ll_class_three;// 年度黄金练习之星
	private LinearLayout ll_class_four;// 班级人气榜
	private ArrayList<MyClassVoiceObj> mClassVoiceList;
	private ClassVoiceAdapter mClassVoiceAdapter;
	private ArrayList<MyClassVoiceRankObj> mClassStudyList;// 本月学霸
	private ClassRankAdapter mClassStudyAdapter;
	private ArrayList<MyClassVoiceRankObj> mClassGoldList;// 金牌排名
	private ClassRankAdapter mClassGoldAdapter;
	private ArrayList<MyClassVoiceRankObj> mClassPopularityList;// 人气之星
	private ClassRankAdapter mClassPopularityAdapter;
	private UserObj userData;
	private PullToRefreshListView lv_class_voice;
	private PullToRefreshListView lv_class_study;
	private PullToRefreshListView lv_class_gold;
	private PullToRefreshListView lv_class_popularity;
	private LinearLayout ll_choose_classteam;
	private LinearLayout ll_rank_all;
	private TextView tv_class_name;
	private ArrayList<ClassesObj> list_class;
	private RelativeLayout rl_diligence_list;
	private RelativeLayout rl_good_voice;
	protected DisplayImageOptions options;
	/**
	 * Selects the network ranking that getHomeRank requests: "A" for the diligence list, "B" for
	 * the good-voice list. Every path that calls getHomeRank sets it first.
	 */
	private String allNetType = "A";
	/**
	 * Page counters for the two network lists. Page 1 makes setHomeRank replace the list; higher
	 * pages append to it.
	 */
	private int monthstudyPage = 1;
	private int monthvoicePage = 1;
	/**
	 * Start empty and are overwritten from the user's first class in initViews; classId is sent
	 * with every class voice and class rank request.
	 */
	private String className = "";
	private String classId = "";
	/**
	 * Page of the class voice list; setVoiceList clears the list only when this is 1.
	 */
	private int classVoicePage = 1;
	/**
	 * Ranking requested by getClassRankList and the list setRankList fills: "A" study, "B" gold,
	 * "C" popularity.
	 */
	private String rankType = "A";
	/**
	 * "1" when the pending request follows a student, "0" when it unfollows; onTaskSuccess reads
	 * it to pick the toast, so it must be set before attention is called.
	 */
	private String attention_state = "1";

	/**
	 * Passes the layout resource to the base fragment, which inflates it and hands the root to
	 * findIds.
	 */
	public NoticeFragment() {
		super(R.layout.frag_notice);
	}
	@Override
	public void findIds(View v) {
		rl_title_left = (RelativeLayout) v.findViewById(R.id.rl_title_left);
		rl_title_right = (RelativeLayout) v.findViewById(R.id.rl_title_right);
		iv_left_head = (ImageView) v.findViewById(R.id.iv_left_head);
		iv_title_right = (ImageView) v.findViewById(R.id.iv_title_right);
		tv_notice_left = (TextView) v.findViewById(R.id.tv_notice_left);
		tv_notice_left.setOnClickListener(this);
		tv_notice_right = (TextView) v.findViewById(R.id.tv_notice_right);
		tv_notice_right.setOnClickListener(this);
		ll_network_list = (LinearLayout) v.findViewById(R.id.ll_network_list);
		ll_class_list = (LinearLayout) v.findViewById(R.id.ll_class_list);

		// 班级列表
		ll_class_one = (LinearLayout) v.findViewById(R.id.ll_class_one);
		ll_class_one.setOnClickListener(this);
		ll_class_two = (LinearLayout) v.findViewById(R.id.ll_class_two);
		ll_class_two.setOnClickListener(this);
		ll_class_three = (LinearLayout) v.findViewById(R.id.ll_class_three);
		ll_class_three.setOnClickListener(this);
		ll_class_four = (LinearLayout) v.findViewById(R.id.ll_class_four);
		ll_class_four.setOnClickListener(this);

		ll_choose_classteam = (LinearLayout) v.findViewById(R.id.ll_choose_classteam);
		ll_choose_classteam.setOnClickListener(this);
		rl_diligence_list = (RelativeLayout) v.findViewById(R.id.rl_diligence_list);
		rl_diligence_list.setOnClickListener(this);
		rl_good_voice = (RelativeLayout) v.findViewById(R.id.rl_good_voice);
		rl_good_voice.setOnClickListener(this);
		tv_class_name = (TextView) v.findViewById(R.id.tv_class_name);

		lv_diligence_list = (PullToRefreshListView) v.findViewById(R.id.lv_diligence_list);
		lv_good_voice = (PullToRefreshListView) v.findViewById(R.id.lv_good_voice);

		ll_rank_all = (LinearLayout) v.findViewById(R.id.ll_rank_all);
		ll_class_voice = (LinearLayout) v.findViewById(R.id.ll_class_voice);
		ll_class_study = (LinearLayout) v.findViewById(R.id.ll_class_study);
		ll_class_gold = (LinearLayout) v.findViewById(R.id.ll_class_gold);
		ll_class_popularity = (LinearLayout) v.findViewById(R.id.ll_class_popularity);

		lv_class_voice = (PullToRefreshListView) v.findViewById(R.id.lv_class_voice);
		lv_class_study = (PullToRefreshListView) v.findViewById(R.id.lv_class_study);
		lv_class_gold = (PullToRefreshListView) v.findViewById(R.id.lv_class_gold);
		lv_class_popularity = (PullToRefreshListView) v.findViewById(R.id.lv_class_popularity);
	}
	/**
	 * Containers of the four class sub-lists; initClassButton hides all four, and onClick then
	 * shows the one that matches the selected button.
	 */
	private LinearLayout ll_class_voice;
	private LinearLayout ll_class_study;
	private LinearLayout ll_class_gold;
	private LinearLayout ll_class_popularity;
	@Override
	public void initViews() {
		// The ranking area stays in the layout but is invisible when the user belongs to no class.
		userData = getUserData();
		if (userData.getClasses().isEmpty()) {
			ll_rank_all.setVisibility(View.INVISIBLE);
		} else {
			ll_rank_all.setVisibility(View.VISIBLE);
		}
		// UniversalImageLoader 显示圆形图片
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(1000))// 设置成圆角图片 是否设置为圆角，弧度为多少
				.build();// 创建配置过得DisplayImageOption对象
		if (userData != null) {
			ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);
			list_class = userData.getClasses();
			// Defaults the class context to the first class in the user's list; with no classes,
			// classId stays empty.
			if (list_class != null && list_class.size() > 0) {
				className = list_class.get(0).getClassname();
				classId = list_class.get(0).getClassesid();
			}
			// Only a user type of "5" gets the class chooser, which shows the current class name.
			if ("5".equals(userData.getUsertype())) {
				ll_choose_classteam.setVisibility(View.VISIBLE);
				ll_choose_classteam.setOnClickListener(this);
				tv_class_name.setText(className);
			} else {
				ll_choose_classteam.setVisibility(View.GONE);
			}
		}
		rl_title_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);

		// 数据加载
		initMonthStudy();
		initMonthVoice();

		initClassVoice();
		initClassStudy();
		initClassGold();
		initClassPopularity();

		// Initial state: the network tab and diligence list are shown, and page 1 is requested
		// with allNetType still "A".
		tv_notice_left.setSelected(true);
		ll_network_list.setVisibility(View.VISIBLE);
		rl_diligence_list.setSelected(true);
		lv_diligence_list.setVisibility(View.VISIBLE);
		getHomeRank(monthstudyPage);
	}

	/**
	 * 本月学霸
	 */
	private void initMonthStudy() {
		// Builds the diligence list. Pulling down reloads page 1; pulling up asks for the next
		// page, which setHomeRank appends. Example: after pages 1 and 2, a pull up requests page
		// 3, and an empty answer shows err_none_more.
		mDiligenceList = new ArrayList<NetworkListObj>();
		mDiligenceListAdapter = new DiligenceListAdapter((HomeBaseActivity) getActivity(), mDiligenceList);
		lv_diligence_list.setAdapter(mDiligenceListAdapter);
		lv_diligence_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				monthstudyPage = 1;
				allNetType = "A";
				getHomeRank(monthstudyPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				monthstudyPage++;
				allNetType = "A";
				getHomeRank(monthstudyPage);
			}
		});
	}

	/**
	 * Index of the row last started from either voice list, or -1 if none has been started. Both
	 * lists share it, and changeMusicStatus uses it to reset the playing flag.
	 */
	int oldposition = -1;

	/**
	 * 上周优秀口语
	 */
	private void initMonthVoice() {
		// Builds the good-voice list. Each pull clears the play flags and stops playback before
		// reloading, because the rows and their positions are about to change.
		mGoodVoiceList = new ArrayList<NetworkListObj>();
		mGoodVoiceAdapter = new GoodVoiceAdapter((HomeBaseActivity) getActivity(), mGoodVoiceList);
		lv_good_voice.setAdapter(mGoodVoiceAdapter);
		lv_good_voice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshListStatus(-1, "1");
				try {
					if (null != mediaPlayer && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					// A player in an illegal state cannot be stopped, so the reference is dropped
					// and later null checks skip it.
					mediaPlayer = null;
				}
				monthvoicePage = 1;
				allNetType = "B";
				getHomeRank(monthvoicePage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshListStatus(-1, "1");
				try {
					if (null != mediaPlayer && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					mediaPlayer = null;
				}
				monthvoicePage++;
				allNetType = "B";
				getHomeRank(monthvoicePage);
			}
		});
		mGoodVoiceAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				// A tap toggles playback. On a row marked "1" it stops the player and clears every
				// flag. Otherwise it records the position, starts the row's audio through
				// playMusic and marks only that row. When the audio finishes, all flags are
				// cleared.
				if ("1".equals(mGoodVoiceList.get(position).getIsplay())) {
					mGoodVoiceList.get(position).setIsplay("0");
					try {
						if (null != mediaPlayer && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						mediaPlayer = null;
					}
					refreshListStatus(-1, "1");
				} else {
					oldposition = position;
					mGoodVoiceList.get(position).setIsplay("1");
					String uuid = mGoodVoiceList.get(position).getUuid();
					playMusic(uuid).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							refreshListStatus(-1, "1");
						}
					});
					// Rewrites all flags so only this row is "1". A row left at "1" from an
					// earlier tap is reset here.
					refreshListStatus(position, "1");
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		changeMusicStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		changeMusicStatus();
	}

	/**
	 * Stops the player and resets the row at oldposition in each voice list that is long enough to
	 * hold it. Example: with oldposition 3, a good-voice list of 5 rows and a class voice list of
	 * 2, only the good-voice row is reset. Both lists must already exist, so this relies on
	 * initViews having run.
	 */
	private void changeMusicStatus() {
		try {
			if (null != mediaPlayer && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mediaPlayer = null;
		}
		if (oldposition != -1) {
			if (!mGoodVoiceList.isEmpty() && mGoodVoiceList.size() > oldposition) {
				mGoodVoiceList.get(oldposition).setIsplay("0");
				refreshListStatus(-1, "1");
			}
			if (!mClassVoiceList.isEmpty() && mClassVoiceList.size() > oldposition) {
				mClassVoiceList.get(oldposition).setIsplay("0");
				refreshListStatus(-1, "2");
			}
		}
	}

	/**
	 * 班级口语
	 */
	private void initClassVoice() {
		// Builds the class voice list with play type "2"; the paging and playback toggling match
		// the good-voice list, but the data comes from getClassVoiceList with classVoicePage.
		mClassVoiceList = new ArrayList<MyClassVoiceObj>();
		mClassVoiceAdapter = new ClassVoiceAdapter((HomeBaseActivity) getActivity(), mClassVoiceList);
		lv_class_voice.setAdapter(mClassVoiceAdapter);
		lv_class_voice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshListStatus(-1, "2");
				try {
					if (null != mediaPlayer && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					mediaPlayer = null;
				}
				// Page 1 makes setVoiceList replace the rows; a pull up increments the page so the
				// rows are appended.
				classVoicePage = 1;
				getClassVoiceList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshListStatus(-1, "2");
				try {
					if (null != mediaPlayer && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					mediaPlayer = null;
				}
				classVoicePage++;
				getClassVoiceList();
			}
		});
		mClassVoiceAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				if ("1".equals(mClassVoiceList.get(position).getIsplay())) {
					mClassVoiceList.get(position).setIsplay("0");
					try {
						if (null != mediaPlayer && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						mediaPlayer = null;
					}
					refreshListStatus(-1, "2");
				} else {
					oldposition = position;
					mClassVoiceList.get(position).setIsplay("1");
					final String path = mClassVoiceList.get(position).getUuid();
					playMusic(path).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							refreshListStatus(-1, "2");
						}
					});
					refreshListStatus(position, "2");
				}
			}
		});
	}

	/**
	 * 本月班级学习排名
	 */
	private void initClassStudy() {
		// The pull-down reload refetches with the current rankType, which matches this list,
		// because only the selected ranking is visible. Pulling up does nothing, since rankings
		// are not paged.
		mClassStudyList = new ArrayList<MyClassVoiceRankObj>();
		// The type given to ClassRankAdapter matches the rankType value whose responses fill this
		// list; gold uses "B", popularity "C".
		mClassStudyAdapter = new ClassRankAdapter((HomeBaseActivity) getActivity(), mClassStudyList,
				"A");
		lv_class_study.setAdapter(mClassStudyAdapter);
		lv_class_study.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getClassRankList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mClassStudyAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				// Ignores positions outside the list, for example a row tapped after the list was
				// cleared by a follow or class change.
				if (position < 0 || position >= mClassStudyList.size()) {
					return;
				}
				// Requests the opposite of the row's follow state: isfollow "0" sends "1"
				// (follow), and any other value sends "0" (unfollow).
				if ("0".equals(mClassStudyList.get(position).getIsfollow())) {
					attention_state = "1";
				} else {
					attention_state = "0";
				}
				attention(mClassStudyList.get(position).getStudentid());
			}
		});
	}

	/**
	 * 年度黄金练习之星
	 */
	private void initClassGold() {
		// Same wiring as the study ranking, for the gold list.
		mClassGoldList = new ArrayList<MyClassVoiceRankObj>();
		mClassGoldAdapter = new ClassRankAdapter((HomeBaseActivity) getActivity(), mClassGoldList, "B");
		lv_class_gold.setAdapter(mClassGoldAdapter);
		lv_class_gold.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getClassRankList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mClassGoldAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				if (position < 0 || position >= mClassGoldList.size()) {
					return;
				}
				if ("0".equals(mClassGoldList.get(position).getIsfollow())) {
					attention_state = "1";
				} else {
					attention_state = "0";
				}
				attention(mClassGoldList.get(position).getStudentid());
			}
		});
	}

	/**
	 * 人气之星
	 */
	private void initClassPopularity() {
		// Same wiring as the study ranking, for the popularity list.
		mClassPopularityList = new ArrayList<MyClassVoiceRankObj>();
		mClassPopularityAdapter = new ClassRankAdapter((HomeBaseActivity) getActivity(), mClassPopularityList,
				"C");
		lv_class_popularity.setAdapter(mClassPopularityAdapter);
		lv_class_popularity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getClassRankList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mClassPopularityAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				if (position < 0 || position >= mClassPopularityList.size()) {
					return;
				}
				if ("0".equals(mClassPopularityList.get(position).getIsfollow())) {
					attention_state = "1";
				} else {
					attention_state = "0";
				}
				attention(mClassPopularityList.get(position).getStudentid());
			}
		});
	}

	/**
	 * 刷新播放状态，"1" 为优秀口语列表，其它为班级口语列表
	 */
	public void refreshListStatus(int number, String playType) {
		if ("1".equals(playType)) {
			for (int i = 0; i < mGoodVoiceList.size(); i++) {
				if (i == number) {
					mGoodVoiceList.get(i).setIsplay("1");
				} else {
					mGoodVoiceList.get(i).setIsplay("0");
				}
			}
			mGoodVoiceAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < mClassVoiceList.size(); i++) {
				if (i == number) {
					mClassVoiceList.get(i).setIsplay("1");
				} else {
					mClassVoiceList.get(i).setIsplay("0");
				}
			}
			mClassVoiceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_title_right:// 搜索
			showWindow();
			break;
		case R.id.ll_class_one:// 上周最佳开口之星
			if (!ll_class_one.isSelected()) {
				initClassButton();
				ll_class_one.setSelected(true);
				ll_class_voice.setVisibility(View.VISIBLE);
				if (mClassVoiceList == null || mClassVoiceList.size() == 0) {
					classVoicePage = 1;
					getClassVoiceList();
				}
			}
			break;
		case R.id.ll_class_two:// 本月班级学习排名
			if (!ll_class_two.isSelected()) {
				initClassButton();
				ll_class_two.setSelected(true);
				ll_class_study.setVisibility(View.VISIBLE);
				// rankType is set before the request so that setRankList puts the answer into the
				// study list.
				rankType = "A";
				if (mClassStudyList == null || mClassStudyList.size() == 0) {
					getClassRankList(true);
				}
			}
			break;
		case R.id.ll_class_three:// 年度黄金练习之星
			if (!ll_class_three.isSelected()) {
				initClassButton();
				ll_class_gold.setVisibility(View.VISIBLE);
				ll_class_three.setSelected(true);
				rankType = "B";
				if (mClassGoldList == null || mClassGoldList.size() == 0) {
					getClassRankList(true);
				}
			}
			break;
		case R.id.ll_class_four:// 人气之星
			if (!ll_class_four.isSelected()) {
				initClassButton();
				ll_class_four.setSelected(true);
				ll_class_popularity.setVisibility(View.VISIBLE);
				rankType = "C";
				if (mClassPopularityList == null || mClassPopularityList.size() == 0) {
					getClassRankList(true);
				}
			}
			break;
		// Opens the class chooser with the user's classes under request code 110; the choice comes
		// back in onActivityResult.
		case R.id.ll_choose_classteam:
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("title", "选择班级");
			data.put("type", "0");
			data.put("list", list_class);
			mActivity.startActivityForResult(ChooseActivity.class, data, 110);
			break;
		// Asks the hosting activity to roll its side panel back, but only when it is a
		// HomeBaseActivity.
		case R.id.rl_title_left:
			if (getActivity() != null && getActivity() instanceof HomeBaseActivity) {
				HomeBaseActivity mHome = (HomeBaseActivity) getActivity();
				mHome.rollLeftBack();
			}
			break;
		// Switches the network tab between its two lists. allNetType is updated even when no
		// request is sent, so a later refresh asks for the shown list.
		case R.id.rl_diligence_list:// 勤奋榜
			if (!rl_diligence_list.isSelected()) {
				rl_diligence_list.setSelected(true);
				lv_diligence_list.setVisibility(View.VISIBLE);
				rl_good_voice.setSelected(false);
				lv_good_voice.setVisibility(View.GONE);
				allNetType = "A";
				if (mDiligenceList == null || mDiligenceList.size() == 0) {
					monthstudyPage = 1;
					getHomeRank(monthstudyPage);
				}
			}
			break;
		case R.id.rl_good_voice:// 上周优秀口语
			if (!rl_good_voice.isSelected()) {
				rl_good_voice.setSelected(true);
				lv_good_voice.setVisibility(View.VISIBLE);
				rl_diligence_list.setSelected(false);
				lv_diligence_list.setVisibility(View.GONE);
				allNetType = "B";
				if (mGoodVoiceList == null || mGoodVoiceList.size() == 0) {
					monthvoicePage = 1;
					getHomeRank(monthvoicePage);
				}
			}
			break;
		case R.id.tv_notice_left:// 网络信息
			tv_notice_left.setSelected(true);
			tv_notice_right.setSelected(false);
			ll_network_list.setVisibility(View.VISIBLE);
			ll_class_list.setVisibility(View.GONE);
			break;
		// The first time the class tab opens with no sub-list chosen, it defaults to the class
		// voice list and loads it if empty.
		case R.id.tv_notice_right:// 班级排行
			tv_notice_left.setSelected(false);
			tv_notice_right.setSelected(true);
			ll_network_list.setVisibility(View.GONE);
			ll_class_list.setVisibility(View.VISIBLE);
			if (!ll_class_one.isSelected() && !ll_class_two.isSelected() && !ll_class_three.isSelected()
					&& !ll_class_four.isSelected()) {
				ll_class_one.setSelected(true);
				ll_class_voice.setVisibility(View.VISIBLE);
				if (mClassVoiceList == null || mClassVoiceList.size() == 0) {
					classVoicePage = 1;
					getClassVoiceList();
				}
			}
			break;
		}
		// After every click, audio is stopped unless the list that may be playing is still in
		// view. On the network tab it keeps playing only if good voice is selected and the class
		// voice button is not. On the class tab it keeps playing only if class voice is selected
		// and good voice is not.
		if (tv_notice_left.isSelected()) {
			if (ll_class_one.isSelected()) {
				changeMusicStatus();
			} else {
				if (!rl_good_voice.isSelected()) {
					changeMusicStatus();
				}
			}
		} else if (tv_notice_right.isSelected()) {
			if (rl_good_voice.isSelected()) {
				changeMusicStatus();
			} else if (!ll_class_one.isSelected()) {
				changeMusicStatus();
			}
		}
	}

	private void showWindow() {
		// The popup's view and listeners are built once. Each menu entry opens its activity and
		// then dismisses the popup.
		if (menu_right == null) {
			View v = LayoutInflater.from(mActivity).inflate(R.layout.item_view_searchs, null);
			TextView tv_homework = (TextView) v.findViewById(R.id.tv_homework);
			TextView tv_study = (TextView) v.findViewById(R.id.tv_study);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_view_area);
			TextView view = (TextView) v.findViewById(R.id.tv_line_view);
			tv_study.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(TextbookListActivity.class);
					menu_right.dismiss();
				}
			});
			tv_homework.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(RaceListActivity.class);
					menu_right.dismiss();
				}
			});
			menu_right = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// Outside touches close the popup; the transparent background is set on every show and the
		// popup is anchored 10 px below the title icon.
		menu_right.setOutsideTouchable(true);
		menu_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu_right.showAsDropDown(iv_title_right, 0, 10);
	}

	/**
	 * Deselects all four class buttons and hides all four sub-lists; callers select and show one
	 * afterwards.
	 */
	public void initClassButton() {
		ll_class_one.setSelected(false);
		ll_class_two.setSelected(false);
		ll_class_three.setSelected(false);
		ll_class_four.setSelected(false);
		ll_class_voice.setVisibility(View.GONE);
		ll_class_study.setVisibility(View.GONE);
		ll_class_gold.setVisibility(View.GONE);
		ll_class_popularity.setVisibility(View.GONE);
	}

	// ---------------------网络请求------------------

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Routes each result by request code. The casts depend on every code carrying the result
		// type its setter expects.
		String code = result.getRequest_code();
		if ("rq_home_rank".equals(code)) {// 排行列表
			setHomeRank((HomeRankObj) result.getResult());
		} else if ("rq_class_voice".equals(code)) {// 班级口语
			setVoiceList((ArrayList<MyClassVoiceObj>) result.getResult());
		} else if ("rq_class_rank".equals(code)) {// 班级排行
			setRankList((ArrayList<MyClassVoiceRankObj>) result.getResult());
		} else if ("rq_attention".equals(code)) {// 关注
			if ("1".equals(attention_state)) {
				showToast("关注成功");
			} else {
				showToast("取消关注成功");
			}
			// All three rank lists are emptied because the followed student can appear in any of
			// them. Only the list named by rankType is refetched here, with isShow false. The
			// other two reload when their button is next selected, because their click handlers
			// fetch only into an empty list.
			mClassStudyList.clear();
			mClassGoldList.clear();
			mClassPopularityList.clear();
			mClassStudyAdapter.notifyDataSetChanged();
			mClassGoldAdapter.notifyDataSetChanged();
			mClassPopularityAdapter.notifyDataSetChanged();
			getClassRankList(false);
		} else if ("rq_get_userinfo".equals(code)) {// userinfo
			userData = getUserData();
			if (userData != null) {
				ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);
			}
		}
	}

	@Override
	public void onTaskFinished(String resuestCode) {
		// Ends the refresh indicator on all six lists whatever the request code, so a pull on any
		// list is always closed by the next finished request.
		lv_diligence_list.onRefreshComplete();
		lv_good_voice.onRefreshComplete();
		lv_class_voice.onRefreshComplete();
		lv_class_study.onRefreshComplete();
		lv_class_gold.onRefreshComplete();
		lv_class_popularity.onRefreshComplete();
	}

	/**
	 * 排行数据设置
	 * 
	 * @param listrank
	 */
	private void setRankList(ArrayList<MyClassVoiceRankObj> listrank) {
		// The response carries no list type, so it goes into whichever list rankType names when it
		// arrives: "A" study, "B" gold, any other value popularity. rankType must be set before
		// each request, and changing it before the response arrives changes where the rows land.
		if ("A".equals(rankType)) {
			// Page-less: the chosen list is always replaced, and an empty or null answer leaves it
			// empty and shows err_none.
			mClassStudyList.clear();
			if (listrank == null || listrank.isEmpty()) {
				showToast(getString(R.string.err_none));
			} else {
				mClassStudyList.addAll(listrank);
			}
			mClassStudyAdapter.notifyDataSetChanged();
		} else if ("B".equals(rankType)) {
			mClassGoldList.clear();
			if (listrank == null || listrank.isEmpty()) {
				showToast(getString(R.string.err_none));
			} else {
				mClassGoldList.addAll(listrank);
			}
			mClassGoldAdapter.notifyDataSetChanged();
		} else {
			mClassPopularityList.clear();
			if (listrank == null || listrank.isEmpty()) {
				showToast(getString(R.string.err_none));
			} else {
				mClassPopularityList.addAll(listrank);
			}
			mClassPopularityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 班级口语列表
	 * 
	 * @param listvoice
	 */
	private void setVoiceList(ArrayList<MyClassVoiceObj> listvoice) {
		// Page 1 replaces the rows; later pages append. An empty answer shows err_none on page 1
		// and err_none_more after that, and the rows already loaded stay.
		if (classVoicePage == 1) {
			mClassVoiceList.clear();
		}
		if (listvoice == null || listvoice.isEmpty()) {
			if (classVoicePage == 1) {
				showToast(getString(R.string.err_none));
			} else {
				showToast(getString(R.string.err_none_more));
			}
		} else {
			mClassVoiceList.addAll(listvoice);
		}
		mClassVoiceAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据设置
	 * 
	 * @param obj
	 */
	private void setHomeRank(HomeRankObj obj) {
		// Routing follows the response's own rank type, not allNetType: "A" fills the diligence
		// list and any other value fills the good-voice list, each using its own page counter to
		// decide whether to clear.
		if ("A".equals(obj.getRankType())) {
			if (monthstudyPage == 1) {
				mDiligenceList.clear();
			}
			if (obj.getRankList() == null || obj.getRankList().isEmpty()) {
				if (monthstudyPage == 1) {
					showToast(getString(R.string.err_none));
				} else {
					showToast(getString(R.string.err_none_more));
				}
			} else {
				mDiligenceList.addAll(obj.getRankList());
			}
			mDiligenceListAdapter.notifyDataSetChanged();
		} else {// 口语化
			if (monthvoicePage == 1) {
				mGoodVoiceList.clear();
			}
			if (obj.getRankList() == null || obj.getRankList().isEmpty()) {
				if (monthvoicePage == 1) {
					showToast(getString(R.string.err_none));
				} else {
					showToast(getString(R.string.err_none_more));
				}
			} else {
				mGoodVoiceList.addAll(obj.getRankList());
			}
			mGoodVoiceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 关注
	 */
	private void attention(String studentId) {
		// Sends a follow or unfollow for the student using the current attention_state; the
		// activity receives the callbacks and forwards them to onTaskSuccess.
		InterfaceTask.getInstance().Attention((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity(),
				studentId, attention_state);
	}

	/**
	 * 班级排行
	 */
	private void getClassRankList(boolean isShow) {
		// Always asks for page "1" of the ranking named by rankType for the class in classId; rank
		// lists are not paged.
		InterfaceTask.getInstance().getClassRank((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity(),
				"1", rankType, isShow,classId);
	}

	/**
	 * 班级口语
	 */
	private void getClassVoiceList() {
		// Sends classVoicePage as a string for the class in classId, with the progress indicator
		// shown.
		InterfaceTask.getInstance().getClassVoice((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity(),
				classVoicePage + "", true,classId);
	}

	/**
	 * Requests the network ranking named by allNetType, which the caller must set first; page is
	 * the counter of that same list.
	 */
	public void getHomeRank(int page) {
		// 获取首页排行
		InterfaceTask.getInstance().getHomeRank((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity(),
				allNetType, page, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a change to a different class triggers a reload. All four class lists are emptied
		// and the voice page is reset. Only the visible sub-list is refetched: class voice if its
		// button is selected, otherwise the ranking named by rankType. The rest reload on
		// selection because they are empty.
		if (requestCode == 110) {
			// Only a result marked OK with a class whose id differs from classId changes the class
			// context.
			if (resultCode == mActivity.RESULT_OK) {
				ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
				if (obj != null && !classId.equals(obj.getClassesid())) {
					classId = obj.getClassesid();
					className = obj.getClassname();
					tv_class_name.setText(className);
					mClassVoiceList.clear();
					mClassStudyList.clear();
					mClassGoldList.clear();
					mClassPopularityList.clear();
					mClassVoiceAdapter.notifyDataSetChanged();
					mClassStudyAdapter.notifyDataSetChanged();
					mClassGoldAdapter.notifyDataSetChanged();
					mClassPopularityAdapter.notifyDataSetChanged();
					// Resets the page so the next class voice answer replaces the rows rather than
					// appending to the old class's rows.
					classVoicePage = 1;
					if (ll_class_one.isSelected()) {
						getClassVoiceList();
					} else {
						getClassRankList(true);
					}
				}
			}
		}
	}
}
