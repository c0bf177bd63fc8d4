package com.quadania.mobileappsdk.aidl;

import com.quadania.mobileappsdk.aidl.IWebAidlCallback;

interface IWebAidlInterface {
    void handleWebAction(int level, String key, String value, IWebAidlCallback callback);
}
