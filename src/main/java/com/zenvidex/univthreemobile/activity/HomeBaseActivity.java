/*
 * Base screen that pairs a left sliding menu with a center tab fragment and acts as the network
 * callback for both. Every successful result is relayed to both fragments, while finish notices go
 * only to the center fragment. It also runs the avatar change flow: a dialog picks camera or
 * album, the image is cropped to a square, upload info is requested, the file is uploaded, the
 * avatar is updated, and the user info is fetched again and stored. picName carries the current
 * image file name across these separate activity results. A second back press within three seconds
 * closes every activity and ends the process.
 */
package com.zenvidex.univthreemobile.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.ChooseObjActivity;
import com.zenvidex.univthreemobile.activity.Mine.Setting.SettingActivity;
import com.zenvidex.univthreemobile.model.UploadInfoObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.ProcotolCallBack;
import com.wocai.teamlibrary.utils.SPUtil;
import com.wocai.teamlibrary.utils.ToastUtil;
import com.zjwocai.analyticslib.Analyticslib;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

public class HomeBaseActivity  extends SlidingFragmentActivity implements ProcotolCallBack{
	public SlidingMenu menu;
	public CenterHomeFragment mCenterFragment;
	public LeftFragment mLeftFragment;
	protected SlidingFragmentActivity mActivity;
	
