/*
 * Second step of the picker chain, fed a map from ChooseBookActivity whose "type" entry picks
 * between two modes. With type "U", units are toggled freely and the title's confirm button
 * returns their ids and names, joined the same way the lesson picker joins its own. With any other
 * type, a tap selects one unit and opens ChooseLessonActivity with that unit's lessons. In that
 * second mode the lesson result comes back through onActivityResult, gains the chosen unit's id
 * and name, and is returned to the book screen.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.adapter.ChooseUinAdapter;
import com.zenvidex.univthreemobile.model.UnitObj;
import com.wocai.teamlibrary.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseUnitActivity extends BaseActivity {
    private ListView lv_choose;
    private ChooseUinAdapter adapter;
    private ArrayList<UnitObj> list;
    private String type = "U";

    public ChooseUnitActivity() {
        super(R.layout.act_choose);
    }

    @Override
    public void findIds() {
        initTitle("请选择单元");
        lv_choose = (ListView) findViewById(R.id.lv_choose);
    }

    @Override
    public void initViews() {
        // Both entries come from the map ChooseBookActivity built; a missing unit list becomes an
        // empty one.
        HashMap<String, Object> data = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        type = (String) data.get("type");
        list = (ArrayList<UnitObj>) data.get("data");
        if (list == null) {
            list = new ArrayList<>();
        }
        if ("U".equals(type)) {
            // Only "U" mode gets a confirm button, because the other mode finishes from
            // onActivityResult instead.
            title.setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String unitid = "";
                    String unitname = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            // Units 2 and 5 give unitid "2,5" and their names joined by single
                            // spaces, once substring(1) drops the leading separator.
                            unitid += "," + list.get(i).getUnitid();
                            unitname += " " + list.get(i).getUnitname();
                        }
                    }
                    if (TextUtils.isEmpty(unitid)) {
                        showToast("请选择单元");
                    } else {
                        unitid = unitid.substring(1);
                        unitname = unitname.substring(1);
                        Intent result = new Intent();
                        result.putExtra("unitid", unitid);
                        result.putExtra("unitname", unitname);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                }
            });
        }
        adapter = new ChooseUinAdapter(this, list);
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("U".equals(type)) {
                    if (list.get(position).isSelect()) {
                        list.get(position).setSelect(false);
                    } else {
                        list.get(position).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Single selection here lets onActivityResult find exactly one selected unit
                    // to attach to the lesson result.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    // The lesson list is passed straight through as the extra that
                    // ChooseLessonActivity reads back from "data"; 110 matches the check in
                    // onActivityResult.
                    startActivityForResult(ChooseLessonActivity.class, list.get(position).getLessons(), 110);

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled lesson picker leaves the unit list open for another choice.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect()) {
                    data.putExtra("unitid", list.get(i).getUnitid());
                    data.putExtra("unitname", list.get(i).getUnitname());
                }
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
