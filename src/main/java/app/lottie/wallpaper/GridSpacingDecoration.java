/*
 * Adds spacing around the items of a two-column grid, treating even positions as the left column
 * and odd positions as the right.
 */
package app.lottie.wallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two-column grid: first position of the last row
        int lastRowStart = (parent.getAdapter().getItemCount())%2 == 0 ? (parent.getAdapter().getItemCount() - 2) :  (parent.getAdapter().getItemCount() - 1);
        // For example, 5 items give 4 and 6 items give 4; items before this index get bottom
        // spacing of twice spacing, and the last row gets none.
        if (parent.getChildAdapterPosition(view) < lastRowStart){
            outRect.bottom = spacing *2;
        }else{
            outRect. bottom = 0 ;
        }

        // Only positions 0 and 1, the first row, get top spacing.
        if (parent.getChildAdapterPosition(view) > 1 ){
            outRect. top = 0;
        }else{
            outRect.top = spacing * 2;
        }

        if (parent.getChildAdapterPosition(view) % 2 == 0 ){
            // Assigns right = spacing, then left = spacing / 2. With spacing 16, the left column
            // gets left 8 and right 16, and the right column gets left 16 and right 8.
            outRect.left  = (outRect.right = spacing) / 2;
        }else{
            outRect.right = spacing /2 ;
            outRect.left  = spacing ;
        }
    }

}
