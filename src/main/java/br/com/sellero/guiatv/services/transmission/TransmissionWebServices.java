/*
 * Fetches the transmission schedule: getTransmissions builds an anonymous AbstractWebService for
 * the transmissions endpoint, attaches the callback and the emissoraId parameter, then calls
 * request(). Its parseResponse expects a JSON array and maps each element to a Transmission
 * through Transmission.fromJSONTransmissao, keeping array order.
 */
package br.com.sellero.guiatv.services.transmission;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Transmission;
import br.com.sellero.guiatv.services.BackendURL;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handle all webservice call regarding transmissions
 *
 */
public class TransmissionWebServices {

    private TransmissionWebServices() {
    }

    /**
     * Creates a new instance of this class
     *
     * @return A new instance of this class
     */
    public static TransmissionWebServices getInstance() {
        // A new instance per call; there are no fields, so nothing is shared between callers.
        return new TransmissionWebServices();
    }

    /**
     * @param callback Callback with the response
     */
    public void getTransmissions(AbstractWebServiceCallback callback) {
        AbstractWebService service = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL
                        + "Transmissoes2T/GetTransmissoes";
            }

            @Override
            public Object parseResponse(String response) {
                List<Transmission> list = new ArrayList<Transmission>();
                // With no response the method returns the empty list built above; a malformed
                // array or element returns null instead, so an empty list and null mean different
                // things to whoever receives the result.
                if (response != null) {
                    try {
                        JSONArray json = new JSONArray(response);
                        Log.d("DEBUG", "Criou JSON Trasmissao");
                        for (int x = 0; x < json.length(); x++) {
                            JSONObject jo = json.getJSONObject(x);
                            Transmission transmission = new Transmission();
                            transmission = Transmission
                                    .fromJSONTransmissao(jo);
                            list.add(transmission);
                        }
                        return list;
                    } catch (Exception e) {
                        // erro
                        Log.d("ConfigService", R.string.falha + "");
                        return null;
                    }
                }

                return list;
            }
        };
        // Callback and emissoraId are both set before request(), which is called last.
        service.setCallback(callback);
        service.addParameter("emissoraId", Const.EMISSORA_ID);
        service.request();
    }

}
