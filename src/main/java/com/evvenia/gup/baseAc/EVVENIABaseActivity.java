/*
 * Base activity for the SDK's screens that joins Mosby MVP plumbing with shared UI and login
 * helpers. onCreate first restores the login-button config and language from a saved Bundle. It
 * then registers with the application, sets window size and orientation, and calls the subclass
 * hooks setLayout, initView and initData in that order. Each lifecycle callback is forwarded to a
 * lazily built ActivityMvpDelegate. The dialog, timer and bitmaps it creates are kept in fields
 * and released in onDestroy, and third-party login results reach either thirdLoginBase or
 * ZTLibGiant.sendGiantMessage.
 */
package com.evvenia.gup.baseAc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantCountTimer;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.utils.UIUtils;
import com.evvenia.gup.widget.GiantToast;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateImpl;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * V is the view type and P the presenter; the activity itself serves as V, so a subclass must also
 * implement its V interface.
 */
public abstract class  EVVENIABaseActivity <V extends MvpView, P extends MvpPresenter<V>> extends Activity implements ActivityMvpDelegateCallback<V,P> ,MvpView {
    protected static final String TAG ="EVVENIABaseActivity";
    /**
     * Set to this in onCreate after the presenter exists; the login callbacks use it only to put
     * the activity's class name in log lines.
     */
    protected Activity mContext;

    /**
     * Bundle keys shared by onSaveInstanceState, which writes both strings, and onCreate, which
     * reads them back.
     */
    private static final    String CONFIG_UI_BUTTON  ="config_ui_button";
    private static final    String CONFIG_LANGUAGE_SDK  ="config_languae_sdk_giant";
    /**
     * Login-type codes, one string per entry, taken from splitting loginButtonNumber on '|';
     * filled by initConfig or by a restore in onCreate.
     */
    protected              String [] resourceConfigList;
    /**
     * The raw '|'-separated string that resourceConfigList was split from; this string, not the
     * array, is what gets saved in outState.
     */
    private                 String  loginButtonNumber;
    private                 String localLanguage;


    /**
     * Login-type codes as strings, so they can be compared directly with entries of
     * resourceConfigList.
     */
    protected static final String GIANT_VISTORS  ="0";
    protected static final String GIANT_NORMAL  ="1";
    protected static final String GIANT_MOBILE  ="2";
    protected static final String GIANT_QQ  ="4";
    protected static final String GIANT_GP  ="5";
    protected static final String GIANT_FB  ="6";
    protected static final String GIANT_WB  ="7";
    protected static final String GIANT_WECHAT  ="3";
    protected static final String GIANT_TWITTER  ="9";
    protected static final String GIANT_LINE  ="10";
    protected static final String GIANT_INS  ="11";
    protected static final String GIANT_DY  ="12";
    protected static final String  GIANT_FS     = "19";  //飞书
    protected static final String  GIANT_TAPTAP = "20";  // tap
    protected static final String  GIANT_QW     = "17";  //企业微信

    protected static final int MAX_RESOUECE_LIST =4;

    /**
     * Static, so it is shared by every instance; when non-empty it takes the place of the value
     * from user info in initConfig.
     */
    public   static  String  configSave=null;
    protected final static  Integer GIANT_SWITCH_UPDATE_UI  =0x80;

