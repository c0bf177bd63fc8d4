/*
 * Saves a bitmap to a path and returns false for a null or recycled bitmap, a null path, a folder
 * that cannot be created, or a write error; otherwise it returns the result of Bitmap.compress.
 */
package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving bitmaps.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Writes the bitmap to filePath in the given format at full quality, creating the folder.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // The quality of 100 has no effect for lossless formats such as PNG.
            return src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether compress succeeds, returns false or throws.
            CloseUtils.closeIO(os);
        }
    }
}
