/*
 * Opens the wallpaper editor on the "wow" entry and checks that its controls write the
 * per-wallpaper preferences the Awl wallpaper service reads. The first test follows that all the
 * way to pixels: it picks a colour, presses set, then starts an Awl engine on a BitmapSurface and
 * polls the centre until the animation shows over the colour. The second checks the background
 * mode and edge toggles through their stored keys and the editor's preview. Native graphics mode
 * makes the bitmap hold real drawn pixels that can be read back.
 */
package com.zenravia.aoe.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenravia.aoe.BitmapSurface;
import com.zenravia.aoe.R;
import com.zenravia.aoe.wallpapers.Awl;

import app.lottie.wallpaper.LottieWallpaperLoader;
import app.lottie.wallpaper.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaWpEditTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SaWpEdit screen;

    @Before
    public void openTheEditorFromTheGallery() {
        // The gallery's loader stores each wallpaper's file and key; "wow" is a local animation.
        new LottieWallpaperLoader(context, false).loadInBackground();
        Intent intent = new Intent(context, SaWpEdit.class).putExtra("name", "wow");
        screen = Robolectric.buildActivity(SaWpEdit.class, intent).setup().get();
    }

    @Test
    public void setsTheEditedWallpaperThatAwlThenDraws() throws Exception {
        // Calling onColorSelected with the wp_color id applies the colour without going through
        // the colour dialog.
        screen.onColorSelected("wow", R.id.wp_color, Color.BLUE);
        screen.findViewById(R.id.wp_set).performClick();

        // Pressing set stores the name under AwL_name, and the chooser intent must name the Awl
        // component as the wallpaper to apply.
        assertEquals("wow", Prefs.getReader(context).getString("AwL_name", ""));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(context, Awl.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The engine comes from a created Awl service, so it reads the name and colour saved by
        // the editor above.
        WallpaperService.Engine engine = Robolectric.buildService(Awl.class).create().get().onCreateEngine();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapSurface surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        surface.start(engine);
        // The animation loads in the background; until then only the colour shows.
        int x = metrics.widthPixels / 2, y = metrics.heightPixels / 2;
        // OR-ing a pixel with blue gives blue only while the pixel has no bits outside blue's
        // alpha and blue bytes, e.g. transparent 0 or blue itself; the loop stops once the centre
        // shows anything else, after at most 500 rounds of 20 ms.
        for (int i = 0; i < 500 && (surface.bitmap.getPixel(x, y) | Color.BLUE) == Color.BLUE; i++) {
            Thread.sleep(20);
            // The sleep gives the loading thread time, and idleFor runs the main-thread work it
            // posts.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The chosen colour around the animation's shape in the middle.
        assertEquals(Color.BLUE, surface.bitmap.getPixel(0, 0));
        assertEquals(255, Color.alpha(surface.bitmap.getPixel(x, y)));
        // Fully opaque at the centre but not the background colour means the animation was drawn
        // there.
        assertNotEquals(Color.BLUE, surface.bitmap.getPixel(x, y));
    }

    @Test
    public void editsTheBackgroundModeAndEdgeTheWallpaperReads() {
        screen.findViewById(R.id.wp_bg_image).performClick();
        // The mode key is "color0_or_image1" followed by the wallpaper's name, and 1 selects the
        // image.
        assertEquals(1, Prefs.getReader(context).getInt("color0_or_image1wow", 0));
        View choose = screen.findViewById(R.id.choose_image);
        // The image chooser appears only once image mode is selected.
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Ev.class.getName(), picker.getComponent().getClassName());
        assertEquals("1", picker.getStringExtra("awl"));

        screen.findViewById(R.id.wp_edge).performClick();
        // The edge flag is stored under the wallpaper's name followed by "isedge".
        assertTrue(Prefs.getReader(context).getBoolean("wowisedge", false));
        // The preview is rebuilt with the edge lighting over it.
        assertNotNull(screen.preview.edgeLighting);
        assertNotEquals(null, screen.preview.getParent());
    }
}
