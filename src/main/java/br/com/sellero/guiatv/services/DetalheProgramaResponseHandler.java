/*
 * Receives the program-detail reply, parses it with ProgramaDetalheService and passes the TVShow
 * with the id supplied at construction to the listener. When the request ends it reports
 * completion unless cancelled, then marks itself finished.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.TVShow;

public class DetalheProgramaResponseHandler extends DefaultResponseHandler {

    private DetalheHandler detalheHandler;
    private String programId;

    public DetalheProgramaResponseHandler(DetalheHandler detalheHandler, String programId) {
        this.detalheHandler = detalheHandler;
        this.programId = programId;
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
    public void onFailure(Throwable error, String content) {
        showErrorDialog();
    }

    @Override
    public void onSuccess(String jsonResponse) {
        if (!isCancel()) {
            // May be null when parsing failed, or an empty TVShow for a null body; the cast passes
            // either one through to the listener.
            Object tvShowObject = ProgramaDetalheService.getProgramDetail(jsonResponse);
            detalheHandler.adicionaProgramaDetalhe((TVShow) tvShowObject, programId);
        }
    }

    private void showErrorDialog() {
        Log.d("FavoritoDetalheProgramaResponseHandler", String.valueOf(R.string.falha));
    }
}
