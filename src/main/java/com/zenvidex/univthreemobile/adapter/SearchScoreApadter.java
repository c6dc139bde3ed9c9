package com.zenvidex.univthreemobile.adapter;

import com.wocai.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * Homework score search results: AssignmentDetailsObj rows, drawn as HomeworkFinishAdapter draws
 * them (row number, name, code, average and best score, lessons done, time, last study time).
 */
public class SearchScoreApadter extends HomeworkFinishAdapter {

    public SearchScoreApadter(BaseActivity context, List list) {
        super(context, list);
    }

}
