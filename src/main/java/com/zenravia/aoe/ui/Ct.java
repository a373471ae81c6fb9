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

import n0.y0_2;
import n0.z1_2;

/**
 * Lists the clock styles as a two-column grid. The list is rebuilt on every resume and emptied on
 * pause.
 */
public class Ct extends AppCompatActivity {

    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place,
     * never replaced.
     */
    public List<clock> clocks = new ArrayList<clock>();
    public RecyclerView ar;
    public ClockAdapter clockAdapter;

    // Pads the view by the window insets and consumes them
    private static z1_2 applyInsetsPadding(View view, z1_2 insets) {
        d0.b_2 padding = insets.f(z1_2.n_2.g() | z1_2.n_2.a());
        view.setPadding(padding.a, padding.b, padding.c, padding.d);
        return z1_2.b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct);

        y0_2.t0((RelativeLayout) findViewById(R.id.container), (v, insets) -> applyInsetsPadding(v, insets));

        ar = (RecyclerView) findViewById(R.id.rv);

        GridLayoutManager layoutManager = new GridLayoutManager(getSelf(), 2) {
            @Override
            public boolean Q1() {
                return false;
            }

            @Override
            public void c1(RecyclerView.u_2 recycler, RecyclerView.y_2 state) {
                // layout errors are ignored
                try {
                    super.c1(recycler, state);
                } catch (Exception e) {
                }
            }

        };
        // The adapter is notified after each change to the list so the view never reads stale
        // positions.
        ar.h(new GridSpacingDecoration(6));
        ar.setItemAnimator(null);
        ar.setHasFixedSize(true);
        ar.setLayoutManager(layoutManager);
        clockAdapter = new ClockAdapter(getSelf(), clocks, false);
        ar.setAdapter(clockAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        clockAdapter.l();
        loadClocks();
    }

    @Override
    public void onPause() {
        // The list is cleared and the adapter notified before super.onPause, so the adapter never
        // holds entries while the screen is paused.
        clocks.clear();
        clockAdapter.l();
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

    /**
     * Built-in style names come first, then one entry per font file. For example, a file "a.ttf"
     * becomes "fontClock_font_a.ttf".
     */
    public final void loadClocks() {
        clocks.clear();
        clockAdapter.l();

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
            String[] fonts = getAssets().list("fonts/clock");
            if (fonts != null && fonts.length > 0) {
                for (String f : fonts) {
                    if (!f.isEmpty()) {
                        clockItems.add("fontClock_font_" + f);
                    }
                }
            }
        } catch (Exception ignored) {}

        for (String i : clockItems) {
            clocks.add(new clock(i));
        }

        clockAdapter.l();
    }

    public Ct getSelf() {
        return this;
    }
}
