/*
 * Runs the Awl wallpaper service under Robolectric with native graphics and checks, through a
 * BitmapSurface, that its engine follows the stored place setting and the keyguard state. Each
 * test first runs the wallpaper loader, stores the name and place prefs, and sets the shadow
 * keyguard, and only then builds the service and engine. The first test toggles the keyguard
 * around a screen off and on. The second replaces an engine the way a reapplied wallpaper does,
 * then changes the place and notifies the app.
 */
package com.zenravia.aoe.wallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import com.zenravia.aoe.BitmapSurface;
import com.zenravia.aoe.app.App;

import app.lottie.wallpaper.LottieWallpaperLoader;
import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AwlTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Waits for the first frame. Each pass sleeps 20 ms of real time and advances Robolectric's
     * paused main looper by 20 ms. After 500 passes, about 10 s, it returns whatever drawn() then
     * reports.
     */
    private static boolean firstFrame(BitmapSurface surface) throws InterruptedException {
        for (int i = 0; i < 500 && !surface.drawn(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return surface.drawn();
    }

    @Test
    public void lockScreenOnlyShowsTheAnimationWhileLocked() throws Exception {
        // Called directly, so the loader's work finishes on the test thread before the prefs are
        // written and the service is built.
        new LottieWallpaperLoader(context, false).loadInBackground();
        Prefs.getReader(context).edit().putString("AwL_name", "wow").putInt("wp_place", 1).commit();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Makes the shadow KeyguardManager report restricted input mode, which these tests treat
        // as a locked screen.
        shadowOf(keyguard).setinRestrictedInputMode(true);

        WallpaperService.Engine engine = Robolectric.buildService(Awl.class).create().get().onCreateEngine();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapSurface surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        surface.start(engine);
        assertTrue(firstFrame(surface));

        // Unlocked: the screen goes off and on again without the keyguard.
        surface.show(engine, false);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        surface.show(engine, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        assertFalse(surface.drawn());
    }

    @Test
    public void afterTheWallpaperIsAppliedAgainItStillFollowsTheSettings() throws Exception {
        new LottieWallpaperLoader(context, false).loadInBackground();
        Prefs.getReader(context).edit().putString("AwL_name", "wow").putInt("wp_place", 0).commit();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Applied again: the system starts the new engine before it destroys the old one.
        Awl service = Robolectric.buildService(Awl.class).create().get();
        WallpaperService.Engine old = service.onCreateEngine();
        new BitmapSurface(metrics.widthPixels, metrics.heightPixels).start(old);
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapSurface surface = new BitmapSurface(metrics.widthPixels, metrics.heightPixels);
        surface.start(engine);
        // The old engine is destroyed only after the new one has started, so the new engine must
        // keep drawing and keep reacting to settings on its own.
        old.onDestroy();
        assertTrue(firstFrame(surface));

        // The animation is moved to the lock screen only; the screen is unlocked, so it goes.
        Prefs.getReader(context).edit().putInt("wp_place", 1).commit();
        // The place is committed before this call, so whatever the notification triggers reads
        // place 1.
        App.getInstance().notifySettingsChanged(4);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(surface.drawn());
    }
}
