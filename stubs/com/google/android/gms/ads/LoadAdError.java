// Stand-in for Google Mobile Ads (see MobileAds and the README): no ad ever loads. Called members only.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
