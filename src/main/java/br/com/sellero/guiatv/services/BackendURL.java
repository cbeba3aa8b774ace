/*
 * Holds the backend base addresses and the endpoint paths the repositories pass to
 * BackendAPIService. Most entries are controller/action paths with no host and no leading slash; a
 * few carry a fixed or open query string, and one is a full absolute address. The two base
 * addresses are the only fields that are not final.
 */
package br.com.sellero.guiatv.services;

public class BackendURL {

    /**
     * Not final, so other code may reassign the base at runtime; it ends with a slash while the
     * relative paths below start without one.
     */
    public static String BACKEND_URL = "http://api.backend.example/api/";
    public static String LIVE_BACKEND_URL = "http://live.backend.example/api/v1";

    /**
     * Starts with a slash, unlike the other paths, and the live base above has no trailing slash,
     * so the two fit together with a single separator.
     */
    public static final String LIVE_NOW_URL= "/program/live";

    public static final String SPLASH_HIGHLIGHTS_URL = "Destaque2T/GetHome2T";
    public static final String DESTAQUES_URL = "Destaque2T/GetDestaqueHome";

    public static final String TRANSMISSOES_URL = "Transmissoes2T/GetTransmissoes";
    public static final String TERMOS_USO_URL = "Configuracao/GetTermoUso";
    public static final String POLITICA_PRIVACIDADE_URL = "Configuracao/GetPoliticaPrivacidad";

    public static final String PROGRAMACAO_URL = "Programacao2T/GetProgramacao";
    public static final String PROGRAMACAO_DATA_URL = "Programacao2T/GetDatasPosteriores";
    public static final String PROGRAMACAO_SEGUNDATELA_URL = "Programacao2T/GetProgramacaoSegundaTela";
    public static final String PROGRAMACAO_AOVIVO_URL = "Programacao2T/GetProgramacaoAoVivo";

    public static final String TVSHOWS_WITH_SENDMAIL_URL = "Programa2T/GetProgramasEuReporter";
    public static final String TVSHOWS_WITH_VIDEOS_URL = "Programa2T/GetProgramasVideo";
    public static final String AD_CONTENT_URL = "ConteudoPatrocinado2T/GetConteudosPatrocinado";

    public static final String PROGRAMA_DETALHE = "Programa2T/GetProgramaDetalhe";
    public static final String CATEGORIA_DETALHE_URL = "Categoria2T/GetCategoriaDetalhe";
    public static final String PROGRAMA_VIDEOS_URL = "Video2T/GetVideos";
    public static final String PROGRAMA_VIDEO_DETALHES_URL = "Video2T/GetVideo";
    public static final String PROGRAMA_GALERIA_URL = "Galeria2T/GetGaleriaFotos";
    /**
     * Carries a complete query string with a fixed id, so a caller using this constant cannot pass
     * a different gallery id through it.
     */
    public static final String PROGRAMA_GALERIA_DETALHES_URL = "Galeria2T/GetGaleriaDetalhes?galeriaId=9119";

    public static final String BIOGRAFIA_URL = "Biografia2T/GetBiografia";

    public static final String ENQUETE_URL = "Enquete2T/GetEnquete";
    public static final String ENQUETE_DETRALHE_URL = "Enquete2T/GetEnqueteDetalhe";
    public static final String ENQUETE_VOTO_URL = "Enquete2T/PostVotoEnquete";

    public static final String TERMOMETRO_PRAGRAMA_URL = "Termometro2T/GetTermometro";
    /**
     * Ends at the query key with an empty value, so the caller must append the id itself before
     * sending.
     */
    public static final String TERMOMETRO_QUADRO_URL = "Termometro2T/GetTermometros?quadroId=";
    public static final String TERMOMETRO_VOTO_URL = "Termometro2T/PostVotoTermometro";

    public static final String BIOGRAFICA_RANKING_URL = "Biografia2T/GetRankingPersonalidades";
    public static final String BIOGRAFIA_VOTO_URL = "Biografia2T/PostVotoBiografia";

    public static final String FRASE_URL = "Frase2T/GetFrases";

    public static final String FAVORITES_LIST_URL = "Favorito2T/GetFavoritos";
    public static final String FAVORITES_ADD_REMOVE_URL = "Favorito2T/PostFavoritar";
    public static final String FAVORITES_SHOULD_NOTIFY = "Favorito2T/PostFavoritoAvisarInicio";
    public static final String IMAGENS_URL = "getImagens";

    public static final String EXTRA_URL = "ConteudoExtra2T/GetConteudoExtra";

    public static final String SEARCH_URL = "BuscaConteudo2T/GetPorTermo";

    /**
     * An absolute address rather than a relative path, so it does not depend on BACKEND_URL or on
     * that field being reassigned.
     */
    public static final String PUSH_REGISTER_URL = "http://api.backend.example/api/PushCenter/PostRegister";

    public static final String SENDER_ID = "YOUR_SENDER_ID";

}
