/*
 * Parses the second-screen reply into a SecondScreenInfo, keeps it and its guide list, and hands
 * both to the listener when the request ends unless cancelled. It never calls downloadTerminou.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.SecondScreenInfo;
import br.com.sellero.guiatv.models.TVShow;

import java.util.List;

public class ProgramacaoSegundaTelaResponseHandler extends DefaultResponseHandler {

    /**
     * Both stay null until a success with usable data, so the listener receives nulls after a
     * failure or an empty reply.
     */
    private List<TVShow> programItensSegundaTela;
    private SecondScreenInfo programacaoAtualSegundaTelaModel;
    private ProgramacaoSegundaTelaHandler programacaoSegundaTelaHandler;


    public ProgramacaoSegundaTelaResponseHandler(ProgramacaoSegundaTelaHandler listener) {
        this.programacaoSegundaTelaHandler = listener;
    }

    @Override
    public void onFinish() {
        if (!isCancel()) {
            programacaoSegundaTelaHandler.programacaoSegundaTelaCarregada(programItensSegundaTela, programacaoAtualSegundaTelaModel);
        }

        finished();
    }

    @Override
    public void onSuccess(String jsonResponse) {
        if (!isCancel()) {
            SecondScreenInfo secondScreenInfo = (SecondScreenInfo) ProgramacaoService.getProgramacaoSegundaTela(jsonResponse);

            if (secondScreenInfo == null) {
                showErrorDialog(R.string.dadosVazios);
            } else if (!jsonResponse.trim().equals("[]") && !jsonResponse.isEmpty()) {
                programItensSegundaTela = secondScreenInfo.getSecondScreenGuide();
                programacaoAtualSegundaTelaModel = secondScreenInfo;
            } else {
                showErrorDialog(R.string.dadosVazios);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        showErrorDialog(R.string.falha);
    }

    private void showErrorDialog(int errorCode) {
        Log.d("ProgramacaoSegundaTelaResponseHandler", String.valueOf(errorCode));
    }
}
