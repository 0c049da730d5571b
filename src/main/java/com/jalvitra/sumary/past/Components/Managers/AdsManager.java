/*
 * Wraps a Google Mobile Ads banner and a rewarded-video object for one context, creating both in
 * the constructor. The ad unit ids depend on Config.IS_DEBUG. A caller places the banner with
 * addBannerAd, requests a video with loadRewardedVideoAd and shows it later with
 * showRewardedVideoAd. The requested-to-show flag is only stored here, for callers to read and
 * set.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jalvitra.sumary.current.config.Config;

public class AdsManager {
    public static final String APP_ID = Config.IS_DEBUG ? "ca-app-pub-3940256099942544~3347511713" : "YOUR_ADMOB_APP_ID";

    private RewardedVideoAd mRewardedVideoAd;
    private Context context;
    private boolean isRewardVideoRequestedToShow = false;

    private AdView adView;

    private final String BANNER_ID = Config.IS_DEBUG ? "ca-app-pub-3940256099942544/6300978111" : "YOUR_BANNER_AD_UNIT_ID";
    private final String REWARDED_ID = Config.IS_DEBUG ? "ca-app-pub-3940256099942544/5224354917" : "YOUR_REWARDED_AD_UNIT_ID";

    public RewardedVideoAd getRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    public void setRewardedVideoAd(RewardedVideoAd mRewardedVideoAd) {
        this.mRewardedVideoAd = mRewardedVideoAd;
    }

    public boolean isRewardVideoRequestedToShow() {
        return isRewardVideoRequestedToShow;
    }

    public void setRewardVideoRequestedToShow(boolean rewardVideoRequestedToShow) {
        isRewardVideoRequestedToShow = rewardVideoRequestedToShow;
    }

    public AdsManager(Context context) {
        this.context = context;

        initBannerAd();
        initRewardedVideoAd();
    }

    private void initBannerAd() {
        adView = new AdView(context);
        adView.setAdSize(AdSize.FULL_BANNER);
        adView.setAdUnitId(BANNER_ID);
    }

    /**
     * Adds the single AdView made in the constructor. A view can have only one parent, so adding
     * it to a second layout without first removing it from the old one throws. The listener is
     * attached after loadAd is called.
     */
    public void addBannerAd(LinearLayout linearLayout, AdListener listener) {
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(listener);
    }

    private void initRewardedVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    public void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(REWARDED_ID, new AdRequest.Builder().build());
    }

    /**
     * Does nothing until a video has finished loading, so loadRewardedVideoAd must be called first
     * and must complete.
     */
    public void showRewardedVideoAd() {
        if (mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
    }
}
