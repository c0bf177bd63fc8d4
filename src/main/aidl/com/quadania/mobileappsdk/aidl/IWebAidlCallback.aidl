package com.quadania.mobileappsdk.aidl;

oneway interface IWebAidlCallback {
    void onResult(int level, String key, String value);
}
