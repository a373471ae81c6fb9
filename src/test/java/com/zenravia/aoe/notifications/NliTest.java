/*
 * Tests Nli end to end under Robolectric. Each test connects it, feeds notifications through the
 * Listener fixture and checks overlays, started activities, the reminder notification, snooze
 * requests and widget state. setUp stores a config where com.chat is enabled with CHAT_COLOR and a
 * time of 3, and com.blocked is both enabled and blocked. It also swaps the listener's mNoMan for
 * a proxy that records snoozes and reports snoozed. connect must come after any state the test
 * needs at connect time. Preference changes made later reach Nli only through loadConfig or
 * notifySettingsChanged.
 */
package com.zenravia.aoe.notifications;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.INotificationManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.lock.tas;
import com.zenravia.aoe.ui.Ma;
import com.zenravia.aoe.ui.Sa;
import com.zenravia.aoe.widgets.NotiWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import views.WidgetViewsFactory;

@RunWith(RobolectricTestRunner.class)
public class NliTest {

    private static final int CHAT_COLOR = 0xFF00C853;

    private final Application context = RuntimeEnvironment.getApplication();
    // What the system's notification manager was asked to snooze, as "key@ms", and what it holds.
    private final List<String> snoozes = new ArrayList<>();
    private final List<StatusBarNotification> snoozed = new ArrayList<>();
    private Nli nli;
    private Listener listener;

