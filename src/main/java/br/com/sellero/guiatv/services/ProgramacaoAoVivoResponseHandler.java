/*
 * Collects the live schedule from the reply into a list owned by this handler. When the request
 * ends and was not cancelled, it gives that list to the listener, followed by the completion
 * notice.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.TVShow;

import java.util.ArrayList;
import java.util.List;

public class ProgramacaoAoVivoResponseHandler extends DefaultResponseHandler {

    private List<TVShow> programItensAovivo;
    private ProgramacaoAoVivoHandler programacaoAoVivoHandler;

    public ProgramacaoAoVivoResponseHandler(ProgramacaoAoVivoHandler listener) {
        this.programacaoAoVivoHandler = listener;
        // Created here so the list is never null; the listener always receives this same instance,
        // which a later success would clear and refill.
        programItensAovivo = new ArrayList<TVShow>();
    }

    @Override
    public void onFinish() {
        if (!isCancel()) {
            programacaoAoVivoHandler.programacaoAoVivoCarregada(programItensAovivo);
            programacaoAoVivoHandler.downloadTerminou(this);
        }

        finished();
    }

    @Override
    public void onSuccess(String jsonResponse) {
        if (!isCancel()) {
            List tvShowList = ProgramacaoService.getProgramacaoAoVivoList(jsonResponse);

            if (tvShowList == null) {
                showErrorDialog(R.string.dadosVazios);
            } else if (!jsonResponse.trim().equals("[]") && !jsonResponse.isEmpty() && !tvShowList.isEmpty()) {
                if (programItensAovivo != null) {
                    programItensAovivo.clear();
                }

                for (int i=0; i < tvShowList.size(); i++) {
                    TVShow tvShow = (TVShow) tvShowList.get(i);
                    programItensAovivo.add(tvShow);
                }
            } else {
                Log.d("Tela Ao Vivo", "Contudos nao cadastrados.");
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        showErrorDialog(R.string.falha);
    }

    private void showErrorDialog(int errorCode) {
        Log.d("ProgramacaoAoVivoResponseHandler", String.valueOf(errorCode));
    }
}
