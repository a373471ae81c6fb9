/*
 * Background loader that builds the list of apps shown for selection. It reads the comma-separated
 * enabled set from preferences and adds an enabled entry for each stored value without a dot. It
 * then adds one entry per installed application, with its checked flag taken from that set. The
 * list is ordered by stored per-package priority and then stably re-sorted so enabled entries come
 * first.
 */
package app.lottie.wallpaper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenravia.aoe.models.app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListLoader extends AsyncListLoader {

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    public List loadInBackground() {

        Context context = getContext();
        final Prefs.PrefsReader reader = Prefs.getReader(context);
        // The default value holds a placeholder entry, removed below
        String rawStringList = reader.getString("enabledApps_string", "dumy09,");

        final String splitPattern = ",";
        // For example, "dumy09,a.b,x" splits into dumy09, a.b and x, while the default "dumy09,"
        // yields only the placeholder, which leaves an empty set once it is removed.
        final Set<String> enabled = new HashSet<>(Arrays.asList(rawStringList.split(splitPattern)));

        final PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        // Treated as no installed apps, so the loop below does nothing.
        if (installedApps == null) {
            installedApps = new ArrayList<>();
        }
        List apps = new ArrayList<>(installedApps.size());
        enabled.remove("dumy09");

        // Entries that are not package names are listed as enabled
        for (String entry : enabled) {
            if (!entry.contains(".")) {
                apps.add(new app(entry, entry, true));
            }
        }


        for (ApplicationInfo appInfo : installedApps) {

            final String packageName = appInfo.packageName;
            // One fixed package is left out of the list.
            if (packageName.equals("com.zenravia.aoe")) {
                continue;
            }

            final String label = appInfo.loadLabel(packageManager).toString();
            final boolean checked = enabled.contains(packageName);

            apps.add(new app(label, packageName, checked));
        }

        // Sort by stored priority, then put enabled entries first
        if (apps.size() > 0) {

            Collections.sort(apps, new Comparator<app>() {

                @Override
                public int compare(app app1, app app2) {

                    // Both default to 1000, so an app with a stored priority sorts before one
                    // without. Subtraction is fine only while stored values stay small.
                    final int priority1 = reader.getInt(app1.getPkg() + "_priority", 1000);
                    final int priority2 = reader.getInt(app2.getPkg() + "_priority", 1000);

                    return priority1 - priority2;
                }
            });

            // Collections.sort is stable, so within the enabled and not-enabled groups the
            // priority order from the first sort is kept.
            Collections.sort(apps, new Comparator<app>() {

                @Override
                public int compare(app app1, app app2) {
                    // The arguments are swapped so that true sorts before false.
                    return Boolean.compare(enabled.contains(app2.getPkg()), enabled.contains(app1.getPkg()));
                }
            });
        }

        return apps;
    }

}
