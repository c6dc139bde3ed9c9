/*
 * Shows the study area's course lists: an expandable list of categorized books with a fixed
 * hot-course group, three paged grids and a search result list, and turns a tapped course into a
 * downloaded, extracted package that opens a course screen. Category and book data come either
 * from a per-school cache saved less than an hour ago or from network requests whose replies reach
 * onTaskSuccess, which fetches each category's books one after another and saves everything once
 * the last category is filled. Opening a course runs checkIteam, download, callBack, get7z,
 * callBack7z and toDetail in that order. The isDownload and isRead flags mark a transfer or
 * extraction in progress, so further taps only bring its dialog back. Extracted package versions
 * are recorded under a shared key, so an unchanged package is read from disk instead of being
 * downloaded again.
 */
package com.zenvidex.univthreemobile.activity.Learn.Study;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.BooksListExpandAdapter;
import com.zenvidex.univthreemobile.adapter.SearchBooksListAdapter;
import com.zenvidex.univthreemobile.adapter.TextBookGridAdapter;
import com.zenvidex.univthreemobile.model.BookObj;
import com.zenvidex.univthreemobile.model.CourseListObj;
import com.zenvidex.univthreemobile.model.GoodsCateObj;
import com.zenvidex.univthreemobile.model.HomeworkAssignObj;
import com.zenvidex.univthreemobile.model.HomeworkObj;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.zenvidex.univthreemobile.model.TransferObj;
import com.zenvidex.univthreemobile.model.Version_7zObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.zenvidex.univthreemobile.utils.get7z.DecompressTask;
import com.zenvidex.univthreemobile.utils.get7z.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hu.p7zip.ZipUtils;
import com.wocai.teamlibrary.ApplicationEx;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.finals.ProjectConfig;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.net.FileDownLoadTask;
import com.wocai.teamlibrary.utils.SPUtil;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述 课程资源界面 --学习场 -课程资源
 *
 */
public class TextbookListActivity extends BaseProjectActivity implements DecompressTask.De7zCallBack, FileDownLoadTask.DownLoadCallBack, View.OnClickListener {

    private static final String TAG = "TextbookListActivity";
    /**
     * The course being opened. Every tap handler replaces it only while isRead and isDownload are
     * both false, so a running download or extraction keeps the course it started with.
     */
    private StudyObj data_obj;
    private TextBookGridAdapter adapterOne, adapterTwo, adapterThree;
    private PullToRefreshGridView pull_refresh_one, pull_refresh_two, pull_refresh_three;
    private ArrayList<StudyObj> listOne, listTwo, listThree;

    private int type = 1; //1：我的课程，2：自学课程，3：推荐课程
    private int menuType = 1;//1：顶部正常，2：顶部搜索
    /**
     * Page numbers sent with list requests. A pull-down resets a page to 1 and a pull-up adds one.
     * getMyJob always sends pageOne, which is why the search list's pull-down also resets pageOne.
     */
    private int pageOne = 1, pageTwo = 1, pageThree = 1;

    /**
     * Passed as the last argument of every list request. It is false only when initViews finds a
     * cached "STUDY" list, and each later refresh, search or tab load sets it back to true.
     */
    private boolean isShow = true;
    /**
     * True from the start of a FileDownLoadTask until callBack runs, and reset again in
     * onActivityResult.
     */
    private boolean isDownload = false;
    /**
     * True from the start of an extraction until callBack7z runs.
     */
    private boolean isRead = false;
    /**
     * Set by checkIteam to lessonid_coursecode_coursetype. toDetail then turns it into the full
     * extraction directory path with a trailing slash.
     */
    private String filename = "";
    /**
     * Worked example: lesson 12, course code EN1, type 2 gives filename "12_EN1_2", this path
     * DIR_DOWNLOAD + "12_EN1_2.dat" and filedirectory DIR_DOWNLOAD + "12_EN1_2".
     */
    private String file_path = "";
    private String filedirectory = "";
    /**
     * Compared with the version stored for file_path to decide whether an existing extraction can
     * be reused.
     */
    private String versionno = "";
    private String coursetype = "";
    /**
     * Last path segment of the package name with its final underscore-separated part removed.
     * toDetail clears it.
     */
    private String zipname = "";
    private String package_title = "";
    private FileDownLoadTask downtask;
    private DecompressTask read_task;
    /**
     * Reloaded from the "7z_version" store on each download, with at most one record per file_path
     * once callBack7z has updated it.
     */
    private ArrayList<Version_7zObj> version_list;

