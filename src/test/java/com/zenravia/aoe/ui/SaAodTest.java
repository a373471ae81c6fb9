/*
 * Drives the AOD settings screen under Robolectric. Each switch must store its preference, show
 * the saved toast and push its new value into a connected notification listener. The AOD plus
 * switch must keep prompting through Gdpr for the accessibility service until the secure setting
 * lists it. Both tests build fresh activities after changing state, so what they check on reopen
 * comes from stored preferences and system settings, not from the first instance.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenravia.aoe.R;
import com.zenravia.aoe.notifications.Nli;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.lottie.wallpaper.Prefs;

/** The AOD additions (issue 12): its switches reach the notification service, AOD plus asks for the lock service. */
@RunWith(RobolectricTestRunner.class)
public class SaAodTest {

    /**
     * Robolectric resets application state between tests, so each test starts with empty
     * preferences and no enabled accessibility services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachSwitchSavesItsKeyAndTheNotificationServiceReloads() {
        // Connecting the listener before the screen opens gives the switches a running service,
        // whose aodHideDetails and runOverAod fields the assertions then read.
        Nli nli = Robolectric.buildService(Nli.class).create().get();
        nli.onListenerConnected();
        SaAod activity = Robolectric.buildActivity(SaAod.class).setup().get();
        Prefs.PrefsReader prefs = Prefs.getReader(context);

        activity.findViewById(R.id.run_over_aod_hide).performClick();
        // Idling the main looper runs the posted work, so the save and the listener's reload have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("RunOverAODHIDED", false));
        assertEquals(context.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // One click on the hide switch also leaves runOverAod true, although the run_over_aod
        // switch has not been pressed yet.
        assertTrue(nli.aodHideDetails);
        assertTrue(nli.runOverAod);

        // Three more clicks: tap turns on, run_over_aod toggles on, and hide toggles back off,
        // which the checks below confirm.
        activity.findViewById(R.id.run_over_aod_tap).performClick();
        activity.findViewById(R.id.run_over_aod).performClick();
        activity.findViewById(R.id.run_over_aod_hide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nli.aodTapToShow);
        assertFalse(nli.aodHideDetails);
        assertTrue(prefs.getBoolean("RunOverAOD", false));

        // Reopened, the screen shows what was saved.
        activity = Robolectric.buildActivity(SaAod.class).setup().get();
        // The reopened screen shows tap checked and hide unchecked, matching the last clicks
        // rather than a fresh layout.
        assertTrue(((CompoundButton) activity.findViewById(R.id.run_over_aod_tap)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.run_over_aod_hide)).isChecked());
    }

    @Test
    public void aodPlusAsksForTheLockServiceUntilItIsOn() {
        SaAod activity = Robolectric.buildActivity(SaAod.class).setup().get();
        // With no accessibility service enabled, the click still stores st_isAodPlus true, but it
        // starts Gdpr with an accessibility extra and leaves grant_accessibility unticked.
        activity.findViewById(R.id.aod_plus).performClick();
        assertTrue(Prefs.getReader(context).getBoolean("st_isAodPlus", false));
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gdpr.class.getName(), prompt.getComponent().getClassName());
        assertTrue(prompt.hasExtra("accessibility"));
        assertFalse(((CheckBox) activity.findViewById(R.id.grant_accessibility)).isChecked());

        // Listing the lock service in the secure setting is enough for a newly built screen to
        // tick grant_accessibility.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.zenravia.aoe/com.zenravia.aoe.lock.as");
        activity = Robolectric.buildActivity(SaAod.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.grant_accessibility)).isChecked());
        // Two clicks toggle aod_plus off and on again, ending true; with the service on, no prompt
        // starts, so the next started activity is null.
        activity.findViewById(R.id.aod_plus).performClick();
        activity.findViewById(R.id.aod_plus).performClick();
        assertTrue(Prefs.getReader(context).getBoolean("st_isAodPlus", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
