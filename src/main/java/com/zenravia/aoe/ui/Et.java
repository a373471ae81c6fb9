/*
 * Displays every drawable whose resource name starts with "emoji" in a grid whose column count
 * depends on the screen width. It also turns each match of a fixed word in the credit text into a
 * link. loadEmojis rebuilds the emojis list on each resume, and onPause clears it. onCreate builds
 * EmojiAdapter in one of two modes, chosen by the launching intent.
 */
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

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class Et extends AppCompatActivity {

    public RecyclerView recyclerView;
    public List<emoji> emojis = new ArrayList<emoji>();
    public EmojiAdapter emojiAdapter;

    /**
     * Set at the start of onCreate. dpToPx reads it, so it must be assigned before the layout
     * manager is built.
     */
    public DisplayMetrics displayMetrics;

    // Pads the view by the window insets and consumes them
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et);

        displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        ViewCompat.setOnApplyWindowInsetsListener((RelativeLayout) findViewById(R.id.container), (v, insets) -> applyInsetsPadding(v, insets));

        recyclerView = findViewById(R.id.rv);

        TextView creditText = findViewById(R.id.tv);

        // The transform filter ignores the matched text and returns one fixed address, so every
        // match links to the same place. The empty scheme adds no prefix, and the null match
        // filter accepts every match.
        Linkify.TransformFilter linkTransform = new Linkify.TransformFilter() {
            @Override
            public final String transformUrl(final Matcher match, String url) {
                return "http://www.emojione.com";
            }
        };
        final Pattern pattern = Pattern.compile("EmojiOne");
        final String scheme = "";

        Linkify.addLinks(
                creditText, pattern, scheme, null, linkTransform);

        // Columns equal the screen width divided by 36dp in pixels, using integer division: a 1080
        // px screen at density 3 gives 1080 / 108 = 10 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getSelf(), screenWidth / dpToPx(36)) {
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

        // Uses spacing argument 3, no item animator and fixed size, the same setup as the clock
        // grid apart from the spacing and column count.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Only the presence of the isapps extra matters, not its value. When present, the pack
        // string is passed with true; otherwise false and null are passed.
        if (getIntent().hasExtra("isapps")) {
            String pkg = getIntent().getStringExtra("pack");
            emojiAdapter = new EmojiAdapter(getSelf(), emojis, true, pkg, false);
        } else {
            emojiAdapter = new EmojiAdapter(getSelf(), emojis, false, null, false);
        }
        recyclerView.setAdapter(emojiAdapter);
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels with the cached metrics' density and truncates toward zero; 36dp
        // at density 2.75 gives 99 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies first; loadEmojis then clears and refills the list, the same sequence the clock
        // grid uses.
        emojiAdapter.notifyDataSetChanged();
        loadEmojis();
    }

    @Override
    public void onPause() {
        // Emptying on pause means the grid is rebuilt from resources on every resume.
        emojis.clear();
        emojiAdapter.notifyDataSetChanged();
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

    public final void loadEmojis() {
        emojis.clear();
        emojiAdapter.notifyDataSetChanged();

        // Reflection over the R.drawable class lists every drawable field. Class.getFields returns
        // them in no guaranteed order, so the grid order can vary.
        Field[] drawables = R.drawable.class.getFields();
        for (Field field : drawables) {
            String drawableName = field.getName();
            if (drawableName.startsWith("emoji")) {
                // A failure while building one entry is caught and skipped, so the remaining
                // emojis still load.
                try {
                    emojis.add(new emoji(drawableName));
                } catch (Throwable th) {
                }
            }
        }
        // A single notify after the loop redraws the grid once with all entries.
        emojiAdapter.notifyDataSetChanged();
    }

    public Et getSelf() {
        return this;
    }

}
