package br.com.sellero.guiatv.ui.main.guide;

/**
 * Interface para informar quando um anuncio for carregado!!
 */
public interface IAdLoadedCallback {

    /**
     * Método chamado quando o anúncio do programa for carregado.
     */
    public void adDidLoaded();
}
