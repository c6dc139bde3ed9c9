/*
 * Fills the side profile panel from the stored user: avatar, name, nickname, school, teacher,
 * honour level, study time and counts, plus buttons that open the friend, homework, class-notice,
 * settings and help screens. initViews sets the click listeners and the round-avatar image
 * options, then calls updateView. updateView reruns after a user-info reply, which only changes
 * the avatar, and after an OK result for request code 102 or 1000.
 */
package com.zenvidex.univthreemobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.Mine.Message.ClassMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Setting.ClSettingActivity;
import com.zenvidex.univthreemobile.activity.Mine.Setting.UsingHelpActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myhomework.MyHistoryActivity;
import com.zenvidex.univthreemobile.activity.Mine.myfriend.MyFriendActivity;
import com.zenvidex.univthreemobile.model.UserHonorObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.StringUtil;

public class LeftFragment extends BaseProtocolFragment implements View.OnClickListener{

	private TextView tv_my_friend,tv_my_homework,tv_class_gg,tv_settings,tv_user_help
					,tv_name,tv_nickname,tv_teacher,tv_level,tv_school,tv_time,tv_gold_num,tv_silver_num,
					tv_copper_num,tv_chep_num,tv_tv_star_num,tv_doll_num,tv_classmate_num;
	private TextView v_line_homework,v_line_gg;
	private ImageView iv_head,im_level;
	private UserObj userData;
	/**
	 * Unlike the home tab, avatars here are cached in memory only, not on disk.
	 */
	protected DisplayImageOptions options ;
	public LeftFragment() {
		super(R.layout.frag_cl_mine);
	}

	@Override
	public void findIds(View v) {
		tv_my_friend= (TextView) v.findViewById(R.id.tv_my_friend);
		tv_my_homework= (TextView) v.findViewById(R.id.tv_my_homework);
		tv_class_gg= (TextView) v.findViewById(R.id.tv_class_gg);
		tv_settings= (TextView) v.findViewById(R.id.tv_settings);
		tv_user_help= (TextView) v.findViewById(R.id.tv_user_help);
		
		iv_head= (ImageView) v.findViewById(R.id.iv_head);
		tv_name= (TextView) v.findViewById(R.id.tv_name);
		tv_nickname= (TextView) v.findViewById(R.id.tv_nickname);
		tv_teacher= (TextView) v.findViewById(R.id.tv_teacher);
		tv_level= (TextView) v.findViewById(R.id.tv_level);
		im_level= (ImageView) v.findViewById(R.id.im_level);
		tv_school= (TextView) v.findViewById(R.id.tv_school);
		tv_time= (TextView) v.findViewById(R.id.tv_time);
		tv_gold_num= (TextView) v.findViewById(R.id.tv_gold_num);
		tv_silver_num= (TextView) v.findViewById(R.id.tv_silver_num);
		tv_copper_num= (TextView) v.findViewById(R.id.tv_copper_num);
		tv_chep_num= (TextView) v.findViewById(R.id.tv_chep_num);
		tv_tv_star_num= (TextView) v.findViewById(R.id.tv_tv_star_num);
		tv_doll_num= (TextView) v.findViewById(R.id.tv_doll_num);
		tv_classmate_num= (TextView) v.findViewById(R.id.tv_classmate_num);

		v_line_homework= (TextView) v.findViewById(R.id.v_line_homework);
		v_line_gg= (TextView) v.findViewById(R.id.v_line_gg);
	}

	@Override
	public void initViews() {
		tv_my_friend.setOnClickListener(this);
		tv_my_homework.setOnClickListener(this);
		tv_class_gg.setOnClickListener(this);
		tv_settings.setOnClickListener(this);
		tv_user_help.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder()
				   .resetViewBeforeLoading(true)
				   .cacheOnDisk(false)
				   .cacheInMemory(true)
				   .considerExifParams(true)
				   .bitmapConfig(Bitmap.Config.RGB_565)
				   .displayer(new RoundedBitmapDisplayer(1000)) //设置用户头像显示为圆形
				   .build();
		
		updateView();

	}

