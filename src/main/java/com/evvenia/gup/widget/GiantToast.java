/*
 * Shows a top-of-screen welcome toast that pairs a login-type icon with a masked account name.
 * getInstance returns one shared instance. On each showText call, initToast builds the Toast and
 * its custom layout if they do not yet exist. The call then recycles the previous icon bitmap,
 * loads a new one chosen by ZTGiantTools.isOverseas and the stype code, and sets the text to the
 * masked name followed by a welcome string. clearToastImg drops the cached toast, views and
 * bitmap, so the next call inflates them again.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.utils.UIUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;

public class GiantToast {

    private Toast toast;
    /**
     * Named login-type codes; the other codes in showToast are bare numbers from 3 up to 20.
     */
    private static final int TYPE_GEUST = 0;
    private static final int TYPE_PASSPORT = 1;
    private static final int TYPE_MOBILE = 2;

    private ImageView evvenia_gup_toast_img;
    private TextView evvenia_gup_toast_txt;

    /**
     * Icon of the current toast, kept so the next call can recycle it before loading another.
     */
    private Bitmap toastBitmap;

    /**
     * The holder defers creating the instance until getInstance first touches it, and class
     * loading makes that a single instance across threads.
     */
    private static class SingletonHolder {
        private static  GiantToast INSTANCE = new GiantToast();
    }

    public static GiantToast getInstance() {
        return GiantToast.SingletonHolder.INSTANCE;
    }


    private void initToast(Context context) {
        // Built once; the first call's context inflates the layout, and later contexts only look
        // up resources and strings.
        if(toast == null) {
            toast = new Toast(context);
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(ResourceUtil.getLayoutId(context,"evvenia_gup_enter_game_toast"), null);
            evvenia_gup_toast_img = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_gup_toast_img"));
            evvenia_gup_toast_txt = (TextView) view.findViewById(ResourceUtil.getId(context,"evvenia_gup_toast_txt"));
            toast.setView(view);
            toast.setGravity(Gravity.TOP, 0, 0);

        }
    }


    private void showToast(Context context,CharSequence msg, int stype) {
        // Frees the prior icon's pixels before a new bitmap is loaded into the shared image view
        // below.
        if (toastBitmap != null) {
            toastBitmap.recycle();
            toastBitmap = null;
        }

        initToast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Overseas icons exist only for codes 0, 1, 5, 6, 9, 10, 17 and 19; any other code,
        // TYPE_MOBILE included, leaves toastBitmap null.
        if(ZTGiantTools.isOverseas()) {
            if (stype == TYPE_PASSPORT) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_mail_icon"), 100, 100);
            } else if (stype == TYPE_GEUST) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_guest_icon"), 100, 100);
            } else if(stype ==5){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_google_icon"), 100, 100);
            }else if(stype ==6){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_facebook_icon"), 100, 100);
            }else if(stype ==9){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_twitter_icon"), 100, 100);
            }else if(stype ==10){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_line_icon"), 100, 100);
            }else if(stype ==17){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_qw_icon"), 100, 100);
            }else if(stype == 19){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_feishu_icon"), 100, 100);
            }
        }else{
            // Domestic icons cover 0 to 7, 9, 10, 12, 17, 19 and 20; gaps such as 8 or 11 fall
            // through with no icon.
            if (stype == TYPE_PASSPORT) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_giantsmell_nor"), 100, 100);
            } else if (stype == TYPE_MOBILE) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_phone_nor"), 100, 100);
            }else if (stype == TYPE_GEUST) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_uesr_nor"), 100, 100);
            }else if (stype == 3) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_wechat_icon_nor"), 100, 100);
            }else if (stype == 4) {
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_qq_icon_nor"), 100, 100);
            }else if(stype ==5){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_google_icon_nor"), 100, 100);
            }else if(stype ==6){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_facebook_icon_nor"), 100, 100);
            }else if(stype ==7){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_weibo_icon_nor"), 100, 100);
            }else if(stype ==9){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_twitter_icon_nor"), 100, 100);
            }else if(stype ==10){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_line_icon_nor"), 100, 100);
            }else if(stype == 12){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_tik_icon_nor"), 100, 100);
            }else if(stype == 17){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_qw_icon_nor"), 100, 100);
            }else if(stype == 19){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_feishu_icon_nor"), 100, 100);
            }else if(stype == 20){
                toastBitmap = UIUtils.setViewBackground(context.getResources(), ResourceUtil.getDrawableId(context, "evvenia_gup_image_taptap_icon_nor"), 100, 100);
            }
        }


        // A null bitmap here clears the image, so an unmatched stype shows text only.
        evvenia_gup_toast_img.setImageBitmap(toastBitmap);
        String content = "";
        if(ZTGiantTools.isOverseas()){
            // Masked name plus the localized welcome string, e.g. "13812345678" becomes
            // "138****78" followed by the welcome text.
            content = getFormatString(msg.toString())+ResourceUtil.getStringForResName(context,"evvenia_abroadgup_string_weicome");
        }else{
            content = getFormatString(msg.toString())+ResourceUtil.getStringForResName(context,"evvenia_gup_string_weicome");
        }

        evvenia_gup_toast_txt.setText(content);
        toast.show();
    }

    public void showText(Context context,CharSequence msg, int stype){
        showToast(context,msg, stype);

    }



    /**
     * Names longer than 5 characters keep their first 3 and last 2 characters around four
     * asterisks, e.g. "abcdef" gives "abc****ef"; empty or shorter names are returned unchanged.
     */
    private static String getFormatString(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.length() > 5) {
            return msg.substring(0, 3) + "****" + msg.substring(msg.length() - 2);
        } else {
            return msg;
        }
    }


    /**
     * Only drops references; the next showToast finds toast null and rebuilds the toast and views
     * through initToast.
     */
    public void clearToastImg(){
        if(evvenia_gup_toast_img != null){
            evvenia_gup_toast_img = null;
        }

        if(toastBitmap != null){
            toastBitmap = null;
        }

        if(evvenia_gup_toast_txt != null){
            evvenia_gup_toast_txt = null;
        }

        if(toast != null){
            toast = null;
        }

    }


}
