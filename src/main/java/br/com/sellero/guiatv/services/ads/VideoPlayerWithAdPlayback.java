package br.com.sellero.guiatv.services.ads;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * A single VideoView plays both ads and main content. mIsAdDisplayed decides which of the two the
 * completion, error and progress events belong to.
 */
public class VideoPlayerWithAdPlayback {
    private boolean mIsAdDisplayed;
    private VideoView mVideoView;
    private ViewGroup mAdUiContainer;
    private VideoAdPlayer mVideoAdPlayer;
    private ContentProgressProvider mContentProgressProvider;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks =
            new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    private boolean mIsContentComplete;
    private String mContentVideoUrl;                                                               // Salvar URL do vídeo principal
    private OnContentCompleteListener mOnContentCompleteListener;                                  // Informa uso da classe de saber quando a tela do video principal terminou de ser reproduzida
    private int mSavedVideoPosition;                                                               //Minuto do video principal que para reproducao quando Ad é exibido

    public VideoPlayerWithAdPlayback(VideoView videoView, ViewGroup adUiContainer) {
        this.mVideoView = videoView;
        this.mAdUiContainer = adUiContainer;
    }

    /**
     * Must run before getVideoAdPlayer or getContentProgressProvider, which return null until
     * then. It also replaces any completion and error listeners already set on the VideoView.
     */
    public void init() {
        mIsAdDisplayed = false;
        mSavedVideoPosition = 0;
        mIsContentComplete = false;

        // Classe Anônima que recebe e gerencia controles para Ads
        mVideoAdPlayer = new VideoAdPlayer() {

            // Chamado pelo SDK IMA para reproducao de Ad
            @Override
            public void playAd() {
                mIsAdDisplayed = true;
                mVideoView.start();
            }

            // Utilizado pela extensao IMA para especificar o Ad VAST para ser reproduzido pelo player de video
            @Override
            public void loadAd(String url) {
                // The flag is set at load time so progress and completion are treated as ad events
                // from here on.
                mIsAdDisplayed = true;
                mVideoView.setVideoPath(url);
            }

            @Override
            public void stopAd() {
                mVideoView.stopPlayback();
            }

            @Override
            public void pauseAd() {
                mVideoView.pause();
            }

            @Override
            public void resumeAd() {
                // Resuming just starts the VideoView again, which continues from where pauseAd
                // left it.
                playAd();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                mAdCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                mAdCallbacks.remove(videoAdPlayerCallback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // A duration of zero or less means the media is not prepared yet. Reporting "not
                // ready" avoids sending a 0/0 progress.
                if (!mIsAdDisplayed || mVideoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(mVideoView.getCurrentPosition(),
                        mVideoView.getDuration());
            }
        };
        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // While an ad plays, the view's position belongs to the ad, so content progress
                // reports "not ready" instead.
                if (mIsAdDisplayed || mVideoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(mVideoView.getCurrentPosition(),
                        mVideoView.getDuration());
            }
        };


        // Configurar listeners para callbacks ao usuario
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onEnded();
                    }
                } else {
                    if (mOnContentCompleteListener != null) {
                        mOnContentCompleteListener.onContentComplete();
                    }
                    // Read by resumeContentAfterAdPlayback so that an ad shown after the content
                    // ended does not restart the content.
                    mIsContentComplete = true;
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onError();
                    }
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called. Errors during content are only
                // absorbed here.
                return true;
            }
        });


    }

    // Disparado quando a reproducao do video principal esta concluida
    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        mOnContentCompleteListener = listener;
    }

    // Guarda o caminho para o video principal
    public void setContentVideoPath(String contentUrl) {
        mContentVideoUrl = contentUrl;
    }

    // Guarda o ponto da reproducao do video principal
    public void savePosition() {
        // Position is in milliseconds, as returned by VideoView.
        mSavedVideoPosition = mVideoView.getCurrentPosition();
    }

    // Resume a reproducao de video principal na posicao gravada anteriormente
    public void restorePosition() {
        mVideoView.seekTo(mSavedVideoPosition);
    }
	
	// Getter que retorna o ViewGroup que contem o player para desenhar os anuncios
    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    // Getter que retorna o implementador de VideoAdPlayer
    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }
    
    // Retorna se um anuncio esta sendo exibido atualmente
    public boolean getIsAdDisplayed() {
        return mIsAdDisplayed;
    }

    // Retorna o implementador ContentProgressProvider
    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    //Pausar video principal e exibir Ads
    public void pauseContentForAdPlayback() {
        // The position must be read before stopPlayback, which releases the player and loses it.
        savePosition();
        mVideoView.stopPlayback();
    }

    //  Retomar o video principal
    public void resumeContentAfterAdPlayback() {
        // Without a URL this returns before clearing mIsAdDisplayed, so the player stays in ad
        // mode.
        if (mContentVideoUrl == null || mContentVideoUrl.isEmpty()) {
            Log.w("ImaExample", "No content URL specified.");
            return;
        }
        mIsAdDisplayed = false;
        mVideoView.setVideoURI(Uri.parse(mContentVideoUrl));
        // Seeking right after setting the URI works because VideoView holds the seek until the
        // media is prepared.
        restorePosition();
        // If the content had already finished, it is loaded and positioned but not played again.
        if (!mIsContentComplete) {
            mVideoView.start();
        } else {
            mVideoView.stopPlayback();
        }
    }

    // Interface para disparar quando o video principal estiver concluida a reproducao
    public interface OnContentCompleteListener {
        public void onContentComplete();
    }
}
