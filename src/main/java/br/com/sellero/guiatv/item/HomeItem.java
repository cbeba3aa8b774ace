/*
 * Holds the widgets of one row that has room for three entries, plus shared buttons, a text view
 * and date layouts, as public fields with no behaviour.
 */
package br.com.sellero.guiatv.item;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

	public class HomeItem {

	public TextView ainda;

	public Button progAoVivo;

	public TextView data;

	public LinearLayout layoutHoje;
	public LinearLayout layoutAmanha;

	public RelativeLayout progBox;
	/**
	 * Fields without a suffix, with _1 and with _2 form three parallel sets of layout, name,
	 * horario, image, progress bar and alarm button; code filling them must keep the suffixes in
	 * step.
	 */
	public RelativeLayout progBox_1;
	public RelativeLayout progBox_2;

	public TextView progName;
	public TextView progName_1;
	public TextView progName_2;

	public TextView progHorario;
	public TextView progHorario_1;
	public TextView progHorario_2;

	public ImageView progImage;
	public ImageView progImage_1;
	public ImageView progImage_2;

	public ProgressBar progress;
	public ProgressBar progress_1;
	public ProgressBar progress_2;

	public Button progShare;
	public Button progAgendar;

	public Button progChat;

	public Button alarme;
	public Button alarme_1;
	public Button alarme_2;
	
	public LinearLayout dataLayout;

}
