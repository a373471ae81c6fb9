package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenravia.aoe.R;
import com.zenravia.aoe.ui.v.Aw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live wallpaper picker opens on the emoji tab and shows its live previews. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenTest {

    @Test
    public void opensWithTheEmojiWallpapers() throws Exception {
        SaWp screen = Robolectric.buildActivity(SaWp.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv);
        for (int i = 0; i < 50 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("emoji", ((TabLayout) screen.findViewById(R.id.htab_tabs)).getTabAt(0).getText().toString().toLowerCase());
        assertEquals(19, grid.getAdapter().getItemCount());
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getChildCount() > 0);
        assertTrue(((android.view.ViewGroup) grid.getChildAt(0).findViewById(R.id.wp_container)).getChildAt(0) instanceof Aw);
    }
}
