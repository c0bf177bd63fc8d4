package com.quadania.mobileappsdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen that is one WebView. It reads the game id, orientation and function type from the
 * intent extras "web_gameid", "web_islandscape" and "web_functiontype", lets the subclass finish
 * setting up in otherInit (where it sets loadUrl), then loads loadUrl. Links open in the same
 * WebView; the back key steps back through its history before leaving.
 */
public class ZTBaseWebActivity extends Activity {
    protected WebView webView;
    protected String gameId;
    protected String functionType;
    protected String loadUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean landscape = false;
        if (extras != null) {
            gameId = extras.getString("web_gameid");
            functionType = extras.getString("web_functiontype");
            landscape = extras.getBoolean("web_islandscape");
        }
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        otherInit();
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    /** Subclass set-up, run after the WebView exists and before loadUrl is loaded. */
    public void otherInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
