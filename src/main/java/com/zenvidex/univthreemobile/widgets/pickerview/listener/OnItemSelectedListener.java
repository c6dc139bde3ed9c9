package com.zenvidex.univthreemobile.widgets.pickerview.listener;

/**
 * Interface definition for a callback to be invoked when wheel scrolled
 */

public interface OnItemSelectedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param index the item index
     */
    void onItemSelected(int index);
}
