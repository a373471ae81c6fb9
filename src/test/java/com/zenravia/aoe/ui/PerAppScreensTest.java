/*
 * Drives the per-app settings screen As and the list screens Bl and Bu. It checks the
 * comma-terminated strings they write to Prefs and the message codes they send through App's
 * handler slot 2. A recording handler in that slot is installed before and removed after each
 * test, and it stores every message's what value in nliMessages. nliLights swaps that handler out
 * and posts through a real Listener, then reports whether an Eo2 view was added to the window
 * manager. That links each stored setting to its visible effect.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.app.App;
import com.zenravia.aoe.notifications.Listener;
import com.zenravia.aoe.ui.v.Eo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.lottie.wallpaper.Prefs;

/** One app's settings, the blocked names and the custom contacts write what Nli reads, and tell it. */
@RunWith(RobolectricTestRunner.class)
public class PerAppScreensTest {

    /**
     * Only message codes are kept, in arrival order, so tests compare whole lists such as [203,
     * 203].
     */
    final List<Integer> nliMessages = new ArrayList<>();

    @Before
    public void listenAsNli() {
        App.getInstance().setHandler(2, new Handler(Looper.getMainLooper(), m -> nliMessages.add(m.what)));
    }

    @After
    public void forgetNli() {
        App.getInstance().setHandler(2, null);
    }

    /**
     * A missing key reads as unset.
     */
    String stored(String key) {
        return Prefs.getReader(RuntimeEnvironment.getApplication()).getString(key, "unset");
    }

    /**
     * Opens the add dialog through action_add, types the name into the dialog's EditText and
     * confirms. The idle then runs whatever the positive button posted.
     */
    void addThroughTheMenu(androidx.appcompat.app.AppCompatActivity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the real Nli, handed a notification from pack titled title, lights it. */
    boolean nliLights(String pack, String title) throws Exception {
        // The recording handler is dropped here, so a test that keeps counting messages afterwards
        // must reinstall it, as blockedNamesAreAddedAndRemoved does.
        ShadowSettings.setCanDrawOverlays(true);
        App.getInstance().setHandler(2, null);
        Listener listener = new Listener();
        listener.post(pack, 7, title);
        ShadowWindowManagerImpl windowManager = Shadow.extract(listener.nli.getSystemService(Context.WINDOW_SERVICE));
        // Any Eo2 among the window manager's views counts as lighting.
        for (View view : windowManager.getViews()) {
            if (view instanceof Eo2) return true;
        }
        return false;
    }

    @Test
    public void appSettingsEnableAnApp() throws Exception {
        // Prefs start with only this app enabled, so enabling Mail appends its package after it.
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().putString("enabledApps_string", "com.zenravia.aoe,").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), As.class)
                .putExtra("name", "Mail").putExtra("pkg", "com.example.mail").putExtra("customUsers", false).putExtra("adsTime", false);
        As screen = Robolectric.buildActivity(As.class, intent).setup().get();
        // Switching on appends com.example.mail with its trailing comma and sends a single 201.
        // Switching off removes just that entry.
        screen.enableSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zenravia.aoe,com.example.mail,", stored("enabledApps_string"));
        assertEquals(List.of(201), nliMessages);
        // Right after it is enabled, a notification from the package is lit.
        assertEquals(true, nliLights("com.example.mail", "Hi"));
        screen.enableSwitch.performClick();
        assertEquals("com.zenravia.aoe,", stored("enabledApps_string"));
        // The emoji button opens Et for this package through the pack extra, the extra EtTest uses
        // for per-app saving.
        screen.findViewById(R.id.emoji).performClick();
        Intent emoji = shadowOf(screen).getNextStartedActivity();
        assertEquals(Et.class.getName(), emoji.getComponent().getClassName());
        assertEquals("com.example.mail", emoji.getStringExtra("pack"));
    }

    @Test
    public void blockedNamesAreAddedAndRemoved() throws Exception {
        Prefs.getReader(RuntimeEnvironment.getApplication()).edit().putString("enabledApps_string", "com.example.mail,").apply();
        Bl screen = Robolectric.buildActivity(Bl.class).setup().get();
        // Surrounding spaces are trimmed, so the stored list holds the bare name followed by a
        // comma.
        addThroughTheMenu(screen, " Alice ");
        assertEquals("Alice,", stored("blockedUsers_string"));
        // A notification titled with a blocked name is not lit, even though it comes from an
        // enabled package.
        assertEquals(false, nliLights("com.example.mail", "Alice"));
        // nliLights removed the recording handler, so it is installed again before the removal.
        App.getInstance().setHandler(2, new Handler(Looper.getMainLooper(), m -> nliMessages.add(m.what)));
        RecyclerView list = screen.findViewById(R.id.rv);
        // Measuring and laying out the list binds its first row so that its action button can be
        // clicked.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the removal the stored string holds dumy09, and the adapter has no rows.
        assertEquals("dumy09,", stored("blockedUsers_string"));
        assertEquals(0, list.getAdapter().getItemCount());
        // The add and the removal each sent 203; the recording handler was absent only during
        // nliLights.
        assertEquals(List.of(203, 203), nliMessages);
    }

    @Test
    public void aCustomContactIsAdded() {
        Bu screen = Robolectric.buildActivity(Bu.class).setup().get();
        addThroughTheMenu(screen, "Bob");
        // Adding a contact stores it comma-terminated, shows one row and sends a single 204.
        assertEquals("Bob,", stored("customUsers_string"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(List.of(204), nliMessages);
    }
}
