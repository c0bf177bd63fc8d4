package com.evvenia.gup.aidl.interfaces;

/**
 * What the web page's script may ask of the screen that shows it; GiantJsObject hands each call on.
 */
public interface JsInterface {
    void closePage();

    void onClosePage();

    void authCallback();

    void switchAccount();

    void changeInfo(String json);

    void bindGupType(String json);

    void loginAccountType(String json);
}
