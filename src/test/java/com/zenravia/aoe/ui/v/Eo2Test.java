/*
 * Draws an Eo2 edge line without attaching it to a window and checks where the lit part sits over
 * time. The colour comes from the package name plus "1", and thickness and radius come from their
 * own keys. Frames are rendered into a 200x400 bitmap the same size as the screen set on the view,
 * and advancing the main looper by half of Eo2.LOOP_MS moves the lit half to the other sides.
 */
package com.zenravia.aoe.ui.v;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Eo2Test {

    private final Context context = RuntimeEnvironment.getApplication();

    private Bitmap frame(Eo2 view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsUnattachedAnAnimatedLineAlongTheEdgesInThePackagesColour() {
        // commit writes synchronously, so the values are stored before Eo2 reads them; radius 0
        // keeps the corners square so pixels just inside each side lie on the line.
        Prefs.getReader(context).edit().putInt("com.chat1", Color.GREEN).putInt("thickness", 6).putInt("radius", 0).commit();
        Eo2 view = new Eo2(context);
        view.configure(context, "com.chat", "Ann::hello", false);
        view.setScreenSize(200, 400);

        // The lit half of the edge first covers the left and top sides.
        Bitmap first = frame(view);
        // (100, 3) is inside the 6-pixel-thick top side, (196, 200) is inside the right side, and
        // (100, 200) is the middle, which stays clear.
        assertEquals(Color.GREEN, first.getPixel(100, 3));
        assertEquals(Color.TRANSPARENT, first.getPixel(196, 200));
        assertEquals(Color.TRANSPARENT, first.getPixel(100, 200));

        // Half a loop later it has moved on to the other half.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Eo2.LOOP_MS / 2));
        Bitmap later = frame(view);
        assertEquals(Color.TRANSPARENT, later.getPixel(100, 3));
        assertEquals(Color.GREEN, later.getPixel(196, 200));
    }
}