    /**
     * Once resourceConfigList is non-null this returns at once, so a list restored in onCreate or
     * built earlier is kept. Any exception is only logged and can leave the list null.
     */
    public  void   initConfig(){
        try {
            if (resourceConfigList!=null && resourceConfigList.length>=0){
                GiantSDKLog.getInstance().e("resourceConfigList  has exist ");
                return;
            }
            // Source order: configSave first, else the "config.login_button_list" entry of the
            // user info map.
            if (StringUtils.isEmpty(configSave)){
                loginButtonNumber =  IZTLibBase.getUserInfo().get("config.login_button_list");
            }else {
                loginButtonNumber =configSave;
            }
            if (TextUtils.isEmpty(loginButtonNumber)){
                Log.e(TAG,"button config null ");
                // With no config at all, three codes are used: "0", "1" and "2".
                resourceConfigList =new String[]{GIANT_VISTORS,GIANT_NORMAL,GIANT_MOBILE};
                return;
            }
            // For example "1|2|6" gives {"1","2","6"}; the pipe is escaped because the split
            // pattern is a regex.
            resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|");
        }catch (Exception e){
            Log.e(TAG,"" +e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null only when the system recreates the activity; the button list and language saved
        // earlier are put back before anything else runs.
        if (savedInstanceState !=null){
            //设置UI
            GiantSDKLog.getInstance().d(" restore  data loginButtonNumber");
            loginButtonNumber=savedInstanceState.getString(CONFIG_UI_BUTTON);
            if (!TextUtils.isEmpty(loginButtonNumber)) {
                resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|");
            }

            localLanguage = savedInstanceState.getString(CONFIG_LANGUAGE_SDK);
            //设置当前语言类型
            if (IZTLibBase.getInstance()!=null){
                // The restored language is pushed into the SDK instance, while the localLanguage
                // field itself is replaced from shared preferences later in this method.
                IZTLibBase.getInstance().setLocalLanguage(localLanguage);
            }else {
                GiantSDKLog.getInstance().e(" restore  language   instance  null ");
            }
        }

        // Registration is skipped, with an error log, when no ZTBaseApplication instance exists.
        if (ZTBaseApplication.getInstance() != null){
            ZTBaseApplication.getInstance().addActivity(this);
        }else {
            Log.e("EVVENIA_ERROR", "请检查Application是否配置正确");
        }
        localLanguage = ZTSharedPrefs.getString(this,ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        // A touch outside the window does not close the screen.
        setFinishOnTouchOutside(false);
        // The Mosby delegate creates or restores the presenter and attaches this view here, so
        // presenter is set before initView and initData run.
        getMvpDelegate().onCreate(savedInstanceState);

        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ActivityUtils.setRequestedOrientation(this, IZTLibBase.getInstance().isLandscape());
        mContext = this;
        // A result of 0 means no content view is set by the base class.
        int layout = setLayout();
        if (layout != 0) {
            setContentView(layout);
        }
        // The hooks run after setContentView, so views looked up in initView already exist.
        initView();
        initData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so string and other resources
        // resolve in the SDK's chosen language from the start.
        Context context = LanguageUtils.updateLanguage(newBase);
        super.attachBaseContext(context);
    }

    /**
     * 子类设置布局
     *
     * @return
     */
    protected abstract int setLayout();

    /**
     * 子类初始化试图
     */
    protected abstract void initView();

    /**
     * 子类初始化数据
     */
    protected abstract void initData();



    /**
     * The back key is ignored; screens close only through their own controls or finish().
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return null;
    }

    /**
     * Created on first use by getMvpDelegate; every lifecycle forwarder goes through it.
     */
    protected ActivityMvpDelegate mvpDelegate;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mosby saves its own presenter state first, then the two config strings are added under
        // this class's keys.
        getMvpDelegate().onSaveInstanceState(outState);
        if (outState!=null){
            GiantSDKLog.getInstance().d("onSaveInstanceState save ="+loginButtonNumber);
            GiantSDKLog.getInstance().d("onSaveInstanceState localLanguae ="+localLanguage);
            outState.putString(CONFIG_UI_BUTTON,loginButtonNumber);
            outState.putString(CONFIG_LANGUAGE_SDK,localLanguage);
        }
    }

    /**
     * Runs after onStart on a recreated activity and closes it at once; the values restored in
     * onCreate have already been applied by then.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GiantSDKLog.getInstance().d("onRestoreInstanceState finish ");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, recycled bitmaps must not be drawn by any view, and the fields are nulled so
        // a second pass does nothing.
        getMvpDelegate().onDestroy();
        if (loadingDialog != null){
            loadingDialog.cancel();
            loadingDialog=null;
        }
        if(bottomBitmap != null){
            bottomBitmap.recycle();
            bottomBitmap =null;
        }
        if(topBitmap != null){
            topBitmap.recycle();
            topBitmap =null;
        }
        if(btnBitmap != null){
            btnBitmap.recycle();
            btnBitmap =null;
        }
        //取消短线缓存倒计时
        if (mGiantCountTimer != null){
            mGiantCountTimer.cancelTime();
            mGiantCountTimer =null;
        }
        GiantToast.getInstance().clearToastImg();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any Throwable from the delegate is swallowed so the platform callback still completes;
        // onStart, onStop, onResume, onRestart and onContentChanged follow the same pattern.
        try {
            getMvpDelegate().onPause();
        }catch (Throwable ignored){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getMvpDelegate().onResume();
        }catch(Throwable ignored){
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            getMvpDelegate().onStart();
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            getMvpDelegate().onStop();
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            getMvpDelegate().onRestart();
        }catch(Throwable ignored){
        }
    }



    @Override
    public void onContentChanged() {
        super.onContentChanged();

        try {
            getMvpDelegate().onContentChanged();
        } catch (Throwable ignored){
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Unlike its neighbours this call is not wrapped, so a failure here propagates.
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    /**
     * Returning null means only Mosby's own retained state survives a configuration change.
     */
    @Override
    public Object onRetainNonMosbyCustomNonConfigurationInstance() {
        //Return here null, as we are not going  to use this method.
        return null;
    }

    @Override @NonNull public V getMvpView() {
        // Unchecked cast; it fails at use if the subclass does not implement V.
        return (V) this;
    }

    /**
     * Assigned by the delegate through setPresenter with the result of createPresenter.
     */
    protected P presenter;

    @Override @NonNull public P getPresenter() {
        return presenter;
    }

    @Override public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    protected boolean retainInstance;

    @Override public boolean isRetainInstance() {
        return retainInstance;
    }

    /**
     * True only when retaining is switched on and the activity is being recreated for a
     * configuration change, for example on rotation; when the activity is simply finishing it is
     * false.
     */
    @Override public boolean shouldInstanceBeRetained() {
        return this.retainInstance && this.isChangingConfigurations();
    }

    @Override public void setRetainInstance(boolean retainingInstance) {
        this.retainInstance = retainingInstance;
    }

    /**
     * Lazily built, so every lifecycle callback and onCreate share one delegate.
     */
    @NonNull protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl<>(this);
        }
        return mvpDelegate;
    }

