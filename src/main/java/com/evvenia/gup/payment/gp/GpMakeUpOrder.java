/*
 * Restores a Google Play purchase whose order was missed: it takes the purchase signature and
 * signed data, builds a signed recovery request from the caller's product map and the logged-in
 * user's info, and sends it to the order server. The public payQuadaNia checks its input, fills
 * the parameters and a gsign digest, and calls a PreOrder method on the SDK base object through
 * reflection when one exists. It then hands off to the private overload, which shows a loading
 * dialog and issues the GET. Results go back through sendMsg as restore messages, and a successful
 * recovery of a product_type 1 item also consumes the purchase. The mProgress field is shared by
 * the show and hide helpers.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌内购掉单补单
 */

public class GpMakeUpOrder {

    /**
     * Lazily created by showLoading and set back to null by hideLoading, so each recovery builds a
     * fresh dialog for the activity it was given.
     */
    private  LoadingDialog mProgress;

    /**
     * extraMap supplies product and character fields; base is not used here but is passed on to
     * the overload.
     */
    public void payQuadaNia(final Activity mActivity , Map<String,String> extraMap , final IZTLibBase base , String signature,String signatureData){

        // Proceeds when at least one of the two values is present; only when both are empty does
        // it report code "-1" and return without any network call.
        if(TextUtils.isEmpty(signature) && TextUtils.isEmpty(signatureData)){
            //未查到购买过产品
            try {
                JSONObject obj = new JSONObject();
                obj.put("info" , "恢复失败，您未购买过该产品");
                obj.put("code" , "-1");
                sendMsg(obj);
            }catch (Exception e){

            }
            return;
        }

        String productId = extraMap.get("productId");
        String productName = extraMap.get("productName");
        String productPrice = extraMap.get("productPrice");
        String extra = extraMap.get("extra");
        String charName = extraMap.get("charName");
        String serverName = extraMap.get("serverName");
        String openId = extraMap.get("openId");
        String account = extraMap.get("account");
        String currency = extraMap.get("currency");
        String zoneId = extraMap.get("zoneId");
        // game_id always comes from the logged-in user info, never from extraMap.
        String game_id = IZTLibBase.getUserInfo().get("game_id");

        // Caller-supplied values take precedence, and an empty or missing one falls back to the
        // matching user-info key.
        if (TextUtils.isEmpty(serverName)) {
            serverName = IZTLibBase.getUserInfo().get("zoneName");
        }
        if (TextUtils.isEmpty(zoneId)) {
            zoneId = IZTLibBase.getUserInfo().get("zoneId");
        }
        if (TextUtils.isEmpty(charName)) {
            charName = IZTLibBase.getUserInfo().get("charname");
        }
        if (TextUtils.isEmpty(openId)) {
            openId = IZTLibBase.getUserInfo().get("accid");
        }

        RequestParams params = new RequestParams();

        params.put("adapter", "google");
        params.put("channel_id", "84");
        params.put("openid", openId);
        params.put("os_type", "android");
        params.put("server_name", serverName);
        params.put("character", charName);
        params.put("game_id", game_id);
        params.put("zone_id", zoneId);
        // uid and openid both carry the same openId value.
        params.put("uid", openId);
        params.put("account", account);
        // productPrice is read as an integer in hundredths, so "499" becomes 499 / 100.0f, which
        // is sent as "4.99".
        params.put("amount", String.valueOf(Integer.valueOf(productPrice) / 100.0f));
        params.put("product_name", productName);
        params.put("product_id", productId);
        params.put("extra", extra);
        params.put("currency", currency);
        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        params.put("signture",signature);
        params.put("signtureData",signatureData);

        // ad_id is sent only when user info holds a non-null value for it.
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (ad_id != null) {
            params.put("ad_id", ad_id);
        }
        // If any step here throws, the error is logged and the request still goes out without some
        // or all of the device and signature fields.
        try {
            String deviceId = ZTDeviceUtil.getDeviceUdid(mActivity);
            Long time = System.currentTimeMillis() / 1000;
            // The inner digest binds the signature to this device's udid, which is also sent as
            // device_udid.
            String sign = Md5Util.strMD5("YOUR_APP_SECRET" + deviceId);
            String tmpGameId = StringUtils.getUnNullString(game_id);
            String tmpOpenId = StringUtils.getUnNullString(openId);
            String tmpZoneId = StringUtils.getUnNullString(zoneId);
            String tmpProductId = StringUtils.getUnNullString(productId);
            // Recomputed the same way as amount, so the signed price matches the sent one.
            String tmPrice = String.valueOf(Integer.valueOf(productPrice) / 100.0f);
            String tmpTime = String.valueOf(time);

            params.put("device_type" , ZTDeviceInfo.getInstance().getDeviceModel());
            params.put("device_udid" , deviceId);
            // gtime and the gsign input use the same seconds value, so the server can recompute
            // the digest from the sent fields.
            params.put("gtime", "" + time);
            // The literal "google84" matches the adapter and channel_id values sent above. Field
            // order in the concatenation must stay as it is for the digest to verify.
            params.put("gsign", Md5Util.strMD5(sign + tmpGameId + "google84" + tmpOpenId + tmpZoneId + tmpProductId + tmPrice + tmpTime));
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("GiantSdkPayGP","GpMakeUpOrder:payQuadaNia-下单验签" + e.getMessage());
        }

        GiantSDKLog.getInstance().i("GiantSdkPayGP","GpMakeUpOrder:payQuadaNia-preOrderMethod");
        //反射调用我方服务器进行订单接口
        Method preOrderMethod = null;
        try {
            // Looked up on the runtime class of the SDK instance; when it is absent, the lookup
            // failure is logged and the recovery request is still sent.
            preOrderMethod = IZTLibBase.getInstance().getClass().getMethod("PreOrder", RequestParams.class);
        } catch (NoSuchMethodException e) {
            GiantSDKLog.getInstance().e("GiantSdkPayGP","GpMakeUpOrder:preOrderMethod-NoSuchMethodException" + e.getMessage());
        }
        if (preOrderMethod != null) {
            try {
                // Any exception from the reflected call is printed and ignored.
                preOrderMethod.invoke(IZTLibBase.getInstance(), params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        payQuadaNia(mActivity, base, params,signature,signatureData);

    }

    /**
     * Shares no state with the caller except mProgress, reached through the loading helpers.
     */
    private void payQuadaNia(final Activity mActivity, IZTLibBase base, RequestParams params, final String signature , final String signatureData){
        // The dialog is shown on the UI thread, while the request below is queued at once without
        // waiting for it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(mActivity);
            }
        });
        Map<String, String> headers = new HashMap<String, String>();
        // Overrides the Host header with the configured order host, and X-CLIENT-INFO is added
        // only if building it succeeds.
        headers.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i("GiantSdkPayGP","GpMakeUpOrder:payQuadaNia-下单验签" + e.getMessage());
        }
        // params become the query of a GET to the recovery path under the configured order URL.
        ZTGetBuilder builder = (ZTGetBuilder)ZTHttpService.get().url(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL +"/service/recovery");
        builder.addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>(){
            @Override
            public void onSuccess(ZTHttpBaseBean mResponse) {
                super.onSuccess(mResponse);
                String data = mResponse.rawResponse;
                GiantSDKLog.getInstance().d("GiantSdkPayGP" , "GpMakeUpOrder:onSuccess-payQuadaNia(ZTPayInfo payInfo)" , "网络返回数据: "+ data);
                // The dialog is dismissed before parsing, so a parse failure cannot leave it
                // showing.
                dismiss(mActivity);
                try {
                    JSONObject obj = new JSONObject(data);
                    int code = -1;
                    if (obj.has("code")) {
                        code = obj.getInt("code");
                    }
                    // A missing code is treated as -1, and both 0 and 255 count as a successful
                    // recovery.
                    if(code == 0  || 255 == code){
                        //补单成功
                        JSONObject object = new JSONObject();
                        object.put("info" , "恢复成功");
                        object.put("code" , "0");
                        // Missing order fields are sent as empty strings, so the success message
                        // always has all three keys.
                        object.put("orderId" , obj.has("order_id") ? obj.getString("order_id"):"");
                        object.put("transaction_id",obj.has("transaction_id") ? obj.getString("transaction_id"):"");
                        object.put("product_id",obj.has("product_id") ? obj.getString("product_id"):"");
                        sendMsg(object);
                        // Only product_type 1 is consumed after a success; for other types the
                        // purchase is left as it is.
                        if(obj.has("product_type") && obj.getInt("product_type") == 1){
                            //道具类产品消耗
                            GoogleBillingUtil.getInstance().consumeAsync(signatureData,signature,"");
                        }
                    }else{
                        //补单失败
                        JSONObject object = new JSONObject();
                        object.put("info" , "恢复失败请重试");
                        object.put("code" , "-1");
                        sendMsg(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GiantSDKLog.getInstance().e("GiantSdkPayGP" , "GpPaySdk:onPurchaseFail-Json解析失败");
                    // On unparsable data, the failure goes to the analytics event pt.1001 with
                    // code 10003, and sendMsg is not called.
                    String game_id = IZTLibBase.getUserInfo().get("game_id");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("msg" , "Json解析失败");
                        obj.put("code" , "10003");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    IZTLibBase.getInstance().onGAEvent(game_id, "pt.1001", obj.toString(), 0, true);
                }
            }

            @Override
            public void onServerFailure(int retCode, String retMsg) {
                super.onServerFailure(retCode, retMsg);
                dismiss(mActivity);
                try {
                    //补单失败
                    JSONObject object = new JSONObject();
                    object.put("info" , "恢复失败请重试");
                    object.put("code" , "-1");
                    sendMsg(object);
                }catch (Exception e){

                }
            }

            @Override
            public void onNetFailure(Throwable netException) {
                super.onNetFailure(netException);
                dismiss(mActivity);
                try {
                    //补单失败
                    JSONObject object = new JSONObject();
                    object.put("info" , "恢复失败请重试");
                    object.put("code" , "-1");
                    sendMsg(object);
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 内购对外进行通讯
     */
    private void sendMsg(JSONObject msgJson) {
        // Wraps the payload as {"type":"restore","msg":...}. errcode stays 0 even for failures, so
        // the outcome lives in the inner code field.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "restore");
            json.put("msg", msgJson);
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(json);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismiss(Activity activity){
        // Skips the UI-thread post when no dialog exists or the activity is finishing.
        if(mProgress != null && activity !=null && !activity.isFinishing()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }
    private void showLoading(Activity context) {
        LoadingDialog progress = null;
        try {
            // Reuses an existing dialog and shows it only if hidden, so repeated calls do not
            // stack dialogs.
            if (mProgress == null) {
                mProgress = new LoadingDialog(context);
            }
            progress = mProgress;
            if (!progress.isShowing()) {
                progress.show();
            }
        } catch (Throwable e) {
        }

    }

    private void hideLoading() {
        try {
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Cleared so the next showLoading creates a dialog bound to its own activity.
                mProgress = null;
            }
        } catch (Throwable e) {
        }
    }
}
