/*
 * Learning tab fragment that shows the user's avatar, three entry rows and a horizontal list of
 * hot course packages. The package list is fetched through InterfaceTask and cached per school.
 * Tapping a package starts a pipeline. checkIteam derives file names from the package. download
 * reuses an extracted folder whose stored version matches; otherwise it starts FileDownLoadTask.
 * callBack then extracts the archive with DecompressTask. callBack7z records the version under
 * "7z_version", and toDetail validates data.json and opens CourseListActivity. The flags
 * isDownload and isRead make a tap during a running job re-show that job's dialog instead of
 * starting a second one.
 */
package com.zenvidex.univthreemobile.activity.Learn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolFragment;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.activity.Learn.Competition.RaceListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.CourseListActivity;
import com.zenvidex.univthreemobile.activity.Learn.Study.TextbookListActivity;
import com.zenvidex.univthreemobile.activity.Learn.homework.HomeworkListActivity;
import com.zenvidex.univthreemobile.adapter.RecommendBookGridAdapter;
import com.zenvidex.univthreemobile.model.CourseListObj;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.model.Version_7zObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.get7z.DecompressTask;
import com.zenvidex.univthreemobile.utils.get7z.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.hu.p7zip.ZipUtils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.FileDownLoadTask;
import com.wocai.teamlibrary.utils.SPUtil;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

public class LearnFragment extends BaseProtocolFragment implements View.OnClickListener, FileDownLoadTask.DownLoadCallBack, DecompressTask.De7zCallBack {
    public LearnFragment() {
        super(R.layout.frag_learn);
    }

    private RelativeLayout rl_field_work;
    private RelativeLayout rl_learning_field;
    private RelativeLayout rl_playing_field;
    private RelativeLayout rl_title_left;
    private ImageView iv_left_head;
    private LinearLayout ll_learn_main;
    protected DisplayImageOptions options;
    private UserObj userData;
    private RelativeLayout rl_recommend;
    private HorizontalListView pull_refresh_recommend;
    private RecommendBookGridAdapter textBookGridAdapter;
    private ArrayList<StudyObj> listrecommend;
    private StudyObj data_obj;
    /**
     * True from the start of a download until callBack. isRead is true from the start of an
     * extraction until callBack7z.
     */
    private boolean isDownload = false;
    private boolean isRead = false;
    /**
     * Shared by every pipeline step. toDetail overwrites it with the full folder path plus "/", so
     * checkIteam recomputes it before each new download.
     */
    private String filename = "";
    /**
     * Path of the downloaded ".dat" archive. It also serves as the key of each version_list entry.
     */
    private String file_path = "";
    private String filedirectory = "";
    private String versionno = "";
    private String coursetype = "";
    private String zipname = "";
    private FileDownLoadTask downtask;
    private DecompressTask read_task;
    /**
     * In-memory copy of the "7z_version" list. download reloads it, and callBack7z updates it and
     * saves it back. Each entry pairs an archive path with the version extracted from it.
     */
    private ArrayList<Version_7zObj> version_list;
    private String package_title = "";

    @Override
    public void findIds(View v) {
        rl_field_work = (RelativeLayout) v.findViewById(R.id.rl_field_work);
        rl_field_work.setOnClickListener(this);
        rl_learning_field = (RelativeLayout) v.findViewById(R.id.rl_learning_field);
        rl_learning_field.setOnClickListener(this);
        rl_playing_field = (RelativeLayout) v.findViewById(R.id.rl_playing_field);
        rl_playing_field.setOnClickListener(this);
        rl_title_left = (RelativeLayout) v.findViewById(R.id.rl_title_left);
        iv_left_head = (ImageView) v.findViewById(R.id.iv_left_head);
        ll_learn_main = (LinearLayout) v.findViewById(R.id.ll_learn_main);
        rl_recommend = (RelativeLayout) v.findViewById(R.id.rl_recommend);
        pull_refresh_recommend = (HorizontalListView) v.findViewById(R.id.pull_refresh_recommend);
        // The adapter is attached here, before initViews requests the hot lessons that fill it.
        initRecommend();
    }

