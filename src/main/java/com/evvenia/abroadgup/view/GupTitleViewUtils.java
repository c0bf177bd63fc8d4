/*
 * Fills in the shared title bar of an activity. Both overloads resolve the title text view and the
 * back-button container by resource name through ResourceUtil, set the title, and make the back
 * container finish the activity; the three-argument form can also hide that container.
 */
package com.evvenia.abroadgup.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * @Description 界面标题的设置和返回按钮的点击
 */
public class GupTitleViewUtils {

    /**
     * Call after the activity's setContentView, since both views are found with findViewById; if
     * the layout lacks either id, the lookup yields null and the next call throws.
     */
    public static void setViewTitle(Activity activity , String title){
        TextView view_title = (TextView) activity.findViewById(ResourceUtil.getId(activity , "evvenia_abroadgup_id_common_tv_title"));
        view_title.setText(title);
        LinearLayout evvenia_abroadgup_id_common_li_back = (LinearLayout) activity.findViewById(ResourceUtil.getId(activity , "evvenia_abroadgup_id_common_li_back"));
        evvenia_abroadgup_id_common_li_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    public static void setViewTitle(final Activity activity , String title , boolean notShowBackBtn){
        TextView view_title = (TextView) activity.findViewById(ResourceUtil.getId(activity , "evvenia_abroadgup_id_common_tv_title"));
        view_title.setText(title);
        LinearLayout evvenia_abroadgup_id_common_li_back = (LinearLayout) activity.findViewById(ResourceUtil.getId(activity , "evvenia_abroadgup_id_common_li_back"));
        evvenia_abroadgup_id_common_li_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        // INVISIBLE rather than GONE keeps the back area's space, so the title does not shift; the
        // click listener stays attached.
        if(notShowBackBtn){
            evvenia_abroadgup_id_common_li_back.setVisibility(View.INVISIBLE);
        }
    }
}
