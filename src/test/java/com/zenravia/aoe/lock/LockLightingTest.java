/*
 * Drives lighting scenarios through the services built from as and las, with Nli fed notifications
 * by the Listener fixture. setUp enables only com.chat, with CHAT_COLOR and a time of 3. setUp and
 * tearDown both reset static state that would otherwise leak between tests: the DisplayStates
 * display and App's numbered handler slots. dozingWithAodLighting must run before anything is
 * posted, since it sets the AOD inputs and the doze state first and connects the service last. The
 * final test checks the manifest registration and the text of SaCat's AOD row.
 */
package com.zenravia.aoe.lock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import app.lottie.wallpaper.DisplayStates;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.billing.BillingClientLifecycle;
import com.zenravia.aoe.notifications.Listener;
import com.zenravia.aoe.ui.Ma;
import com.zenravia.aoe.ui.SaCat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The accessibility services Nli lights a dozing or locked screen through. */
@RunWith(RobolectricTestRunner.class)
public class LockLightingTest {

    private static final int CHAT_COLOR = 0xFF00C853;

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // DisplayStates.display is static, so it is nulled before and after every test.
        DisplayStates.display = null;
        // App keeps handlers in numbered static slots. Slot 2 is emptied here, and slots 1, 2, 5
        // and 6 are emptied again after each test.
        App.getInstance().setHandler(2, null);
        // Overlay drawing is allowed. NliTest shows that canRun refuses without it.
        ShadowSettings.setCanDrawOverlays(true);
        // enabledApps_string is a comma-terminated package list. com.chat1 holds that package's
        // color and com.chat_time its time, which the tests pair with idling 3 seconds.
        Prefs.getReader(context).edit().clear()
                .putString("enabledApps_string", "com.chat,")
                .putInt("com.chat1", CHAT_COLOR)
                .putInt("com.chat_time", 3)
                .commit();
    }

    @After
    public void tearDown() {
        DisplayStates.display = null;
        for (int slot : new int[]{1, 2, 5, 6}) App.getInstance().setHandler(slot, null);
    }

    // An AOD that is on and showing: a Samsung one here, as Nli reads it.
    private as dozingWithAodLighting() {
        ShadowBuild.setManufacturer("samsung");
        Settings.System.putInt(context.getContentResolver(), "aod_mode", 1);
        Prefs.getReader(context).edit().putBoolean("RunOverAOD", true).commit();
        // The default display is put into STATE_DOZE, the dozing state this fixture sets up.
        shadowOf(context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_DOZE);
        as service = Robolectric.buildService(as.class).create().get();
        // buildService().create() only runs onCreate, so the accessibility connect callback is
        // called by hand.
        service.onServiceConnected();
        return service;
    }

    private List<View> windows(Context service) {
        // The window manager shadow records every view added through addView, so being in this
        // list means the view is on screen.
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void aNotificationOnTheAodReachesAsWhichShowsTheLightingOverlayForItsTime() throws Exception {
        as service = dozingWithAodLighting();
        // Listener builds and connects a fresh Nli. The assertions then look at the view held in
        // the as service's lighting field.
        new Listener().post("com.chat", 1, "Ann");
        assertTrue(windows(service).contains(service.lighting));
        assertEquals("com.chat", service.lighting.pack);
        assertEquals(CHAT_COLOR, service.lighting.color);
        // No activity is started on this path; only the overlay window appears.
        assertNull(shadowOf(context).getNextStartedActivity());

        // Advancing the main looper by the 3 seconds stored for com.chat runs the delayed removal.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!windows(service).contains(service.lighting));
    }

    @Test
    public void inHideDetailsModeABlackCoverStaysWhileNotificationsWait() throws Exception {
        // Both hide keys are set before the service connects, so they are in place when the
        // notification arrives.
        Prefs.getReader(context).edit().putBoolean("RunOverAODHIDED", true).putBoolean("RunOverAODHIDETemp", true).commit();
        as service = dozingWithAodLighting();
        Listener listener = new Listener();
        StatusBarNotification sbn = listener.post("com.chat", 1, "Ann");
        // The overlay background is a plain ColorDrawable in black rather than CHAT_COLOR.
        assertEquals(Color.BLACK, ((ColorDrawable) service.lighting.getBackground()).getColor());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the 3 seconds the black cover stays, while the notification is still active.
        assertTrue(windows(service).contains(service.lighting));
        // Removing the notification is what takes the cover down.
        listener.remove(sbn);
        assertTrue(!windows(service).contains(service.lighting));
    }

    @Test
    public void withLasConnectedNliWakesTheScreenAndHasLasStartTheLightingScreen() throws Exception {
        las service = Robolectric.buildService(las.class).create().get();
        service.onServiceConnected();
        // The keyguard is locked after las connects and before the post, so the post sees a locked
        // screen.
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        new Listener().post("com.chat", 1, "Ann");
        assertTrue(service.wakeLock.isHeld());
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Ma.class.getName(), started.getComponent().getClassName());
        assertEquals("com.chat", started.getStringExtra("pkg"));
    }

    @Test
    public void theSystemListsBothServicesAndTheHubsAodRowWarnsUntilLockAsIsOnAndRunning() {
        List<String> services = new ArrayList<>();
        // Every service that answers the accessibility intent is listed. Only those that require
        // BIND_ACCESSIBILITY_SERVICE are counted, as the system demands of accessibility services.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(new Intent(AccessibilityService.SERVICE_INTERFACE), 0)) {
            if (android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE.equals(info.serviceInfo.permission))
                services.add(info.serviceInfo.name);
        }
        assertTrue(services.containsAll(List.of(as.class.getName(), las.class.getName())));

        // BillingClientLifecycle.INSTANCE is static, so it is nulled to keep an instance left by
        // another test from being reused.
        BillingClientLifecycle.INSTANCE = null;
        ShadowBuild.setManufacturer("OnePlus");
        // These preferences are written before SaCat is built, because its row text is set during
        // setup and set again on resume.
        Prefs.getReader(context).edit().putBoolean("initialsetup_seen", true).putBoolean("dataaccess_seen", true)
                .putBoolean("intro_seen", true).putBoolean("st_isAodPlus", true).commit();
        ActivityController<SaCat> hub = Robolectric.buildActivity(SaCat.class).setup();
        TextView aodRow = hub.get().findViewById(R.id.cat_aod_des);
        // With the as component neither enabled nor running, the row shows the permission string.
        assertEquals(context.getString(R.string.permission), aodRow.getText().toString());

        ComponentName aodService = new ComponentName(context, as.class);
        // Two conditions are set: the component in the secure enabled-services setting, and a
        // running service record on the ActivityManager shadow.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, aodService.flattenToString());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = aodService;
        shadowOf(hub.get().getSystemService(ActivityManager.class)).setServices(List.of(running));
        // Pausing and resuming makes the row be computed again with the new state.
        hub.pause().resume();
        // startsWith is used because the row may carry more text after aod_des.
        assertTrue(aodRow.getText().toString().startsWith(context.getString(R.string.aod_des)));
    }
}
