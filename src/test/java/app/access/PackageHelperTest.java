/*
 * Checks PackageHelper and InstantAppDetector against the Play services wrappers under
 * Robolectric. A single test asks both sides the same questions about the test application's own
 * package and expects equal answers, and it also checks the two answers that are known in advance.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import com.google.android.gms.common.wrappers.Wrappers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The copied package-manager wrapper against the library's own. */
@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {

    @Test
    public void answersLikeTheLibrarysWrapper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageHelper helper = PackageHelperProvider.get(context);
        PackageManagerWrapper twin = Wrappers.packageManager(context);
        // The provider hands back the same object for the same context on a second call, not a new
        // helper.
        assertSame(helper, PackageHelperProvider.get(context));
        String pkg = context.getPackageName();
        assertEquals(twin.getApplicationLabelAndIcon(pkg).first, helper.getAppLabelAndIcon(pkg).first);
        // The twin's zza and isPackageOfUid get the same uid and package and must agree. This
        // process's uid owns the app's own package and does not own "other.app".
        assertEquals(twin.zza(Process.myUid(), pkg), helper.isPackageOfUid(Process.myUid(), pkg));
        assertTrue(helper.isPackageOfUid(Process.myUid(), pkg));
        assertFalse(helper.isPackageOfUid(Process.myUid(), "other.app"));
        assertEquals(twin.isCallerInstantApp(), helper.isCallerInstantApp());
        assertEquals(InstantApps.isInstantApp(context), InstantAppDetector.isInstantApp(context));
    }
}
