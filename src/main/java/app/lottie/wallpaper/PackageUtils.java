package app.lottie.wallpaper;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

public class PackageUtils {

    /**
     * Whether the package is exempt from battery optimisation, so the system does not stop the
     * lighting in the background.
     */
    public static boolean isIgnoringBatteryOptimizations(Application application, String packageName) {
        PowerManager powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(packageName);
    }
}
