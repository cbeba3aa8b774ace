/*
 * Groups the schedule-related backend GET requests behind one lazily created shared instance.
 * Every method builds a new BackendAPIService for the given context and forwards an endpoint path,
 * the GET method name, optional parameters and the response handler; parsing of the reply is left
 * to the handler.
 */
package br.com.sellero.guiatv.repository;

import android.content.Context;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.valraren.xml.library.BackendAPIService;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class GuideRepository {

    private static GuideRepository _sharedRepository;

    /**
     * Created on first call and reused after that; the instance has no fields, so sharing it
     * carries no state between callers.
     */
    public static GuideRepository sharedRepository() {
        if (_sharedRepository == null) {
            _sharedRepository = new GuideRepository();
        }
        return _sharedRepository;
    }

    public void getProgramacaoList(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMACAO_URL, "httpGet", params, handler);
    }

    public void getProgramacaoAoVivoList(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMACAO_AOVIVO_URL, "httpGet", params, handler);
    }

    public void getProgramacaoSegundaTelaList(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMACAO_SEGUNDATELA_URL, "httpGet", params, handler);
    }

    /**
     * Takes no parameters: the list of dates is requested with null params.
     */
    public void getDates(AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMACAO_DATA_URL, "httpGet", null, handler);
    }
};
