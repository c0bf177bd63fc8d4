package com.quadania.mobileappsdk.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Edition switch and shared-storage files. isOverseas() is config.overseas of the game's
 * configuration ("1" or "true"); readFromSDCard/writeTOSDCard take paths under the external
 * storage root.
 */
public class ZTGiantTools {

    public static boolean isOverseas() {
        String value = IZTLibBase.getUserInfo().get("config.overseas");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The whole text of the file at path under external storage, or "" when it cannot be read. */
    public static String readFromSDCard(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes content to dir/name under external storage, creating the folder; false on failure. */
    public static boolean writeTOSDCard(String dir, String name, String content) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
