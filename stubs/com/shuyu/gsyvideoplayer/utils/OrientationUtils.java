/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer), which no registry
 * serves. The player never goes full screen, so the screen is never turned: the calls are
 * accepted and change nothing.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private boolean mEnable;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void resolveByClick() {
    }

    /** Nothing to turn back; 0 as no delay is needed. */
    public int backToProtVideo() {
        return 0;
    }

    public void releaseListener() {
    }
}
