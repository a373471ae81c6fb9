/*
 * Callback for moving an item between two positions and for dismissing the item at a position.
 */
package app.lottie.wallpaper;

public interface RangeListener {

    boolean onItemMove(int from, int to);

    void onItemDismissed(int position);

}
