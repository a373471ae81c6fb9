/*
 * Shows a grid of emoji drawables chosen by name and saves the tapped one to preferences. The
 * usePrefix flag and prefix decide which preference key holds the choice, both when reading it
 * back in the constructor and when writing it on a tap. Bind highlights the row matching the saved
 * name; a tap re-colors the old and new rows and, in intro mode, calls startParticles on the Intro
 * host.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.emoji;
import com.zenravia.aoe.ui.Intro;

import app.lottie.wallpaper.Prefs;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {

    private List emojis;
    private String selectedName;
    private String prefix;
    private boolean fromIntro;
    private boolean usePrefix;
    private Context context;
    private Prefs.PrefsReader prefs;
    private RelativeLayout selectedView;

    public EmojiAdapter(Context context, List emojis, boolean usePrefix, String prefix, boolean fromIntro) {
        this.emojis = emojis;
        this.context = context;
        this.usePrefix = usePrefix;
        this.fromIntro = fromIntro;
        this.prefix = prefix;
        prefs = Prefs.getReader(context);

        // With usePrefix the key is prefix + "emoji_name", e.g. prefix "lock_" reads
        // "lock_emoji_name"; both branches default to "emoji_2764".
        if (this.usePrefix) {
            selectedName = prefs.getString(prefix + "emoji_name", "emoji_2764");
        } else {
            selectedName = prefs.getString("emoji_name", "emoji_2764");
        }
    }

    public class EmojiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public String emojiName;
        public ImageView emojiImage;

        public EmojiHolder(View v) {
            super(v);

            container = v.findViewById(R.id.frame);
            emojiImage = v.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == itemView) {
                if (usePrefix) {
                    // The prefixed key is the only one written; without a prefix, both
                    // "emoji_name" and "st_emoji_name" get the name, each through its own
                    // committed edit.
                    prefs.edit().putString(prefix + "emoji_name", emojiName).commit();
                } else {
                    prefs.edit().putString("emoji_name", emojiName).commit();
                    prefs.edit().putString("st_emoji_name", emojiName).commit();
                }
                selectedName = emojiName;

                // Tapping resets the previous row to #252525 and colors the tapped one #00BCD4,
                // while bind colors the stored selection #ffffff.
                if (selectedView != null) {
                    selectedView.setBackgroundColor(Color.parseColor("#252525"));
                }

                container.setBackgroundColor(Color.parseColor("#00BCD4"));
                selectedView = container;

                // Requires the adapter's context to be an Intro activity when fromIntro is true,
                // or the cast throws ClassCastException.
                if (fromIntro) {
                    ((Intro) context).startParticles();
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.emoji_item, viewGroup, false);
        return new EmojiHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder emojiHolder, int position) {
        final EmojiHolder holder = (EmojiHolder) emojiHolder;
        emoji model;

        try {
            model = (emoji) emojis.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        if (model != null) {
            holder.emojiName = model.getName();

            // The emoji name is used directly as a drawable resource name; getIdentifier returns 0
            // when no drawable has that name.
            int resourceId = context.getResources().getIdentifier(holder.emojiName, "drawable", "com.zenravia.aoe");
            holder.emojiImage.setImageResource(resourceId);

            // Every bind sets the background, so reused holders never keep a stale highlight.
            if (holder.emojiName.equals(selectedName)) {
                selectedView = holder.container;
                holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.container.setBackgroundColor(Color.parseColor("#252525"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return emojis == null ? 0 : emojis.size();
    }
}
