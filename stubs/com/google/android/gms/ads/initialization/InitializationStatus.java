// Stand-in for Google Mobile Ads (see MobileAds and the README): no ad ever loads. Called members only.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
