// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads, play-services-ads):
// apps subclass it and override what they need.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
