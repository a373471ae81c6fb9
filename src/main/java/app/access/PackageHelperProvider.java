/*
 * Hands out one process-wide PackageHelper through a static instance, built lazily on the first
 * get call.
 */
package app.access;

import android.content.Context;

public class PackageHelperProvider {

    private static final PackageHelperProvider INSTANCE = new PackageHelperProvider();
    private PackageHelper helper;

    public PackageHelperProvider() {
        helper = null;
    }

    public static PackageHelper get(Context context) {
        return INSTANCE.getOrCreate(context);
    }

    /**
     * Only the first caller's context is used, switched to its application context when one
     * exists; contexts passed later are ignored.
     */
    public final synchronized PackageHelper getOrCreate(Context context) {
        if (helper == null) {
            if (context.getApplicationContext() != null)
                context = context.getApplicationContext();
            helper = new PackageHelper(context);
        }
        return helper;
    }
}
