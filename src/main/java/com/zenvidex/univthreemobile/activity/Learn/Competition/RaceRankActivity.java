/*
 * Shows a race leaderboard from the RacePhbObj passed in the intent under "data": the header shows
 * the participant count, the user's rank and best score, and the list shows the entries. Each
 * entry carries an isplay flag, "1" for playing and "0" otherwise, which refreshListStatus
 * rewrites so at most one entry is marked; tapping an entry either stops playback or starts its
 * audio through playMusic with the entry's uuid. A rq_get_racephb response replaces the header and
 * the list contents in place.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.RaceRankAdapter;
import com.zenvidex.univthreemobile.model.RacePhbListObj;
import com.zenvidex.univthreemobile.model.RacePhbObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * @desc 比赛排行榜
 */
public class RaceRankActivity extends BaseProjectActivity {

    private PullToRefreshListView lv_rank;

    private RaceRankAdapter adapter;

    private ArrayList<RacePhbListObj> mList;

    private TextView tv_count, tv_score, tv_rank;

    private int page = 1;

    private RacePhbObj racePhb;

    public RaceRankActivity() {
        super(R.layout.act_race_rank);
    }

    @Override
    public void findIds() {
        initTitle("比赛排行榜");
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_rank = (TextView) findViewById(R.id.tv_rank);

        lv_rank = (PullToRefreshListView) findViewById(R.id.lv_rank);
        // Both pull gestures are disabled, so the list changes only through onTaskSuccess or
        // playback marks.
        lv_rank.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initViews() {
        // Without the intent's leaderboard the screen closes at once and the rest of setup is
        // skipped.
        racePhb = (RacePhbObj) getIntent().getSerializableExtra("data");
        if (racePhb == null) {
            finish();
            return;
        }
        updateView();
        // The entry list from the intent becomes the adapter's list, with an empty list as
        // fallback; every entry starts unmarked.
        mList = racePhb.getPhb();
        if (mList == null) {
            mList = new ArrayList<>();
        }
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIsplay("0");
        }
        adapter = new RaceRankAdapter(this, mList);
        lv_rank.setAdapter(adapter);

        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, final int pos) {
                // An entry marked "1" is the one playing: tapping it stops the player if it is
                // playing and clears all marks, and an IllegalStateException from the player drops
                // the mediaPlayer reference instead.
                if ("1".equals(mList.get(pos).getIsplay())) {
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                    }
                    refreshListStatus(-1);
                } else {
                    // The tapped entry is marked before playback starts; an empty uuid clears the
                    // mark at once, and otherwise the completion listener clears it when the track
                    // ends.
                    refreshListStatus(pos);
                    if (!TextUtils.isEmpty(mList.get(pos).getUuid())) {
                        playMusic(mList.get(pos).getUuid()).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                refreshListStatus(-1);
                            }
                        });
                    } else {
                        refreshListStatus(-1);
                    }
                }
            }
        });
    }

    private void updateView() {
        tv_count.setText(racePhb.getRacepeoplenum());
        tv_rank.setText(racePhb.getMyrankid());
        tv_score.setText(racePhb.getMymaxscore());
    }



    //更新列表中的播放状态
    public void refreshListStatus(int number) {
        for (int i = 0; i < mList.size(); i++) {
            if (i == number) {
                mList.get(i).setIsplay("1");
            } else {
                mList.get(i).setIsplay("0");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getList() {
        InterfaceTask.getInstance().getRacephb(this, this, racePhb.getRaceid(), true);
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_racephb".equals(result.getRequest_code())) {
            racePhb = (RacePhbObj) result.getResult();
            updateView();
            // mList is cleared and refilled rather than replaced, because the adapter holds that
            // list object.
            mList.clear();
            if (racePhb.getPhb() != null) {
                mList.addAll(racePhb.getPhb());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaving the screen clears every playback mark.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refreshListStatus(-1);
    }


}
