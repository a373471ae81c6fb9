/*
 * Handles the share button in PremiumDialog: it calls Sa.applyPremiumState with both flags true,
 * then asks the activity to share with messengers, then dismisses the dialog passed in at
 * construction.
 */
package com.zenravia.aoe.ui;

import android.content.DialogInterface;
import android.view.View;

public class PremiumDialogFriendsListener implements View.OnClickListener {
    private final PremiumDialog premiumDialog;
    private final DialogInterface dialog;

    public PremiumDialogFriendsListener(PremiumDialog premiumDialog, DialogInterface dialog) {
        this.premiumDialog = premiumDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Sa.applyPremiumState(premiumDialog.activity,true,true);
        premiumDialog.activity.shareWithMessengers();
        dialog.dismiss();
    }
}
