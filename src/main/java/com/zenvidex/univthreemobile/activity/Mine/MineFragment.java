/*
 * Shows the signed-in user's profile: avatar, name, nickname, class teacher, school, honor level,
 * study time and honor counts, with buttons that open other screens. initViews dereferences the
 * views that findIds binds, so findIds must run first. initViews then registers clicks, builds the
 * shared image options and fills the views through updateView. updateView also sets the static
 * flags OtherFinals.HASCLASS and SPACE_IS_TEACHER, and onClick reads HASCLASS to pick the screen
 * the message entry opens. The profile is refreshed again when the user-info request succeeds
 * (avatars only) or when a screen started with request code 102 or 1000 returns RESULT_OK.
 */
package com.zenvidex.univthreemobile.activity.Mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolFragment;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.Learn.Competition.RaceListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.MySpaceActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.MyLeaveMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.advertise.HomeworkNoticeActivity;
import com.zenvidex.univthreemobile.activity.Mine.myfriend.MyFriendActivity;
import com.zenvidex.univthreemobile.finals.OtherFinals;
import com.zenvidex.univthreemobile.model.UserHonorObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.StringUtil;

/**
 * Every view that registers this fragment as its listener is handled by the single onClick below,
 * which switches on the view id.
 */
public class MineFragment extends BaseProtocolFragment implements OnClickListener {

	private LinearLayout ll_message, ll_space, ll_pay, ll_setting;

	private RelativeLayout rl_title_left, rl_title_right;
	private ImageView iv_left_head, iv_title_right, iv_head;
	private TextView tv_name, tv_teacher, tv_level;
	private TextView tv_school, tv_time;

	private TextView tv_gold_num, tv_silver_num, tv_copper_num, tv_chep_num, tv_tv_star_num, tv_doll_num,tv_classmate_num;

	/**
	 * Created on the first showWindow call and reused on later calls, so its listeners are set
	 * only once.
	 */
	private PopupWindow menu_right;

	/**
	 * Built once in initViews and shared by every avatar load in this class.
	 */
	protected DisplayImageOptions options;

	/**
	 * Re-read from getUserData on each refresh, so each refresh reflects the latest stored
	 * profile.
	 */
	private UserObj userData;
	private ImageView im_level;
	private TextView tv_nickname;
	/**
	 * Although named like a TextView, this is an ImageView holding the icon of the message entry;
	 * it and the two TextViews below are relabeled when the user has no class.
	 */
	private ImageView tv_present_friends;
	private TextView tv_present_friends1;
	private TextView tv_present_friends2;
	
	/**
	 * Passes the layout this fragment displays to the base fragment.
	 */
	public MineFragment() {
		super(R.layout.frag_mine);
	}

	@Override
	public void findIds(View currentRoot) {
		ll_message = (LinearLayout) currentRoot.findViewById(R.id.ll_message);
		ll_space = (LinearLayout) currentRoot.findViewById(R.id.ll_space);
		ll_pay = (LinearLayout) currentRoot.findViewById(R.id.ll_pay);
		ll_setting = (LinearLayout) currentRoot.findViewById(R.id.ll_setting);
		rl_title_left = (RelativeLayout) currentRoot.findViewById(R.id.rl_title_left);
		rl_title_right = (RelativeLayout) currentRoot.findViewById(R.id.rl_title_right);
		iv_left_head = (ImageView) currentRoot.findViewById(R.id.iv_left_head);
		iv_title_right = (ImageView) currentRoot.findViewById(R.id.iv_title_right);
		iv_head = (ImageView) currentRoot.findViewById(R.id.iv_head);
		tv_name = (TextView) currentRoot.findViewById(R.id.tv_name);
		tv_nickname = (TextView) currentRoot.findViewById(R.id.tv_nickname);
		tv_teacher = (TextView) currentRoot.findViewById(R.id.tv_teacher);
		tv_level = (TextView) currentRoot.findViewById(R.id.tv_level);
		im_level = (ImageView)currentRoot.findViewById(R.id.im_level);
		tv_school = (TextView) currentRoot.findViewById(R.id.tv_school);
		tv_time = (TextView) currentRoot.findViewById(R.id.tv_time);
		tv_gold_num = (TextView) currentRoot.findViewById(R.id.tv_gold_num);
		tv_silver_num = (TextView) currentRoot.findViewById(R.id.tv_silver_num);
		tv_copper_num = (TextView) currentRoot.findViewById(R.id.tv_copper_num);
		tv_chep_num = (TextView) currentRoot.findViewById(R.id.tv_chep_num);
		tv_tv_star_num = (TextView) currentRoot.findViewById(R.id.tv_tv_star_num);
		tv_doll_num = (TextView) currentRoot.findViewById(R.id.tv_doll_num);
		tv_classmate_num = (TextView) currentRoot.findViewById(R.id.tv_classmate_num);
		tv_present_friends =(ImageView) currentRoot.findViewById(R.id.tv_present_friends);
		tv_present_friends1 =(TextView) currentRoot.findViewById(R.id.tv_present_friends1);
		tv_present_friends2 =(TextView) currentRoot.findViewById(R.id.tv_present_friends2);
	}