    @Before
    public void setUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // com.blocked sits in both the enabled list and the blocked list, so the blocked list must
        // win for it to stay dark.
        Prefs.getReader(context).edit().clear()
                .putString("enabledApps_string", "com.chat,com.blocked,")
                .putString("blockedUsers_string", "com.blocked,")
                .putInt("com.chat1", CHAT_COLOR)
                .putInt("com.chat_time", 3)
                .commit();
        // The Nli is built and bound but not connected. Each test calls connect itself, after
        // whatever setup must come first.
        nli = Robolectric.buildService(Nli.class).create().bind().get();
        listener = new Listener(nli);
        // The listener's own line to the system's notification manager, where snoozes go.
        Field noMan = NotificationListenerService.class.getDeclaredField("mNoMan");
        noMan.setAccessible(true);
        noMan.set(nli, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{INotificationManager.class}, (proxy, method, args) -> {
            if (method.getName().equals("snoozeNotificationUntilFromListener")) {
                // args[1] is the key and args[2] the snooze length, giving entries such as
                // key@5000.
                snoozes.add(args[1] + "@" + args[2]);
            } else if (method.getName().equals("getSnoozedNotificationsFromListener")) {
                // A copy of snoozed is returned, so later test changes do not alter a list already
                // handed out.
                return new ParceledListSlice<>(new ArrayList<>(snoozed));
            }
            Class<?> type = method.getReturnType();
            // Every other call returns its primitive default, or null for objects. Null for a
            // primitive return would throw on unboxing.
            return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
        }));
    }

    private void connect() {
        nli.onListenerConnected();
        shadowOf(getMainLooper()).idle();
    }

    private StatusBarNotification post(String pack, int id, String title) throws Exception {
        return listener.post(pack, id, title);
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(nli.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private StatusBarNotification reminder() {
        for (StatusBarNotification sbn : shadowOf(context.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            // The reminder is found by its id among the app's own active notifications. This
            // returns null once it has been cleared.
            if (sbn.getId() == 999713095) return sbn;
        }
        return null;
    }

    private void snoozeRequest() {
        Bundle bundle = new Bundle();
        // remindAfter is the snooze length requested, and it shows up in snoozes as key@5000.
        bundle.putInt("remindAfter", 5000);
        App.getInstance().notifyNli(10004, bundle);
        // idle runs the message that App passed on to Nli.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void anEnabledAppLightsTheOverlayInItsColourForItsTimeAnOtherOrBlockedOneDoesNot() throws Exception {
        connect();
        post("com.other", 1, "Ann");
        post("com.blocked", 2, "Bob");
        // Neither an unlisted app nor a blocked one adds an overlay.
        assertTrue(overlays().isEmpty());

        post("com.chat", 3, "Cid");
        assertEquals(1, overlays().size());
        assertEquals(nli.overlayView, overlays().get(0));
        assertEquals(CHAT_COLOR, nli.overlayView.color);
        assertTrue(nli.overlayView.running);

        // After the 3 seconds stored for com.chat the overlay is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(overlays().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondAppsNotificationDuringTheLightingLightsAtOnceInItsColour() throws Exception {
        // com.mail is enabled in blue, and the new list replaces setUp's, so com.blocked is no
        // longer enabled.
        Prefs.getReader(context).edit().putString("enabledApps_string", "com.chat,com.mail,").putInt("com.mail1", Color.BLUE).commit();
        connect();
        post("com.chat", 1, "Ann");
        post("com.mail", 2, "Bob");
        // Both posts share one overlay, which must already be drawing the second app's blue.
        View overlay = overlays().get(0);
        Bitmap frame = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(frame));
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        // Any pixel exactly equal to Color.BLUE counts. NATIVE graphics mode makes draw write real
        // pixels.
        assertTrue(IntStream.of(pixels).anyMatch(pixel -> pixel == Color.BLUE));
    }

    @Test
    public void theToolsControllerActionIsOpenToTheAppAlone() {
        connect();
        // -1 stays if no receiver has the action, so the assert also fails when it was never
        // registered.
        int flags = -1;
        for (ShadowApplication.Wrapper receiver : shadowOf(context).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.zenravia.aoe.TOOLS_CONTROLLER")) flags = receiver.flags;
        }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags);
    }

    @Test
    public void aSnoozedNotificationLeavesItsLightingOn() throws Exception {
        connect();
        StatusBarNotification sbn = post("com.chat", 1, "Ann");
        // A snooze removal is not treated as a dismissal. The overlay stays and the title is kept
        // as title::text under the package.
        nli.onNotificationRemoved(sbn, nli.getCurrentRanking(), NotificationListenerService.REASON_SNOOZED);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, overlays().size());
        assertEquals("Ann::hello", nli.titles.get("com.chat"));
    }

    @Test
    public void aPrivateToggleStoredWithTheWrongTypeIsDroppedAndTheConfigStillLoads() {
        connect();
        // A String is stored where a boolean is expected. loadConfig must drop the key and still
        // read the enabled list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("isPrivateNotisToggled_boolean", "true").commit();
        Prefs.getReader(context).edit().putString("enabledApps_string", "com.mail,").commit();
        nli.loadConfig();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("isPrivateNotisToggled_boolean"));
        assertTrue(nli.enabledApps.contains("com.mail"));
    }

    @Test
    public void canRunRefusesInEachRestrictionItChecks() {
        connect();
        // With setUp's config no restriction is active.
        assertTrue(nli.canRun());

        // A sleep window from 00:00 to 23:59 covers nearly the whole day, so the current time
        // falls inside it.
        Prefs.getReader(context).edit().putBoolean("issleep", true).putString("sleep_start", "00:00").putString("sleep_end", "23:59").commit();
        nli.loadConfig();
        assertFalse(nli.canRun());

        // Battery at 20 with a limit of 50 and the restriction on: 20 is below 50, so it refuses.
        shadowOf(context.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);
        Prefs.getReader(context).edit().putBoolean("issleep", false).putBoolean("batteryResteict", true).putInt("batteryabove", 50).commit();
        nli.loadConfig();
        assertFalse(nli.canRun());

        Prefs.getReader(context).edit().putBoolean("batteryResteict", false).putBoolean("dndtoclose", true).commit();
        nli.loadConfig();
        assertTrue(nli.canRun());
        // With dndtoclose on, canRun still passes until the interruption filter is set to
        // PRIORITY.
        nli.requestInterruptionFilter(NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
        assertFalse(nli.canRun());

        Prefs.getReader(context).edit().putBoolean("dndtoclose", false).putBoolean("ringerResteict", true).commit();
        nli.loadConfig();
        assertFalse(nli.canRun());

        Prefs.getReader(context).edit().putBoolean("ringerResteict", false).putBoolean("isDisabled", true).commit();
        nli.loadConfig();
        assertFalse(nli.canRun());

        Prefs.getReader(context).edit().putBoolean("isDisabled", false).commit();
        nli.loadConfig();
        // canDrawOverlays is read at check time, since no loadConfig is needed for this refusal.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(nli.canRun());
    }

    @Test
    public void aLockedNotificationPostsAReminderThatIsSnoozedReplayedWithItsTitleAndStopsAtItsLimit() throws Exception {
        // The keyguard is locked before connect, so the very first post takes the locked path.
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        connect();
        post("com.chat", 1, "Ann");
        Intent lighting = shadowOf(context).getNextStartedActivity();
        assertEquals(Ma.class.getName(), lighting.getComponent().getClassName());
        assertEquals("com.chat", lighting.getStringExtra("pkg"));
        StatusBarNotification reminder = reminder();
        // The reminder's text is the package name of the notification it stands for.
        assertEquals("com.chat", reminder.getNotification().extras.getCharSequence("android.text").toString());

        // The lighting screen asks for the reminder; the system snoozes it, then posts it again.
        snoozeRequest();
        // The first request snoozes the reminder by its key for the 5000 asked.
        assertEquals(List.of(reminder.getKey() + "@5000"), snoozes);
        // The system's snooze cycle is played by hand: removal with REASON_SNOOZED, then the same
        // notification posted again when the snooze ends.
        nli.onNotificationRemoved(reminder, nli.getCurrentRanking(), NotificationListenerService.REASON_SNOOZED);
        nli.onNotificationPosted(reminder);
        shadowOf(getMainLooper()).idle();
        Intent replay = shadowOf(context).getNextStartedActivity();
        assertEquals("com.chat", replay.getStringExtra("pkg"));
        // On the re-post the extras carry the stored title::text pair, and reminder as the string
        // "true".
        assertEquals("Ann::hello", replay.getStringExtra("title"));
        assertEquals("true", replay.getStringExtra("reminder"));

        snoozeRequest();
        // The message argument prints the whole list if the count is wrong.
        assertEquals(snoozes.toString(), 2, snoozes.size());
        // reminderLimit is 2 by default: the third request clears the reminder.
        snoozeRequest();
        // The third request adds no snooze and removes the reminder.
        assertEquals(2, snoozes.size());
        assertNull(reminder());
    }

    private void setPrivateMode(boolean on) {
        // The switch tagged isPrivateNotis is flipped in Sa opened with cat_noti, then done() is
        // called and the looper idled so the change reaches Nli.
        Sa sa = Robolectric.buildActivity(Sa.class, new Intent(context, Sa.class).putExtra("cat", "cat_noti")).setup().get();
        ((CompoundButton) sa.section.findViewWithTag("isPrivateNotis")).setChecked(on);
        sa.done();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void privateModeSetInSaHidesAnEnabledAppsNotificationsUntilTheShadeOpensOrItIsTurnedOff() throws Exception {
        connect();
        setPrivateMode(true);
        StatusBarNotification sbn = post("com.chat", 1, "Ann");
        // In private mode, an enabled app's post is snoozed at once under its key.
        assertEquals(List.of(sbn.getKey() + "@216000000"), snoozes);

        // snoozed now holds it, so the proxy reports it among the system's snoozed notifications.
        snoozed.add(sbn);
        nli.onNotificationRemoved(sbn, nli.getCurrentRanking(), NotificationListenerService.REASON_SNOOZED);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Once it is hidden, a notification with id 999713 is posted.
        assertNotNull(shadowOf(manager).getNotification(999713));

        // The ticker service sees the shade, a system UI window, open.
        AccessibilityEvent shade = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shade.setPackageName("com.android.systemui");
        // The event goes to a fresh tas instance, yet its effect shows in Nli's snooze calls and
        // in the notification manager.
        Robolectric.buildService(tas.class).create().get().onAccessibilityEvent(shade);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(999713));
        // Opening the shade removes 999713 and snoozes the held notification again for only 100.
        assertEquals(List.of(sbn.getKey() + "@216000000", sbn.getKey() + "@100"), snoozes);

        // snoozes is cleared so the next assert sees only what turning private mode off asks for.
        snoozes.clear();
        setPrivateMode(false);
        assertEquals(List.of(sbn.getKey() + "@100"), snoozes);
    }

    @Test
    public void chargingLightsOnlyWhenChargeLightingIsOn() {
        // color1 holds the charge color as a hex string, which is read as Color.RED.
        Prefs.getReader(context).edit().putString("color1", "#ff0000").commit();
        Intent connected = new Intent(Intent.ACTION_POWER_CONNECTED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        connect();
        context.sendBroadcast(connected);
        shadowOf(getMainLooper()).idle();
        // With run_string unset after the clear in setUp, charging lights nothing.
        assertTrue(overlays().isEmpty());

        Prefs.getReader(context).edit().putString("run_string", "notifications,charge,").commit();
        // Adding charge to run_string and reloading makes the same broadcast light an overlay
        // tagged truecharge.
        nli.loadConfig();
        context.sendBroadcast(connected);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, overlays().size());
        assertEquals("truecharge", nli.overlayView.getTag());
        assertEquals(Color.RED, nli.overlayView.color);
    }

    @Test
    public void aSettingsChangeReloadsTheConfig() throws Exception {
        connect();
        post("com.mail", 1, "Ann");
        // com.mail is not enabled yet, so nothing lights.
        assertTrue(overlays().isEmpty());

        Prefs.getReader(context).edit().putString("enabledApps_string", "com.mail,").commit();
        // notifySettingsChanged(2) is enough for Nli to pick up the new list; the test does not
        // call loadConfig.
        App.getInstance().notifySettingsChanged(2);
        shadowOf(getMainLooper()).idle();
        post("com.mail", 2, "Bob");
        assertEquals(1, overlays().size());
    }

    private int addWidget() {
        // Robolectric creates a NotiWidgetProvider widget with the noti_widget layout, and idle
        // runs the update work this triggers.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(NotiWidgetProvider.class, R.layout.noti_widget);
        shadowOf(getMainLooper()).idle();
        return id;
    }

    private WidgetViewsFactory rows() {
        // onDataSetChanged loads the rows from what the widget stored, as a home screen calls it
        // before reading rows.
        WidgetViewsFactory factory = new WidgetViewsFactory(context, new Intent());
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void aPostedNotificationIsStoredByTheWidgetAndShownAsARow() throws Exception {
        // The widget exists before connect and before the post.
        int widget = addWidget();
        connect();
        post("com.chat", 7, "Ann");

        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
        // Once a notification is stored, nonew is hidden and clear_all is shown.
        assertEquals(View.GONE, view.findViewById(R.id.nonew).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.clear_all).getVisibility());
        WidgetViewsFactory factory = rows();
        assertEquals(1, factory.getCount());
        // apply inflates the row's RemoteViews into a real view so its texts can be read.
        View row = factory.getViewAt(0).apply(context, null);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.noti_title)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.noti_text)).getText().toString());
    }

    @Test
    public void tappingAWidgetRowOpensThatNotificationThroughNli() throws Exception {
        int widget = addWidget();
        connect();
        post("com.chat", 7, "Ann");

        ListView list = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget).findViewById(R.id.noti_list);
        // As the home screen's list adapter does with each row it gets from the factory.
        RemoteViews item = rows().getViewAt(0);
        // The flag marks the row as a list child, so its fill-in click goes through the list's
        // pending intent template when the item is clicked.
        item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View row = item.apply(context, list);
        // An adapter that returns that one row, so performItemClick has a real child to click.
        list.setAdapter(new ArrayAdapter<String>(context, 0, List.of("row")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row;
            }
        });
        // The list is measured and laid out so the row becomes a child before the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 500);
        list.performItemClick(row, 0, 0);
        shadowOf(getMainLooper()).idle();
        // com.chat.OPEN is the content intent action Listener gives each notification, so the tap
        // reached that notification's own PendingIntent.
        assertEquals("com.chat.OPEN", shadowOf(context).getNextStartedActivity().getAction());
    }

    @Test
    public void addingAndRemovingTheWidgetReachNli() throws Exception {
        connect();
        assertFalse(nli.hasWidget);
        addWidget();
        // Creating the widget is enough for the connected Nli to set hasWidget.
        assertTrue(nli.hasWidget);

        // The home screen drops the widget, then tells its provider.
        Field widgets = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        widgets.setAccessible(true);
        ((Map<?, ?>) widgets.get(shadowOf(AppWidgetManager.getInstance(context)))).clear();
        // The delete broadcast is sent explicitly to NotiWidgetProvider, and idle lets it reach
        // Nli.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, NotiWidgetProvider.class));
        shadowOf(getMainLooper()).idle();
        assertFalse(nli.hasWidget);
    }
}
