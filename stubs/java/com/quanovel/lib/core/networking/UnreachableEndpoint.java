/*
 * Stand-in for the SDK's HTTP endpoints: the SDK's server is not rebuilt and cannot be reached, so
 * executing a request sends nothing and fails with an IOException, as a network error would. A
 * response, were one given, is read as a JSON object.
 */
package com.quanovel.lib.core.networking;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnreachableEndpoint implements IEndpoint {
    private final String mUrl;

    /**
     * @param host the SDK server's host for this app.
     * @param path this service's path on it.
     */
    protected UnreachableEndpoint(String host, String path) {
        mUrl = "https://" + host + path;
    }

    @Override
    public IRequest generateRequest(final Map<String, Object> parameters) {
        return new IRequest() {
            @Override
            public HttpResponse executeRequest(int timeoutMs) throws IOException {
                int count = parameters != null ? parameters.size() : 0;
                throw new IOException("SDK server not reachable: " + mUrl + " (" + count
                        + " parameters, nothing sent)");
            }
        };
    }

    @Override
    public Map<String, Object> parseResponse(HttpEntity entity) throws IOException {
        try {
            JSONObject json = new JSONObject(EntityUtils.toString(entity, "UTF-8"));
            Map<String, Object> data = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                data.put(key, value == JSONObject.NULL ? null : value);
            }
            return data;
        } catch (JSONException e) {
            throw new IOException("Response from " + mUrl + " is not a JSON object", e);
        }
    }
}
