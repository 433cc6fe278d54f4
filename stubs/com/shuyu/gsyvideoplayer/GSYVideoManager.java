/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), which no registry
 * serves. Nothing ever plays: no position or tag is playing, no window is full screen, and the
 * pause/resume/release calls have nothing to act on.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private boolean mNeedMute;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** False: no full-screen window is ever open, so the back press is the caller's. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public static boolean isFullState(Activity activity) {
        return false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void releaseAllVideos() {
    }

    /** -1: no list row is playing. */
    public int getPlayPosition() {
        return -1;
    }

    /** Empty: no player is playing. */
    public String getPlayTag() {
        return "";
    }

    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
    }
}
