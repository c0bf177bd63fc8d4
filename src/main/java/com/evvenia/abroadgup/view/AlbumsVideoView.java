/*
 * Video view whose measured size can be pinned: setFixedSize stores a width and height, sizes the
 * surface buffer to them and asks for a new layout, and onMeasure then reports exactly that size
 * while both are positive.
 */
package com.evvenia.abroadgup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView of the oversea media area. After setFixedSize the video fills that size (stretched)
 * instead of keeping its own aspect ratio.
 */
public class AlbumsVideoView extends VideoView {

    private int mFixedWidth;
    private int mFixedHeight;

    public AlbumsVideoView(Context context) {
        super(context);
    }

    public AlbumsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFixedSize(int width, int height) {
        mFixedWidth = width;
        mFixedHeight = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides must be above zero; setFixedSize(0, 0) or any non-positive side falls back to
        // VideoView's own measuring.
        if (mFixedWidth > 0 && mFixedHeight > 0) {
            setMeasuredDimension(mFixedWidth, mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
