/*
 * Shows a single web address in a WebView, with the title and address read from the intent extras
 * that startTo sets. onActivityCreate turns on JavaScript, DOM storage and wide-viewport scaling.
 * It keeps http and https links inside the WebView and sends every other scheme to an outside app.
 * On recreation it restores the saved WebView state instead of loading the address again. Both
 * back paths step through the WebView history before closing, and onDestroy detaches and destroys
 * the WebView.
 */
package com.solvomex.sycz.ui.activity.all;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.ProgressWebView;

/**
 * Shows one web page (a report's detail page, the user agreement or a privacy policy) in a
 * ProgressWebView under a title bar with the given title.
 */
public class BrowseReportDetailActivity extends BaseTitleActivity {
    private ProgressWebView webView;

    /**
     * The "title" and "url" extras are read back in onActivityCreate. A context that is not an
     * activity, such as the application context, needs FLAG_ACTIVITY_NEW_TASK, because starting an
     * activity from it without that flag throws.
     */
    public static void startTo(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowseReportDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_browse_report_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // A missing title extra shows an empty title rather than passing null to the title bar.
        setTtle(title == null ? "" : title);

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load web links itself. A null link does not
                // return here and reaches the try block.
                if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
                    return false;
                }
                // tel:, mailto: and the like go to the app that handles them.
                try {
                    // Uri.parse on a null link throws NullPointerException. That case and the case
                    // where no app handles the scheme are both swallowed, and returning true keeps
                    // the WebView from loading the link either way.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException | NullPointerException ignored) {
                }
                return true;
            }
        });
        // After recreation the page and its history come back from the bundle, so the address is
        // not loaded a second time.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onBackClick(View v) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent before destroy. Setting the field to null
            // afterwards makes the back handlers and onSaveInstanceState skip it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
