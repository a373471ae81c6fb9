package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.zenravia.aoe.R;

import app.lottie.wallpaper.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Ev picks an image, previews it and saves its URI under the key of the mode it was opened in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvTest {

    /** With an image already saved for the mode, the button first reopens the picker. */
    private String pickAndSave(String mode, boolean saved) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Ev.class).putExtra("picker", 1);
        if (mode != null)
            start.putExtra(mode, 1);
        Ev ev = Robolectric.buildActivity(Ev.class, start).setup().get();
        ShadowActivity shadow = shadowOf(ev);
        if (saved)
            ev.findViewById(R.id.back).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        String uri = Uri.fromFile(new File("src/main/res/mipmap/ic_launcher2.png")) + "?" + mode;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertEquals(48, ((BitmapDrawable) ev.imageView.getDrawable()).getBitmap().getWidth());
        ev.findViewById(R.id.back).performClick();
        return uri;
    }

    @Test
    public void pickedImageIsSavedUnderTheModesKey() {
        Prefs.PrefsReader prefs = Prefs.getReader(RuntimeEnvironment.getApplication());
        assertEquals(pickAndSave(null, false), prefs.getString("backgroundImage", ""));
        assertEquals(pickAndSave("clock", false), prefs.getString("clockBackgroundImage", ""));
        assertEquals(pickAndSave("awl", false), prefs.getString("wallBackgroundImage", ""));
        assertEquals(pickAndSave("wallpaper", true), prefs.getString("wallBackgroundImage", ""));
    }
}
