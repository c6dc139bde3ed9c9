/*
 * Shows a course's units in a swipeable gallery and lets the user open a practice mode for a
 * chosen lesson. getIntentData loads the unit list from the course's data.json and fires two
 * asynchronous requests, learning progress and homework progress. Their results arrive in
 * onTaskSuccess in either order. Homework results are deduplicated per lesson and turned into
 * status codes on each lesson and unit. The gallery adapter holds the same lists by reference, and
 * isFirst makes only the second response refresh it. Picking a lesson opens a bottom dialog whose
 * row index selects the next activity.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.CourseLessonGalleryAdapter;
import com.zenvidex.univthreemobile.adapter.DialogListAdapter;
import com.zenvidex.univthreemobile.adapter.OnLessonListener;
import com.zenvidex.univthreemobile.model.CourseLessonsObj;
import com.zenvidex.univthreemobile.model.CourseListObj;
import com.zenvidex.univthreemobile.model.CourseUnitsObj;
import com.zenvidex.univthreemobile.model.HomeworkProgressObj;
import com.zenvidex.univthreemobile.model.LearnProgressObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.get7z.FileUtil;
import com.zenvidex.univthreemobile.widgets.NoListviewScrollGallery;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * 课程学习界面
 */
public class CourseLessonActivity extends BaseProjectActivity {
	
	/**
	 * Despite the names, these hold the screen's pixel height and width from DisplayMetrics and
	 * are passed to the gallery adapter.
	 */
	private float dpHeight;
	private float dpWidth;
	private RelativeLayout rl_left;
	private TextView tv_title;
	private TextView tv_page;
	private NoListviewScrollGallery gl_unit;
	private ArrayList<CourseUnitsObj> mGrops;
	private CourseLessonGalleryAdapter mGalAdapter;
	/**
	 * Stays "W" when no TransferObj was passed in.
	 */
	private String coursetype = "W";
	private TransferObj tObj;
	ArrayList<LearnProgressObj> mLessonList;
	private UserObj user;
	/**
	 * 0 until the first of the two progress responses arrives, 1 after.
	 */
	private int isFirst = 0;
	ArrayList<HomeworkProgressObj> noticeResults;
	public CourseLessonActivity() {
		super(R.layout.act_course_lesson);
	}
	
	@Override
	public void getIntentData() {
		// Created before anything else because the adapter receives this list in findIds and later
		// sees entries added to it.
		noticeResults = new ArrayList<HomeworkProgressObj>();
		tObj = (TransferObj) getIntent().getSerializableExtra("data");
		if(tObj != null){
			coursetype = tObj.getCoursetype();
			// "data.json" is appended directly to the filename, so that value must already end
			// with a path separator.
			String contents = FileUtil.readFile(tObj.getFilename()+"data.json");
			if(!TextUtils.isEmpty(contents)){
				Gson gson = new Gson();
				JsonReader reader = new JsonReader(new StringReader(contents));
				// Lenient mode lets Gson accept JSON that is not strictly well formed.
				reader.setLenient(true);
				CourseListObj mObj = gson.fromJson(reader,CourseListObj.class);
				mGrops = mObj.getUnits();
			}else{
				// With empty contents this returns before either progress request is sent and
				// before user is read.
				return;
			}
		}else{
			tObj = new TransferObj();
		}
		if(mGrops == null){
			mGrops = new ArrayList<>();
		}
		// Both requests are asynchronous; either reply may arrive first in onTaskSuccess.
		InterfaceTask.getInstance().getLearningProgress(this, this, tObj.getLessonid(),coursetype);
		
		// Joins unit lesson ids with commas, e.g. units "u1","u2","u3" give "u1,u2,u3"; an empty
		// unit list gives "".
		String unitids = "";
		for(int i=0;i<mGrops.size();i++){
			if(i == 0){
				unitids = mGrops.get(i).getLessonId();
			}else{
				unitids = unitids + "," + mGrops.get(i).getLessonId();
			}
			
		}
		InterfaceTask.getInstance().getAssignmentProgress(this, this, unitids);
		user = getUserData();
	}
	
