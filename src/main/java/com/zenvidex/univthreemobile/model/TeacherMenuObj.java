package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A menu entry of TeacherCommObj.
 */
public class TeacherMenuObj implements Serializable {
}
