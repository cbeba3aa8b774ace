/*
 * Runs a content search against the backend: searchFor puts the term and an ordering value on an
 * anonymous AbstractWebService whose parseResponse builds a SearchResponse from the JSON object
 * reply, then attaches the callback and calls request().
 */
package br.com.sellero.guiatv.services.search;

import android.util.Log;

import br.com.sellero.guiatv.models.search.SearchResponse;
import br.com.sellero.guiatv.services.BackendURL;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import org.json.JSONObject;

/**
 * Handles all webservices calls for search
 *
 */
public class SearchWebServices {

    /**
     * Values for the ordenacao request parameter; MOST_RECENT is the default used by the
     * one-argument searchFor.
     */
    public static final String MOST_VIEWED = "maisVistos";
    public static final String MOST_RECENT = "maisRecentes";

    String teste = "?termo=cqc&ordenacao=maisVistos";

    private SearchWebServices() {
    }

    public static SearchWebServices getInstance() {
        return new SearchWebServices();
    }

    public void searchFor(String term, AbstractWebServiceCallback callback) {
        searchFor(term, MOST_RECENT, callback);
    }

    public void searchFor(String term, String order,
                          AbstractWebServiceCallback callback) {

        AbstractWebService service = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "BuscaConteudo2T/GetPorTermo";
            }

            @Override
            public Object parseResponse(String response) {
                // A null response and a reply that fails to parse both give null, so the result
                // alone cannot tell them apart.
                if (response != null) {
                    try {
                        return SearchResponse.fromJSON(new JSONObject(response));
                    } catch (Exception e) {
                        // erro
                        Log.d("SearchWebServices", e.getMessage());
                        return null;
                    }
                }
                return null;
            }
        };

        // Term and order are passed on without any check in this method.
        service.addParameter("termo", term);
        service.addParameter("ordenacao", order);
        service.setCallback(callback);
        service.request();
    }
}
