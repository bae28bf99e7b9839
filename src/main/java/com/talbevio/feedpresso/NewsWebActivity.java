package com.talbevio.feedpresso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the news story at the "url" extra in a WebView; links inside it open in the same view.
 */
public class NewsWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        showStory(getIntent());
    }

    /** The widget reuses a running activity (single top) for the next story it opens. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showStory(intent);
    }

    private void showStory(Intent intent) {
        String url = intent.getStringExtra("url");
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

}
