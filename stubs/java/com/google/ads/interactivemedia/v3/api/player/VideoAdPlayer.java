/*
 * Stand-in for the IMA SDK's VideoAdPlayer: the interface an app implements so the ad side can
 * play ads through the app's own video view. Only the members VideoPlayerWithAdPlayback uses.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    /** How the player tells the ad side that the ad it played ended or failed. */
    interface VideoAdPlayerCallback {

        void onEnded();

        void onError();
    }
}
