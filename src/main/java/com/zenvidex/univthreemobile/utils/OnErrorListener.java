/*
 * Defines HTTP-like status codes and a single callback; NO_ERROR and VALID_STATE are both 200, so
 * a receiver cannot tell them apart.
 */
package com.zenvidex.univthreemobile.utils;

/**
 *
 * 自定义报错系统监听类
 */
public interface OnErrorListener {
    public final static int NO_ERROR = 200;
    public final static int VALID_STATE = 200;
    public final static int INVALID_STATE = 500;
    public final static int SOURCE_NOT_FOUND = 404;
    public final static int CREATE_FILE_VAILD = 403;

    void onError(int errorCode);
}
