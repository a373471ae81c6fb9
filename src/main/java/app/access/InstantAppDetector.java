/*
 * Reports whether the running app is an instant app and keeps the answer in static fields shared
 * by every caller, reusing it while the same application context is passed. Oreo and later ask the
 * PackageManager; older releases check whether the instant apps runtime class can be loaded.
 */
package app.access;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantAppDetector {

    private static Context appContext;
    private static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A different application context, compared by identity, forces a fresh check instead of
        // reusing the cached answer.
        if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
            cachedInstantApp = null;
            if (PlatformVersion.isAtLeastO()) {
                cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
            } else
                try {
                    // Before Oreo, the presence of the instant apps runtime marks an instant app
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedInstantApp = true;
                } catch (ClassNotFoundException e) {
                    cachedInstantApp = false;
                }
            appContext = applicationContext;
        }
        return cachedInstantApp;
    }
}
