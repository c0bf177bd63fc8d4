/*
 * Base screen for the SDK's overseas activities. onCreate hides the title and status bar,
 * registers with the application, applies orientation and inflates a two-part layout: the media
 * half shows a GIF or a looping raw video, and the operation half holds the subclass layout named
 * by operationViewID(); initView and initData run after that. The button configuration is a
 * '|'-separated string split into resourceConfigList, taken from configSave, the user info map or
 * a default, and kept across recreation. Helpers cover a loading dialog, double-click filtering,
 * permission-gated login whose callback feeds thirdLoginBase, network error toasts with a reported
 * event, and lifecycle forwarding to IZTLibBase.
 */
package com.evvenia.gup.oversea.baseac;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvenia.abroadgup.view.AlbumsVideoView;
import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.widget.GiantToast;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public abstract class EVVENIAOverseaBaseActivity extends Activity {

	public static final String TAG = "EVVENIAOverseaActivity";
	/**
	 * Set to this in onCreate, after initConfig has run, so it is null during initConfig.
	 */
	protected Activity mContext;
	private RelativeLayout mediaRelativeLayout;
	private RelativeLayout operationRelativeLayout;
	private AlbumsVideoView evvenia_abroadgup_id_base_media_vv_content;//播放的视频
	private ImageView closeActivityImageView;

	/**
	 * 媒体配置ID
	 */
	private static final String MEDIA_VIEW_ID = "ga_sdk_gup_base_media";

	/**
	 * 具体操作配置ID
	 */

	private static final String OPERATION_VIEW_ID = "ga_sdk_gup_base_operation";

	
	/**
	 * 主XML的ID
	 */
	private static final String LAYOUT_ID = "evvenia_gup_layout_baseac_oversea";
	private LoadingDialog loadingDialog;

	private static final String CONFIG_LANGUAGE_SDK = "config_languae_sdk_giant";
	/**
	 * Static, so it is shared by every instance; when non-empty it replaces the button list read
	 * from the user info map.
	 */
	public static String configSave;
	/**
	 * Tokens of loginButtonNumber split on '|', e.g. "0|1|5" gives {"0","1","5"}; null until
	 * initConfig or a restored state fills it.
	 */
	protected String resourceConfigList[];

	/**
	 * 跳转界面保存布局
	 */
	private static final String CONFIG_UI_BUTTON = "config_ui_button";
	/**
	 * Raw '|'-separated button string; it is written to the saved state so a recreated activity
	 * can rebuild resourceConfigList.
	 */
	private String loginButtonNumber;

	protected static final String GIANT_NORMAL = "1"; //普通登陆
	protected static final String GIANT_VISTORS = "0"; //游客登陆
	protected static final String GIANT_GP = "5"; //谷歌登陆
	protected static final String GIANT_FB = "6"; //FB登陆
	protected static final String GIANT_TWITTER = "9"; //Twitter登陆
	protected static final String GIANT_LINE = "10"; //Line登陆
	protected static final String GIANT_QW = "17"; //QQ微信登陆
	protected static final String GIANT_FS = "19";
	protected static final String GIANT_TAPTAP = "20"; //TapTap登陆

	/**
	 * 授权登陆维护的TAG
	 */
	protected boolean isClickTVLogin = false; //TV登陆的TAG
	/**
	 * Id from the last checkDoubleClick call; it starts at -1, so the first call counts as a
	 * repeat only if it is also passed -1.
	 */
	public int firstClickID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initConfig runs before the saved state is read, so a restored button string then
		// overwrites the list built here.
		initConfig();
		if(savedInstanceState != null){
			GiantSDKLog.getInstance().d(" restore  data loginButtonNumber");

			loginButtonNumber = savedInstanceState.getString(CONFIG_UI_BUTTON);
			if(!TextUtils.isEmpty(loginButtonNumber)){
				resourceConfigList= RegexUtils.getSplits(loginButtonNumber, "\\|");
			}
		}
		// Failures of the notch tool are ignored; FLAG_FULLSCREEN below is still applied.
		try {
			ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this); //隐藏状态栏，并支持异形屏适配
		} catch (Throwable e) {
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (ZTBaseApplication.getInstance() != null) {
			// Registration lets closeAllActivity clear this activity along with the others.
			ZTBaseApplication.getInstance().addActivity(this);
		} else {
			Log.e("EVVENIA_ERROR", "请检查Application是否配置正确");
		}

		Log.e(TAG, "onCreate: " + IZTLibBase.getInstance().isLandscape());
		ActivityUtils.setRequestedOrientation(this, IZTLibBase.getInstance().isLandscape());

		mContext = this;

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout view = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(this, LAYOUT_ID), null);
		// Both containers are looked up before addMediaView and addOperationView, which add
		// children to them and need them non-null.
		mediaRelativeLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(this, MEDIA_VIEW_ID));
		operationRelativeLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(this, OPERATION_VIEW_ID));

		addMediaView();
		// This calls the subclass's operationViewID() while onCreate is still running, before
		// initView.
		addOperationView();

		setContentView(view);

		// initView and initData run after setContentView, so findCastViewById can already find the
		// inflated views.
		initView();
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	public abstract String operationViewID();

	public void initConfig() {
		try {
			// Returns early once a list exists, so a list built earlier on this instance is kept.
			if (resourceConfigList != null && resourceConfigList.length >= 0) {
				GiantSDKLog.getInstance().e("resourceConfigList has exist ");
				return;
			}

			// 初始化界面配置
			if (StringUtils.isEmpty(configSave)) {
				// If the user info map is null, the exception is caught below, only logged, and
				// resourceConfigList stays null.
				Map<String, String> map = IZTLibBase.getUserInfo();
				loginButtonNumber = map.get("config.login_button_list");
			} else {
				loginButtonNumber = configSave;
			}

			if (TextUtils.isEmpty(loginButtonNumber)) {
				Log.e(TAG, "button config null ");
				//没有配置时使用默认按钮
				resourceConfigList = new String[]{GIANT_VISTORS, GIANT_NORMAL, "2"};
			}else{
				//有配置就以SDK配置为主
				resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|");
			}

		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}
	}

	/**
	 * 添加轮播动画控件
	 */
	private void addMediaView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_oversea_common_media"), null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mediaRelativeLayout.addView(view, params);
		closeActivityImageView = (ImageView) view.findViewById(ResourceUtil.getId(this, "evvenia_abroadgup_id_base_media_iv"));
		// Closing clears every registered activity, then sends message 23 with errcode 0 through
		// IZTLibBase.
		closeActivityImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				closeAllActivity();
				ZTMessage message = new ZTMessage();
				message.errcode = 0;
				IZTLibBase.getInstance().sendMessage(23, message);
			}
		});
		// Any failure here, such as a missing resource, is swallowed and leaves the media area as
		// inflated.
		try {
			ImageView iv = view.findViewById(ResourceUtil.getId(this, "evvenia_abroadgup_id_base_media_iv_content"));
			// The string resource picks the media: "1" loads the raw GIF into the image view, "2"
			// hides the image and plays the raw video, and any other value leaves the layout
			// unchanged.
			if ("1".equals(getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_show")))) {
				Glide.with(this).asGif().load(ResourceUtil.getRawId(this, "evvenia_abroadgup_gif")).into(iv);
			} else if ("2".equals(getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_oversea_show")))) {
				//显示视频
				evvenia_abroadgup_id_base_media_vv_content = view.findViewById(ResourceUtil.getId(this, "evvenia_abroadgup_id_base_media_vv_content"));
				evvenia_abroadgup_id_base_media_vv_content.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				evvenia_abroadgup_id_base_media_vv_content.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/evvenia_abroadgup_video"));
				// Restarting on completion makes the video loop.
				evvenia_abroadgup_id_base_media_vv_content.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.i("tag", "------------------视频播放完毕..........");
						//循环播放视频
						evvenia_abroadgup_id_base_media_vv_content.start();
					}
				});
				// Posting waits until the view has been laid out, so getWidth and getHeight return
				// real sizes rather than 0 when the surface size is fixed.
				evvenia_abroadgup_id_base_media_vv_content.post(new Runnable() {
					@Override
					public void run() {
						evvenia_abroadgup_id_base_media_vv_content.setFixedSize(evvenia_abroadgup_id_base_media_vv_content.getWidth(),evvenia_abroadgup_id_base_media_vv_content.getHeight());
						evvenia_abroadgup_id_base_media_vv_content.invalidate();
						evvenia_abroadgup_id_base_media_vv_content.start();
					}
				});
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 添加配置XML
	 */

	private void addOperationView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The layout is resolved by the resource name the subclass returns.
		View view = inflater.inflate(ResourceUtil.getLayoutId(this, operationViewID()), null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		operationRelativeLayout.addView(view, params);
	}

	public RelativeLayout getOperationRelativeLayout() {
		return operationRelativeLayout;
	}
	
	public ImageView getCloseActivityImageView() {
		return closeActivityImageView;
	}
	
	@SuppressWarnings({ "unchecked", "hiding" })
	public <T> T findCastViewById(String idName) {
		return (T) findViewById(ResourceUtil.getId(this, idName));
	}


	public boolean checkDoubleClick(int id) {
		// The && short-circuits, so GiantUtil.isFastDoubleClick is only called when the same id
		// repeats. The id is recorded either way, so a click on a different view resets the check.
		boolean isDoubleClick = (firstClickID == id) && GiantUtil.isFastDoubleClick();
		firstClickID = id;
		return isDoubleClick;
	}

	/**
	 * 授权检查相关，由子类进行实现.
	 */
	protected void permissionGranted() {

	}

	protected void checkLoginPermission() {
		// permissionGranted runs on all three paths (already granted, granted and denied), so
		// subclasses continue whatever the user chooses.
		if(!PermissionUtils.isGranted(Manifest.permission_group.STORAGE,Manifest.permission_group.PHONE)){
					PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
				@Override public void onPermissionGranted() {
					Log.d("checkLoginPermission","onGranted");
					permissionGranted();
				}
			},new PermissionHelper.OnPermissionDeniedListener() {
				@Override public void onPermissionDenied() {
					Log.e("checkLoginPermission","permission onDenied");
					permissionGranted();
				}
			});
		}else{
			permissionGranted();
		}
	}

	/**
	 * 判断等待框是否展示
	 */
	public boolean isDialogShow(){
		if(loadingDialog == null){
			return false;
		}
		return loadingDialog.isShowing();
	}

	/**
	 * 显示等待界面
	 */
	protected void showDialog(){
		// A null title makes the dialog use the default loading string.
		showDialog(null,true);
	}

	protected void showDialog(boolean cancelable){
		showDialog(null, cancelable);
	}

	protected void showDialog(String title,boolean cancelable) {
		// The dialog and its title are created once. A later call with another title keeps the
		// first one, and once cancelable has been false a later true call does not make it
		// cancelable again.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			if(TextUtils.isEmpty(title)){
				loadingDialog.setTitle(ResourceUtil.getStringForResName(this,"evvenia_base_webview_data_loading"));
			}else{
				loadingDialog.setTitle(""+title);
			}
		}

		if (!cancelable) {
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}
		try {
			// Showing is skipped while the activity is finishing, and any exception from show is
			// ignored.
			if(!loadingDialog.isShowing() && !this.isFinishing()){
				loadingDialog.show();
			}
		} catch (Throwable e) {

		}
	}

	protected void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showNetError(Throwable exception) {

		try {
			// With a null exception the generic RuntimeException text is shown. Order matters:
			// SocketTimeoutException and UnknownHostException are IOExceptions, and
			// ConnectException is a SocketException, so the subclasses are tested before their
			// parents.
			String notice = ZTException.RuntimeException;
			if (exception != null) {
				if (exception instanceof SocketTimeoutException) {
					notice = ZTException.SocketTimeoutException;
				} else if (exception instanceof ConnectException) {
					notice = ZTException.ConnectException;
				} else if (exception instanceof SocketException) {
					notice = ZTException.SocketException;
				} else if (exception instanceof UnknownHostException) {
					notice = ZTException.UnknownHostException;
				} else if (exception instanceof IOException) {
					notice = ZTException.IOException;
				} else if (exception instanceof NullPointerException) {
					notice = ZTException.NullPointerException;
				} else if (exception instanceof ClassCastException) {
					notice = ZTException.ClassCastException;
				} else if (exception instanceof IllegalArgumentException) {
					notice = ZTException.IllegalArgumentException;
				} else if (exception instanceof SecurityException) {
					notice = ZTException.SecurityException;
				} else if (exception instanceof UnsupportedOperationException) {
					notice = ZTException.UnsupportedOperationException;
				}
			}

			Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
			Log.e("giant", "base net exception reason ：" + exception);
			Log.e("giant", "base net exception class name ：" + getLocalClassName());
			// The event is reported after the toast. If building or sending it throws, the catch
			// shows a second toast with the JSONException text.
			String gameId = IZTLibBase.getUserInfo().get("game_id");
			JSONObject errorJson = new JSONObject();
			errorJson.put("base_net_exception", String.valueOf(exception));
			errorJson.put("base_class_name", getLocalClassName());
			IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", errorJson.toString(), 0, true);
		} catch (Exception e1) {
			e1.printStackTrace();
			ToastUtils.showToast(this, ZTException.JSONException, Toast.LENGTH_SHORT);
		}
	}


	/**
	 * qq和微信SDK登陆授权方法.
	 */

	protected void wechatAndQQPermissionLogin(final String platformName){
		// Login starts whether permission is granted or denied.
		if(!PermissionUtils.isGranted(Manifest.permission_group.STORAGE,Manifest.permission_group.PHONE)){

			PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
				@Override public void onPermissionGranted() {
					Log.d("login","onGranted");
					MShareSDK.getInstance().doLogin(EVVENIAOverseaBaseActivity.this, platformName,mMShareSDKCallback);
				}
			},new PermissionHelper.OnPermissionDeniedListener() {
				@Override public void onPermissionDenied() {
					Log.e("login","onDenied");
					MShareSDK.getInstance().doLogin(EVVENIAOverseaBaseActivity.this, platformName,mMShareSDKCallback);
				}
			});

		}else{

			MShareSDK.getInstance().doLogin(this, platformName,mMShareSDKCallback);
		}
	}

	/**
	 * 第三方登陆的断开方法.
	 */
	private void mShareSDKDestroy() {
		// Returns quietly when there is no SDK instance or no active platform.
		if (MShareSDK.getInstance() == null) {
			return;
		}

		MPlatform mPlatform = MShareSDK.getInstance().getmPlatform();
		if(mPlatform == null){
			return;
		}
		mPlatform.onDestroy();
	}

	protected void thirdLoginBase(int code, String userId){

	}

	/**
	 * Each outcome first tears down the platform. Success hands the code and user id to
	 * thirdLoginBase; error and cancel send messages -3 and -2 with the text.
	 */
	protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {

		@Override
		public void onSuccess(int code, String userId) {
			Log.e("giant", "MShareSDKCallback onSuccess: ");
			mShareSDKDestroy();
			thirdLoginBase(code, userId);
		}

		@Override
		public void onError(int code, String msg) {
			Log.e("giant", "MShareSDKCallback onError: " + msg);
			mShareSDKDestroy();
			ZTLibGiant.sendGiantMessage(-3, msg);
		}

		@Override
		public void onCancel(int code, String msg) {
			Log.e("giant", "MShareSDKCallback onCancel: " + msg);
			mShareSDKDestroy();
			ZTLibGiant.sendGiantMessage(-2, msg);
		}
	};

	/**
	 * 支持性弹框处理方法.
	 */
	public void onCheckSupport(int code, String msg) {
		onCheckSupport(code, msg, false);
	}

	public void onCheckSupport(int code, String msg, final boolean isKick) {
		ZTGiantCommonUtils.ZTLog.d("onCheckSupport", "设备支持检测中.......");
		String message = "";
		// An empty message falls back to the default support tip.
		if (TextUtils.isEmpty(msg)) {
			message = getString(ResourceUtil.getStringId(this, "evvenia_gup_check_support_tips"));
		} else {
			message = msg;
		}
		ConfirmDialog dialog = new ConfirmDialog(this, message);
		dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {

			@Override
			public void onClick(View confirmButton) {
				// Only a kick closes this screen and opens the account switch activity by class
				// name; otherwise confirming does nothing here.
				if (isKick) {
					finish();
					Intent accountSwitchIntent = new Intent();
					accountSwitchIntent.setClassName(getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
					startActivity(accountSwitchIntent);
				}
			}
		});
		dialog.show();
	}


	/**
	 * SavedInstances 相关的处理方法，主要是Activity被回收时候的处理.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			GiantSDKLog.getInstance().d("onSaveInstanceState save =" + loginButtonNumber);
			// The raw string is saved so onCreate can rebuild resourceConfigList from it.
			outState.putString(CONFIG_UI_BUTTON, loginButtonNumber);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		GiantSDKLog.getInstance().d("onRestoreInstanceState finish ");
		// This runs after onCreate when the activity is recreated from saved state, so a recreated
		// instance closes right away.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			GiantSDKLog.getInstance().i("onActivityResult---requestCode--" + requestCode + "---" + resultCode);
			// Results are forwarded to IZTLibBase; exceptions are only printed.
			IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			GiantSDKLog.getInstance().i("onNewIntent");
			IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}

		if (evvenia_abroadgup_id_base_media_vv_content != null) {
			evvenia_abroadgup_id_base_media_vv_content = null;
		}

		if (mediaRelativeLayout != null) {
			mediaRelativeLayout = null;
		}
		GiantToast.getInstance().clearToastImg();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is replaced by a language-adjusted one before the activity uses it for
		// resources.
		super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
	}

	public void closeAllActivity() {
		if (ZTBaseApplication.getInstance() != null) {
			ZTBaseApplication.getInstance().clearActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (evvenia_abroadgup_id_base_media_vv_content != null) {
				// Playback restarts on resume and pauses on pause; both do nothing when no video
				// was set up.
				evvenia_abroadgup_id_base_media_vv_content.start();
			}
		} catch (Throwable e) {}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (evvenia_abroadgup_id_base_media_vv_content != null) {
				evvenia_abroadgup_id_base_media_vv_content.pause();
			}
		} catch (Throwable e) {}
	}
}
