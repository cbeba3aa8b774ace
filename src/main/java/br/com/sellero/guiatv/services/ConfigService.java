/*
 * Turns the transmissions reply, a JSON array text, into a list of Transmission objects, one per
 * array element and in the same order.
 */
package br.com.sellero.guiatv.services;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Transmission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigService {

    /**
     * Null input gives an empty list, while any parse or mapping exception gives null, so callers
     * must tell the two apart; the wildcard return type means they cast the elements.
     */
    public static List<?> getTransmissaoList(String jsonResponse) {
        List<Transmission> transmissions = new ArrayList<>();
        JSONArray jArray;

        if (jsonResponse != null) {
            try {
                jArray = new JSONArray(jsonResponse);
                Log.d("DEBUG","Criou JSON Trasmissao");
                for (int i=0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Transmission transmission = new Transmission();
                    transmissions.add( transmission.fromJSONTransmissao(json_data) );
                }
            } catch (Exception e) {
                // String.valueOf of the resource id logs its integer value, not the message text.
                Log.d("ConfigService", String.valueOf(R.string.falha));
                return null;
            }
        }
        return transmissions;
    }
}
