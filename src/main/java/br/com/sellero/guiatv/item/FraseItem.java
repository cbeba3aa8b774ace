/*
 * Holds two text views and one image view as public fields only.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.TextView;

public class FraseItem {

	public TextView descricao;
	public TextView autor;
	
	public ImageView bt_compartilhar;
	
}
