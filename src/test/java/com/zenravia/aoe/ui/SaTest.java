/*
 * Drives Sa, the per-category settings screen, by opening it with a cat extra and checking that
 * only that category's section shows. Control changes stay pending until done: the category's
 * ChangesSaved flag is false and the navigation menu has a save item. done then writes the changes
 * to Prefs, flips the flag and reloads a connected Nli. Further tests cover the type each control
 * kind stores, the premium gate on a seek bar, the permission rows and their settings intents,
 * links to other screens, the first-run path back to SaCat, the live wallpaper chooser and the
 * preview.
 */
package com.zenravia.aoe.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.notifications.Nli;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The category settings screen: its sections, saving, the premium gate and the permission rows. */
@RunWith(RobolectricTestRunner.class)
public class SaTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The battery ring reads the battery's state, which the system always holds.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    private Sa open(String category) {
        // The cat string extra chooses which section the new Sa instance shows.
        return Robolectric.buildActivity(Sa.class, new Intent(context, Sa.class).putExtra("cat", category)).setup().get();
    }

    private SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void eachCategoryShowsItsOwnSectionWithItsControls() {
        // Each pair names a category and the tag of one control its section must hold;
        // cat_permission gives no tag, so only its visibility is checked.
        String[][] controls = {{"cat_main", "run_string"}, {"cat_app", "batteryabove"}, {"cat_permission", null},
                {"cat_noti", "reminderLimit"}, {"cat_events", "RunChargeWhen"}, {"cat_lighting", "color1"},
                {"cat_widgets", "notch_position"}};
        for (String[] category : controls) {
            Sa sa = open(category[0]);
            assertEquals(View.VISIBLE, sa.section.getVisibility());
            // The category name is the failure message, so a missing control names its section.
            if (category[1] != null) assertNotNull(category[0], sa.section.findViewWithTag(category[1]));
            for (String[] other : controls) {
                // Sections are found by tag under setting_content; every section other than the
                // chosen one must be GONE, and tags not found are skipped.
                View section = sa.findViewById(R.id.setting_content).findViewWithTag(other[0]);
                if (section != null && section != sa.section) assertEquals(View.GONE, section.getVisibility());
            }
        }
    }

    @Test
    public void aSavedChangeIsWrittenMarksTheCategorySavedAndReloadsNli() {
        // The listener is bound and connected before the change, so the save has a service to
        // reload; batteryRestrict starts false.
        Nli nli = Robolectric.buildService(Nli.class).create().bind().get();
        nli.onListenerConnected();
        shadowOf(getMainLooper()).idle();
        assertFalse(nli.batteryRestrict);

        Sa sa = open("cat_app");
        ((CompoundButton) sa.section.findViewWithTag("batteryResteict")).setChecked(true);
        // SaCat reads the apps category's flag under "cat_apps", as a real boolean.
        assertFalse(defaults().getBoolean("ChangesSaved_cat_apps", true));
        // Before done, the menu holds nav_save and Prefs still has the old value, so setChecked
        // alone writes nothing.
        assertNotNull(sa.navigation.getMenu().findItem(R.id.nav_save));
        assertFalse(Prefs.getReader(context).getBoolean("batteryResteict", false));

        // The click on done stores the value, sets ChangesSaved_cat_apps true and removes
        // nav_save; idling then lets Nli pick up batteryRestrict.
        sa.findViewById(R.id.done).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(Prefs.getReader(context).getBoolean("batteryResteict", false));
        assertTrue(defaults().getBoolean("ChangesSaved_cat_apps", false));
        assertNull(sa.navigation.getMenu().findItem(R.id.nav_save));
        assertTrue(nli.batteryRestrict);
    }

    @Test
    public void eachControlKindSavesTheTypeItsReadersRead() {
        // Seeds run_string as a comma-terminated list; the clicks below append their tags to it.
        Prefs.getReader(context).edit().putString("run_string", "manually,notifications,flash,").commit();
        Sa sa = open("cat_events");
        // charge and calls are appended in click order, while both is stored as the RunChargeWhen
        // string itself.
        sa.section.findViewWithTag("charge").performClick();
        sa.section.findViewWithTag("calls").performClick();
        sa.section.findViewWithTag("both").performClick();
        SeekBar time = sa.section.findViewWithTag("reminderLightingTime");
        time.setProgress(9);
        // setProgress alone raises no touch event, so the callback is called directly to record
        // the value 9.
        sa.onStopTrackingTouch(time);
        sa.done();

        Prefs.PrefsReader prefs = Prefs.getReader(context);
        // The choices other sections hold stay in run_string.
        assertEquals("manually,notifications,flash,charge,calls,", prefs.getString("run_string", ""));
        assertEquals("both", prefs.getString("RunChargeWhen", ""));
        assertEquals(9, prefs.getInt("reminderLightingTime", 0));

        sa = open("cat_app");
        // Clicking the option tagged "1" leads to lightingCancling holding the int 1.
        sa.section.findViewWithTag("1").performClick();
        sa.section.findViewWithTag("sleep_start").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the picker to 6:05 and confirming stores the zero-padded string "06:05".
        picker.updateTime(6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sa.done();
        assertEquals(1, prefs.getInt("lightingCancling", 0));
        assertEquals("06:05", prefs.getString("sleep_start", ""));

        sa = open("cat_lighting");
        // The colour arrives as the ARGB int 0xFF00C853, and the stored string drops the FF alpha
        // byte, giving "#00C853".
        sa.onColorSelected("color1", 0, 0xFF00C853);
        sa.done();
        assertEquals("#00C853", prefs.getString("color1", ""));
    }

    @Test
    public void aPremiumSettingStaysLockedForAUserWithoutPremium() {
        Sa sa = open("cat_noti");
        SeekBar time = sa.section.findViewWithTag("default_time");
        // Without p_new, moving default_time to 30 snaps the bar back to 8, keeps
        // ChangesSaved_cat_noti true and shows the premium dialog with buy_free hidden.
        time.setProgress(30);
        sa.onStopTrackingTouch(time);
        shadowOf(getMainLooper()).idle();
        assertEquals(8, time.getProgress());
        assertTrue(defaults().getBoolean("ChangesSaved_cat_noti", true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.buy_free).getVisibility());

        // Telling friends shares the app and unlocks nothing.
        dialog.findViewById(R.id.tell_friends).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(sa).getNextStartedActivity().getAction());
        // Even after unlockSetting(true, false), done leaves default_time unset, read back as -1,
        // and p_new stays false.
        sa.unlockSetting(true, false);
        time.setProgress(30);
        sa.onStopTrackingTouch(time);
        shadowOf(getMainLooper()).idle();
        sa.done();
        assertEquals(-1, Prefs.getReader(context).getInt("default_time", -1));
        assertFalse(Prefs.getReader(context).getBoolean("p_new", false));

        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.buy_premium).performClick();
        // buy_premium in the latest dialog starts SaPur.
        assertEquals(SaPur.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());

        // With p_new stored, a fresh screen keeps 30 and done writes it.
        Prefs.getReader(context).edit().putBoolean("p_new", true).commit();
        sa = open("cat_noti");
        time = sa.section.findViewWithTag("default_time");
        time.setProgress(30);
        sa.onStopTrackingTouch(time);
        sa.done();
        assertEquals(30, Prefs.getReader(context).getInt("default_time", -1));
    }

    @Test
    public void permissionRowsShowTheirStateAndOpenTheirSettings() {
        Sa sa = open("cat_permission");
        // Each row id is looked up by name through getIdentifier and paired with the settings
        // action its click must start.
        String[][] rows = {{"grant_over", Settings.ACTION_MANAGE_OVERLAY_PERMISSION}, {"grant_system", Settings.ACTION_MANAGE_WRITE_SETTINGS},
                {"allowinback", Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS}, {"grant_noti", Settings.ACTION_APP_NOTIFICATION_SETTINGS}};
        for (String[] row : rows) {
            View view = sa.findViewById(context.getResources().getIdentifier(row[0], "id", context.getPackageName()));
            view.performClick();
            assertEquals(row[1], shadowOf(sa).getNextStartedActivity().getAction());
        }
        // grant_noti reads checked although this test sets no notification grant.
        assertTrue(((CompoundButton) sa.findViewById(R.id.grant_noti)).isChecked());
        // Notification access and the accessibility services go through Gdpr's prompts.
        sa.findViewById(R.id.grant_access).performClick();
        Intent prompt = shadowOf(sa).getNextStartedActivity();
        assertEquals(Gdpr.class.getName(), prompt.getComponent().getClassName());
        // Notification access is prompted through Gdpr, with the notification extra set true.
        assertTrue(prompt.getBooleanExtra("notification", false));
        sa.findViewById(R.id.grant_lock).performClick();
        prompt = shadowOf(sa).getNextStartedActivity();
        assertTrue(prompt.hasExtra("accessibility"));
        // The accessibility prompt carries the lock row's label as compoundButton, and Gdpr's OK
        // then opens the accessibility settings.
        assertEquals(sa.getString(R.string.grant_lock_lable), prompt.getStringExtra("compoundButton"));
        Gdpr gdpr = Robolectric.buildActivity(Gdpr.class, prompt).setup().get();
        gdpr.findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(gdpr).getNextStartedActivity().getAction());
        sa.findViewById(R.id.grant_phone).performClick();
        // grant_phone requests READ_PHONE_STATE at runtime and stays unchecked while the request
        // is unanswered.
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(sa).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(((CompoundButton) sa.findViewById(R.id.grant_phone)).isChecked());
    }

    @Test
    public void theLinksOpenTheirScreens() {
        Sa sa = open("cat_lighting");
        // open_apps starts Ac, and in cat_widgets the clock type and emoji links start Ct and Et.
        sa.findViewById(R.id.open_apps).performClick();
        assertEquals(Ac.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
        sa = open("cat_widgets");
        sa.findViewById(R.id.open_clock_type).performClick();
        assertEquals(Ct.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
        sa.findViewById(R.id.open_emoji).performClick();
        assertEquals(Et.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstRunEndsInSaCatWithTheSetupSeen() {
        // initialSetup true shows initial_setup; done then marks setup seen, marks cat_lighting
        // saved, starts SaCat and finishes.
        Intent setup = new Intent(context, Sa.class).putExtra("cat", "cat_lighting").putExtra("initialSetup", true);
        Sa sa = Robolectric.buildActivity(Sa.class, setup).setup().get();
        assertEquals(View.VISIBLE, sa.findViewById(R.id.initial_setup).getVisibility());
        sa.findViewById(R.id.done).performClick();
        assertTrue(Prefs.getReader(context).getBoolean("initialsetup_seen", false));
        assertTrue(defaults().getBoolean("ChangesSaved_cat_lighting", false));
        assertEquals(SaCat.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sa.isFinishing());
    }

    @Test
    public void wallpaperLightingOpensTheLiveWallpaperChooserForWp() {
        Sa sa = open("cat_events");
        // The chooser intent names Wp as the live wallpaper component to offer.
        sa.findViewById(R.id.pick_wallpaper).performClick();
        Intent chooser = shadowOf(sa).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(context, "com.zenravia.aoe.ui.v.Wp"),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void aPreviewMarksTheLightingSeen() {
        Sa sa = open("cat_lighting");
        // preview sets neo_user_saw_light in the default preferences, the flag that makes SaCat
        // show its rating overlay, and starts Ma.
        sa.preview();
        assertTrue(defaults().getBoolean("neo_user_saw_light", false));
        assertEquals(Ma.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
    }
}
