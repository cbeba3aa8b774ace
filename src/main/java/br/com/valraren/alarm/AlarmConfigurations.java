/*
 * Schedules and cancels a weekly repeating alarm that broadcasts the program name to
 * AlarmNotification, with alarmCode as the PendingIntent request code. The long constructor
 * schedules at once. The short one only builds the PendingIntent, for stopAlarm or for startAlarm,
 * which converts day, hour and am/pm, schedules, and stores the code and details. Scheduling
 * happens only while the stored alarm status is on.
 */
package br.com.valraren.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.sellero.guiatv.shared.AlarmCodeIdsPref;
import br.com.sellero.guiatv.shared.AlarmProgramDetailPref;
import br.com.sellero.guiatv.utils.AlarmUtils;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import java.util.Calendar;

public class AlarmConfigurations {

	/**
	 * calendar starts at creation time and forday overwrites only day of week, hour, minute,
	 * second and millisecond, so the date falls in the current week.
	 */
	Calendar calendar = Calendar.getInstance(), now;
	private Context context;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	Class<?> classReceiver;
	private int alarmCode;
	private String progName;
	AlarmCodeIdsPref codeIds;

	public AlarmConfigurations(Context context, int day , int HourOfday , int Minute ,int alarmCode , String progName){
	 this.alarmManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	 this.codeIds = new AlarmCodeIdsPref(context);
	 this.context = context;
	 this.alarmCode = alarmCode;
	 this.progName = progName;

	 forday(day,HourOfday,Minute);
	 Intent myIntent = new Intent(context,  AlarmNotification.class);
	 myIntent.putExtra(Const.NOTFICATION_PROGRAM_NAME, progName);
	 pendingIntent = PendingIntent.getBroadcast(this.context, this.alarmCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	if( this.codeIds.getAlarmsStatus()){
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkIfPast(), AlarmManager.INTERVAL_DAY *7, pendingIntent);
	}

	}
	
	public AlarmConfigurations(Context context ,int alarmCode , String progName){
	 this.alarmManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	 this.context = context;
	 this.alarmCode = alarmCode;
	 this.progName = progName;
	 Intent myIntent = new Intent(context,  AlarmNotification.class);
	 myIntent.putExtra(Const.NOTFICATION_PROGRAM_NAME, progName);
	 // The same context, request code and target identify the same PendingIntent, so
	 // FLAG_UPDATE_CURRENT replaces the extra and stopAlarm on a new instance with that code
	 // cancels the earlier alarm.
	 this.pendingIntent = PendingIntent.getBroadcast(this.context, this.alarmCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	public void stopAlarm() {
		alarmManager.cancel(pendingIntent);
		Log.e("stop alarm code ---> ", alarmCode+"");
	}
   public void forday(int day,int HourOfday , int Minute){
		calendar.set(Calendar.DAY_OF_WEEK, day);
		calendar.set(Calendar.HOUR_OF_DAY, HourOfday);
		calendar.set(Calendar.MINUTE, Minute);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);
  }
	/**
	 * codeIds is created here because the short constructor leaves it null.
	 */
	public void startAlarm( int day,String hour,String amPm) {
		codeIds = new AlarmCodeIdsPref(context);
		int[] array = AlarmUtils.calcAlarmHour(day,hour,amPm);
	    forday(array[0],array[1],array[2]); 
		if( codeIds.getAlarmsStatus()){
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkIfPast() , AlarmManager.INTERVAL_DAY * 7, pendingIntent);
		}
		String[] ids = Utils.append(codeIds.getIdsArray() ,""+alarmCode );
		codeIds.saveCodeIds(ids);
		saveAlarm(array[0],array[1],array[2],amPm);
	}
	public void saveAlarm( int day,int hour,int minute,String amPm){
		new AlarmProgramDetailPref(context, alarmCode) .
		createAlarmProgramDetaiPref(hour, minute, day, amPm, progName);
	}
	
   /**
    * A time equal to now also counts as past. Example: setting Monday 20:00 on a Wednesday gives
    * this week's Monday, so seven days are added and the first alarm fires next Monday.
    */
   public long checkIfPast(){
		now = Calendar.getInstance();
		if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
				return calendar.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * 7) ;
		} else {
				return calendar.getTimeInMillis();
		}
	}
}