    @Override @NonNull public abstract P createPresenter();

    @Override
    public final Object getNonMosbyLastCustomNonConfigurationInstance() {
        return getMvpDelegate().getNonMosbyLastCustomNonConfigurationInstance();
    }

    /**
     * Looks up the view id by resource name through ResourceUtil; the cast to T is unchecked and
     * the type is inferred from the caller's assignment.
     */
    public <T> T findCastViewById(String resName) {
        return (T)findViewById(ResourceUtil.getId(this,resName));
    }

    /**
     * One dialog per activity, reused across showDialog calls and cancelled in onDestroy.
     */
    private LoadingDialog loadingDialog;

    protected void showDialog() {
        showDialog(null, true);
    }

    protected void showDialog(boolean cancelable) {
        showDialog(null, cancelable);
    }

    /**
     * The title is set only when the dialog is first built, so a message passed on later calls is
     * ignored. A non-cancelable call clears both cancel flags, and a later cancelable call does
     * not turn them back on. show() runs only if the dialog is not already showing and the
     * activity is not finishing, and any error it throws is swallowed.
     */
    protected void showDialog(String message, boolean cancelable) {
        if (loadingDialog==null){
            loadingDialog =new LoadingDialog(this);
            if (TextUtils.isEmpty(message)){
                loadingDialog.setTitle(ResourceUtil.getStringForResName(this,"evvenia_base_webview_data_loading"));
            }else {
                loadingDialog.setTitle("" + message);
            }
        }
        if (!cancelable) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        try {
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        }catch (Throwable t){
        }
    }

