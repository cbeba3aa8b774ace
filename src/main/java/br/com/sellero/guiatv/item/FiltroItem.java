/*
 * Holds two image views and one text view as public fields only.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.TextView;

public class FiltroItem {
	
	public ImageView filtroLine;
	public ImageView filtroCheck;
	
	public TextView filtroName;

}
