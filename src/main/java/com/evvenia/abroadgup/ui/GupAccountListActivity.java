/*
 * Shows a grid of login modes taken from the inherited sdrawableIdList and stringIdList. It serves
 * as the more-login screen in index mode or, when started with the index extra false, as the
 * bind-account screen. itemOffset hides the leading entries of both lists: 4 in index mode, 2 in
 * index mode when the local database holds any record, and 0 in bind mode. A tapped cell passes
 * its string entry at the shifted index to router. Tokens that reach thirdLoginBase go to the
 * inherited login in index mode or to a bind request for the stored user otherwise.
 */
package com.evvenia.abroadgup.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.abroadgup.view.GupTitleViewUtils;
import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.ThirdBindApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class GupAccountListActivity extends IndexCommonActivity implements View.OnClickListener {

    protected GridView evvenia_abroadgup_id_login_mode_gv;
    /**
     * Starts at 4, but initAccountListView resets it before the adapter is created. Both the
     * adapter and the item click listener read it.
     */
    protected int itemOffset = 4;

    @Override
    protected void initView() {
        try {
            // The extra defaults to false when absent. It is read before super.initView(), so
            // hasIndex is already set when the inherited setup runs. An exception while reading it
            // leaves the field as it was.
            hasIndex = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, false);
        } catch (Exception e) {
        }

        super.initView();

        evvenia_abroadgup_id_login_mode_gv = findCastViewById("evvenia_abroadgup_id_login_mode_gv");
    }

    @Override
    protected void initData() {
        if (hasIndex) {
            GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_more")));
        } else {
            GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_usercenter_bind")));
        }

        try {
            // The grid is built only when there are drawables to show. Any exception while
            // building it is printed rather than ending the screen.
            if (sdrawableIdList.size() > 0) {
                initAccountListView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAccountListView() {
        // number of leading login modes skipped in the grid
        if (hasIndex) {
            itemOffset = 4;

            DBManager manager = DBManager.getInstance(GupAccountListActivity.this);
            // Any stored record drops the offset to 2, so two more leading modes become visible.
            if (manager.queryAll().size() > 0) {
                itemOffset = 2;
            }
        } else {
            itemOffset = 0;
        }

        evvenia_abroadgup_id_login_mode_gv.setAdapter(new LoginModeAdapter(this));
        evvenia_abroadgup_id_login_mode_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Grid position plus itemOffset gives the list index, so with offset 2, position 0
                // reads entry 2. The adapter uses the same shift, so the routed tag matches the
                // icon shown.
                String tag = stringIdList.get(position + itemOffset).toString();
                router(tag);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the double-click check runs here, and no further action follows.
        int vId = v.getId();
        if (checkDoubleClick(vId)) {
            return;
        }
    }

    /**
     * Adapter over the inherited lists, shifted by itemOffset. The offset must be set before the
     * adapter is created, since getCount and getView read it on every call.
     */
    class LoginModeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public LoginModeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // For example, 7 drawables with offset 4 give 3 cells, and with offset 0 all 7 are
            // shown.
            return sdrawableIdList.size() - itemOffset;
        }

        @Override
        public Object getItem(int position) {
            Object obj = null;
            // An index past the end of the list yields null instead of throwing.
            try {
                obj = sdrawableIdList.get(position + itemOffset);
            } catch (Exception e) {
            }

            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates the item and caches its two child views once per new view. Recycled views
            // reuse the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context,
                        "evvenia_gup_layout_oversea_login_mode_item"), null);

                viewHolder.evvenia_abroadgup_id_login_mode_item_iv = (ImageView) convertView.findViewById(ResourceUtil.getId(
                        context, "evvenia_abroadgup_id_login_mode_item_iv"));
                viewHolder.evvenia_abroadgup_id_login_mode_item_tv = (TextView) convertView.findViewById(ResourceUtil.getId(
                        context, "evvenia_abroadgup_id_login_mode_item_tv"));

                // The label stays hidden even though its text is still set below, so only icons
                // show in the grid.
                viewHolder.evvenia_abroadgup_id_login_mode_item_tv.setVisibility(View.GONE);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A bad index or a non-Integer entry is logged, and the cell keeps whatever it showed
            // before.
            try {
                viewHolder.evvenia_abroadgup_id_login_mode_item_iv
                        .setImageResource((Integer) sdrawableIdList
                                .get(itemOffset + position));
                viewHolder.evvenia_abroadgup_id_login_mode_item_tv.setText(
                        stringIdList
                                .get(position + itemOffset).toString());
            } catch (Exception e) {
                GiantSDKLog.getInstance().i("EVVENIAOverseaActivity", ":getView exception " + e.getMessage());

            }
            return convertView;
        }

        class ViewHolder {
            //item_layout
            private ImageView evvenia_abroadgup_id_login_mode_item_iv;
            private TextView evvenia_abroadgup_id_login_mode_item_tv;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation for every close that goes through finish().
        overridePendingTransition(0, 0);
    }

    @Override
    public String operationViewID() {
        return "evvenia_gup_layout_oversea_login_mode";
    }


    @Override
    protected void thirdLoginBase(int type, String accessToken) {
        // In index mode the token is handed unchanged to the inherited login flow.
        if (hasIndex) {
            super.thirdLoginBase(type, accessToken);
            return;
        }

        // In bind mode the stored uid selects the auth code from the local database. That code
        // goes into the request header, so the token is bound to the signed-in account.
        String uid = ZTSharedPrefs.getString(GupAccountListActivity.this, GiantConsts.UserInfo.GIANT_USER_UID);
        DBManager manager = DBManager.getInstance(GupAccountListActivity.this);

        ThirdBindApi.thirdBind(GupAccountListActivity.this, type, accessToken, GiantRequest.requestHeader(
                       manager.queryAuthCode(uid)), new ResponseCallback() {
                   @Override
                   public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                       // On success the toast shows first, then the stored auth code is refreshed
                       // from the response, then all screens are closed. Any exception along the
                       // way is printed.
                       try {
                           ZTGiantCommonUtils.ZTToast.showShort(GupAccountListActivity.this, GupAccountListActivity.this.getString(ResourceUtil.getStringId(GupAccountListActivity.this, "evvenia_abroadgup_string_alert_bindAccount_success")));
                           GiantUtil.updateAuthCode(GupAccountListActivity.this, jsonObject, auth);
                           GupAccountListActivity.this.closeAllActivity();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }

                   // Both failure overloads behave the same way. Each toasts the server message,
                   // reports a bind failure with code -1, and logs it with a Throwable so a stack
                   // trace appears in the debug log.
                   @Override
                   public void onFailure(int statusCode, String content) {
                       ZTGiantCommonUtils.ZTToast.showShort(GupAccountListActivity.this, content);
                       ZTLibGiant.sendThirdBindFailureMessage(-1, content);
                       Log.d("EVVENIAOverseaActivity", "onFailure: ", new Throwable(content));
                   }

                   @Override
                   public void onFailure(int statusCode, String content, JSONObject jsonObject) {
                       ZTGiantCommonUtils.ZTToast.showShort(GupAccountListActivity.this, content);
                       ZTLibGiant.sendThirdBindFailureMessage(-1, content);
                       Log.d("EVVENIAOverseaActivity", "onFailure: ", new Throwable(content));
                   }
               }
        );
    }
}
