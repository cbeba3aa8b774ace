/*
 * TVShow subtype that adds a notificar flag, a TipoFavorito kind and a URL. It also overrides the
 * horarios accessors so they use a list field of its own.
 */
package br.com.sellero.guiatv.models;

import java.util.List;

public class FavoritoModel extends TVShow {

    private static final long serialVersionUID = 1L;
    private boolean notificar;
    private TipoFavorito tipo;
    /**
     * The overriding getter and setter read and write this field, so a list stored through
     * setHorarios on a FavoritoModel lives here and not in any TVShow field.
     */
    private List<HorarioModel> horarios;
    private String url;

    @Override
    public List<HorarioModel> getHorarios() {
        return horarios;
    }

    @Override
    public void setHorarios(List<HorarioModel> horarios) {
        this.horarios = horarios;
    }

    public boolean isNotificar() {
        return notificar;
    }

    public void setNotificar(boolean notificar) {
        this.notificar = notificar;
    }

    public TipoFavorito getTipo() {
        return tipo;
    }

    public void setTipo(TipoFavorito tipo) {
        this.tipo = tipo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public enum TipoFavorito {
        Video, Programa, ProgramaDetalhe
    }
}
