package br.com.sellero.guiatv.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.sellero.guiatv.utils.Const;

/**
 * Stores the schedule details of one program in a file named after its numeric id.
 */
public class AlarmProgramDetailPref {

    private SharedPreferences alarmPref;
    private SharedPreferences.Editor editor;

    /**
     * Construtor da clasee
     *
     * @param context
     * @param programId
     */
    public AlarmProgramDetailPref(Context context, int programId) {
        // The int id is appended to the file name, so each program's details are kept separately.
        alarmPref = context.getSharedPreferences(Const.ALARM_PROGRAM_PREF + programId, Context.MODE_PRIVATE);
    }

    /**
     * Metodo que retorna a hora
     *
     * @return
     */
    public int getHora() {
        // -1 marks a value that was never saved; getMinute and getweek use the same sentinel.
        return alarmPref.getInt(Const.ALARM_PROGRAM_HOUR, -1);
    }

    /**
     * Metodo que retorna o minute
     *
     * @return
     */
    public int getMinute() {
        return alarmPref.getInt(Const.ALARM_PROGRAM_MINUTES, -1);
    }

    /**
     * Metodo que retorna a semana
     *
     * @return
     */
    public int getweek() {
        return alarmPref.getInt(Const.ALARM_PROGRAM_WEEK, -1);
    }

    /**
     * Metodo que retorna o horario
     *
     * @return
     */
    public String getHorario() {
        // Returns null when nothing was saved.
        return alarmPref.getString(Const.ALARM_PROGRAM_HORARIO, null);
    }

    /**
     * Metodo que retorna o nome
     *
     * @return
     */
    public String getName() {
        return alarmPref.getString(Const.ALARM_PROGRAM_NAME, null);
    }

    /**
     * Metodo que salva os detalhes do horario do programa marcado na agenda
     *
     * @param hour
     * @param minutes
     * @param week
     * @param horario
     * @param name
     */
    public void createAlarmProgramDetaiPref(int hour, int minutes, int week, String horario, String name) {
        // All five values are written in one commit, so readers see either all of them or none.
        editor = alarmPref.edit();
        editor.putInt(Const.ALARM_PROGRAM_HOUR, hour);
        editor.putInt(Const.ALARM_PROGRAM_MINUTES, minutes);
        editor.putInt(Const.ALARM_PROGRAM_WEEK, week);
        editor.putString(Const.ALARM_PROGRAM_HORARIO, horario);
        editor.putString(Const.ALARM_PROGRAM_NAME, name);
        editor.commit();
    }

    /**
     * Metodo para limpar o preferences
     */
    public void clearAlarmProgramDetaiPref() {
        // Removes every detail, so the getters fall back to -1 or null.
        editor = alarmPref.edit();
        editor.clear();
        editor.commit();
    }
}
