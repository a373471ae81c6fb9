/*
 * Checks that a NegativeSeekBar whose range is -50 to 50 clamps out-of-range progress to those
 * ends and reports the clamped value to its change listener. Both tests go through one helper that
 * records every report. They differ only in whether the max is set in code or arrives as a layout
 * attribute.
 */
package com.zenravia.aoe.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A seek bar whose range starts below zero reports values from its min to its max. */
@RunWith(RobolectricTestRunner.class)
public class NegativeSeekBarTest {

    /**
     * Returns the progress values in the order they were reported. The tests read index 1 as the
     * result of Integer.MIN_VALUE and index 2 as the result of Integer.MAX_VALUE, which holds only
     * if each of the three calls below reports exactly once.
     */
    private static List<Integer> reported(Activity activity, NegativeSeekBar bar) {
        List<Integer> values = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                values.add(progress);
            }
            @Override public void onStartTrackingTouch(SeekBar sb) {
            }
            @Override public void onStopTrackingTouch(SeekBar sb) {
            }
        });
        activity.setContentView(bar);
        bar.setProgress(10);
        bar.setProgress(Integer.MIN_VALUE);
        bar.setProgress(Integer.MAX_VALUE);
        return values;
    }

    @Test
    public void aRangeFromMinusFiftyToFiftyReportsThoseEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NegativeSeekBar bar = new NegativeSeekBar(activity, null);
        bar.setMin(-50);
        bar.setMax(50);
        List<Integer> values = reported(activity, bar);
        assertEquals(-50, (int) values.get(1));
        assertEquals(50, (int) values.get(2));
    }

    @Test
    public void aMaxFromTheLayoutStaysWhenOnlyTheMinIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the max of 50 comes from the attribute set, as inflation from a layout would pass
        // it.
        NegativeSeekBar bar = new NegativeSeekBar(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.max, "50").build());
        bar.setMin(-50);
        List<Integer> values = reported(activity, bar);
        assertEquals(-50, (int) values.get(1));
        assertEquals(50, (int) values.get(2));
    }
}
