// Stand-in for the Umeng analytics SDK (com.umeng.analytics): only the members this app calls.
// Usage statistics are not collected here, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
