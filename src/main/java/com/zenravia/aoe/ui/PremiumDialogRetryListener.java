/*
 * Handles the free button in PremiumDialog by choosing one of three activity calls, and dismisses
 * the dialog in every branch.
 */
package com.zenravia.aoe.ui;

import android.content.DialogInterface;
import android.view.View;

public class PremiumDialogRetryListener implements View.OnClickListener {
    private final PremiumDialog premiumDialog;
    private final DialogInterface dialog;

    public PremiumDialogRetryListener(PremiumDialog premiumDialog, DialogInterface dialog) {
        this.premiumDialog = premiumDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A set syncing flag takes priority: it is cleared first and then a reward ad is shown.
        // Otherwise trialMode picks between a trial ad and a direct unlockSetting call, whose
        // second argument is then always false.
        if(Sa.isSyncing(premiumDialog.activity)) {
            Sa.setSyncing(premiumDialog.activity,false);
            premiumDialog.activity.showRewardAd();
        } else {
            if (premiumDialog.trialMode)
                premiumDialog.activity.showTrialAd(premiumDialog.trialMode);
            else
                premiumDialog.activity.unlockSetting(true,premiumDialog.trialMode);
        }
        dialog.dismiss();
    }
}
