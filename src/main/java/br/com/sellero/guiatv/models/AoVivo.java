/*
 * Serializable holder for an id, two URLs, a live flag and an advertising tag. It is built by
 * fromJSON from the object nested under the "result" key of a JSON response, and each field has a
 * plain getter and setter.
 */
package br.com.sellero.guiatv.models;

import java.io.Serializable;

import org.json.JSONObject;

public class AoVivo implements Serializable {

    private String id;
    private String liveURL;
    private String thumbURL;
    /**
     * Stays false unless the JSON carries an isLive key.
     */
    private boolean isLive = false;
    private String advertisingTag;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getLiveURL() {
        return liveURL;
    }
    public void setLiveURL(String liveURL) {
        this.liveURL = liveURL;
    }

    public String getThumbURL() {
        return thumbURL;
    }
    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public boolean isLive() {
        return isLive;
    }
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getAdvertisingTag() {
        return advertisingTag;
    }
    public void setAdvertisingTag(String advertisingTag) {
        this.advertisingTag = advertisingTag;
    }

    /**
     * Never returns null, and keys that are missing leave their fields at the defaults. If a
     * present key has the wrong type, the exception is swallowed: fields read before it keep their
     * values and later ones stay unset. A null argument also yields an empty object, since the
     * NullPointerException is caught too. For {"result":{"_id":"7"}} only the id is set; for input
     * without "result" an empty AoVivo comes back.
     */
    public static AoVivo fromJSON(JSONObject jsonObj){
        AoVivo ao = new AoVivo();
        try {
            if (jsonObj.has("result")) {
                JSONObject json = jsonObj.getJSONObject("result");
                if (json.has("_id")) {
                    ao.setId(json.getString("_id"));
                }
                if (json.has("urlLive")) {
                    ao.setLiveURL(json.getString("urlLive"));
                }
                if (json.has("urlimg")) {
                    ao.setThumbURL(json.getString("urlimg"));
                }
                if (json.has("isLive")) {
                    ao.setLive(json.getBoolean("isLive"));
                }
                if (json.has("tagAdvertising")) {
                    ao.setAdvertisingTag(json.getString("tagAdvertising"));
                }
            }
        } catch (Exception e) {
        }

        return ao;
    }
}
