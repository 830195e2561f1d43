/*
 * Shows one web page: launch puts the URL into the intent under EXTRA_URL, and onCreate reads it
 * back and loads it into a WebView that fills the activity.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one web page.
 */
public class WebViewActivity extends Activity {

    /**
     * The only key shared by launch and onCreate; both must use it for the URL to arrive.
     */
    private static final String EXTRA_URL = "url";

    public static void launch(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
