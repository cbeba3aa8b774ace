package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

/**
 * A single preferences file holding the date filter, the categories as one string, and the
 * categories as an array.
 */
public class FiltroPref {

    private SharedPreferences filtroPref;
    private SharedPreferences.Editor editor;

    /**
     * Construtor da classe
     *
     * @param context
     */
    public FiltroPref(Context context) {
        filtroPref = context.getSharedPreferences(Const.FILTRO_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Metodo que retorna a data programada
     *
     * @return
     */
    public String getData() {
        // Returns null when no date was saved.
        return filtroPref.getString(Const.FILTRO_DATA, null);
    }

    /**
     * Metodo que retorna as categoria em String
     *
     * @return
     */
    public String getCategoria() {
        // Returns "" rather than null when nothing was saved.
        return filtroPref.getString(Const.FILTRO_CATEGORIA_STRING, "");
    }

    /**
     * Metodo que salva a data
     *
     * @param data
     */
    public void saveData(String data) {
        // Writes only the date; the stored categories are kept.
        editor = filtroPref.edit();
        editor.putString(Const.FILTRO_DATA, data);
        editor.commit();
    }

    /**
     * Cria o preference
     *
     * @param data
     * @param categorias
     * @param categoriaString
     */
    public void createFiltroPref(String data, String[] categorias, String categoriaString) {
        // The date, the category string and the category array are written in one commit.
        editor = filtroPref.edit();
        editor.putString(Const.FILTRO_DATA, data);
        editor.putString(Const.FILTRO_CATEGORIA_STRING, categoriaString);
        saveCategoriasArray(categorias);
        editor.commit();
    }

    /**
     * Metodo para limpar o preferences
     */
    public void clearFiltroPref() {
        // Removes the date and both category forms. ConfigPref.clearConfigPref also calls this.
        editor = filtroPref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Needs the editor opened by the caller and does not commit. Stale entries above a smaller
     * size stay stored.
     */
    public void saveCategoriasArray(String[] array) {
        editor.putInt(Const.FILTRO_CATEGORIA + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(Const.FILTRO_CATEGORIA + "_" + i, array[i]);
        }
    }

    /**
     * Metodo que cria um array para as categorias
     *
     * @return
     */
    public String[] getCategoriasArray() {

        // Gives an empty array when nothing was saved; a missing entry reads as null.
        int size = filtroPref.getInt(Const.FILTRO_CATEGORIA + "_size", 0);
        String array[] = new String[size];

        for (int i = 0; i < size; i++) {
            array[i] = filtroPref.getString(Const.FILTRO_CATEGORIA + "_" + i, null);
        }
        return array;
    }
}
