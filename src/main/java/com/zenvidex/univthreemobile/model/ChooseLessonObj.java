package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A lesson row of ChooseUintObj.
 */
public class ChooseLessonObj implements Serializable {
}
