/*
 * Holds a text view, a check image and an int position for one row.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.TextView;

public class HashtagItem {
	
	public TextView texto;
	public ImageView checked;
	public int position;
}
