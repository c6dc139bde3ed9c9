/*
 * Shows the user's voice entries in two lists, one for study mode and one for contest mode,
 * filtered by a date range and loaded page by page. A popup picks the mode through
 * setSelectReport, which sets isRace, updates the label, fetches page 1 and shows the matching
 * layout via pickLayout. ChooseTimeActivity returns a new range to onActivityResult, which reloads
 * the current mode. Both lists share one page counter and one media player, and each item's isplay
 * flag marks the single row that is playing. Replies are routed by request code.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.myvoice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.adapter.SelectAdapter;
import com.zenvidex.univthreemobile.adapter.VoiceAdapter;
import com.zenvidex.univthreemobile.adapter.VoiceCompleteAdapter;
import com.zenvidex.univthreemobile.model.GoodVioceObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 我的好声音
 */

public class MyVoiceActivity extends BaseProjectActivity implements View.OnClickListener {

    //学习场
    private LinearLayout ll_learn;
    //竞赛场
    private LinearLayout ll_complete;
    //学习场/竞赛场选择
    private LinearLayout ll_stydyreport;
    private TextView tv_studyreport;

    //时间段选择
    private LinearLayout ll_time;
    private TextView tv_time;

    //弹窗数据
    private ArrayList<String> voice_list;
    //弹窗
    private PopupWindow voice_window;
    /**
     * Anchor under which the mode popup drops down.
     */
    private ImageView iv_linel;
    //当前页
    private int page=1;
    //开始结束时间
    private String stydy_starttime = "";
    private String stydy_endtime = "";
    /**
     * True while contest mode is selected; onActivityResult uses it to decide which request to
     * repeat.
     */
    private boolean isRace = false;

	//竞赛场
	//集合
	private ArrayList<GoodVioceObj> completelist;
	//适配器
	private VoiceCompleteAdapter completeadapter;
	//下拉刷新listview
	private PullToRefreshListView lv_complete;
	//学习场
	//集合
	private ArrayList<GoodVioceObj> learnlistdata;
	//适配器
	private VoiceAdapter learnadapter;
	//下拉刷新listview
	private PullToRefreshListView lv_learn;

    public MyVoiceActivity() {
        super(R.layout.activity_my_voice);
    }

    @Override
    public void findIds() {
        initTitle("我的好声音");
        ll_stydyreport = (LinearLayout) findViewById(R.id.ll_stydyreport);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_learn = (LinearLayout) findViewById(R.id.ll_learn);
        ll_complete = (LinearLayout) findViewById(R.id.ll_complete);
        iv_linel = (ImageView) findViewById(R.id.iv_linel);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_studyreport = (TextView) findViewById(R.id.tv_studyreport);
	    lv_learn=(PullToRefreshListView)findViewById(R.id.lv_learn);
	    lv_complete=(PullToRefreshListView)findViewById(R.id.lv_complete);
    }

