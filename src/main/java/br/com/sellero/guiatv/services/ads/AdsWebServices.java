/*
 * Fetches sponsored content for a program from the backend and parses it into AdsContent objects.
 * getContent builds a one-off AbstractWebService whose URL and response parsing are defined
 * inline. It then adds the program id as a parameter, attaches the caller's callback and finally
 * starts the request. The list built by parseResponse is its return value.
 */
package br.com.sellero.guiatv.services.ads;

import android.util.Log;

import br.com.sellero.guiatv.models.ads.AdsContent;
import br.com.sellero.guiatv.services.BackendURL;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsWebServices {
    private AdsWebServices() {

    }

    /**
     * Creates a new instance on every call, and instances hold no fields.
     */
    public static AdsWebServices getInstance() {
        return new AdsWebServices();
    }

    public void getContent(int programaId, AbstractWebServiceCallback callback) {
        AbstractWebService adsContentWebService = new AbstractWebService() {
            @Override
            public String getRequestURL() {                                                        // Para obter Conteudos na API
                return BackendURL.BACKEND_URL + "ConteudoPatrocinado2T/GetConteudosPatrocinado";
            }

            // Never returns null: null input gives an empty list, and entries for which
            // AdsContent.fromJSON returns null are skipped. On an exception the entries parsed
            // before it are kept, so a failure at the third element returns the first two.
            @Override
            public Object parseResponse(String jsonString) {
                List<AdsContent> adsContentList = new ArrayList<AdsContent>();
                if (jsonString != null) {
                    Log.d("DEBUG", jsonString);
                    try {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AdsContent adsContent = AdsContent.fromJSON(jsonObject);
                            if (adsContent != null) {
                                adsContentList.add(adsContent);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("AdWebService - getContent", "Failed do get Ads: " + e.getMessage());
                    }
                }
                return adsContentList;
            }
        };
        // Adicionar parâmetros à requisicao
        adsContentWebService.addParameter("programaId", programaId + "");
        adsContentWebService.setCallback(callback);                                                // Configurar callback
        // Called last, so the parameter and callback are in place before the request starts.
        adsContentWebService.request();                                                            // Iniciar requisicao de WebService
    }
}
