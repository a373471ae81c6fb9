package com.zenravia.aoe.ui.v;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The edge-lighting view. Members as its callers (Nli, Wp, Aw) use them; the drawing comes with
 * the edge-lighting issue.
 */
public class Eo2 extends FrameLayout {

    public boolean running;

    public Eo2(Context context) {
        super(context);
    }

    public void setIniter(String initer) {}

    public void setPending(String key, String title, boolean reminder) {}

    public void show() {}

    public void dismiss() {}

    public boolean configure(Context context, String packOrKey, String title, boolean reminder) {
        return false;
    }

    public void setScreenSize(int width, int height) {}

    public void release() {}

    public void setIsOnLockForPreview(boolean onLock) {}

    public void pauseAnimations() {}

    public void resumeAnimations() {}
}
