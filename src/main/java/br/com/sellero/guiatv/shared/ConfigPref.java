package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

public class ConfigPref {

    /**
     * Kept so that clearConfigPref can open FiltroPref.
     */
    private Context context;
    private SharedPreferences configPref;
    private SharedPreferences.Editor editor;
    private FiltroPref filtro;

    /**
     * Construtor da clasee
     *
     * @param context
     */
    public ConfigPref(Context context) {
        this.context = context;
        configPref = context.getSharedPreferences(Const.CONFIG_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Metodo que captura o id da emissora
     *
     * @return
     */
    public String getId() {
        // Defaults to "0", not null, when no station has been saved.
        return configPref.getString(Const.CONFIG_ID, "0");
    }

    /**
     * Metodo cque captura o nome da emissora
     *
     * @return
     */
    public String getName() {
        return configPref.getString(Const.CONFIG_NOME, null);
    }

    /**
     * Metodo que captura o texto da emissora
     *
     * @return
     */
    public String getTexto() {
        return configPref.getString(Const.CONFIG_TEXTO, null);
    }

    /**
     * Metodo que retorna o valor da posicao
     *
     * @return
     */
    public int getPosition() {
        // -1 means no position was saved.
        return configPref.getInt(Const.CONFIG_POSITION, -1);
    }

    /***
     * Metodo que captura os valores pasados da emissoraID o nome o texto e a
     * posicao
     *
     * @param id
     * @param nome
     * @param texto
     * @param position
     */
    public void createConfigPref(String id, String nome, String texto, int position) {
        // All four values are written in one commit.
        editor = configPref.edit();
        editor.putString(Const.CONFIG_ID, id);
        editor.putString(Const.CONFIG_NOME, nome);
        editor.putString(Const.CONFIG_TEXTO, texto);
        editor.putInt(Const.CONFIG_POSITION, position);
        editor.commit();
    }

    /**
     * Metodo para limpar o preferences
     */
    public void clearConfigPref() {
        // The config file is cleared and committed before the filter is cleared.
        editor = configPref.edit();
        editor.clear();
        editor.commit();

        // Clearing the config always clears the filter preferences as well.
        filtro = new FiltroPref(context);
        filtro.clearFiltroPref();
    }

}
