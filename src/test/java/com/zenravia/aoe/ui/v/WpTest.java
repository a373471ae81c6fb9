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
        assertFalse(surface.drawn());

        // Nli's showOnWallpaper: the edge lights in the app's colour.
        Bundle posted = new Bundle();
        posted.putString("pack", "com.chat");
        posted.putString("title", "Ann");
        App.getInstance().notifyWp(10002, posted);
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.GREEN, surface.bitmap.getPixel(metrics.widthPixels / 2, 1));

        // Nli's reminder: the lighting time plus the reminder time goes back to Nli.
        List<Message> toNli = new ArrayList<>();
        App.getInstance().setHandler(2, new Handler(getMainLooper(), m -> toNli.add(Message.obtain(m))));
        App.getInstance().notifyWp(10001);
        shadowOf(getMainLooper()).idle();
        assertEquals(10004, toNli.get(0).what);
        assertEquals(4000 + 5000, toNli.get(0).getData().getInt("remindAfter"));
        App.getInstance().setHandler(2, null);

        // The notification went away: the lighting is cleared.
        App.getInstance().notifyWp(10003, new Bundle());
        shadowOf(getMainLooper()).idle();
        assertFalse(surface.drawn());
    }
}