    /**
     * Only hides the dialog; the instance stays for the next showDialog.
     */
    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtils.showToast(this,message, Toast.LENGTH_SHORT);
    }

    /**
     * Maps the throwable's class to a message, then shows a toast, logs it and reports it as an
     * event with game id, presenter and activity name. The subclass checks come before the general
     * ones: a ConnectException matches its own branch before the SocketException or IOException
     * branches. A null e fails every instanceof and ends up with the RuntimeException message. If
     * building the JSON event fails, a JSONException toast is shown instead.
     */
    public void showNetError(Throwable e) {
        try {
            String error ;
            if (e instanceof SocketTimeoutException) {
                error=ZTException.SocketTimeoutException;
            } else if (e instanceof ConnectException) {
                error=ZTException.ConnectException;
            } else if (e instanceof SocketException) {
                error=ZTException.SocketException;
            } else if (e instanceof UnknownHostException) {
                error=ZTException.UnknownHostException;
            } else if (e instanceof IOException) {
                error=ZTException.IOException;
            }else if (e instanceof NullPointerException) {
                error=ZTException.NullPointerException;
            }else if (e instanceof ClassCastException) {
                error=ZTException.ClassCastException;
            }else if (e instanceof IllegalArgumentException) {
                error=ZTException.IllegalArgumentException;
            }else if (e instanceof SecurityException) {
                error=ZTException.SecurityException;
            }else if (e instanceof UnsupportedOperationException) {
                error=ZTException.UnsupportedOperationException;
            } else {
                error=ZTException.RuntimeException;
            }

            if (e == null){
                error=ZTException.RuntimeException;
            }

            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            Log.e("giant", "base net exception reason ：" + String.valueOf(e));
            Log.e("giant", "base net exception presenter ：" + getPresenter());
            Log.e("giant", "base net exception class name ：" + getLocalClassName());
            JSONObject object = new JSONObject();
            String game_id = IZTLibBase.getUserInfo().get("game_id");
            object.put("base_net_exception", String.valueOf(e));
            object.put("base_presenter", getPresenter());
            object.put("base_class_name", getLocalClassName());
            IZTLibBase.getInstance().onGAEvent(game_id, "pt.2001", object.toString(), 0,true);

        }catch (Exception e1){
            e1.printStackTrace();
            showToast(ZTException.JSONException);
        }

    }
    protected boolean nextPage =false;
    /**
     * Public so subclasses can reach it; only one timer runs at a time, and onDestroy cancels it.
     */
    public GiantCountTimer mGiantCountTimer;

    /**
     * 发送验证码成功设置计时器
     *
     * @param serial  计时间隔
     * @param textView  计时控制textview
     * @param notify 计时结束回调
     */
    public void sendCaptchaSucc(long serial, TextView textView, GiantCountTimer.TimeOverNotify notify) {
        // A running timer is cancelled before a new one is built.
        if (mGiantCountTimer != null){
            // A running countdown is cancelled before a new one replaces it.
            mGiantCountTimer.cancelTime();
        }
        // serial is in seconds and becomes milliseconds, for example 60 gives 60000; zero or a
        // negative value uses the timer's own default duration.
        if (serial > 0) {
            mGiantCountTimer = new GiantCountTimer(serial * 1000, textView,notify);
        } else {
            mGiantCountTimer = new GiantCountTimer(textView,notify);
        }
        // Both resend texts are set before start so the first tick already shows the right
        // wording.
        mGiantCountTimer.setEndStrRid(getString( ResourceUtil.getStringId(this, "evvenia_gup_string_sms_resend")));
        mGiantCountTimer.setStartRid(getString( ResourceUtil.getStringId(this, "evvenia_gup_string_sms_after_resend")));
        mGiantCountTimer.start();
    }

    /**
     * Kept in fields only so onDestroy can recycle them.
     */
    public Bitmap bottomBitmap;
    public Bitmap topBitmap;
    public Bitmap btnBitmap;
    public  View evvenia_gup_main_lay_bg;
    public  View evvenia_gup_main_lay_top_bg;


    /**
     * 底部
     */
    public void initBottomBg() {
        // Nothing happens when the layout has no view with this resource name.
        evvenia_gup_main_lay_bg=findCastViewById("evvenia_gup_main_lay_bg");
        if (evvenia_gup_main_lay_bg != null){
            // The drawable is loaded with size arguments 480 by 480 and wrapped as the view's
            // background.
            bottomBitmap = UIUtils.setViewBackground(getResources()
                    , ResourceUtil.getDrawableId(EVVENIABaseActivity.this,"evvenia_gup_main_ui_bg")
                    , 480, 480);
            evvenia_gup_main_lay_bg.setBackground(new BitmapDrawable(getResources(), bottomBitmap));
        }

    }
    /**
     * 顶部
     */
    public void initTopBg() {
        evvenia_gup_main_lay_top_bg=findCastViewById("evvenia_gup_main_lay_top_bg");
        if (evvenia_gup_main_lay_top_bg != null){
            // Target size comes from the evvenia_gup_width and evvenia_gup_height dimen resources,
            // converted from dimension to pixels.
            topBitmap = UIUtils.setViewBackground(getResources()
                    , ResourceUtil.getDrawableId(EVVENIABaseActivity.this,"evvenia_gup_main_ui_bg2")
                    , (int) getResources().getDimension(getDimensId("evvenia_gup_width")), (int) getResources().getDimension(getDimensId("evvenia_gup_height")));
            evvenia_gup_main_lay_top_bg.setBackground(new BitmapDrawable(getResources(), topBitmap));
        }
    }
    /**
     * 底部完成按钮
     */
    public void initFinishBtn(View view) {
        initFinishBtn(view,null);
    }

    /**
     * 底部完成按钮
     */
    public void initFinishBtn(View view,String id) {
        // A null or empty id falls back to the drawable named evvenia_gup_btn_all; view must not
        // be null.
        String rid = TextUtils.isEmpty(id) ? "evvenia_gup_btn_all" : id;
        btnBitmap = UIUtils.setViewBackground(getResources()
                , ResourceUtil.getDrawableId(EVVENIABaseActivity.this,rid)
                , 200, 80);
        view.setBackground(new BitmapDrawable(getResources(), btnBitmap));
    }

    private int getDimensId(String rid){
        // getIdentifier returns 0 when no dimen of that name exists in this package.
        return  getResources().getIdentifier(rid,"dimen",getPackageName());
    }

    public void onCheckSupport(int code,String message){
        onCheckSupport(code,message,false);
    }

    /**
     * An empty message falls back to the localized check_support tip. When the dialog is clicked
     * with toSwitchPage true, this screen finishes and the account-switch activity is started by
     * class name; with false the callback does nothing.
     */
    public void onCheckSupport(int code, final String message,final boolean toSwitchPage) {
        ZTGiantCommonUtils.ZTLog.d("onCheckSupport", "设备支持检测中.......");
        String tips = TextUtils.isEmpty(message) ? EVVENIABaseActivity.this.getString( ResourceUtil.getStringId(EVVENIABaseActivity.this, "evvenia_gup_check_support_tips")) : message;
        ConfirmDialog confirmDialog = new ConfirmDialog(this, tips);
        confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View v) {
                if (toSwitchPage){
                    finish();
                    Intent it = new Intent();
                    it.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                    startActivity(it);
                }
            }
        });
        confirmDialog.show();
    }

    public  int firstClickID =-1;
    /**
     * True only when viewId matches the previous call's id and GiantUtil reports a fast repeat.
     * For example, A then A quickly gives true, while A then B gives false. The id is recorded on
     * every call.
     */
    public boolean    checkDoubleClick(int viewId){
        boolean doubleClick;
        if(firstClickID==viewId && GiantUtil.isFastDoubleClick()){
            doubleClick=true;
        }else {
            doubleClick=false;
        }
        firstClickID =viewId;
        return doubleClick;
    }

    /**
     * Returns "Null" for a null activity so log strings never hold a bare null.
     */
    private String getActivityName(Activity activity)
    {
        if (activity == null) {
            return "Null";
        }
        return activity.getLocalClassName();
    }
    protected void wechatAndQQPermissionLogin(final String type){
        // Login goes ahead in every branch: granted, denied, or already held; the request only
        // gives the user a chance to grant access first.
        boolean hasPermissionProcess = com.quadania.mobileappsdk.utils.PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.PHONE");
        if (!hasPermissionProcess){
            com.quadania.mobileappsdk.utils.helper.PermissionHelper.requestStorage(new com.quadania.mobileappsdk.utils.helper.PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("login","onGranted");
                    MShareSDK.getInstance().doLogin(EVVENIABaseActivity.this,type,mMShareSDKCallback);

                }},new com.quadania.mobileappsdk.utils.helper.PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("login","onDenied");
                    MShareSDK.getInstance().doLogin(EVVENIABaseActivity.this,type,mMShareSDKCallback);
                }
            });
        }else {
            MShareSDK.getInstance().doLogin(this,type,mMShareSDKCallback);
        }
    }

    //第三方登陆回调
    protected void thirdLoginBase(int code, String message) { }

    /**
     * Each outcome releases the platform first. Success is handed to thirdLoginBase, while error
     * and cancel send -3 and -2 with the message to ZTLibGiant.
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int responseCode,String responseMsg) {
            mShareSDKDestroy();
            thirdLoginBase(responseCode,responseMsg);
        }

        @Override
        public void onError(int code,String msg) {
            mShareSDKDestroy();
            GiantSDKLog.getInstance().i(TAG + " mMShareSDKCallback onError, login failed，activity = " + getActivityName(mContext));
            //当前页面显示中就不发-1
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-3, msg);
        }

        @Override
        public void onCancel(int errorCode,String msg) {
            mShareSDKDestroy();

            GiantSDKLog.getInstance().i(TAG + " mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mContext));
            //当前页面显示中就不发-1
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-2, msg);
        }
    };

    /**
     * Stops quietly when either the SDK instance or its current platform is null.
     */
    private void mShareSDKDestroy() {
        MShareSDK mShareSDK = MShareSDK.getInstance();
        if (mShareSDK==null){
            return;
        }
        MPlatform platform = mShareSDK.getmPlatform();
        if (platform==null){
            return;
        }
        platform.onDestroy();
    }

    protected void checkLoginPermission(){
        // As in the login helper, permissionGranted runs whether the user grants or denies the
        // request.
        boolean hasPermissionProcess = com.quadania.mobileappsdk.utils.PermissionUtils.isGranted("android.permission-group.STORAGE","android.permission-group.PHONE");
        if (!hasPermissionProcess){
            com.quadania.mobileappsdk.utils.helper.PermissionHelper.requestStorage(new com.quadania.mobileappsdk.utils.helper.PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("checkLoginPermission","onGranted");
                    permissionGranted();

                }},new com.quadania.mobileappsdk.utils.helper.PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("checkLoginPermission","permission onDenied");
                  permissionGranted();
                }
            });
        }else {
            permissionGranted();
        }
    }

    /**
     * 权限同意后的执行的方法
     */
    protected void permissionGranted(){

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            GiantSDKLog.getInstance().i("onNewIntent");
            // Passes the intent to the SDK; any exception is printed and not rethrown, so the
            // activity keeps running.
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            GiantSDKLog.getInstance().i("onActivityResult---requestCode--"+requestCode+"---"+resultCode);
            // Passes every result to the SDK, whatever the request code; exceptions are printed
            // and not rethrown.
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
