/*
 * Stand-in for the IMA SDK's ContentProgressProvider: reports how far the main content has played,
 * so the ad side can time its ads.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
