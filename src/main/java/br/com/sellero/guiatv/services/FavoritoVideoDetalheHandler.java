/*
 * Listener that receives a parsed video together with the favorite type that the request was
 * started for.
 */
package br.com.sellero.guiatv.services;

import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.favorites.Favorite;

public interface FavoritoVideoDetalheHandler extends DefaultHandlerInterface {

    public void detalheVideoDownloaded(VideoModel video, Favorite.FavoriteType tipoFavorito);

}