    //search
    private LinearLayout rl_cancel, ll_cancel;
    private LinearLayout ll_auto, ll_recommend, ll_mine;
    private ImageView iv_auto, iv_recommend, iv_mine;
    private SearchBooksListAdapter mClassStudyAdapter;
    private PullToRefreshListView lv_search_textbook;
    private ArrayList<StudyObj> mSearchList;

    //我的课程
    private ExpandableListView lv_books;
    private BooksListExpandAdapter booksListExpandAdapter;
    /**
     * Index 0 is the hot-course group "1111" created in findIds. Later categories follow it, and
     * the cache path in showTopMenu replaces the whole list with the saved one.
     */
    private ArrayList<GoodsCateObj> mGroup;
    /**
     * Maps a category id, or "1111" for hot courses, to that group's StudyObj children. The child
     * click handler reads it by the group's cateid.
     */
    private HashMap<String, List> books;
    /**
     * 课程带过来的作业信息
     */
    private ArrayList<HomeworkAssignObj> list_homework_detail;
    /**
     * Its text is the search term sent with every list and category book request.
     */
    private EditText et_input;
    /**
     * 书籍所属的课程表
     */
    private String cate;

    /**
     * The layout id goes to the base activity.
     */
    public TextbookListActivity() {
        super(R.layout.act_textbook);
    }

