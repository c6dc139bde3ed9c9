package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * A statistics row of a scoring result.
 */
public class SentenceStaticsObj implements Serializable {
}
