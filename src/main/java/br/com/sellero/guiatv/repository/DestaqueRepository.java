/*
 * Requests the highlights list from the backend through a single lazily created instance,
 * delivering the response asynchronously to the handler the caller passes in.
 */
package br.com.sellero.guiatv.repository;

import android.content.Context;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.valraren.xml.library.BackendAPIService;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class DestaqueRepository {

    private static DestaqueRepository _sharedRepository;

    public static DestaqueRepository sharedRepository() {
        if (_sharedRepository == null) {
            _sharedRepository = new DestaqueRepository();
        }
        return _sharedRepository;
    }

    /**
     * Each call builds its own BackendAPIService from the given context, so the repository itself
     * keeps nothing between calls.
     */
    public void getDestaques(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.DESTAQUES_URL, "httpGet", params, handler);
    }
};
