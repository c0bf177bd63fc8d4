/*
 * Rescales the explicit pixel sizes and margins of its children once, using the horizontal and
 * vertical factors from ScreenUtils, then lets RelativeLayout measure as usual. Widths, heights
 * and left/right margins use the horizontal factor. Top/bottom margins use the vertical factor.
 */
package com.evvenia.gup.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evvenia.gup.oversea.utils.ScreenUtils;

public class ScreenAdapterLayout extends RelativeLayout {

	private boolean childrenScaled;

	public ScreenAdapterLayout(Context context) {
		super(context);
	}

	public ScreenAdapterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenAdapterLayout(Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// onMeasure runs many times. childrenScaled makes the scaling happen once, otherwise sizes
		// would compound on each pass. Children added after the first measure are never scaled.
		if (!childrenScaled) {
			float scaleWidth = ScreenUtils.getInstance(getContext())
					.getHorizontalScale();
			float scaleHeight = ScreenUtils.getInstance(getContext())
					.getVerticalScale();
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Each child's params must be RelativeLayout.LayoutParams, or this cast fails.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChildAt(i)
						.getLayoutParams();
				// Only positive values are scaled. MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero
				// pass through unchanged.
				if (params.width > 0) {
					params.width = (int) (params.width * scaleWidth);
				}
				if (params.height > 0) {
					// Height is multiplied by the horizontal factor, not the vertical one, so a
					// child's width and height shrink or grow together.
					params.height = (int) (params.height * scaleWidth);
					// The int cast truncates, so a 1 px height at scale 0.5 would become 0. The
					// clamp keeps it visible.
					if(params.height < 1){
						//缩放后高度至少保留1
		                params.height = 1;
					}
				}
				if (params.leftMargin > 0) {
					params.leftMargin = (int) (params.leftMargin * scaleWidth);
				}
				if (params.rightMargin > 0) {
					params.rightMargin = (int) (params.rightMargin * scaleWidth);
				}
				if (params.topMargin > 0) {
					params.topMargin = (int) (params.topMargin * scaleHeight);
				}
				if (params.bottomMargin > 0) {
					params.bottomMargin = (int) (params.bottomMargin * scaleHeight);
				}
			}
			childrenScaled = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
