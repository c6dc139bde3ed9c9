/*
 * Lets the user pick one of three study types and hands the choice back to the calling screen.
 * Tapping any of the three rows puts that row's label text into the "type" extra of the result
 * Intent, sets RESULT_OK and closes the screen. The back icon closes the screen without setting a
 * result. The caller therefore receives display text, not an id.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.wocai.teamlibrary.net.BaseModel;

/**
 * 选择学习类型
 */
public class ChooseStydyTypeActivity extends BaseProtocolActivity implements OnClickListener{
	private LinearLayout ll_short;
	private LinearLayout ll_word;
	private LinearLayout ll_three;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	private String type="";
	public ChooseStydyTypeActivity() {
		super(R.layout.activity_choose_stydy_type);
	}

	@Override
	public void findIds() {
		initTitle("选择学习类型");
		ll_short=(LinearLayout)findViewById(R.id.ll_short);
		ll_word=(LinearLayout)findViewById(R.id.ll_word);
		ll_three=(LinearLayout)findViewById(R.id.ll_three);
		tv_one=(TextView)findViewById(R.id.tv_one);
		tv_two=(TextView)findViewById(R.id.tv_two);
		tv_three=(TextView)findViewById(R.id.tv_three);
		iv_one=(ImageView)findViewById(R.id.iv_one);
		iv_two=(ImageView)findViewById(R.id.iv_two);
		iv_three=(ImageView)findViewById(R.id.iv_three);
	}

	@Override
	public void initViews() {
		title.setLeftIcon(R.drawable.ic_backtobefore, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// All three rows share this activity's onClick, which tells them apart by view id.
		ll_short.setOnClickListener(this);
		ll_word.setOnClickListener(this);
		ll_three.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case reads its label from a fixed TextView: ll_word returns tv_one, ll_short
		// returns tv_two and ll_three returns tv_three. The row-to-label pairing is set here, not
		// by the order of the rows in the layout.
		switch (v.getId()) {
		case R.id.ll_word:
			intent=new Intent();
			intent.putExtra("type", tv_one.getText().toString());
			// setResult is called before finish so that the result is delivered as the activity
			// closes.
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.ll_short:
			intent=new Intent();
			intent.putExtra("type", tv_two.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.ll_three:
			intent=new Intent();
			intent.putExtra("type", tv_three.getText().toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

}
