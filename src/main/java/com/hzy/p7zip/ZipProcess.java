/*
 * Stores a context and a p7zip command line, and runs that command once, synchronously, inside the
 * constructor through ZipUtils.executeCommand.
 */
package com.hzy.p7zip;

import android.app.ProgressDialog;
import android.content.Context;

import com.hu.p7zip.ZipUtils;

public class ZipProcess {

    Context context = null;
    Thread thread = null;
    ProgressDialog dialog = null;
    String command = null;

    /**
     * The names follow 7-Zip's exit codes: 0 success, 1 warning, 2 fatal error, 7 command-line
     * error, 8 out of memory, 255 stopped by the user.
     */
    private static final int RET_SUCCESS = 0;
    private static final int RET_WARNING = 1;
    private static final int RET_FAULT = 2;
    private static final int RET_COMMAND = 7;
    private static final int RET_MEMORY = 8;
    private static final int RET_USER_STOP = 255;

    public ZipProcess(Context context,
                      String command) {
        this.context = context;
        this.command = command;
        ZipUtils.executeCommand(command);
    }
}
