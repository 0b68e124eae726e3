/*
 * Reads the country of the current locale and switches locales at runtime. It sets the JVM default
 * locale and rewrites the Configuration of both the activity's and the application's Resources, so
 * strings resolved through either one use the new locale.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LanguageUtil {

    public static String getCountry(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale; older versions have only the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        return locale.getCountry();
    }

    /**
     * Switches the activity's and the application's resources to locale in place.
     */
    public static void initI18(Activity activity, Locale locale) {
        Locale.setDefault(locale);
        updateResources(activity.getResources(), locale);
        updateResources(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        // Works on a copy, so the Resources' current configuration is changed only through
        // updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
