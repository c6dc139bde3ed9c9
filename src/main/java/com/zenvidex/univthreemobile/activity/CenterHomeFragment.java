/*
 * Hosts four tab pages inside this fragment's child fragment manager and switches between them by
 * hiding every existing page and then showing or adding the chosen one. Each page is created only
 * when its tab is first picked. It is added under a tag made from its tab view's id, so initViews
 * can find pages the manager restored. findIds must run before initViews, because initViews
 * selects the home tab through the tab views. Network callbacks go to every page created so far,
 * and activity results go only to the Mine and Notice pages.
 */
package com.zenvidex.univthreemobile.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.Home.HomeFragment;
import com.zenvidex.univthreemobile.activity.Learn.LearnFragment;
import com.zenvidex.univthreemobile.activity.Mine.MineFragment;
import com.zenvidex.univthreemobile.activity.Notice.NoticeFragment;
import com.wocai.teamlibrary.net.BaseModel;

import java.lang.reflect.Field;

public class CenterHomeFragment extends BaseProtocolFragment implements View.OnClickListener {

	/**
	 * Tab buttons whose selected state marks the current tab. Their view ids also serve as the
	 * fragment tags.
	 */
	private RelativeLayout rl_home, rl_learn, rl_notice, rl_mine;
	private HomeFragment mHomeFragment;//主页面
	private LearnFragment mLearnFragment;//学习
	private NoticeFragment mNoticeFragment;//通知
	private MineFragment mMineFragment;//我
	public CenterHomeFragment() {
		super(R.layout.frag_center);
	}

	@Override
	public void findIds(View v) {
		rl_home = (RelativeLayout) v.findViewById(R.id.rl_home);
		rl_home.setOnClickListener(this);
		rl_learn = (RelativeLayout) v.findViewById(R.id.rl_learn);
		rl_learn.setOnClickListener(this);
		rl_notice = (RelativeLayout) v.findViewById(R.id.rl_notice);
		rl_notice.setOnClickListener(this);
		rl_mine = (RelativeLayout) v.findViewById(R.id.rl_mine);
		rl_mine.setOnClickListener(this);
	}

	/**
	 * Reattaches any restored pages to the fields first, then opens on the home tab. It relies on
	 * findIds having already filled the tab views.
	 */
	public void initViews() {
		// Tabs the manager restored after a recreation are found again by their tags, so they are
		// hidden and shown like tabs created here, not covered by new ones.
		mHomeFragment = (HomeFragment) getChildFragmentManager().findFragmentByTag("" + R.id.rl_home);
		mLearnFragment = (LearnFragment) getChildFragmentManager().findFragmentByTag("" + R.id.rl_learn);
		mNoticeFragment = (NoticeFragment) getChildFragmentManager().findFragmentByTag("" + R.id.rl_notice);
		mMineFragment = (MineFragment) getChildFragmentManager().findFragmentByTag("" + R.id.rl_mine);
		onClick(rl_home);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_home:
		case R.id.rl_learn:
		case R.id.rl_notice:
		case R.id.rl_mine:
			selectMenu(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Does everything in one transaction: clears the selection on all four tabs, hides every page
	 * created so far, marks the chosen tab, and then shows its page or creates it. Hiding first
	 * leaves exactly the chosen page visible.
	 */
	public void selectMenu(View v) {
		rl_home.setSelected(false);
		rl_learn.setSelected(false);
		rl_notice.setSelected(false);
		rl_mine.setSelected(false);

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		HideAllFragmen(ft);
		BaseProtocolFragment fragment = null;

		switch (v.getId()) {
		case R.id.rl_home:
			rl_home.setSelected(true);
			fragment = mHomeFragment;
			break;
		case R.id.rl_learn:
			rl_learn.setSelected(true);
			fragment = mLearnFragment;
			break;
		case R.id.rl_notice:
			rl_notice.setSelected(true);
			fragment = mNoticeFragment;
			break;
		case R.id.rl_mine:
			rl_mine.setSelected(true);
			fragment = mMineFragment;
			break;

		default:
			break;
		}
		// A null field means the tab has never been opened in this fragment. A new page is created
		// and added under the tag "" + view id, which is the same string initViews looks up.
		if (fragment == null) {

			switch (v.getId()) {
			case R.id.rl_home:
				mHomeFragment = new HomeFragment();
				fragment = mHomeFragment;
				break;
			case R.id.rl_learn:
				mLearnFragment = new LearnFragment();
				fragment = mLearnFragment;
				break;
			case R.id.rl_notice:
				mNoticeFragment = new NoticeFragment();
				fragment = mNoticeFragment;
				break;
			case R.id.rl_mine:
				mMineFragment = new MineFragment();
				fragment = mMineFragment;
				break;

			default:
				break;
			}
			ft.add(R.id.fl_content, fragment, "" + v.getId());
		} else {
			ft.show(fragment);
		}

		ft.commit();
	}

	private void HideAllFragmen(FragmentTransaction ft) {

		if (mHomeFragment != null) {
			ft.hide(mHomeFragment);
		}

		if (mLearnFragment != null) {
			ft.hide(mLearnFragment);
		}
		if (mNoticeFragment != null) {
			ft.hide(mNoticeFragment);
		}
		if (mMineFragment != null) {
			ft.hide(mMineFragment);
		}
		
	}

	/**
	 * Every created page receives each result. Pages that were never opened receive nothing,
	 * because their fields are still null.
	 */
	@Override
	public void onTaskSuccess(BaseModel result) {
		if (mNoticeFragment != null) {
			mNoticeFragment.onTaskSuccess(result);
		}
		
		if (mHomeFragment != null) {
			mHomeFragment.onTaskSuccess(result);
		}
		
		if (mMineFragment != null) {
			mMineFragment.onTaskSuccess(result);
		}
		
		if (mLearnFragment != null) {
			mLearnFragment.onTaskSuccess(result);
		}
		
	}

	@Override
	public void onTaskFinished(String resuestCode) {
		if (mNoticeFragment != null) {
			mNoticeFragment.onTaskFinished(resuestCode);
		}
		
		if (mHomeFragment != null) {
			mHomeFragment.onTaskFinished(resuestCode);
		}
		
		if (mMineFragment != null) {
			mMineFragment.onTaskFinished(resuestCode);
		}
		
		if (mLearnFragment != null) {
			mLearnFragment.onTaskFinished(resuestCode);
		}
		
	}

	/**
	 * Only the Mine and Notice pages take part in activity results. The Home and Learn pages are
	 * not called here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mMineFragment != null) {
			mMineFragment.onActivityResult(requestCode, resultCode, data);
		}
		
		if (mNoticeFragment != null) {
			mNoticeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Clears the support Fragment's private child manager field by reflection, so a later
	 * getChildFragmentManager call starts with a new manager. If the field is missing or cannot be
	 * set, the error is rethrown as a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
