/*
 * Callback contract with one method, which receives a Favorite to act on.
 */
package br.com.sellero.guiatv.adapter;

import br.com.sellero.guiatv.models.favorites.Favorite;

public interface ConteudoFavoritoListItemHandler {
	
	public void avisarFavorito(Favorite favoriteListItem);

}
