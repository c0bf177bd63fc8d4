/*
 * Converts dp to pixels by multiplying by the screen density and rounding half up; for example, 10
 * dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;

/**
 * Density-independent pixels to pixels.
 */
public final class DipUtils {
    private DipUtils() {
    }

    public static int dip2px(float dipValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
