/*
 * Drives the Et emoji picker under Robolectric and checks what a tap writes to Prefs. With no
 * extras a tap writes the global keys; opened with "isapps" and "pack", it writes a key prefixed
 * by the package. It also checks that the chosen row stays highlighted after a rebind. Helpers
 * look up a row's adapter position by emoji name and then click or read that bound holder, so the
 * position must already be laid out. A last case builds an EmojiAdapter by hand on the Intro
 * activity.
 */
package com.zenravia.aoe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EmojiAdapter;
import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.models.emoji;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji picker saves the tapped emoji, for all apps or for one. */
@RunWith(RobolectricTestRunner.class)
public class EtTest {

    /**
     * The loop never breaks, so the last entry with a matching name wins, and the name must be in
     * et.emojis or the position stays -1. Idling the main looper first runs queued main-thread
     * work, so the holder for that position can be found.
     */
    private static void tap(Et et, String name) {
        int position = -1;
        for (int i = 0; i < et.emojis.size(); i++) {
            if (et.emojis.get(i).getName().equals(name)) position = i;
        }
        shadowOf(Looper.getMainLooper()).idle();
        et.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aTapSavesTheEmoji() {
        Et et = Robolectric.buildActivity(Et.class).setup().get();
        assertTrue(et.emojis.size() >= 12);

        tap(et, "emoji_f60a");
        // With no extras, one tap writes the same name under both emoji_name and st_emoji_name.
        assertEquals("emoji_f60a", Prefs.getReader(et).getString("emoji_name", null));
        assertEquals("emoji_f60a", Prefs.getReader(et).getString("st_emoji_name", null));
    }

    @Test
    public void aTappedEmojiAloneStaysHighlightedWhenRowsRebind() {
        Et et = Robolectric.buildActivity(Et.class).setup().get();
        tap(et, "emoji_f60a");
        // The test treats this grey as the background of a row that is not chosen, so an untapped
        // emoji must show it.
        int grey = Color.parseColor("#252525");
        assertEquals(grey, background(et, "emoji_2764"));

        // A full rebind and an explicit 1080x1920 layout rebind every visible holder. The checks
        // below therefore read freshly bound rows: the tapped one must still differ from grey and
        // the other must stay grey.
        et.recyclerView.getAdapter().notifyDataSetChanged();
        et.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        et.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(grey, background(et, "emoji_2764"));
        assertNotEquals(grey, background(et, "emoji_f60a"));
    }

    /**
     * Returns the colour of the ColorDrawable behind the named row's container, or 0 when no emoji
     * has that name. The row must be bound, or the holder lookup gives null.
     */
    private static int background(Et et, String name) {
        for (int i = 0; i < et.emojis.size(); i++) {
            if (et.emojis.get(i).getName().equals(name)) {
                EmojiAdapter.EmojiHolder holder = (EmojiAdapter.EmojiHolder) et.recyclerView.findViewHolderForAdapterPosition(i);
                return ((ColorDrawable) holder.container.getBackground()).getColor();
            }
        }
        return 0;
    }

    @Test
    public void forOneAppTheChoiceIsSavedUnderItsPackage() {
        // With "isapps" present, the key is the package name followed directly by emoji_name, as
        // in com.example.chatemoji_name, and the global emoji_name stays unset.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Et.class)
                .putExtra("isapps", "").putExtra("pack", "com.example.chat");
        Et et = Robolectric.buildActivity(Et.class, intent).setup().get();

        tap(et, "emoji_f60d");
        assertEquals("emoji_f60d", Prefs.getReader(et).getString("com.example.chatemoji_name", null));
        assertNull(Prefs.getReader(et).getString("emoji_name", null));
    }

    @Test
    public void onTheIntroAPickScattersParticles() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // The adapter is built directly on the Intro, and holder 0 is created and bound by hand
        // with no RecyclerView layout. The click must both save emoji_name and give
        // intro.particles a parent.
        EmojiAdapter adapter = new EmojiAdapter(intro, Collections.singletonList(new emoji("emoji_2764")), false, null, true);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(intro), 0);
        adapter.bindViewHolder(holder, 0);

        holder.itemView.performClick();
        assertEquals("emoji_2764", Prefs.getReader(intro).getString("emoji_name", null));
        assertNotNull(intro.particles.getParent());
    }
}
