/*
 * Draws a RingView into a bitmap after faking the battery state and counts non-zero pixels to
 * measure how much of the ring is drawn. ring() sends a sticky battery broadcast for the plug
 * state and sets the capacity on the shadowed BatteryManager before the view is constructed, so
 * anything the view reads at construction sees them. Each test first sets the preference flag that
 * picks what the ring shows, and native graphics mode makes the drawn pixels readable.
 */
package com.zenravia.aoe.ui.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The battery ring drawn on its own: the level trims it, charging shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private RingView ring(boolean plugged, int level) {
        // A sticky broadcast stays available to later receivers, so the view can read the plug
        // state after it was sent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
        shadowOf(context.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        RingView view = new RingView(context, null);
        // Exact 200x100 measure specs and a matching layout give the view the same size as the
        // bitmap drawnPixels draws into.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        return view;
    }

    /**
     * Counts each pixel whose ARGB value is not 0, which covers any colour drawn, even partly
     * transparent.
     */
    private static int drawnPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                if (bitmap.getPixel(x, y) != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void theRingShowsTheBatteryLevel() {
        Prefs.getReader(context).edit().putBoolean("isIndicateStatus", true).apply();
        RingView view = ring(false, 90);
        int full = drawnPixels(view);
        view.setLevel(30);
        int low = drawnPixels(view);

        assertTrue(low > 0);
        // 90 % against 30 % should draw about three times the arc, and the check asks only for
        // more than twice the pixels.
        assertTrue("90 % draws about three times the ring of 30 %", full > 2 * low);
    }

    @Test
    public void chargingShowsTheRingAndHidingStopsTheChargeAnimation() {
        Prefs.getReader(context).edit().putBoolean("isIndicateCharging", true).apply();
        RingView view = ring(false, 50);
        // With only the charging flag on and the battery unplugged, nothing is drawn.
        assertEquals(0, drawnPixels(view));

        view.setisCharging(true);
        assertTrue(drawnPixels(view) > 0);
        // Charging both draws the ring and starts its animator.
        assertTrue(view.chargeAnimator.isStarted());

        view.setVisibility(View.INVISIBLE);
        // Hiding the view must stop the charge animator.
        assertFalse(view.chargeAnimator.isStarted());
    }
}
