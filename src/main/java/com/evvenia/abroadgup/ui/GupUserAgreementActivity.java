/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the "type" intent
 * extra, and closes when the confirm button is tapped. onCreate reads the extra and then calls
 * initView, which builds the WebView in code and sets the title and button text. It then calls
 * initData, which works out the URL and passes it to initWebviewData. This order matters because
 * initWebviewData uses the WebView that initView creates. Links to other hosts, and calls from
 * page script, both go through browser_open_url to an outside app; onDestroy detaches and destroys
 * the WebView.
 */
package com.evvenia.abroadgup.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;

import java.lang.reflect.Method;

public class GupUserAgreementActivity extends Activity {
    private LinearLayout evvenia_gup_id_lin_webview_content;
    private TextView title;
    private Context context;
    /**
     * Becomes null when the intent has no "type" extra, since getStringExtra returns null then;
     * null matches neither "user" nor "privacy".
     */
    private String type = "";
    private LinearLayout evvenia_gup_id_webview_loading_dialog_lay;
    private Button agree;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while going full screen is ignored, so the screen still opens.
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable ex) {
        }
        context = this;
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_oversea_user_agreement"));
        // If the activity is shown with a dialog theme, a touch outside its window does not finish
        // it.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        if (null != intent) {
            type = intent.getStringExtra("type");
        }

        initView();

        initData();

    }

    /**
     * Finds a view by resource name and casts it to the type the caller assigns it to; a view of
     * the wrong type throws ClassCastException at that assignment.
     */
    public <T> T findCastViewById(String id) {
        return (T) findViewById(ResourceUtil.getId(this, id));

    }

    public void removeJavascriptInterface(WebView webView){
        // Acts only below API level 11; on later versions the method does nothing, and reflection
        // failures are swallowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method lReflectMethod = webView.getClass().getDeclaredMethod("removeJavascriptInterface");
                lReflectMethod.invoke("searchBoxJavaBridge_");
            }catch (Exception t){

            }
        }
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void initWebviewData(String url) {
        // 初始化WebView
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 自适应屏幕
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");

        // 添加js交互接口类，做个Android与js的交互桥梁
        mWebView.addJavascriptInterface(this, "loginJsObject");
        mWebView.getSettings().setSavePassword(false);// 不保存到本地
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other files or other origins; these setters
            // exist only from API 16, hence the version check.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal"); }
        else {if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method lReflectMethod = mWebView.getClass().getDeclaredMethod("removeJavascriptInterface");
                lReflectMethod.invoke("searchBoxJavaBridge_");
            }catch (Exception t){
            }
        }
        }
        mWebView.loadUrl(url);
        // The host is taken once from the first URL, and each later navigation is compared with
        // it. For an empty URL the host is null, and TextUtils.equals treats two nulls as equal.
        final String pageHost = Uri.parse(url).getHost();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the page's own host load inside this WebView, which has the script
                // bridge; links to any other site go to an outside browser.
                // Returning true stops the WebView from loading it a second time.
                if (!TextUtils.equals(pageHost, Uri.parse(url).getHost())) {
                    browser_open_url(url);
                    return true;
                }
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading overlay is shown at each page start and hidden at each page finish,
                // including same-host links loaded in this WebView.
                evvenia_gup_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evvenia_gup_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    // The activity is used as the dialog's context. The dialog is not shown if the
                    // activity is already finishing, and any failure while building it is
                    // swallowed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(ResourceUtil.getStringId(context, "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(context.getString(ResourceUtil.getStringId(context, "evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A page whose certificate fails is never loaded.
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(context.getString(ResourceUtil.getStringId(context, "evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    if (!GupUserAgreementActivity.this.isFinishing()) {
                        dialog.show();
                    }
                } catch (Throwable t) {
                }

            }
        });
    }

    private void initView() {
        evvenia_gup_id_lin_webview_content = findCastViewById("evvenia_gup_id_lin_webview_content");
        title = findCastViewById("evvenia_gup_id_webview_content");
        evvenia_gup_id_webview_loading_dialog_lay = findCastViewById("evvenia_gup_id_webview_loading_dialog_lay");
        agree = findCastViewById("evvenia_gup_privacy_iknow");
        // The label and title ids come from getStringIdForSDKLanguage with the SDK's context but
        // are resolved through this activity's resources.
        agree.setText(getResources().getString(ResourceUtil.getStringIdForSDKLanguage(
                IZTLibBase.getInstance().getContext(), "evvenia_abroadgup_string_user_agree")));
        // Any type other than "user", null included, gets the privacy title.
        if ("user".equals(type)) {
            title.setText(getResources().getString(ResourceUtil.getStringIdForSDKLanguage(
                    IZTLibBase.getInstance().getContext(), "evvenia_abroadgup_string_alert_usercenter_title")));
        } else {
            title.setText(getResources().getString(ResourceUtil.getStringIdForSDKLanguage(
                    IZTLibBase.getInstance().getContext(), "evvenia_abroadgup_string_alert_usercenter_privacy_title")));
        }

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built from the application context and added to the container in code; onDestroy removes
        // it and destroys it.
        mWebView = new WebView(context.getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        evvenia_gup_id_lin_webview_content.addView(mWebView);

    }

    /**
     * Opens the URL with ACTION_VIEW in whichever app handles it and ignores a null or empty URL.
     * Page script can reach it as loginJsObject.browser_open_url, because the activity is
     * registered under that name in initWebviewData. shouldOverrideUrlLoading also calls it for
     * links to other hosts.
     */
    @JavascriptInterface
    public void browser_open_url(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(viewIntent);
        }
    }

    protected void initData() {
        // Stays empty for any other type; no suffix is added then, and the empty string goes to
        // loadUrl.
        String url = "";
        if ("user".equals(type)) {
            url = context.getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_license_url"));
        } else if ("privacy".equals(type)) {
            url = getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_privacy_url"));
        }

        // Read with a literal key; when it is empty or equals the ZH constant, the URL is used
        // unchanged.
        String language = ZTSharedPrefs.getString(this, "evvenia_base_Language");
        // 非中文时在地址扩展名前插入语言后缀
        if (!TextUtils.isEmpty(url) &&
                !TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
            // The language code goes in before the last dot: license.html with language en-US
            // becomes license.en-US.html.
            int dotIndex = url.lastIndexOf(".");
            url = url.substring(0, dotIndex) + "." + language + url.substring(dotIndex);
        }

        initWebviewData(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy is called on it, and both happen
        // before super.onDestroy.
        evvenia_gup_id_lin_webview_content.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, passing 0 and 0 turns off the closing animation; this also
        // applies to the confirm button, which calls finish.
        overridePendingTransition(0, 0);
    }
}
