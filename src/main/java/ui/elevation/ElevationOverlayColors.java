/*
 * Computes Material elevation overlay colors: for a color and an elevation it layers an overlay
 * color, plus an optional faint accent, over the color with an opacity that grows with elevation.
 * applyOverlayIfNeeded and overlaySurfaceColor apply this only when the feature is enabled and the
 * color equals the theme surface color, ignoring alpha.
 */
package ui.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayColors {

    /**
     * Two percent of 255, rounded: 5.1 becomes 5.
     */
    private static final int ACCENT_ALPHA = (int) Math.round(255f * 2f * 0.01f);

    private final boolean enabled;
    private final int overlayColor;
    private final int accentColor;
    private final int surfaceColor;
    private final float displayDensity;

    /**
     * Missing theme attributes fall back to false and 0, so without elevationOverlayEnabled
     * applyOverlayIfNeeded returns colors unchanged.
     */
    public ElevationOverlayColors(Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                MaterialColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayColors(
            boolean enabled,
            int overlayColor,
            int accentColor,
            int surfaceColor,
            float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    public float calculateOverlayAlpha(float elevation) {
        if (displayDensity <= 0
                || elevation <= 0) {
            return 0f;
        }
        // Elevation is divided by density first; e.g. 8 at density 2 gives 4, ln(5) ≈ 1.609, and
        // (4.5 × 1.609 + 2) / 100 ≈ 0.092.
        final float opacity01 = (4.5f * (float) Math.log1p(elevation / displayDensity) + 2f) / 100f;
        return Math.min(opacity01, 1);
    }

    public int blendOverlay(int color, float elevation) {
        float overlayAlpha = calculateOverlayAlpha(elevation);
        int alpha = Color.alpha(color);
        // The original alpha is set aside and the color made opaque for layering, then restored on
        // return.
        color = ColorUtils.setAlphaComponent(color, 0xFF);
        color =
                MaterialColors.layer(color,
                        overlayColor,
                        overlayAlpha);

        // The accent goes on at alpha 5 only when some overlay was applied and an accent color is
        // set.
        if (overlayAlpha > 0 && accentColor != 0) {
            color = MaterialColors.layer(color, ColorUtils.setAlphaComponent(accentColor, ACCENT_ALPHA));
        }

        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public int applyOverlayIfNeeded(int color, float elevation) {
        return enabled && isSurfaceColor(color)
                ? blendOverlay(color, elevation)
                : color;
    }

    public int overlaySurfaceColor(float elevation) {
        return applyOverlayIfNeeded(surfaceColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final boolean isSurfaceColor(int color) {
        // surfaceColor is compared as stored, so a translucent surface color never matches.
        return ColorUtils.setAlphaComponent(color, 0xFF) == surfaceColor;
    }
}
