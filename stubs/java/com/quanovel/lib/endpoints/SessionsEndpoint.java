/*
 * Stand-in for the SDK's session events upload endpoint: unreachable, see UnreachableEndpoint.
 */
package com.quanovel.lib.endpoints;

import com.quanovel.lib.core.networking.UnreachableEndpoint;

public class SessionsEndpoint extends UnreachableEndpoint {

    /**
     * @param host the SDK server's host for this app (TestFlight.takeOff derives it from the token).
     */
    public SessionsEndpoint(String host) {
        super(host, "/sessions/");
    }
}
