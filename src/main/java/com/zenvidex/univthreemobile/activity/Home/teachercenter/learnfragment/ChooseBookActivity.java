/*
 * First step of a picker chain: it loads books with getAssignContent, and a tap either returns
 * that book at once or opens ChooseUnitActivity with the book's units. Results from the later
 * screens come back through onActivityResult, where the chosen book's id and name are added to the
 * returned intent before it is passed up again. The type string from the "data" extra decides
 * which path a tap takes and is forwarded to the unit screen.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseBookAdapter;
import com.zenvidex.univthreemobile.model.AssignContentObj;
import com.zenvidex.univthreemobile.model.BookObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseBookActivity extends BaseProtocolActivity {
    private ListView lv_choose;
    private ChooseBookAdapter adapter;
    private ArrayList<BookObj> list;
    /**
     * Overwritten in initViews by the "data" extra; with type "B" a tap ends the chain at this
     * screen.
     */
    private String type = "B";

    public ChooseBookActivity() {
        super(R.layout.act_choose);
    }

    @Override
    public void findIds() {
        initTitle("请选择课本");
        lv_choose = (ListView) findViewById(R.id.lv_choose);
    }

    @Override
    public void initViews() {
        type = getIntent().getStringExtra("data");
        InterfaceTask.getInstance().getAssignContent(this, this, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter = new ChooseBookAdapter(this, list);
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("B".equals(type)) {
                    Intent result = new Intent();
                    result.putExtra("bookid", list.get(position).getBookid());
                    result.putExtra("bookname", list.get(position).getBookname());
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // Clearing every flag before setting one keeps exactly one book selected,
                    // which onActivityResult relies on to find the book to report.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                    list.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("type", type);
                    data.put("data", list.get(position).getUnits());
                    // ChooseUnitActivity reads this map back from its "data" extra; 110 is the
                    // request code checked in onActivityResult.
                    startActivityForResult(ChooseUnitActivity.class, data, 110);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result or a missing intent leaves this screen open on the book list for another
        // choice.
        if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect()) {
                    // Writes into the intent the unit screen returned, so the caller receives the
                    // book fields alongside whatever unit and lesson fields that screen put there.
                    data.putExtra("bookid", list.get(i).getBookid());
                    data.putExtra("bookname", list.get(i).getBookname());
                }
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_assigned_content".equals(result.getRequest_code())) {
            AssignContentObj data = (AssignContentObj) result.getResult();
            if (data != null && data.getBooks() != null) {
                // Books from the reply are appended to the existing list rather than replacing it.
                list.addAll(data.getBooks());
            } else {
                showToast("暂无数据");
            }
        }
        adapter.notifyDataSetChanged();
    }

}