	@Override
	public void findIds() {
		Display display = getWindowManager().getDefaultDisplay();           
        DisplayMetrics outMetrics = new DisplayMetrics();    
        display.getMetrics(outMetrics);     
        dpHeight = outMetrics.heightPixels;    
        dpWidth = outMetrics.widthPixels;   
        
        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_page = (TextView) findViewById(R.id.tv_page);
        
        gl_unit = (NoListviewScrollGallery) findViewById(R.id.gl_unit);
        gl_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> par, View v, int i, long j) {
				// Shows a 1-based page, e.g. the third of five units reads "3/5".
				tv_page.setText((i+1)+"/"+mGrops.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
			}
		});
        mLessonList = new ArrayList<>();
        // The adapter shares mGrops, mLessonList and noticeResults by reference, so onTaskSuccess
        // changes them in place and then calls notifyDataSetChanged.
        mGalAdapter = new CourseLessonGalleryAdapter(this, mGrops, coursetype,mLessonList,noticeResults,dpHeight,dpWidth,user,tObj.getIsPosition(),tObj.getIsChild());
        gl_unit.setAdapter(mGalAdapter);
        gl_unit.setSelection(tObj.getIsPosition());
        mGalAdapter.setOnLessonListener(new OnLessonListener() {
			@Override
			public void onLessonListener(View v, final int position,final int child) {
				// Row order matters: the clicked index is passed to startCourseActivity, where 0,
				// 1 and 2 select single sentence, essay test and role play.
				ArrayList<String> mDialogList = new ArrayList<>();
				mDialogList.add("单句练习");
				mDialogList.add("短文朗读测试");
				mDialogList.add("角色扮演");
				View view = LayoutInflater.from(CourseLessonActivity.this).inflate(R.layout.dialog_select_white, null);
				final Dialog dialog = DialogUtil.getDialog(CourseLessonActivity.this, view, Gravity.BOTTOM, false);
				dialog.show();
				
				ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
				DialogListAdapter mDialogAdapter = new DialogListAdapter(CourseLessonActivity.this, mDialogList);
				lv_content.setAdapter(mDialogAdapter);
				lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int i, long l) {
						//封装跳转内容
						startCourseActivity(i,position,child);
						dialog.dismiss();
					}
				});
            	
            	TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            	tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Builds a fresh TransferObj for lesson child of unit position and opens the activity for mode
	 * i; any other i opens nothing.
	 */
	public void startCourseActivity(int i,int position,int child){
		TransferObj tObj = new TransferObj();
		// Part path is "<unit id>/<lesson id>/", e.g. "u2/L5/".
		tObj.setPartPath(mGrops.get(position).getLessonId() + "/" + mGrops.get(position).getLessons().get(child).getLessonId() + "/");
		tObj.setParts(mGrops.get(position).getLessons().get(child).getParts());
		tObj.setLessonid(mGrops.get(position).getLessons().get(child).getLessonId());
		// Filename and language are copied from the screen's own TransferObj, so the child
		// activity reads the same course files.
		tObj.setFilename(this.tObj.getFilename());
		tObj.setLanguage(this.tObj.getLanguage());
		switch (i) {
		case 0:
			startActivity(SingleSentenceAtivity.class, tObj);
			break;

		case 1:
			startActivity(EssayTestActivity.class, tObj);
			break;
			
		case 2:
			startActivity(CosplayGridActivity.class, tObj);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void initViews() {
		tv_title.setText(tObj.getPackagetitle());
		//如果需要跳转提交界面
		if(tObj.getUndone() == 1){
			startCourseActivity(1,tObj.getIsPosition(),tObj.getIsChild());
			return;
		}
	}
	
	@Override
	public void onTaskSuccess(BaseModel result) {
		// 判断请求的流程
		if ("rq_get_learn_progress".equals(result.getRequest_code())) {
			ArrayList<LearnProgressObj> results = (ArrayList<LearnProgressObj>) result.getResult();
			// Contents are replaced, not merged, so a repeated reply does not duplicate entries.
			mLessonList.clear();
			mLessonList.addAll(results);
			// The first of the two replies only sets isFirst; whichever reply comes second
			// refreshes the gallery.
			if(isFirst == 0){
				isFirst = 1;
        	}else{
        		mGalAdapter.notifyDataSetChanged();
        		
        	}
		}else if("rq_get_assignment_progress".equals(result.getRequest_code())){
			ArrayList<HomeworkProgressObj> notice = (ArrayList<HomeworkProgressObj>) result.getResult();
			noticeResults.addAll(notice);
			//去重
			for(int j=0;j<noticeResults.size()-1;j++){
				int isComm = j;
				for(int k=isComm+1;k<noticeResults.size();k++){
					if(noticeResults.get(isComm).getLessonid().equals(noticeResults.get(k).getLessonid())){
						if(StrParseUtil.parseInt(noticeResults.get(k).getFinishcount())<=0){
							noticeResults.set(isComm, noticeResults.remove(k--));
						}else{
							noticeResults.remove(k--);
						}
					}
				}
			}
			// Statuses are computed for every user whose usertype is not "1".
			if(!"1".equals(getUserData().getUsertype())){
				for(int i=0;i<mGrops.size();i++){
					ArrayList<CourseLessonsObj> mGroupObj = mGrops.get(i).getLessons();
					boolean isfinish = true;
					boolean isHomeWork = false;
					if(mGroupObj != null && !mGroupObj.isEmpty()){
						for(int j=0;j<mGroupObj.size();j++){
							boolean islessonfinish = true;
							boolean islessonHomeWord = false;
							// Only the first record matching the lesson counts; a record with an
							// empty finishcount counts as no homework.
							for(int q = 0;q<noticeResults.size();q++){
								if(noticeResults.get(q).getLessonid().equals(mGroupObj.get(j).getLessonId())){
									String finishcount = noticeResults.get(q).getFinishcount();
									if(!TextUtils.isEmpty(finishcount)){
										isHomeWork = true;
										islessonHomeWord = true;
										if(StrParseUtil.parseInt(finishcount)<=0){
											isfinish = false;
											islessonfinish = false;
										}
									}
									break;
								}
							}
							// Lesson status: "0" no homework record, "1" homework with finishcount
							// <= 0, "2" homework finished.
							if (islessonHomeWord) {
								if (islessonfinish) {
									mGrops.get(i).getLessons().get(j).setChildstatus("2");
								} else {
									mGrops.get(i).getLessons().get(j).setChildstatus("1");
								}
							}else{
								mGrops.get(i).getLessons().get(j).setChildstatus("0");
							}
						}
					}
					// Unit status uses the same codes: "2" only when it has homework and no
					// lesson's finishcount is <= 0, "1" if any is, "0" with no homework at all.
					if(isHomeWork){
						if(isfinish){
							mGrops.get(i).setCoursestatus("2");
						}else{
							mGrops.get(i).setCoursestatus("1");
						}
					}else{
						mGrops.get(i).setCoursestatus("0");
					}
				}
			}
			// Same gating as the learning-progress branch, so the gallery redraws once both
			// replies are in.
			if(isFirst == 0){
				isFirst = 1;
			}else{
				mGalAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
