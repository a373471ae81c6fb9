package app.lottie.wallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is pressed, to start dragging that row.
 */
public interface ViewHolderCallback {

    void onStartDrag(RecyclerView.ViewHolder holder);
}
