/*
 * Gives per-axis scale factors from the current display metrics; one shared instance holds the
 * application context of the first caller.
 */
package com.evvenia.gup.oversea.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Ratio of the real screen to the design screen (720 x 1280 in portrait, 1280 x 720 in landscape)
 * the oversea layouts are drawn for, in pixels.
 */
public class ScreenUtils {

    private static final float DESIGN_SHORT_SIDE = 720f;
    private static final float DESIGN_LONG_SIDE = 1280f;

    private static ScreenUtils instance;

    private Context mContext;

    private ScreenUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Once the instance exists, later contexts are ignored.
     */
    public static synchronized ScreenUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtils(context);
        }
        return instance;
    }

    public float getHorizontalScale() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Landscape divides by 1280, portrait by 720: a 1080 x 1920 screen gives 1.5, a 2400 x
        // 1080 one 1.875; a square screen counts as portrait.
        return dm.widthPixels / (dm.widthPixels > dm.heightPixels ? DESIGN_LONG_SIDE : DESIGN_SHORT_SIDE);
    }

    public float getVerticalScale() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.heightPixels / (dm.widthPixels > dm.heightPixels ? DESIGN_SHORT_SIDE : DESIGN_LONG_SIDE);
    }
}
