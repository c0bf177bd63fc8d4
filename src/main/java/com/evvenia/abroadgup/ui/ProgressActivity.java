/*
 * Runs an automatic login for an account passed in through the launching intent, behind a loading
 * dialog, and falls back to AccountSwitchActivity when it cannot. onCreate calls initData, which
 * reads the AccountBean extra and calls checkLoginPermission. That reaches permissionGranted
 * whether access is granted or denied, and permissionGranted sends the account's auth code to
 * ApiModel.autoLoginAuth. Results come back to onAuthLoginSuccess or onAuthLoginFailure, and
 * status 412 shows a confirm dialog instead of leaving at once. The loading dialog is the state
 * shared by showDialog, dismissDialog and finish.
 */
package com.evvenia.abroadgup.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class ProgressActivity extends Activity {

    /**
     * Replaced in initData by the intent extra; permissionGranted reads its auth code.
     */
    AccountBean oldAccount = new AccountBean();
    private LoadingDialog loadingDialog;
    /**
     * While false, onBackPressed does nothing, so back cannot leave the screen during the login.
     */
    private boolean backFinishAc = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ZTBaseApplication.getInstance() != null) {
            // Registering with the application's activity list lets clearActivity in
            // onActivityResult close this screen together with the others.
            ZTBaseApplication.getInstance().addActivity(this);
        }
        initData();
    }

    /**
     * 初始化数据，获取账号参数
     */
    protected void initData() {
        try {
            // A ClassCastException from an extra of another type lands in the catch below. So does
            // any exception thrown while the login is started synchronously when permission is
            // already held.
            oldAccount = (AccountBean) getIntent().getSerializableExtra("AccountBean");
            checkLoginPermission();
        } catch (Exception e) {
            //如果获取不到，跳转到AccountSwitchActivity
            Intent intent = new Intent(this, AccountSwitchActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The dialog is torn down after super.finish() and set to null, so a later showDialog
        // would build a new one; the zero transition removes the exit animation.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        overridePendingTransition(0, 0);
    }

    public void onAuthLoginFailure(int type, String msg) {
        // Hides the dialog first. Status 412 keeps this screen open and shows a confirm dialog;
        // any other code, such as 600 from a network error, shows the message as a toast, opens
        // AccountSwitchActivity and closes this screen.
        dismissDialog();
        if (412 == type) {
            onCheckSupport(type, msg, true);
        } else {
            showToast(msg);
            Intent intent = new Intent(this, AccountSwitchActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void onCheckSupport(int code, String message, boolean finishLoginAc) {
        ZTGiantCommonUtils.ZTLog.d("onCheckSupport", "设备支持检测中.......");
        // An empty or null message is replaced by the localized support tip before the dialog is
        // built.
        if (TextUtils.isEmpty(message)) {
            message = getString(ResourceUtil.getStringId(this, "evvenia_gup_check_support_tips"));
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this, message);
        // The callback acts only when finishLoginAc is true; otherwise confirming leaves this
        // screen as it is.
        confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View view) {
                //点击“确认”后关闭当前页面并打开AccountSwitchActivity
                if (finishLoginAc) {
                    ProgressActivity.this.finish();
                    Intent intent = new Intent();
                    // Opens the account switch screen of this package by name, like the other fallbacks.
                    intent.setClassName(getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                    ProgressActivity.this.startActivity(intent);
                }
            }
        });
        confirmDialog.show();
    }

    protected void checkLoginPermission() {
        // Both the granted and denied listeners call permissionGranted, so the login is attempted
        // either way; the request is skipped only when both groups are already granted.
        if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE)) {
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() { // 获取权限
                    Log.d("checkLoginPermission", "onGranted");
                    permissionGranted();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("checkLoginPermission", "permission onDenied");
                    permissionGranted();
                }
            });
        } else {
            permissionGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //权限AppSetting 授权回调
        if (2 == requestCode) {
            // Request code 2 opens AccountSwitchActivity and clears the registered activities; any
            // other code is ignored.
            Intent intent = new Intent(this, AccountSwitchActivity.class);
            startActivity(intent);
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
        }
    }

    public void onAuthLoginFailure(int type, String msg, JSONObject jsonObj) {
        // The JSON body is dropped, and handling matches the two-argument form.
        onAuthLoginFailure(type, msg);
    }

    public void onAuthLoginSuccess(JSONObject jsonObject, String authCode) {
        // A non-empty response hands off to GiantUtil.loginAutoOrSwitchData with this activity,
        // and this screen does not finish itself on that path. An empty response opens
        // AccountSwitchActivity instead.
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, jsonObject, authCode);
        } else {
            Intent intent = new Intent(this, AccountSwitchActivity.class);
            startActivity(intent);
            finish();
        }
    }

    protected void permissionGranted() {
        // Passing false makes the loading dialog non-cancelable for the whole request.
        showDialog(false);
        //通过参数自动登录
        ApiModel.getInstance().autoLoginAuth(GiantInvocation.UI, oldAccount.getAuthCode(), null, null, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String authCode) {
                // When the response carries no auth code, the code that was sent with the request
                // is passed on instead, so onAuthLoginSuccess always gets the stored code in that
                // case.
                if (TextUtils.isEmpty(authCode)) {
                    onAuthLoginSuccess(jsonObject,oldAccount.getAuthCode());
                }else {
                    onAuthLoginSuccess(jsonObject,authCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                onAuthLoginFailure(errorCode, message);
            }

            @Override
            public void onFailure(int errType, String failureMsg, JSONObject jsonObject) {
                // The base callback runs first, then the three-argument failure path, which ends
                // in the two-argument one.
                super.onFailure(errType, failureMsg, jsonObject);
                onAuthLoginFailure(errType, failureMsg, jsonObject);
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {

                // 网络问题统计
                String notice = ZTException.RuntimeException;
                // The default notice is the runtime constant, and the chain replaces it with the
                // first matching type. ConnectException is a SocketException, so it is tested
                // before SocketException, and the IOException branch takes the remaining IO types.
                try {
                    if (throwable != null) {
                        if (throwable instanceof SocketTimeoutException) {  //Socket连接超时
                            notice = ZTException.SocketTimeoutException;
                        } else if (throwable instanceof ConnectException) { //连接失败
                            notice = ZTException.ConnectException;
                        } else if (throwable instanceof SocketException) { //Socket连接断开
                            notice = ZTException.SocketException;
                        } else if (throwable instanceof UnknownHostException) { //找不到IP
                            notice = ZTException.UnknownHostException;
                        } else if (throwable instanceof IOException) {//网络请求异常
                            notice = ZTException.IOException;
                        }
                    }
                    // The exception text is sent as an analytics event under the game id; any
                    // failure while building or sending it is caught, so the failure step below
                    // still runs.
                    String gameId = IZTLibBase.getUserInfo().get("game_id");
                    JSONObject jObject = new JSONObject();
                    jObject.put("account_switch_net_exception", throwable.toString());
                    IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", jObject.toString(), 0, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 600 takes the toast and fallback branch of onAuthLoginFailure, with the
                // notice as the message.
                onAuthLoginFailure(600, notice);
                GLog.e("AccountSwitchPresenter", "网络问题 ：" + throwable.toString());
            }
        });
    }

    protected void showDialog(boolean touchOutside) {
        showDialog(null, touchOutside);
    }

    protected void showDialog(String title, boolean touchOutside) {
        // The dialog and its title are set only on first creation; a later call with another title
        // keeps the old one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            if (TextUtils.isEmpty(title)) {
                loadingDialog.setTitle(ResourceUtil.getStringForResName(this, "evvenia_base_webview_data_loading"));
            } else {
                loadingDialog.setTitle("" + title);
            }
        }
        // Passing false disables cancelling, and passing true later does not turn it back on for
        // the same dialog.
        if (!touchOutside) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        try {
            // The dialog is not shown on a finishing activity, and any error from show is
            // swallowed so callers continue.
            if (!loadingDialog.isShowing() && !isFinishing())
                loadingDialog.show();
        } catch (Throwable t) {
        }
    }

    protected void dismissDialog() {
        // Only hides the dialog; the instance is kept for the next showDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back is ignored unless backFinishAc is true.
        if (backFinishAc) {
            finish();
        }
    }
}
