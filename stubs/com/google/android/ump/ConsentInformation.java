// Stand-in for Google's User Messaging Platform (see UserMessagingPlatform). Called members only.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    /**
     * The UserMessagingPlatform stub ignores params and failure and always posts success.
     */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener success,
                                  OnConsentInfoUpdateFailureListener failure);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
