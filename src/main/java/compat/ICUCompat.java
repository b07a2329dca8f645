/*
 * Finds the likely script of a locale after filling in its missing subtags. On API N and above it
 * converts the locale to an ICU ULocale and lets ICU add likely subtags. Below N it invokes a
 * platform method looked up once by reflection in the static initializer. If that reflective call
 * fails, it logs a warning and returns the script of the locale as given.
 */
package compat;

import android.icu.util.ULocale;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Compatibility wrapper for ICU APIs.
 */
public final class ICUCompat {

    public static final Method addLikelySubtagsMethod;

    static {
        // Below API N a failed lookup throws, so the class itself fails to initialize rather than
        // leaving the method null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Class<?> icuClass = Class.forName("libcore.icu.ICU");
                Method addLikelySubtags = icuClass.getMethod("addLikelySubtags", Locale.class);
                addLikelySubtagsMethod = addLikelySubtags;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            // Null here is never invoked, because getLikelyScript only uses the reflective method
            // below API N.
            addLikelySubtagsMethod = null;
        }
    }

    public static String getLikelyScript(Locale locale) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ULocale likelyLocale = ULocaleHelper.addLikelySubtags(ULocaleHelper.toULocale(locale));
            return ULocaleHelper.getScript(likelyLocale);
        } else {
            try {
                // The looked-up method is static, so the receiver passed to invoke is null.
                final Locale likelyLocale = (Locale) addLikelySubtagsMethod.invoke(null, locale);
                return LocaleScriptHelper.getScript(likelyLocale);
            } catch (InvocationTargetException e) {
                Log.w("ICUCompat", e);
            } catch (IllegalAccessException e) {
                Log.w("ICUCompat", e);
            }
        }
        // Reached only when the reflective call threw; the script comes from the unexpanded
        // locale.
        return LocaleScriptHelper.getScript(locale);
    }

    public static final class LocaleScriptHelper {

        public static String getScript(Locale locale) {
            return locale.getScript();
        }
    }

    public static final class ULocaleHelper {

        public static ULocale addLikelySubtags(Object locale) {
            return ULocale.addLikelySubtags((ULocale) locale);
        }

        public static String getScript(Object locale) {
            return ((ULocale) locale).getScript();
        }

        public static ULocale toULocale(Locale locale) {
            return ULocale.forLocale(locale);
        }
    }
}
