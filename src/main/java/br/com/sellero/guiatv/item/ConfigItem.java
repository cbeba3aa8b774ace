/*
 * Holds two image views and two text views for one row, as public fields only.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.TextView;

public class ConfigItem {

	public ImageView configCheck;
	public ImageView configLine;
	
	public TextView configNome;
	public TextView configTexto;
	
}
