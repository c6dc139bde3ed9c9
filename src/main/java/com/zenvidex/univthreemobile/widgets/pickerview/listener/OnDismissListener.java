package com.zenvidex.univthreemobile.widgets.pickerview.listener;

/**
 * Callback for dismiss the poptwindow
 */

public interface OnDismissListener {
    /**
     * The argument's type is up to whoever fires the dismissal.
     */
    void onDismiss(Object o);
}
