/*
 * Issues the GET requests for a program's detail, its category, its videos and a single video
 * through one lazily created shared instance. Each method pairs a fixed endpoint path with the
 * caller's params and handler and hands them to a new BackendAPIService bound to the given
 * context; the handler receives the raw reply and does all parsing.
 */
package br.com.sellero.guiatv.repository;

import android.content.Context;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.valraren.xml.library.BackendAPIService;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class ProgramaDetalheRepository {

    private static ProgramaDetalheRepository _sharedRepository;

    public static ProgramaDetalheRepository sharedRepository() {
        if (_sharedRepository == null) {
            _sharedRepository = new ProgramaDetalheRepository();
        }
        return _sharedRepository;
    }

    public void getProgramaDetail(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMA_DETALHE, "httpGet", params, handler);
    }

    public void getCategoriaDetalhe(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.CATEGORIA_DETALHE_URL, "httpGet", params, handler);
    }

    public void getVideosDoPrograma(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMA_VIDEOS_URL, "httpGet", params, handler);
    }

    public void getVideoDetalhe(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMA_VIDEO_DETALHES_URL, "httpGet", params, handler);
    }

    /**
     * Requests the same video-detail endpoint as getVideoDetalhe, with the caller's params.
     */
    public void getProgrmaDetalheDetalhe(RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        new BackendAPIService(context).callService(BackendURL.PROGRAMA_VIDEO_DETALHES_URL, "httpGet", params, handler);
    }
};
