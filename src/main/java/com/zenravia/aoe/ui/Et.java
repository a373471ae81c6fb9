package com.zenravia.aoe.ui;

import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.EmojiAdapter;
import app.lottie.wallpaper.GridSpacingDecoration;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.emoji;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import n0.y0_2;
import n0.z1_2;

/**
 * Shows every drawable whose name starts with "emoji" in a grid. The number of columns fits the
 * screen width.
 */
public class Et extends AppCompatActivity {

    public RecyclerView ar;
    public List<emoji> emojis = new ArrayList<emoji>();
    public EmojiAdapter emojiAdapter;

    public DisplayMetrics displayMetrics;

    // Pads the view by the window insets and consumes them
    private static z1_2 applyInsetsPadding(View view, z1_2 insets) {
        d0.b_2 padding = insets.f(z1_2.n_2.g() | z1_2.n_2.a());
        view.setPadding(padding.a, padding.b, padding.c, padding.d);
        return z1_2.b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et);

        displayMetrics = getResources().getDisplayMetrics();
        int rvWidth = displayMetrics.widthPixels;

        y0_2.t0((RelativeLayout) findViewById(R.id.container), (v, insets) -> applyInsetsPadding(v, insets));

        ar = (RecyclerView) findViewById(R.id.rv);

        TextView tv = findViewById(R.id.tv);

        // Every "EmojiOne" match in the text view links to one fixed address, whatever text was
        // matched.
        Linkify.TransformFilter mTransform = new Linkify.TransformFilter() {
            @Override
            public final String transformUrl(final Matcher match, String url) {
                return "http://www.emojione.com";
            }
        };
        final Pattern pattern = Pattern.compile("EmojiOne");
        final String uri = "";

        Linkify.addLinks(
                tv, pattern, uri, null, mTransform);

        // Columns equal screen width divided by 36dp. For example, 1080px at density 3 gives 1080
        // / 108 = 10 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getSelf(), rvWidth / dpToPx(36)) {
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

        ar.h(new GridSpacingDecoration(3));
        ar.setItemAnimator(null);
        ar.setHasFixedSize(true);
        ar.setLayoutManager(layoutManager);
        // The mere presence of "isapps" selects the per-app mode. In that mode "pack" is passed
        // on, and it may be null if that extra is absent.
        if (getIntent().hasExtra("isapps")) {
            String pkg = getIntent().getStringExtra("pack");
            emojiAdapter = new EmojiAdapter(getSelf(), emojis, true, pkg, false);
        } else {
            emojiAdapter = new EmojiAdapter(getSelf(), emojis, false, null, false);
        }
        ar.setAdapter(emojiAdapter);
    }

    /**
     * Converts dp to pixels with the screen density, truncating. For example, 36dp at density 2.75
     * gives 99px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    @Override
    public void onResume() {
        super.onResume();
        emojiAdapter.l();
        loadEmojis();
    }

    @Override
    public void onPause() {
        // The list is emptied on pause and refilled on resume, so the adapter always sees the list
        // it shares with this activity.
        emojis.clear();
        emojiAdapter.l();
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
     * The drawable fields are read by reflection, so any resource whose name starts with "emoji"
     * appears in the grid. Entries whose constructor throws are skipped.
     */
    public final void loadEmojis() {
        emojis.clear();
        emojiAdapter.l();

        Field[] drawables = R.drawable.class.getFields();
        for (Field f : drawables) {
            String drawableName = f.getName();
            if (drawableName.startsWith("emoji")) {
                try {
                    emojis.add(new emoji(drawableName));
                } catch (Throwable th) {
                }
            }
        }
        emojiAdapter.l();
    }

    public Et getSelf() {
        return this;
    }

}
