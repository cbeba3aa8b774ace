/*
 * Persists two string arrays, all categories and the selected ones, in one private
 * SharedPreferences file, each stored as a count under prefix_size plus one entry per index under
 * prefix_0, prefix_1 and so on. createFiltroAlarmPref opens the shared editor field, both save
 * methods write into it, and a single commit stores both arrays together. The getters rebuild
 * arrays from the stored count, and clearFiltroAlarmPref wipes the whole file.
 */
package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

public class FiltroAlarmPref {

    private SharedPreferences filtroPref;
    private SharedPreferences.Editor editor;

    /**
     * Construtor da classe
     *
     * @param context
     */
    public FiltroAlarmPref(Context context) {
        filtroPref = context.getSharedPreferences(Const.FILTRO_ALARM_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Metodo que seleciona o tamanho do array
     *
     * @return
     */
    public int getCategoriaSize() {
        // Returns 0 when nothing has been saved, the same length getCategoriasArray would return.
        return filtroPref.getInt(Const.FILTRO_ALARM_CATEGORIA + "_size", 0);
    }

    /**
     * Tamanho das categorias
     *
     * @return
     */
    public int getCategoriaSelectedSize() {
        return filtroPref.getInt(Const.FILTRO_SELECTED_CATEGORIA + "_size", 0);
    }

    /**
     * Both arrays reach storage in one commit; a null array throws on its length before the commit
     * is reached.
     */
    public void createFiltroAlarmPref(String[] categoria, String[] categoriaSelect) {
        editor = filtroPref.edit();
        saveCategoriasArray(categoria);
        saveCategoriasSelectedArray(categoriaSelect);
        editor.commit();
    }

    public void clearFiltroAlarmPref() {
        editor = filtroPref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes only into the editor field, without creating or committing it, so it must run after
     * edit() has been assigned, as createFiltroAlarmPref does.
     */
    public void saveCategoriasArray(String[] array) {
        editor.putInt(Const.FILTRO_ALARM_CATEGORIA + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(Const.FILTRO_ALARM_CATEGORIA + "_" + i, array[i]);
        }
    }

    /**
     * Metodo que cria um array para as categorias
     *
     * @return
     */
    public String[] getCategoriasArray() {

        int size = filtroPref.getInt(Const.FILTRO_ALARM_CATEGORIA + "_size", 0);
        String array[] = new String[size];

        // Only indexes below the saved count are read, so entries left from a longer earlier array
        // are ignored: saving [a, b, c] then [x] keeps keys _1 and _2 but returns just [x].
        for (int i = 0; i < size; i++) {
            array[i] = filtroPref.getString(Const.FILTRO_ALARM_CATEGORIA + "_" + i, null);
        }
        return array;
    }

    public void saveCategoriasSelectedArray(String[] array) {
        editor.putInt(Const.FILTRO_SELECTED_CATEGORIA + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(Const.FILTRO_SELECTED_CATEGORIA + "_" + i, array[i]);
        }
    }

    /**
     * Metodo que cria um array para as categorias em selected
     *
     * @return
     */
    public String[] getCategoriasSelectedArray() {

        int size = filtroPref.getInt(Const.FILTRO_SELECTED_CATEGORIA + "_size", 0);
        String array[] = new String[size];

        for (int i = 0; i < size; i++) {
            // A missing index key yields null in that slot.
            array[i] = filtroPref.getString(Const.FILTRO_SELECTED_CATEGORIA + "_" + i, null);
        }
        return array;
    }


}
