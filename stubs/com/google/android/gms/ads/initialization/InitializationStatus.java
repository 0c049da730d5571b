// Stand-in for Google Mobile Ads' InitializationStatus (com.google.android.gms.ads.initialization,
// play-services-ads): carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
