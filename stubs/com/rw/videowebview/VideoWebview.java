// Stand-in for the VideoWebview library: a WebView for embedded video players (JavaScript on,
// pages stay in the view) whose player full-screen view is shown in a given container, with the
// action bar hidden meanwhile.
package com.rw.videowebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

public class VideoWebview extends WebView {

    private ActionBar actionBar;
    private FrameLayout fullScreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public VideoWebview(Context context) {
        this(context, null);
    }

    public VideoWebview(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public VideoWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (customView != null || fullScreenContainer == null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                fullScreenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setVisibility(GONE);
                if (actionBar != null) actionBar.hide();
            }

            @Override
            public void onHideCustomView() {
                if (customView == null) return;
                fullScreenContainer.removeView(customView);
                customView = null;
                setVisibility(VISIBLE);
                if (actionBar != null) actionBar.show();
                customViewCallback.onCustomViewHidden();
            }
        });
    }

    /** Where the player goes full screen; actionBar (may be null) is hidden meanwhile. */
    public void setFullScreenView(ActionBar actionBar, FrameLayout fullScreenContainer) {
        this.actionBar = actionBar;
        this.fullScreenContainer = fullScreenContainer;
    }

    public WebView getWebView() {
        return this;
    }
}