	@Override
	public void initViews() {
		ll_message.setOnClickListener(this);
		ll_space.setOnClickListener(this);
		ll_pay.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		iv_head.setOnClickListener(this);

		rl_title_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);

		// resetViewBeforeLoading clears an old avatar while a new one loads, and results are
		// cached in memory and on disk. RGB_565 stores two bytes per pixel instead of four. A
		// corner radius of 1000 is far larger than an avatar, so the corners round as much as the
		// view allows.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(1000)).build();


		// Fills the views on first display with whatever user data is already stored.
		updateView();
	}

	private void updateView() {
		// If no user data is stored, the method returns without touching any view, so earlier text
		// stays on screen.
		userData = getUserData();
		if (userData != null) {
			ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);
			ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_head, options);

			// Only the first class's teacher is shown. With a null or empty class list, the
			// teacher line is hidden and the static class flag is cleared for onClick.
			if (userData.getClasses() != null && !userData.getClasses().isEmpty()) {
				OtherFinals.HASCLASS = true;
				tv_teacher.setText("老师："
						+ StringUtil.nullToEmpty(userData.getClasses().get(0).getTeachername()));
			} else {
				OtherFinals.HASCLASS = false;
				tv_teacher.setVisibility(View.GONE);
			}
			// Only a user type of exactly "5" sets the static teacher flag; every other value
			// clears it.
			if(userData.getUsertype().equals("5"))
			{
				OtherFinals.SPACE_IS_TEACHER = true;
			}
			else
			{
				OtherFinals.SPACE_IS_TEACHER = false;
			}
			// Without a class, the message entry shows the friends icon and labels, matching the
			// MyFriendActivity branch in onClick.
			if(OtherFinals.HASCLASS ==false)
			{
				tv_present_friends.setImageResource(R.drawable.ic_my_friends);
				tv_present_friends1.setText("我的好友");
				tv_present_friends2.setText("My Friends");
			}
			tv_name.setText("姓名："+StringUtil.nullToEmpty(userData.getTruename()));
			tv_nickname.setText("昵称："+StringUtil.nullToEmpty(userData.getNickname()));
			// With no school object, the school text is left unchanged.
			if (userData.getSchool() != null) {
				tv_school.setText(StringUtil.nullToEmpty(userData.getSchool().getSchoolname()));
			}

			UserHonorObj honorObj = userData.getUserhonor();
			if (honorObj != null) {
				tv_level.setText(StringUtil.nullToEmpty(honorObj.getLevelname()));
				setLevelImg(im_level, userData.getUserhonor().getUserlevel());
				// The duration is treated as seconds. For example, 5025 gives hourTime 5025/3600 =
				// 1 and minuteTime (5025 - 3600)/60 = 23, shown as "1h 23min"; leftover seconds
				// are dropped.
				long studyTime = StrParseUtil.parseLong(honorObj.getStudyduration());
				long hourTime = studyTime / 60 / 60;
				long minuteTime = (studyTime - hourTime * 60 * 60) / 60;
				tv_time.setText(hourTime + "h " + minuteTime + "min");
				tv_gold_num.setText(StringUtil.nullToZero(honorObj.getGoldmedalcount()));// 金牌
				tv_silver_num.setText(StringUtil.nullToZero(honorObj.getSilvermedalcount()));// 银牌
				tv_copper_num.setText(StringUtil.nullToZero(honorObj.getBronzemedalcount()));// 铜牌
				tv_chep_num.setText(StringUtil.nullToZero(honorObj.getCupcount()));// 奖杯
				tv_tv_star_num.setText(StringUtil.nullToZero(honorObj.getTotalpoint()));// 总积分
				tv_doll_num.setText(StringUtil.nullToZero(honorObj.getTotalmoney()));// 总娃娃币
				tv_classmate_num.setText(StringUtil.nullToZero(honorObj.getBefollowcount()));// 被关注
			} else {
				// Without honor data, every field is reset, so counts from an earlier refresh do
				// not remain visible.
				tv_level.setText("");
				tv_time.setText("0h0min");
				tv_gold_num.setText("0");
				tv_silver_num.setText("0");
				tv_copper_num.setText("0");
				tv_chep_num.setText("0");
				tv_tv_star_num.setText("0");
				tv_doll_num.setText("0");
				tv_classmate_num.setText("0");
			}
		}
	}
	/**
	 * Maps the level strings "LV1" through "LV16" to their badge drawables. Because the comparison
	 * calls equals on the literal, a null level falls through to the transparent fallback without
	 * throwing, as does any other unmatched value.
	 */
	public void setLevelImg(ImageView img, String level) {
		if ("LV1".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level1);
		} else if ("LV2".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level2);
		} else if ("LV3".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level3);
		} else if ("LV4".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level4);
		} else if ("LV5".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level5);
		} else if ("LV6".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level6);
		} else if ("LV7".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level7);
		} else if ("LV8".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level8);
		} else if ("LV9".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level9);
		} else if ("LV10".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level10);
		} else if ("LV11".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level11);
		} else if ("LV12".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level12);
		} else if ("LV13".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level13);
		} else if ("LV14".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level14);
		} else if ("LV15".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level15);
		} else if ("LV16".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level16);
		} else {
			img.setImageResource(R.color.transparent);
		}
	}

	private void showWindow() {
		// Both menu items start their screen and then dismiss the popup through the field, which
		// is assigned before either item can be tapped.
		if (menu_right == null) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_view_searchs, null);
			TextView tv_homework = (TextView) view.findViewById(R.id.tv_homework);
			TextView tv_study = (TextView) view.findViewById(R.id.tv_study);
			LinearLayout ll_view_area = (LinearLayout) view.findViewById(R.id.ll_view_area);
			TextView tv_line_view = (TextView) view.findViewById(R.id.tv_line_view);

			tv_study.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(TextbookListActivity.class);
					menu_right.dismiss();
				}
			});
			tv_homework.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(RaceListActivity.class);
					menu_right.dismiss();
				}
			});

			// Passing true makes the popup focusable, so it receives touches and key events while
			// shown.
			menu_right = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}
		// On older platform versions, a PopupWindow dismisses on outside touches only if a
		// background drawable is set, hence the transparent background.
		menu_right.setOutsideTouchable(true);
		menu_right.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Drops the menu below the right title icon, shifted 10 pixels down.
		menu_right.showAsDropDown(iv_title_right, 0, 10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_right:
			showWindow();
			break;
		case R.id.iv_head:
			// 拍照或者从本地获取
			((HomeBaseActivity) getActivity()).showPictureDialog();
			break;
		case R.id.rl_title_left:
			// The host is checked before the cast, so this entry does nothing when the fragment is
			// detached or hosted elsewhere.
			if (getActivity() != null && getActivity() instanceof HomeBaseActivity) {
				HomeBaseActivity mHome = (HomeBaseActivity) getActivity();
				mHome.rollLeftBack();
			}
			break;
		case R.id.ll_space:
			// Request code 102 makes onActivityResult refresh the profile when the space screen
			// returns RESULT_OK.
			mActivity.startActivitysForFragment(MySpaceActivity.class, "", 102);
			break;
		case R.id.ll_setting:
			mActivity.startSet();
			break;
		case R.id.ll_pay:
			// Despite its id, this entry opens the leave-message screen.
			startActivity(MyLeaveMessageActivity.class);
			break;
		case R.id.ll_message:
			// HASCLASS holds the value from the most recent updateView, so this branch follows the
			// last stored class list.
			if(OtherFinals.HASCLASS){
				startActivity(HomeworkNoticeActivity.class);
			}else{
				startActivity(MyFriendActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Only the user-info request is handled. Just the two avatars are redrawn here, and the
		// other profile fields wait for the next updateView.
		if ("rq_get_userinfo".equals(result.getRequest_code())) {
			userData = getUserData();
			if (userData != null) {

				ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);
				ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_head, options);

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 102 comes from the space screen started in onClick. Code 1000 is not started
		// anywhere in this class but triggers the same refresh.
		if (requestCode == 102 || requestCode == 1000) {
			// RESULT_OK is a static constant reached through the activity instance. Cancelled or
			// failed results leave the views unchanged.
			if (mActivity.RESULT_OK == resultCode) {
				updateView();
			}
		}
	}

}
