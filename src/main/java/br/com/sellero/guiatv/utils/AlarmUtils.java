/*
 * Static helpers that turn a broadcast time and a lead-time code into an alarm day and time, and
 * that stop, restart and look up alarms by the integer codes kept in AlarmCodeIdsPref. init must
 * run before any method that touches the stored codes or builds an AlarmConfigurations, because
 * the context and preference store are static fields set only there. The cancel methods stop
 * matching alarms and rewrite the stored code list. cancellAllAlarm and startAllAlarm flip a saved
 * on/off status and walk every stored code, with startAllAlarm reading each code's details from
 * AlarmProgramDetailPref.
 */
package br.com.sellero.guiatv.utils;

import android.content.Context;

import br.com.sellero.guiatv.shared.AlarmCodeIdsPref;
import br.com.sellero.guiatv.shared.AlarmProgramDetailPref;
import br.com.valraren.alarm.AlarmConfigurations;

import java.util.ArrayList;
import java.util.List;

public class AlarmUtils {

    private static Context context;
    private static AlarmCodeIdsPref codeIdsPref;

    public static void init(Context context) {
        AlarmUtils.context = context;
        codeIdsPref = new AlarmCodeIdsPref(context);
    }

    /**
     * Subtracts the lead time from the broadcast minute of day, and a negative result moves to the
     * previous day, with day 1 wrapping to 7. Example: day 3, "00:10", code "1" gives 10 - 15 =
     * -5, so day 2 and 1440 - 5 = 1435, returned as {2, 23, 55}.
     */
    public static int[] calcAlarmHour(int dayOfWeek, String hourTransmission, String timeBefore) {
        int antecedencia = returnAlarmeTime(timeBefore);
        int minutos = transformMinutes(hourTransmission) - antecedencia;
        if (minutos < 0) {
            dayOfWeek = dayOfWeek == 1 ? 7 : dayOfWeek - 1;
            minutos = 1440 + minutos;
        }
        int[] minAndHour = transformHourMinute(minutos);

        return new int[]{dayOfWeek, minAndHour[0], minAndHour[1]};
    }

    /**
     * Splits a minute of day into {hour, minute}, e.g. 1435 gives {23, 55}.
     */
    public static int[] transformHourMinute(int minutes) {
        int hora = minutes / 60;
        int minute = minutes - (hora * 60);
        return new int[]{hora, minute};

    }

    /**
     * Expects "H:M" text, so "20:30" gives 1230. A part that is not a number throws
     * NumberFormatException, and text without a colon throws ArrayIndexOutOfBoundsException.
     */
    public static int transformMinutes(String hourTransmission) {
        String dados[] = hourTransmission.split(":");
        int hora = Integer.valueOf(dados[0]) * 60;
        return hora + Integer.valueOf(dados[1]);
    }

    /**
     * Maps the trimmed code "1", "2" or "3" to 15, 30 or 60 minutes. Any other value, including
     * blank text, means 1440, a full day.
     */
    public static int returnAlarmeTime(String timeBefore) {

        if (timeBefore.trim().equalsIgnoreCase("1")) {
            return 15;
        } else if (timeBefore.trim().equalsIgnoreCase("2")) {
            return 30;
        } else if (timeBefore.trim().equalsIgnoreCase("3")) {
            return 60;
        } else {
            return 1440;
        }


    }

    public static void cancelAllAlarmProgram(int week, String mensage) {
        // Codes here are the week times ten, so week 3 cancels only the alarm stored under code
        // 30.
        int ids = week * 10;
        cancelAlarm(ids, mensage);
    }

    /**
     * Stops the alarm and clears the details of every stored code equal to ids, duplicates
     * included, then saves back the rest. An empty remainder clears the list instead of saving an
     * empty array.
     */
    public static void cancelAlarm(int ids, String mensage) {
        String[] idsActive = getCodeIds();
        List<String> idsInUse = new ArrayList<String>();
        for (int i = 0; i < idsActive.length; i++) {
            // Entries are trimmed and parsed, so the kept codes are written back in plain decimal
            // form.
            int codigo = Integer.valueOf(idsActive[i].toString().trim());
            if (codigo == ids) {
                AlarmConfigurations alarmManager = new AlarmConfigurations(context, codigo, mensage);
                alarmManager.stopAlarm();
                AlarmProgramDetailPref alarmPref = new AlarmProgramDetailPref(context, codigo);
                alarmPref.clearAlarmProgramDetaiPref();
            } else {
                idsInUse.add(codigo + "");
            }
        }

        int cont = 0;
        if (idsInUse.size() != 0) {
            String[] codes = new String[idsInUse.size()];
            for (String dado : idsInUse) {
                codes[cont] = dado;
                cont++;
            }
            codeIdsPref.saveCodeIds(codes);
        } else {
            codeIdsPref.clearCodeIds();
        }

    }

    /**
     * Marks alarms off and stops each stored code. The code list is kept, so startAllAlarm can
     * restore the alarms.
     */
    public static void cancellAllAlarm() {
        codeIdsPref.saveAlarmsStatus(false);
        String[] ids = getCodeIds();

        for (int i = 0; i < ids.length; i++) {
            int codigo = Integer.valueOf(ids[i].toString().trim());
            new AlarmConfigurations(context, codigo, "").stopAlarm();

        }
    }

    public static void startAllAlarm() {
        codeIdsPref.saveAlarmsStatus(true);
        String[] ids = getCodeIds();

        for (int i = 0; i < ids.length; i++) {
            int codigo = Integer.valueOf(ids[i].toString().trim());
            AlarmProgramDetailPref alarmPref = new AlarmProgramDetailPref(context, codigo);

            // Only codes whose saved details have a name and an hour other than -1 get an alarm
            // rebuilt. The others stay in the code list as they are.
            if (alarmPref.getName() != null && alarmPref.getHora() != -1) {
                new AlarmConfigurations(context, alarmPref.getweek(), alarmPref.getHora(), alarmPref.getMinute(), codigo, alarmPref.getName());
            }
        }
    }

    public static void saveAlarm(int codigo, int week, String hour, String min, String name) {
        new AlarmConfigurations(context, codigo, name).startAlarm(week, hour, min);
    }

    public static String[] getCodeIds() {
        return codeIdsPref.getIdsArray();
    }


    public static boolean isAlarmeRegisted(int id) {
        String[] allIds = getCodeIds();
        for (String idPref : allIds) {
            // Exact string match against the decimal form of id, e.g. 30 matches only "30".
            if (idPref.equals(id + "")) {
                return true;
            }
        }

        return false;

    }

}
