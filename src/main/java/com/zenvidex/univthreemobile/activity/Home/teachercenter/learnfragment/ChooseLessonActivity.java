/*
 * Final step of the picker chain: it shows the lessons passed as a list in the "data" extra, lets
 * the user toggle any number of them, and on the title's confirm button returns their ids and
 * names. ChooseUnitActivity receives this result and adds its own unit fields before passing it
 * on.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.adapter.ChooseLessonAdapter;
import com.zenvidex.univthreemobile.model.LessonObj;
import com.wocai.teamlibrary.activity.BaseActivity;

import java.util.ArrayList;

public class ChooseLessonActivity extends BaseActivity{
    private ListView lv_choose;
    private ChooseLessonAdapter adapter;
    private ArrayList<LessonObj> list;

    public ChooseLessonActivity() {
        super(R.layout.act_choose);
    }

    @Override
    public void findIds() {
        initTitle("请选择课程");
        lv_choose = (ListView) findViewById(R.id.lv_choose);
    }

    @Override
    public void initViews() {
        // A missing extra gives an empty list, so confirming then only shows the prompt to choose
        // a lesson.
        list = (ArrayList<LessonObj>) getIntent().getSerializableExtra("data");
        if(list==null){
            list = new ArrayList<>();
        }
        title.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lessonid = "";
                String lessonname = "";
                for(int i=0;i<list.size();i++){
                    if(list.get(i).isSelect()){
                        // Each id gets a leading comma that substring(1) strips: ids 4 and 9 give
                        // "4,9". Names are stripped the same way: "A" and "B" give "A B".
                        lessonid += ","+list.get(i).getLessonid();
                        lessonname += " "+list.get(i).getLessonname();
                    }
                }
                // An empty id string means no lesson is selected; substring(1) below is only
                // reached once at least one leading comma has been added.
                if(TextUtils.isEmpty(lessonid)){
                    showToast("请选择课程");
                }else{
                    lessonid = lessonid.substring(1);
                    lessonname = lessonname.substring(1);
                    Intent result = new Intent();
                    result.putExtra("lessonid", lessonid);
                    result.putExtra("lessonname", lessonname);
                    setResult(RESULT_OK,result);
                    finish();
                }

            }
        });
        adapter = new ChooseLessonAdapter(this,list);
        lv_choose.setAdapter(adapter);
        // Tapping flips the lesson's select flag, so several lessons can be chosen; the flag lives
        // on the LessonObj items themselves and the adapter is refreshed to show it.
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(list.get(position).isSelect()){
                    list.get(position).setSelect(false);
                }else{
                    list.get(position).setSelect(true);
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

}
