/*
 * A Lottie animation view that plays only while it can be seen: attaching, becoming visible or a
 * visible window starts playback, and detaching or any hidden view or window pauses it.
 * startPlayback loops forever unless playOnce was set through the two-argument constructor, in
 * which case it plays a single pass.
 */
package com.zenravia.aoe.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class LottieAnimationViewVis extends LottieAnimationView {
    /**
     * Set only by the two-argument constructor; the XML constructors leave it false, so inflated
     * views loop.
     */
    public boolean playOnce;

    public LottieAnimationViewVis(@NonNull Context context) {
        super(context);
    }

    public LottieAnimationViewVis(Context context, boolean play) {
        this(context);
        playOnce = play;
    }

    public LottieAnimationViewVis(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationViewVis(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopPlayback() {
        // The repeat count is cleared before pausing so no loop stays configured while paused;
        // startPlayback sets it again.
        setRepeatCount(0);
        pauseAnimation();
        pauseAnimation();
    }

    public void startPlayback() {
        // The repeat count is recomputed on every start, replacing the 0 that stopPlayback left
        // behind.
        if (!playOnce)
            setRepeatCount(LottieDrawable.INFINITE);
        else
            setRepeatCount(0);
        playAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayback();
    }

    @Override
    public void onDetachedFromWindow() {
        // Playback stops before the base detach so the animation is no longer running when the
        // view leaves the window.
        stopPlayback();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull android.view.View changedView, int visibility) {
        // Any non-visible state, invisible or gone, pauses; becoming visible restarts from the
        // current setting.
        // The change may be an ancestor's, so this view's own state counts too.
        if (visibility != android.view.View.VISIBLE || getVisibility() != android.view.View.VISIBLE) {
            stopPlayback();
        } else {
            startPlayback();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Window visibility covers cases such as the activity going to the background, where the
        // view's own visibility stays VISIBLE.
        if (visibility != android.view.View.VISIBLE) {
            stopPlayback();
        } else {
            startPlayback();
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
