/*
 * Keeps a GuideDateItemList value next to a relative layout and three text views, so one object
 * carries both the data and the widgets of a row.
 */
package br.com.sellero.guiatv.item;

import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.support.GuideDateItemList;

public class GuideDateItemHolder {
	
	public GuideDateItemList date;
	
	public RelativeLayout progBox;

	public TextView progDataDiaMes;
	public TextView progDataDiaSemana;
	public TextView progDataMes;

}
