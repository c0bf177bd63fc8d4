/*
 * Closes each non-null argument in turn; an IOException from one is printed and does not stop the
 * rest, and a null array does nothing.
 */
package com.quadania.mobileappsdk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
