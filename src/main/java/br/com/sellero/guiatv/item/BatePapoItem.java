/*
 * Plain holder for one image view and three text views, with no logic.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.TextView;

public class BatePapoItem {
	
	public ImageView bpImage;
	public TextView bpName;
	public TextView bpHora;
	public TextView bpMsg;

}
