/*
 * Builds a bottom-anchored list dialog from a list of strings, shows it and returns it, so the
 * caller can dismiss it from its own item click handler.
 */
package com.zenvidex.univthreemobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.adapter.DialogListAdapter;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.utils.DialogUtil;

import java.util.ArrayList;

/**
 * 描述： 仿ios弹出框
 */
public class ImitationIOSDialogUtil {
    /**
     * context must be a BaseActivity because the adapter takes one; any other Context throws
     * ClassCastException. The dialog is shown before the list is bound. Item clicks only reach
     * onClick, which must dismiss the dialog itself, while the cancel view dismisses it here.
     */
    public static Dialog getListDialog(Context context, final ArrayList<String> msg, AdapterView.OnItemClickListener onClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_white, null);
        final Dialog dialog = DialogUtil.getDialog(context, view, Gravity.BOTTOM,false);
        dialog.show();
        ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
        DialogListAdapter mDialogAdapter = new DialogListAdapter((BaseActivity) context, msg);
        lv_content.setAdapter(mDialogAdapter);
        lv_content.setOnItemClickListener(onClick);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
