package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.AlarmUtils;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

/**
 * Keeps one preferences file per program for agenda data, and records the program id in the shared
 * AlarmPref list.
 */
public class AgendaPref {

    private SharedPreferences agendaPref;
    private SharedPreferences.Editor editor;
    private AlarmPref alarmPref;

    /**
     * Construtor da clasee
     *
     * @param context
     * @param programId
     */
    public AgendaPref(Context context, String programId) {
        // The file name includes programId, so clearing one program never touches another
        // program's file.
        agendaPref = context.getSharedPreferences(Const.AGENDA_PREF + programId, Context.MODE_PRIVATE);
        alarmPref = new AlarmPref(context);
    }

    /**
     * Metodo que retorna a hora
     *
     * @return
     */
    public String getHora() {
        return agendaPref.getString(Const.AGENDA_HORA, null);
    }

    /**
     * Metodo que retorna o id do programa
     *
     * @return
     */
    public String getProgramId() {
        return agendaPref.getString(Const.AGENDA_PROGRAM_ID, null);
    }

    /**
     * Metodo que retorna o link da imagem
     *
     * @return
     */
    public String getImageUrl() {
        return agendaPref.getString(Const.AGENDA_IMAGE_URL, null);
    }

    /**
     * Metodo que retorna o nome
     *
     * @return
     */
    public String getName() {
        return agendaPref.getString(Const.AGENDA_NAME, null);
    }

    /**
     * Metodo que retorna os dias marcados em String
     *
     * @return
     */
    public String getDiasMarcados() {
        // Returns "" rather than null when nothing is saved.
        return agendaPref.getString(Const.AGENDA_DIAS_STRING, "");
    }

    public String getCategoria() {
        return agendaPref.getString(Const.AGENDA_CATEGORIA, null);
    }

    /**
     * Metodo que cria o preference
     *
     * @param dias
     * @param diasMarcados
     * @param hora
     * @param programId
     * @param imageUrl
     * @param name
     * @param categoria
     */
    public void createAgendaPref(String[] dias, String diasMarcados, String hora, String programId, String imageUrl, String name, String categoria) {
        // saveArray reassigns editor and commits on its own. The day entries are therefore
        // committed first, and the fields below go on the editor saveArray created.
        editor = agendaPref.edit();
        saveArray(dias);
        editor.putString(Const.AGENDA_HORA, hora);
        editor.putString(Const.AGENDA_PROGRAM_ID, programId);
        editor.putString(Const.AGENDA_IMAGE_URL, imageUrl);
        editor.putString(Const.AGENDA_NAME, name);
        editor.putString(Const.AGENDA_DIAS_STRING, diasMarcados);
        editor.putString(Const.AGENDA_CATEGORIA, categoria);
        editor.commit();

        // Every call rewrites the AlarmPref id list with programId added through Utils.append.
        String[] ids = alarmPref.getIdsArray();
        String[] newArray = Utils.append(ids, programId);
        alarmPref.createAgendaPref(newArray);
    }

    /**
     * Metodo para limpar o preferences
     */
    public void clearAgendaPref() {

        // Read before clearing because the values are gone afterwards. Integer.valueOf throws if
        // the id is missing or not numeric.
        int programIdInt = Integer.valueOf(getProgramId());
        String name = getName();

        // Only this program's file is cleared; the id list in AlarmPref is left as it is.
        editor = agendaPref.edit();
        editor.clear();
        editor.commit();

        // Cancels alarms using the id and name read before the clear.
        AlarmUtils.cancelAllAlarmProgram(programIdInt, name);
    }

    /**
     * Metodo para salvar um array
     *
     * @param array
     */
    public void saveArray(String[] array) {
        editor = agendaPref.edit();
        // Arrays are flattened into a size key plus indexed keys. For three days: "_size"=3, then
        // "_0", "_1", "_2". Old entries beyond a smaller size remain but are never read.
        editor.putInt(Const.AGENDA_DIAS + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(Const.AGENDA_DIAS + "_" + i, array[i]);
        }
        editor.commit();
    }

    /**
     * Metodo que retorna todos os dias marcados
     *
     * @return String[] array
     */
    public String[] getDiasArray() {

        // Gives an empty array when nothing was saved; a missing entry reads as "0".
        int size = agendaPref.getInt(Const.AGENDA_DIAS + "_size", 0);
        String array[] = new String[size];

        for (int i = 0; i < size; i++) {
            array[i] = agendaPref.getString(Const.AGENDA_DIAS + "_" + i, "0");
        }
        return array;
    }
}
