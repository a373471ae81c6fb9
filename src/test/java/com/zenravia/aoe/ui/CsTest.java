/*
 * Checks the Cs activity under native graphics: one test changes each control once, reads back the
 * value stored under its preference key, then builds clocks that must show those values, and
 * finally builds a second Cs to see the saved state restored. The other test only checks the
 * intent that the choose-image button starts.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.clock.BigTextClock;
import com.zenravia.aoe.clock.MaterialTextClock;
import com.zenravia.aoe.clock.RegularAnalogClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The clock settings save each control under its key, and the clocks draw with them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CsTest {

    /**
     * The tag on the picker swatch the test taps, and also the expected text colour and stored hex
     * value.
     */
    private static final int RED = 0xFFF44336;

    /**
     * Lays the view out at 200x200, draws it into an ARGB bitmap and counts strongly red pixels
     * (red above 200, green and blue below 100), so pixels close to RED count even when not
     * exactly equal.
     */
    private static int redPixels(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) < 100 && Color.blue(p) < 100) count++;
            }
        }
        return count;
    }

    @Test
    public void eachControlIsSavedUnderItsKeyAndTheClocksReadIt() {
        Cs cs = Robolectric.buildActivity(Cs.class).setup().get();

        // Each control is changed once; the assertions below give the key and value each change
        // must write.
        cs.dateCheckBox.performClick();
        cs.secondsCheckBox.performClick();
        cs.removeZeroCheckBox.performClick();
        cs.clock24Radio.performClick();
        cs.defaultLangRadio.performClick();
        cs.imageCheckBox.performClick();
        cs.scaleAdaptRadio.performClick();
        cs.dateSeekBar.setProgress(5);
        // The test calls onStopTrackingTouch itself after setProgress, as a finger lift would, and
        // expects that call to persist the bar value.
        cs.onStopTrackingTouch(cs.dateSeekBar);
        cs.dimSeekBar.setProgress(40);
        cs.onStopTrackingTouch(cs.dimSeekBar);
        cs.primaryColorView.performClick();
        // Idling lets the colour picker dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The swatch is found by its tag, the RED colour int, in the dialog's decor view; the
        // positive button then confirms the choice.
        picker.getWindow().getDecorView().findViewWithTag(RED).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Prefs.PrefsReader prefs = Prefs.getReader(cs);
        assertFalse(prefs.getBoolean("isclockDate", true));
        assertTrue(prefs.getBoolean("isclockSeconds", false));
        assertTrue(prefs.getBoolean("removeZero", false));
        assertEquals("24", prefs.getString("clocksys", null));
        assertEquals("default", prefs.getString("clockLang", null));
        assertTrue(prefs.getBoolean("isclockImage", false));
        // Checking the image box must also make the face settings layout visible.
        assertEquals(View.VISIBLE, cs.faceSettingsLayout.getVisibility());
        assertEquals(1, prefs.getInt("scaleType", 0));
        assertEquals(5, prefs.getInt("dateSize", 0));
        assertEquals(40, prefs.getInt("isclockDim", 0));
        // The colour is stored as an uppercase eight-digit ARGB hex string.
        assertEquals("#FFF44336", prefs.getString("clockPrimaryColor", null));

        // Clocks built after saving read the same preferences: 24-hour text pattern, red text,
        // leading zero removed even when built with 12, seconds shown, and a stored dim of 40
        // giving a background alpha of 0x40.
        BigTextClock big = new BigTextClock(cs, "breakDate", 480);
        assertEquals("HH:mm", big.dateFormat.toPattern());
        assertEquals(RED, big.getCurrentTextColor());
        assertTrue(new MaterialTextClock(cs, "12").removeLeadingZero);
        RegularAnalogClock heart = new RegularAnalogClock(cs, "heart");
        assertTrue(heart.showSeconds);
        assertEquals(0x40, Color.alpha(heart.backgroundPaint.getColor()));
        // Red pixels in the drawn analog face show the hands use the primary colour.
        assertTrue("the hands take the primary colour", redPixels(heart) > 0);

        // A second activity built on the saved preferences must restore the 24-hour choice and
        // show the zero-removal box disabled.
        Cs again = Robolectric.buildActivity(Cs.class).setup().get();
        assertTrue(again.clock24Radio.isChecked());
        assertFalse(again.removeZeroCheckBox.isEnabled());
    }

    @Test
    public void theImageIsChosenInEvForTheClock() {
        Cs cs = Robolectric.buildActivity(Cs.class).setup().get();
        // The choose-image button must start Ev with both the clock and picker extras set to 1.
        cs.findViewById(com.zenravia.aoe.R.id.choose_image).performClick();

        Intent started = shadowOf(cs).getNextStartedActivity();
        assertEquals(Ev.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("clock"));
        assertEquals("1", started.getStringExtra("picker"));
    }
}
