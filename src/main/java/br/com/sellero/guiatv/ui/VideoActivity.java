/*
 * Plays a single video full screen, taking its address and an optional pre-roll ad tag from the
 * launching intent. onCreate sets up the window, prepares the VideoView through configuraVideo
 * when an address exists, then hands the view and its container to a VideoPlayerController. The
 * controller gets the ad tag first, then the content address, and only then play. onResume and
 * onPause forward to the controller. onPause also suspends the view and finishes the activity, so
 * leaving the screen always ends playback for good.
 */
package br.com.sellero.guiatv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.services.ads.VideoPlayerController;

import com.galnelin.util.WaitView;

public class VideoActivity extends Activity  {

    private String url;
    private VideoView videoView;
    private WaitView waitView;
    private MediaController mediaController;

    private String tagPublicidade;
    protected VideoPlayerController mVideoPlayerController;
    private ViewGroup mAdUIContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws; the
        // full-screen flag is set at the same point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity);

        mAdUIContainer = (ViewGroup) findViewById(R.id.video_view_group);

        // Get the video information.
        final Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.tagPublicidade = intent.getStringExtra("tagPublicidade");

        // Without a url, configuraVideo is skipped and videoView, waitView and mediaController
        // stay null, which is why the lifecycle methods below test videoView.
        if (this.url != null) {
            configuraVideo();
        }

        // Create the video player controller.
        mVideoPlayerController = new VideoPlayerController(this, videoView, mAdUIContainer);

        // The pre-roll tag is handed over before setContentVideo and play, so the ad can run ahead
        // of the content.
        if (this.tagPublicidade != null) {
            mVideoPlayerController.setPreRollTag(this, this.tagPublicidade);
        }

        Log.d("DEBUG", "URL: " + this.url);
        mVideoPlayerController.setContentVideo(this.url);
        mVideoPlayerController.play();
    }



    //Configura um player de vídeo para assistir ao filme
    private void configuraVideo() {
        videoView = (VideoView) findViewById(R.id.video_link);

        //loading na tela
        waitView = new WaitView(this);
        waitView.enable();

        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            videoView.requestFocus();
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    showError();
                    // Returning false leaves the error unhandled, so the VideoView's own error
                    // handling still runs after the loading indicator is hidden.
                    return false;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {

                    waitView.disable();

                    // The player may already have been started by the controller, so start is
                    // called only when it is idle.
                    if(!player.isPlaying()) {
                        player.start();
                    }
                }
            });

        } catch (Exception e) {
            showError();
        }
    }

    /**
     * Hides the loading indicator and logs the localized failure text; nothing is shown to the
     * user.
     */
    private void showError() {
        waitView.disable();
        String erro = getString(R.string.falha);
        Log.d("VideoActivity", erro);
    }

    @Override
    protected void onResume() {
        // Without a url there is no videoView for the controller to resume.
        if (mVideoPlayerController != null && videoView != null) {
            mVideoPlayerController.resume();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mVideoPlayerController != null && videoView != null) {
            mVideoPlayerController.pause();
        }

        if (videoView != null) {
            // suspend releases the underlying player, and clearing the controller's views drops
            // its attached widgets before the activity is finished.
            videoView.suspend();
            mediaController.removeAllViews();
        }

        finish();
    }
}