    public void initRecommend() {
        // The adapter holds this same list object. onTaskSuccess refills it in place and notifies
        // the adapter, so replacing the list would leave the adapter showing the old one.
        listrecommend = new ArrayList<StudyObj>();
        textBookGridAdapter = new RecommendBookGridAdapter((HomeBaseActivity) getActivity(), listrecommend);
        pull_refresh_recommend.setAdapter(textBookGridAdapter);
        version_list = new ArrayList<Version_7zObj>();
        pull_refresh_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While a job runs, the tapped item is ignored and data_obj keeps the package in
                // progress, so checkIteam only re-shows that job's dialog.
                if (!isRead && !isDownload) {
                    data_obj = listrecommend.get(i);
                }
                checkIteam();
            }
        });
    }

    @Override
    public void initViews() {
        userData = getUserData();
        rl_title_left.setOnClickListener(this);
        // Avatar options: cached in memory and on disk, decoded as RGB_565 and drawn with rounded
        // corners.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)

                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(1000))

                .build();
        if (userData != null)
            ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);//个人头像
        // The response with request code "get_hot_lesson" is handled in onTaskSuccess below.
        InterfaceTask.getInstance().getTheHotLessons((HomeBaseActivity) getActivity(), (HomeBaseActivity) getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left://个人头像
                // rollLeftBack exists only on HomeBaseActivity, so a detached fragment or a
                // different host does nothing here.
                if (getActivity() != null && getActivity() instanceof HomeBaseActivity) {
                    HomeBaseActivity mHome = (HomeBaseActivity) getActivity();
                    mHome.rollLeftBack();
                }

                break;
            case R.id.rl_learning_field:
                //课本列表
                startActivity(TextbookListActivity.class);
                break;
            case R.id.rl_field_work:
                //作业列表
                startActivity(HomeworkListActivity.class);
                break;
            case R.id.rl_playing_field:
                //比赛列表
                startActivity(RaceListActivity.class);
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_userinfo".equals(result.getRequest_code())) {//获取用户信息
            userData = getUserData();
            if (userData != null)
                ImageLoader.getInstance().displayImage(userData.getAvatar(), iv_left_head, options);
        } else if ("get_hot_lesson".equals(result.getRequest_code())) {//获取最热课本
            // Replaces the shown packages in place, then caches them under keys that end with the
            // school id, along with the save time in milliseconds.
            ArrayList<StudyObj> results = (ArrayList<StudyObj>) result.getResult();
            if (listrecommend == null) {
                listrecommend = new ArrayList<StudyObj>();
            }
            listrecommend.clear();
            listrecommend.addAll(results);
            textBookGridAdapter.notifyDataSetChanged();
            SPUtil.saveObjectToShare("learn_the_hot" + getUserData().getSchool().getSchoolid(), listrecommend);
            SPUtil.saveLong("learn_the_hot_time" + getUserData().getSchool().getSchoolid(), System.currentTimeMillis());
        }
    }

    /**
     * Three outcomes. With no selected package it shows a toast. During a running job it re-shows
     * that job's dialog. Otherwise it derives the names for a new download.
     */
    public void checkIteam() {
        if (data_obj == null) {
            showToast("无课程信息");
        } else if (isRead) {
            // unzip7z shows its own dialog and sets no read_task.
            if (read_task != null)
                read_task.showDialog();
        } else if (isDownload) {
            // download assigns downtask just before it sets isDownload, so downtask is set
            // whenever this branch runs.
            downtask.showDialog();
        } else {
            package_title = data_obj.getPackagetitle();
            // Example: lessonid "12", coursecode "C1" and coursetype "2" give filename "12_C1_2",
            // the archive DIR_DOWNLOAD + "12_C1_2.dat" and the folder DIR_DOWNLOAD + "12_C1_2".
            filename = data_obj.getLessonid() + "_" + data_obj.getCoursecode() + "_" + data_obj.getCoursetype();
            file_path = ProjectConfig.DIR_DOWNLOAD + filename + ".dat";
            filedirectory = ProjectConfig.DIR_DOWNLOAD + filename;
            versionno = data_obj.getVersionno();
            coursetype = data_obj.getCoursetype();
            // zipname is the last path segment of packagename without its last "_" piece:
            // "a/b/x_y_z.7z" gives "x_y". A segment with no "_" gives "".
            String[] list = data_obj.getPackagename().split("/");
            if (list.length > 0) {
                String[] lists = list[list.length - 1].split("_");
                zipname = "";
                for (int j = 0; j < lists.length - 1; j++) {//下载至本地的7z名称
                    if (j == 0) {
                        zipname += lists[j];
                    } else
                        zipname += "_" + lists[j];
                }
            }
            download(data_obj.getPackagename());
        }
    }

    /**
     * An empty URL only shows a toast. An existing folder is reused only if some stored entry
     * matches both file_path and versionno and its data.json is non-empty. Any other existing
     * folder is deleted before the download.
     */
    private void download(String download_url) {
        if (TextUtils.isEmpty(download_url)) {
            showToast("文件不存在");
        } else {
            // If nothing is stored yet, version_list stays empty, so every existing folder counts
            // as outdated.
            ArrayList<Version_7zObj> list = (ArrayList<Version_7zObj>) SPUtil.getObjectFromShare(getActivity(), "7z_version");
            version_list.clear();
            if (list != null)
                version_list.addAll(list);
            File file = new File(filedirectory);
            if (file.exists()) {
                boolean isSame = false;
                // The loop does not stop early; any one matching entry is enough to mark the
                // folder current.
                for (int i = 0; i < version_list.size(); i++) {
                    if (file_path.equals(version_list.get(i).getFilename()) && versionno.equals(version_list.get(i).getVersion()))
                        isSame = true;
                }
                if (isSame) {//不需要更新，直接读取
                    String file_temp_name = ProjectConfig.DIR_DOWNLOAD + filename + "/";
                    String contents = FileUtil.readFile(file_temp_name + "data.json");
                    // An empty data.json sends the package through a fresh download, the same as a
                    // version mismatch.
                    if (TextUtils.isEmpty(contents)) {
                        file.delete();
                    } else {
                        toDetail();
                        return;
                    }
                } else {//需要更新,先删除，再下载
                    file.delete();
                }
            }
            // callBack on this fragment ends the download and clears isDownload, whether it
            // succeeded or failed.
            downtask = new FileDownLoadTask(download_url, filename + ".dat", getActivity(), this, "正在下载" + package_title + "...");
            downtask.execute();
            isDownload = true;
        }
    }

    /**
     * Turns filename into the folder path, for example "12_C1_2" into DIR_DOWNLOAD + "12_C1_2/",
     * and reads data.json from it. It then checks that the JSON parses and opens
     * CourseListActivity with request code 100.
     */
    private void toDetail() {
        zipname = "";
        filename = ProjectConfig.DIR_DOWNLOAD + filename + "/";
        String contents = FileUtil.readFile(filename + "data.json");
        if (TextUtils.isEmpty(contents)) {
            showToast(filename + "无课程信息");
        } else {

            // The double-escaped forms go first. Removing the single form first would leave a
            // stray backslash from each double-escaped sequence.
            contents = contents.replace("\\\\n", "").replace("\\\\r", "")
                    .replace("\\n", "").replace("\\r", "");


            try {
                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(contents));
                // Lenient mode lets Gson accept JSON that is slightly outside the strict grammar.
                reader.setLenient(true);
                // The parsed object is not kept. The parse acts as a check, and any exception
                // shows a toast and stops before the course list opens.
                CourseListObj obj = gson.fromJson(reader, CourseListObj.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showToast("数据异常，无法解析");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据异常，无法解析");
                return;
            }

            TransferObj tObj = new TransferObj();
            tObj.setCoursetype(coursetype);
            // Passes the folder path ending in "/", not the bare name or the archive path.
            tObj.setFilename(filename);
            if (data_obj == null) {
                showToast("data_obj 无课程信息");
            } else {
                tObj.setLanguage(data_obj.getLanguage());
                tObj.setLessonid(data_obj.getLessonid());
                tObj.setPackagepic(data_obj.getPackagepic());
                tObj.setPackagetitle(data_obj.getPackagetitle());
                startActivityForResult(CourseListActivity.class, tObj, 100);
            }
        }
    }

    /**
     * Both outcomes clear isDownload. Success extracts the archive found at file_path.
     */
    @Override
    public void callBack(boolean isScuss, String filepath) {
        if (isScuss) {
            showToast("下载完成！");
            isDownload = false;
            get7z(file_path);
        } else {
            showToast("下载失败!");
            isDownload = false;
        }
    }

    /**
     * Another extraction path that runs on a plain thread with its own progress dialog. It
     * extracts into DIR_DOWNLOAD + filename and then reports success through callBack7z.
     */
    public void unzip7z(final String filepath) {
        isRead = true;
        // Kept here: once the user leaves the screen, getActivity() on the worker returns null.
        final Activity activity = getActivity();
        final ProgressDialog proDialog = new ProgressDialog(activity);
        proDialog.setMessage("正在解压...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                Log.e("TAG", "zipname" + zipname);
                // the archive password is masked in the log
                String cmd = "x -y -p****** -o" + ProjectConfig.DIR_DOWNLOAD + filename + "/" + " " + filepath;
                Log.e("TAG", "cmd: " + cmd);
                // Extraction blocks the calling thread, which is why it runs on this worker rather
                // than the UI thread.
                ZipUtils.extractProcess(activity, filepath, ProjectConfig.DIR_DOWNLOAD + filename);


                // callBack7z updates views and shows toasts, so it is posted to the UI thread.
                // This path always reports true. A screen already left took its dialog with it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            proDialog.dismiss();
                        callBack7z(true);
                    }
                });
            }
        }).start();


    }

    /**
     * isRead is set before the task starts, so taps during extraction re-show read_task's dialog.
     * The target folder is the same path as filedirectory.
     */
    private void get7z(String filepath) {
        isRead = true;
        read_task = new DecompressTask(getActivity(), filepath, ProjectConfig.DIR_DOWNLOAD + filename, this);
        read_task.execute();
    }

    @Override
    public void callBack7z(boolean isScuss) {
        // Both flags are cleared before the outcome is checked, so a failed extraction also ends
        // the busy state.
        isRead = false;
        read_task = null;
        if (isScuss) {
            showToast("解压成功");
            // The archive is deleted once extracted. Its path stays in use as the version key, and
            // download checks the folder, not the archive.
            new File(file_path).delete();
            Version_7zObj obj = new Version_7zObj();
            obj.setFilename(file_path);
            obj.setVersion(versionno);
            // Update-or-append. If the list holds {P, "1"} and P is extracted again at version
            // "2", that entry becomes {P, "2"} and no duplicate is added.
            if (version_list.isEmpty()) {
                version_list.add(obj);
            } else {
                boolean isExists = false;
                for (int i = 0; i < version_list.size(); i++) {
                    if (file_path.equals(version_list.get(i).getFilename())) {
                        isExists = true;
                        if (!versionno.equals(version_list.get(i).getVersion()))
                            version_list.get(i).setVersion(versionno);
                    }
                }
                if (!isExists)
                    version_list.add(obj);
            }
            // Saved under "7z_version", the key that download reads back when checking versions.
            SPUtil.saveObjectToShare(getActivity(), "7z_version", version_list);
            // A screen left during the extraction opens nothing.
            if (isAdded())
                toDetail();
        } else
            showToast("解压失败");
    }
}
