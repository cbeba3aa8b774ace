/*
 * Loads the data for the 'Conte a sua reportagem' mail feature: getSendMailInfo requests the
 * program endpoint for the configured emissoraId, and its parseResponse turns the JSON object
 * reply into a SendMailInfo through SendMailInfo.fromJSON.
 */
package br.com.sellero.guiatv.services.sendmail;

import android.util.Log;

import br.com.sellero.guiatv.models.sendmail.SendMailInfo;
import br.com.sellero.guiatv.services.BackendURL;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import org.json.JSONObject;

/**
 * Handles all web services for sending email in the 'Conte a sua reportagem'
 * feature
 *
 */
public class SendMailWebServices {

    private SendMailWebServices() {
    }

    public static SendMailWebServices getInstance() {
        // Each call returns a new instance; the class holds no state.
        return new SendMailWebServices();
    }

    public void getSendMailInfo(AbstractWebServiceCallback callback) {
        AbstractWebService service = new AbstractWebService() {
            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL
                        + "Programa2T/GetProgramasEuReporter";
            }

            @Override
            public Object parseResponse(String response) {
                // Returns null both when no response arrives and when the JSON cannot be parsed;
                // only a well-formed object reply produces a SendMailInfo.
                if (response != null) {
                    try {
                        return SendMailInfo.fromJSON(new JSONObject(response));
                    } catch (Exception e) {
                        // erro
                        Log.d("SearchWebServices", e.getMessage());
                        return null;
                    }
                }
                return null;
            }
        };
        // Parameter and callback are set before request(), which is the last step.
        service.addParameter("emissoraId", Const.EMISSORA_ID);
        service.setCallback(callback);
        service.request();
    }
}
