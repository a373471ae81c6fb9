package com.zenravia.aoe.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-settings tile turns lighting off and on and tells the notification service. */
@RunWith(RobolectricTestRunner.class)
public class TileTest {

    @Test
    public void tapTogglesLightingAndReachesTheNotificationService() {
        List<Integer> received = new ArrayList<>();
        App.getInstance().setHandler(2, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
            }
        });
        tts tile = Robolectric.buildService(tts.class).create().get();
        Prefs.PrefsReader prefs = Prefs.getReader(RuntimeEnvironment.getApplication());

        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isDisabled", false));
        assertEquals(List.of(200), received);

        tile.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("isDisabled", true));
        assertEquals(List.of(200, 200), received);
        App.getInstance().setHandler(2, null);
    }
}
