/*
 * Lists wallpapers in a RecyclerView, each row hosting a live Aw preview that is built on bind,
 * resumed when attached, paused when detached and released when recycled. A filter narrows the
 * list by "all", "new" or a category name, and a shared corner radius rounds every preview through
 * an outline provider. The initialLayout flag picks another row layout, drops the edit, container
 * and more click handlers, hides the edit button and shows the more button on the last row only.
 * More and edit taps do nothing while the context is Intro.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lottie.wallpaper.Prefs;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.wallpaper;
import com.zenravia.aoe.ui.Intro;
import com.zenravia.aoe.ui.SaWp;
import com.zenravia.aoe.ui.SaWpEdit;
import com.zenravia.aoe.ui.v.Aw;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private boolean initialLayout;
    private List allWallpapers;
    private List visibleWallpapers;
    private int editCounter;
    private boolean newOnly;
    private float radius;

    public WallpaperAdapter(Context context, List wallpapers, boolean initialLayout) {
        this.allWallpapers = wallpapers;
        // Starts as the same list object as allWallpapers; only publishResults replaces it.
        visibleWallpapers = wallpapers;
        this.initialLayout = initialLayout;
        this.context = context;
        editCounter = 2;
        Prefs.PrefsReader prefs = Prefs.getReader(context);
        // A stored radius of -1 falls back to st_top_radius; either value is kept as stored, while
        // setRadius converts from dp to pixels.
        int storedRadius = prefs.getInt("radius", 32);
        if (storedRadius == -1)
            this.radius = prefs.getInt("st_top_radius", 32);
        else
            this.radius = storedRadius;
        newOnly = prefs.getBoolean("pw_new", false);
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (initialLayout) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_item_initial, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_item, parent, false);
        }
        view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        return new WallpaperViewHolder(view);
    }

    public void bindWallpaperItem(final WallpaperViewHolder holder, int position) {
        wallpaper item = null;
            try {
                item = (wallpaper) visibleWallpapers.get(position);
            } catch (IndexOutOfBoundsException e) {
                return;
            }
            if (item != null) {
                // Only items of type LottieWallpaper are bound; any other type leaves the holder
                // as it was.
                if (item.getType().equals("LottieWallpaper")) {
                    holder.container.removeAllViews();
                    holder.animationView = new Aw(context,
                            item.getName(), item.getAsset(), item.getKey(), true);
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The preview goes in at index 0 after the container is cleared, which
                    // releaseAnimation relies on when it removes view 0.
                    holder.container.addView(holder.animationView, 0, layoutParams);
                    // The preview is left paused here; onViewAttachedToWindow resumes it once the
                    // row is attached.
                    holder.animationView.stopLooping();
                    holder.animationView.pauseWallpaper();
                    holder.animationView.setClipToOutline(true);
                    holder.animationView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // The outline reads radius on each call, so a later setRadius reaches
                            // previews whose outline is computed again.
                            outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), getRadius());
                        }
                    });
                    holder.setWallpaperName(item.getName());
                    // Joins the info_wallpapers string with craetedby formatted with the item's
                    // creator.
                    holder.infoText.setText(context.getString(R.string.info_wallpapers) + context.getString(R.string.craetedby, item.getCreator()));
                    if (initialLayout) {
                        holder.editButton.setVisibility(View.GONE);
                    } else holder.editButton.setVisibility(View.VISIBLE);
                    // In initial layout the more button shows only on the last visible row, e.g.
                    // position 4 when 5 items are visible.
                    if (initialLayout && position == visibleWallpapers.size() - 1) {
                        holder.moreButton.setVisibility(View.VISIBLE);
                    } else holder.moreButton.setVisibility(View.GONE);
                }
            }
    }

    public void resumeAnimation(WallpaperViewHolder holder) {
        if (holder.animationView != null) {
            holder.animationView.resumeWallpaper();
        }
    }

    public void pauseAnimation(WallpaperViewHolder holder) {
        if (holder.animationView != null) {
            holder.animationView.pauseWallpaper();
        }
    }

    /**
     * Pauses before releasing, then drops the preview at index 0, where bindWallpaperItem placed
     * it; holders never given a preview are skipped.
     */
    public void releaseAnimation(WallpaperViewHolder holder) {
        if (holder.animationView != null) {
            holder.animationView.pauseWallpaper();
            holder.animationView.releaseResources();
            holder.container.removeViewAt(0);
        }
    }

    public void setRadius(int value) {
        // With a density of 2.0, a value of 16 becomes 32 pixels.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return visibleWallpapers != null ? visibleWallpapers.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder can only be reused for the
        // same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindWallpaperItem((WallpaperViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach and detach resume and pause the preview, so rows leaving the screen stop
        // animating.
        resumeAnimation((WallpaperViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        pauseAnimation((WallpaperViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseAnimation((WallpaperViewHolder) holder);
    }

    /**
     * Holds one row's views, its Aw preview once bound, and the wallpaper name that an edit tap
     * sends to SaWpEdit.
     */
    public class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String wallpaperName;
        private Aw animationView;
        private RelativeLayout container;
        private Button editButton;
        private Button moreButton;
        private TextView infoText;
        private ImageButton infoButton;

        public WallpaperViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.wp_container);
            editButton = view.findViewById(R.id.wp_edit);
            infoButton = view.findViewById(R.id.wp_info);
            infoText = view.findViewById(R.id.wp_info_text);
            moreButton = view.findViewById(R.id.wp_more);
            // In initial layout only the info button reacts to clicks.
            if (!isInitialLayout()) {
                editButton.setOnClickListener(this);
                container.setOnClickListener(this);
                moreButton.setOnClickListener(this);
            }
            infoButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The Intro check means more and edit taps do nothing while the adapter's context is
            // Intro.
            if (view == moreButton && !(getContext() instanceof Intro)) {
                Intent intent = new Intent(getContext(), SaWp.class);
                getContext().startActivity(intent);
            } else if (view == infoButton) {
                if (infoText.getVisibility() == View.VISIBLE)
                    infoText.setVisibility(View.GONE);
                else
                    infoText.setVisibility(View.VISIBLE);
            } else if ((view == editButton || view == container) && !(getContext() instanceof Intro)) {
                // Starting from 2 the counter after each edit tap is 1, 3, 1, 3: a value of 2 or
                // more resets to 0 before the shared increment.
                if (getEditCounter() < 2)
                    incrementEditCounter();
                else setEditCounter(0);
                incrementEditCounter();
                Intent intent = new Intent(getContext(), SaWpEdit.class);
                intent.putExtra("name", wallpaperName);
                getContext().startActivity(intent);
            }
        }

        private void setWallpaperName(String wallpaperName) {
            this.wallpaperName = wallpaperName;
        }
    }


    //过滤器
    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            String charString = charSequence.toString();

            List filteredList = new ArrayList();

            // An empty query or "all" returns allWallpapers itself; "new" keeps the items whose
            // isNew is true.
            if (charString.isEmpty() || charString.equals("all")) {
                filteredList = allWallpapers;
            } else if (charString.equals("new")) {
                List<wallpaper> candidates = new ArrayList<>(allWallpapers);
                for (wallpaper candidate : candidates) {
                    if (candidate.isNew()) {
                        filteredList.add(candidate);
                    }
                }
            } else {
                List<wallpaper> candidates = new ArrayList<>(allWallpapers);
                for (wallpaper candidate : candidates) {
                    // Any other query must equal the category apart from case, so "nature" matches
                    // "Nature" but not "Nature2".
                    if (candidate.getCat().toLowerCase().equals(charString.toLowerCase())) {
                        filteredList.add(candidate);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            filterResults.count = filteredList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the visible list and rebinds every row, which rebuilds the preview of each
            // row bound again.
            visibleWallpapers = (ArrayList) filterResults.values;
            WallpaperAdapter.this.notifyDataSetChanged();
        }
    };

    private float getRadius() {
        return radius;
    }

    private boolean isInitialLayout() {
        return initialLayout;
    }

    private Context getContext() {
        return context;
    }

    private int getEditCounter() {
        return editCounter;
    }

    private int setEditCounter(int editCounter) {
        this.editCounter = editCounter;
        return editCounter;
    }

    private int incrementEditCounter() {
        return this.editCounter++;
    }
}
