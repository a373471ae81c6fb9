package com.zenravia.aoe.lock;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.zenravia.aoe.app.App;
import com.zenravia.aoe.ui.v.Tv;

import app.lottie.wallpaper.Prefs;

/**
 * The notification ticker: an accessibility service that shows the ticker strip (Tv) at the top
 * of the screen for each posted notification while "isticker" is on. It takes App slot 0:
 * message 200 (notifySettingsChanged(0)) reloads the ticker settings, any other message
 * (notifyTas) shows the "pack", "title" and "text" of its bundle. It also tells Nli when the
 * notification shade opens or closes (NOTY_TRAY_VISIBILITY_CHANGED, "expanded").
 */
public class tas extends AccessibilityService {

    public WindowManager windowManager;
    public Tv ticker;
    public boolean tickerEnabled;
    public boolean shadeExpanded;
    public final Runnable hideTicker = this::hide;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                loadSettings();
            } else {
                Bundle data = msg.getData();
                show(data.getString("pack"), data.getString("title"), data.getString("text"), 0);
            }
        }
    };

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        loadSettings();
        App.getInstance().setHandler(0, handler);
    }

    public void loadSettings() {
        tickerEnabled = Prefs.getReader(this).getBoolean("isticker", false);
        if (ticker != null)
            ticker.applyPrefs(this);
    }

    // The system hands each posted notification over as a notification-state event carrying the
    // Notification parcel; toasts come the same way without one.
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The notification shade is the system UI's window: Nli's private mode shows the hidden
        // notifications while it is open.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && shadeExpanded != "com.android.systemui".equals(String.valueOf(event.getPackageName()))) {
            shadeExpanded = !shadeExpanded;
            sendBroadcast(new Intent("com.zenravia.aoe.NOTY_TRAY_VISIBILITY_CHANGED").setPackage(getPackageName()).putExtra("expanded", shadeExpanded));
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                && event.getParcelableData() instanceof Notification) {
            Notification notification = (Notification) event.getParcelableData();
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            show(String.valueOf(event.getPackageName()), title == null ? "" : title.toString(),
                    text == null ? "" : text.toString(), notification.icon);
        }
    }

    /** Shows the strip over the status bar for a few seconds; it takes no touches. */
    public void show(String pack, String title, String text, int icon) {
        if (!tickerEnabled || windowManager == null)
            return;
        if (ticker == null) {
            ticker = new Tv(this);
        }
        if (ticker.getParent() == null) {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    ticker.getStatusBarHeight(this) * (landscape ? 2 : 1),
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            windowManager.addView(ticker, params);
        }
        ticker.reset();
        ticker.updateContent(icon, title, text == null ? "" : text, pack);
        handler.removeCallbacks(hideTicker);
        handler.postDelayed(hideTicker, 5000);
    }

    public void hide() {
        if (ticker != null && ticker.getParent() != null)
            windowManager.removeView(ticker);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(hideTicker);
        hide();
        App.getInstance().setHandler(0, null);
        super.onDestroy();
    }
}
