package com.quadania.mobileappsdk.common;

import android.content.Context;

/**
 * Finds the SDK's resources by name (getIdentifier in the app's package), so the SDK code needs no
 * generated R class. A missing resource gives 0.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * The string of the SDK's screens. The language the player chose for the SDK is applied to the
     * screens' resources (their locale), so the id is the same for every language.
     */
    public static int getStringIdForSDKLanguage(Context context, String name) {
        return getStringId(context, name);
    }

    /** The text of the string resource name, or "" when there is none. */
    public static String getStringForResName(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
