/*
 * Listener that receives a parsed program detail together with the id it was requested for.
 */
package br.com.sellero.guiatv.services;

import br.com.sellero.guiatv.models.TVShow;

public interface DetalheHandler extends DefaultHandlerInterface {

    public void adicionaProgramaDetalhe(TVShow tvShow, String programId);

}
