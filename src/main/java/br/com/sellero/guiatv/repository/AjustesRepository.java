/*
 * Lazily created shared instance that asks the backend for the terms-of-use text; results reach
 * the caller only through the supplied handler.
 */
package br.com.sellero.guiatv.repository;

import android.content.Context;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.valraren.xml.library.BackendAPIService;

import org.com.loopj.android.http.AsyncHttpResponseHandler;

public class AjustesRepository {

    private static AjustesRepository _sharedRepository;

    public static AjustesRepository sharedRepository() {
        if (_sharedRepository == null) {
            _sharedRepository = new AjustesRepository();
        }
        return _sharedRepository;
    }

    /**
     * Sends a GET with no parameters, using a fresh BackendAPIService bound to the given context.
     */
    public void getTermos(AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.TERMOS_USO_URL, "httpGet", null, handler);
    }
}