	/**
	 * Reads the stored user each time, so it shows whatever was saved most recently. With no
	 * stored user, every view keeps its layout defaults.
	 */
	private void updateView(){
		userData = getUserData();
		if (userData !=null) {
			ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_head, options);
			
			// Only the first class's teacher is shown, even when the user has several classes.
			if (userData.getClasses() !=null && !userData.getClasses().isEmpty()) {
				tv_teacher.setText("老师："+StringUtil.nullToEmpty(userData.getClasses().get(0).getTeachername()));
			}else {
				tv_teacher.setVisibility(View.GONE);
			}
			// Users with no class lose the homework and class-notice entries and their separator
			// lines, since both need a class.
			if (userData.getClasses() ==null || userData.getClasses().isEmpty()) {
				v_line_homework.setVisibility(View.GONE);
				v_line_gg.setVisibility(View.GONE);
				tv_my_homework.setVisibility(View.GONE);
				tv_class_gg.setVisibility(View.GONE);
			}
			
			tv_name.setText("姓名："+StringUtil.nullToEmpty(userData.getTruename()));
			tv_nickname.setText("昵称："+StringUtil.nullToEmpty(userData.getNickname()));
			if (userData.getSchool() !=null) {
				tv_school.setText(StringUtil.nullToEmpty(userData.getSchool().getSchoolname()));
			}
			
			UserHonorObj honorObj = userData.getUserhonor();
			if (honorObj !=null) {
				tv_level.setText(StringUtil.nullToEmpty(honorObj.getLevelname()));
				// Levels outside "LV1" to "LV16", including null, leave the badge transparent.
				setLevelImg(im_level, userData.getUserhonor().getUserlevel());
				
				// The duration is in seconds. 5430 s gives 5430/3600 = 1 h and (5430-3600)/60 = 30
				// min, shown as "1h 30min"; seconds left over are dropped.
				long allSec = StrParseUtil.parseLong(honorObj.getStudyduration());
				long allHour = allSec / 60/60;
				long min = (allSec - allHour*60*60) / 60;
				
				tv_time.setText(allHour+"h "+min+"min");
				tv_gold_num.setText(StringUtil.nullToZero(honorObj.getGoldmedalcount()));
				tv_silver_num.setText(StringUtil.nullToZero(honorObj.getSilvermedalcount()));
				tv_copper_num.setText(StringUtil.nullToZero(honorObj.getBronzemedalcount()));
				tv_chep_num.setText(StringUtil.nullToZero(honorObj.getCupcount()));
				tv_tv_star_num.setText(StringUtil.nullToZero(honorObj.getTotalpoint()));
				tv_doll_num.setText(StringUtil.nullToZero(honorObj.getTotalmoney())); 
				tv_classmate_num.setText(StringUtil.nullToZero(honorObj.getBefollowcount()));
			}else {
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
	 * Maps the level string to its badge by exact, case-sensitive match, so "lv1" or " LV1" fall
	 * through to the transparent default.
	 */
	public void setLevelImg(ImageView img,String level){
		if ("LV1".equals(level)) {
			img.setImageResource(R.drawable.ic_my_honor_level1);
		}else if ("LV2".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level2);
		}else if ("LV3".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level3);
		}else if ("LV4".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level4);
		}else if ("LV5".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level5);
		}else if ("LV6".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level6);
		}else if ("LV7".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level7);
		}else if ("LV8".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level8);
		}else if ("LV9".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level9);
		}else if ("LV10".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level10);
		}else if ("LV11".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level11);
		}else if ("LV12".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level12);
		}else if ("LV13".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level13);
		}else if ("LV14".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level14);
		}else if ("LV15".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level15);
		}else if ("LV16".equals(level)){
			img.setImageResource(R.drawable.ic_my_honor_level16);
		}else {
			img.setImageResource(R.color.transparent);
		}
	}

	@Override
	public void onClick(View view) { 
		switch (view.getId()) {
		case R.id.tv_class_gg:
			// The class-notice screen gets the argument "2", while the friend, homework, settings
			// and help screens are opened without one.
			startActivity(ClassMessageActivity.class, "2");
			break;
		case R.id.tv_my_friend:
			startActivity(MyFriendActivity.class);
			break;
		case R.id.tv_my_homework:
			startActivity(MyHistoryActivity.class);
			break;
		case R.id.tv_settings:
			startActivity(ClSettingActivity.class);
			break;
		case R.id.tv_user_help:
			startActivity(UsingHelpActivity.class);
			break;
		}
	}
	
	@Override
	public void onTaskSuccess(BaseModel result) {
		result.getRequest_code();
		// The base class handles the reply first; here only the avatar is refreshed, and the other
		// profile fields wait for the next updateView.
		super.onTaskSuccess(result);
		if ("rq_get_userinfo".equals(result.getRequest_code())) {
			userData = getUserData();
			if (userData !=null) {
				ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_head, options);
			}

		}
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 102 is also the request code HomeFragment uses when it opens BaseMessageActivity; an OK
		// result for it or for 1000 redraws the whole panel from the stored user.
		case 102:
		case 1000:
			if (resultCode == mActivity.RESULT_OK) {
				updateView();
			}
			break;
		}
	}
	
}
