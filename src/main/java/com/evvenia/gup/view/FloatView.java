/*
 * Shows a draggable floating ball in its own overlay window, with a three-item menu that opens
 * beside it. The constructor builds the content, adds the view to the WindowManager and hides it
 * at once; show() makes it visible, and destroy() removes it. Touches move the window by rewriting
 * mWmParams and calling updateViewLayout. Releasing the ball snaps it to the nearer side edge and
 * starts a delayed message on mTimerHandler, which later tucks the ball half away.
 * refreshFloatMenu then reorders the menu rows so they open away from that edge.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * 悬浮球，屏幕精灵
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Milliseconds, not seconds: it is passed as the delay to sendEmptyMessageDelayed, so 5000
     * means the ball half-hides 5 s after release or show().
     */
    private static final int HIDE_HALF_SECONDS = 5000;
    /**
     * Set in init; used for resource lookups and cast to Activity for the exit-item toast, so it
     * must be an Activity context.
     */
    private Context mContext;
    /**
     * Root frame whose background switches between the shape drawable while the ball is active and
     * a transparent color while it is half-hidden.
     */
    private FrameLayout evvenia_gup_id_ll_root;
    /**
     * The three menu labels are set from SDK-language strings in createView, again each time the
     * menu opens, and in show(), so a language change appears without rebuilding the view.
     */
    private TextView evvenia_gup_id_tv_float_person;
    private TextView evvenia_gup_id_tv_float_forum;
    private TextView evvenia_gup_id_tv_float_exit;

    /**
     * Ball image; its status value (0, 1 or 2) is what onTouch checks to tell whether the ball
     * must be restored from the half-hidden look.
     */
    private DotImageView mFlFloatLogo;
    /**
     * Clickable menu rows; refreshFloatMenu rewrites their RelativeLayout rules to flip their
     * left-to-right order.
     */
    private LinearLayout evvenia_gup_float_person, evvenia_gup_float_forum, evvenia_gup_float_exit;
    private WindowManager mWindowManager;
    /**
     * 此windowManagerParams变量为获取的全局变量，用以保存悬浮窗口的属性
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * 当前悬浮窗是否拖动状态
     */
    private boolean mDraging;
    /**
     * 当前悬浮窗是否已经隐藏的状态
     */
    private boolean mFloatMenuIsHide;

    /**
     * Which edge the ball last snapped to, set only on ACTION_UP or ACTION_CANCEL; false (left)
     * matches the starting x of 0, and it is read on rotation, by the timer and by
     * refreshFloatMenu.
     */
    private boolean mIsRight;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw screen position
     * keeps the finger at the same spot on the ball while dragging. Reset to 0 on release.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * 屏幕宽高
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Menu panel: a tap toggles it, a drag closes it, and the half-hide step runs only while it is
     * not visible.
     */
    private RelativeLayout mLlFloatMenu;

    /**
     * 执行隐藏操作
     */
    private static final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * 5秒执行半隐藏操作
     */
    private static final int HANDLER_TYPE_HALF_HIDE_LOGO = 101;

    /**
     * Any exception from init is caught and logged, so construction never throws; if init stops
     * part-way, the fields it had not reached stay null.
     */
    public FloatView(Context context) {
        super(context);

        try {
            init(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("giant", "悬浮框初始化失败，请查看权限是否开启");
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Screen size in pixels, used as the snapping range: half the width decides the edge, and
        // the full width is the right-edge x.
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;

        mWmParams = new WindowManager.LayoutParams();

        // <8.0上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // TYPE_SYSTEM_ALERT is deprecated from Android 8.0, where overlay windows must use
            // TYPE_APPLICATION_OVERLAY; both need the overlay permission, or addView below throws.
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // 设置图片格式，效果为背景透明
        mWmParams.format = PixelFormat.RGBA_8888;

        // 此属性是指不设置窗口的可获取焦点属性,就不接收自己所不关系的事件,如点击外面,或者是界面的返回事件
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗口至左上角
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Height is read again through getHeight and replaces the metrics value; the ball starts
        // vertically centred, e.g. a height of 1920 gives y = 960.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 以屏幕左上角为原点，设置x、y初始值
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        // 设置悬浮窗口长宽数据为自适应
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 初始化悬浮球
        addView(createView(context));

        // 显示悬浮球
        mWindowManager.addView(this, mWmParams);

        // The window stays attached but hidden; nothing appears and no half-hide timer starts
        // until show() is called.
        hide();
    }

    /**
     * After a rotation the screen size is read again; a right-snapped ball moves to the new width
     * (e.g. 1080 to 1920), while a left-snapped one keeps x. y is kept in both orientations.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }


    /**
     * Despite its name, it stretches the bitmap to exactly newWidth by newHeight with a scale
     * matrix, without keeping the aspect ratio. For example, a 120x120 image to 180x180 gives sx =
     * sy = 1.5. Note that height comes before width in the parameters.
     */
    public static Bitmap calculateInSampleSize(Bitmap bgimage, int newHeight, int newWidth) {
        int height = bgimage.getHeight();
        int width = bgimage.getWidth();
        //创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = ((float) newWidth / width);
        float sy = ((float) newHeight / height);
        // 设置缩放比例
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }

    /**
     * 创建悬浮窗口
     *
     * @param context
     * @return
     */
    private View createView(Context context) {

        // Views are found by resource name through ResourceUtil, so the inflated layout must
        // contain every id named here or the casts and calls below fail.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "evvenia_gup_layout_floatview"), null);
        evvenia_gup_id_tv_float_person = (TextView) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_tv_float_person"));
        evvenia_gup_id_tv_float_forum = (TextView) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_tv_float_forum"));
        evvenia_gup_id_tv_float_exit = (TextView) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_tv_float_exit"));

        evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
        evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
        evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));

        evvenia_gup_id_ll_root = (FrameLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_root"));
        mFlFloatLogo = (DotImageView) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_float_view"));

        Log.e("giant", "---------" + (int) context.getResources().getDimension(this.getDimensId("evvenia_gup_dimen_30")));

        // Logo is decoded and scaled to a 60dp square, e.g. 180x180 px at density 3.
        mFlFloatLogo.setBitmap(calculateInSampleSize(BitmapFactory.decodeResource(getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_circle_fab")),
                DipUtils.dip2px(60, context), DipUtils.dip2px(60, context)));


        mLlFloatMenu = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_id_ll_menu"));
        evvenia_gup_float_person = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_person"));
        // Person item: closes the menu; when logged in, it looks up the auth code stored for the
        // saved user id and opens the web page with it. A lookup failure is logged and leaves
        // authCode empty. getContext() must be an Activity for the cast.
        evvenia_gup_float_person.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                if (IZTLibBase.getInstance().isLogined()) {
                    String authCode = "";
                    try {
                        String userUid = ZTSharedPrefs.getString(FloatView.this.getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                        authCode = DBManager.getInstance(FloatView.this.getContext()).queryAuthCode(userUid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GLog.e("giant", "doUserCenter异常 : " + e.toString());
                    }
                    GiantUtil.gotoWebviewAc((Activity) FloatView.this.getContext(), "", 0, authCode, GiantInvocation.UI); // 打开网页
                } else {
                    Log.i("giant", "请先登录");
                }
                GLog.d("悬浮球-个人");

            }
        });
        evvenia_gup_float_forum = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_forum"));
        // Forum item: closes the menu, then calls funLogin(null) when logged in and only logs
        // otherwise.
        evvenia_gup_float_forum.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);
                if (IZTLibBase.getInstance().isLogined()) {
                    IZTLibBase.getInstance().funLogin(null);
                } else {
                    Log.i("giant", "请先登录");

                }
                GLog.d("悬浮球-社区");
            }
        });
        evvenia_gup_float_exit = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "evvenia_gup_float_exit"));
        // Exit item: not logged in shows a toast and stops. Otherwise actionSwitch runs, and any
        // Throwable from it is printed and swallowed, so the log line below still runs.
        evvenia_gup_float_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(GONE);

                if (!IZTLibBase.getInstance().isLogined()) {
                    ZTGiantCommonUtils.ZTToast.showShort((Activity) mContext, "请先登录");
                    return;
                } try {
                    GiantSdkApi.getInstance().actionSwitch();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (ZTGiantTools.isOverseas()) {
                    Log.i(IZTLibBase.TAG, "onClick: floatview");
                }

                GLog.d("悬浮球-退出");
            }
        });

        // The same view gets both listeners; onTouch always returns false so this click listener
        // still fires, and mDraging, set during a move, lets the click ignore the end of a drag.
        view.setOnTouchListener(this);
        //单击事件
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDraging) {
                    return;
                }
                if (mLlFloatMenu.getVisibility() == VISIBLE) {
                    mLlFloatMenu.setVisibility(GONE);
                } else {

                    // Labels are refreshed just before the menu opens, so it shows the current SDK
                    // language.
                    evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
                    evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
                    evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));

                    mLlFloatMenu.setVisibility(VISIBLE);
                }
            }
        });
        // Measuring with UNSPECIFIED specs gives the content its natural size before it is added
        // to the window with WRAP_CONTENT.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 捕获手指触摸按下动作
                // A press always restores the full ball look and background, even from the
                // half-hidden state, and clears mDraging for this gesture.
                evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_float_shape_bg"));
                // 0：正常显示状态
                mFlFloatLogo.setStatus(0);
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                // 更新浮动窗口位置参数
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE: // 捕获手指触摸移动动作
                // Restores the full look on a move, in case the half-hide timer fired after the
                // press.
                if (mFlFloatLogo.getStatus() != 0) {
                    evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_float_shape_bg"));
                    mFlFloatLogo.setStatus(0);
                }

                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    mDraging = true;
                    // 更新浮动窗口位置参数
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(GONE);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP: // 捕获手指触摸离开动作

                // Snaps to the nearer edge: on a 1080-wide screen the half is 540, so x 600
                // becomes 1080 (right) and x 300 becomes 0 (left). The else-if always holds when
                // the first test fails.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                mWindowManager.updateViewLayout(this, mWmParams);

                mTouchStartX = mTouchStartY = 0;

                // Clearing all pending messages first means each release restarts the 5-second
                // countdown instead of stacking timers.
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_SECONDS);
                break;
            // A cancelled gesture snaps and restarts the timer exactly as a release does, so the
            // ball never stays mid-screen.
            case MotionEvent.ACTION_CANCEL:
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_SECONDS);
                break;
            default:
                break;
        }
        return false; // 此处必须返回false，否则OnClickListener获取不到监听
    }

    /**
     * removeView throws if the view is not attached, e.g. after a failed init or a second call;
     * the exception is only printed.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);//主控销毁时，也要将悬浮球消除掉
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏该弹窗
     */
    public void hide() {
        // Only changes visibility; a pending half-hide message is not cancelled and may still run
        // while hidden.
        setVisibility(GONE);
    }

    /**
     * 显示该弹窗
     */
    public void show() {
        // Acts only when not already visible, so repeated show() calls do not queue extra timers;
        // earlier pending messages are not cleared.
        if (getVisibility() != VISIBLE) {
            evvenia_gup_id_tv_float_person.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_person"));
            evvenia_gup_id_tv_float_forum.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_forum"));
            evvenia_gup_id_tv_float_exit.setText(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_gup_menu_exit"));

            setVisibility(VISIBLE);
            //半隐藏
            mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HALF_HIDE_LOGO, HIDE_HALF_SECONDS);
        }
    }

    /**
     * Created with no Looper, so it posts to the looper of the thread that constructs the view,
     * which must have one.
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs only while mFloatMenuIsHide is true: it clears the flag, reapplies the window
            // position and menu placement, and closes the menu.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                //执行隐藏操作
                if (mFloatMenuIsHide) {
                    mFloatMenuIsHide = false;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(GONE);
                }
            } else if (msg.what == HANDLER_TYPE_HALF_HIDE_LOGO) {


                //执行半隐藏操作
                if (mLlFloatMenu.getVisibility() != VISIBLE) {
                    evvenia_gup_id_ll_root.setBackgroundResource(ResourceUtil.getColorId(mContext, "evvenia_gup_color_transparent"));
                    if (mIsRight) {
                        // 2：靠右半隐藏
                        mFlFloatLogo.setStatus(2);
                    } else if (mWmParams.x < mScreenWidth / 2) {
                        // 1：靠左半隐藏
                        mFlFloatLogo.setStatus(1);
                    }
                    refreshFloatMenu(mIsRight);
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                }
            }

            return false;
        }
    });


    /**
     * Looks up a dimen resource by name in the context's package; getIdentifier returns 0 when no
     * such name exists.
     */
    private int getDimensId(String idName) {
        return mContext.getResources().getIdentifier(idName, "dimen", mContext.getPackageName());
    }

    /**
     * 根据当前悬浮球位置，刷新菜单摆放处理
     *
     * @param isRight
     */
    private void refreshFloatMenu(boolean isRight) {
        int logoWidth = (int) mContext.getResources().getDimension(getDimensId("evvenia_gup_dimen_60"));
        logoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, logoWidth, mContext.getResources().getDisplayMetrics());

        int itemPadding = (int) mContext.getResources().getDimension(getDimensId("evvenia_gup_dimen_20"));
        itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemPadding, mContext.getResources().getDisplayMetrics());


        // On the right edge the logo sits right and the rows run exit, forum, person from left to
        // right, so person is nearest the logo. The left branch gives person, forum, exit. Each
        // branch removes the rule the other branch adds, so the order can flip back and forth.
        if (isRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(params);

            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) evvenia_gup_float_person.getLayoutParams();
            // RIGHT_OF is added after removing ALIGN_PARENT_LEFT from this row, so it is never
            // pinned to the left and placed right of a sibling at once.
            itemParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_forum"));
            itemParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            evvenia_gup_float_person.setLayoutParams(itemParams);

            itemParams = (RelativeLayout.LayoutParams) evvenia_gup_float_forum.getLayoutParams();
            itemParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_exit"));
            evvenia_gup_float_forum.setLayoutParams(itemParams);

            itemParams = (RelativeLayout.LayoutParams) evvenia_gup_float_exit.getLayoutParams();
            itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            itemParams.removeRule(RelativeLayout.RIGHT_OF);
            evvenia_gup_float_exit.setLayoutParams(itemParams);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(params);

            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) evvenia_gup_float_person.getLayoutParams();
            itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            itemParams.removeRule(RelativeLayout.RIGHT_OF);
            evvenia_gup_float_person.setLayoutParams(itemParams);

            itemParams = (RelativeLayout.LayoutParams) evvenia_gup_float_forum.getLayoutParams();
            itemParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_person"));
            evvenia_gup_float_forum.setLayoutParams(itemParams);

            itemParams = (RelativeLayout.LayoutParams) evvenia_gup_float_exit.getLayoutParams();
            itemParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getId(mContext, "evvenia_gup_float_forum"));
            itemParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            evvenia_gup_float_exit.setLayoutParams(itemParams);

        }

    }

    /*********************************************对外获取和开放接口**********************************/

    /**
     * 销毁悬浮框
     */
    public void destroy() {
        //主控销毁时，也要将悬浮球消除掉
        hide();
        // The view is hidden, removed from the window and only then cleared of pending messages,
        // so no queued timer message later calls updateViewLayout on a view that is no longer
        // attached.
        removeFloatView();
        try {
            mTimerHandler.removeCallbacksAndMessages(null);       //主控结束时执行的方法
        } catch (Exception e) {
        }
    }
}