	/**
	 * Window in milliseconds for the second back press that exits the app.
	 */
	private static int TIME_TO_WAIT = 3000; 
	private long lastEventTime;
	/**
	 * File name under DIR_IMG for the current image. takePhoto and selectFromAlbum set it, the
	 * camera result replaces it, and the crop result reads it, so each step depends on the one
	 * before.
	 */
	private String picName = "2";
	private String head_path = "", file_type="", avatarkey = "";
	protected static final int INTENT_TAKE = 101;
	protected static final int INTENT_SELECT = 102;
	protected static final int INTENT_CUT = 104;
	private int remainderday;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSlidingMenu();
		
	}
	

	/**
	 * Runs from onCreate. Each layout is set before its fragment is placed into the container that
	 * the layout defines.
	 */
	protected void addSlidingMenu() {
		menu = getSlidingMenu();

		// 设置slidingmenu滑动时的视差比例
		menu.setBehindScrollScale(0.0f);
		// 设置slidingmenu阴影宽度
		menu.setShadowWidthRes(R.dimen.dim166);
		// 设置slidingmenu的阴影图片
		menu.setShadowDrawable(R.drawable.shadow_left);
		// 设置slidingmenu展开后主界面露出的宽度
		menu.setBehindOffsetRes(R.dimen.dim166);
		// 设置slidingmenu滑动时的渐变程度
		menu.setFadeDegree(0.35f);
		// 设置slidingmenu的手势范围
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setMode(SlidingMenu.LEFT);

		mCenterFragment = new CenterHomeFragment();
		setContentView(R.layout.menu_center);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu_center, mCenterFragment).commit();

		mLeftFragment = new LeftFragment();
		setBehindContentView(R.layout.menu_left);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu_left, mLeftFragment).commit();
	}
	
	/**
	 * 切换左边的菜单
	 */
	public void rollLeftBack(){
		menu.toggle();
	}
	/**
	 * Drives the avatar chain through request codes. Upload info leads to uploading head_path, the
	 * upload leads to updating the avatar with file_type, that leads to fetching the user info,
	 * and the fetched user is stored. Every result, whether in the chain or not, is then passed on
	 * to both fragments.
	 */
	@Override
	public void onTaskSuccess(BaseModel result) {
		String code = result.getRequest_code();
		if ("rq_get_upload_info".equals(code)) {//上传准备
			UploadInfoObj uploadInfoObj = (UploadInfoObj) result.getResult();
			InterfaceTask.getInstance().upload(this, this, uploadInfoObj, head_path);
		}else if("rq_upload".equals(code)){//上传成功
			InterfaceTask.getInstance().updateavatar(this, this, file_type);
		}else if ("rq_update_avatar".equals(result.getRequest_code())) {//保存头像到服务器
			InterfaceTask.getInstance().getUserInfo(this, this);
		}else if("rq_get_userinfo".equals(result.getRequest_code())){
			UserObj userObj = (UserObj) result.getResult();
			// The fetched user gets the stored remember flag and password carried over, so saving
			// it under "user" keeps them.
			userObj.setIsRemember(getUserData().isRemember());
			userObj.setPassword(getUserData().getPassword());
			SPUtil.saveObjectToShare("user", userObj);
		}
		
		if (mCenterFragment!=null) {
			mCenterFragment.onTaskSuccess(result);
		}
		
		if (mLeftFragment!=null) {
			mLeftFragment.onTaskSuccess(result);
		}
		
	}

	/**
	 * Only a non-empty message is shown. Failures are not passed on to the fragments.
	 */
	@Override
	public void onTaskFail(BaseModel result) {
		if(!TextUtils.isEmpty(result.getMsg()))
			Toast.makeText(this, ""+result.getMsg(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only the center fragment is told that a request finished.
	 */
	@Override
	public void onTaskFinished(String resuestCode) {
		
		if (mCenterFragment!=null) {
			mCenterFragment.onTaskFinished(resuestCode);
		}
	}
	
	/**
	 * 进入设置
	 */
	public void startSet(){
		startActivityForResult(SettingActivity.class, null, 1000);
	}
	/**
	 * 供Fragment跳转页面
	 */
	public void startActivitysForFragment(Class<?> mClass, Object entity, int id){
		startActivityForResult(mClass, entity, id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Fragments get results only on RESULT_OK. The photo request codes below check the result
		// themselves.
		if(resultCode == RESULT_OK){
			if (mLeftFragment!=null) {
				mLeftFragment.onActivityResult(requestCode, resultCode, data);
			}
			
			if (mCenterFragment!=null) {
				mCenterFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		
		 // This switch runs for every result code, apart from the checks each case makes itself.
		 switch (requestCode) {
			case INTENT_TAKE:
				// The camera wrote to the current picName. A new name is made for the crop output,
				// so the crop does not write over its own input. A cancelled camera wrote nothing.
				if (resultCode != RESULT_OK) {
					break;
				}
				Uri uriTaker = Uri
						.fromFile(new File(ProjectConfig.DIR_IMG
								+ picName));
				picName = UuidName(".jpg");

				Uri uriTakec = Uri.fromFile(new File(ProjectConfig.DIR_IMG
						+ picName));
				startCrop(uriTaker, uriTakec);// 保存生成的图片uri

				break;
			// The output name was reserved by selectFromAlbum. A cancelled pick returns no data
			// and is skipped.
			case INTENT_SELECT:
				if (null != data && null != data.getData()) {
					Uri uris = data.getData();
					Uri urisc = Uri.fromFile(new File(ProjectConfig.DIR_IMG
							+ picName));
					startCrop(uris, urisc);
				}
				break;
			// A successful crop starts the upload chain with the cropped file at DIR_IMG +
			// picName.
			case INTENT_CUT:
				if (resultCode == RESULT_OK) {
					showData(ProjectConfig.DIR_IMG + picName, true);
				} else if (resultCode == RESULT_CANCELED) {
					showToast("你取消获取照片");
				} else {
					showToast("获取照片失败");
				}
				break;
			default:
				break;
		}
		
	}
	
	/**
     * 进入选择对象界面
     */
    public void startChoose() {
    	startActivityForResult(ChooseObjActivity.class, null, 1);
	}
	
	
	
   
	@Override
	public void onBackPressed() {
		long currentEventTime = System.currentTimeMillis();
		// A first press, or one more than 3000 ms after the last, shows the tip and records the
		// time. For example, presses at 10000 and 12500 differ by 2500, so the app exits; presses
		// at 10000 and 13500 differ by 3500, so the tip shows again.
		if (currentEventTime - lastEventTime > TIME_TO_WAIT) {
			ToastUtil.toastShow(this, R.string.tip_finishapp, TIME_TO_WAIT);
			lastEventTime = currentEventTime;
		}else {
			ApplicationEx.getInstance().getActivityManager().popAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
			Runtime.getRuntime().gc();
		}
		
	}
	
	/**
	 * 自动跳转到指定页面
	 * 
	 * @param mClass
	 * @param entity
	 *            需要传递的数据
	 * @param requestCode
	 *            请求码
	 */
	public void startActivityForResult(Class<?> mClass, Object entity, int requestCode) {
		Intent intent = new Intent(this, mClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (entity != null) {
			// entity must be Serializable. It travels under "data", the key that ChooseActivity
			// reads.
			intent.putExtra("data", (Serializable) entity);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	// =======================照相与图片裁剪================
	protected void startCrop(Uri uri, Uri urisc) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			
			intent.putExtra("output", urisc);

			startActivityForResult(intent, INTENT_CUT);
		} catch (Exception e) {
		}
	}
	
	protected void selectFromAlbum() {
		try {
			
			Intent intentSelect;
			// Before KitKat a generic content picker is used. From KitKat on, the image picker
			// works directly on the media store.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			    intentSelect = new Intent(Intent.ACTION_GET_CONTENT, null);
			} else {
				intentSelect = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intentSelect.setType("image/*");
			// The crop output name is reserved before the album opens.
			picName = UuidName(".jpg");
			startActivityForResult(intentSelect, INTENT_SELECT);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("没有找到所选照片");
		}
	}

	/**
	 * Builds a name-based UUID from the current millisecond as text. Two calls within the same
	 * millisecond therefore return the same name.
	 */
	protected String UuidName(String leiBie) {
		String s_time = String.valueOf(System.currentTimeMillis());
		String uuidName = UUID.nameUUIDFromBytes(s_time.getBytes()).toString();
		return uuidName + leiBie;
	}
	

	
	public void showToast(String msg) {
		ToastUtil.toastShortShow(getApplication(), msg);
	}

	
	 
    //相机拍摄
    protected void takePhoto() {
		try {
			// The folder is created before the camera is asked to write into it.
			File file = new File(ProjectConfig.DIR_IMG);
			if (!file.exists()) {
				file.mkdirs();
			}

			picName = UuidName(".jpg");
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(ProjectConfig.DIR_IMG + picName)));
			startActivityForResult(intent, INTENT_TAKE);

		} catch (ActivityNotFoundException ex) {
			showToast("拍照异常");
		}
	}
  //上传准备
 	protected void showData(String uri, boolean isPhoto) {
 		// Keeps the local path and the remote key "avatar/<userid>.jpg" for the upload steps that
 		// follow in onTaskSuccess.
 		head_path = uri;
 		file_type = "avatar/" + getUserData().getUserid() + ".jpg";
 		InterfaceTask.getInstance().getuploadinfo(this, this, file_type);
 	}
 	
 	public void showPictureDialog(){
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		String []mItems= new String[]{"拍照","从手机相册选择"};
 		builder.setItems(mItems, new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				// Item 0 opens the camera and item 1 opens the album, matching the order of
 				// mItems.
 				switch (which) {
 				case 0:
 					takePhoto();
 					break;
 				case 1:
 					selectFromAlbum();
 					break;
 				}
 			}
 		}).create().show();
 	}
 	
 	/**
 	 * Reads the same "user" entry that onTaskSuccess writes.
 	 */
 	public UserObj getUserData() {
		return (UserObj) SPUtil.getObjectFromShare("user");
	}
 	
 	/**
 	 * Starts the analytics sessions; onPause ends them.
 	 */
 	@Override
	public void onResume() {
		super.onResume();
		Analyticslib.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Analyticslib.onPause(this);
		MobclickAgent.onPause(this);
	}
}
