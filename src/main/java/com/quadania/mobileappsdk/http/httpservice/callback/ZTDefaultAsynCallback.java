package com.quadania.mobileappsdk.http.httpservice.callback;

import android.util.Log;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.okhttp3.Response;

/**
 * Receives the outcome of an enqueued request, on the main thread unless the request was built
 * with setMainDo(false). A response with a status below 500 is a success (the callers read the
 * status themselves); 500 and above is a server failure; no response at all is a net failure.
 * Every hook may be overridden; by default the outcomes are only logged.
 */
public class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> {
    private static final String TAG = "ZTHttpService";

    /** Hands the bean on to onSuccess(T). */
    public void onSuccess(Response response, T bean) {
        onSuccess(bean);
    }

    public void onSuccess(T bean) {
        Log.d(TAG, "onSuccess: " + (bean == null ? null : bean.errorCode));
    }

    public void onServerFailure(int statusCode, String errMsg) {
        Log.w(TAG, "onServerFailure: " + statusCode + " " + errMsg);
    }

    public void onNetFailure(Throwable t) {
        Log.w(TAG, "onNetFailure: " + t);
    }
}
