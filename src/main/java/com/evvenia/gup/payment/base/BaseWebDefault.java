package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.ui.web.WebViewSettingsInitializer;

/**
 * The pay page in a WebView. The page reports through the JavaScript object "GiantPay":
 * GiantPay.updateState(status) records the order's current status, and
 * GiantPay.payResult(msg, status) delivers the result to the game and closes the pay page.
 */
public class BaseWebDefault extends Fragment {
    private static final String KEY_URL = "url";
    private WebView mWebView;

    public static BaseWebDefault create(String url) {
        BaseWebDefault fragment = new BaseWebDefault();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebViewSettingsInitializer().createWebView(new WebView(getActivity()));
        // Links stay inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new PayJsBridge(), "GiantPay");
        mWebView.loadUrl(getArguments().getString(KEY_URL));
        return mWebView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    private static class PayJsBridge {
        @JavascriptInterface
        public void updateState(int status) {
            PayPlatformSdk.getInstance().setCurrentState(status);
        }

        @JavascriptInterface
        public void payResult(final String msg, final int status) {
            PayPlatformSdk.getInstance().setCurrentState(status);
            // Page scripts call in on a WebView thread; the result and the closing run on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PayPlatformSdk.getInstance().callback(msg, status);
                }
            });
        }
    }
}
