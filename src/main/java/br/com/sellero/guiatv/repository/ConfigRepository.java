/*
 * Shared, lazily created repository that requests the transmissions list from the backend as a GET
 * and hands the response to the caller's handler.
 */
package br.com.sellero.guiatv.repository;

import android.content.Context;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.valraren.xml.library.BackendAPIService;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class ConfigRepository {

    private static ConfigRepository _sharedRepository;

    public static ConfigRepository sharedRepository() {
        if (_sharedRepository == null) {
            _sharedRepository = new ConfigRepository();
        }
        return _sharedRepository;
    }

    /**
     * Caller-supplied params are passed through unchanged; a new BackendAPIService is built for
     * every call.
     */
    public void getConfigList(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.TRANSMISSOES_URL, "httpGet", params, handler);
    }

    public void getImages(AsyncHttpResponseHandler handler) {

    }
};
