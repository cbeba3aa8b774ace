/*
 * Listener given the second-screen guide list and its source info object, without a completion
 * callback.
 */
package br.com.sellero.guiatv.services;

import br.com.sellero.guiatv.models.SecondScreenInfo;
import br.com.sellero.guiatv.models.TVShow;

import java.util.List;

public interface ProgramacaoSegundaTelaHandler {

    public void programacaoSegundaTelaCarregada(List<TVShow> programacaoSegundaTela, SecondScreenInfo programacaoAtualSegundaTela);

}
