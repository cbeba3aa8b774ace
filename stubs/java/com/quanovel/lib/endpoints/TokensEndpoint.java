/*
 * Stand-in for the SDK's application registration (tokens) endpoint: unreachable, see
 * UnreachableEndpoint.
 */
package com.quanovel.lib.endpoints;

import com.quanovel.lib.core.networking.UnreachableEndpoint;

public class TokensEndpoint extends UnreachableEndpoint {

    /**
     * @param host the SDK server's host for this app (TestFlight.takeOff derives it from the token).
     */
    public TokensEndpoint(String host) {
        super(host, "/tokens/");
    }
}
