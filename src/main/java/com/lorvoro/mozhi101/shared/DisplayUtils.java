/*
 * Caches the screen width and height in pixels and the density in static fields shared across the
 * app. Each getter reloads all three from the default display while its own value is still unset,
 * so the first call fills the cache. reportDisplayMetrics always reloads, and can first log that
 * the cache was empty.
 */
package com.lorvoro.mozhi101.shared;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorvoro.mozhi101.app.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DisplayUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    public static float getDensity(Context context) {
        if (density < 1.0f) {
            loadMetrics(context);
        }
        return density;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight < 1) {
            loadMetrics(context);
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth < 1) {
            loadMetrics(context);
        }
        return screenWidth;
    }

    public static void loadMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
    }

    public static void reportDisplayMetrics(Context context, boolean logIfNotLoaded) {
        // The event fires only when asked and at least one cached value is still unset.
        if (logIfNotLoaded && (screenWidth < 1 || screenHeight < 1 || density < 1.0f)) {
            new Analytics(FirebaseAnalytics.getInstance(context)).logEvent("dsp_mt_0");
        }
        // Reloads on every call, so sizes follow changes such as rotation whenever an activity is
        // created.
        loadMetrics(context);
    }
}
