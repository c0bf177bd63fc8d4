/*
 * Lays out the oversea login screen from two parallel lists held by the base activity, routes taps
 * on it, and runs a guest login once permissions are granted. initData walks the entries in order:
 * entries 0 and 1 go to the two large buttons, and entries 2 to 4 go to three small icon slots.
 * Entries after index 4 are not placed. Each placed view gets its label string as its tag, and
 * onClick later hands that tag to router, so the tag is the only link between layout and routing.
 * operationViewID picks the layout name from the count of configured entries.
 */
package com.evvenia.abroadgup.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;

public class MainGiantActivity extends IndexCommonActivity {

    @Override
    protected void initData() {
        // The loop bound comes from drawableIdList, but stringIdList is read with the same index,
        // so it must hold at least as many entries; with an empty list nothing is set.
        int size = drawableIdList.size();
        for (int i = 0; i < size; i++) {
            // Only indices 0 to 4 have a branch, so entries after the fifth are skipped and those
            // passes do no work.
            if (i == 0) {
                // The null check lets a layout without this button skip the entry.
                if (evvenia_gup_login_btn != null) {
                    // The label is compared with the localized Google login string; on a match the
                    // button shows the branded image as its background, and the tag keeps the
                    // label so onClick can route it.
                    if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_google")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_google_login")));
                        evvenia_gup_login_btn.setTag(stringIdList.get(i).toString());
                    } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_facebook")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_facebook_login")));
                        evvenia_gup_login_btn.setTag(stringIdList.get(i).toString());
                    } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_twitter")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_twitter_login")));
                        evvenia_gup_login_btn.setTag(stringIdList.get(i).toString());
                    } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_line")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_line_login")));
                        evvenia_gup_login_btn.setTag(stringIdList.get(i).toString());
                    } else {
                        evvenia_gup_login_btn.setText(stringIdList.get(i).toString());
                        evvenia_gup_login_btn.setTag(stringIdList.get(i).toString());
                    }
                }
            } else if (i == 1) {
                // Same matching as the first button, applied to the second entry.
                if (evvenia_gup_login_btn2 != null) {
                    if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_google")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn2.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_google_login")));
                        evvenia_gup_login_btn2.setTag(stringIdList.get(i).toString());
                    } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_facebook")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn2.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_facebook_login")));
                        evvenia_gup_login_btn2.setTag(stringIdList.get(i).toString());
                    } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_twitter")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn2.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_twitter_login")));
                        evvenia_gup_login_btn2.setTag(stringIdList.get(i).toString());
                    } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_line")).equals(stringIdList.get(i))) {
                        evvenia_gup_login_btn2.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_line_login")));
                        evvenia_gup_login_btn2.setTag(stringIdList.get(i).toString());

                    } else {
                        evvenia_gup_login_btn2.setText(stringIdList.get(i).toString());
                        evvenia_gup_login_btn2.setTag(stringIdList.get(i).toString());
                    }
                }
            } else if (i == 2) {
                // Only the icon is null-checked; the text and container views of the same slot are
                // used directly, so any layout that has this icon must also have them.
                if (evvenia_gup_login_type_iv_position1 != null) {
                    // The cast requires each drawableIdList entry to be an Integer resource id;
                    // any other type throws ClassCastException.
                    evvenia_gup_login_type_iv_position1.setImageResource((Integer) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
                    // The container is made visible here, so a slot stays as the layout set it
                    // unless an entry reaches it.
                    evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_iv_position1.setTag(stringIdList.get(i).toString());
                }
            } else if (i == 3) {
                if (evvenia_gup_login_type_iv_position2 != null) {
                    evvenia_gup_login_type_iv_position2.setImageResource((Integer) drawableIdList.get(i));
                    evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
                    evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
                    evvenia_gup_login_type_iv_position2.setTag(stringIdList.get(i).toString());
                }
            } else if (i == 4) {//超过5个显示more
                if (evvenia_gup_login_type_iv_position3 != null) {
                    evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
                    // With more than five entries the last slot becomes a more entry instead of
                    // showing entry 4. For example, size 7 fills indices 0 to 3 normally, slot 3
                    // gets the more image and label, and entries 4 to 6 are not shown here; with
                    // size exactly 5, slot 3 shows entry 4.
                    if (size > 5) {
                        String more = getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_more"));
                        evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_more_small_selector"));
                        evvenia_gup_login_type_tv_position3.setText(more);
                        // The tag is the localized more string, so router receives that text when
                        // this slot is tapped.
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
     * Maps the number of configured entries to a layout name: counts 1 to 4 pick the matching
     * layout, and any other count, including 0 or more than 4, falls to the five layout. For
     * example, 7 entries give the five layout, which matches initData placing at most five views.
     */
    @Override
    public String operationViewID() {
        String viewID = null;
        if (resourceConfigList.length == 1) {
            viewID = "evvenia_gup_layout_switch_account_login_one_oversea";
        } else if (resourceConfigList.length == 2) {
            viewID = "evvenia_gup_layout_switch_account_login_two_oversea";
        } else if (resourceConfigList.length == 3) {
            viewID = "evvenia_gup_layout_switch_account_login_three_oversea";
        } else if (resourceConfigList.length == 4) {
            viewID = "evvenia_gup_layout_switch_account_login_four_oversea";
        } else {
            viewID = "evvenia_gup_layout_switch_account_login_five_oversea";
        }
        return viewID;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A true result from checkDoubleClick drops the tap before any routing.
        if (checkDoubleClick(id))
            return;
        // Ids are looked up by resource name on each click. All five views route the same way, by
        // their tag; a view with no tag sends an empty string, and taps on any other view id are
        // ignored.
        if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn")) {
            router(view.getTag() != null ? view.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn2")) {
            router(view.getTag() != null ? view.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position1")) {
            router(view.getTag() != null ? view.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position2")) {
            router(view.getTag() != null ? view.getTag().toString() : "");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position3")) {
            router(view.getTag() != null ? view.getTag().toString() : "");
        }
    }

    @Override
    protected void permissionGranted() {
        // The base handling runs first, then the loading dialog is shown before the request
        // starts.
        super.permissionGranted();
        showDialog();
        String visitorInfo = ZTSharedPrefs.getString(this, "giant_visitor_login_info");//SharedPreferences中取
        // The file copy is consulted only when the stored value is null or empty, and whatever
        // results, possibly still empty, is sent with the guest login.
        if (TextUtils.isEmpty(visitorInfo)) {
            visitorInfo = GiantAccountUtil.getVisitorFromFile(this);//文件中取一次
        }
        // The request runs under the UI invocation with this activity as context; its outcome
        // arrives only through the four callbacks below.
        ApiModel.getInstance().guestLogin(GiantInvocation.UI, this, visitorInfo, null, null, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                // On success the response and auth value are passed to GiantUtil.vistorLoginOK
                // together with this activity.
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    GiantUtil.vistorLoginOK(GiantInvocation.UI, MainGiantActivity.this, jsonObject, auth);
                }
                Log.e("EVVENIAOverseaActivity", "ApiModel onSuccess: ");
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Failures and network errors go to the base activity's shared handlers before
                // logging.
                onCommonFailure(statusCode, content);
                Log.e("EVVENIAOverseaActivity", "ApiModel onFailure: ");
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                onCommonNetError(throwable);
                Log.e("EVVENIAOverseaActivity", "ApiModel onNetErrorResponse: ");
            }

            @Override
            public void onVerification(int statusCode, JSONObject jsonObject) {
                // A verification response is only logged; no further step is taken here.
                Log.e("EVVENIAOverseaActivity", "ApiModel onVerification: ");
            }
        });
    }

}
