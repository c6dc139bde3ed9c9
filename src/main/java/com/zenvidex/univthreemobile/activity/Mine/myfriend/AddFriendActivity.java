/*
 * Lets the user browse classmates or search students by nickname, then follow one or open their
 * message page. It starts in title mode with the classmate list (type "A"). The title search icon
 * swaps the title bar for a search bar. Pressing the keyboard search action sets isclassmate to 2
 * and requests page 1 of getSchoolMate. From then on, pull-down reloads the current source and
 * pull-up fetches further search pages. All replies arrive in onTaskSuccess keyed by request code.
 * A successful follow sets RESULT_OK, which MyFriendActivity checks to reload its friend list.
 */
package com.zenvidex.univthreemobile.activity.Mine.myfriend;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.OthersLeaveActivity;
import com.zenvidex.univthreemobile.adapter.AddFrienfdAdapter;
import com.zenvidex.univthreemobile.model.ComObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 添加好友页面
 */
public class AddFriendActivity extends BaseProjectActivity implements View.OnClickListener {
    private PullToRefreshListView lv_my_addfriends;
    private ArrayList<MyClassVoiceRankObj> list_friend;
    private AddFrienfdAdapter adapter;

    /**
     * Search bar container. showTop shows it only when menuType is 2 and shows the title bar
     * otherwise.
     */
    private LinearLayout rl_cancel;

    /***
     * 不同模式
     */
    private int menuType = 1;

    /**
     * Stays -1 until a follow button is clicked, and the "rq_attention" handler marks a row only
     * once pos has been set.
     */
    private int pos = -1;

    //搜索框
    private EditText et_input;
    /**
     * Cancel button in the search bar. onClick uses it to return to title mode.
     */
    private LinearLayout ll_cancel;
    /**
     * Search page number, starting at 1. A new search and pull-down reset it to 1 and pull-up adds
     * 1; page 1 replaces the list and later pages append to it.
     */
    private int page = 1;

    /**
     * Only the keyboard search action changes this value. Cancelling does not reset it, so after a
     * cancel a pull-down still runs schoolmate with the now-empty input.
     */
    private int isclassmate = 1;  //1班级同学   2.搜索同学

    public AddFriendActivity() {
        super(R.layout.act_my_friend);
    }

    @Override
    public void findIds() {
        initTitle("添加好友");
        lv_my_addfriends = (PullToRefreshListView) findViewById(R.id.lv_my_addfriends);
        rl_cancel = (LinearLayout) findViewById(R.id.rl_cancel);

        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);

        et_input = (EditText) findViewById(R.id.et_input);
        et_input.setHint("请输入要查找的昵称");
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query, but every editor action hides the
                // keyboard and returns true, which consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isclassmate = 2;
                    page = 1;
                    schoolmate(true);
                }
                closeSoftInput();
                return true;
            }
        });
        // menuType is still 1 here, so the title bar shows and the search bar stays hidden.
        showTop();

    }

    @Override
    public void initViews() {

        title.setRightIcon(R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only switches the header to the search bar. No request is sent until the
                // keyboard search action fires.
                menuType = 2;
                showTop();
            }
        });

        // The first load shows classmates, matching the initial isclassmate value of 1.
        getClassMate(true);
        list_friend = new ArrayList<>();

        adapter = new AddFrienfdAdapter(this, list_friend);
        lv_my_addfriends.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_add:
                        pos = position;
                        // Sends the follow flag "1" for the clicked student, and pos lets the
                        // reply find the row again.
                        InterfaceTask.getInstance().Attention(AddFriendActivity.this, AddFriendActivity.this, list_friend.get(position).getStudentid(), "1");
                        break;
                    case R.id.iv_df_head:
                        ComObj obj = new ComObj();
                        obj.setClassid(list_friend.get(position).getStudentid());
                        obj.setClassname(list_friend.get(position).getTruename());
                        startActivity(OthersLeaveActivity.class, obj);
                        break;
                }
            }
        });
        lv_my_addfriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (isclassmate == 1) {
                    getClassMate(true);
                } else if (isclassmate == 2) {
                    page = 1;
                    schoolmate(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Classmate mode has no further pages, so pull-up does nothing.
                if (isclassmate == 1) {
                } else if (isclassmate == 2) {
                    // The page is raised before the request. If it fails, onTaskFail lowers it
                    // again.
                    page++;
                    schoolmate(true);
                }
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_my_classmate".equals(code)) {
            ArrayList<MyClassVoiceRankObj> list_temp = (ArrayList<MyClassVoiceRankObj>) result.getResult();
            list_friend.clear();
            if (list_temp != null && list_temp.size() > 0) {
                list_friend.addAll(list_temp);
            } else {
                showToast("暂无数据,请查找你的好友吧");
            }
            adapter.notifyDataSetChanged();
        }
        // These are separate ifs rather than else-ifs, but each request code matches at most one
        // branch.
        if ("rq_attention".equals(code)) {
            showToast("添加成功");
            // RESULT_OK tells MyFriendActivity, which started this screen with request code 1, to
            // reload its friends when the user comes back.
            setResult(RESULT_OK);
            if (pos != -1) {
                list_friend.get(pos).setIsfollow("1");
            }
            adapter.notifyDataSetChanged();
        }
        if ("rq_my_schoolmates".equals(code)) {
            // Page 1 replaces the list and later pages append. For example, a search returns 10
            // rows on page 1, then a pull-up with page 2 adds 5 more, for 15. An empty later page
            // changes nothing and shows no toast, and page keeps its raised value.
            if (page == 1) {
                ArrayList<MyClassVoiceRankObj> list_temp = (ArrayList<MyClassVoiceRankObj>) result.getResult();
                list_friend.clear();
                if (list_temp != null && list_temp.size() > 0) {
                    list_friend.addAll(list_temp);
                } else {
                    showToast("暂无数据,请查找你的好友吧");
                }
                adapter.notifyDataSetChanged();
            } else {
                ArrayList<MyClassVoiceRankObj> list_temp = (ArrayList<MyClassVoiceRankObj>) result.getResult();
                if (list_temp != null && list_temp.size() > 0) {
                    list_friend.addAll(list_temp);
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A further page that failed is asked for again by the next pull-up.
        if ("rq_my_schoolmates".equals(result.getRequest_code()) && page > 1) {
            page--;
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Stops the pull-to-refresh indicator for every finished request, including follows.
        lv_my_addfriends.onRefreshComplete();
    }

    private void getClassMate(boolean isShow) {
        InterfaceTask.getInstance().getClassMate(this, this, "A", isShow);
    }


    /**
     * 搜索
     */
    private void schoolmate(boolean isShow) {
        // The page goes to the request as text, so page 2 becomes "2". The query is read from
        // et_input at call time, so a pull-up uses whatever the box holds now.
        InterfaceTask.getInstance().getSchoolMate(this, this, et_input.getText().toString(), isShow, page + "");
    }

    /**
     * 顶部显示控制
     */
    public void showTop() {
        // Both headers are hidden first and then one is shown. A menuType other than 1 or 2 would
        // leave both hidden.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cancel:
                // Returns to title mode, clears the input and hides the keyboard. The list keeps
                // its current rows.
                menuType = 1;
                et_input.setText("");
                closeSoftInput();
                showTop();
                break;
        }
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard by using the window token of the search input.
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

}
