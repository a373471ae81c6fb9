package com.zenravia.aoe.lock;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.zenravia.aoe.app.App;
import com.zenravia.aoe.ui.Ma;
import com.zenravia.aoe.ui.v.Eo2;

/**
 * The AOD lighting: an accessibility service that shows the edge lighting (Eo2) in an
 * accessibility overlay, the one window that shows over the always-on display. It takes App slot
 * 1 for Nli's messages (notifyAs); Nli lights the AOD only while it is connected (isAsEnabled).
 */
public class as extends AccessibilityService implements Handler.Callback {

    public WindowManager windowManager;
    public Eo2 lighting;
    // While notifications wait in the AOD's hide-details mode, a black cover hides the AOD's own
    // view of them.
    public boolean covering;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public final Runnable lightingEnd = this::dismiss;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        lighting = new Eo2(this);
        App.getInstance().setHandler(1, handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            // a package to light; the tap-to-show notice alone names none
            case 10001:
                if (data.containsKey("pack"))
                    show(data.getString("pack"), data.getString("title", ""), data.containsKey("reminder"));
                break;
            // the mixer moves the lighting on to the next package
            case 10002:
                if (lighting.running)
                    lighting.configure(this, data.getString("pack"), data.getString("title", ""), false);
                break;
            case 10003:
            case 10005:
                covering = msg.what == 10003;
                lighting.setBackgroundColor(covering ? Color.BLACK : Color.TRANSPARENT);
                if (covering) attach();
                else if (!lighting.running) detach();
                break;
            case 10004:
                if (lighting.running) Ma.remind(this, lighting.pack, lighting.time);
                break;
            case 10006:
                dismiss();
                break;
            case 10007:
                if (lighting.pack.equals(data.getString("pack"))) dismiss();
                break;
            default:
                break;
        }
        return true;
    }

    public void show(String pack, String title, boolean reminder) {
        lighting.configure(this, pack, title, reminder);
        attach();
        handler.removeCallbacks(lightingEnd);
        // 600 s means always
        if (lighting.time != 600) handler.postDelayed(lightingEnd, lighting.time * 1000L);
    }

    public void dismiss() {
        handler.removeCallbacks(lightingEnd);
        lighting.dismiss();
        lighting.invalidate();
        if (!covering) detach();
    }

    /**
     * The overlay covers the whole screen, cutout included, and passes every touch on.
     */
    public void attach() {
        if (lighting.getParent() != null || windowManager == null) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        windowManager.addView(lighting, params);
    }

    public void detach() {
        if (lighting.getParent() != null) windowManager.removeView(lighting);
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
        covering = false;
        if (lighting != null) dismiss();
        App.getInstance().setHandler(1, null);
        super.onDestroy();
    }
}
