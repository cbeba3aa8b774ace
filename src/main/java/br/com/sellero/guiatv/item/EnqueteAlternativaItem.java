/*
 * Holds a text view, a check image and a linear layout as public fields, with no logic.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EnqueteAlternativaItem {
    public TextView descricao;
    public ImageView checked;
    public LinearLayout descricaoBox;
}
