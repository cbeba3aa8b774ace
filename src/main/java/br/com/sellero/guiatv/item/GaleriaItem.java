/*
 * Holds two text views and three image views for one row, with no behaviour.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.TextView;

public class GaleriaItem {
	
	public TextView data;
	public TextView titulo;
	
	public ImageView thumb;
	
	public ImageView favorito;
	public ImageView share;

}
