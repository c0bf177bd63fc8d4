/*
 * Layout that clips the drawing of its children to a rounded rectangle covering its whole bounds;
 * the path is rebuilt on every draw, so changes of size or density are followed.
 */
package com.evvenia.abroadgup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children are clipped to a rectangle with rounded corners (6 dp), the frame
 * of the saved-account drop-down.
 */
public class RCRelativeLayoutOversea extends RelativeLayout {

    private static final float RADIUS_DP = 6f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RCRelativeLayoutOversea(Context context) {
        super(context);
    }

    public RCRelativeLayoutOversea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCRelativeLayoutOversea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Corner radius in pixels: at density 3 this is 6 × 3 = 18 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Saving and restoring to this count limits the clip to the children, so drawing done
        // after dispatchDraw is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
