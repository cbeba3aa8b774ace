/*
 * Holds two text views, an image view and three buttons as public fields, with no logic of its
 * own.
 */
package br.com.sellero.guiatv.item;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeDestaqueItem {
	
    public TextView progHorario;
    public TextView progName;

    public ImageView progImage;
	
    public Button progShare;
    public Button aoVivo;
	
    public Button progChat;
}
