// Stand-in for the Mobile Ads SDK's InitializationStatus (see MobileAds).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
