/*
 * Drives the ticker settings activity through Robolectric: each test builds a fresh SaTk, touches
 * one control, then checks the stored preference, the dialog that opened or the intent the screen
 * started. The shared reader looks at the same application preferences the screen writes, so
 * assertions see its saves. Dialogs and fragments are shown through posted main-thread work, which
 * is why a test idles the main looper before looking for them.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.material.chip.Chip;
import com.zenravia.aoe.R;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ticker settings: premium lighting modes, colours, the accessibility grant and the cards. */
@RunWith(RobolectricTestRunner.class)
public class SaTkTest {

    /**
     * Every read below passes a default, so a key the screen never wrote gives that default back
     * and shows that nothing was saved.
     */
    private final Prefs.PrefsReader prefs = Prefs.getReader(RuntimeEnvironment.getApplication());

    @Test
    public void premiumLightingModeStaysLockedForNonPremiumUser() {
        SaTk screen = Robolectric.buildActivity(SaTk.class).setup().get();
        ((Chip) screen.findViewById(R.id.apply_lighting_back_color)).setChecked(true);
        // Checking the chip only runs its listener; idling lets the posted offer dialog appear
        // before it is fetched.
        ShadowLooper.idleMainLooper();
        // The -1 default coming back means the premium mode was not stored for this non-premium
        // user.
        assertEquals(-1, prefs.getInt("apply_lighting_color", -1));
        // The offer is an AppCompat dialog, unlike the framework AlertDialog used by the colour
        // picker below, so the cast must match that type.
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.buy_premium).performClick();
        assertEquals(SaPur.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedColourIsSavedForTheChip() {
        SaTk screen = Robolectric.buildActivity(SaTk.class).setup().get();
        Chip border = screen.findViewById(R.id.border_color);
        border.performClick();
        ShadowLooper.idleMainLooper();
        // The colour picker is a framework DialogFragment added under the tag "0", so its dialog
        // is reached through the fragment manager rather than through ShadowDialog.
        AlertDialog picker = (AlertDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("0")).getDialog();
        // The swatches are the first child of the dialog's custom frame, and index 1 picks the
        // second swatch.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        swatches.getChildAt(1).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming posts the result, so the looper is idled again before the preference and the
        // tint are read.
        ShadowLooper.idleMainLooper();
        // The second swatch's value must reach both the preference and the chip's icon tint; the 0
        // default would show a missing save.
        assertEquals(0xFFF44336, prefs.getInt("tk_border_color", 0));
        assertEquals(0xFFF44336, border.getChipIconTint().getDefaultColor());
    }

    @Test
    public void accessibilityGrantLeadsToSettings() {
        SaTk screen = Robolectric.buildActivity(SaTk.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.grant_accessibility)).setChecked(true);
        ShadowLooper.idleMainLooper();
        // Checking the box opens a dialog whose ok button, not the box itself, starts the settings
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void cardHeaderFoldsAndUnfoldsItsCard() {
        SaTk screen = Robolectric.buildActivity(SaTk.class).setup().get();
        View content = screen.findViewById(R.id.setting_content);
        View head = content.findViewWithTag("style_head");
        head.performClick();
        // The first click on the header hides its card, and the second click must bring it back;
        // isShown also requires every parent to be visible.
        assertEquals(View.GONE, content.findViewWithTag("style_card").getVisibility());
        head.performClick();
        assertTrue(content.findViewWithTag("style_card").isShown());
    }
}
