/*
 * Parses a video-detail reply and hands the VideoModel to the listener with the favorite type
 * fixed at construction, so one listener can tell apart replies started for different favorite
 * types. At the end of the request it reports completion unless cancelled and then marks itself
 * finished.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.favorites.Favorite;

public class FavoritoVideoDetalheResponseHandler extends DefaultResponseHandler {

    private FavoritoVideoDetalheHandler detalheHandler;
    private Favorite.FavoriteType tipoFavorito;

    public FavoritoVideoDetalheResponseHandler(FavoritoVideoDetalheHandler listener, Favorite.FavoriteType tipoFavorito) {
        this.detalheHandler = listener;
        this.tipoFavorito = tipoFavorito;
    }

    @Override
    public void onFinish() {
        super.onFinish();

        if (!isCancel()) {
            detalheHandler.downloadTerminou(this);
        }

        finished();
    }

    @Override
    public void onSuccess(String jsonResponse) {
        if (!isCancel()) {
            // The parser skips only an empty string, giving a blank video; a failed parse gives
            // null, and that null reaches the listener.
            Object videoModel = ProgramaDetalheService.getVideoDetalhe(jsonResponse);
            detalheHandler.detalheVideoDownloaded((VideoModel) videoModel, tipoFavorito);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        showErrorDialog();
    }

    private void showErrorDialog() {
        Log.d("FavoritoVideoDetalheResponseHandler", String.valueOf(R.string.falha));
    }
}
