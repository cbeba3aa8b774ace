/*
 * Drives one VideoView through VideoPlayerWithAdPlayback. setContentVideo hands over the content
 * path and setPreRollTag may store an ad tag; play then takes either the ad-request path or starts
 * the content directly. pause and resume ask the wrapper whether an ad is showing. If one is, they
 * forward to its ad player; otherwise they save or restore the content position around pausing and
 * starting the VideoView. setContentVideo must come before play, because play resumes whatever
 * path the wrapper holds.
 */
package br.com.sellero.guiatv.services.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays a pre-roll ad (when an ad tag is set) and then the content video, both in the same
 * VideoView through VideoPlayerWithAdPlayback. Without an ad tag the content plays at once.
 */
public class VideoPlayerController {

    private final Activity mActivity;
    private final VideoView mVideoView;
    private final VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    /**
     * Null until setPreRollTag is called; play chooses its branch on this value.
     */
    private String mPreRollTag;

    public VideoPlayerController(Activity activity, VideoView videoView, ViewGroup adUiContainer) {
        mActivity = activity;
        mVideoView = videoView;
        mVideoPlayerWithAdPlayback = new VideoPlayerWithAdPlayback(videoView, adUiContainer);
    }

    /**
     * The ad tag asked for before the content plays. The ad side answers on the constructor's
     * activity, so the context is not kept.
     */
    public void setPreRollTag(Context context, String tag) {
        mPreRollTag = tag;
    }

    public void setContentVideo(String url) {
        mVideoPlayerWithAdPlayback.setContentVideoPath(url);
    }

    public void play() {
        if (mPreRollTag != null) {
            requestAds();
        } else {
            mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
        }
    }

    /**
     * Asks for the pre-roll. There is no ad SDK in this build, so the ad service has no ad for any
     * tag: the answer comes back asynchronously, as a real ad request would, and the content then
     * plays. The ad player is not set up (init()), as no ad ever plays in it: init() would replace
     * the VideoView's completion and error listeners, and the activity's own must keep running.
     */
    private void requestAds() {
        // Posting to the main looper makes the content start on a later pass of the UI thread,
        // never inside the call to play itself.
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
            }
        });
    }

    public void pause() {
        if (mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mVideoPlayerWithAdPlayback.getVideoAdPlayer().pauseAd();
        } else {
            // The position is saved before pausing, so that restorePosition in resume can seek
            // back to it.
            mVideoPlayerWithAdPlayback.savePosition();
            mVideoView.pause();
        }
    }

    public void resume() {
        if (mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mVideoPlayerWithAdPlayback.getVideoAdPlayer().resumeAd();
        } else {
            mVideoPlayerWithAdPlayback.restorePosition();
            mVideoView.start();
        }
    }
}
