/*
 * Exercises the tas service together with the SaTk screen. Turning on the switch reaches the
 * running service, and the preview menu item then posts a notification that is handed to tas as an
 * accessibility event. The Tv found among the window manager's views must follow a style picked
 * later in SaTk. The second test builds a Tv directly from stored notch preferences.
 */
package com.zenravia.aoe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.SwitchCompat;

import com.zenravia.aoe.R;
import com.zenravia.aoe.ui.SaTk;
import com.zenravia.aoe.ui.v.Tv;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The ticker service shows a posted notification at the top of the screen, as SaTk sets it up. */
@RunWith(RobolectricTestRunner.class)
public class TickerTest {

    @Test
    public void tickerShowsThePostedNotificationAndFollowsTheChosenStyle() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        tas service = Robolectric.buildService(tas.class).create().get();
        service.onServiceConnected();
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        SaTk screen = Robolectric.buildActivity(SaTk.class).setup().get();

        shadowOf(screen).clickMenuItem(R.id.preview);
        // Before the ticker is enabled, preview posts nothing under id 9095.
        assertNull(shadowOf(notifications).getNotification(9095));

        // Turning the ticker on reaches the running service through App slot 0
        ((SwitchCompat) screen.findViewById(R.id.enable_ticker)).setChecked(true);
        // idle runs the work the switch change queued on the main looper before preview is tapped
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(R.id.preview);
        Notification posted = shadowOf(notifications).getNotification(9095);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(app.getPackageName());
        // The notification rides as the event's parcelable data, with the app's own package as the
        // event source.
        event.setParcelableData(posted);
        service.onAccessibilityEvent(event);

        // get() throws if no Tv was added, so the test fails here in that case.
        Tv ticker = (Tv) windowManager.getViews().stream().filter(v -> v instanceof Tv).findFirst().get();
        assertEquals("AOE, Test", ticker.titleView.getText().toString());
        assertEquals(Tv.STYLE_DEFAULT, ticker.style);

        // Style rows are found by tag. Tapping STYLE_FULL stores 5 under ticker_style, and the
        // live ticker switches to STYLE_BANNER, so the stored name and the Tv constant differ.
        screen.findViewById(R.id.style_list).findViewWithTag("STYLE_FULL").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, Prefs.getReader(app).getInt("ticker_style", 0));
        assertEquals(Tv.STYLE_BANNER, ticker.style);
    }

    @Test
    public void withTheNotchTurnedOffTheBorderedTickerIsAPlainStrip() {
        Context app = RuntimeEnvironment.getApplication();
        // The notch was set up earlier and then turned off; its offset stays stored.
        Prefs.getReader(app).edit().putBoolean("isnotch", false).putInt("notchTop", 20).commit();
        Tv ticker = new Tv(app, Tv.STYLE_BORDERED);
        // With isnotch false the stored notchTop of 20 is ignored. The notch rect is empty, and
        // the body starts at borderWidth rather than at borderWidth plus 20.
        assertTrue(ticker.notchRect.isEmpty());
        assertEquals(ticker.borderWidth, (int) ticker.bodyRect.top);
    }
}
