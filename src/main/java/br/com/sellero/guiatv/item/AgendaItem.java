/*
 * Groups the widgets of one agenda row as public fields: four text views, three image views, a
 * progress bar, three relative layouts and a button. It has no behaviour, so whoever fills it must
 * set every field before use.
 */
package br.com.sellero.guiatv.item;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AgendaItem {
	
	public TextView agendaProgName;
	public TextView agendaDiasSemana;
	public TextView agendaHoraAlarme;
	public TextView agendaHeaderTxt;
	
	public ImageView agendaImage;
	public ImageView agendaHeaderEnable;
	public ImageView agendaHeaderDisable;
	
	public ProgressBar agendaProgressImage;
	
	public RelativeLayout agendaBox;
	public RelativeLayout agendaImageBox;
	public RelativeLayout agendaHeaderHabilitar;
	
	public Button agendaButtonCalendar;

}
