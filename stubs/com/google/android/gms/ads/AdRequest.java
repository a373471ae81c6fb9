// Stand-in for Google Mobile Ads (see MobileAds and the README): no ad ever loads. Called members only.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
