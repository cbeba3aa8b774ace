/*
 * Stand-in for the SDK's endpoint interface: builds a request to one service of the SDK's server
 * and reads the server's answer into a map.
 */
package com.quanovel.lib.core.networking;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public interface IEndpoint {

    /**
     * @param parameters the request's parameters, or null for none.
     */
    IRequest generateRequest(Map<String, Object> parameters);

    Map<String, Object> parseResponse(HttpEntity entity) throws IOException;

    interface IRequest {
        HttpResponse executeRequest(int timeoutMs) throws IOException;
    }
}
