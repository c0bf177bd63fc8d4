/*
 * Shows the account-switching screen: it loads saved accounts from the local database, shows one
 * as selected, and lets the user pick another from a popup or delete one after a confirmation
 * dialog. The selected account comes from the stored uid or, failing that, the first row; the
 * first row holding the highest login count is flagged as common use, which drives the tip label.
 * Up to three alternative login-method buttons are laid out from lists the base activity fills.
 * permissionGranted then runs an auto-login with the selected account's auth code when the login
 * button started it, otherwise a guest login, and failures end in a toast, email login or
 * third-party re-authorisation. beanList, accountBeanMap, maxLoginCount and oldAccount are kept in
 * step by initAccountInfo and removeCurrentAccount, and each deletion posts a message to the
 * handler, which rebuilds the login-method buttons.
 */
package com.evvenia.abroadgup.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evvenia.abroadgup.view.PopwinSwitchAccount;
import com.evvenia.abroadgup.view.TipsDialog;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.oversea.mvpactivity.EmailLoginActivity;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：切号界面
 */

public class AccountSwitchActivity extends IndexCommonActivity {
    /**
     * Created lazily on the first arrow click and reused afterwards; onDestroy releases it.
     */
    private PopwinSwitchAccount popwinSwitchAccount;
    /**
     * Saved accounts in the reverse of the order queryAll returns them; the same list object is
     * handed to the popup, so popup positions are indices into it.
     */
    private List<AccountBean> beanList;
    /**
     * Index from uid to the same bean objects held in beanList, used to find the stored account
     * and to look up an account's login count on deletion.
     */
    private Map<String, AccountBean> accountBeanMap;
    /**
     * Highest login count among the listed accounts; it is only raised in initAccountInfo, and
     * removeCurrentAccount recomputes it when the account holding it is removed.
     */
    private int maxLoginCount = 0;
    /**
     * Account the login button acts on; it is replaced by the stored or first account, by a popup
     * pick, or after the displayed account is deleted.
     */
    private AccountBean oldAccount = new AccountBean();
    /**
     * The message code posted after each deletion so the handler redraws the login-method buttons.
     */
    protected static final Integer GIANT_SWITCH_UPDATE_UI = 0x80;

    @Override
    protected void initData() {
        try {
            // The list is reversed before any other step uses it, so every "first row" choice
            // below means the last row queryAll returned.
            beanList = DBManager.getInstance(this).queryAll();
            Collections.reverse(beanList);
            initAccountInfo();//初始化账号信息
            initBottomImg();//初始化切号登录方式
        }catch (Throwable ex){
            Log.d("EVVENIAOverseaActivity", "accountswitchactivity initData exception: " + ex.getMessage());
        }
    }

