/*
 * Shows the scored result of reading a passage aloud, averages the per-sentence pronunciation,
 * fluency and completeness scores, colours the page by score band and reports the achievement to
 * the server. The share button joins the recorded parts on a worker thread. Handler message 1 then
 * starts a chain of callbacks: upload info, then the file upload, then a request that links the
 * uploaded key to the achievement. The chain shares three fields: achivementid from the
 * achievement response, and expectKey and mp3Path from the worker thread. If any of them is
 * missing, the chain stops and closes the progress dialog.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.SentenceEndAdapter;
import com.zenvidex.univthreemobile.model.LessonAchiveObj;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UploadInfoObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class EssayResultActivity extends BaseProjectActivity {

	private TransferObj tObj;
	private ArrayList<SentenceLinesObj> resultSentence;
	private SentenceEndAdapter adapter;
	private ListView lv_sentence_end;
	private ArrayList<SentenceLinesObj> listdata;
	private ImageView iv_role_left;
	private LinearLayout ll_all;
	private LinearLayout ll_head;
	private ImageView iv_icon;
	private ImageView iv_grade;
	private TextView tv_music_score;
	private TextView tv_total_point;
	private TextView tv_totale_money;
	private RelativeLayout rl_title;
	private TextView tv_title;
	private TextView tv_share_music;
	
	/**
	 * Server object key, built on the worker thread when sharing starts; while it is empty the
	 * upload callback closes the dialog instead of linking the voice.
	 */
	private String expectKey = "";
	/**
	 * Overall score from the transfer object; it picks the background band, is sent as "score" and
	 * is shown when the server gives no result.
	 */
	private int averageScore = 0;
	/**
	 * Stays null until the achievement request succeeds; scores below 30 never make that request,
	 * so a share then ends after the upload.
	 */
	private String achivementid;
	protected ProgressDialog proDialog;
	/**
	 * Assigned only inside the share thread; before that it is null, and string concatenation
	 * turns it into "null".
	 */
	private UUID deviceUuid;
	/**
	 * Output path of the joined recording, named by a millisecond timestamp.
	 */
	String wavPath;
	/**
	 * Set only after a join finishes without an exception, so an empty value tells the upload step
	 * there is no file.
	 */
	String mp3Path;

	public EssayResultActivity() {
		super(R.layout.act_essay_result);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * worker thread's messages run their view changes there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// showDialog reuses an existing dialog, so this call and the direct call in the
				// click handler show one dialog.
				showDialog();
				break;
			case 1:
				tv_share_music.setTextColor(Color.WHITE);
				tv_share_music.setClickable(true);
				// Starts the upload chain; its reply arrives in onTaskSuccess under
				// "rq_get_upload_info".
				InterfaceTask.getInstance().getuploadinfo(EssayResultActivity.this, EssayResultActivity.this, expectKey);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void getIntentData() {
		// Expects a serialized TransferObj under "data"; there is no null check before its getters
		// are read.
		tObj = (TransferObj) getIntent().getSerializableExtra("data");
		resultSentence = tObj.getResult();
		averageScore = tObj.getOverall();
	}

	@Override
	public void findIds() {
		tv_music_score = (TextView) findViewById(R.id.tv_music_score);
		tv_total_point = (TextView) findViewById(R.id.tv_total_point);
		tv_totale_money = (TextView) findViewById(R.id.tv_totale_money);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_share_music = (TextView) findViewById(R.id.tv_share_music);
		tv_share_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Greying the button and disabling clicks blocks a second join while one runs;
				// message 1 enables it again.
				tv_share_music.setTextColor(Color.rgb(180, 188, 200));
				tv_share_music.setClickable(false);
				mHandler.sendEmptyMessage(0);
				showDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A fresh UUID per share gives each upload its own key of the form
						// UnivgoodVoice/userid/uuid.mp3.
						deviceUuid = UUID.randomUUID();
						String uuidStr = deviceUuid.toString();

						expectKey = "UnivgoodVoice" + "/"
								+ getUserData().getUserid() + "/" + uuidStr
								+ ".mp3";

						wavPath = ProjectConfig.DIR_YUNZHISHENG
								+ System.currentTimeMillis() + ".mp3";
						
						uniteAMRFile(tObj.getWavPath(), wavPath);
					}
				}).start();
			}
		});
		iv_role_left = (ImageView) findViewById(R.id.iv_role_left);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		lv_sentence_end = (ListView) findViewById(R.id.lv_sentence_end);
		// The adapter keeps this list; initViews fills it and then notifies the adapter.
		listdata = new ArrayList<SentenceLinesObj>();
		adapter = new SentenceEndAdapter(this, listdata, 0);
		lv_sentence_end.setAdapter(adapter);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("短文朗读测试结果");
	}

	@Override
	public void initViews() {

		iv_role_left.setImageResource(R.drawable.ic_left_teacher);

		// Running sums of the three sub-scores across all sentences.
		int pron = 0;
		int fluency = 0;
		int integrity = 0;
		for (int i = 0; i < resultSentence.size(); i++) {
			pron += StrParseUtil.parseInt(resultSentence.get(i).getPronunciation());
			fluency += StrParseUtil.parseInt(resultSentence.get(i).getFluency());
			integrity += StrParseUtil.parseInt(resultSentence.get(i).getIntegrity());
		}
		listdata.addAll(resultSentence);
		adapter.notifyDataSetChanged();
		// Integer division truncates, e.g. pronunciation scores 80, 75 and 90 sum to 245, and
		// 245/3 gives 81. An empty list leaves all three at 0.
		if (resultSentence != null && !resultSentence.isEmpty()) {
			pron = pron / resultSentence.size();
			fluency = fluency / resultSentence.size();
			integrity = integrity / resultSentence.size();
		}

		// Bands: below 65 gives 4, 65–74 gives 3, 75–84 gives 2, 85–100 gives 1; a score above 100
		// calls nothing and leaves the backgrounds as they are.
		if(averageScore<65){
			showPai(4);
		}else if(averageScore<75){
			showPai(3);
		}else if(averageScore<85){
			showPai(2);
		}else if(averageScore<=100){
			showPai(1);
		}
		playSWF(averageScore);
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the exact string "1" selects "S"; any other value, null included, sends "L".
		if("1".equals(tObj.getIszichuanSentence())){
			params.put("achivetype", "S");
		}else{
			params.put("achivetype", "L");
		}
		params.put("pointcasetype", tObj.getPointcasetype());
		params.put("objectid", tObj.getObjectid());
		params.put("score", averageScore+"");
		params.put("accuracy", pron+"");
		params.put("fluent", fluency+"");
		params.put("integrity", integrity+"");
		params.put("content", tObj.getContent());
		params.put("uuid", deviceUuid+"");
		// At 30 or more the server reply fills the header and sets achivementid. Below that the
		// header shows the local score with zeros, and sharing stays disabled.
		if(averageScore>=30){
			tv_share_music.setClickable(true);
			InterfaceTask.getInstance().getLessonAchive(this, this, params);	
		}else{
			tv_share_music.setTextColor(Color.rgb(180, 188, 200));
			tv_share_music.setClickable(false);
			showTop(averageScore+"", "0", "0", "0");
		}
		
	}

	public void showDialog() {
		if (proDialog == null) {
			proDialog = new ProgressDialog(this);
		}
		proDialog.setMessage("正在上传");
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.show();
	}

	/**
	 * Joins the recorded parts into one file. The first part is copied whole; every later part is
	 * copied from byte 10 on, so only the first part's header remains. Any exception, including an
	 * empty part list where ra stays null, leaves mp3Path as it was; message 1 is sent either way,
	 * so the share button comes back and the upload chain closes the dialog when there is no file.
	 */
	public void uniteAMRFile(ArrayList<String> partsPaths, String unitedFilePath) {
		try {
			File unitedFile = new File(unitedFilePath);

			FileOutputStream fos = new FileOutputStream(unitedFile);
			RandomAccessFile ra = null;
			for (int i = 0; i < partsPaths.size(); i++) {
				if (ra != null) {
					ra.close();
				}
				ra = new RandomAccessFile(partsPaths.get(i), "r");
				// every part after the first: skip its 10 header bytes
				if (i != 0) {
					ra.seek(10);
				}
				byte[] buffer = new byte[8192];
				int len = 0;
				while ((len = ra.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			}
			ra.close();
			fos.close();
			// The caller always passes a non-empty timestamped path, so this check only guards
			// direct calls.
			if (!TextUtils.isEmpty(unitedFilePath))
				mp3Path = unitedFilePath;
			// Sent to the handler so the button and the upload-info request run on the handler's
			// thread.
			mHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * An empty or "0" money value hides the coin icon and leaves the money text unchanged. Badge
	 * "4", "3" or "2" picks an image; any other value hides the badge view.
	 */
	public void showTop(String totalscore,String totalpoint,String totalemoney,String badgecaseid){
		tv_music_score.setText(CommUtill.round(totalscore)+"分");
		tv_total_point.setText(totalpoint);
		if(TextUtils.isEmpty(totalemoney)||"0".equals(totalemoney)){
			iv_icon.setVisibility(View.GONE);
		}else{
			tv_totale_money.setText(totalemoney);
			iv_icon.setVisibility(View.VISIBLE);
		}
		iv_grade.setVisibility(View.VISIBLE);
		if("4".equals(badgecaseid)){
			iv_grade.setImageDrawable(getResources().getDrawable(R.drawable.ic_god_chep));
		}else if("3".equals(badgecaseid)){
			iv_grade.setImageDrawable(getResources().getDrawable(R.drawable.ic_yin_chep));
		}else if("2".equals(badgecaseid)){
			iv_grade.setImageDrawable(getResources().getDrawable(R.drawable.ic_tong_chep));
		}else{
			iv_grade.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onTaskSuccess(BaseModel result) {
		// Replies are routed by request code; each step starts the next request or closes the
		// dialog.
		if ("rq_get_upload_info".equals(result.getRequest_code())) {
			UploadInfoObj uploadInfoObj = (UploadInfoObj) result.getResult();
			// mp3Path is still empty when the join threw, so the dialog closes and nothing is
			// uploaded.
			if(!TextUtils.isEmpty(mp3Path))
				InterfaceTask.getInstance().upload(this, this, uploadInfoObj,mp3Path);
			else{
				closeDialog();
			}
			
		} else if ("rq_upload".equals(result.getRequest_code())) { 
			// Linking needs both the achievement id and the key; without either, the finished
			// upload is not attached to the achievement.
			if(!TextUtils.isEmpty(achivementid)&&!TextUtils.isEmpty(expectKey)){
				InterfaceTask.getInstance().getLessonVoice(this, this, achivementid, expectKey);
			}else{
				closeDialog();
			}
		} else if ("rq_get_lesson_achive".equals(result.getRequest_code())) { 
			LessonAchiveObj results = (LessonAchiveObj) result.getResult();
			achivementid = results.getAchivementid();
			showTop(results.getTotalscore(), results.getTotalpoint(), results.getTotalemoney(), results.getBadgecaseid());
		} else if ("rq_get_lesson_voice".equals(result.getRequest_code())) { 
			showToast("分享成功");
			// After a successful link the button stays grey and unclickable.
			tv_share_music.setTextColor(Color.rgb(180, 188, 200));
			tv_share_music.setClickable(false);
			closeDialog();
		}
	}

	@Override
	public void onTaskFail(BaseModel result) {
		if ("rq_get_lesson_achive".equals(result.getRequest_code())) { 
			// When the achievement request fails, the header falls back to the local score with
			// zero points, money and badge.
			showTop(averageScore+"", "0", "0", "0");
		}else if ("rq_get_lesson_voice".equals(result.getRequest_code())) {
			// A failed link enables the share button again so the user can retry the whole chain.
			tv_share_music.setTextColor(Color.WHITE);
			tv_share_music.setClickable(true);
			closeDialog();
		}else if ("rq_get_upload_info".equals(result.getRequest_code())) { 
			closeDialog();
		}else if ("rq_upload".equals(result.getRequest_code())) {
			closeDialog();
		}
	}
	
	/**
	 * Sets the page and header backgrounds for band 1–4; any other value changes nothing.
	 */
	public void showPai(int type){
		switch (type) {
		case 1:
			ll_all.setBackgroundResource(R.drawable.bg_jin);
			ll_head.setBackgroundResource(R.drawable.bg_top_jin);
			break;
		case 2:
			ll_all.setBackgroundResource(R.drawable.bg_yin);
			ll_head.setBackgroundResource(R.drawable.bg_top_yin);
			break;
		case 3:
			ll_all.setBackgroundResource(R.drawable.bg_tong);
			ll_head.setBackgroundResource(R.drawable.bg_top_tong);
			break;
		case 4:
			ll_all.setBackgroundResource(R.drawable.bg_cha);
			ll_head.setBackgroundResource(R.drawable.bg_top_cha);
			break;
		}
	}
	
	private void closeDialog() {
		try {
			if (proDialog != null) {
				proDialog.dismiss();
				// Nulling the field makes the next showDialog create a new dialog, and makes later
				// closeDialog calls do nothing.
				proDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		// Closes the dialog whenever the activity leaves the foreground; callbacks that arrive
		// later find it null.
		closeDialog();
		super.onPause();
	}
}
