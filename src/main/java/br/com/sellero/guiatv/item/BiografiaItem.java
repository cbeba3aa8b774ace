/*
 * Holds three text views, an image view and a linear layout as public fields, with no behaviour.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BiografiaItem {

	public TextView nome;
	public TextView profissao;
	public TextView posicao;
	
	public ImageView imagem;
	
	public LinearLayout biografia;
	
}
