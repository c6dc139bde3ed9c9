// Stand-in for the analytics library com.zjwocai.analyticslib: only the members this app calls.
// Usage statistics are not collected here, so every call does nothing.
package com.zjwocai.analyticslib;

import android.app.Activity;

public class Analyticslib {

    private Analyticslib() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
