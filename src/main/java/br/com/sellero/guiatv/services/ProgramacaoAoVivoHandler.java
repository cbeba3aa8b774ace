/*
 * Listener that receives the live-schedule list and, through its parent interface, the completion
 * notice.
 */
package br.com.sellero.guiatv.services;

import br.com.sellero.guiatv.models.TVShow;

import java.util.List;

public interface ProgramacaoAoVivoHandler extends DefaultHandlerInterface {

    public void programacaoAoVivoCarregada(List<TVShow> programacaoAoVivo);

}
