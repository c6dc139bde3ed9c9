/*
 * Shows the units of a course package, parsed from a data.json file in the package folder named by
 * the incoming TransferObj, and marks each unit with learning and homework progress fetched from
 * the server. getIntentData parses the file and fires two progress requests; findIds builds the
 * list and its click handling; initViews may jump straight into a homework lesson and plays a
 * welcome sound. Both progress responses land in onTaskSuccess, and RefreshCourse redraws the list
 * only from its second call on. The isPlaymusi flag lets onPause keep the sound playing when
 * leaving for a lesson screen.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.CourseListAdapter;
import com.zenvidex.univthreemobile.adapter.DialogListAdapter;
import com.zenvidex.univthreemobile.model.CourseLessonsObj;
import com.zenvidex.univthreemobile.model.CourseListObj;
import com.zenvidex.univthreemobile.model.CourseUnitsObj;
import com.zenvidex.univthreemobile.model.HomeworkAssignObj;
import com.zenvidex.univthreemobile.model.HomeworkProgressObj;
import com.zenvidex.univthreemobile.model.LearnProgressObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.get7z.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DialogUtil;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * 单词练习列表（W）/课程列表
 */
public class CourseListActivity extends BaseProtocolActivity {

    private TextView tv_packagetitle, tv_tip;
    private ImageView iv_top_head;
    private TransferObj tObj;
    private ArrayList<CourseUnitsObj> mGrops;
    private ListView lv_course;
    private CourseListAdapter madapter;
    private MediaPlayer mPlayer = null;
    /**
     * "W" selects word practice; any other type opens the lesson screen for the tapped unit.
     */
    private String coursetype = "W";
    /**
     * Counts RefreshCourse calls so the first progress response only records itself and a later
     * one redraws.
     */
    private int isFirst = 0;
    /**
     * Set just before starting a child screen so the next onPause keeps the welcome sound; onPause
     * clears it again.
     */
    private boolean isPlaymusi = false;
    private UserObj user;
    /**
     * Filled from the learning-progress response; created in findIds, so that response must arrive
     * after findIds has run.
     */
    private ArrayList<LearnProgressObj> mProfress;
    /**
     * Homework assignments passed in; nulled after a lesson screen returns so it no longer drives
     * jumping or scrolling.
     */
    private ArrayList<HomeworkAssignObj> list_homework_detail;

    public CourseListActivity() {
        super(R.layout.act_courselist);
    }

