/*
 * Registers a push token with the backend. register builds a POST request to the push registration
 * URL carrying the device id, the token, the app version name, a fixed device type, a fresh salt
 * and a SHA-256 signature over token, version, type and salt, then hands the reply to the caller's
 * callback. The response parser only logs the raw reply and passes it through unchanged, so a
 * missing reply reaches the callback as null.
 */
package br.com.sellero.guiatv.services.backend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import br.com.sellero.guiatv.services.BackendURL;
import br.com.sellero.guiatv.utils.ResponseEncrypter;

import com.galnelin.webservices.AbstractWebService;
import com.galnelin.webservices.AbstractWebServiceCallback;

public class DeviceRegistrationWebService {
    /**
     * Sent as the "type" parameter and also folded into the signature, so both uses must keep the
     * same value.
     */
    private static final String PUSH_DEVICE_TYPE = "1";

    private DeviceRegistrationWebService() {
    }

    public static DeviceRegistrationWebService getInstance() {
        // A new object is returned on each call; the class holds no state, so any instance behaves
        // the same.
        return new DeviceRegistrationWebService();
    }

    public void register(final String token, Context context, AbstractWebServiceCallback callback) {
        AbstractWebService webService = new AbstractWebService() {
            @Override
            public Object parseResponse(String response) {

                if (response != null) {
                    Log.d("REGISTER_REQUEST", response);

                }
                return response;
            }

            @Override
            public String getRequestURL() {
                return BackendURL.PUSH_REGISTER_URL;
            }
        };
        webService.setRequestType(AbstractWebService.POST);
        webService.setTimeOutInSeconds(5);
        String salt = ResponseEncrypter.SaltMaker();
        // The signed string joins token, version name, type and salt in that order with no
        // separators; for example token "abc", version "2.1", type "1" and salt "s" give
        // "abc2.11s". The device id is sent but not signed.
        String sig = ResponseEncrypter.EncryptSHA256(token + getAppVersionName(context) + PUSH_DEVICE_TYPE + salt);
        webService.addParameter("deviceid",ResponseEncrypter.getDeviceId(context));
        webService.addParameter("token",token);
        webService.addParameter("version",getAppVersionName(context));
        webService.addParameter("type",PUSH_DEVICE_TYPE);
        webService.addParameter("salt", salt);
        webService.addParameter("sig", sig);
        webService.setCallback(callback);

        webService.request();
    }

    /**
     * A missing package turns into an unchecked RuntimeException, which escapes register before
     * any request is sent.
     */
    private String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

}
