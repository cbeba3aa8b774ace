/*
 * Callback through which a listener learns that the given response handler has ended its request.
 */
package br.com.sellero.guiatv.services;

public interface DefaultHandlerInterface {

    public void downloadTerminou(DefaultResponseHandler responseHandler);

}