    @Override
    public void getIntentData() {
        tObj = (TransferObj) getIntent().getSerializableExtra("data");
        // A missing or unreadable file leaves this block, so the empty-list fallback and the
        // progress requests below still run.
        read:
        if (tObj != null) {
            coursetype = tObj.getCoursetype();
            String contents = FileUtil.readFile(tObj.getFilename() + "data.json");
            if (TextUtils.isEmpty(contents)) {
                break read;
            }
            // Literal escape text is stripped, two-backslash forms first: "\\\\n" text with its
            // second backslash and n removed by the single form would leave a lone backslash and
            // break the JSON.
            contents = contents.replace("\\\\n","").replace("\\\\r","").replace("\\n","").replace("\\r","");
            try {
                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(contents));
                // Lenient mode lets Gson accept JSON that is not strictly valid instead of
                // throwing.
                reader.setLenient(true);
                CourseListObj mObj = gson.fromJson(reader, CourseListObj.class);
                if (mObj == null) {
                    showToast("数据异常，无法解析");
                    break read;
                }
                mGrops = mObj.getUnits();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showToast("数据异常，无法解析");
                break read;
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据异常，无法解析");
                break read;
            }
            // Homework is only taken when parsing succeeded; every failure path above skips it.
            list_homework_detail = tObj.getHomework();
        } else {
            tObj = new TransferObj();
        }
        // An empty list keeps the adapter and the unit-id loop working when the file was missing
        // or unreadable.
        if (mGrops == null) {
            mGrops = new ArrayList<>();
        }
        InterfaceTask.getInstance().getLearningProgress(this, this, tObj.getLessonid(), coursetype);
        String unitids = "";
        // Joins unit lesson ids with commas, e.g. ids 11 and 12 give "11,12"; no units gives an
        // empty string.
        for (int i = 0; i < mGrops.size(); i++) {
            if (i == 0) {
                unitids = mGrops.get(i).getLessonId();
            } else {
                unitids = unitids + "," + mGrops.get(i).getLessonId();
            }
        }
        InterfaceTask.getInstance().getAssignmentProgress(this, this, unitids);
        user = getUserData();
    }

    @Override
    public void findIds() {
        initTitle("单元选择");
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelOffset(R.dimen.dim5)))  // 圆角的大小
                .build();
        iv_top_head = (ImageView) findViewById(R.id.iv_top_head);
        tv_packagetitle = (TextView) findViewById(R.id.tv_packagetitle);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        mProfress = new ArrayList<>();
        lv_course = (ListView) findViewById(R.id.lv_course);
        // The adapter is built from mGrops and coursetype, so getIntentData must already have set
        // them.
        madapter = new CourseListAdapter(this, mGrops, coursetype, mProfress, user);
        lv_course.setAdapter(madapter);
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Word packages show a bottom dialog with a single "word practice" option; other
                // packages open the unit directly.
                if ("W".equals(coursetype)) {
                    final ArrayList<String> mDialogList = new ArrayList<>();
                    mDialogList.add("单词练习");

                    View views = LayoutInflater.from(CourseListActivity.this).inflate(R.layout.dialog_select_white, null);
                    final Dialog dialog = DialogUtil.getDialog(CourseListActivity.this, views, Gravity.BOTTOM, false);
                    dialog.show();
                    ListView lv_content = (ListView) views.findViewById(R.id.lv_content);
                    DialogListAdapter mDialogAdapter = new DialogListAdapter(CourseListActivity.this, mDialogList);
                    lv_content.setAdapter(mDialogAdapter);
                    lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                            // A fresh transfer object carries only the tapped unit's words, order
                            // id as word path, lesson id, plus the package folder and language.
                            TransferObj tObj = new TransferObj();
                            tObj.setWordes(mGrops.get(position).getWordes());
                            tObj.setWordsPath(mGrops.get(position).getOrderId());
                            tObj.setFilename(CourseListActivity.this.tObj.getFilename());
                            tObj.setLessonid(mGrops.get(position).getLessonId());
                            tObj.setLanguage(CourseListActivity.this.tObj.getLanguage());
                            startActivity(WordActivity.class, tObj);
                            isPlaymusi = true;
                            dialog.dismiss();
                        }
                    });
                    TextView tv_cancel = (TextView) views.findViewById(R.id.tv_cancel);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Reuses the activity's own transfer object, pointing at the tapped unit and
                    // its first lesson; request code 101 clears pending homework on return.
                    tObj.setIsPosition(position);
                    tObj.setIsChild(0);
                    startActivityForResult(CourseLessonActivity.class, tObj, 101);
                    isPlaymusi = true;
                }
            }
        });
    }

    @Override
    public void initViews() {
        tv_tip.setVisibility(View.GONE);
        // Auto-navigation only happens when the first assignment has type "L".
        if (list_homework_detail != null && !list_homework_detail.isEmpty() && "L".equals(list_homework_detail.get(0).getAssigntype())) {
            HomeworkAssignObj homework_detail = null;
            int undone = 0;
            // Counts assignments with status "0" as undone and keeps the first of them as the
            // target.
            for (int i = 0; i < list_homework_detail.size(); i++) {
                if ("0".equals(list_homework_detail.get(i).getStatus())) {
                    undone++;
                    if (homework_detail == null) {
                        homework_detail = list_homework_detail.get(i);
                    }
                }
            }
            // With nothing undone, the first assignment is the target.
            if (homework_detail == null) {
                homework_detail = list_homework_detail.get(0);
            }
            int position = -1;
            int child = -1;
            // Searches every unit's lessons for the target lesson id; if it appears twice, the
            // last match wins.
            for (int i = 0; i < mGrops.size(); i++) {
                for (int j = 0; mGrops.get(i).getLessons() != null && j < mGrops.get(i).getLessons().size(); j++) {
                    if (homework_detail.getLessonid().equals(mGrops.get(i).getLessons().get(j).getLessonId())) {
                        position = i;
                        child = j;
                    }
                }
            }
            // Returning here also skips the welcome sound and the header image and title.
            if (position == -1 || child == -1) {
                showToast("未找到对应课程");
                return;
            }
            tObj.setIsPosition(position);
            tObj.setIsChild(child);
            tObj.setUndone(undone);
            startActivityForResult(CourseLessonActivity.class, tObj, 101);
            // Keeps the welcome sound alive through the onPause caused by the launch above.
            isPlaymusi = true;
        }

        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(this, R.raw.welcome_learn);
        }
        mPlayer.start();
        // On completion the player is released and nulled so onPause does not release it a second
        // time.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.reset();
                    mPlayer.release();
                }
                mPlayer = null;
            }
        });
        ImageLoader.getInstance().displayImage(tObj.getPackagepic(), iv_top_head, options);
        tv_packagetitle.setText(tObj.getPackagetitle());
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_learn_progress".equals(result.getRequest_code())) {
            // 获取单元学习进度
            ArrayList<LearnProgressObj> results = (ArrayList<LearnProgressObj>) result.getResult();
            // Replaced in place rather than reassigned, so the list object built in findIds stays
            // the one in use.
            mProfress.clear();
            mProfress.addAll(results);
            RefreshCourse();
        } else if ("rq_get_assignment_progress".equals(result.getRequest_code())) {
            // 获取作业完成进度
            ArrayList<HomeworkProgressObj> notice = (ArrayList<HomeworkProgressObj>) result.getResult();
            ArrayList<HomeworkProgressObj> noticeResults = new ArrayList<>();
            noticeResults.addAll(notice);
            // Collapses entries sharing a lesson id into the slot of the first one, preferring a
            // later unfinished entry (finishcount at most 0). E.g. [A:2, B:1, A:0] becomes [A:0,
            // B:1]: at i=0, j=2 matches, A:0 is removed and written into slot 0, and j steps back.
            for (int i = 0; i < noticeResults.size() - 1; i++) {
                int isComm = i;
                for (int j = i + 1; j < noticeResults.size(); j++) {
                    if (noticeResults.get(isComm).getLessonid().equals(noticeResults.get(j).getLessonid())) {
                        if (StrParseUtil.parseInt(noticeResults.get(j).getFinishcount()) <= 0) {
                            noticeResults.set(isComm, noticeResults.remove(j--));
                        } else {
                            noticeResults.remove(j--);
                        }
                    }
                }
            }
            // Unit statuses are not computed for user type "5".
            if (!"5".equals(user.getUsertype())) {
                for (int i = 0; i < mGrops.size(); i++) {
                    ArrayList<CourseLessonsObj> mGroupObj = mGrops.get(i).getLessons();
                    // A unit is "2" when all its lessons with a homework count are finished, "1"
                    // when any has a count of 0 or less, and "0" when none of its lessons has a
                    // homework count.
                    boolean isfinish = true;
                    boolean isHomeWork = false;
                    if (mGroupObj != null && !mGroupObj.isEmpty()) {
                        for (int j = 0; j < mGroupObj.size(); j++) {
                            for (int q = 0; q < noticeResults.size(); q++) {
                                if (noticeResults.get(q).getLessonid().equals(mGroupObj.get(j).getLessonId())) {
                                    String finishcount = noticeResults.get(q).getFinishcount();
                                    if (!TextUtils.isEmpty(finishcount)) {
                                        isHomeWork = true;
                                        if (StrParseUtil.parseInt(finishcount) <= 0) {
                                            isfinish = false;
                                            if (tv_tip.getVisibility() == View.GONE) {
                                                tv_tip.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // Only the first progress entry matching a lesson is used.
                                    break;
                                }
                            }
                        }
                    }
                    if (isHomeWork) {
                        if (isfinish) {
                            mGrops.get(i).setCoursestatus("2");
                        } else {
                            mGrops.get(i).setCoursestatus("1");
                            // The tip is shown as soon as any unit has unfinished homework.
                            if (tv_tip.getVisibility() == View.GONE) {
                                tv_tip.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        mGrops.get(i).setCoursestatus("0");
                    }
                }
            }
            RefreshCourse();
        }
    }

    /**
     * Each call after the first redraws the list, so with both progress requests answered, the
     * second answer triggers the redraw.
     */
    public void RefreshCourse() {
        if (isFirst == 0) {
            isFirst = 1;
        } else {
            madapter.notifyDataSetChanged();

            if (list_homework_detail != null && !list_homework_detail.isEmpty()) {
                // 自动定位到作业所在的单元
                String lessonid = list_homework_detail.get(0).getLessonid();
                for (int i = 0; i < list_homework_detail.size(); i++) {
                    if ("0".equals(list_homework_detail.get(i).getStatus())) {
                        lessonid = list_homework_detail.get(i).getLessonid();
                        break;
                    }
                }
                int unitIndex = -1;
                int lessonIndex = -1;
                for (int i = 0; i < mGrops.size(); i++) {
                    for (int j = 0; mGrops.get(i).getLessons() != null && j < mGrops.get(i).getLessons().size(); j++) {
                        if (lessonid.equals(mGrops.get(i).getLessons().get(j).getLessonId())) {
                            unitIndex = i;
                            lessonIndex = j;
                        }
                    }
                }
                // Selects only the unit row; the lesson index just confirms the lesson was found.
                if (unitIndex > -1 && lessonIndex > -1) {
                    int number = unitIndex;
                    // Posted so the selection runs on the list's message queue after the pending
                    // redraw instead of during it.
                    lv_course.post(new Runnable() {
                        @Override
                        public void run() {
                            lv_course.requestFocusFromTouch();
                            lv_course.setSelection(number);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the lesson screen clears homework and the undone count so later refreshes
        // stop scrolling to it.
        if (requestCode == 101) {
            list_homework_detail = null;
            tObj.setUndone(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player when leaving for anything other than a lesson or word screen started
        // here; onCompletion may already have nulled it.
        if (!isPlaymusi) {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.release();
            }
            mPlayer = null;
        }
        isPlaymusi = false;
    }
}
