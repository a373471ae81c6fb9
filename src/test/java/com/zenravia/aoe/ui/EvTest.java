/*
 * Exercises Ev, the image picker screen, under Robolectric with native graphics, so the picked PNG
 * is really decoded. pickAndSave opens Ev in a mode, captures the ACTION_OPEN_DOCUMENT request and
 * answers it with a file URI. It then checks the preview bitmap and presses back, after which the
 * test reads the saved URI under that mode's key. Other cases cover restoring the rotate checkbox
 * from Prefs, a result that arrives before the first layout, and the preview surviving a pause and
 * resume.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import com.zenravia.aoe.R;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Ev picks an image, previews it and saves its URI under the key of the mode it was opened in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvTest {

    /** With an image already saved for the mode, the button first reopens the picker. */
    private String pickAndSave(String mode, boolean saved) {
        // Each mode is passed as an extra named after it with the int value 1. With a null mode
        // only "picker" is set, and the save goes to backgroundImage.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("picker", 1);
        if (mode != null)
            start.putExtra(mode, 1);
        Ev ev = Robolectric.buildActivity(Ev.class, start).setup().get();
        ShadowActivity shadow = shadowOf(ev);
        if (saved)
            ev.findViewById(R.id.back).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Appending the mode as a query makes each returned URI differ, so every assertion shows
        // the value came from its own call. For the default mode Java string concatenation gives
        // the suffix ?null.
        String uri = Uri.fromFile(new File("src/main/res/mipmap/ic_launcher2.png")) + "?" + mode;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        // The launcher PNG decodes 48 pixels wide here, so this shows the preview holds the picked
        // file.
        assertEquals(48, ((BitmapDrawable) ev.imageView.getDrawable()).getBitmap().getWidth());
        ev.findViewById(R.id.back).performClick();
        return uri;
    }

    @Test
    public void pickedImageIsSavedUnderTheModesKey() {
        Prefs.PrefsReader prefs = Prefs.getReader(RuntimeEnvironment.getApplication());
        // The four calls map modes to keys: none goes to backgroundImage, clock to
        // clockBackgroundImage, and both awl and wallpaper to wallBackgroundImage. The last call
        // passes saved as true because awl has just filled that key.
        assertEquals(pickAndSave(null, false), prefs.getString("backgroundImage", ""));
        assertEquals(pickAndSave("clock", false), prefs.getString("clockBackgroundImage", ""));
        assertEquals(pickAndSave("awl", false), prefs.getString("wallBackgroundImage", ""));
        assertEquals(pickAndSave("wallpaper", true), prefs.getString("wallBackgroundImage", ""));
    }

    /**
     * A file URI without a query suffix, for tests that write Prefs themselves.
     */
    private static final String IMAGE = Uri.fromFile(new File("src/main/res/mipmap/ic_launcher2.png")).toString();

    @Test
    public void theRotateBoxShowsTheSavedFlag() {
        // Prefs start from just these two entries; the saved image with should_rotateaod true must
        // show as a checked rotate box.
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().clear()
                .putString("backgroundImage", IMAGE).putBoolean("should_rotateaod", true).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("picker", 1);
        Ev ev = Robolectric.buildActivity(Ev.class, start).setup().get();
        assertTrue(ev.rotateCheckBox.isChecked());
    }

    @Test
    public void aPickArrivingBeforeLayoutIsShown() {
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("picker", 1);
        // Only create and start run, not resume, so the result with request code 111 arrives
        // before the view is laid out; the preview must still show the 48-pixel bitmap.
        Ev ev = Robolectric.buildActivity(Ev.class, start).create().start().get();
        ev.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.parse(IMAGE)));
        assertEquals(48, ((BitmapDrawable) ev.imageView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void comingBackShowsThePreviewAgain() {
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().clear().putString("clockBackgroundImage", IMAGE).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("picker", 1).putExtra("clock", 1);
        ActivityController<Ev> controller = Robolectric.buildActivity(Ev.class, start).setup();
        // Idling lets queued main-thread work finish before the saved clock image is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((BitmapDrawable) controller.get().imageView.getDrawable()).getBitmap());
        // A pause and a resume must leave a bitmap preview in place.
        controller.pause().resume();
        assertNotNull(((BitmapDrawable) controller.get().imageView.getDrawable()).getBitmap());

        // Opened from the quick settings tile without the picker extra, Ev shows some drawable;
        // only its class must survive a pause and a resume.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("quick_settings", "");
        ActivityController<Ev> tileScreen = Robolectric.buildActivity(Ev.class, tile).setup();
        Drawable explained = tileScreen.get().imageView.getDrawable();
        tileScreen.pause().resume();
        assertEquals(explained.getClass(), tileScreen.get().imageView.getDrawable().getClass());
    }
}
