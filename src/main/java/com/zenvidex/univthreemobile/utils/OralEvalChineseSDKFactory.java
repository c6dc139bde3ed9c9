/*
 * Each start call builds a new OralEvalChineseSDK from the given context, config and callback; the
 * context must be an Activity, because that constructor casts it.
 */
package com.zenvidex.univthreemobile.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/**
 * 描述：创建中文口语测评SDK实例
 */
public class OralEvalChineseSDKFactory {
    public IOralEvalSDK start(@NonNull Context context, @NonNull OralEvalSDKFactory.StartConfig cfg, @NonNull IOralEvalSDK.ICallback cb) {
        return new OralEvalChineseSDK(context, cfg, cb);
    }
}
