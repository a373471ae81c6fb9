// Stand-in for the danielnilsson9 colour picker (the app calls a fork of it, with a colour key
// beside the dialog id, and neither is served): a small working picker. It shows a grid of colour
// swatches with the initial colour selected; OK hands the chosen colour to the activity, which
// implements ColorPickerDialogListener, and closing the dialog reports the dismissal. Called
// members only, under the library's names.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        /** A colour was chosen in the dialog opened for key and dialogId. */
        void onColorSelected(String key, int dialogId, int color);

        /** The dialog closed. */
        void onDialogDismissed(int dialogId);
    }

    static final int[] PALETTE = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF42A5F5, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722,
            0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFFFFFFFF};

    int selected;

    /** The picker for a keyed colour; the two flags (alpha, locked) are the fork's and unused here. */
    public static ColorPickerDialogFragment newInstance(String key, int dialogId, String title, String ok, String cancel,
                                              int initialColor, boolean showAlpha, boolean locked) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", ok);
        args.putString("cancel", cancel);
        args.putInt("color", initialColor);
        fragment.setArguments(args);
        return fragment;
    }

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String ok, String cancel,
                                              int initialColor, boolean showAlpha) {
        return newInstance(null, dialogId, title, ok, cancel, initialColor, showAlpha, false);
    }

    private ColorPickerDialogListener listener() {
        return getActivity() instanceof ColorPickerDialogListener ? (ColorPickerDialogListener) getActivity() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        selected = args.getInt("color");
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(6);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int[] colors = new int[PALETTE.length + 1];
        colors[0] = selected;
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
        for (int color : colors) {
            View swatch = new View(getActivity());
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                selected = (Integer) v.getTag();
                mark(grid);
            });
            grid.addView(swatch);
        }
        mark(grid);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setView(grid)
                .setPositiveButton(args.getString("ok"), (d, w) -> {
                    if (listener() != null) listener().onColorSelected(args.getString("key"), args.getInt("id"), selected);
                })
                .setNegativeButton(args.getString("cancel"), null)
                .create();
    }

    /** Each swatch is a circle of its colour; the selected one has a thick grey ring. */
    void mark(GridLayout grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View swatch = grid.getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            circle.setStroke(color == selected ? 8 : 2, Color.GRAY);
            swatch.setBackground(circle);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener() != null) listener().onDialogDismissed(getArguments().getInt("id"));
    }
}
