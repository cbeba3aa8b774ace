/*
 * Sends favorites requests to the backend. add and remove both go through addOrRemove, which posts
 * device id, content type, item id and an add-or-remove flag. shouldNotifyOnStart posts the
 * favorite's notify flag. Both sign favorite id, device id and a fresh salt with SHA-256. list
 * sends the device id and the current time and parses the reply into FavoritesData. The write
 * calls report true for any non-null reply and false otherwise, while list reports null when the
 * reply is missing or cannot be parsed.
 */
package br.com.sellero.guiatv.services.favorites;

import android.content.Context;
import android.util.Log;

import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.models.favorites.FavoritesData;
import br.com.sellero.guiatv.services.BackendURL;
import br.com.sellero.guiatv.utils.ResponseEncrypter;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.Calendar;

import org.json.JSONObject;

public class FavoritesWebServices {

    /**
     * Callers get a new, stateless instance through getInstance.
     */
    private FavoritesWebServices() {
    }

    public static FavoritesWebServices getInstance() {
        return new FavoritesWebServices();
    }

    public void add(Context context, Favorite favorite, AbstractWebServiceCallback callback) {
        addOrRemove(context, favorite, true, callback);
    }

    public void remove(Context context, Favorite favorite, AbstractWebServiceCallback callback) {
        addOrRemove(context, favorite, false, callback);
    }

    /**
     * favoritar selects the action, true to add and false to remove, and both actions post to the
     * same endpoint.
     */
    private void addOrRemove(Context context, Favorite favorite, boolean favoritar, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Favorito2T/PostFavoritar";
            }

            @Override
            public Object parseResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("FavoritesWebServices", response);
                        // Any non-null body counts as success; its content is not inspected, so an
                        // error text from the backend still yields true.
                        return true;
                    } catch (Exception e) {
                        Log.d("FavoritesWebServices", e.getMessage());
                    }
                }

                return false;
            }
        };
        webService.setRequestType(AbstractWebService.POST);
        webService.addParameter("dispositivoId", ResponseEncrypter.getDeviceId(context));
        // favorite must not be null and its type must be set, since both are dereferenced here
        // before the request is built.
        webService.addParameter("tipoConteudo", favorite.getType().getStringValue());
        webService.addParameter("itemId", favorite.getFavoriteId() + "");
        webService.addParameter("favoritar", favoritar ? "true" : "false");

        String salt = ResponseEncrypter.SaltMaker();
        // Only item id, device id and salt are signed; the content type and the favoritar flag are
        // not. For id 42, device "d" and salt "s" the signed string is "42ds".
        String sig = ResponseEncrypter.EncryptSHA256(favorite.getFavoriteId() + ResponseEncrypter.getDeviceId(context) + salt);
        webService.addParameter("salt", salt);
        webService.addParameter("sig", sig);

        webService.setCallback(callback);

        webService.request();
    }

    public void shouldNotifyOnStart(Context context, Favorite favorite, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Favorito2T/PostFavoritoAvisarInicio";
            }

            @Override
            public Object parseResponse(String response) {
                if (response != null) {
                    try {
                        Log.d("FavoritesWebServices", response);
                        return true;
                    } catch (Exception e) {
                        Log.d("FavoritesWebServices", e.getMessage());
                    }
                }

                return false;
            }
        };
        webService.setRequestType(AbstractWebService.POST);
        webService.addParameter("dispositivoId", ResponseEncrypter.getDeviceId(context));
        webService.addParameter("itemId", favorite.getFavoriteId() + "");
        // The flag is read from the favorite as it stands, so the caller must set it on the object
        // before this call.
        webService.addParameter("avisarInicio", favorite.shouldNotify() ? "true" : "false");

        String salt = ResponseEncrypter.SaltMaker();
        // Same signature scheme as addOrRemove; the avisarInicio flag is not part of it.
        String sig = ResponseEncrypter.EncryptSHA256(favorite.getFavoriteId() + ResponseEncrypter.getDeviceId(context) + salt);
        webService.addParameter("salt", salt);
        webService.addParameter("sig", sig);

        webService.setCallback(callback);

        webService.request();
    }

    public void list(Context context, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {

            @Override
            public String getRequestURL() {
                return BackendURL.BACKEND_URL + "Favorito2T/GetFavoritos";
            }

            @Override
            public Object parseResponse(String response) {
                if (response != null) {
                    Log.d("FavoritesWebServices", response);
                    try {
                        // A body that is not a JSON object, or whose conversion throws, is caught
                        // and logged, and the callback then receives null.
                        return FavoritesData.fromJSONObject(new JSONObject(response));
                    } catch (Exception e) {
                        Log.d("FavoritesWebServices", e.getMessage());
                    }
                }

                return null;
            }
        };
        // No request type is set here, unlike the POST calls above, so list uses whatever method
        // AbstractWebService defaults to.
        webService.addParameter("dispositivoId", ResponseEncrypter.getDeviceId(context));
        // The current time in milliseconds is sent as a number, so no two requests carry identical
        // parameters.
        webService.addParameter("dataHora", Calendar.getInstance().getTimeInMillis());
        webService.setCallback(callback);

        webService.request();
    }

}
