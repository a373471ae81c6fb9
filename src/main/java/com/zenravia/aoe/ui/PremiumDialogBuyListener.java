/*
 * Handles the buy button in PremiumDialog: it opens the SaPur purchase screen from the dialog's
 * activity and then dismisses the dialog that was passed in at construction.
 */
package com.zenravia.aoe.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

public class PremiumDialogBuyListener implements View.OnClickListener {
    private final PremiumDialog premiumDialog;
    private final DialogInterface dialog;

    public PremiumDialogBuyListener(PremiumDialog premiumDialog, DialogInterface dialog) {
        this.premiumDialog = premiumDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(premiumDialog.activity,SaPur.class);
        premiumDialog.activity.startActivity(intent);
        dialog.dismiss();
    }
}
