// Stand-in for Google Mobile Ads (see MobileAds and the README): no ad ever loads. Called members only.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
