package com.zenravia.aoe.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;

import com.zenravia.aoe.app.App;

/**
 * The lock-screen helper: an accessibility service through which Nli wakes the screen (10001) and
 * starts the lighting screen over the lock screen (10003 with the intent under "intent_key"), as
 * an accessibility service may start an activity from the background. It takes App slot 6.
 */
public class las extends AccessibilityService implements Handler.Callback {

    public PowerManager.WakeLock wakeLock;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "aoee:aoelas");
        wakeLock.setReferenceCounted(false);
        App.getInstance().setHandler(6, handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10001) {
            // as long as Nli keeps the screen on for the lighting screen to start
            wakeLock.acquire(4000L);
        } else if (msg.what == 10003) {
            Intent intent = msg.getData().getParcelable("intent_key");
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        App.getInstance().setHandler(6, null);
        super.onDestroy();
    }
}
