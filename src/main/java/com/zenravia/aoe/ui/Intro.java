/*
 * Runs a two-page first-run pager and then hands off to the next screens. onCreate installs an
 * inline PagerAdapter that inflates one intro_fragment per position and fills it through bindPage.
 * It also registers the activity as page listener and button handler and pads the root for system
 * bars. The next button advances pages until the last one, where finishIntro stores the seen flag,
 * starts the follow-up activities and closes. startParticles lays a glitter overlay on top for one
 * second each time it is called.
 */
package com.zenravia.aoe.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.clock;
import com.zenravia.aoe.models.emoji;
import com.zenravia.aoe.ui.v.Gv;

import app.adapter.ClockAdapter;
import app.adapter.EmojiAdapter;
import app.lottie.wallpaper.GridSpacingDecoration;
import app.lottie.wallpaper.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The first run, which SaCat opens while neither the data access declaration nor the intro has
 * been seen. Its pages ask for notification access (Gdpr's prompt) and offer a clock and an emoji
 * (the pickers in intro mode, where every clock may be chosen). Its end marks the intro seen and
 * shows the offer (SaPur with "intro", which can be tried for free) over the data access
 * declaration (Gdpr), whose OK opens SaCat.
 */
public class Intro extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Positions of the two pages and their count. bindPage treats every position other than
     * PAGE_NOTIFICATION as the style page.
     */
    public static final int PAGE_NOTIFICATION = 0, PAGE_STYLE = 1, PAGES = 2;
    /**
     * Clock names offered on the style page, shown two per row, so eight names give four rows.
     */
    public static final String[] CLOCKS = {"numeric12", "numeric24", "groovy", "numricbar", "numricdotsbar",
            "bigTextClockBreakAll", "bigTextClockBreakDate", "boardmarker"};
    /**
     * Emoji drawable names. The grid uses EMOJIS.length / 2 columns, so eight names fill two rows
     * of four.
     */
    public static final String[] EMOJIS = {"emoji_2764", "emoji_f60d", "emoji_f618", "emoji_f602", "emoji_f60e",
            "emoji_f609", "emoji_263a", "emoji_f600"};

    public ViewPager pager;
    public Button next;
    public TextView pageNumber;
    /**
     * Created on the first startParticles call and reused for later bursts.
     */
    public Gv particles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_pager);
        RelativeLayout container = findViewById(R.id.container);
        // The container is padded by applyWindowInsets, so the pages stay clear of system bars and
        // cutouts.
        ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyWindowInsets(v, insets));

        pager = findViewById(R.id.pager);
        next = findViewById(R.id.next);
        pageNumber = findViewById(R.id.page_number);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES;
            }

            // Each page object is its own inflated view, so an identity comparison is enough.
            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                View page = getLayoutInflater().inflate(R.layout.intro_fragment, parent, false);
                bindPage(page, position);
                parent.addView(page);
                return page;
            }

            // Removes the same view that instantiateItem added to the parent.
            @Override
            public void destroyItem(ViewGroup parent, int position, Object page) {
                parent.removeView((View) page);
            }
        });
        pager.addOnPageChangeListener(this);
        next.setOnClickListener(this);
        // ViewPager does not report the initial page to listeners, so the label and button for
        // page 0 are set by hand, to "1 / 2" and next.
        onPageSelected(0);
    }

    public void bindPage(View page, int position) {
        TextView title = page.findViewById(R.id.title);
        TextView description = page.findViewById(R.id.description);
        if (position == PAGE_NOTIFICATION) {
            title.setText(R.string.admin_noty);
            description.setText(R.string.give_admin_noty);
            Button action = page.findViewById(R.id.action);
            action.setText(R.string.enable);
            action.setVisibility(View.VISIBLE);
            // Opens Gdpr with the "notification" extra; the intro is not finished, so it stays
            // underneath.
            action.setOnClickListener(v -> startActivity(new Intent(this, Gdpr.class).putExtra("notification", true)));
        } else {
            title.setText(R.string.intro_style);
            description.setText(R.string.intro_style_des);
            List<clock> clocks = new ArrayList<>();
            for (String name : CLOCKS) clocks.add(new clock(name));
            List<emoji> emojis = new ArrayList<>();
            for (String name : EMOJIS) emojis.add(new emoji(name));
            RecyclerView clockList = page.findViewById(R.id.clocks);
            clockList.setLayoutManager(new GridLayoutManager(this, 2));
            clockList.addItemDecoration(new GridSpacingDecoration(6));
            clockList.setNestedScrollingEnabled(false);
            clockList.setAdapter(new ClockAdapter(this, clocks, true));
            clockList.setVisibility(View.VISIBLE);
            RecyclerView emojiList = page.findViewById(R.id.emojis);
            emojiList.setLayoutManager(new GridLayoutManager(this, EMOJIS.length / 2));
            emojiList.setNestedScrollingEnabled(false);
            emojiList.setAdapter(new EmojiAdapter(this, emojis, false, null, true));
            emojiList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Below the last index the button only advances. On page PAGES - 1, index 1, it ends the
        // intro.
        if (pager.getCurrentItem() < PAGES - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            finishIntro();
        }
    }

    /**
     * The declaration goes first so the offer lies over it: closing the offer shows the
     * declaration, and its OK opens SaCat. Once declared, SaCat itself lies under the offer.
     */
    public void finishIntro() {
        Prefs.PrefsReader prefs = Prefs.getReader(getApplicationContext());
        // Written with commit ahead of the starts below. The next screen is then chosen from
        // "dataaccess_seen" in the same reader: SaCat if it is set, otherwise Gdpr.
        prefs.edit().putBoolean("intro_seen", true).commit();
        startActivity(new Intent(this, prefs.getBoolean("dataaccess_seen", false) ? SaCat.class : Gdpr.class));
        startActivity(new Intent(this, SaPur.class).putExtra("intro", true));
        // Finishing takes the intro off the back stack, so backing out of the offer and the next
        // screen does not return here.
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        // On page index 1 this reads "2 / 2", and the button says done.
        pageNumber.setText((position + 1) + " / " + PAGES);
        next.setText(position == PAGES - 1 ? R.string.done : R.string.next);
    }

    /**
     * The two scroll callbacks are required by the listener and are ignored.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A short burst of glowing glitter over the page, afresh on each call (EmojiAdapter calls it
     * when an emoji is picked); it clears after a second. The overlay takes no touches.
     */
    public void startParticles() {
        // Built once and laid over the whole content with a full-size layout, so later calls reuse
        // the same overlay.
        if (particles == null) {
            particles = new Gv(this, Color.WHITE, true);
            addContentView(particles, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        particles.configure();
        particles.invalidate();
        // The pending end is dropped before it is posted again, which restarts the one-second
        // timer. Quick successive picks therefore extend the burst instead of cutting it short.
        particles.removeCallbacks(particlesEnd);
        particles.postDelayed(particlesEnd, 1000);
    }

    /**
     * Posted by startParticles only after particles has been assigned.
     */
    public final Runnable particlesEnd = () -> particles.stopDrawing();

    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // Takes the union of system bar and cutout insets as padding, then consumes them so
        // children receive none.
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
