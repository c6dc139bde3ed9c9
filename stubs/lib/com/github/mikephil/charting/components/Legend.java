// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.components;

/** The legend: one coloured mark and label per data set. */
public class Legend extends ComponentBase {
}
