/*
 * Builds the behaviour of a premium offer dialog once it is shown: onShow looks up the buttons in
 * the supplied dialog view, hides the free option when showFreeOption is false, and attaches three
 * listeners that each hold this object and the dialog. Those listeners read the activity and
 * trialMode fields back from this object, which is why those fields are public and final. Styling
 * the window as a bottom-anchored, full-width, dimmed card comes after the listeners are attached,
 * so a styling failure cannot leave the buttons without handlers.
 */
package com.zenravia.aoe.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zenravia.aoe.R;

public class PremiumDialog implements DialogInterface.OnShowListener{
    public final View dialogView;
    public final Sa activity;
    public final boolean showFreeOption;
    public final boolean trialMode;

    public PremiumDialog(Sa activity, View dialogView, boolean showFreeOption, boolean trialMode) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.showFreeOption = showFreeOption;
        this.trialMode = trialMode;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button premium = dialogView.findViewById(R.id.buy_premium);
        Button free = dialogView.findViewById(R.id.buy_free);
        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        TextView freeWarning = dialogView.findViewById(R.id.buy_free_warning);
        TextView mainTitle = dialogView.findViewById(R.id.flatDialogContent);
        TextView share = dialogView.findViewById(R.id.tell_friends);

        // The free button, its warning and the main title are hidden together, leaving only the
        // buy and share actions visible.
        if(!showFreeOption) {
            free.setVisibility(View.GONE);
            freeWarning.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
        }

        Sa.isToldFriend(activity);
        Sa.isUserCanUsePremium(activity);

        premium.getText().toString();

        free.setOnClickListener(new PremiumDialogRetryListener(this, dialogInterface));

        premium.setOnClickListener(new PremiumDialogBuyListener(this,dialogInterface));

        share.setOnClickListener(new PremiumDialogFriendsListener(this,dialogInterface));
        // Any failure while styling, including a cast failure if dialogInterface is not an
        // AlertDialog, is swallowed and the dialog keeps its default look.
        try {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            final AlertDialog dialog = (AlertDialog) dialogInterface;
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            decorView.setBackground(ContextCompat.getDrawable(activity,R.drawable.border_one_card));
            decorView.setPadding(0,0,0,0);
            // Minimum width is the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide
            // display, so the card spans the screen edge to edge.
            decorView.setMinimumWidth(width);

            WindowManager.LayoutParams params = window.getAttributes();

            // Gravity.BOTTOM anchors the card to the bottom of the screen; the attributes must be
            // set back on the window for the change to take effect.
            params.gravity = Gravity.BOTTOM;

            window.setAttributes(params);

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e){}
    }
}
