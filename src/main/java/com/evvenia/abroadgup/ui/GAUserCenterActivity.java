/*
 * Shows the account center screen: it reads the stored display name and user level from shared
 * preferences, picks the account-type icon and button wording from the level, and builds function
 * tiles from a string-array resource. Each tile is tagged with its array entry, a numeric string
 * that initFunction uses to pick its icon and label and that clickFunction uses to pick the screen
 * to open. The two fixed rows either open the account list in bind mode or call the SDK switch
 * action and close this screen. initView must run before initData, because initData writes into
 * the views that initView looks up.
 */
package com.evvenia.abroadgup.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.abroadgup.view.GupTitleViewUtils;
import com.evvenia.abroadgup.view.SwtichConfirmDialog;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.oversea.baseac.EVVENIAOverseaBaseActivity;
import com.evvenia.gup.oversea.widget.ScreenAdapterLinear;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

/**
 * Also acts as the click listener for the bind and switch rows registered in initView, while each
 * function tile gets its own anonymous listener.
 */
public class GAUserCenterActivity extends EVVENIAOverseaBaseActivity implements View.OnClickListener {
    /**
     * View handles looked up by resource name in initView and then filled in initData.
     */
    protected ScreenAdapterLinear evvenia_abroadgup_id_user_center_ll_bindaccount;
    protected ScreenAdapterLinear evvenia_abroadgup_id_user_center_ll_switchaccount;
    protected TextView evvenia_abroadgup_id_user_center_tv_switchaccount;
    protected ImageView evvenia_abroadgup_id_user_center_iv_usertype;
    protected ScreenAdapterLinear evvenia_abroadgup_id_user_center_ll_function;
    protected TextView evvenia_abroadgup_id_user_center_tv_username;
    protected TextView evvenia_abroadgup_id_tv_usercenter_tip;// 用户绑定提示

    private SwtichConfirmDialog dialog;

