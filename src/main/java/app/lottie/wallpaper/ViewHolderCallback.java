package app.lottie.wallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives a RecyclerView view holder.
 */
public interface ViewHolderCallback {

    void onViewHolder(RecyclerView.ViewHolder holder);
}
