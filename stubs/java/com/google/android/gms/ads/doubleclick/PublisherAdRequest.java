/*
 * Stand-in for the Google Mobile Ads PublisherAdRequest: an ad service, not rebuilt here. A
 * request carries nothing; the ad views that load it always report no fill.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    /** Error code handed to AdListener.onAdFailedToLoad: the ad service had no ad to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
