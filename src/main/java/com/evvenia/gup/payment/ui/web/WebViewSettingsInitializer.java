/*
 * Applies one fixed configuration to a WebView used for pay pages and returns the same instance.
 * Scrollbars, long press and zoom are turned off, while JavaScript, DOM storage and popup windows
 * are turned on, and the SDK's user-agent suffix is appended. Script access from file URLs is
 * blocked, and three named JavaScript interfaces are removed, by reflection if the direct call
 * throws. The minimum font size is raised only when the SDK's dcversion JSON and the user config
 * both select a specific page style.
 */
package com.evvenia.gup.payment.ui.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.UserAgentUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class WebViewSettingsInitializer {
    /**
     * 默认 WebView Settings 配置
     *
     * @param webView 原始WebView
     * @return 配置后的WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(WebView webView) {
        // 隐藏垂直或水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //设置长按无效(禁止长按)
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no text selection or context menu
                // starts.
                return true;
            }
        });

        WebSettings webSetting = webView.getSettings();
        //启用或禁用缩放
        webSetting.setBuiltInZoomControls(false);
        // 隐藏原生的缩放控件
        webSetting.setDisplayZoomControls(false);
        // 支持缩放
        webSetting.setSupportZoom(false);
        // 在标准字体大小的基础上调节字体大小
        webSetting.setTextZoom(100);
        // These two setters exist only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 禁止通过file url加载的Javascript访问其他文件
            webSetting.setAllowFileAccessFromFileURLs(false);
            // 禁止通过file url加载的Javascript访问其他的源，包括其他的文件和http，https等其他的源
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // 启用或禁用WebView内的内容URL访问
        webSetting.setAllowContentAccess(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        String defaultUserAgent = webSetting.getUserAgentString();
        // The SDK suffix is appended straight after the default agent with no separator; any
        // separating space must come from the UserAgentUtils string.
        String userAgent = defaultUserAgent + UserAgentUtils.getUserAgent();
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewSettingsInitializer:createWebView-ua----" + defaultUserAgent + "----" + UserAgentUtils.getUserAgent());
        webSetting.setUserAgentString(userAgent);
        //启用或禁用
        webSetting.setJavaScriptEnabled(true);
        // 支持多窗口
        webSetting.setSupportMultipleWindows(true);
        // 启用wide viewport
        webSetting.setUseWideViewPort(true);
        // 设置WebView是否使用其屏幕概览模式加载页面
        webSetting.setLoadWithOverviewMode(true);
        // 设置WebView的默认文本编码名称
        webSetting.setDefaultTextEncodingName("UTF-8");
        // 允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);


        try {
            if (!TextUtils.isEmpty(PayPlatformSdk.getInstance().getDcversion())) {
                JSONObject jsonObject = new JSONObject(PayPlatformSdk.getInstance().getDcversion());
                String pageType = jsonObject.optString("page_type"); //获取页面样式
                // The font boost needs both conditions: config.payment.method equal to "0" and
                // dcversion page_type "1", the value that makes WebPayActivity use full screen.
                // The minimum font then grows by 8 from its current value, for example from 8 to
                // 16. A parse error leaves it unchanged.
                if ("0".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                    // 增大最小字体
                    if (!TextUtils.isEmpty(pageType) && "1".equals(pageType)) {
                        webSetting.setMinimumFontSize(webSetting.getMinimumFontSize() + 8);
                    }
                }

            }
        } catch (Throwable e) {
        }

        // Mixed-content modes exist from API 21. Compatibility mode loads some http content in
        // https pages but not http scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //同时加载Http和Https（Https页面中的Http内容按兼容模式处理，不加载Http脚本）
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Stops the WebView from offering to store form passwords.
        webView.getSettings().setSavePassword(false);
        try {
            // If the direct removal throws, the method is looked up by reflection and invoked with
            // the same three names. Any failure there is ignored.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            try {
                Method method = webView.getClass().getMethod("removeJavascriptInterface", String.class);
                if (method != null) {
                    method.invoke(webView, "searchBoxJavaBridge_");
                    method.invoke(webView, "accessibility");
                    method.invoke(webView, "accessibilityTraversal");
                }
            } catch (Throwable e2) {
            }
        }

        // Returns the same object that was passed in, now configured.
        return webView;
    }
}
