/*
 * Checks that each tap on the tts tile flips the isDisabled preference. It also checks that Nli,
 * connected through the Listener fixture, stops or resumes adding an Eo2 overlay to match.
 */
package com.zenravia.aoe.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenravia.aoe.app.App;
import com.zenravia.aoe.notifications.Listener;
import com.zenravia.aoe.ui.v.Eo2;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The quick-settings tile turns lighting off and on, and the notification service follows it. */
@RunWith(RobolectricTestRunner.class)
public class TileTest {

    @Test
    public void tapTogglesLightingAndTheNotificationServiceFollows() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Prefs.PrefsReader prefs = Prefs.getReader(RuntimeEnvironment.getApplication());
        prefs.edit().putString("enabledApps_string", "com.chat,").apply();
        Listener listener = new Listener();
        // The Eo2 overlays are looked for in the window manager of the Listener's Nli.
        ShadowWindowManagerImpl windowManager = Shadow.extract(listener.nli.getSystemService(Context.WINDOW_SERVICE));
        tts tile = Robolectric.buildService(tts.class).create().get();

        tile.onClick();
        // idle lets the tile's change run before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isDisabled", false));
        listener.post("com.chat", 1, "Ann");
        // While lighting is disabled, a post from an enabled app adds no Eo2.
        assertFalse(windowManager.getViews().stream().anyMatch(view -> view instanceof Eo2));

        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("isDisabled", true));
        // A new id, so this post is a second notification rather than the first one again.
        listener.post("com.chat", 2, "Ann");
        assertTrue(windowManager.getViews().stream().anyMatch(view -> view instanceof Eo2));
        // App's slot 2 is static, so it is cleared to keep it from reaching later tests.
        App.getInstance().setHandler(2, null);
    }
}
