package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

/**
 * A single preferences file holding an on/off status flag and the list of code ids for scheduled
 * programs.
 */
public class AlarmCodeIdsPref {

    private SharedPreferences alarmPref;
    private SharedPreferences.Editor editor;

    /**
     * Construtor da clasee
     *
     * @param context
     */
    public AlarmCodeIdsPref(Context context) {
        alarmPref = context.getSharedPreferences(Const.CODEID_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Metodo que captura o booleano
     *
     * @return
     */
    public boolean getAlarmsStatus() {
        // Defaults to true when the status was never saved.
        return alarmPref.getBoolean(Const.CODEID_STATUS, true);
    }

    /***
     *
     * Metodo que salva o status
     *
     * @param status
     */
    public void saveAlarmsStatus(boolean status) {
        editor = alarmPref.edit();
        editor.putBoolean(Const.CODEID_STATUS, status);
        editor.commit();
    }

    /**
     * salva os codeids de todos os programas marcados
     */
    public void saveCodeIds(String[] array) {
        // saveArray neither opens nor commits an editor, so the editor must be opened here first.
        editor = alarmPref.edit();
        saveArray(array);
        editor.commit();
    }

    /**
     * Metodo para limpar o preferences
     */
    public void clearCodeIds() {
        editor = alarmPref.edit();
        // Also removes the status flag, so it reads as true again afterwards.
        editor.clear();
        editor.commit();
    }

    /**
     * Salva o array de strings
     *
     * @param array
     */
    public void saveArray(String[] array) {
        // Uses a size key plus indexed keys. Shrinking the array leaves higher-index entries
        // behind, and reads ignore them.
        editor.putInt(Const.CODEID_ID + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(Const.CODEID_ID + "_" + i, array[i]);
        }
    }

    /**
     * Metodo que retorna um array de string contento todos os codeids dos
     * programas marcados
     *
     * @return string[] array
     */
    public String[] getIdsArray() {
        int size = alarmPref.getInt(Const.CODEID_ID + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            // A missing entry reads as "".
            array[i] = alarmPref.getString(Const.CODEID_ID + "_" + i, "");
        }
        return array;
    }
}