    @Override
    protected void initView() {

        evvenia_abroadgup_id_user_center_ll_bindaccount = findCastViewById("evvenia_abroadgup_id_user_center_ll_bindaccount");
        evvenia_abroadgup_id_user_center_ll_switchaccount = findCastViewById("evvenia_abroadgup_id_user_center_ll_switchaccount");
        evvenia_abroadgup_id_user_center_tv_switchaccount = findCastViewById("evvenia_abroadgup_id_user_center_tv_switchaccount");
        evvenia_abroadgup_id_user_center_iv_usertype = findCastViewById("evvenia_abroadgup_id_user_center_iv_usertype");
        evvenia_abroadgup_id_user_center_tv_username = findCastViewById("evvenia_abroadgup_id_user_center_tv_username");
        evvenia_abroadgup_id_user_center_ll_function = findCastViewById("evvenia_abroadgup_id_user_center_ll_function");
        evvenia_abroadgup_id_tv_usercenter_tip = findCastViewById("evvenia_abroadgup_id_tv_usercenter_tip");

        // Only these two fixed rows are routed through onClick, and the function tiles are wired
        // separately in initData.
        evvenia_abroadgup_id_user_center_ll_bindaccount.setOnClickListener(this);
        evvenia_abroadgup_id_user_center_ll_switchaccount.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_usercenter_title")), true);
        String uid = ZTSharedPrefs.getString(GAUserCenterActivity.this, GiantConsts.UserInfo.GIANT_USER_UID);
        String userAccount = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
        int userType = ZTSharedPrefs.getInt(this, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        // A level of 0 keeps the layout's default switch wording and leaves the tip visible. Any
        // other value swaps in the switch/bind text and hides the tip.
        if (userType != 0) {
            evvenia_abroadgup_id_user_center_tv_switchaccount.setText(getString(ResourceUtil.getStringId(GAUserCenterActivity.this, "evvenia_abroadgup_string_usercenter_switchbind")));
            evvenia_abroadgup_id_tv_usercenter_tip.setVisibility(View.GONE);
        }
        // initUserImg leaves the layout's icon unchanged for any level it does not list.
        initUserImg(userType);
        evvenia_abroadgup_id_user_center_tv_username.setText(userAccount);
        // The array is found by name through getIdentifier in the app's own package. Its entries
        // are the numeric tile ids, and their order sets the tile order.
        String[] functionList = getResources().getStringArray(getResources().getIdentifier("evvenia_abroadgup_oversea_usercenter", "array", getPackageName()));
        ScreenAdapterLinear layout = null;
        for (int i = 0; i < functionList.length; i++) {
            View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_oversea_user_center_item"), null);
            // Each tile is a fixed 346x104. Odd-index tiles sit second in their row, so they get a
            // left gap of 18 in portrait or 44 in landscape, plus a bottom margin of 6. Even-index
            // tiles get no margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(346, 104);
            lp.gravity = Gravity.LEFT;
            if (i % 2 != 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lp.leftMargin = 18;
                } else {
                    lp.leftMargin = 44;
                }
                lp.bottomMargin = 6;
            }
            view.setLayoutParams(lp);
            initFunction(view, functionList[i]);
            // The tag carries the array entry, so the shared click handler and clickFunction can
            // tell the tiles apart.
            view.setTag(functionList[i]);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickFunction(v.getTag().toString());
                }
            });
            // two function items per row
            if (layout == null || i % 2 == 0) {
                // Even indexes start a new horizontal row that is added to the function container,
                // and odd indexes join the current row. Five entries therefore give rows [0,1],
                // [2,3] and [4]. The null check only matters at i = 0, which is already even.
                layout = new ScreenAdapterLinear(this);
                LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(lp0);

                layout.addView(view);
                evvenia_abroadgup_id_user_center_ll_function.addView(layout);
            } else {
                layout.addView(view);
            }
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated taps on the same id are dropped by the inherited checkDoubleClick before any
        // navigation happens.
        if (checkDoubleClick(id)) {
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_abroadgup_id_user_center_ll_bindaccount")) {
            // 绑定账户功能
            Intent intent = new Intent();
            // Passing false opens the account list in bind mode. There it sets the bind title,
            // shows every login mode, and sends third-party tokens through the bind request
            // instead of the inherited login.
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, false);
            intent.setClass(this, GupAccountListActivity.class);
            startActivity(intent);

        } else if (id == ResourceUtil.getId(this, "evvenia_abroadgup_id_user_center_ll_switchaccount")) {
            //切换账号
            try {
                // Any failure from the switch call is only printed, and the screen finishes either
                // way.
                GiantSdkApi.getInstance().actionSwitch();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Maps a tile tag to a screen. 1, 2 and 3 open HelpActivity with type user, privacy or help,
     * and 4 opens the language list. 5 and any other tag do nothing. Each launch passes 0,0 to
     * overridePendingTransition, so no transition animation plays.
     */
    protected void clickFunction(String id) {
        if ("1".equals(id)) {
            //用户协议
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("type", "user");
            startActivity(intent);

            overridePendingTransition(0, 0);
        } else if ("2".equals(id)) {
            //隐私条款
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("type", "privacy");
            startActivity(intent);

            overridePendingTransition(0, 0);
        } else if ("3".equals(id)) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("type", "help");
            startActivity(intent);

            overridePendingTransition(0, 0);
        } else if ("4".equals(id)) {
            //切换系统语言
            Intent intent = new Intent(GAUserCenterActivity.this, GupLanguageListActivity.class);
            startActivity(intent);

            overridePendingTransition(0, 0);

        } else if ("5".equals(id)) {
        }
    }

    /**
     * Fills one inflated tile: the text colour is set first, then the icon and label whose
     * resource names end in the tile number.
     */
    protected void initFunction(View view, String id) {
        ImageView evvenia_abroadgup_id_user_center_iv_function = (ImageView) view.findViewById(ResourceUtil.getId(this, "evvenia_abroadgup_id_user_center_iv_function"));
        TextView evvenia_abroadgup_id_user_center_tv_function = (TextView) view.findViewById(ResourceUtil.getId(this, "evvenia_abroadgup_id_user_center_tv_function"));

        if (evvenia_abroadgup_id_user_center_tv_function != null) {
            evvenia_abroadgup_id_user_center_tv_function.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "evvenia_abroadgup_color_textblack")));
        }

        // Integer.valueOf throws NumberFormatException on a non-numeric entry, so every array
        // entry must be a number. Numbers outside 1 to 5 leave the tile with its layout defaults.
        switch (Integer.valueOf(id)) {
            case 1:
                evvenia_abroadgup_id_user_center_iv_function.setImageResource(ResourceUtil.getDrawableId(this,
                        "evvenia_abroadgup_image_usercenter_tool1"));
                evvenia_abroadgup_id_user_center_tv_function.setText(ResourceUtil.getStringId(this,
                        "evvenia_abroadgup_string_usercenter_tool1"));
                break;
            case 2:
                evvenia_abroadgup_id_user_center_iv_function.setImageResource(ResourceUtil.getDrawableId(this,
                        "evvenia_abroadgup_image_usercenter_tool2"));
                evvenia_abroadgup_id_user_center_tv_function.setText(ResourceUtil.getStringId(this,
                        "evvenia_abroadgup_string_usercenter_tool2"));
                break;
            case 3:
                evvenia_abroadgup_id_user_center_iv_function.setImageResource(ResourceUtil.getDrawableId(this,
                        "evvenia_abroadgup_image_usercenter_tool3"));
                evvenia_abroadgup_id_user_center_tv_function.setText(ResourceUtil.getStringId(this,
                        "evvenia_abroadgup_string_usercenter_tool3"));
                break;
            case 4:
                evvenia_abroadgup_id_user_center_iv_function.setImageResource(ResourceUtil.getDrawableId(this,
                        "evvenia_abroadgup_image_usercenter_tool4"));
                evvenia_abroadgup_id_user_center_tv_function.setText(ResourceUtil.getStringId(this,
                        "evvenia_abroadgup_string_usercenter_tool4"));
                break;
            case 5:
                evvenia_abroadgup_id_user_center_iv_function.setImageResource(ResourceUtil.getDrawableId(this,
                        "evvenia_abroadgup_image_usercenter_tool5"));
                evvenia_abroadgup_id_user_center_tv_function.setText(ResourceUtil.getStringId(this,
                        "evvenia_abroadgup_string_usercenter_tool5"));
                break;

            default:
                break;
        }
    }

    /**
     * Sets the account-type icon only for levels 0, 1, 5, 6, 9, 10, 17 and 19. For any other level
     * no image is set, so the layout's own image stays.
     */
    protected void initUserImg(int type) {
        switch (type) {
            case 0://guest
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this,"evvenia_abroadgup_image_guest_usercenter"));
                break;
            case 1://email
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_mail_usercenter"));
                break;
            case 5:
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_google_usercenter"));
                break;
            case 6:
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_facebook_usercenter"));
                break;
            case 9:
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_twitter_usercenter"));
                break;
            case 10:
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_line_usercenter"));
                break;
            case 17:
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_qw_usercenter"));
                break;
            case 19:
                evvenia_abroadgup_id_user_center_iv_usertype.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_feishu_usercenter"));
                break;
        }

    }

    @Override
    public String operationViewID() {
        return "evvenia_gup_layout_oversea_user_center";
    }
}
