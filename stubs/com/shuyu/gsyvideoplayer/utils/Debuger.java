/*
 * Stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer), which no registry serves.
 * Writes debug lines to the log when the "GSYVideoPlayer" tag is set loggable at DEBUG.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    private Debuger() {
    }

    public static void printfLog(String log) {
        if (log != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, log);
        }
    }
}
