package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

/**
 * The language of the SDK's screens: a language tag such as "en-US", kept in the preferences
 * under "evvenia_base_Language". With none stored, screens follow the system language.
 */
public final class LanguageUtils {
    private static final String KEY_LANGUAGE = "evvenia_base_Language";

    private LanguageUtils() {
    }

    /**
     * Stores the language and applies it to the resources of the given context and of the
     * application, so that screens opened from now on use it.
     */
    public static void selectLanguage(Context context, String language) {
        ZTSharedPrefs.putPair(context, KEY_LANGUAGE, language);
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = toLocale(language);
        applyLocale(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            applyLocale(appContext.getResources(), locale);
        }
    }

    /**
     * The context a screen should be built on: the given one with the stored language, or the
     * given one itself when none is stored. Called from attachBaseContext.
     */
    public static Context updateLanguage(Context context) {
        Utils.init(context);
        String language = null;
        try {
            language = ZTSharedPrefs.getString(context, KEY_LANGUAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(language));
        return context.createConfigurationContext(config);
    }

    private static Locale toLocale(String language) {
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
