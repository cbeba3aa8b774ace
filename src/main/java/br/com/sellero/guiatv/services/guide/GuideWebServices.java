/*
 * Fetches TV guide data from the backend through one-off AbstractWebService subclasses, each with
 * its own endpoint and parser. getDates lists the available dates, getGuide lists the shows for a
 * date and transmission, getTVShowsWithVideos lists shows with videos and can be filtered by
 * transmission, getDetailedTVShow fills in an existing TVShow in place, and getLiveTVShows reads
 * the live program from a separate base URL into an AoVivo. Each result reaches the caller only
 * through the callback that was passed in.
 */
package br.com.sellero.guiatv.services.guide;

import android.util.Log;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.AoVivo;
import br.com.sellero.guiatv.models.GuideDate;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.Transmission;
import br.com.sellero.guiatv.services.BackendURL;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideWebServices {

    /**
     * Callers get a new, stateless instance through getInstance.
     */
    private GuideWebServices() {
    }

    public static GuideWebServices getInstance() {
        return new GuideWebServices();
    }

    /**
     * @param callback - Returns the list containing List<GuideDate>
     */
    public void getDates(AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {
            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Programacao2T/GetDatasPosteriores";
            }

            @Override
            public Object parseResponse(String response) {
                // A null response yields an empty list, while a body that fails to parse yields
                // null, so callers must handle both cases.
                List<GuideDate> list = new ArrayList<GuideDate>();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            GuideDate model = new GuideDate();
                            // The value returned by fromJSON replaces the fresh model, so the list
                            // holds whatever fromJSON returns.
                            model = model.fromJSON(json);
                            list.add(model);
                        }
                    } catch (Exception e) {
                        // R.string.falha is an int resource id, so this logs the number rather
                        // than the text.
                        Log.d("ProgramacaoService", R.string.falha + "");
                        // One bad element discards the whole list: null is returned, not the items
                        // parsed so far.
                        return null;
                    }
                }

                return list;
            }
        };
        webService.setCallback(callback);
        webService.request();
    }


    /**
     * @param date - date of the guide
     * @param callback - Returns the list of TVShows
     */
    public void getGuide(String date, Transmission transmission, AbstractWebServiceCallback callback) {
        AbstractWebService webService =  new AbstractWebService() {
            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Programacao2T/GetProgramacao";
            }

            @Override
            public Object parseResponse(String response) {
                // As in getDates, an empty list means no body and null means a parse failure.
                List<TVShow> list = new ArrayList<TVShow>();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        Log.d("DEBUG", "Criou JSON Programacao");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            TVShow model = new TVShow();
                            model = model.fromJSON(json);
                            list.add(model);
                        }
                    } catch (Exception e) {
                        Log.d("ProgramacaoService", R.string.falha + "");
                        return null;
                    }
                }

                return list;
            }
        };
        // The station id comes from Const and the date string is sent exactly as given.
        webService.addParameter("emissoraId", Const.EMISSORA_ID);
        webService.addParameter("dataProgramacao", date);
        // transmission must not be null here, unlike in getTVShowsWithVideos; a null id also
        // throws when unboxed, before any request is sent.
        webService.addParameter("transmissaoId", transmission.getId().intValue());


        webService.setCallback(callback);
        webService.request();
    }

    /**
     * Fills the details of the TV show, requesting up to 20 videos.
     */
    public void getDetailedTVShow(final TVShow tvShow, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {
            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Programa2T/GetProgramaDetalhe";
            }

            @Override
            public Object parseResponse(String response) {
                // With no body or a parse failure, the same tvShow is still returned with its
                // earlier details, so the callback cannot detect failure by a null result.
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The passed-in object is changed in place, so the caller's own reference
                        // sees the new details as well.
                        tvShow.populateDetailsFromJSON(object);
                        Log.d("DEBUG", "Criou JSON Detalhes");
                    } catch (Exception e) {
                        Log.d("GuideWebServices", e.getMessage());
                    }
                }

                return tvShow;
            }
        };
        webService.addParameter("emissoraId", Const.EMISSORA_ID);
        webService.addParameter("programaId", tvShow.getId().toString());
        // The video count is fixed at 20 and sent as a string.
        webService.addParameter("qtdeVideos", "20");

        webService.setCallback(callback);
        webService.request();
    }

    /**
     * @param transmission - If null, no transmission filter is sent
     * @param callback - Called with a list of TVShow as parameter
     */
    public void getTVShowsWithVideos(Transmission transmission, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {
            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Programa2T/GetProgramasVideo";
            }

            @Override
            public Object parseResponse(String response) {

                List<TVShow> list = new ArrayList<TVShow>();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        Log.d("DEBUG", "Criou JSON Programacao");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            TVShow model = new TVShow();
                            model = model.fromJSON(json);
                            list.add(model);
                        }
                    } catch (Exception e) {
                        Log.d("ProgramacaoService", R.string.falha + "");
                        return null;
                    }
                }

                return list;
            }
        };
        webService.addParameter("emissoraId",Const.EMISSORA_ID);


        // With no transmission, the backend receives only the station id and returns shows across
        // all transmissions it serves.
        if (transmission != null) {
            webService.addParameter("transmissaoId", transmission.getId().intValue());
        }


        webService.setCallback(callback);
        webService.request();
    }


    public void getLiveTVShows(Transmission transmission, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {
            @Override
            public String getRequestURL() {
                // This call uses LIVE_BACKEND_URL instead of BACKEND_URL and appends a path that
                // starts with a slash.
                return BackendURL.LIVE_BACKEND_URL + "/program/live";
            }

            @Override
            public Object parseResponse(String response) {

                // A missing body and a parse failure both yield null; unlike the list methods,
                // there is no empty result.
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);

                        Log.d("DEBUG", "Criou JSON Programacao");

                        return AoVivo.fromJSON(json);
                    } catch (Exception e) {
                        Log.d("ProgramacaoService", R.string.falha + "");
                        return null;
                    }
                }

                return null;
            }
        };
        webService.setCallback(callback);
        webService.request();

    }


}
