/*
 * Static helpers for the app's screens: a progress-bar check, tablet and connectivity detection,
 * "dd/MM/yyyy" date strings, hour text in "h" form, string-array add and remove, weekday-number
 * ranges turned into short names, and a custom error dialog. getCurrentDate and getTomorrowDate
 * produce the same "dd/MM/yyyy" shape that formatDate parses. The three dialog methods build the
 * same alert_error layout and differ only in what the OK button closes.
 */
package br.com.sellero.guiatv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.sellero.guiatv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class Utils {
	/**
	 * True means the bar is hidden by GONE or INVISIBLE, so no loading indicator is showing.
	 */
	public static boolean checkProgress(ProgressBar progress) {		
		return (progress.getVisibility() == View.GONE || progress.getVisibility() == View.INVISIBLE) ? true : false;
	}
	
	public static boolean isTablet(Context context) {
		boolean xlarge = false;
		try{
		    // The size bits of screenLayout are compared against LARGE, so both large and xlarge
		    // screens count as tablets; any exception leaves the result false.
		    xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	    } catch(Exception e ){
		    
	    }
		return xlarge;
	}
	
	/**
	 * Returns {day, weekday name, month name}. A null date gives three nulls, and fewer than three
	 * slash-separated parts gives null. Both resource arrays are indexed with raw 1-based numbers:
	 * month 3 reads nomeMes[3], and Sunday (DAY_OF_WEEK 1) reads diaSemana[1]. If parsing fails,
	 * array[1] stays null.
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String[] formatDate(String date, Context context){
		if(date == null){
			return new String[3];
		}
		
		String[] diaSemana     = context.getResources().getStringArray(R.array.dias_semana_completo);
		String[] nomeMes 	   = context.getResources().getStringArray(R.array.nome_mes); 		
		String[] array 	       = new String[3];
		String[] splitData 	   = date.split("/");
		int indexMes		   = -1;
		
		if(splitData.length < 3){
			return null;
		}		
		
		array[0]	  = splitData[0].toString();		
		// A non-numeric month throws NumberFormatException, which the later try does not cover.
		indexMes 	  = Integer.valueOf(splitData[1].toString().trim());
		array[2]	  = nomeMes[indexMes];
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date data 			 = sdf.parse(date);			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(data);			
			int diaDaSemana 	 = gc.get(GregorianCalendar.DAY_OF_WEEK);			
			
			array[1]			 =  diaSemana[diaDaSemana];			
		} catch (ParseException e) {
			e.printStackTrace();
		}				
		
		return array;
	}
	
	public static boolean isOnline(Context context) {
		boolean online = false;
		
		if (context == null) {
			return false;
		}
		
		try {
			ConnectivityManager cm;
			
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Tablets check only the active network. Phones count mobile or wifi as online while
			// CONNECTED or still CONNECTING. Any exception, including a null NetworkInfo when
			// there is no network or no mobile radio, is swallowed and the result stays false.
			if(isTablet(context)){
				if (cm != null) {
					online = cm.getActiveNetworkInfo().isConnected() ? true : false;				
				}
			}else{
				
				State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				State wifi   = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
									
				online = 
						 mobile == State.CONNECTED || wifi == State.CONNECTED ||  
						 mobile == State.CONNECTING || wifi == State.CONNECTING 
						 ? true : false;
			}
		} catch (Exception e) { }
		
		return online;
	}

	
	public static String getCurrentDate(){
		Time today 		   = new Time(Time.getCurrentTimezone());		
	    today.setToNow();
		// %d/%m/%Y yields the same two-digit day and month layout that SimpleDateFormat
		// "dd/MM/yyyy" writes and parses elsewhere here.
		return today.format("%d/%m/%Y");
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static String getTomorrowDate(){
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over month and year ends, because Calendar normalises the
		// fields.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date tomorrow = calendar.getTime();
		SimpleDateFormat formDate = new SimpleDateFormat("dd/MM/yyyy");
		return formDate.format(tomorrow);
	}
		
	public static String[] createArray(String dias, String separador){
		return dias.split(separador);
	}
	
	/**
	 * Replaces every colon, so "20:30:00" becomes "20h30h00"; formatFirstHour instead keeps only
	 * the first two parts, giving "20h30".
	 */
	public static String formatHour(String horas){
		return horas.replace(":", "h");
	}

	public static String formatHourDestaque(String horaInicio, String horaFim){
		// Only the end time is trimmed for this test; a null end throws before the start is looked
		// at.
		if(horaFim.trim().equalsIgnoreCase("")){
			return formatFirstHour(horaInicio);
		}else{
			return (formatFirstHour(horaInicio) + " \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9s " + formatFirstHour(horaFim));
		}
	}
	
	public static String formatFirstHour(String horas){
		if(horas == null || horas.equalsIgnoreCase("")){
			return horas;
		}
		
		String[] array = horas.split(":");
		
		if(array != null && array.length >= 2){
			return array[0] + "h" + array[1];
		}
		
		return horas;
	}
	
	@SuppressLint("NewApi")
	public static String[] append(String[] array, String element)
	{
	    final int N = array.length;
	    // Blank elements and elements already present (compared after trimming) are skipped and
	    // the same array instance is returned. Otherwise a copy one longer is made, and the
	    // untrimmed element is stored at the end: {"a"} plus "b" gives {"a","b"}, while {"a"} plus
	    // " a " is unchanged.
	    if(element.toString().trim().equalsIgnoreCase("") || Arrays.asList(array).contains(element.toString().trim())){
	    
	    }else{
	    	array = Arrays.copyOf(array, N + 1);
	    	array[N] = element;
	    }
	    
	    
	    return array;
	}
	
	/**
	 * Every entry equal to deleteMe is removed; null entries are kept because equals(null) is
	 * false, and a null deleteMe throws.
	 */
	public static String[] deleteItem(String[] input, String deleteMe) {
	    List result = new LinkedList();

	    for(String item : input)
	        if(!deleteMe.equals(item))
	            result.add(item);

	    return (String[])result.toArray(new String[result.size()]);
	}
	
	/**
	 * Expects comma-separated day numbers. A single entry is returned as given, not converted to a
	 * name. Otherwise only the first and last entries are named and joined by the fixed connector,
	 * and the middle ones are ignored: "2,3,4,5,6" gives "Seg", the connector, then "Sex".
	 */
	public static String formatStringAlerta(String dias){
		String[] array 	   	 = createArray(dias, ",");
		String diasFormatado = "";
		
		if(array.length == 1){
			diasFormatado = array[array.length-1];
			return diasFormatado;
		}
		
		for (int i = 0; i < array.length; i++) {
			if(i == 0){
				diasFormatado = createDia(array[i]);
			}else{
				if(i == array.length-1){
					diasFormatado += " a\u00d4\u00f8\u03a9 " + createDia(array[i]);
				}
			}
		}
		
		return diasFormatado;
	}
	
	/**
	 * Uses the Calendar numbering, 1 = Sunday through 7 = Saturday; other numbers return null and
	 * non-numeric text throws NumberFormatException.
	 */
	private static String createDia(String string) {
		int key = Integer.parseInt(string);
		String day = null;
		
		switch (key) {
		case 1:
			day = "Dom";
			break;
		case 2:
			day = "Seg";
			break;
		case 3:
			day = "Ter";
			break;
		case 4:
			day = "Qua";
			break;
		case 5:
			day = "Qui";
			break;
		case 6:
			day = "Sex";
			break;
		case 7:
			day = "Sab";
			break;
		default:
			break;
		}
		
		return day;
	}

	
	public static void alertDialog(Context context, final String message, final int imageId)
	{
		final Dialog alertError = new Dialog(context);
		alertError.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background with no title lets the alert_error layout draw its own
		// frame, sized to its content and centred.
		alertError.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertError.setContentView(R.layout.alert_error);
		
		Window window = alertError.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);		
		
		TextView messageText = (TextView) alertError.findViewById(R.id.errorText);
		messageText.setText(message);
		
		ImageView image = (ImageView) alertError.findViewById(R.id.errorImage);
		image.setBackgroundResource(imageId);
		
		Button ok = (Button) alertError.findViewById(R.id.errorButton);
		// This variant only closes the alert itself.
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				alertError.dismiss();
			}
		});
		alertError.show();	
	}
	
	public static void alertDialogActivity(final String message, final int imageId, final Activity activity)
	{
		final Dialog alertError = new Dialog(activity);
		alertError.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertError.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertError.setContentView(R.layout.alert_error);
		
		Window window = alertError.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);		
		
		TextView messageText = (TextView) alertError.findViewById(R.id.errorText);
		messageText.setText(message);
		
		ImageView image = (ImageView) alertError.findViewById(R.id.errorImage);
		image.setBackgroundResource(imageId);
		
		Button ok = (Button) alertError.findViewById(R.id.errorButton);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Finishes the activity first, then dismisses the alert that was created with that
				// activity as its context.
				activity.finish();
				alertError.dismiss();
			}
		});
		alertError.show();	
	}
	
	public static void alertDialogDialog(final String message, final int imageId, final Dialog dialog)
	{
		// Built on the parent dialog's context; OK closes the parent dialog and then this alert.
		final Dialog alertError = new Dialog(dialog.getContext());
		alertError.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertError.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertError.setContentView(R.layout.alert_error);
		
		Window window = alertError.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);		
		
		TextView messageText = (TextView) alertError.findViewById(R.id.errorText);
		messageText.setText(message);
		
		ImageView image = (ImageView) alertError.findViewById(R.id.errorImage);
		image.setBackgroundResource(imageId);
		
		Button ok = (Button) alertError.findViewById(R.id.errorButton);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				dialog.dismiss();
				alertError.dismiss();
			}
		});
		alertError.show();	
	}
}
