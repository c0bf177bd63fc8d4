/*
 * Draws one bitmap centred in a view sized to that bitmap, and by status slides it half its width
 * outside the view's bounds and fades it. setBitmap re-measures and redraws, because the size
 * comes from the bitmap; setStatus only redraws, since status does not change the size.
 */
package com.evvenia.gup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The float ball's logo. Status 0 draws it whole; 1 hides its left half (ball docked at the left
 * edge), 2 its right half (docked at the right edge), and a half-hidden ball is drawn faded.
 */
public class DotImageView extends View {

    private Bitmap mBitmap;
    private int mStatus;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DotImageView(Context context) {
        super(context);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setStatus(int status) {
        mStatus = status;
        invalidate();
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No bitmap measures as 0 x 0; resolveSize lets an exact or at-most limit from the parent
        // override the bitmap's size.
        int w = mBitmap == null ? 0 : mBitmap.getWidth();
        int h = mBitmap == null ? 0 : mBitmap.getHeight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        float left = (getWidth() - mBitmap.getWidth()) / 2f;
        float top = (getHeight() - mBitmap.getHeight()) / 2f;
        // With a 120 px bitmap in a 120 px view, left starts at 0; status 1 makes it -60, so only
        // the right half shows, and status 2 makes it 60, so only the left half shows.
        if (mStatus == 1) {
            left -= mBitmap.getWidth() / 2f;
        } else if (mStatus == 2) {
            left += mBitmap.getWidth() / 2f;
        }
        // Any status other than 0, including values other than 1 and 2, is drawn at half opacity.
        mPaint.setAlpha(mStatus == 0 ? 255 : 128);
        canvas.drawBitmap(mBitmap, left, top, mPaint);
    }
}
