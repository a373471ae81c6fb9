/*
 * Wraps a Context's PackageManager, permission checks and AppOpsManager behind instance methods,
 * so callers ask package questions through one object, normally the one PackageHelperProvider
 * hands out. Lookup methods pass NameNotFoundException straight to the caller. The caller checks
 * read Binder.getCallingUid, so their answer depends on whether they run while an incoming binder
 * call is being served.
 */
package app.access;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Process;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper {

    private final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * checkCallingOrSelfPermission checks the IPC caller while a binder call is being served, and
     * this app itself otherwise.
     */
    public int checkOwnPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public Pair<CharSequence, Drawable> getAppLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(
                context.getPackageManager().getApplicationLabel(info),
                context.getPackageManager().getApplicationIcon(info)
        );
    }

    public PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * For the app's own uid the cached InstantAppDetector answer is used; for any other uid the
     * result can be true only on Oreo or later, and a uid with no package name yields false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid())
            return InstantAppDetector.isInstantApp(context);
        else {
            if (PlatformVersion.isAtLeastO()) {
                String callingPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
                if (callingPackage != null)
                    return context.getPackageManager().isInstantApp(callingPackage);
            }
            return false;
        }
    }

    /**
     * On Q and later AppOpsManager.checkPackage throws SecurityException when the package does not
     * belong to the uid, which becomes false; a missing AppOpsManager instead raises
     * NullPointerException out of this method. Earlier releases search the uid's package list, so
     * a null name or a uid without packages gives false.
     */
    public final boolean isPackageOfUid(int uid, String packageName) {
        if (PlatformVersion.isAtLeastQ()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    appOpsManager.checkPackage(uid, packageName);
                    return true;
                } else
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            } catch (SecurityException e) {
                return false;
            }
        } else {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packageName == null || packages == null)
                return false;
            for (int i = 0; i < packages.length; i++) {
                if (packageName.equals(packages[i]))
                    return true;
            }
            return false;
        }
    }
}
