/*
 * Exercises SaWp, the live wallpaper list. Its RecyclerView is filled and filtered on background
 * threads, so every count is polled with real sleeps plus main-looper idles before it is asserted.
 * The first tab must hold 19 entries, tab 4 holds 7 and tab 2 holds 40, and the list must keep 19
 * after a full stop and restart. The grid is measured and laid out by hand at 1080x1920 so that
 * cell views exist and can be inspected. The place radios write wp_place and decide whether the
 * image chooser is shown.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenravia.aoe.R;
import com.zenravia.aoe.ui.v.Aw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.lottie.wallpaper.Prefs;

/**
 * The live wallpaper picker opens on the emoji tab and shows its live previews; tabs filter by
 * category, the place radios store where the wallpaper shows, a cell opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenTest {

    @Test
    public void opensWithTheEmojiWallpapers() throws Exception {
        SaWp screen = Robolectric.buildActivity(SaWp.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv);
        // The count is polled until it is non-zero, for at most 200 rounds of 50 ms, about 10 s.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("emoji", ((TabLayout) screen.findViewById(R.id.htab_tabs)).getTabAt(0).getText().toString().toLowerCase());
        assertEquals(19, grid.getAdapter().getItemCount());
        grid.measure(1080, 1920);
        // Measuring and laying out the grid makes the adapter bind views, so getChildAt(0) returns
        // the first cell.
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getChildCount() > 0);
        // The first child of the first cell's wp_container must be a live Aw preview.
        assertTrue(((android.view.ViewGroup) grid.getChildAt(0).findViewById(R.id.wp_container)).getChildAt(0) instanceof Aw);
    }

    @Test
    public void aPreviewInflatedFromALayoutShows() {
        SaWp screen = Robolectric.buildActivity(SaWp.class).setup().get();
        // Building Aw from an attribute set uses the constructor a layout inflater calls; idling
        // after adding it lets its attach work run.
        Aw preview = new Aw(screen, Robolectric.buildAttributeSet().build());
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(preview);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isShown());
    }

    /**
     * Returns the count after at most 200 rounds of 50 ms, whether or not it reached the expected
     * value, so the caller's assertEquals reports the count that was actually reached.
     */
    private static int shown(RecyclerView grid, int expected) throws Exception {
        // The list loads and filters on background threads.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void aTabShowsItsCategoryAndNewShowsTheNewOnes() throws Exception {
        SaWp screen = Robolectric.buildActivity(SaWp.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv);
        TabLayout tabs = screen.findViewById(R.id.htab_tabs);
        // Waiting for the first load before switching tabs keeps a late load from being taken for
        // the filtered result.
        assertEquals(19, shown(grid, 19));
        tabs.selectTab(tabs.getTabAt(4));
        assertEquals("Anime", tabs.getTabAt(4).getText());
        assertEquals(7, shown(grid, 7));
        tabs.selectTab(tabs.getTabAt(2));
        // Moving to tab 2 filters again, this time to 40 entries.
        assertEquals(40, shown(grid, 40));
    }

    @Test
    public void comingBackShowsTheListOnce() throws Exception {
        ActivityController<SaWp> controller = Robolectric.buildActivity(SaWp.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.rv);
        assertEquals(19, shown(grid, 19));
        // The activity goes through pause, stop, restart, start and resume; the list must still
        // hold 19 rather than a second copy, and filtering must keep working.
        controller.pause().stop().restart().start().resume();
        assertEquals(19, shown(grid, 19));
        TabLayout tabs = controller.get().findViewById(R.id.htab_tabs);
        tabs.selectTab(tabs.getTabAt(4));
        assertEquals(7, shown(grid, 7));
    }

    @Test
    public void thePlaceRadiosStoreWhereItShowsAndOfferAnImageForOneScreen() {
        SaWp screen = Robolectric.buildActivity(SaWp.class).setup().get();
        View choose = screen.findViewById(R.id.choose_image);
        // While the place is 0, as set by wp_both, the chooser stays hidden.
        assertEquals(View.GONE, choose.getVisibility());
        screen.findViewById(R.id.wp_lock).performClick();
        // The lock radio stores 1 and makes the chooser visible.
        assertEquals(1, Prefs.getReader(RuntimeEnvironment.getApplication()).getInt("wp_place", 0));
        assertEquals(View.VISIBLE, choose.getVisibility());
        choose.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Ev.class.getName(), picker.getComponent().getClassName());
        // The picker intent carries both the "picker" and "awl" extras as "1".
        assertEquals("1", picker.getStringExtra("picker"));
        assertEquals("1", picker.getStringExtra("awl"));
        screen.findViewById(R.id.wp_both).performClick();
        // The default of 1 makes this check fail if the both radio did not write 0.
        assertEquals(0, Prefs.getReader(RuntimeEnvironment.getApplication()).getInt("wp_place", 1));
        assertEquals(View.GONE, choose.getVisibility());
    }

    @Test
    public void aCellOpensTheEditorForItsWallpaper() throws Exception {
        SaWp screen = Robolectric.buildActivity(SaWp.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv);
        shown(grid, 19);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The first cell's edit button opens SaWpEdit with that cell's name, "wow", as the "name"
        // extra.
        grid.getChildAt(0).findViewById(R.id.wp_edit).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaWpEdit.class.getName(), editor.getComponent().getClassName());
        assertEquals("wow", editor.getStringExtra("name"));
    }
}
