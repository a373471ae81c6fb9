/*
 * Drives the list screen under Robolectric with three fake installed packages, of which only the
 * mail package is stored as enabled before the activity starts. Setup installs the packages,
 * writes the enabled list, registers a main-looper handler through setHandler with 2 that records
 * message codes, builds the Ac activity and then polls until its adapter has rows. Teardown clears
 * that handler again. Each test then works the list, the options menu or a dialog, and checks
 * stored preferences, started intents or recorded message codes.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.models.app;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lottie.wallpaper.Prefs;
import helper.TouchCallback;

/** The per-app lighting list: installed apps, enabled first; reordering, search, disable all. */
@RunWith(RobolectricTestRunner.class)
public class AppListScreenTest {

    /**
     * Every message code the registered handler receives, in arrival order; the disable-all tests
     * look for 201 in it.
     */
    final List<Integer> nliMessages = new ArrayList<>();
    Ac screen;
    RecyclerView list;

    @Before
    public void openWithThreeApps() throws Exception {
        install("com.example.bank", "Bank");
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        // The enabled list is a comma-terminated package string, and seeding it with the mail
        // package alone is why Mail is expected at position 0 although it was installed last.
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().putString("enabledApps_string", "com.example.mail,").apply();
        // Registered before the activity is built, so messages sent during setup are captured too;
        // List.add returns true, so the callback reports each message as handled.
        App.getInstance().setHandler(2, new Handler(Looper.getMainLooper(), m -> nliMessages.add(m.what)));
        screen = Robolectric.buildActivity(Ac.class).setup().get();
        list = screen.findViewById(R.id.rv);
        waitForRows();
    }

    @After
    public void forgetNli() {
        // The lambda captures this test's list, so the handler is removed before the next test
        // builds a new one.
        App.getInstance().setHandler(2, null);
    }

    /**
     * Builds a minimal PackageInfo whose non-localized label gives the app its shown name, and
     * registers it with Robolectric's shadow package manager.
     */
    void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Polls at most 500 times, 20 ms apart (about 10 seconds), sleeping the real thread so
     * background loading can finish and idling the main looper so posted results reach the
     * adapter. It stops at the first non-zero count and does not fail on timeout; the assertions
     * that follow do. The final idle flushes work posted after the rows appeared.
     */
    void waitForRows() throws Exception {
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads from the screen's backing apps list, cast to the app model, rather than from row
     * views.
     */
    String name(int position) {
        return ((app) screen.apps.get(position)).getName();
    }

    @Test
    public void listsTheInstalledAppsEnabledFirst() {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mail", name(0));
    }

    @Test
    public void appsWithoutAStoredPriorityKeepTheInstalledOrder() {
        List<String> installed = new ArrayList<>();
        for (ApplicationInfo info : screen.getPackageManager().getInstalledApplications(0)) {
            // The expectation is the package manager's own order without the test's own package
            // and the enabled mail package, so the two unprioritised rows must match it exactly.
            if (!info.packageName.equals("com.zenravia.aoe") && !info.packageName.equals("com.example.mail")) {
                installed.add(info.packageName);
            }
        }
        assertEquals(installed, Arrays.asList(((app) screen.apps.get(1)).getPkg(), ((app) screen.apps.get(2)).getPkg()));
    }

    @Test
    public void everySecondTapOnARowIsAnAdsTap() {
        // Measuring and laying out creates the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame);
        row.performClick();
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // also fails; expected pattern for taps 1, 2, 3 is false, true, false.
        assertFalse(shadowOf(screen).getNextStartedActivity().getBooleanExtra("adsTime", true));
        row.performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("adsTime", false));
        row.performClick();
        assertFalse(shadowOf(screen).getNextStartedActivity().getBooleanExtra("adsTime", true));
    }

    @Test
    public void aMoveWritesBothPriorities() {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Calls the drag callback directly to move row 1 onto row 2; afterwards the item at 2 is
        // the moved one and the item at 1 the displaced one.
        new TouchCallback(screen.adapter).onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        Prefs.PrefsReader prefs = Prefs.getReader(RuntimeEnvironment.getApplication());
        String moved = ((app) screen.apps.get(2)).getPkg();
        String displaced = ((app) screen.apps.get(1)).getPkg();
        // The -1 default proves each key, package name plus _priority, was actually written with
        // the new index.
        assertEquals(2, prefs.getInt(moved + "_priority", -1));
        assertEquals(1, prefs.getInt(displaced + "_priority", -1));
    }

    @Test
    public void searchFiltersByName() {
        // The search view comes from the options menu, so it relies on setup having created that
        // menu.
        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // cha matches only Chat; the empty query, set without submitting, must restore all three
        // rows.
        search.setQuery("cha", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aFreeColourWaitsForAnAdThatNeverComes() {
        screen.onColorSelected("com.example.chat", 1, 0xFFFF0000);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.buy_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The key is the package name followed by the index, and it must still read its -1 default
        // after the free offer is taken.
        assertEquals(-1, Prefs.getReader(screen).getInt("com.example.chat1", -1));
    }

    @Test
    public void disableAllLeavesOnlyTheAppItselfAndTellsNli() throws Exception {
        // The menu item only opens a confirmation dialog; the positive button applies the change.
        shadowOf(screen).clickMenuItem(R.id.disable_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zenravia.aoe,", Prefs.getReader(screen).getString("enabledApps_string", ""));
        assertTrue(nliMessages.contains(201));
    }

    @Test
    public void afterDisableAllEachAppIsListedOnceAndShownDisabled() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.disable_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rows reload after confirming, so the test waits again and then expects three rows, each
        // app once.
        waitForRows();
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 3; i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_name);
            // All three names must use the secondary text colour.
            assertEquals(screen.getColor(R.color.secondary_text), row.getCurrentTextColor());
        }
    }
}
