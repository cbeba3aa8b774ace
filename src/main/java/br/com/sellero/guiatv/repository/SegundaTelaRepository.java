/*
 * Sends the second-screen requests: polls, photo galleries, thermometers, quotes, biographies,
 * extra content and personality rankings, plus the votes for polls, thermometers and biographies.
 * Reads go out as GET and votes as POST, in both cases with the caller's params passed unchanged.
 * A lazily created shared instance with no fields serves every caller, and each method builds a
 * fresh BackendAPIService for the supplied context, so all results and errors reach the caller
 * only through the handler.
 */
package br.com.sellero.guiatv.repository;

import android.content.Context;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.valraren.xml.library.BackendAPIService;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class SegundaTelaRepository {

    private static SegundaTelaRepository _sharedRepository;

    public static SegundaTelaRepository sharedRepository() {
        if (_sharedRepository == null) {
            _sharedRepository = new SegundaTelaRepository();
        }
        return _sharedRepository;
    }

    public void getEnquetes(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.ENQUETE_URL, "httpGet", params, handler);
    }

    public void getGaleria(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMA_GALERIA_URL, "httpGet", params, handler);
    }

    /**
     * Uses the poll-detail endpoint, separate from the poll list fetched by getEnquetes.
     */
    public void getDetalheEnquete(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.ENQUETE_DETRALHE_URL, "httpGet", params, handler);
    }

    /**
     * Reads one program's thermometer; the vote on it goes through postTermometroVoto.
     */
    public void getTermometro(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.TERMOMETRO_PRAGRAMA_URL, "httpGet", params, handler);
    }

    public void getFrases(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.FRASE_URL, "httpGet", params, handler);
    }

    /**
     * Fetches a single biography, distinct from the ranking list requested by getBiografias.
     */
    public void getBiografia(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.BIOGRAFIA_URL, "httpGet", params, handler);
    }

    public void getExtra(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.EXTRA_URL, "httpGet", params, handler);
    }

    /**
     * Sends its params to the personality-ranking endpoint, the same one getRankingBiografia uses.
     */
    public void getBiografias(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.BIOGRAFICA_RANKING_URL, "httpGet", params, handler);
    }

    public void getRankingBiografia(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.BIOGRAFICA_RANKING_URL, "httpGet", params, handler);
    }

    /**
     * From here on the method string is httpPost rather than httpGet, so these three vote calls
     * are the only requests in these repositories that are not GET.
     */
    public void postEnqueteVoto(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.ENQUETE_VOTO_URL, "httpPost", params, handler);
    }

    public void postTermometroVoto(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.TERMOMETRO_VOTO_URL, "httpPost", params, handler);
    }

    public void postBiografiaVoto(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.BIOGRAFIA_VOTO_URL, "httpPost", params, handler);
    }
};
