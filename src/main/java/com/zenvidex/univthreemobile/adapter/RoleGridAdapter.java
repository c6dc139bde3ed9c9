/*
 * Shows selectable roles in a grid. Each cell's image comes from getRole, which maps the role's
 * file name to a selector drawable. The label's selected state follows the role's isSelect flag.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.RoleObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class RoleGridAdapter extends BaseListAdapter {
	private BaseActivity mContext;
	public RoleGridAdapter(BaseActivity context, ArrayList<RoleObj> list) {
		super(context, list);
		mContext=context;
	}

	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder;
		RoleObj mObj;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.gv_item_role, null);
			holder.tv_role = (TextView) view.findViewById(R.id.tv_role);
			holder.iv_role = (ImageView) view.findViewById(R.id.iv_role);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		mObj=(RoleObj)mList.get(i);
		// getRole returns 0 when the name matches no known role.
		holder.iv_role.setImageResource(getRole(mObj.getRoleGif()));
		holder.tv_role.setText(mObj.getRolename());
		
		// Only "1" selects the label; the else branch clears a state a recycled cell may still
		// carry.
		if("1".equals(mObj.getIsSelect())){
			holder.tv_role.setSelected(true);
		}else{
			holder.tv_role.setSelected(false);
		}
		return view;
	}

  /**
   * 获取角色图片
   */
  public int getRole(String roleGif){
  	int res = 0;
  	if(roleGif!=null){
  		// Only the text before the first dot is compared, case-sensitively. "Girl.gif" gives
  		// select_girl, while "girl.gif", an empty string or a null name leave res at 0.
  		String[] strings = roleGif.split("\\.");
  		if("Boy".equals(strings[0]))
  			res = R.drawable.select_boy;
  		else if("Girl".equals(strings[0]))
  			res = R.drawable.select_girl;
  		else if("Monkey".equals(strings[0]))
  			res = R.drawable.select_monkey;
  		else if("Man".equals(strings[0]))
  			res = R.drawable.select_man;
  		else if("Woman".equals(strings[0]))
  			res = R.drawable.select_woman;
  	}
  	return res;
  }
	
	private class ViewHolder {
		TextView tv_role;
		ImageView iv_role;
	}
	
}
