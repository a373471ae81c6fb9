/*
 * A seek bar whose range may start below zero: the underlying bar runs from 0 to max minus min,
 * and a wrapper listener adds min back before calling the caller's listener. For min -50 and max
 * 50 the base range is 0 to 100, and base progress 30 is reported as -20. The wrapper is installed
 * only while the view is attached.
 */
package com.zenravia.aoe.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class NegativeSeekBar extends AOESeekBar {

    public int min;
    public int max;
    /**
     * Holds the caller's listener; setOnSeekBarChangeListener only stores it here, so callbacks
     * arrive only once attachment installs the wrapper.
     */
    public OnSeekBarChangeListener listener;

    public NegativeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NegativeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void installProgressListener() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(SeekBar sb) {
                if (listener != null)
                    listener.onStartTrackingTouch(sb);
            }
            @Override public void onStopTrackingTouch(SeekBar sb) {
                if (listener != null)
                    listener.onStopTrackingTouch(sb);
            }
            @Override public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                if (listener != null)
                    listener.onProgressChanged(sb, min + progress, fromUser);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        installProgressListener();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the wrapper on detach leaves the stored listener in place, so the next attach
        // reconnects it.
        super.setOnSeekBarChangeListener(null);
        super.onDetachedFromWindow();
    }

    @Override public void setMax(int max) {
        this.max = max;
        // Either setter can come first, since each recomputes the base maximum from the stored min
        // and max.
        super.setMax(max - min);
    }
    @Override public void setMin(int min) {
        this.min = min;
        try {
            // setMin exists only on newer API levels; if the call fails, min falls back to 0 so
            // offsets stay consistent.
            // The base range keeps starting at 0, as the listener adds min.
            super.setMin(0);
            super.setMax(max - this.min);
        } catch (Exception | NoSuchMethodError error) {
            this.min = 0;
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
