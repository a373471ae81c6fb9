// Stand-in for Google's User Messaging Platform (see UserMessagingPlatform). Called members only.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
