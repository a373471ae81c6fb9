/*
 * Runs the Wp wallpaper engine on a BitmapSurface and sends it messages through
 * App.getInstance().notifyWp, checking a pixel near the top centre for a package's colour and
 * drawn() for a cleared surface. Code 10002 with a bundle naming a package lights the edge, 10001
 * makes the engine send 10004 to the handler registered under 2, and 10003 clears the lighting.
 * Each test commits st_runOverLockW, the colour under the package name plus "1", an optional
 * "_time" in seconds and radius 0 before creating an engine. Because handlers are registered on
 * the shared App instance, slot 2 is reset to null after use.
 */
package com.zenravia.aoe.ui.v;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import com.zenravia.aoe.BitmapSurface;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WpTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lightsTheEdgesForANotificationHandsTheReminderBackAndClearsTheLighting() throws Exception {
        Prefs.getReader(context).edit().putBoolean("st_runOverLockW", true).putInt("com.chat1", Color.GREEN)
                .putInt("com.chat_time", 4).putInt("radius", 0).commit();
        WallpaperService.Engine engine = Robolectric.buildService(Wp.class).create().get().onCreateEngine();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapSurface surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        surface.start(engine);
        // Before any notification the surface holds nothing drawn.
        assertFalse(surface.drawn());

        // Nli's showOnWallpaper: the edge lights in the app's colour.
        Bundle posted = new Bundle();
        posted.putString("pack", "com.chat");
        posted.putString("title", "Ann");
        App.getInstance().notifyWp(10002, posted);
        shadowOf(getMainLooper()).idle();
        // With radius 0, (width / 2, 1) lies on the lit top edge.
        assertEquals(Color.GREEN, surface.bitmap.getPixel(metrics.widthPixels / 2, 1));

        // Nli's reminder: the lighting time plus the reminder time goes back to Nli.
        List<Message> toNli = new ArrayList<>();
        // Each message is copied with Message.obtain because the looper recycles the original
        // after dispatch.
        App.getInstance().setHandler(2, new Handler(getMainLooper(), m -> toNli.add(Message.obtain(m))));
        App.getInstance().notifyWp(10001);
        shadowOf(getMainLooper()).idle();
        assertEquals(10004, toNli.get(0).what);
        // com.chat_time of 4 becomes 4000 ms, and adding 5000 gives the 9000 reported in
        // remindAfter.
        assertEquals(4000 + 5000, toNli.get(0).getData().getInt("remindAfter"));
        // Clearing slot 2 keeps later messages from reaching this test's list.
        App.getInstance().setHandler(2, null);

        // The notification went away: the lighting is cleared.
        App.getInstance().notifyWp(10003, new Bundle());
        shadowOf(getMainLooper()).idle();
        assertFalse(surface.drawn());
    }

    @Test
    public void closingAPreviewLeavesTheRunningWallpaperItsNotifications() throws Exception {
        Prefs.getReader(context).edit().putBoolean("st_runOverLockW", true).putInt("com.chat1", Color.GREEN)
                .putInt("radius", 0).commit();
        // One service hands out two engines, a home one and a preview, to check that destroying
        // one leaves the other working.
        Wp service = Robolectric.buildService(Wp.class).create().get();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WallpaperService.Engine home = service.onCreateEngine();
        BitmapSurface surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        surface.start(home);

        // The wallpaper picker shows a preview of the same wallpaper and is closed again.
        WallpaperService.Engine preview = service.onCreateEngine();
        BitmapSurface previewSurface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        // The preview surface is marked as a preview, shown, hidden and then destroyed, as the
        // wallpaper picker does.
        previewSurface.preview = true;
        previewSurface.start(preview);
        previewSurface.show(preview, false);
        preview.onDestroy();

        Bundle posted = new Bundle();
        posted.putString("pack", "com.chat");
        App.getInstance().notifyWp(10002, posted);
        shadowOf(getMainLooper()).idle();
        // The home engine must still light up for the next notification after the preview engine
        // is gone.
        assertEquals(Color.GREEN, surface.bitmap.getPixel(metrics.widthPixels / 2, 1));
    }

    @Test
    public void aNotificationShownLongerThanAMinuteLetsTheNextOneEndOnTime() throws Exception {
        Prefs.getReader(context).edit().putBoolean("st_runOverLockW", true).putInt("com.chat1", Color.GREEN)
                .putInt("com.chat_time", 70).putInt("com.mail1", Color.BLUE).putInt("com.mail_time", 4)
                .putInt("radius", 0).commit();
        WallpaperService.Engine engine = Robolectric.buildService(Wp.class).create().get().onCreateEngine();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapSurface surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        surface.start(engine);

        // Shown for 70 s, past the wake lock's 60 s.
        Bundle chat = new Bundle();
        chat.putString("pack", "com.chat");
        App.getInstance().notifyWp(10002, chat);
        // Idling 71 s passes the 70 s lighting, so the surface must already be cleared.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(71));
        assertFalse(surface.drawn());

        // The next notification is shown for its own 4 s and then cleared.
        Bundle mail = new Bundle();
        mail.putString("pack", "com.mail");
        App.getInstance().notifyWp(10002, mail);
        shadowOf(getMainLooper()).idle();
        // The next package lights in its own colour.
        assertEquals(Color.BLUE, surface.bitmap.getPixel(metrics.widthPixels / 2, 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s its 4 s lighting has ended and the surface is clear again.
        assertFalse(surface.drawn());
    }
}
