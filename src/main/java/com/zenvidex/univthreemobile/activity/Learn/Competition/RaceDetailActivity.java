/*
 * Shows one competition's details, plays welcome and looping background audio, and lists the top
 * of its leaderboard with audio playback for each row. initViews reads the race and a type string
 * from the intent's "data" map, fills the views through updateView, then requests the leaderboard,
 * whose "rq_get_racephb" reply fills mList in onTaskSuccess. The isplay flag on each row in mList
 * marks the one row whose audio is playing, and the adapter redraws from it. mediaPlayer_bg is
 * created in updateView when type is not "0", paused in onPause and before the game starts,
 * restarted in onResume and released in onDestroy.
 */
package com.zenvidex.univthreemobile.activity.Learn.Competition;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.adapter.RaceRankAdapter;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.zenvidex.univthreemobile.model.RacePhbListObj;
import com.zenvidex.univthreemobile.model.RacePhbObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.widgets.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RaceDetailActivity extends BaseProjectActivity implements View.OnClickListener {
    private RelativeLayout rl_more;
    private ImageView im_image;
    private TextView tv_name, tv_organizer, tv_date, tv_count, tv_type, tv_zige, tv_desc, tv_prize, tv_more, tv_go, tv_more_rank;
    private TableRow tb_count, tb_zige, tb_desc, tb_prize;
    private MyListView lv_rank;
    private RaceInfoObj raceObj;
    /**
     * Full leaderboard reply. It is null until the first "rq_get_racephb" success, and
     * tv_more_rank is set visible only in a branch where it is non-null.
     */
    private RacePhbObj racePhb;
    /**
     * "1" shows the start button and demo GIF and plays audio. "0" hides both and plays no audio.
     * Any other value hides both but still plays audio.
     */
    private String type;
    private GifImageView giv_demo;
    /**
     * Holds at most three leaderboard rows. The adapter shares this list, so it is only cleared
     * and refilled in place, never reassigned after initViews.
     */
    ArrayList<RacePhbListObj> mList;
    private RaceRankAdapter adapter;
    public RaceDetailActivity() {
        super(R.layout.act_race_detail);
    }

    @Override
    public void findIds() {
        initTitle("比赛介绍");
        tv_name = (TextView) findViewById(R.id.tv_name);
        im_image = (ImageView) findViewById(R.id.im_image);
        tb_count = (TableRow) findViewById(R.id.tb_type);
        tb_zige = (TableRow) findViewById(R.id.tb_zige);
        tb_desc = (TableRow) findViewById(R.id.tb_desc);
        tb_prize = (TableRow) findViewById(R.id.tb_prize);
        tv_organizer = (TextView) findViewById(R.id.tv_organizer);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_zige = (TextView) findViewById(R.id.tv_zige);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_prize = (TextView) findViewById(R.id.tv_prize);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        tv_more = (TextView) findViewById(R.id.tv_more);
        lv_rank = (MyListView) findViewById(R.id.lv_rank);
        tv_more_rank = (TextView) findViewById(R.id.tv_more_rank);
        tv_go = (TextView) findViewById(R.id.tv_go);
        giv_demo = (GifImageView) findViewById(R.id.giv_demo);
    }

    @Override
    public void initViews() {
        lv_rank.setFocusable(false);
        // The caller must pass a HashMap under extra "data" with the race under "data" and a type
        // string under "type". Without that extra, data is null and the next line throws.
        HashMap<String, Object> data = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        raceObj = (RaceInfoObj) data.get("data");
        type = (String) data.get("type");
        rl_more.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        tv_more_rank.setOnClickListener(this);
        updateView();
        mList = new ArrayList<>();
        adapter = new RaceRankAdapter(this, mList);
        lv_rank.setAdapter(adapter);
        // Tapping a row's control toggles that row's audio. A row already marked "1" stops the
        // current clip and clears every mark. Any other row is marked and its uuid is played, and
        // the mark is cleared when the clip completes.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int pos) {
                // The background track is paused so the row audio plays alone. Nothing here starts
                // it again.
                if (mediaPlayer_bg != null && mediaPlayer_bg.isPlaying()) {
                    mediaPlayer_bg.pause();
                    mediaPlayer = null;
                }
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
                    // The row is marked before playback starts so the list shows it as playing at
                    // once. A row with no uuid has its mark cleared straight away.
                    refreshListStatus(pos);
                    if (TextUtils.isEmpty(mList.get(pos).getUuid())) {
                        refreshListStatus(-1);
                    } else {
                        playMusic(mList.get(pos).getUuid()).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                refreshListStatus(-1);
                            }
                        });
                    }
                }
            }
        });
        // The reply comes back to onTaskSuccess under request code "rq_get_racephb".
        InterfaceTask.getInstance().getRacephb(this, this, raceObj.getRaceid(), true);
    }

    /**
     * Sets isplay to "1" on row number and "0" on every other row, then redraws. With three rows,
     * number 1 gives "0","1","0". Passing -1, or any index outside the list, clears every row.
     */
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

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_racephb".equals(result.getRequest_code())) {
            racePhb = (RacePhbObj) result.getResult();
            if (racePhb != null) {
                // The participant count comes from the leaderboard reply rather than from raceObj,
                // followed by "人".
                tv_count.setText(racePhb.getRacepeoplenum() + "人");
            }
            if (racePhb != null && racePhb.getPhb() != null) {
                mList.clear();
                // Only the top three entries are shown here. With 5 entries, entries 0–2 are shown
                // and tv_more_rank appears. With 3 entries, all three are shown and it is hidden.
                if (racePhb.getPhb().size() > 3) {
                    mList.add(racePhb.getPhb().get(0));
                    mList.add(racePhb.getPhb().get(1));
                    mList.add(racePhb.getPhb().get(2));
                    tv_more_rank.setVisibility(View.VISIBLE);
                } else {
                    mList.addAll(racePhb.getPhb());
                    tv_more_rank.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                // With no reply or no ranking list, the link to the full ranking is hidden and
                // mList keeps its previous rows.
                tv_more_rank.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more:
                // The expanded or collapsed state is read from the label text. The strings set
                // below must match this literal exactly.
                if ("查看更多".equals(tv_more.getText().toString())) {
                    tb_count.setVisibility(View.VISIBLE);
                    tb_zige.setVisibility(View.VISIBLE);
                    tb_desc.setVisibility(View.VISIBLE);
                    tb_prize.setVisibility(View.VISIBLE);
                    tv_more.setText("收起");
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                    // must be set first or the icon takes no space. The minimum size is used.
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_shouqi);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_more.setCompoundDrawables(drawable, null, null, null);
                } else {
                    tb_count.setVisibility(View.GONE);
                    tb_zige.setVisibility(View.GONE);
                    tb_desc.setVisibility(View.GONE);
                    tb_prize.setVisibility(View.GONE);
                    tv_more.setText("查看更多");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_tosee_more);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_more.setCompoundDrawables(drawable, null, null, null);
                }
                break;

            case R.id.tv_more_rank:
                // The race id is copied onto the leaderboard object before it is passed to
                // RaceRankActivity.
                racePhb.setRaceid(raceObj.getRaceid());
                startActivity(RaceRankActivity.class, racePhb);
                break;
            case R.id.tv_go:
                if (mediaPlayer_bg != null && mediaPlayer_bg.isPlaying()) {
                    mediaPlayer_bg.pause();
                    mediaPlayer = null;
                }
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(OralGameActivity.class, raceObj, 100);
                break;

        }
    }

    /**
     * Applies type to the start button, GIF and audio, then fills the text and banner from
     * raceObj. A null raceObj leaves the views at their layout defaults.
     */
    private void updateView() {
        if ("1".equals(type)) {
            tv_go.setVisibility(View.VISIBLE);
            giv_demo.setVisibility(View.VISIBLE);
        } else {
            tv_go.setVisibility(View.GONE);
            giv_demo.setVisibility(View.GONE);
        }

        if (!"0".equals(type)) {
            playMusic(R.raw.welcomcompetition);
            playBackgroundMusic(R.raw.competition_the_mass);
            try {
                GifDrawable gifDrawable = new GifDrawable( getResources(), R.drawable.gf_welcome_teacher );
                giv_demo.setImageDrawable(gifDrawable);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                e.printStackTrace();
            } catch (IOException e) {
            }
        }

        if (raceObj != null) {
            tv_name.setText(raceObj.getRacename());
            ImageLoader.getInstance().displayImage(raceObj.getBanner(), im_image);
            tv_organizer.setText(raceObj.getHolder());
            // Start and end times are parsed as "yyyy-MM-dd HH:mm:ss" and shown as dates only,
            // joined by "  ~  ".
            tv_date.setText(DateUtil.format(raceObj.getStarttime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  ~  " + DateUtil.format(raceObj.getEndtime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            tv_type.setText(raceObj.getJoinrace());
            tv_zige.setText(raceObj.getCredential());
            // strip literal "\r" and "\n" escape sequences sent by the server
            tv_desc.setText(("" + raceObj.getDescription()).replace("\\r", "").replace("\\n", ""));
            // The reward text gets the same escape stripping as the description.
            tv_prize.setText(("" + raceObj.getReward()).replace("\\r", "").replace("\\n", ""));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the background music and clears every row's playing flag. A
        // returning user therefore never sees a row marked as playing. The player is kept for
        // onResume and released in onDestroy.
        if (mediaPlayer_bg != null && mediaPlayer_bg.isPlaying()) {
            mediaPlayer_bg.pause();
        }
        refreshListStatus(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background music paused in onPause plays on when the user comes back.
        if (mediaPlayer_bg != null && !mediaPlayer_bg.isPlaying()) {
            mediaPlayer_bg.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped, reset and released before super.onDestroy. The field is then
        // nulled so later null checks see no player.
        if (mediaPlayer_bg != null) {
            mediaPlayer_bg.stop();
            mediaPlayer_bg.reset();
            mediaPlayer_bg.release();
        }
        mediaPlayer_bg = null;
        super.onDestroy();
    }

    /**
     * Background track player. It stays null unless updateView started one, and it is nulled again
     * in onDestroy.
     */
    private MediaPlayer mediaPlayer_bg;

    /**
     * resId is a raw resource id. The completion listener restarts playback, so the track loops
     * until it is paused or released.
     */
    public void playBackgroundMusic(int resId) {
        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        mediaPlayer_bg = MediaPlayer.create(this, resId);
        mediaPlayer_bg.start();
        mediaPlayer_bg.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the game passes RESULT_OK to this screen's caller and closes it. Any
        // other result reloads the leaderboard so the ranking shown is current.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                InterfaceTask.getInstance().getRacephb(this, this, raceObj.getRaceid(), true);
            }
        }
    }
}
