/*
 * Web view that overlays a thin horizontal progress bar along its top edge and drives it from
 * page-load progress. The constructor adds the bar as a child and installs the inner chrome
 * client, and onScrollChanged keeps the bar pinned to the visible top as content scrolls. The
 * client shows raw progress up to 60, then animates from the current value to 100 and hides the
 * bar, using AnimaNow so that a second animation is not started while one runs.
 */
package com.solvomex.sycz.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.solvomex.sycz.R;

/**
 * 带progressbar的webview
 *
 */
public class ProgressWebView extends WebView {

    private final static String TAG = ProgressWebView.class.getSimpleName();

    private ProgressBar progressBar;
    private Context context;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full parent width (-1), 3px high, at (0,0); absolute layout params are used because this
        // view positions children by x and y offsets, which onScrollChanged later rewrites.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 3, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.wevbview_progressbar);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the new scroll offsets, so it stays at the top-left of the visible area
        // instead of scrolling away with the page.
        LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        /**
         * Set in the animator's start callback and cleared in its end callback; while true,
         * further progress above 60 is ignored.
         */
        public boolean AnimaNow = false;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Cancels the alert and reports it handled, so no dialog appears and the page script
            // continues as if the alert were dismissed.
            result.cancel();
            return true;
        }
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, "webview console " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId() + " : " + consoleMessage.message());
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.d(TAG, "newProgress" + newProgress);
            // Example: the bar shows 45 when 70 arrives, so it animates from 45 to 100 over 500ms
            // and is then hidden; a later 100 starts another animation from 100 that only hides
            // the bar again, since this branch does not make it visible.
            if (newProgress > 60) {
                if (!AnimaNow) {
                    startAnimator();
                }
            } else {
                // Values up to 60 show the bar again if an earlier load hid it.
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        private void startAnimator() {
            final ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), 100);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                    AnimaNow = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    progressBar.setVisibility(GONE);
                    AnimaNow = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();

        }
    }
}
