package com.evvenia.gup.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the SDK screens' backgrounds and icons.
 */
public class UIUtils {

    /**
     * Decodes a drawable resource into a bitmap of about width x height: an image is sampled down
     * by the largest power of two that keeps it at least that size; a drawable that is not an
     * image (a shape, a vector) is drawn at width x height. Returns null when the resource cannot
     * be read.
     */
    public static Bitmap setViewBackground(Resources res, int drawableId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, drawableId, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(res, drawableId, options);
        if (bitmap != null || width <= 0 || height <= 0) {
            return bitmap;
        }
        try {
            Drawable drawable = res.getDrawable(drawableId, null);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
