/*
 * Turns the base async HTTP callback into typed JSON outcomes. onSuccess(ZTHttpBaseBean) reads the
 * status code, raw body and auth header, then routes to the subclass's abstract onSuccess, the
 * array, verification or extra-carrying hooks, or onFailure. Server and network failures from the
 * base callback go to the superclass first, then to onFailure and onNetErrorResponse. Subclasses
 * must implement onSuccess and the two-argument onFailure; the other hooks do nothing by default.
 */
package com.evvenia.gup.net;

import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ResponseCallback<T extends ZTHttpBaseBean>
		extends ZTDefaultAsynCallback {
	
	
	@Override
	public void onSuccess(ZTHttpBaseBean object) {
		int httpCode = object.errorCode;
		String returnData = object.rawResponse;
		String errorMsg = object.errorMsg;
		try {
			if (httpCode == 200 || httpCode == 201) {
				// nextValue picks the type from the first token: a body starting with "{" becomes
				// a JSONObject, "[" a JSONArray, and a bare string, number or boolean falls
				// through to the failure branch.
				Object jsonValue = new JSONTokener(returnData).nextValue();
				String tokenAuthen=object.rawHeaders.get(GiantConsts.HTTP_AUTH_HEADER);
				// When the configured auth header is missing, the lowercase name is tried, because
				// HTTP/2 delivers header names in lowercase.
				if (TextUtils.isEmpty(tokenAuthen)){
					Log.d("giant","onSuccess: response callbace http2.0");
					tokenAuthen=object.rawHeaders.get("set-authentication");
				}
				if (jsonValue instanceof JSONObject) {
					onSuccess(httpCode,(JSONObject)jsonValue,tokenAuthen);
				}else if (jsonValue instanceof JSONArray) {
					onSuccessJsonArray(httpCode,(JSONArray)jsonValue,tokenAuthen);
				}else {
					onFailure(httpCode, ZTException.SuccessJSONException);
				}
			}else if (httpCode == 204) {
				// A 204 carries no body, so parsing is skipped and the subclass gets an empty
				// object and no token.
				onSuccess(httpCode,new JSONObject(),null);
			}else {
				// Every other status is expected to carry a JSON object body; a non-JSON body
				// throws here and is reported through the catch as JSONException.
				JSONObject errorJson = new JSONObject(returnData);
				// 验证码处理返回码
				if (httpCode == 403 && errorJson.has("captcha_required")
						&& errorJson.optBoolean("captcha_required")) {
					onVerification(httpCode, errorJson);
				} else if (httpCode == 401 && errorJson.has("detail") && errorJson.has("extra")) {
					onFailure(httpCode,ZTException.ServerFail(errorJson.getString("detail"), httpCode),errorJson.getJSONObject("extra"));
					
				} else if (httpCode == 412) {
					// For 412 the detail text is optional and passed as null when absent.
					onFailure(httpCode, ZTException.ServerFail(errorJson.has("detail") ? errorJson.getString("detail") : null, httpCode));
					
				} else if (errorJson.has("detail")) {
					 onFailure(httpCode, ZTException.ServerFail(errorJson.getString("detail"), httpCode));
					 
				} else {
					onFailure(httpCode, ZTException.ServerFail(null, httpCode));
				}
				
				GLog.e("callback_failure","errorMsg = " + errorMsg + ", errorJson = " + errorJson.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The catch also wraps the subclass callbacks, so an exception thrown inside onSuccess
			// produces an onFailure call as well.
			onFailure(httpCode, ZTException.JSONException);
			GLog.e("callback_success_exception","exception = " + e.toString());
		}
	}

	@Override
	public void onServerFailure(int statusCode, String errMsg) {
		super.onServerFailure(statusCode, errMsg);
		onFailure(statusCode, errMsg);
	}
	
	@Override
	public void onNetFailure(Throwable t) {
		super.onNetFailure(t);
		onNetErrorResponse(t);
	}
	
	public void onVerification(int httpCode, JSONObject errorJson) {

	}
	
	public void onNetErrorResponse(Throwable t) {

	}
	
	public abstract void onSuccess(int httpCode, JSONObject successObj, String tokenAuthen);
	
	public void onSuccessJsonArray(int httpCode, JSONArray successArr, String tokenAuthen) {

	}
	
	public abstract void onFailure(int httpCode, String exception);
	
	public void onFailure(int httpCode, String exception, JSONObject extra) {

	}
}
