/*
 * Fetches home-screen highlight data from the backend and turns the JSON reply into model objects.
 * Each fetch method builds an anonymous AbstractWebService that supplies the endpoint URL and a
 * parseResponse that maps the raw response string to Highlight objects, or to a
 * SplashAndHighlights pairing a SplashItem with its highlights. The caller's callback and the
 * emissoraId parameter are attached before request() is called. getSplashAndHighlights also logs
 * elapsed time through printTimeToDebug, once after request() and once inside its parser. No state
 * is kept between calls.
 */
package br.com.sellero.guiatv.services.highlights;

import android.util.Log;

import br.com.sellero.guiatv.models.Highlight;
import br.com.sellero.guiatv.models.SplashAndHighlights;
import br.com.sellero.guiatv.models.SplashItem;
import br.com.sellero.guiatv.services.BackendURL;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handle all webservice call regarding highlights
 * 
 * 
 */
public class HighlightsWebServices {

    private HighlightsWebServices() {
    }

    /**
     * Creates a new instance of this class
     * 
     * @return A new instance of this class
     */
    public static HighlightsWebServices getInstance() {
        // Returns a fresh object on every call; since the class has no fields, separate instances
        // behave the same.
        return new HighlightsWebServices();
    }

    /**
     * 
     * @param callback
     *            Callback with the response
     */
    public void getHighlights(AbstractWebServiceCallback callback) {
        AbstractWebService service = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Destaque2T/GetDestaqueHome";
            }

            @Override
            public Object parseResponse(String response) {
                List<Highlight> list = new ArrayList<Highlight>();
                // A null response yields the empty list created above, while a parsing failure
                // below yields null, so no data and bad data give different results.
                if (response != null) {
                    try {
                        JSONArray json = new JSONArray(response);
                        Log.d("DEBUG", "Criou JSON Destaque");
                        // Items are added in array order; one malformed element aborts the loop
                        // and the method returns null rather than a partial list.
                        for (int x = 0; x < json.length(); x++) {
                            JSONObject jo = json.getJSONObject(x);
                            Highlight highlight = new Highlight();
                            highlight = Highlight.fromJSON(jo);
                            list.add(highlight);
                        }
                        return list;
                    } catch (Exception e) {
                        // erro
                        Log.d("HightlightsWebService", e.toString());
                        return null;
                    }
                }

                return list;
            }
        };
        service.setCallback(callback);
        service.addParameter("emissoraId", Const.EMISSORA_ID);
        service.request();
    }

    public void getSplashAndHighlights(AbstractWebServiceCallback callback) {
        // Captured once here and read by both timing logs, so each reports milliseconds elapsed
        // since this method began.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        AbstractWebService service = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Destaque2T/GetHome2T";
            }

            @Override
            public Object parseResponse(String response) {
                printTimeToDebug("Finished requesting splash object", startTime);
                // Convert string to json
                List<Highlight> highlightsList = new ArrayList<Highlight>();
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The reply must be an object holding a Destaques array and a Splash
                        // object; if either key is missing the JSON call throws and the catch
                        // returns null.
                        JSONArray jA = json.getJSONArray("Destaques");
                        for (int x = 0; x < jA.length(); x++) {
                            JSONObject jo = jA.getJSONObject(x);
                            Highlight highlight = new Highlight();
                            highlight = Highlight.fromJSON(jo);
                            highlightsList.add(highlight);
                        }
                        SplashItem splash = SplashItem.fromJSON(json
                                .getJSONObject("Splash"));
                        SplashAndHighlights splashAndHighlights = new SplashAndHighlights();
                        splashAndHighlights.setSplash(splash);
                        splashAndHighlights.setHighlights(highlightsList);
                        return splashAndHighlights;
                    } catch (Exception e) {
                        // erro
                        Log.d("DEBUG", e.getMessage());
                        return null;
                    }
                }
                // Unlike getHighlights, a null response here gives null, the same result as a
                // parse failure.
                return null;
            }
        };
        service.setCallback(callback);
        service.addParameter("emissoraId", Const.EMISSORA_ID);
        service.request();
        // Logged only after request() returns, so this elapsed time covers building the service
        // and the request() call itself.
        printTimeToDebug("Started requesting splash object", startTime);
    }

    public void printTimeToDebug(String initialMessage, long initialTime) {
        Log.d("TIMER", initialMessage + ":");
        long finalTime = Calendar.getInstance().getTimeInMillis();
        // Dividing by 1000.0 keeps fractions of a second, e.g. 1534 ms elapsed prints 1.534 secs.
        Log.d("TIMER", (finalTime - initialTime) / 1000.0 + " secs");
    }
}
