/*
 * Hosts the web payment page. onCreate makes the window full screen, locks orientation from the
 * SDK's horizontal flag, reads the pay type from the launching intent and puts a BaseWebDefault
 * fragment for the matching pay URL into the content view. Once the activity is attached to a
 * window, the window is sized either as a centered floating dialog or as full screen, depending on
 * the type and the page_type field of the SDK's dcversion JSON. Back presses first walk the
 * WebView history, then need a second press within two seconds before the SDK callback is
 * reported. onNewIntent pushes a payment status into the page through a JavaScript call, and
 * onDestroy reports the SDK's current state if its send flag is still set.
 */
package com.evvenia.gup.payment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import org.json.JSONObject;

public class WebPayActivity extends FragmentActivity {
    private WebView mWebView;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always shows it.
     */
    private long exitTime = 0;
    /**
     * Set from the intent extra in onCreate: "1" and "2" pick other pay URLs, and any other value
     * picks the default pay page. The value is null when the extra is absent.
     */
    private String type = "0";//支付方式的类型

    private Fragment baseFragment;

    /**
     * Runs after onCreate has read type, so the window style follows the intent's pay type.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only type "0" can get the floating window. page_type "1" in dcversion switches it to
        // full screen, and a parse error still ends in initNewWindow. Other types, including null,
        // always take the full-screen branch.
        if ("0".equals(type)) {
            try {
                if (!TextUtils.isEmpty(PayPlatformSdk.getInstance().getDcversion())) {
                    JSONObject jsonObject = new JSONObject(PayPlatformSdk.getInstance().getDcversion());
                    String pageType = jsonObject.optString("page_type"); //获取页面样式
                    if (!TextUtils.isEmpty(pageType) && "1".equals(pageType)) {
                        initOldWindow();
                        return;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            initNewWindow();
        } else {
            initOldWindow();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen window features are requested before the fragment adds any
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable e) {
        }
        try {
            boolean isHorizontal = PayPlatformSdk.getInstance().ismIsHorizontalScreen();
            try {
                // On Android 8.0 (API 26) no orientation is requested here; initNewWindow reads
                // the orientation from IZTLibBase on that version instead of the SDK flag.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    if (isHorizontal) {
                        // 设置横屏显示
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    } else {
                        // 设置竖屏显示
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                type = getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
            } catch (Throwable e) {
            }
            // The send flag makes onDestroy report a result. The state is set to 50, the same code
            // the load-failure callback below sends.
            PayPlatformSdk.getInstance().setSendmessge(true);
            PayPlatformSdk.getInstance().setCurrentState(50);
            //创建
            if ("1".equals(type)) {
                // Type 1 builds the overseas pay URL from this context; type 2 uses a URL built
                // without arguments.
                baseFragment = BaseWebDefault.create(MethodsUtil.getOverseaPayUrl(this));
            } else if ("2".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getZTHTPayUrl());
            } else {
                // Default pay type: the order server's pay page, queried with this intent's order fields.
                baseFragment = BaseWebDefault.create(MethodsUtil.getPayUrl(this, getIntent()));
            }
            //添加到Activity中
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, baseFragment).addToBackStack(null).commit();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating the page reports this message with code 50; the activity
            // itself is not finished here.
            PayPlatformSdk.getInstance().callback("支付页面加载失败", 50);
        }
    }

    /**
     * 页面样式，全屏
     */
    private void initOldWindow() {
        // Matching the parent in both directions gives the full-screen page style.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 页面样式 悬浮
     */
    private void initNewWindow() {
        Window window = getWindow();

        WindowManager wm = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        try {
            boolean isHorizontal = PayPlatformSdk.getInstance().ismIsHorizontalScreen();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                isHorizontal = IZTLibBase.getInstance().isLandscape();
            }
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:initNewWindow" + dm.heightPixels + "---" + dm.widthPixels);
            // The size follows the shorter display side. For example, on a 2340x1080 landscape
            // screen the window is 1080*1.53=1652 by 1080*0.77=831. On a 1080x2340 portrait screen
            // it is 1080*0.933333=1007 by 1080*1.452777=1568, after int truncation.
            if (isHorizontal) {
                if (dm.widthPixels > dm.heightPixels) {
                    params.width = (int) (dm.heightPixels * 1.53d);
                    params.height = (int) (dm.heightPixels * 0.77d);
                } else {
                    params.width = (int) (dm.widthPixels * 1.53d);
                    params.height = (int) (dm.widthPixels * 0.77d);
                }
            } else {
                if (dm.widthPixels > dm.heightPixels) {
                    params.width = (int) (dm.heightPixels * 0.933333d);
                    params.height = (int) (dm.heightPixels * 1.452777d);
                } else {
                    params.width = (int) (dm.widthPixels * 0.933333d);
                    params.height = (int) (dm.widthPixels * 1.452777d);
                }
            }
            params.gravity = Gravity.CENTER;
            // The content behind is dimmed by half, and touches outside the window do not close
            // the page. Exceptions here are swallowed, leaving whatever attributes were already
            // applied.
            params.dimAmount = 0.5f;
            window.setAttributes(params);//设置
            window.setBackgroundDrawableResource(ResourceUtil.getDrawableId(this, "evvenia_pay_drawable_window_bg"));
            setFinishOnTouchOutside(false);
        } catch (Throwable e) {
        }
    }

    /**
     * 关闭当前页面
     */
    private void closeCurrentPage() {
        try {
            // A press more than 2000 ms after the last toast shows the toast again and restarts
            // the timer. A second press within 2000 ms reports the SDK's current state through the
            // callback.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, ResourceUtil.getStringForResName(this, "evvenia_pay_string_toast_back"), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:closeCurrentPage" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mWebView is refreshed from the fragment on every key event and stays null until the
        // fragment supplies a WebView.
        if (baseFragment instanceof BaseWebDefault) {
            mWebView = ((BaseWebDefault) baseFragment).getWebView();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView == null) {
                closeOptionsMenu();
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
                // If this step back reaches the start of the history, the current state is
                // reported at once, without the double-press rule.
                if (!mWebView.canGoBack()) {
                    PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
                }
            } else {
                closeCurrentPage();
            }
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onStop-onStop");
    }

    @Override
    protected void onDestroy() {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-onDestroy");
        try {
            // The send flag set in onCreate decides whether destroying the page reports a result.
            // This three-argument callback passes false, unlike the two-argument calls elsewhere.
            if (PayPlatformSdk.getInstance().isSendmessge()) {
                GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-issendmsg");
                PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState(), false);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources are resolved through the context returned by LanguageUtils.updateLanguage, so
        // the page follows the SDK's language setting.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent");
        // A missing status extra gives -1, which maps to "failed", like every code other than 10,
        // 60 and 50.
        final int status = intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
        try {

            if (baseFragment instanceof BaseWebDefault) {
                //刷新websdk 订单状态
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent" + status);
                            String pageStatus = "failed";
                            if (status == 10) {
                                pageStatus = "done";
                            } else if (status == 60) {
                                pageStatus = "doing";
                            } else if (status == 50) {
                                pageStatus = "cancel";
                            }
                            mWebView = ((BaseWebDefault) baseFragment).getWebView();
                            // Calls the page's bridgeRedirect function with the status word and an
                            // empty second argument. A null WebView throws into the empty catch.
                            mWebView.loadUrl("javascript:bridgeRedirect('" + pageStatus + "','')");
                        } catch (Throwable e) {
                        }

                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onConfigurationChanged-onConfigurationChanged");
    }
}
