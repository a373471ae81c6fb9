/*
 * Shows one live clock preview per entry in a list of clock models and lets the user choose one,
 * saving the choice to preferences. The constructor reads the saved clock name and a size setting.
 * onBindViewHolder builds a clock view for each row, picking the view type from the model's name.
 * It then gives the row's border the enabled or disabled look by comparing the name with the saved
 * one. A tap either stores the tapped name and moves the enabled border to that row, or opens
 * SaPur when neither "p_new" nor intro mode allows selection.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.clock.BigTextClock;
import com.zenravia.aoe.clock.FontClock;
import com.zenravia.aoe.clock.GroovyClock;
import com.zenravia.aoe.clock.MarkerTextClock;
import com.zenravia.aoe.clock.MaterialTextClock;
import com.zenravia.aoe.clock.ProgressAnalogClock;
import com.zenravia.aoe.clock.ProgressDotsTextClock;
import com.zenravia.aoe.clock.ProgressTextClock;
import com.zenravia.aoe.clock.RegularAnalogClock;
import com.zenravia.aoe.models.clock;
import com.zenravia.aoe.ui.SaPur;

import app.lottie.wallpaper.Prefs;

import java.util.List;

public class ClockAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to clock on bind, so an element of any other type throws
     * ClassCastException in onBindViewHolder.
     */
    private List clocks;
    /**
     * Starts as the name stored under "ct" (default "numeric") and is replaced by the tapped name
     * on a saved selection; bind compares each row's name with it to decide the border.
     */
    private String currentClock;
    /**
     * Stored "st_clocksize" times 100, so the default of 5 gives 500; passed to the groovy, font
     * and big-text clock views.
     */
    private int clockSize;
    /**
     * Selects the intro row layout, allows every tap to save a selection regardless of "p_new",
     * and makes font and big-text clocks use their default text size.
     */
    private boolean intro;
    private Context context;
    private Typeface typeface;
    /**
     * Container currently drawn with the enabled border, kept so the next selection can switch it
     * back to disabled.
     */
    private RelativeLayout selectedView;
    private Prefs.PrefsReader prefs;


    public ClockAdapter(Context context, List clocks, boolean intro) {
        this.clocks = clocks;
        this.context = context;
        this.intro = intro;
        // Loaded once here and applied to both numeric12 and numeric24 clock views.
        typeface = ResourcesCompat.getFont(context, R.font.roboto_regular);
        prefs = Prefs.getReader(context);
        currentClock = prefs.getString("ct", "numeric");
        clockSize = prefs.getInt("st_clocksize", 5) * 100;
    }

    public class ClockHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout container;
        /**
         * Set on every bind from the model, so a tap always saves the name of the clock the holder
         * currently shows.
         */
        public String clockName;

        public ClockHolder(View v) {
            super(v);

            container = v.findViewById(R.id.container);
            itemView.setOnClickListener(this);
        }

        /**
         * Saving needs "p_new" true or intro mode; otherwise the tap only opens SaPur, and nothing
         * is stored or highlighted.
         */
        @Override
        public void onClick(View v) {

            if (v == itemView) {
                Prefs.PrefsReader prefsTemp = Prefs.getReader(context);

                if (prefsTemp.getBoolean("p_new", false) || intro) {
                    Prefs.PrefsEditor editor = prefsTemp.edit();
                    // The name goes to both "st_ct" and "ct"; "ct" is the key the constructor
                    // reads back as the current clock.
                    editor.putString("st_ct", clockName);
                    editor.putString("ct", clockName).commit();
                    editor.commit();
                    currentClock = clockName;

                    // Keeps a single enabled border: the previous container is reset to disabled
                    // before this one is marked and recorded.
                    if (selectedView != null) {
                        selectedView.setBackground(ContextCompat.getDrawable(context, R.drawable.border_one_card_clock_disabled));
                    }

                    container.setBackground(ContextCompat.getDrawable(context, R.drawable.border_one_card_clock_enabled));
                    selectedView = container;
                } else {
                    Intent intent = new Intent(context, SaPur.class);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView pools holders per position and a holder
     * is only rebound to the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ClockHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Intro mode uses a separate row layout; both layouts must contain a RelativeLayout with
        // id container, which the holder looks up.
        View view = inflater.inflate(intro ? R.layout.clock_item_intro : R.layout.clock_item, viewGroup, false);
        return new ClockHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder clockHolder, int position) {
        final ClockHolder holder = (ClockHolder) clockHolder;
        final clock model;

        // A position past the end of the list returns without binding, leaving the holder as it
        // was.
        try {
            model = (clock) clocks.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        if (model != null) {

            holder.clockName = model.getName();
            // A rebound holder drops the clock view of its last bind, so views never stack up.
            holder.container.removeAllViews();

            // The name picks the clock view; any name matching none of the branches below falls to
            // RegularAnalogClock, which receives the name itself.
            if (holder.clockName.equals("groovy")) {
                GroovyClock clockView = new GroovyClock(context, "google_sans_flex.ttf", false, clockSize);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                holder.container.addView(clockView, params);
                // Text size is recomputed from the view's width and height as they stand right
                // after it is added.
                clockView.updateTextSize(clockView.getWidth(), clockView.getHeight());

            } else if (holder.clockName.equals("groovy_outline")) {
                // Same as the groovy branch except the third constructor argument is true instead
                // of false.
                GroovyClock clockView = new GroovyClock(context, "google_sans_flex.ttf", true, clockSize);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                holder.container.addView(clockView, params);
                clockView.updateTextSize(clockView.getWidth(), clockView.getHeight());

            } else if (holder.clockName.equals("boardmarker")) {
                MarkerTextClock clockView = new MarkerTextClock(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                holder.container.addView(clockView, params);
            } else if (holder.clockName.startsWith("fontClock")) {
                // The font part is whatever follows "_font_": "fontClock_font_x.ttf" gives
                // "x.ttf". A name starting with fontClock but lacking "_font_" splits into one
                // element, and index 1 throws ArrayIndexOutOfBoundsException.
                FontClock clockView = new FontClock(context, holder.clockName.split("_font_")[1], clockSize);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                clockView.setGravity(Gravity.CENTER);

                // In intro mode the view's default text size is applied instead of relying on
                // clockSize alone.
                if (intro) {
                    clockView.setDefaultTextSize();
                }

                holder.container.addView(clockView, params);

            } else if (holder.clockName.equals("bigTextClockBreakAll")) {
                // The mode string passed here is the only difference from the
                // "bigTextClockBreakDate" branch, which passes "breakDate".
                BigTextClock clockView = new BigTextClock(context, "breakAll", clockSize);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                clockView.setGravity(Gravity.CENTER);

                if (intro) {
                    clockView.setDefaultTextSize();
                }

                holder.container.addView(clockView, params);
            } else if (holder.clockName.equals("bigTextClockBreakDate")) {
                BigTextClock clockView = new BigTextClock(context, "breakDate", clockSize);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                clockView.setGravity(Gravity.CENTER);

                if (intro) {
                    clockView.setDefaultTextSize();
                }

                holder.container.addView(clockView, params);
            } else if (holder.clockName.equals("numeric12")) {
                // The "12" or "24" argument is the only difference between this branch and the
                // numeric24 one; both scale by 0.6, use text size 18 and the shared typeface.
                MaterialTextClock clockView = new MaterialTextClock(context, "12");
                clockView.setSize(0.6f);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                clockView.setTextSize(18);
                clockView.setGravity(Gravity.CENTER);
                clockView.setTypeface(typeface);

                holder.container.addView(clockView, params);
            } else if (holder.clockName.equals("numeric24")) {
                MaterialTextClock clockView = new MaterialTextClock(context, "24");
                clockView.setSize(0.6f);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                clockView.setTextSize(18);
                clockView.setGravity(Gravity.CENTER);
                clockView.setTypeface(typeface);

                holder.container.addView(clockView, params);
            } else if (holder.clockName.equals("numricbar")) {
                ProgressTextClock clockView = new ProgressTextClock(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                holder.container.addView(clockView, params);
            } else if (holder.clockName.equals("numricdotsbar")) {
                ProgressDotsTextClock clockView = new ProgressDotsTextClock(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                holder.container.addView(clockView, params);
            } else if (holder.clockName.equals("sport")) {
                ProgressAnalogClock clockView = new ProgressAnalogClock(context);
                // Turns on seconds for the sport clock; other branches leave this view type
                // unused.
                clockView.setSeconds(true);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                holder.container.addView(clockView, params);
            } else {
                RegularAnalogClock clockView = new RegularAnalogClock(context, holder.clockName);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                holder.container.addView(clockView, params);
            }

            // Backgrounds are set on every bind because holders are reused; the row matching
            // currentClock also becomes selectedView so a later tap can clear its border.
            if (holder.clockName.equals(currentClock)) {
                selectedView = holder.container;
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.border_one_card_clock_enabled));
            } else if (holder.container == selectedView) {
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.border_one_card_clock_enabled));
            } else {
                holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.border_one_card_clock_disabled));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of throwing.
        return clocks == null ? 0 : clocks.size();
    }
}
