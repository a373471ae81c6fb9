package com.zenravia.aoe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.ui.v.Tv;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The ticker service shows a posted notification at the top of the screen. */
@RunWith(RobolectricTestRunner.class)
public class TickerTest {

    @Test
    public void postedNotificationShowsTheTickerOnceItIsTurnedOn() {
        Context app = RuntimeEnvironment.getApplication();
        tas service = Robolectric.buildService(tas.class).create().get();
        service.onServiceConnected();
        Notification notification = new Notification.Builder(app, "aoe_noti")
                .setSmallIcon(R.drawable.ic_notifications_white)
                .setContentTitle("Lunch at noon").setContentText("see you there").build();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(app.getPackageName());
        event.setParcelableData(notification);
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));

        service.onAccessibilityEvent(event);
        assertTrue(windowManager.getViews().isEmpty());

        Prefs.getReader(app).edit().putBoolean("isticker", true).apply();
        App.getInstance().notifySettingsChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        service.onAccessibilityEvent(event);

        Tv ticker = (Tv) windowManager.getViews().get(0);
        assertEquals("Lunch at noon", ticker.titleView.getText().toString());
        assertEquals("see you there", ticker.subtitleView.getText().toString());
    }
}
