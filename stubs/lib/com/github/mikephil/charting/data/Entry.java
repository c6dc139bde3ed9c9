// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.data;

/** One point: a value at an index into the chart's x values. */
public class Entry {

    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
