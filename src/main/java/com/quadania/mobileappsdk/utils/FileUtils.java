package com.quadania.mobileappsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copying.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public interface OnReplaceListener {
        /** Asked when the destination exists: true replaces it, false keeps it. */
        boolean onReplace();
    }

    /**
     * Copies srcFile to destFile, creating its folder. An existing destination is kept when the
     * listener answers false, which counts as success.
     *
     * @return true when destFile holds the copy (or was kept), false on any failure
     */
    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        if (srcFile.equals(destFile)) {
            return false;
        }
        if (destFile.exists()) {
            if (listener != null && !listener.onReplace()) {
                return true;
            }
            if (!destFile.delete()) {
                return false;
            }
        }
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(srcFile);
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(is, os);
        }
    }
}