    @Override
    public void initViews() {
        ll_stydyreport.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        voice_list = new ArrayList<>();
        voice_list.add("学习场好声音");
        voice_list.add("竞赛场好声音");
        // Both ends default to the same day string, so the first load covers a single day.
        stydy_starttime = DateUtil.getStringDateShort();
        stydy_endtime = DateUtil.getStringDateShort();
        tv_time.setText(stydy_starttime + "\n" + stydy_endtime);

	    //学习场
	    //集合
	    learnlistdata = new ArrayList<>();
	    //适配器
	    learnadapter = new VoiceAdapter(this, learnlistdata);
	    learnadapter.setOnCustomListener(new OnCustomListener() {
		    @Override
		    public void onCustomerListener(View v, int position) {

			    switch (v.getId()) {
				    case R.id.tv_type:
					    // isplay "1" marks the row that is playing, so a second tap on that row
					    // stops playback instead of restarting it.
					    if ("1".equals( learnlistdata.get(position).getIsplay())) {
						    //停止音乐
						    try {
							    if (mediaPlayer != null && mediaPlayer.isPlaying())
								    mediaPlayer.stop();

						    } catch (IllegalArgumentException e) {
							    e.printStackTrace();
						    } catch (SecurityException e) {
							    e.printStackTrace();
						    } catch (IllegalStateException e) {
							    // On IllegalStateException the player reference is dropped, so
							    // later null checks here and in stopMedia skip it.
							    mediaPlayer = null;
						    }
						    //刷新列表
						    refreshListStatus(-1);
					    } else {
						    //刷新列表
						    refreshListStatus(position);
						    //播放音乐
						    if (TextUtils.isEmpty(learnlistdata.get(position).getUuid())) {
							    // A row without a uuid has nothing to play, so the mark just set
							    // is cleared again.
							    refreshListStatus(-1);
						    } else {
							    // playMusic returns the player; its completion listener clears the
							    // mark, so the row shows as stopped when the audio ends.
							    playMusic(learnlistdata.get(position).getUuid()).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								    @Override
								    public void onCompletion(MediaPlayer mp) {
									    refreshListStatus(-1);
								    }
							    });
						    }
					    }
					    break;
			    }
		    }
	    });
	    lv_learn.setAdapter(learnadapter);
	    lv_learn.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		    @Override
		    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			    // Any reload or next-page request stops playback first, because the rows and their
			    // positions may change.
			    page = 1;
			    stopMedia();
			    MyVoice();
		    }

		    @Override
		    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			    // page is shared with the contest list; switching modes resets it to 1 in
			    // setSelectReport.
			    page++;
			    stopMedia();
			    MyVoice();
		    }
	    });

	    //竞赛场
		//集合
		completelist = new ArrayList<>();
		//适配器
		completeadapter = new VoiceCompleteAdapter(this, completelist);
		// Same play/stop toggle as the study list, but rows are marked through
		// refreshListStatusCom.
		completeadapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {

				switch (v.getId()) {
					case R.id.tv_type:
						if ("1".equals( completelist.get(position).getIsplay())) {
							//停止音乐
							try {
								if (mediaPlayer != null && mediaPlayer.isPlaying())
									mediaPlayer.stop();

							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								mediaPlayer = null;
							}
							//刷新列表
							refreshListStatusCom(-1);
						} else {
							//刷新列表
							refreshListStatusCom(position);
							//播放音乐
							if (TextUtils.isEmpty(completelist.get(position).getUuid())) {
								refreshListStatusCom(-1);
							} else {
								playMusic(completelist.get(position).getUuid()).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										refreshListStatusCom(-1);
									}
								});
							}
						}
						break;
				}
			}
		});
		lv_complete.setAdapter(completeadapter);
		lv_complete.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				stopMedia();
				MyVoiceRace();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				stopMedia();
				MyVoiceRace();
			}
		});


	    //选择学习or竞赛
        setSelectReport(null, 0);
    }

	/**
	 * Stops playback and clears the mark in both lists, so no row stays shown as playing,
	 * whichever list was active.
	 */
	public void stopMedia() {
		//停止音乐
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.stop();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			mediaPlayer = null;
		}
		//刷新列表
		refreshListStatus(-1);
		refreshListStatusCom(-1);

	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                // Request code 1 is matched in onActivityResult to read back the chosen range.
                startActivityForResult(ChooseTimeActivity.class, null, 1);
                break;
            case R.id.ll_stydyreport:
                showallsroreWindow();
                break;
        }
    }
	@Override
	public void onTaskFail(BaseModel result) {
		super.onTaskFail(result);
		// A further page that failed is asked for again by the next pull-up.
		if (("rq_my_voice".equals(result.getRequest_code()) || "rq_my_voice_race".equals(result.getRequest_code())) && page > 1) {
			page--;
		}
	}

	@Override
	public void onTaskFinished(String resuestCode) {
		super.onTaskFinished(resuestCode);
		// Both lists end their spinner because the finished request code is not checked.
		lv_learn.onRefreshComplete();
		lv_complete.onRefreshComplete();
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		String code = result.getRequest_code();
		if ("rq_my_voice".equals(code)) {
			ArrayList<GoodVioceObj> list = (ArrayList<GoodVioceObj>) result.getResult();
			// Page 1 replaces the list and later pages append to it; an empty page 1 shows
			// err_none and an empty later page shows err_none_more.
			if(page==1){
				learnlistdata.clear();
			}
			if (list != null && !list.isEmpty()) {
				learnlistdata.addAll(list);
			} else {
				if(page==1){
					showToast(getResources().getString(R.string.err_none));
				}else{
					showToast(getResources().getString(R.string.err_none_more));
				}
			}
			learnadapter.notifyDataSetChanged();
		}else if("rq_my_voice_race".equals(code)){
			ArrayList<GoodVioceObj> list = (ArrayList<GoodVioceObj>) result.getResult();
			if(page==1){
				completelist.clear();
			}
			if (list != null && !list.isEmpty()) {
				completelist.addAll(list);
			} else {
				if(page==1){
					showToast(getResources().getString(R.string.err_none));
				}else{
					showToast(getResources().getString(R.string.err_none_more));
				}
			}
			completeadapter.notifyDataSetChanged();
		}
	}

	public void MyVoiceRace() {
        // Both ends of the range must be non-empty; otherwise a toast asks for the missing one and
        // no request is sent.
        if (TextUtils.isEmpty(stydy_starttime)) {
            showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(stydy_endtime)) {
            showToast("请选择结束时间");
        } else {
            InterfaceTask.getInstance().getMyVoiceRace(this, this, stydy_starttime, stydy_endtime,page);
        }
    }

    public void MyVoice() {
        if (TextUtils.isEmpty(stydy_starttime)) {
            showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(stydy_endtime)) {
            showToast("请选择结束时间");
        } else {
            InterfaceTask.getInstance().getMyVoice(this, this,stydy_starttime, stydy_endtime,page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return carrying data updates the range; a cancelled pick keeps the old
        // range and list.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            stydy_starttime = data.getStringExtra("starttime");
            stydy_endtime = data.getStringExtra("endtime");
            tv_time.setText(stydy_starttime + "\n" + stydy_endtime);
            // A new range always restarts from page 1 of whichever mode is selected.
            page = 1;
            if (isRace) {
                MyVoiceRace();
            } else {
                MyVoice();
            }

        }
    }

    //刷新列表选中状态
    public void refreshListStatus(int number) {
        // Marks only row number as playing and every other row as stopped; -1, or any index
        // outside the list, clears every row.
        for (int i = 0; i < learnlistdata.size(); i++) {
            if (i == number) {
                learnlistdata.get(i).setIsplay("1");
            }else{
                learnlistdata.get(i).setIsplay("0");
            }
        }
        learnadapter.notifyDataSetChanged();
    }

	//刷新列表选中状态
	public void refreshListStatusCom(int number) {
		for (int i = 0; i < completelist.size(); i++) {
			if (i == number) {
				completelist.get(i).setIsplay("1");
			}else{
				completelist.get(i).setIsplay("0");
			}
		}
		completeadapter.notifyDataSetChanged();
	}

	/**
     * 判断选择哪个布局显示
     */
    public void pickLayout(int i) {

	    //停止音乐
	    try {
		    // Switching layouts stops audio first, so nothing keeps playing from the list being
		    // hidden.
		    if (mediaPlayer != null && mediaPlayer.isPlaying())
			    mediaPlayer.stop();

	    } catch (IllegalArgumentException e) {
		    e.printStackTrace();
	    } catch (SecurityException e) {
		    e.printStackTrace();
	    } catch (IllegalStateException e) {
		    mediaPlayer = null;
	    }
	    //刷新列表
	    refreshListStatus(-1);
	    refreshListStatusCom(-1);

        // Both layouts are hidden first; 1 then shows the study layout and 2 the contest layout.
        ll_learn.setVisibility(View.GONE);
        ll_complete.setVisibility(View.GONE);

        switch (i) {
            case 1:
                ll_learn.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_complete.setVisibility(View.VISIBLE);
                break;
        }
    }

	/**
	 * 学习场/竞赛场选择弹窗
	 */
	private void showallsroreWindow() {
		// The popup and its adapter are built once and reused, so the adapter keeps the last
		// selection between openings.
		if (voice_window == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_lv_ts, null);
			ListView lv1 = (ListView) v.findViewById(R.id.lv_option);
			final SelectAdapter adapter = new SelectAdapter(this, voice_list);
			lv1.setAdapter(adapter);
			// Scrolls the option list to the current selection.
			lv1.setSelection(adapter.getSelect());
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setSelectReport(adapter, position);
					voice_window.dismiss();

				}
			});
			voice_window = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
		}
		voice_window.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		voice_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		voice_window.showAsDropDown(iv_linel, 0, 0);
	}

	/**
	 * 设置当前选中项的文字
	 */
	private void pickColor(int i) {
        // i is 1-based: pickColor(1) shows voice_list entry 0, the study label, and pickColor(2)
        // shows entry 1, the contest label.
        tv_studyreport.setText(voice_list.get(i - 1));
    }

	/**
	 * 设置选中
	 */
	public void setSelectReport(SelectAdapter adapter, int number) {
		// adapter is null on the first call from initViews because the popup has not been built
		// yet; in that case only the mode, label and list change.
		if (adapter != null) {
            adapter.setSelect(number);
            adapter.notifyDataSetChanged();
        }
		// Page resets before the fetch so that switching mode always loads page 1 of that mode.
		page = 1;
		// Position 0 of voice_list is study mode and 1 is contest mode; any other number only
		// resets the page.
		switch (number) {
            case 0:
                isRace = false;
                tv_studyreport.setText("学习场好声音");
                pickColor(1);
                MyVoice();
		        pickLayout(1);
		        break;
		    case 1:
		        isRace=true;
		        tv_studyreport.setText("竞赛场好声音");
		        pickColor(2);
		        MyVoiceRace();
		        pickLayout(2);
		        break;
		}
	}

}
