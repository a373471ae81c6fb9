/*
 * Checks Ma, the lighting activity, as it is started from the notification Listener, from a
 * preview row and from a charging broadcast, and how it talks back to Nli. Before each test the
 * display state and handler slot 2 are cleared, overlays are allowed, and Prefs hold one enabled
 * package, com.chat, with its colour and a time of 3. Teardown clears handler slots 2 and 5 and
 * the app lighting flag. Durations are driven by idling the main looper for set times, so each
 * timing check depends on Ma's timers running there. One test puts its own handler in slot 2 to
 * capture the messages Ma sends on.
 */
package com.zenravia.aoe.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import app.lottie.wallpaper.DisplayStates;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.clock.MaterialTextClock;
import com.zenravia.aoe.clock.RegularAnalogClock;
import com.zenravia.aoe.notifications.Listener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The lighting screen over the lock screen, as Nli and the preview rows start it. */
@RunWith(RobolectricTestRunner.class)
public class MaTest {

    /**
     * Stored as com.chat1, so a lighting colour equal to it shows that Ma read the package's own
     * colour.
     */
    private static final int CHAT_COLOR = 0xFF00C853;

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // DisplayStates and App hold static state that outlives one activity, so it is reset here
        // and again in tearDown.
        DisplayStates.display = null;
        App.getInstance().setHandler(2, null);
        ShadowSettings.setCanDrawOverlays(true);
        // com.chat1 holds the package's colour and com.chat_time its lighting time in seconds; the
        // first test waits out those 3 seconds.
        Prefs.getReader(context).edit().clear()
                .putString("enabledApps_string", "com.chat,")
                .putInt("com.chat1", CHAT_COLOR)
                .putInt("com.chat_time", 3)
                .commit();
    }

    @After
    public void tearDown() {
        App.getInstance().setHandler(2, null);
        App.getInstance().setHandler(5, null);
        App.appLightingPaused();
    }

    /**
     * Locking the keyguard before posting makes the Listener start an activity, whose intent is
     * returned for the test to build.
     */
    private Intent lockedNotification(Listener listener, String pack) throws Exception {
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        listener.post(pack, 1, "Ann");
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void aNotificationOnTheLockedScreenStartsMaWhichLightsThePackageForItsTime() throws Exception {
        Intent intent = lockedNotification(new Listener(), "com.chat");
        assertEquals(Ma.class.getName(), intent.getComponent().getClassName());
        assertEquals("true", intent.getStringExtra("fromService"));
        assertEquals("true", intent.getStringExtra("fromNoty"));
        assertEquals("true", intent.getStringExtra("kill"));
        // The title extra joins the posted title and hello with ::.
        assertEquals("Ann::hello", intent.getStringExtra("title"));

        Ma ma = Robolectric.buildActivity(Ma.class, intent).setup().get();
        assertEquals("com.chat", ma.lighting.pack);
        assertEquals(CHAT_COLOR, ma.lighting.color);
        assertTrue(ma.lighting.running);
        // The ring may not exist at all; a missing ring counts as hidden.
        assertEquals(View.GONE, ma.ring == null ? View.GONE : ma.ring.getVisibility());
        // no clock chosen: the 24-hour text clock
        assertTrue(ma.clock.getChildAt(0) instanceof MaterialTextClock);

        // Idling exactly the 3 seconds of com.chat_time is enough for Ma to finish itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ma.isFinishing());
    }

    @Test
    public void thePreviewRowShowsTheDefaultLightingTheClockAndEmojiAndClosesWhenItEnds() {
        // The pkg "null" has no colour entry, so the colour comes from color1, red; the chosen
        // emoji and the classic analog clock are shown.
        Prefs.getReader(context).edit().putString("color1", "#ff0000").putString("emoji_name", "emoji_2639")
                .putString("ct", "classic").commit();
        Intent intent = new Intent(context, Ma.class).putExtra("preview", "").putExtra("pkg", "null");
        Ma ma = Robolectric.buildActivity(Ma.class, intent).setup().get();
        assertEquals("null", ma.lighting.pack);
        assertEquals(Color.RED, ma.lighting.color);
        assertEquals(R.drawable.emoji_2639, shadowOf(ma.emoji.getDrawable()).getCreatedFromResId());
        assertTrue(ma.clock.getChildAt(0) instanceof RegularAnalogClock);

        // The preview lasts more than 7 seconds but ends within 8, and finishing is checked on
        // both sides of that boundary.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(ma.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ma.isFinishing());
    }

    @Test
    public void theRemovalOfTheLitPackagesNotificationClosesMa() throws Exception {
        Listener listener = new Listener();
        Intent intent = lockedNotification(listener, "com.chat");
        Ma ma = Robolectric.buildActivity(Ma.class, intent).setup().get();
        // A notification from another package closes Ma neither when it is posted nor when it is
        // removed.
        StatusBarNotification other = listener.post("com.mail", 2, "Bob");
        shadowOf(getMainLooper()).idle();
        assertFalse(ma.isFinishing());

        listener.remove(other);
        assertFalse(ma.isFinishing());
        // Only removing com.chat's own active notifications finishes Ma.
        for (StatusBarNotification sbn : listener.nli.getActiveNotifications()) {
            if (sbn.getPackageName().equals("com.chat")) listener.remove(sbn);
        }
        assertTrue(ma.isFinishing());
    }

    @Test
    public void resumeAndPauseReachNliAndSetTheAppLightingFlagAndNliListsItsNotifications() throws Exception {
        // com.chat is installed in the shadow package manager before Ma opens, and its list row
        // must then carry a left compound drawable.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "com.chat";
        shadowOf(context.getPackageManager()).installPackage(chat);
        Listener listener = new Listener();
        listener.post("com.chat", 1, "Ann");
        ActivityController<Ma> controller = Robolectric.buildActivity(Ma.class, new Intent().putExtra("pkg", "com.chat")).setup();
        // Half a second of idling lets resume reach Nli, which sets appStarted and App's lighting
        // flag. The list row is found by its package tag and shows the posted title.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(App.isAppLighting());
        assertTrue(listener.nli.appStarted);
        TextView row = (TextView) controller.get().notiList.findViewWithTag("com.chat");
        assertEquals("Ann", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);

        // Pausing must clear both flags.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        assertFalse(App.isAppLighting());
        assertFalse(listener.nli.appStarted);
    }

    @Test
    public void chargingOnTheLockedScreenShowsTheBatteryRing() {
        // A sticky battery broadcast reports AC power, so reads of the current battery state see
        // the device plugged in.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // run_string lists charge among the triggers and RunChargeWhen is off; with the keyguard
        // locked, a new Listener answers the power-connected broadcast by starting Ma with
        // fromCharge.
        Prefs.getReader(context).edit().putString("run_string", "notifications,charge,").putString("RunChargeWhen", "off").commit();
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        new Listener();
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals("true", intent.getStringExtra("fromCharge"));

        Ma ma = Robolectric.buildActivity(Ma.class, intent).setup().get();
        // A charge start uses the pack value truecharge and shows the ring in charging mode.
        assertEquals("truecharge", ma.lighting.pack);
        assertEquals(View.VISIBLE, ma.ring.getVisibility());
        assertTrue(ma.ring.charging);
    }

    @Test
    public void aRepostedReminderIsSnoozedPastTheLightingOrClearedForAnExcludedPackage() {
        List<Message> toNli = new ArrayList<>();
        // Each message is copied with Message.obtain so that it stays readable after the looper
        // recycles the original.
        App.getInstance().setHandler(2, new Handler(getMainLooper(), msg -> toNli.add(Message.obtain(msg))));
        Intent intent = new Intent().putExtra("pkg", "com.chat").putExtra("fromNoty", "true").putExtra("kill", "true");
        Robolectric.buildActivity(Ma.class, intent).setup();
        shadowOf(getMainLooper()).idle();

        // Messages from Ma's setup are dropped, so index 0 is the reply to the first
        // notifyMa(10003).
        toNli.clear();
        App.getInstance().notifyMa(10003);
        shadowOf(getMainLooper()).idle();
        // The reminder comes back to Nli as 10004, carrying remindAfter.
        assertEquals(10004, toNli.get(0).what);
        // 3 s of lighting, then the default 5 s reminder time
        assertEquals(8000, toNli.get(0).getData().getInt("remindAfter"));

        // Once com.chat is excluded from reminders, the same request comes back unchanged as 10003
        // instead of being snoozed.
        Prefs.getReader(context).edit().putBoolean("com.chat_excludeFromReminder", true).commit();
        App.getInstance().notifyMa(10003);
        shadowOf(getMainLooper()).idle();
        assertEquals(10003, toNli.get(1).what);
    }

    @Test
    public void aTouchOfTheFingerprintSensorClosesMa() {
        // Fingerprint detection is switched on, and the shadow manager reports hardware with one
        // enrolled fingerprint and the permission granted.
        Prefs.getReader(context).edit().putBoolean("sshould_detect_fingerprint", true).commit();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(context).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Ma ma = Robolectric.buildActivity(Ma.class, new Intent().putExtra("pkg", "com.chat")).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        // Even a failed authentication counts as a touch and closes Ma.
        fingerprints.authenticationFails();
        shadowOf(getMainLooper()).idle();
        assertTrue(ma.isFinishing());
    }
}
