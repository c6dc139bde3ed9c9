// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.components;

/** A value axis (left or right). */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean mStartAtZero = true;

    /** Whether the axis range always includes zero; otherwise it fits the data. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }
}
