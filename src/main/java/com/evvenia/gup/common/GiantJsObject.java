/*
 * Bridges JavaScript in a WebView to a JsInterface. Each annotated method can be called from page
 * script and forwards to the matching JsInterface method, doing nothing when no interface was
 * supplied. WebView runs these calls on a background thread, not the UI thread.
 */
package com.evvenia.gup.common;

import android.webkit.JavascriptInterface;

import com.evvenia.gup.aidl.interfaces.JsInterface;

public class GiantJsObject {
    private JsInterface jsInterface;
    public GiantJsObject(JsInterface jsInterface){
        this.jsInterface = jsInterface;
    }
    @JavascriptInterface
    public void closePage() {
        if(jsInterface!=null)
        jsInterface.closePage();
    }
    @JavascriptInterface
    public void onClosePage(String value) {
        // The value passed from the page is not forwarded, because JsInterface.onClosePage takes
        // no argument.
        if(jsInterface!=null)
        jsInterface.onClosePage();
    }
    @JavascriptInterface
    public void authCallback() {
        if(jsInterface!=null)
        jsInterface.authCallback();
    }
    @JavascriptInterface
    public void switchAccount() {
        if(jsInterface!=null)
        jsInterface.switchAccount();
    }
    @JavascriptInterface
    public void changeInfo(String json) {
        if(jsInterface!=null)
        jsInterface.changeInfo(json);
    }
    @JavascriptInterface
    public void bindGupType(String json) {
        if(jsInterface!=null)
        jsInterface.bindGupType(json);
    }
    @JavascriptInterface
    public void loginAccountType(String json) {
        if(jsInterface!=null)
        jsInterface.loginAccountType(json);
    }
}
