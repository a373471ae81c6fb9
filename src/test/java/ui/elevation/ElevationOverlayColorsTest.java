/*
 * Compares ElevationOverlayColors with Material's ElevationOverlayProvider. On a dark Material
 * theme both must give the same composited surface and alpha fraction. The test also covers
 * translucent and non-surface colours and a light theme. A hand-built instance checks the accent
 * tint by its exact colour.
 */
package ui.elevation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.elevation.ElevationOverlayProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The copied overlay against Material's ElevationOverlayProvider. */
@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayColorsTest {

    private Context themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void surfaceCompositesAtAnElevationLikeMaterial() {
        Context dark = themed(R.style.Theme_MaterialComponents);
        ElevationOverlayColors colors = new ElevationOverlayColors(dark);
        ElevationOverlayProvider twin = new ElevationOverlayProvider(dark);
        // Material's provider takes elevation in pixels, so 8 dp is scaled by the display density.
        float elevation = 8 * dark.getResources().getDisplayMetrics().density;
        assertEquals(twin.compositeOverlayWithThemeSurfaceColorIfNeeded(elevation), colors.overlaySurfaceColor(elevation));
        assertEquals(twin.calculateOverlayAlphaFraction(elevation), colors.calculateOverlayAlpha(elevation), 0f);
        assertEquals(0xFF2D2D2D, colors.overlaySurfaceColor(elevation));
        // a translucent surface keeps its alpha; other colours and a light theme stay as they are
        assertEquals(twin.compositeOverlayIfNeeded(0x80121212, elevation), colors.applyOverlayIfNeeded(0x80121212, elevation));
        assertEquals(Color.RED, colors.applyOverlayIfNeeded(Color.RED, elevation));
        assertEquals(0xFFFFFFFF, new ElevationOverlayColors(themed(R.style.Theme_MaterialComponents_Light))
                .overlaySurfaceColor(elevation));
    }

    @Test
    public void accentTintsTheOverlayAtTwoPercent() {
        ElevationOverlayColors colors = new ElevationOverlayColors(true, Color.WHITE, Color.RED, 0xFF121212, 1f);
        // 8 dp: white at 30/255 over #121212 gives #2D2D2D, then red at 5/255 over that
        assertEquals(0xFF312C2C, colors.overlaySurfaceColor(8f));
        // At zero elevation no overlay is added, so the surface comes back as given.
        assertEquals(0xFF121212, colors.overlaySurfaceColor(0f));
    }
}
