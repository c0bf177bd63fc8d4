/*
 * Shows one of three web pages (user license, privacy or help) in a WebView built at runtime,
 * chosen by the "type" string passed in the starting Intent, under a title bar with a back button.
 * initView reads the extra and builds the views, and initData then picks the URL and title, may
 * add a language code to the URL, and calls initWebviewData to configure and load the WebView.
 * initData uses the title and WebView fields that initView sets, so initView has to run first.
 * Links to the loaded page's own host stay in the WebView, while other hosts, and page scripts
 * calling the "loginJsObject" bridge, go to browser_open_url.
 */
package com.evvenia.abroadgup.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.lang.reflect.Method;

public class HelpActivity extends IndexCommonActivity {
    private WebView mWebView;
    private LinearLayout evvenia_gup_id_lin_webview_content,evvenia_gup_id_webview_loading_dialog_lay;
    private TextView title;
    private LinearLayout evvenia_abroadgup_id_common_li_back;
    /**
     * Replaced by the Intent extra, which is null when the extra is absent; initData compares with
     * "user".equals(type), so null falls through to the empty-URL case.
     */
    private String type = "";

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        title = findCastViewById("evvenia_abroadgup_id_common_tv_title");
        evvenia_abroadgup_id_common_li_back = findCastViewById("evvenia_abroadgup_id_common_li_back");
        evvenia_gup_id_webview_loading_dialog_lay = findCastViewById("evvenia_gup_id_webview_loading_dialog_lay");
        evvenia_gup_id_lin_webview_content = findCastViewById("evvenia_gup_id_lin_webview_content");
        // Built in code with the application context and added to the content layout, filling it,
        // instead of coming from the layout; onDestroy removes and destroys it.
        mWebView = new WebView(
                getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        evvenia_gup_id_lin_webview_content.addView(mWebView);
        
        // Back closes the screen through the finish override, so no closing animation plays.
        evvenia_abroadgup_id_common_li_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
    }

    /**
     * Left empty because the back view gets its own listener in initView.
     */
    @Override
    public void onClick(View view) {
    };

    @Override
    public String operationViewID() {
        return "evvenia_gup_layout_oversea_help";
    }

    /**
     * Acts only below Honeycomb, and any reflection failure is ignored; on newer releases it does
     * nothing.
     */
    public void removeJavascriptInterface(WebView view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = view.getClass().getDeclaredMethod("removeJavascriptInterface");
                method.invoke("searchBoxJavaBridge_");
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void initWebviewData(String url) {
        // Wide viewport together with overview mode fits the page to the screen width, and the
        // cache mode uses a stored copy even when it is stale, going to the network only when
        // nothing is cached.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Lets page scripts call this activity as loginJsObject; on API 17 and later only methods
        // marked @JavascriptInterface, here browser_open_url, can be reached.
        mWebView.addJavascriptInterface(this, "loginJsObject");
        mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs can't read other files or other origins.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Removes built-in bridge objects so pages can't reach them; the older-release branch
        // tries the same through reflection and ignores failures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = mWebView.getClass().getDeclaredMethod("removeJavascriptInterface");
                method.invoke("searchBoxJavaBridge_");
            } catch (Exception e) {
            }
        }
        mWebView.loadUrl(url);
        // Only the first URL's host is recorded, and every later navigation is compared with it;
        // for an empty URL the host is null, so only URLs with no host would stay in the WebView.
        final String pageHost = Uri.parse(url).getHost();
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the page's own host loads here, where the script bridge is.
                if (!TextUtils.equals(pageHost, Uri.parse(url).getHost())) {
                    browser_open_url(url);
                    return true;
                }
                mWebView.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading layout stays visible from each page start until its finish,
                // redirects included.
                evvenia_gup_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                evvenia_gup_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            public WebResourceResponse shouldInterceptRequest(
                    WebView view, WebResourceRequest request) {
                // Requests pass through unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            // Both dialog buttons cancel the request, so the page is never shown, and any failure
            // while building the dialog is ignored.
            public void onReceivedSslError(WebView view,
                    final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            HelpActivity.this);
                    builder.setMessage(getString(ResourceUtil.getStringId(HelpActivity.this,
                            "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(getString(ResourceUtil.getStringId(HelpActivity.this,
                            "evvenia_base_webview_alert_continue")),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // A page whose certificate fails is never loaded.
                                    handler.cancel();
                                }
                            });

                    builder.setNegativeButton(getString(ResourceUtil.getStringId(HelpActivity.this,
                            "evvenia_base_webview_data_cancel")),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    handler.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    // Showing a dialog on a window that is closing would fail, so in that case it
                    // isn't shown.
                    if(!isFinishing()){
                     dialog.show();
                    }
                } catch (Throwable t) {
                }
            }
        });
    }
    @JavascriptInterface
    public void browser_open_url(String url) {
        // A null or empty URL is ignored. If no installed app can view the URL, startActivity
        // throws ActivityNotFoundException to the caller.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW); 
            Uri content_url = Uri.parse(url); 
            intent.setData(content_url); 
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent); 
        }
    }
    @Override
    protected void initData() {
        String url;
        try {
            // Each known type sets both URL and title. Any other value, null included, leaves the
            // URL empty, logs it and still goes on to initWebviewData.
            if ("user".equals(type)) {
                url  = getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_license_url"));
                title.setText(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_usercenter_tool1")));
            } else if ("privacy".equals(type)) {
                url  = getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_privacy_url"));
                title.setText(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_usercenter_tool2")));
            } else if ("help".equals(type)) {
                url  = getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_help_url"));
                title.setText(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_usercenter_tool3")));
            } else {
                url = "";
                Log.d("EVVENIAOverseaActivity", "HelpActivity initData: url is null");
            }
            // The URL changes only when a language is stored and it differs from the
            // EVVENIA_LANGUAGE_ZH constant.
            String language = ZTSharedPrefs.getString(this, "evvenia_base_Language");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                // Insert the language code before the last extension of the url
                int position = url.lastIndexOf(".");
                // For "help.html" with language "en", position is 4, giving "help" + ".en" +
                // ".html" = "help.en.html". With no dot at all, position is -1, substring throws,
                // and the catch below leaves the WebView empty.
                url = url.substring(0, position) + "." + language + url.substring(position);
            }
            initWebviewData(url);
        } catch (Throwable e) {
            // Any failure here, such as a missing resource name, is only logged, so the screen
            // stays blank.
            Log.d("EVVENIAOverseaActivity", "initData: exception "+e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, and super.onDestroy runs last.
        evvenia_gup_id_lin_webview_content.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the closing animation is turned off for every exit
        // path, the back view included.
        overridePendingTransition(0, 0);
    }
}
