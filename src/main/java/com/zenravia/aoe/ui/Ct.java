/*
 * Shows a two-column grid of clock choices backed by the clocks list, which ClockAdapter renders.
 * loadClocks fills the list in onResume, and onPause empties it, so each return to the screen
 * rebuilds it from scratch. loadClocks combines a fixed set of built-in names with one entry per
 * file found in the fonts/clock asset folder.
 */
package com.zenravia.aoe.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClockAdapter;
import app.lottie.wallpaper.GridSpacingDecoration;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.clock;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class Ct extends AppCompatActivity {

    /**
     * Every change to this list is followed by notifyDataSetChanged on clockAdapter.
     */
    public List<clock> clocks = new ArrayList<clock>();
    public RecyclerView recyclerView;
    public ClockAdapter clockAdapter;

    // Pads the view by the window insets and consumes them
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct);

        ViewCompat.setOnApplyWindowInsetsListener((RelativeLayout) findViewById(R.id.container), (v, insets) -> applyInsetsPadding(v, insets));

        recyclerView = findViewById(R.id.rv);

        // Two columns. Predictive item animations are turned off, matching the null item animator
        // set below, and an exception during child layout is dropped, ending that layout pass.
        GridLayoutManager layoutManager = new GridLayoutManager(getSelf(), 2) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // layout errors are ignored
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }

        };
        // The decoration gets 6 as its spacing argument. Fixed size tells the RecyclerView that
        // adapter changes do not alter its own size.
        recyclerView.addItemDecoration(new GridSpacingDecoration(6));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        clockAdapter = new ClockAdapter(getSelf(), clocks, false);
        recyclerView.setAdapter(clockAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies before reloading; loadClocks then clears, notifies again and refills, so the
        // grid ends up showing the fresh list.
        clockAdapter.notifyDataSetChanged();
        loadClocks();
    }

    @Override
    public void onPause() {
        // Emptying the list on pause leaves the grid blank until the next onResume rebuilds it.
        clocks.clear();
        clockAdapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void loadClocks() {
        // Clearing first keeps repeated calls from appending duplicate entries.
        clocks.clear();
        clockAdapter.notifyDataSetChanged();

        // Seventeen built-in names come first, in this order, followed by any font entries.
        ArrayList<String> clockItems = new ArrayList<>();
        clockItems.add("groovy");
        clockItems.add("groovy_outline");
        clockItems.add("numricbar");
        clockItems.add("numricdotsbar");
        clockItems.add("d3d");
        clockItems.add("dots");
        clockItems.add("flat");
        clockItems.add("dream");
        clockItems.add("classic");
        clockItems.add("heart");
        clockItems.add("sport");
        clockItems.add("regular");
        clockItems.add("bigTextClockBreakAll");
        clockItems.add("bigTextClockBreakDate");
        clockItems.add("numeric12");
        clockItems.add("numeric24");
        clockItems.add("boardmarker");

        // Add fonts from assets/fonts/clock/
        try {
            // Each asset file name becomes a prefixed entry; a file named bold.ttf yields
            // "fontClock_font_bold.ttf". Empty names are skipped, and a failed listing leaves only
            // the built-in names.
            String[] fonts = getAssets().list("fonts/clock");
            if (fonts != null && fonts.length > 0) {
                for (String font : fonts) {
                    if (!font.isEmpty()) {
                        clockItems.add("fontClock_font_" + font);
                    }
                }
            }
        } catch (Exception ignored) {}

        // One clock model is created per name, in list order, and the final notify redraws the
        // grid with all entries.
        for (String name : clockItems) {
            clocks.add(new clock(name));
        }

        clockAdapter.notifyDataSetChanged();
    }

    public Ct getSelf() {
        return this;
    }
}
