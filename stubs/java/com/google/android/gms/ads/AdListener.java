/*
 * Stand-in for the Google Mobile Ads AdListener: the app overrides the callbacks it cares about.
 * In this build every load ends in onAdFailedToLoad (no fill), see PublisherAdView and
 * PublisherInterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
