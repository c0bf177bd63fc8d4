/*
 * Rescales the explicit pixel sizes and margins of its children once, using ScreenUtils factors,
 * then lets LinearLayout measure as usual. Width, height and left/right margins take the
 * horizontal factor. Top/bottom margins take the vertical factor. It matches the RelativeLayout
 * variant except that there is no minimum height after scaling.
 */
package com.evvenia.gup.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evvenia.gup.oversea.utils.ScreenUtils;

public class ScreenAdapterLinear extends LinearLayout {

    private boolean childrenScaled;

    public ScreenAdapterLinear(Context context) {
        super(context);
    }

    public ScreenAdapterLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenAdapterLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // onMeasure repeats, and childrenScaled keeps the scaling to the first pass so values don't
        // multiply again. Children added later are left unscaled.
        if(!childrenScaled){
            float scaleWidth = ScreenUtils.getInstance(getContext()).getHorizontalScale();
            float scaleHeight = ScreenUtils.getInstance(getContext()).getVerticalScale();
            int childCount = getChildCount();
            for(int i = 0; i < childCount; i++){
                // Each child must carry LinearLayout.LayoutParams for this cast to hold.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                // Positive values only: MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero are left
                // untouched. This also leaves a weighted child's 0 size as it is.
                if(params.width > 0){
                    params.width = (int) (params.width * scaleWidth);
                }
                if(params.height > 0){
                    // Height uses the horizontal factor, like width. The cast truncates and is not
                    // clamped here, so a 1 px height at scale 0.5 ends up 0.
                    params.height = (int) (params.height * scaleWidth);
                }
                if(params.leftMargin > 0){
                    params.leftMargin = (int) (params.leftMargin * scaleWidth);
                }
                if(params.rightMargin > 0){
                    params.rightMargin = (int) (params.rightMargin * scaleWidth);
                }
                if(params.topMargin > 0){
                    params.topMargin = (int) (params.topMargin * scaleHeight);
                }
                if(params.bottomMargin > 0){
                    params.bottomMargin = (int) (params.bottomMargin * scaleHeight);
                }
            }
            childrenScaled = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
