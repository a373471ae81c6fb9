/*
 * Exercises the home hub screen under Robolectric. It covers launcher resolution, first-run
 * routing to setup and then the intro, the rows and the screens they start, and the permission and
 * unsaved subtitles. It also covers the data-access and rating overlays, the menu's reset, and a
 * check that each reachable screen opens. Most tests first call pastFirstRun so the hub stays open
 * instead of forwarding, and open() idles the main looper so that work posted during setup has
 * run.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenravia.aoe.R;
import com.zenravia.aoe.billing.BillingClientLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.lottie.wallpaper.Prefs;

import java.util.Arrays;

/** The home hub (issue 3): its start, first-run routing, rows, subtitles, overlays and menu. */
@RunWith(RobolectricTestRunner.class)
public class SaCatTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // BillingClientLifecycle.INSTANCE is static, so clearing it before each test keeps one
        // test's billing state out of the next.
        BillingClientLifecycle.INSTANCE = null;
    }

    /** Marks setup, intro and the data-access notice as done, so the hub stays open. */
    static void pastFirstRun(Context context) {
        // commit writes synchronously, so the three flags are stored before the next activity
        // reads them.
        Prefs.getReader(context).edit().putBoolean("initialsetup_seen", true)
                .putBoolean("dataaccess_seen", true).putBoolean("intro_seen", true).commit();
    }

    private ActivityController<SaCat> open() {
        ActivityController<SaCat> controller = Robolectric.buildActivity(SaCat.class).setup();
        // Idling runs the work posted while the activity was set up, so the views the caller
        // checks are in their settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Returns the shown text of a TextView as a String; an id that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpensFromTheLauncherIntentAndShowsItsRows() {
        pastFirstRun(context);
        // Resolving the launcher intent through the package manager checks that the manifest makes
        // SaCat the launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        assertEquals(SaCat.class.getName(), info.activityInfo.name);

        SaCat activity = Robolectric.buildActivity(SaCat.class, launch).setup().get();
        assertFalse(activity.isFinishing());
        // With the first-run flags set, nothing is forwarded and the hub does not finish.
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (int row : new int[]{R.id.cat_per_r, R.id.cat_main_r, R.id.cat_apps_r, R.id.cat_app_r, R.id.cat_ticker_r,
                R.id.cat_aw_r, R.id.cat_tools_r, R.id.cat_wear_r, R.id.cat_notilist_r, R.id.cat_preview_r}) {
            assertTrue(activity.findViewById(row).isShown());
        }
        // This check compares against a literal rather than a resource, so it depends on the
        // default English strings.
        assertEquals("Edge lighting & AOD", text(activity, R.id.cat_app));
        // manageSubs and the overlay stub stay hidden when no premium flag is set and no notice is
        // due.
        assertFalse(activity.findViewById(R.id.manageSubs).isShown());
        assertFalse(activity.findViewById(R.id.ads_dialog_stub).isShown());
    }

    @Test
    public void firstRunRoutesToInitialSetup() {
        // With no flags stored, the hub forwards to Sa for cat_lighting with initialSetup true and
        // finishes itself.
        SaCat activity = Robolectric.buildActivity(SaCat.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Sa.class.getName(), next.getComponent().getClassName());
        assertEquals("cat_lighting", next.getStringExtra("cat"));
        assertTrue(next.getBooleanExtra("initialSetup", false));
        assertTrue(activity.isFinishing());

        // Once setup is marked seen but the intro is not, the hub forwards to Intro and finishes
        // again, so setup comes before the intro.
        Prefs.getReader(context).edit().putBoolean("initialsetup_seen", true).commit();
        activity = Robolectric.buildActivity(SaCat.class).setup().get();
        assertEquals(Intro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachRowStartsTheScreenItNames() {
        pastFirstRun(context);
        SaCat activity = open().get();
        // Two rows start SaWear, and cat_notilist_r is told apart further down by its noti_widget
        // extra; cat_aod_r is clicked here although the first test does not check it for
        // visibility.
        Object[][] rows = {
                {R.id.cat_per_r, Sa.class, "cat_permission"}, {R.id.cat_main_r, Sa.class, "cat_main"},
                {R.id.cat_apps_r, Sa.class, "cat_app"}, {R.id.cat_app_r, SaCatLighting.class, null},
                {R.id.cat_ticker_r, SaTk.class, null}, {R.id.cat_aw_r, SaWp.class, null},
                {R.id.cat_tools_r, SaTools.class, null}, {R.id.cat_preview_r, Ma.class, null},
                {R.id.cat_wear_r, SaWear.class, null}, {R.id.cat_notilist_r, SaWear.class, null},
                {R.id.cat_aod_r, SaAod.class, null}};
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getStringExtra("cat"));
        }
        // The notilist and preview rows are clicked again because the loop consumed their intents
        // after checking only the class and the cat extra.
        activity.findViewById(R.id.cat_notilist_r).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("noti_widget", false));
        activity.findViewById(R.id.cat_preview_r).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // pkg holds the literal string "null", not a missing extra, and FLAG_ACTIVITY_NO_HISTORY
        // keeps the preview off the back stack.
        assertEquals("null", preview.getStringExtra("pkg"));
        assertTrue((preview.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void permissionsRowWarnsUntilNotificationAccessOverlayAndBatteryExemptionAreHeld() {
        pastFirstRun(context);
        ActivityController<SaCat> controller = open();
        // With none of the three grants held, the row shows the permission warning text.
        assertEquals(context.getString(R.string.permission), text(controller.get(), R.id.cat_per_des));

        // All three grants are set through shadows: overlay drawing, notification listener access
        // for Nli, and the battery-optimisation exemption.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationListenerAccessGranted(
                new ComponentName(context, "com.zenravia.aoe.notifications.Nli"), true);
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        // After pause and resume the subtitle starts with app_permissions, so the hub refreshes
        // this row on resume.
        controller.pause().resume();
        assertTrue(text(controller.get(), R.id.cat_per_des).startsWith(context.getString(R.string.app_permissions)));
    }

    @Test
    public void unsavedSectionsAndPremiumSubscriptionsShowOnTheirRows() {
        pastFirstRun(context);
        // Only cat_main and cat_events are cleared, yet the cat_app row, which opens the lighting
        // sub-hub, also shows not_saved, because cat_events is one of that sub-hub's sections.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("ChangesSaved_cat_main", false).putBoolean("ChangesSaved_cat_events", false).commit();
        // p_new true with isLifetime false makes manageSubs show, and the apps row subtitle then
        // starts with app_restrice.
        Prefs.getReader(context).edit().putBoolean("p_new", true).putBoolean("isLifetime", false).commit();
        SaCat activity = open().get();
        assertEquals(context.getString(R.string.not_saved), text(activity, R.id.cat_main_des));
        assertEquals(context.getString(R.string.not_saved), text(activity, R.id.cat_app_des));
        assertTrue(text(activity, R.id.cat_apps_des).startsWith(context.getString(R.string.app_restrice)));
        assertTrue(activity.findViewById(R.id.manageSubs).isShown());
    }

    @Test
    public void dataAccessNoticeShowsOnceAfterSetupAndIntro() {
        // dataaccess_seen is left unset, so the hub shows the declaration overlay and stores the
        // flag at once, before OK is pressed.
        Prefs.getReader(context).edit().putBoolean("initialsetup_seen", true).putBoolean("intro_seen", true).commit();
        SaCat activity = open().get();
        assertTrue(activity.findViewById(R.id.ads_dialog_stub).isShown());
        assertEquals(context.getString(R.string.data_access_declaration_head), text(activity, R.id.flatDialogContent2));
        assertTrue(Prefs.getReader(context).getBoolean("dataaccess_seen", false));
        activity.findViewById(R.id.ok).performClick();
        assertFalse(activity.findViewById(R.id.ads_dialog_stub).isShown());
    }

    @Test
    public void theMenusDataAccessShowsTheDeclaration() {
        pastFirstRun(context);
        SaCat activity = open().get();
        assertFalse(activity.findViewById(R.id.ads_dialog_stub).isShown());
        // The menu item shows the same overlay even when dataaccess_seen is already true.
        shadowOf(activity).clickMenuItem(R.id.dataaccess);
        assertTrue(activity.findViewById(R.id.ads_dialog_stub).isShown());
        assertEquals(context.getString(R.string.data_access_declaration_head), text(activity, R.id.flatDialogContent2));
    }

    @Test
    public void ratingPromptStoresTheStarsAndSendsFiveStarsToTheStore() {
        pastFirstRun(context);
        // neo_user_saw_light in the default preferences makes the hub show the rating overlay,
        // with donaterate as its text.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("neo_user_saw_light", true).commit();
        SaCat activity = open().get();
        assertTrue(activity.findViewById(R.id.ads_dialog_stub).isShown());
        assertEquals(context.getString(R.string.donaterate), text(activity, R.id.flatDialogContent2));
        // The rating bar is innerlayout's first child; with 5 stars set before OK, the screen
        // stores user_rated and user_rated_stars 5 and opens the store listing.
        LinearLayout inner = activity.findViewById(R.id.innerlayout);
        ((RatingBar) inner.getChildAt(0)).setRating(5);
        activity.findViewById(R.id.ok).performClick();

        Prefs.PrefsReader prefs = Prefs.getReader(context);
        assertTrue(prefs.getBoolean("user_rated", false));
        assertEquals(5, prefs.getInt("user_rated_stars", 0));
        assertEquals("market://details?id=com.zenravia.aoe", shadowOf(activity).getNextStartedActivity().getDataString());
        // not_now then hides the overlay.
        activity.findViewById(R.id.not_now).performClick();
        assertFalse(activity.findViewById(R.id.ads_dialog_stub).isShown());
    }

    @Test
    public void resetWipesSettingsButKeepsPremiumAndConsentFlags() {
        pastFirstRun(context);
        // These values test what a reset keeps: p_new and is_gdpr must survive, while run_string
        // must be removed along with initialsetup_seen.
        Prefs.getReader(context).edit().putBoolean("p_new", true).putBoolean("is_gdpr", true)
                .putString("run_string", "manually").commit();
        SaCat activity = open().get();
        shadowOf(activity).clickMenuItem(R.id.reset);
        // The reset asks for confirmation in an AlertDialog whose positive button reads yes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.yes), yes.getText().toString());
        yes.performClick();
        // Idling lets the work posted after the confirmation finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Prefs.PrefsReader prefs = Prefs.getReader(context);
        assertTrue(prefs.getBoolean("p_new", false));
        assertTrue(prefs.getBoolean("is_gdpr", false));
        // Reading with the default "gone" shows that the key was removed, not rewritten to some
        // other value.
        assertEquals("gone", prefs.getString("run_string", "gone"));
        assertFalse(prefs.getBoolean("initialsetup_seen", false));
        assertEquals(context.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyScreenTheHubsReachOpens() {
        pastFirstRun(context);
        // Each screen is built with no intent extras after pastFirstRun, and its simple name is
        // the failure message.
        for (Class<? extends Activity> screen : Arrays.asList(SaCatLighting.class, SaTk.class, SaWp.class,
                SaTools.class, Ev.class, SaWear.class, SaPur.class, Gdpr.class, Ac.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A shown decor view means setup ran through resume without throwing and the window is
            // visible.
            assertTrue(screen.getSimpleName(), activity.getWindow().getDecorView().isShown());
        }
    }
}
