package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.lottie.wallpaper.Prefs;

/** One app's settings, the blocked names and the custom contacts write what Nli reads, and tell it. */
@RunWith(RobolectricTestRunner.class)
public class PerAppScreensTest {

    final List<Integer> nliMessages = new ArrayList<>();

    @Before
    public void listenAsNli() {
        App.getInstance().setHandler(2, new Handler(Looper.getMainLooper(), m -> nliMessages.add(m.what)));
    }

    @After
    public void forgetNli() {
        App.getInstance().setHandler(2, null);
    }

    String stored(String key) {
        return Prefs.getReader(RuntimeEnvironment.getApplication()).getString(key, "unset");
    }

    void addThroughTheMenu(androidx.appcompat.app.AppCompatActivity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appSettingsEnableAnApp() {
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().putString("enabledApps_string", "com.zenravia.aoe,").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), As.class)
                .putExtra("name", "Mail").putExtra("pkg", "com.example.mail").putExtra("customUsers", false).putExtra("adsTime", false);
        As screen = Robolectric.buildActivity(As.class, intent).setup().get();
        screen.enableSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zenravia.aoe,com.example.mail,", stored("enabledApps_string"));
        assertEquals(List.of(201), nliMessages);
        screen.enableSwitch.performClick();
        assertEquals("com.zenravia.aoe,", stored("enabledApps_string"));
        screen.findViewById(R.id.emoji).performClick();
        Intent emoji = shadowOf(screen).getNextStartedActivity();
        assertEquals(Et.class.getName(), emoji.getComponent().getClassName());
        assertEquals("com.example.mail", emoji.getStringExtra("pack"));
    }

    @Test
    public void blockedNamesAreAddedAndRemoved() {
        Bl screen = Robolectric.buildActivity(Bl.class).setup().get();
        addThroughTheMenu(screen, " Alice ");
        assertEquals("Alice,", stored("blockedUsers_string"));
        RecyclerView list = screen.findViewById(R.id.rv);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dumy09,", stored("blockedUsers_string"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(List.of(203, 203), nliMessages);
    }

    @Test
    public void aCustomContactIsAdded() {
        Bu screen = Robolectric.buildActivity(Bu.class).setup().get();
        addThroughTheMenu(screen, "Bob");
        assertEquals("Bob,", stored("customUsers_string"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(List.of(204), nliMessages);
    }
}
