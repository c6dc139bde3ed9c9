package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The content of a course package (its data.json).
 */
public class CourseListObj implements Serializable {
    private ArrayList<CourseUnitsObj> units;

    public ArrayList<CourseUnitsObj> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<CourseUnitsObj> units) {
        this.units = units;
    }
}
