package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

/**
 * A single preferences file listing the ids of all programs that have agenda entries.
 */
public class AlarmPref {

    private SharedPreferences alarmPref;
    private SharedPreferences.Editor editor;

    /**
     * Construtor da clasee
     *
     * @param context
     */
    public AlarmPref(Context context) {
        alarmPref = context.getSharedPreferences(Const.ALARM_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Metodo que salva todos os ids dos programas marcados
     *
     * @param array
     */
    public void createAgendaPref(String[] array) {
        editor = alarmPref.edit();
        // saveArray relies on the editor opened just above; it commits nothing itself.
        saveArray(array);
        editor.commit();
    }

    /**
     * Metodo para limpar o preferences
     */
    public void clearAgendaPref() {
        editor = alarmPref.edit();
        // Removes the whole id list and its size key.
        editor.clear();
        editor.commit();
    }

    /**
     * Metodo que salva o array de programId
     *
     * @param array
     */
    public void saveArray(String[] array) {
        // Indexed keys above a smaller new size stay stored but are ignored, because reads stop at
        // "_size".
        editor.putInt(Const.ALARM_ID + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(Const.ALARM_ID + "_" + i, array[i]);
        }
    }

    /**
     * Metodo que retorna o array de todos os program id da agenda
     *
     * @return
     */
    public String[] getIdsArray() {
        // Gives an empty array when no list was ever saved.
        int size = alarmPref.getInt(Const.ALARM_ID + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = alarmPref.getString(Const.ALARM_ID + "_" + i, "");
        }
        return array;
    }
}