    @Override
    public void findIds() {
        initTitle("学习场");
        // The search icon swaps the normal title bar for the search bar with its cancel button.
        title.setRightIcon(R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuType = 2;
                showTop();
            }
        });

        rl_cancel = (LinearLayout) findViewById(R.id.rl_cancel);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
        ll_mine.setOnClickListener(this);
        ll_auto = (LinearLayout) findViewById(R.id.ll_auto);
        ll_auto.setOnClickListener(this);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        ll_recommend.setOnClickListener(this);

        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        iv_auto = (ImageView) findViewById(R.id.iv_auto);
        iv_recommend = (ImageView) findViewById(R.id.iv_recommend);

        lv_search_textbook = (PullToRefreshListView) findViewById(R.id.lv_search_textbook);
        initViewsSearch();

        pull_refresh_one = (PullToRefreshGridView) findViewById(R.id.pull_refresh_one);
        initViewsOne();
        pull_refresh_two = (PullToRefreshGridView) findViewById(R.id.pull_refresh_two);
        initViewsTwo();
        pull_refresh_three = (PullToRefreshGridView) findViewById(R.id.pull_refresh_three);
        initViewsTree();

        version_list = new ArrayList<Version_7zObj>();
        lv_books = (ExpandableListView) findViewById(R.id.lv_books);

        mGroup = new ArrayList<GoodsCateObj>();
        books = new HashMap<String, List>();
        // The hot-course placeholder group uses key "1111", the same key the get_hot_lesson reply
        // stores its results under.
        GoodsCateObj goodsCateObj = new GoodsCateObj();
        goodsCateObj.setCatename("热门课程");
        goodsCateObj.setCateid("1111");
        mGroup.add(goodsCateObj);
        booksListExpandAdapter = new BooksListExpandAdapter(this, mGroup, books);
        lv_books.setAdapter(booksListExpandAdapter);
        lv_books.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // While a download or extraction runs, a tap keeps the current data_obj, and
                // checkIteam only shows the running task's dialog again.
                if (!isRead && !isDownload) {
                    // The child list is looked up through the group's cateid, so a visible child
                    // implies that books holds an entry for that id.
                    data_obj = (StudyObj) books.get(mGroup.get(groupPosition).getCateid()).get(childPosition);
                }
                checkIteam();
                return false;
            }
        });
        showTop();

        //软件盘确认
        et_input = (EditText) findViewById(R.id.et_input);
        // Any editor action closes the keyboard and is reported as handled. Only the search action
        // resets all three grids to page 1 with empty lists before requesting.
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isShow = true;
                    pageOne = 1;
                    listOne.clear();
                    adapterOne.notifyDataSetChanged();

                    pageTwo = 1;
                    listTwo.clear();
                    adapterTwo.notifyDataSetChanged();

                    pageThree = 1;
                    listThree.clear();
                    adapterThree.notifyDataSetChanged();

                    // Whatever tab is active, this sends the "my courses by input" request. Its
                    // reply, rq_get_study_list_by_input, fills the search list.
                    getStudyList();
                }
                closeSoftInput();
                return true;
            }
        });
    }

    /**
     * The search list reloads on pull-down only. Its pull-up handler does nothing.
     */
    public void initViewsSearch() {
        mSearchList = new ArrayList<StudyObj>();
        mClassStudyAdapter = new SearchBooksListAdapter(this, mSearchList);
        lv_search_textbook.setAdapter(mClassStudyAdapter);
        lv_search_textbook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageOne = 1;
                isShow = true;
                getStudyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Taps reach this list through the adapter's custom listener instead of an item click
        // listener.
        mClassStudyAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, final int position) {
                if (!isRead && !isDownload) {
                    data_obj = mSearchList.get(position);
                }
                checkIteam();
            }
        });
    }

    /**
     * 我的课程
     */
    public void initViewsOne() {
        // "My courses" grid: pull-down restarts at page 1 and pull-up requests the next page. Both
        // go through getStudyList.
        listOne = new ArrayList<StudyObj>();
        adapterOne = new TextBookGridAdapter(this, listOne);
        pull_refresh_one.setAdapter(adapterOne);
        pull_refresh_one.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageOne = 1;
                isShow = true;
                getStudyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageOne++;
                isShow = true;
                getStudyList();
            }
        });

        pull_refresh_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入课程界面
                if (!isRead && !isDownload) {
                    // Grid taps follow the same busy rule as the expandable list.
                    data_obj = listOne.get(position);
                }
                checkIteam();
            }
        });
    }

    /**
     * 自学课程
     */
    public void initViewsTwo() {
        // Self-study grid, paged with pageTwo. Its refresh handlers still call getStudyList.
        listTwo = new ArrayList<StudyObj>();
        adapterTwo = new TextBookGridAdapter(this, listTwo);
        pull_refresh_two.setAdapter(adapterTwo);
        pull_refresh_two.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageTwo = 1;
                isShow = true;
                getStudyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageTwo++;
                isShow = true;
                getStudyList();
            }
        });

        pull_refresh_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A self-study tile opens the detail screen with that item directly, with no
                // download step.
                startActivity(RecommendedDetailsActivity.class, listTwo.get(position));
            }
        });
    }

    /**
     * 推荐课程
     */
    public void initViewsTree() {
        // Recommended grid, paged with pageThree. A tap opens the purchase or add-course dialog
        // instead of downloading.
        listThree = new ArrayList<StudyObj>();
        adapterThree = new TextBookGridAdapter(this, listThree);
        pull_refresh_three.setAdapter(adapterThree);
        pull_refresh_three.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageThree = 1;
                isShow = true;
                getStudyList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageThree++;
                isShow = true;
                getStudyList();
            }
        });

        pull_refresh_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //弹出课程提示框
                showDialogs(position);
            }

        });
    }

    /**
     * Runs after findIds, so every list, adapter and view field is already set.
     */
    @Override
    public void initViews() {
        data_obj = new StudyObj();

        //读取缓存的课程
        ArrayList<StudyObj> result = (ArrayList<StudyObj>) SPUtil.getObjectFromShare("STUDY");
        // If a cached "STUDY" list exists it is shown at once, and isShow goes false for the next
        // requests.
        if (result != null) {
            isShow = false;
        } else {
            result = new ArrayList<StudyObj>();
            isShow = true;
        }
        // The mine tab is not yet selected, so this runs showTopMenu. That selects the tab, sets
        // type 1 and loads categories from the cache or the network.
        onClick(ll_mine);
        // Runs after onClick so the cached courses fill listOne after showTopMenu's type-1 reset.
        // Only the first item gets type set.
        setStudyList(result, true);

        //来自作业
        HomeworkObj homework = (HomeworkObj) getIntent().getSerializableExtra("data");
        if (homework != null) {
            list_homework_detail = homework.getAssignmentDetail();
            data_obj = homework.getBook();
            if (data_obj != null && !data_obj.getLessonid().equals("0")) {
                checkIteam();//直接进入下载或解压流程
            } else {
                data_obj = new StudyObj();
                //拿不到作业信息
                if (homework.getDescription() != null) {
                    // Only the text before the first space of the description is quoted. For
                    // example, "Reader 3 unit 2" gives 'Reader'.
                    showToast("我的课程中没有'" + homework.getDescription().split(" ")[0] + "'这本书,所以不能完成该书的作业!");
                } else {
                    showToast("我的课程中没有这本书,所以不能完成该书的作业!");
                }
            }
        }
        // The activity starts with the book list shown and the search results hidden. A search
        // reply swaps them, and cancel swaps them back.
        lv_search_textbook.setVisibility(View.GONE);
        lv_books.setVisibility(View.VISIBLE);
    }

    /**
     * Both headers are hidden first, then menuType 1 shows the title bar and 2 shows the search
     * bar. Any other value leaves both hidden.
     */
    public void showTop() {
        title.getTitleLayout().setVisibility(View.GONE);
        rl_cancel.setVisibility(View.GONE);
        switch (menuType) {
            case 1:
                title.getTitleLayout().setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_cancel.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 请求成功回调
    @Override
    public void onTaskSuccess(BaseModel result) {
        // New categories replace any earlier ones after the fixed hot-course group at index 0. The
        // chained book fetch starts at index 1 only when at least one category came back.
        if ("rq_get_goods_cate".equals(result.getRequest_code())) {
            // Assumes the reply result is a list of categories.
            ArrayList<GoodsCateObj> goodsCateObjs = (ArrayList<GoodsCateObj>) result.getResult();
            mGroup.subList(1, mGroup.size()).clear();
            mGroup.addAll(goodsCateObjs);
            booksListExpandAdapter.notifyDataSetChanged();
            if (mGroup.size() != 1) {
                cate = mGroup.get(1).getCateid();
                // cate has to be set before this request, because the rq_get_study_list branch
                // stores the returned books under whatever cate holds when the reply arrives.
                InterfaceTask.getInstance().getMyJobList(TextbookListActivity.this, this, "1", et_input.getText().toString(), false, cate);
            }
        } else {
            // Any non-category reply ends all four pull-to-refresh spinners, whichever one started
            // the request.
            pull_refresh_one.onRefreshComplete();
            pull_refresh_two.onRefreshComplete();
            pull_refresh_three.onRefreshComplete();
            lv_search_textbook.onRefreshComplete();
            // Replies whose result is not a List change nothing beyond stopping the spinners.
            if (result.getResult() instanceof List) {
                ArrayList<StudyObj> results = (ArrayList<StudyObj>) result.getResult();
                if ("rq_get_study_list".equals(result.getRequest_code())) {
                    // Books are stored under the category being fetched and its group is expanded.
                    // The loop then requests the next category, or saves when this was the last
                    // group. Example with groups [1111, A, B]: the reply for A stores A and
                    // requests B. The reply for B finds i == 2 == size-1 and saves.
                    books.put(cate, results);
                    booksListExpandAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mGroup.size(); i++) {
                        if (cate.equals(mGroup.get(i).getCateid())) {
                            lv_books.expandGroup(i);
                            if (i == mGroup.size() - 1) {
                                //存缓存
                                SPUtil.saveObjectToShare("mGroup" + getUserData().getSchool().getSchoolid(), TextbookListActivity.this.mGroup);
                                // showTopMenu compares this timestamp with the current time to
                                // decide whether the cache is under an hour old.
                                SPUtil.saveLong("textbook_time" + getUserData().getSchool().getSchoolid(), System.currentTimeMillis());
                                SPUtil.saveObjectToShare("books" + getUserData().getSchool().getSchoolid(), TextbookListActivity.this.books);
                                return;
                            }
                            cate = mGroup.get(i + 1).getCateid();
                            InterfaceTask.getInstance().getMyJobList(TextbookListActivity.this, this, "1", et_input.getText().toString(), false, cate);
                            return;
                        }
                    }
                } else if ("rq_get_sele_list".equals(result.getRequest_code()) || "rq_get_recommended_list".equals(result.getRequest_code())) {
                    //无需处理
                } else if ("rq_get_tomylesson".equals(result.getRequest_code())) {
                    // 添加热门课程 到我的课程中
                } else if ("get_hot_lesson".equals(result.getRequest_code())) {
                    //热门课程	网络请求回调
                    books.put("1111", results);
                    for (int i = 0; i < mGroup.size(); i++) {
                        if ("1111".equals(mGroup.get(i).getCateid())) {
                            lv_books.expandGroup(i);
                            return;
                        }
                    }
                } else if ("rq_get_study_list_by_input".equals(result.getRequest_code())) {
                    //搜索课程	网络请求回调
                    lv_search_textbook.setVisibility(View.VISIBLE);
                    lv_books.setVisibility(View.GONE);
                    if (result.isRefresh()) {
                        mSearchList.clear();
                    }
                    if (results != null && !results.isEmpty()) {
                        mSearchList.addAll(results);
                    }
                    mClassStudyAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Spinners always stop. A message toast appears only for the three list request codes, and
     * other failures are left to the base class.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        pull_refresh_one.onRefreshComplete();
        pull_refresh_two.onRefreshComplete();
        pull_refresh_three.onRefreshComplete();
        lv_search_textbook.onRefreshComplete();
        if ("rq_get_study_list".equals(result.getRequest_code()) ||
                "rq_get_sele_list".equals(result.getRequest_code()) ||
                "rq_get_recommended_list".equals(result.getRequest_code())
        ) {
            showToast(result.getMsg());
        }
    }

    /**
     * With no course, a toast. While busy, the running task's dialog is shown again. Otherwise the
     * file names and version for data_obj are derived and download starts.
     */
    public void checkIteam() {
        if (data_obj == null) {
            showToast("无课程信息");
        } else {
            if (isRead) {
                read_task.showDialog();
            } else if (isDownload) {
                downtask.showDialog();
            } else {
                package_title = data_obj.getPackagetitle();//取包标题
                // These fields must be set before download, because download, callBack7z and
                // toDetail all read them and not data_obj.
                filename = data_obj.getLessonid() + "_" + data_obj.getCoursecode() + "_" + data_obj.getCoursetype();
                file_path = ProjectConfig.DIR_DOWNLOAD + filename + ".dat";
                filedirectory = ProjectConfig.DIR_DOWNLOAD + filename;

                versionno = data_obj.getVersionno();
                coursetype = data_obj.getCoursetype();

                // Example: package name "x/12_EN1_v3.7z" gives the last segment "12_EN1_v3.7z",
                // parts [12, EN1, v3.7z], and zipname "12_EN1". A segment without an underscore
                // gives "".
                String[] list = data_obj.getPackagename().split("/");
                if (list.length > 0) {
                    String[] lists = list[list.length - 1].split("_");
                    zipname = "";
                    for (int j = 0; j < lists.length - 1; j++) {
                        if (j == 0) {
                            zipname = zipname + lists[j];
                        } else {
                            zipname = zipname + "_" + lists[j];
                        }
                    }
                }
                // download handles an empty package name itself with a toast.
                download(data_obj.getPackagename());
            }
        }
    }

    /**
     * 获取我的书籍
     *
     * @param result
     * @param isRfresh
     */
    private void setStudyList(ArrayList<StudyObj> result, boolean isRfresh) {
        // isRfresh true replaces the list. false appends to it.
        if (isRfresh) {
            listOne.clear();
        }
        if (result != null && !result.isEmpty()) {
            result.get(0).setType(type);
            listOne.addAll(result);
        }
        adapterOne.notifyDataSetChanged();
    }

    /**
     * A tap on the tab that is already selected does nothing. Cancel resets all three grids to
     * page 1, clears the search text and returns to the title bar and the book list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mine: {
                if (!ll_mine.isSelected()) {
                    showTopMenu(v);
                }
                break;
            }
            case R.id.ll_auto: {
                if (!ll_auto.isSelected()) {
                    showTopMenu(v);
                }
                break;
            }
            case R.id.ll_recommend: {
                if (!ll_recommend.isSelected()) {
                    showTopMenu(v);
                }
                break;
            }
            case R.id.ll_cancel: {
                pageOne = 1;
                listOne.clear();
                adapterOne.notifyDataSetChanged();
                pageTwo = 1;
                listTwo.clear();
                adapterTwo.notifyDataSetChanged();
                pageThree = 1;
                listThree.clear();
                adapterThree.notifyDataSetChanged();

                menuType = 1;
                et_input.setText("");
                closeSoftInput();
                showTop();
                lv_search_textbook.setVisibility(View.GONE);
                lv_books.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * The tapped tab is selected and type is set. If that tab's list already has items, the method
     * returns before any reload. Otherwise the list is reset to page 1 and categories come from
     * the cache or the network.
     */
    public void showTopMenu(View v) {
        ll_mine.setSelected(false);
        ll_auto.setSelected(false);
        ll_recommend.setSelected(false);
        iv_mine.setVisibility(View.GONE);
        iv_auto.setVisibility(View.GONE);
        iv_recommend.setVisibility(View.GONE);

        pull_refresh_one.setVisibility(View.GONE);
        pull_refresh_two.setVisibility(View.GONE);
        pull_refresh_three.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.ll_mine:
                type = 1;
                ll_mine.setSelected(true);
                iv_mine.setVisibility(View.GONE);
                pull_refresh_one.setVisibility(View.GONE);
                if (!listOne.isEmpty()) {
                    return;
                }
                break;
            case R.id.ll_auto:
                type = 2;
                ll_auto.setSelected(true);
                iv_auto.setVisibility(View.GONE);
                pull_refresh_two.setVisibility(View.GONE);
                if (!listTwo.isEmpty()) {
                    return;
                }
                break;
            case R.id.ll_recommend:
                type = 3;
                ll_recommend.setSelected(true);
                iv_recommend.setVisibility(View.GONE);
                pull_refresh_three.setVisibility(View.GONE);
                if (!listThree.isEmpty()) {
                    return;
                }
                break;
        }
        switch (type) {
            case 1:
                pageOne = 1;
                listOne.clear();
                adapterOne.notifyDataSetChanged();
                break;
            case 2:
                pageTwo = 1;
                listTwo.clear();
                adapterTwo.notifyDataSetChanged();
                break;
            case 3:
                pageThree = 1;
                listThree.clear();
                adapterThree.notifyDataSetChanged();
                break;
        }
        isShow = true;

        // A saved time of 0 means no cache has been written. Example: saved 30 minutes ago gives
        // 1800 ≤ 3600, so the cache is used. 61 minutes gives 3660, so the network is used.
        if (SPUtil.getLong("textbook_time" + getUserData().getSchool().getSchoolid()) != 0
                && (System.currentTimeMillis() - SPUtil.getLong("textbook_time" + getUserData().getSchool().getSchoolid())) / 1000 <= 3600L) {
            //读取缓存
            mGroup.clear();
            // The saved group list replaces mGroup, including its hot group. books only gets saved
            // entries added, so keys not in the saved map keep their current lists.
            mGroup.addAll((ArrayList<GoodsCateObj>) SPUtil.getObjectFromShare("mGroup" + getUserData().getSchool().getSchoolid()));
            books.putAll((HashMap<String, List>) SPUtil.getObjectFromShare("books" + getUserData().getSchool().getSchoolid()));
            // Reading the cache resets its timestamp, so each read within the hour starts a new
            // hour.
            SPUtil.saveLong("textbook_time" + getUserData().getSchool().getSchoolid(), System.currentTimeMillis());
            for (int i = 0; i < mGroup.size(); i++) {
                lv_books.expandGroup(i);
            }
        } else {
            //联网请求
            InterfaceTask.getInstance().getGoodsCates(this, this);
            //热门课程
            InterfaceTask.getInstance().getTheHotLessons(this, this);
        }


    }

    /**
     * 显示判断的对话框
     *
     * @param mPostion
     */
    private void showDialogs(int mPostion) {

        // Which text and buttons appear depends on price, payment and whether the goods are
        // already in my courses. An empty or "0" price counts as free. Unpaid goods get the
        // payment prompt, and goods not yet in my courses get the add prompt.
        ArrayList<BookObj> mBook = listThree.get(mPostion).getBooks();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "";
        StudyObj usObj = listThree.get(mPostion);
        //价格不为空且不为0时，需判断是否已购买
        if (!TextUtils.isEmpty(usObj.getPrice()) && !"0".equals(usObj.getPrice())) {
            if (usObj.ispayed()) {
                //已购买，判断在不在我的课程中
                //如果没在我的课程中提示是否去我的课程中添加
                if (!usObj.isInmylesson()) {
                    message = "是否使用‘" + listThree.get(mPostion).getGoodsname() + "’，选择Yes后，可在学习场中我的课程中找到对应的课程。\n包含课程：\n";

                    showTwoMessage(builder, message, usObj);
                } else {
                    //在我的课程中提示已经在我的课程中了
                    message = "‘" + listThree.get(mPostion).getGoodsname() + "’已在学习场的我的课程中！\n包含课程：\n";
                    builder.setMessage(message);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                //没购买  跳转支付
                message = "‘" + listThree.get(mPostion).getGoodsname() + "’需要购买后才能使用，是否前往支付中心购买？\n包含课程：\n";
                showOneMessage(builder, message);
            }
        } else {
            //判断在不在我的课程中
            if (!usObj.isInmylesson()) {
                message = "是否使用‘" + listThree.get(mPostion).getGoodsname() + "’，选择Yes后，可在学习场中我的课程中找到对应的课程。\n包含课程：\n";
                showTwoMessage(builder, message, usObj);
            } else {
                //在我的课程中提示已经在我的课程中了
                message = "‘" + listThree.get(mPostion).getGoodsname() + "’已在学习场的我的课程中！\n包含课程：\n";
                builder.setMessage(message);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
        // The included book names are appended after whichever branch ran, and the final
        // setMessage replaces the text set inside the branch. Each name is preceded by two
        // ideographic spaces, with no line break between names.
        for (int i = 0; i < mBook.size(); i++) {
            message += "　　" + mBook.get(i).getBookname();
        }
        builder.setMessage(message);
        builder.create().show();
    }

    /**
     * 单键 按钮
     *
     * @param builder
     * @param message
     */
    public void showOneMessage(AlertDialog.Builder builder, String message) {
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showToast("暂未开放支付功能");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 双键 按钮
     *
     * @param builder
     * @param message
     */
    public void showTwoMessage(AlertDialog.Builder builder, String message, final StudyObj mObj) {
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                InterfaceTask.getInstance().tomylesson(TextbookListActivity.this, TextbookListActivity.this, mObj.getGoodsid());
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the current search text, which may be empty, and sends the "my courses" request for
     * pageOne.
     */
    public void getStudyList() {
        String input = et_input.getText().toString();

        getMyJob(input);
    }

    //下载	-- 只处理作业和课程
    private void download(String download_url) {
        // An empty URL only shows a toast, and no flag is set.
        if (TextUtils.isEmpty(download_url)) {
            showToast("文件不存在");
        } else {
            version_list.clear();
            //取出7z文件的所有版本信息
            ArrayList<Version_7zObj> list = (ArrayList<Version_7zObj>) SPUtil.getObjectFromShare(this, "7z_version");
            if (list != null) {
                version_list.addAll(list);
            }
            File file = new File(filedirectory);
            // An existing extraction directory is reused only when a record matches both file_path
            // and versionno and its data.json has content. Every other case deletes the directory
            // and downloads again.
            if (file.exists()) {
                boolean isSame = false;
                //判断解压的文件是否是同一个文件
                for (int i = 0; i < version_list.size(); i++) {
                    if (file_path.equals(version_list.get(i).getFilename()) && versionno.equals(version_list.get(i).getVersion())) {
                        isSame = true;
                    }
                }

                if (isSame) {
                    //直接读取
                    String filename_temp = ProjectConfig.DIR_DOWNLOAD + filename + "/";
                    String contents = FileUtil.readFile(filename_temp + "data.json");
                    if ((!TextUtils.isEmpty(contents))) {
                        toDetail();
                        return;
                    } else {
                        file.delete();//当文件内容已被删除时，则文件也需要删除
                    }
                } else {//清空重下
                    CommUtill.delete(file);
                    file.delete();
                }
            }
            // The package is saved as filename + ".dat". The task reports back through callBack,
            // and its dialog title names the package.
            downtask = new FileDownLoadTask(download_url, filename + ".dat", this, this, "正在下载" + package_title + "...");
            downtask.execute();
            // Set after execute. Until callBack, taps in the lists only bring the download dialog
            // back.
            isDownload = true;
        }
    }

    //解压
    private void get7z(String filepath) {
        // Extracts into DIR_DOWNLOAD + filename through DecompressTask, which reports back through
        // callBack7z.
        isRead = true;
        read_task = new DecompressTask(this, filepath, ProjectConfig.DIR_DOWNLOAD + filename, this);
        read_task.execute();
    }

    /**
     * 解密
     */
    public void unzip7z(final String filepath) {
        // Extracts on a new thread with ZipUtils and shows a non-dismissable progress dialog. Once
        // extractProcess returns, it closes the dialog and calls callBack7z(true) on the UI
        // thread. mHandler message 1 triggers it.
        isRead = true;
        final ProgressDialog proDialog = new ProgressDialog(this);
        proDialog.setMessage("正在解压...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
        new Thread(new Runnable() {
            public void run() {
                Log.e("TAG", "cmd: x -y -o" +
                        ProjectConfig.DIR_DOWNLOAD + filename + " " + filepath);
                ZipUtils.extractProcess(TextbookListActivity.this, filepath, ProjectConfig.DIR_DOWNLOAD + filename);
                TextbookListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        proDialog.dismiss();
                        //解压回调
                        callBack7z(true);
                    }
                });
            }
        }).start();
    }

    @Override
    public void callBack(boolean isScuss, String filepath) {
        if (isScuss) {
            showToast("下载完成！");
            isDownload = false;
            //解压
            get7z(file_path);
        } else {
            showToast("下载失败!");
            isDownload = false;
        }
    }

    @Override
    public void callBack7z(boolean isScuss) {
        isRead = false;
        read_task = null;
        if (isScuss) {
            showToast("解压成功");
            //删除	.dat 文件
            File file_7z = new File(file_path);
            // The .dat archive is removed once its contents are extracted, leaving only the
            // directory that download checks.
            file_7z.delete();
            //记录版本信息
            Version_7zObj obj = new Version_7zObj();
            obj.setFilename(file_path);
            obj.setVersion(versionno);
            // Upsert by file name. Example: records [{a.dat, v1}] with a.dat at v2 become [{a.dat,
            // v2}], and b.dat adds a second record. The list is then saved under "7z_version".
            if (version_list.isEmpty()) {
                version_list.add(obj);
            } else {
                boolean isExists = false;
                for (int i = 0; i < version_list.size(); i++) {
                    if (file_path.equals(version_list.get(i).getFilename())) {
                        isExists = true;
                        if (!versionno.equals(version_list.get(i).getVersion())) {
                            version_list.get(i).setVersion(versionno);
                        }
                    }
                }
                if (!isExists) {
                    version_list.add(obj);
                }
            }
            SPUtil.saveObjectToShare(this, "7z_version", version_list);
            toDetail();
        } else {
            showToast("解压失败");
        }
    }

    private void toDetail() {
        // Only opens the course screen when this activity is the one in front, so a download that
        // ends after the user leaves opens nothing.
        Activity activity = ApplicationEx.getInstance().getActivityManager().currentActivity();
        if (activity != null && activity.getClass().equals(TextbookListActivity.class)) {
            zipname = "";
            // From here on filename holds the full directory path. checkIteam rebuilds it for the
            // next course.
            filename = ProjectConfig.DIR_DOWNLOAD + filename + "/";
            String contents = FileUtil.readFile(filename + "data.json");
            if (TextUtils.isEmpty(contents)) {
                showToast(filename + "无课程信息");
            } else {
                // Literal backslash-n and backslash-r sequences, in both their doubled and
                // single-escaped forms, are removed before lenient parsing.
                contents = contents.replace("\\\\n", "").replace("\\\\r", "").replace("\\n", "").replace("\\r", "");
                CourseListObj obj;
                try {
                    Gson gson = new Gson();
                    JsonReader reader = new JsonReader(new StringReader(contents));
                    reader.setLenient(true);
                    // A parse failure of either kind shows the same toast and stops before the
                    // course screen opens.
                    obj = gson.fromJson(reader, CourseListObj.class);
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
                tObj.setFilename(filename);

                // The homework list is attached only when a homework started this flow.
                if (data_obj == null) {
                    showToast("data_obj 无课程信息");
                } else {
                    tObj.setLanguage(data_obj.getLanguage());
                    tObj.setLessonid(data_obj.getLessonid());
                    tObj.setPackagepic(data_obj.getPackagepic());
                    tObj.setPackagetitle(data_obj.getPackagetitle());
                    if (list_homework_detail != null) {
                        tObj.setHomework(list_homework_detail);
                    }

                    // Request code 100 is matched in onActivityResult, which clears the selection
                    // and both busy flags.
                    startActivityForResult(CourseListActivity.class, tObj, 100);
                }
            }
        }
    }

    /**
     * Message 0 marks a download as running, 1 extracts the file path carried in obj through
     * unzip7z, and 2 stops the "my courses" grid spinner.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!isDownload) {
                    isDownload = true;
                }
            } else if (msg.what == 1) {
                unzip7z(msg.obj.toString());
            } else if (msg.what == 2) {
                pull_refresh_one.onRefreshComplete();
            }
        }
    };

    /**
     * 【我的课程】
     *
     * @param input
     */
    private void getMyJob(String input) {
        // Posts message 2 before the request, so the "my courses" grid's pull-to-refresh spinner
        // is stopped.
        mHandler.sendEmptyMessage(2);
        InterfaceTask.getInstance().getMyJobListByInput(TextbookListActivity.this, this, pageOne + "", input, isShow);

    }

    /**
     * 【自学课程】
     *
     * @param input
     */
    private void getSelfUpLoadCourseJob(String input) {
        // Same pattern for self-study courses, paged by pageTwo.
        mHandler.sendEmptyMessage(2);
        InterfaceTask.getInstance().getSelfUpLoadCourseJob(TextbookListActivity.this, this, pageTwo + "", input, isShow);
    }

    /**
     * 【推荐课程】
     *
     * @param input
     */
    private void getRecommendedCourseJob(String input) {
        // Same pattern for recommended courses, paged by pageThree.
        mHandler.sendEmptyMessage(2);
        InterfaceTask.getInstance().getRecommendedCourseJob(TextbookListActivity.this, this, pageThree + "", input, isShow);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity leaves the foreground.
        closeSoftInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the course screen returns, the selection, any homework and both busy flags are
        // cleared, so the next tap starts a new download check.
        if (requestCode == 100) {
            list_homework_detail = null;
            data_obj = null;
            isDownload = false;
            isRead = false;
        }
    }

    public void closeSoftInput() {
        //关闭软件盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the search field's window token.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

}