    /**
     * 初始化账号信息
     */
    private void initAccountInfo() {
        // Rebuilt on every call, so a repeat call drops uids that are no longer listed.
        accountBeanMap = new HashMap<>(16);
        try {
            // The stored uid, view name and level are the defaults; they are replaced by row data
            // if the uid is empty or has no matching row.
            String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
            String viewname = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
            int type = ZTSharedPrefs.getInt(this, GiantConsts.UserInfo.GIANT_USER_LEVEL);
            // With no stored uid and a non-empty list, row 0 supplies uid, name and type, so the
            // map lookup below finds that row.
            if (TextUtils.isEmpty(uid)) {
                if (beanList != null && beanList.size() > 0) {
                    AccountBean bean = beanList.get(0);
                    uid = bean.getUid();
                    viewname = bean.getView_name();
                    type = bean.getType();
                }
            }
            // Example: login counts [3, 5, 5] give maxLoginCount 5.
            if (beanList != null && beanList.size() > 0) {
                for (int i = 0; i < beanList.size(); i++) {
                    AccountBean account = beanList.get(i);
                    if (account.getLoginCount() > maxLoginCount) {
                        maxLoginCount = account.getLoginCount();
                    }
                }
            }
            if (beanList == null) {
                Log.d("EVVENIAOverseaActivity", "initAccountInfo: beanlist is null");
                return;
            }
            // isAlready makes only the first row that ties the maximum common use: with counts [3,
            // 5, 5], index 1 gets true and index 2 false. If every count is 0, row 0 is flagged.
            boolean isAlready = false;
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                bean.getType();
                if (bean == null) {
                    Log.d("EVVENIAOverseaActivity", "initAccountInfo: bean is null");
                    return;
                }
                // Every row is put into the map whether or not it is flagged, so the map always
                // mirrors the list after this loop.
                if (bean.getLoginCount() == maxLoginCount) {
                    if (isAlready) {
                        bean.setCommonUse(false);
                    } else {
                        isAlready = true;
                        bean.setCommonUse(true);
                    }
                } else {
                    bean.setCommonUse(false);
                }
                accountBeanMap.put(bean.getUid(), bean);
            }
            // With an empty list the fallback get(0) throws, the empty catch below swallows it,
            // and the labels and icon are left unset.
            oldAccount = accountBeanMap.get(uid);
            // A stored uid with no saved row falls back to the first row too.
            if (oldAccount == null) {
                oldAccount = beanList.get(0);
                viewname = oldAccount.getView_name();
                type = oldAccount.getType();
            }
            // The tip label is shown only when the selected account is the flagged common-use one;
            // INVISIBLE keeps its layout space.
            if (evvenia_gup_id_tv_account_tip != null) {
                if (oldAccount.isCommonUse()) {
                    evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
                } else {
                    evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
                }
            }
            //设置账号图标
            setLoginTypeImg(type);
            if (evvenia_gup_id_tv_account != null) {
                // Type 2 is shown as a formatted phone number; every other type shows the view
                // name as stored.
                if (2 == oldAccount.getType()) {
                    evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(viewname));
                } else {
                    evvenia_gup_id_tv_account.setText(viewname);
                }
            }
        } catch (Throwable ex) {

        }

    }


    /**
     * Fills the three login-method slots from drawableIdList and stringIdList, whose entries the
     * base activity supplies in matching order. Each slot's tag holds the text that onClick hands
     * to router.
     */
    private void initBottomImg() {
        int size = drawableIdList.size();
        // A single method goes in the middle slot and the other slots are not touched; with an
        // empty list the loop below does nothing.
        if (size == 1) {
            if (evvenia_gup_login_type_iv_position2 != null) {
                evvenia_gup_login_type_iv_position2.setImageResource((Integer) drawableIdList.get(0));
                evvenia_gup_login_type_tv_position2.setText(stringIdList.get(0).toString());
                evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                evvenia_gup_login_type_iv_position2.setTag(stringIdList.get(0).toString());
            }
            return;
        }
        // Only indices 0 to 2 are used; later entries have no slot of their own and are reached
        // through the "more" button.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                if (evvenia_gup_login_type_iv_position1 != null) {
                    evvenia_gup_login_type_iv_position1.setImageResource((Integer) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_iv_position1.setTag(stringIdList.get(i).toString());
                }
            } else if (i == 1) {
                if (evvenia_gup_login_type_iv_position2 != null) {
                    evvenia_gup_login_type_iv_position2.setImageResource((Integer) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_iv_position2.setTag(stringIdList.get(i).toString());
                }
            } else if (i == 2) {
                if (evvenia_gup_login_type_iv_position3 != null) {
                    evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
                    // With more than three methods the third slot turns into a "more" button whose
                    // tag is the localised "more" text. Example: five methods put items 0 and 1 in
                    // slots 1 and 2 and "more" in slot 3; exactly three put item 2 in slot 3.
                    if (size > 3) {
                        String more = getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_more"));
                        evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_more_small_selector"));
                        evvenia_gup_login_type_tv_position3.setText(more);
                        evvenia_gup_login_type_iv_position3.setTag(more);
                    } else {
                        evvenia_gup_login_type_iv_position3.setImageResource((Integer) drawableIdList.get(i));
                        evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
                        evvenia_gup_login_type_iv_position3.setTag(stringIdList.get(i).toString());
                    }
                }
            }
        }
    }

    /**
     * Maps a login-type code to its account icon; unlisted codes, including 2 (phone), clear the
     * image instead of leaving the previous account's icon.
     */
    private void setLoginTypeImg(int logintype) {
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }
        if (logintype == 0) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_guest_icon"));
        } else if (logintype == 1) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_mail_icon"));
        } else if (logintype == 5) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_google_icon"));
        } else if (logintype == 6) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_facebook_icon"));
        } else if (logintype == 9) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_twitter_icon"));
        } else if (logintype == 10) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_line_icon"));
        } else if (logintype == 17) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_qw_icon"));
        } else if (logintype == 19) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_feishu_icon"));
        } else {
            // Clearing matters when this is called again after a popup pick or a deletion, since
            // an earlier icon would otherwise stay.
            evvenia_gup_id_acc_login_type.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click that checkDoubleClick flags as repeated is ignored, so a double tap cannot start
        // two logins or open the popup twice.
        if (checkDoubleClick(viewId)) {
            return;
        }
        // isClickTVLogin is read in permissionGranted to choose auto-login over guest login, so it
        // has to be set before the permission check.
        if (viewId == ResourceUtil.getId(AccountSwitchActivity.this, "evvenia_gup_login_btn")) {//账号登录
            isClickTVLogin = true;
            checkLoginPermission();

        } else if (viewId == ResourceUtil.getId(AccountSwitchActivity.this, "evvenia_gup_login_type_iv_position1")) {//其它账号登陆方式

            // An untagged slot routes with an empty string; slot tags are set in initBottomImg.
            String flag = v.getTag() != null ? v.getTag().toString() : "";
            router(flag);

        } else if (viewId == ResourceUtil.getId(AccountSwitchActivity.this, "evvenia_gup_login_type_iv_position2")) {

            String flag = v.getTag() != null ? v.getTag().toString() : "";
            router(flag);

        } else if (viewId == ResourceUtil.getId(AccountSwitchActivity.this, "evvenia_gup_login_type_iv_position3")) {

            String flag = v.getTag() != null ? v.getTag().toString() : "";
            router(flag);

        } else if (viewId == ResourceUtil.getId(AccountSwitchActivity.this, "evvenia_gup_id_iv_account_arrow")) {//popuwindow

            // Opens the saved-account popup under the account row.
            accountPopShow();
        }
    }

    /**
     * popuwindow 数据
     */
    private void accountPopShow() {
        try {
            // The popup is built only once and only when there are accounts; later calls reuse it,
            // and deletions refresh it through updateAdapter.
            if (popwinSwitchAccount == null) {
                if (beanList != null && beanList.size() > 0) {
                    popwinSwitchAccount = new PopwinSwitchAccount(this, beanList, evvenia_gup_id_account_ll.getWidth(), evvenia_gup_id_account_ll.getHeight());
                    popwinSwitchAccount.setOnPopItemClickListener(new PopwinSwitchAccount.OnPopItemClicklListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes beanList directly, which holds because the popup
                            // was built from this same list.
                            oldAccount = beanList.get(position);
                            if (oldAccount.isCommonUse()) {
                                evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
                            } else {
                                evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
                            }
                            int type = oldAccount.getType();
                            if (2 == type) {
                                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()));
                            } else {
                                evvenia_gup_id_tv_account.setText(oldAccount.getView_name());
                            }
                            setLoginTypeImg(type);
                            popwinSwitchAccount.dismiss();
                        }
                    });
                    popwinSwitchAccount.setOnPopClickListener(new PopwinSwitchAccount.OnPopClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delete control's tag carries the row position as an Integer,
                            // unboxed here.
                            int position = (int) view.getTag();
                            //弹框进行删除判断
                            deleteAccountAlert(position);
                        }
                    });
                }
            }
            if (popwinSwitchAccount != null) {
                if (beanList != null && beanList.size() > 0) {
                    // The negative y offset equal to the account row's height is passed to
                    // showPop; nothing is shown once the list is empty.
                    popwinSwitchAccount.showPop(evvenia_gup_id_account_ll, 0, -evvenia_gup_id_account_ll.getHeight());
                }
            }
        }catch (Throwable e){

        }
    }




    /***
     * 删除弹框提示
     * @param position
     */
    private void deleteAccountAlert(final int position) {
        try {
            // Left button cancels and right button deletes; position is captured so the callback
            // deletes the row that was tapped.
            tipsDialog = new TipsDialog(this, getResources().getString(ResourceUtil.getStringId(AccountSwitchActivity.this, "evvenia_abroadgup_string_deleteacc_tips")), getResources().getString(ResourceUtil.getStringId(AccountSwitchActivity.this, "evvenia_abroadgup_string_dialog_cancel")), getResources().getString(ResourceUtil.getStringId(AccountSwitchActivity.this, "evvenia_abroadgup_string_dialog_delete")), new TipsDialog.TipsDialogCallBack() {
                @Override
                public void onClickLeft() {
                    if (tipsDialog != null) {
                        tipsDialog.dismiss();
                    }
                }

                @Override
                public void onClickRight() {
                    // The dialog is dismissed before deleting, so it closes even if the deletion
                    // fails inside its own try block.
                    if (tipsDialog != null) {
                        tipsDialog.dismiss();
                    }
                    deleteAccount(position);
                }
            });
            tipsDialog.show();
        }catch (Throwable ex){

        }

    }

    /**
     * Removes one saved account everywhere it is held: list, map and common-use flags, database
     * row, popup adapter, displayed account, stored login and account file. Emptying the list logs
     * out and returns to MainGiantActivity.
     */
    private void deleteAccount(int position) {
        try {
            // The bean is read before removal because the list shifts once removeCurrentAccount
            // runs.
            AccountBean bean = beanList.get(position);
            // This block only logs when a guest account (type 0) is deleted while others remain.
            if (beanList != null && beanList.size() > 1) {
                if (bean.getType() == 0) {
                    Log.i("EVVENIAOverseaActivity", " delete visitor.");
                }
            }
            // List and map are updated before the database row goes, and the popup adapter is
            // refreshed from the shortened list.
            removeCurrentAccount(bean.getUid());
            DBManager.getInstance(this).deleteByUID(bean.getUid());//从数据库删除
            popwinSwitchAccount.updateAdapter(beanList);

            // If the displayed account was deleted, the new first row becomes selected and its
            // tip, name and icon are redrawn the same way as in initAccountInfo.
            if (oldAccount.getUid().equals(bean.getUid())) {//删除切换的账号
                if (beanList != null && beanList.size() > 0) {
                    oldAccount = beanList.get(0);
                    evvenia_gup_id_tv_account_tip.setVisibility(oldAccount.isCommonUse() ? View.VISIBLE : View.INVISIBLE);
                    evvenia_gup_id_tv_account.setText(2 == oldAccount.getType() ? PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()) : oldAccount.getView_name());
                    setLoginTypeImg(oldAccount.getType());
                }
            }
            // Deleting the account whose uid is stored as the logged-in user clears the stored
            // account data.
            if (bean.getUid().equals(ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID))) {//删除的是当前的账号
                GiantUtil.saveAccountIntoSPNull(this);
            }
            //重新写入账号文件
            GiantAccountUtil.readDBDateToFile(this);
            // With no accounts left the popup is closed, accid is cleared, the logout flag is set
            // and the app returns to MainGiantActivity; this screen finishes.
            if (beanList != null && beanList.size() == 0) {
                popwinSwitchAccount.dismiss();
                IZTLibBase.getUserInfo().set("accid", null);
                //设置登出状态为true
                ZTSharedPrefs.putPair(this, "giant_user_is_logout", true);
                GiantUtil.saveAccountIntoSPNull(this);
                startActivity(new Intent(this, MainGiantActivity.class));
                finish();
            }
            // Posted in every completed case, including after finish, so the handler redraws the
            // buttons on the main thread.
            handler.sendEmptyMessage(GIANT_SWITCH_UPDATE_UI);
        }catch (Throwable ex){

        }

    }

    /**
     * Created as a field initialiser without an explicit Looper, so it is bound to the thread that
     * creates the activity and handles messages there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == GIANT_SWITCH_UPDATE_UI) {
                // resourceConfigList is cleared before initConfig so the base activity rebuilds
                // the configuration, and initBottomImg then redraws the slots from the lists it
                // produced.
                resourceConfigList = null;
                initConfig();
                Log.d("updateUi", "configLength init = " + resourceConfigList.length);
                initBottomImg();
            }
        }
    }
    ;
    /**
     * 从列表和map中移除账号，并重新计算常用账号
     */
    private void removeCurrentAccount(String uid) {
        // Removes uid from beanList and accountBeanMap and keeps maxLoginCount and the common-use
        // flags consistent with what remains; an empty uid changes nothing.
        try {
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // Only removing the account that holds the maximum changes which row is flagged, so
            // only then are the maximum, flags and map rebuilt.
            if (accountBeanMap.get(uid).getLoginCount() == maxLoginCount) {
                int position = -1;
                if (beanList != null && beanList.size() > 0) {
                    // The maximum is recomputed over the other rows only, starting from 0.
                    // Example: counts A=5, B=5, C=2 with A deleted give max 5 and flag B; with
                    // only A listed the max becomes 0.
                    maxLoginCount = 0;
                    for (int i = 0; i < beanList.size(); i++) {
                        AccountBean account = beanList.get(i);
                        if (uid.equals(beanList.get(i).getUid())) {
                            position = i;
                        } else if (account.getLoginCount() > maxLoginCount) {
                            maxLoginCount = account.getLoginCount();
                        }
                    }
                }
                // Removal by index happens after the scan so that the scan sees the unchanged
                // list.
                beanList.remove(position);
                //重建map
                accountBeanMap = new HashMap<>(16);
                // Same first-tie flagging rule as initAccountInfo, applied to the shortened list,
                // with the map rebuilt from scratch.
                boolean isAlready = false;
                for (int i = 0; i < beanList.size(); i++) {
                    AccountBean bean = beanList.get(i);
                    if (bean.getLoginCount() == maxLoginCount) {
                        if (isAlready) {
                            bean.setCommonUse(false);
                        } else {
                            isAlready = true;
                            bean.setCommonUse(true);
                        }
                    } else {
                        bean.setCommonUse(false);
                    }
                    accountBeanMap.put(bean.getUid(), bean);
                }
            } else {//直接从list 中删除多余的账号
                // A non-maximum account leaves the flags unchanged, so it is only removed from the
                // list and the map.
                for (int i = 0; i < beanList.size(); i++) {
                    if (uid.equals(beanList.get(i).getUid())) {
                        beanList.remove(i);
                    }
                }
                accountBeanMap.remove(uid);
            }
        }catch (Throwable ex){

        }
    }

    /**
     * Drops the popup and the shared collections so that nothing outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (popwinSwitchAccount != null) {
                popwinSwitchAccount.destory();
                popwinSwitchAccount = null;
            }
            oldAccount = null;
            if (accountBeanMap != null) {
                accountBeanMap.clear();
                accountBeanMap = null;
            }
            if (beanList != null) {
                beanList.clear();
                beanList = null;
            }
        }catch (Throwable ex){

        }

    }

    /**
     * Runs the login chosen in onClick with a loading dialog showing: auto-login with oldAccount's
     * auth code when isClickTVLogin is set, otherwise a guest login.
     */
    @Override
    protected void permissionGranted() {
        showDialog();
        if (isClickTVLogin) {
            try {
                // Only the selected account's auth code is sent; the nulls fill the remaining
                // request arguments.
                ApiModel.getInstance().autoLoginAuth(GiantInvocation.UI, oldAccount.getAuthCode(), null, null, new ResponseCallback() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject data, String authCode) {
                        // When authCode is empty, the stored auth code is passed on. Otherwise
                        // authCode is passed in that slot.
                        if (TextUtils.isEmpty(authCode)) {
                            // The session data is passed on only when its text form is non-empty.
                            if (!TextUtils.isEmpty(data.toString())) {
                                GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, AccountSwitchActivity.this, data, oldAccount.getAuthCode());
                            }
                        } else {
                            if (!TextUtils.isEmpty(data.toString())) {
                                GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, AccountSwitchActivity.this, data, authCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        onFailureMes(statusCode, errorMsg, null);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, JSONObject data) {
                        super.onFailure(statusCode, errorMsg, data);
                        onFailureMes(statusCode, errorMsg, null);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        // The message defaults to the generic runtime text, used for a null error
                        // or an unmatched type.
                        String displayMessage = ZTException.RuntimeException;
                        try {
                            if (error != null) {
                                // Order matters: ConnectException is a SocketException, and
                                // SocketException and UnknownHostException are IOExceptions, so
                                // the narrower types are checked first.
                                if (error instanceof SocketTimeoutException) {
                                    displayMessage = ZTException.SocketTimeoutException;
                                } else if (error instanceof ConnectException) {
                                    displayMessage = ZTException.ConnectException;
                                } else if (error instanceof SocketException) {
                                    displayMessage = ZTException.SocketException;
                                } else if (error instanceof UnknownHostException) {
                                    displayMessage = ZTException.UnknownHostException;
                                } else if (error instanceof IOException) {
                                    displayMessage = ZTException.IOException;
                                }
                            }
                            // The raw error text is reported as event "pt.2001" with the game id;
                            // a failure while reporting is only printed.
                            String gameId = IZTLibBase.getUserInfo().get("game_id");
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("account_switch_net_exception", error.toString());
                            //给服务器打点
                            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", errorJson.toString(), 0, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Status 600 marks a network error for onFailureMes, so it always ends in
                        // a toast and never in a re-login.
                        onFailureMes(600, displayMessage, null);
                        GLog.e("AccountSwitchPresenter", "网络问题 ：" + error.toString());
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
                dismissDialog();
            }
        } else {
            // The visitor account comes from preferences and falls back to the file copy when
            // empty.
            String account = ZTSharedPrefs.getString(this, "giant_visitor_login_info");
            if (TextUtils.isEmpty(account)) {
                account = GiantAccountUtil.getVisitorFromFile(this);
            }
            ApiModel.getInstance().guestLogin(GiantInvocation.UI, this, account, null, null, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject data, String authCode) {
                    if (!TextUtils.isEmpty(data.toString())) {
                        try {
                            // On success the returned "account" object is parsed and its account
                            // is written to both the file and preferences before the login is
                            // completed, so the next guest login finds it in either place.
                            AccountBean bean = new Gson().fromJson(data.get("account").toString(), AccountBean.class);
                            GiantAccountUtil.saveVisitorToFile(AccountSwitchActivity.this, bean.getAccount());
                            ZTSharedPrefs.putPair(AccountSwitchActivity.this, "giant_visitor_login_info", bean.getAccount());
                            GiantUtil.loginSuccessData(GiantInvocation.UI, AccountSwitchActivity.this, data, authCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    onCommonFailure(statusCode, errorMsg);
                }

                @Override
                public void onVerification(int statusCode, JSONObject data) {
                }

                @Override
                public void onNetErrorResponse(Throwable error) {
                    onCommonNetError(error);
                }
            });
        }
    }

    /**
     * Closes the loading dialog and reports a failed auto-login. Status 412 goes to onCheckSupport
     * without a toast; any other status shows errorMsg.
     */
    private void onFailureMes(int statusCode, String errorMsg, String action){
        dismissDialog();
        if (412 == statusCode) {
            onCheckSupport(statusCode, errorMsg);
            return;
        }
        ToastUtils.showToast(this, errorMsg, Toast.LENGTH_SHORT);
        // A 401 on a non-guest account starts a fresh login: type 1 opens email login, and any
        // other type starts third-party authorisation for that type through mMShareSDKCallback.
        if(statusCode == 401){
            if(oldAccount != null && oldAccount.getType() != 0) {
                if (oldAccount.getType() == 1) {
                    startActivity(new Intent(this, EmailLoginActivity.class));
                } else {
                    ThirdLoginApi.authorizedLogin(this, oldAccount.getType(), mMShareSDKCallback);
                }
            }
        }
    }

    @Override
    public String operationViewID() {
        // The layout is given by resource name rather than by an R id.
        return "evvenia_gup_layout_switch_account_login_oversea";
    }
}
