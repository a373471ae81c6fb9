/*
 * Shows a list of apps in a RecyclerView and lets the user filter it by name, drag rows to reorder
 * them, dismiss them, and open a details screen or a color picker per app. The unfiltered and the
 * visible list are separate fields: the filter swaps visibleApps, while binding, moves and
 * dismissals act on visibleApps by position. Enabled state, per-app tint and order live in Prefs,
 * and the enabled set is reread on every bind. In custom-users mode rows get no drag handle and
 * the action button removes an entry instead.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lottie.wallpaper.Prefs;
import app.lottie.wallpaper.RangeListener;
import app.lottie.wallpaper.ViewHolderCallback;

import androidx.core.content.ContextCompat;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.app;
import com.zenravia.aoe.ui.Ac;
import com.zenravia.aoe.ui.As;
import com.zenravia.aoe.ui.Bu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;



public class AppListAdapter extends RecyclerView.Adapter implements Filterable, RangeListener {

    private boolean customUsers;
    private boolean newStyle;
    private boolean allowUserAction;
    private Context context;
    private List allApps;
    private List visibleApps;
    private Prefs.PrefsReader prefs;
    private PackageManager packageManager;
    private Set enabledPackages;
    private String defaultColor;
    private final ViewHolderCallback listener;
    /**
     * Drives the alternating adsTime extra that AppViewHolder.onClick puts on the details intent.
     */
    private int adsCounter;

    public AppListAdapter(Context context, List apps, boolean customUsers, ViewHolderCallback listener) {
        this.listener = listener;
        allApps = apps;
        // Both fields start as the same list object; only publishResults gives visibleApps a list
        // of its own.
        visibleApps = apps;
        this.context = context;
        adsCounter = 1;
        this.customUsers = customUsers;
        prefs = Prefs.getReader(context);
        String enabledAppsString = prefs.getString("enabledApps_string", "dumy09,");
        // Comma-separated package names; String.split drops trailing empty entries, so "a,b,"
        // gives the set {a, b}.
        enabledPackages = new HashSet<>(Arrays.asList(enabledAppsString.split(",")));
        defaultColor = prefs.getString("color1", "#42a5f5");
        allowUserAction = prefs.getBoolean("userCanPee", true);
        newStyle = prefs.getBoolean("p_new", false);
        packageManager = context.getPackageManager();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_item, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * A position past the end of visibleApps returns early and leaves the holder showing whatever
     * it showed before.
     */
    public void bindAppItem(final AppViewHolder holder, int position) {
        app model = null;
        try {
            model = (app) visibleApps.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        if (model != null) {
            if (!customUsers) {
                // The touch listener starts a drag on finger-down and returns false, so the same
                // touch still reaches the button's click listener.
                holder.actionButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            listener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            }
            holder.packageName = model.getPkg();
            holder.appName = model.getName();
            holder.isEnabled = model.isEnabled();
            // The enabled set is reread from Prefs on every bind, so a change saved elsewhere
            // shows once a row is rebound; rows in custom-users mode always count as enabled.
            enabledPackages = new HashSet<>(Arrays.asList(prefs.getString("enabledApps_string", "dumy09,").split(",")));
            holder.isEnabled = customUsers || enabledPackages
                    .contains(holder.packageName);
            holder.nameView.setText(holder.appName);
            if (holder.isEnabled) {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
                holder.frameLayout.setBackground(ContextCompat
                        .getDrawable(context, R.drawable.border_one_card));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                holder.frameLayout.setBackground(ContextCompat
                        .getDrawable(context, R.drawable.border_one_card_disabled_ripple));
            }
            if (customUsers) {
                holder.actionButton.setImageDrawable(ContextCompat
                        .getDrawable(context, R.drawable.ic_cancel_black_24dp));
            } else {
                holder.actionButton.setImageDrawable(ContextCompat
                        .getDrawable(context, R.drawable.ic_unfold_more_black_24dp));
            }
            // The tint is stored under the package name plus "1", falling back to the color1 value
            // read once in the constructor; Color.parseColor throws IllegalArgumentException if
            // that value is not a valid color string.
            holder.tintColor = prefs.getInt(holder.packageName + "1", Color.parseColor(defaultColor));
            holder.colorImage.setImageTintList(ColorStateList.valueOf(holder.tintColor));
            holder.colorImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return visibleApps != null ? visibleApps.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an app's id changes when it moves or when the list is filtered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindAppItem((AppViewHolder) holder, position);
    }

    /**
     * Caches the row views plus the bound app's name, package, enabled flag and tint, which
     * onClick passes to the hosting activity.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private boolean isEnabled;
        private String packageName;
        private LinearLayout frameLayout;
        private TextView nameView;
        private ImageButton actionButton;
        private String appName;
        private ImageView colorImage;
        private int tintColor;

        public AppViewHolder(View view) {
            super(view);
            frameLayout = (view.findViewById(R.id.frame));
            colorImage = (view.findViewById(R.id.color));
            nameView = (view.findViewById(R.id.app_name));
            actionButton = (view.findViewById(R.id.action));
            frameLayout.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            colorImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // In normal mode a click on the action button does nothing; the button only serves as
            // the drag handle set up in bindAppItem.
            if (view == actionButton) {
                if (isCustomMode()) {
                    ((Bu) getContext()).
                            updateCustomUsers(appName, false);
                }
            } else if (view == colorImage) {
                // The adapter's context must be a Bu in custom-users mode and an Ac otherwise, or
                // these casts throw ClassCastException.
                if (isCustomMode()) {
                    ((Bu) getContext()).showColorPicker(appName, tintColor, getAdapterPosition());
                } else
                    ((Ac) getContext()).showColorPicker(packageName, tintColor, getAdapterPosition());
            } else {
                // Any other click, which here means the row frame, opens As with the app's name,
                // package and mode.
                Intent intent = new Intent(getContext(), As.class);
                intent.putExtra("name", appName);
                intent.putExtra("pkg", packageName);
                intent.putExtra("customUsers", isCustomMode());
                // Starting from 1 the taps go false, true, false, true: after a true tap the two
                // increments leave 2, which resets to -1 and then 0 on the next tap.
                if (getAdsCounter() < 1) {
                    intent.putExtra("adsTime", true);
                    incrementAdsCounter();
                } else {
                    // -1, so the increment below leaves 0 and the next tap is an ads tap
                    setAdsCounter(-1);
                    intent.putExtra("adsTime", false);
                }
                incrementAdsCounter();
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onItemDismissed(int position) {
        // When visibleApps is still the allApps object, the removed app is also missing from every
        // later filter result.
        visibleApps.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Prefs.PrefsEditor editor = prefs.edit();
        // 改变数据集
        String displacedPkg = ((app) visibleApps.get(toPosition)).getPkg();
        Collections.swap(visibleApps, fromPosition, toPosition);
        String movedPkg = ((app) visibleApps.get(toPosition)).getPkg();
        if (fromPosition < toPosition) {
            // For a one-step drag, e.g. from 2 to 3, the displaced app ends at 2, which is
            // toPosition - 1; dragging up from 3 to 2 puts it at 3, toPosition + 1.
            editor.putInt(displacedPkg + "_priority", toPosition - 1);
        } else {
            editor.putInt(displacedPkg + "_priority", toPosition + 1);
        }
        // Stored under the package name plus "_priority" and committed before the UI is told of
        // the move.
        editor.putInt(movedPkg + "_priority", toPosition);
        editor.commit();
        // 改变UI
        notifyItemMoved(fromPosition, toPosition);
        return true;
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

            // An empty query returns allApps itself, not a copy.
            if (charString.isEmpty()) {
                filteredList = allApps;
            } else {
                List<app> candidates = new ArrayList<>(allApps);
                for (app candidate : candidates) {
                    // Matching is a case-insensitive substring test on each app name, so "map"
                    // matches "Maps".
                    if (candidate.getName().toLowerCase().contains(charString.toLowerCase())) {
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
            // Replaces visibleApps and redraws every row; positions taken before now refer to the
            // new list.
            visibleApps = (ArrayList) filterResults.values;
            AppListAdapter.this.notifyDataSetChanged();
        }
    };

    private boolean isCustomMode() {
        return customUsers;
    }

    private int getAdsCounter() {
        return adsCounter;
    }

    private int setAdsCounter(int adsCounter) {
        this.adsCounter = adsCounter;
        return adsCounter;
    }

    private int incrementAdsCounter() {
        return this.adsCounter++;
    }

    private Context getContext() {
        return context;
    }
}
