/*
 * Holds a thumbnail image view, a video view, a text view and a relative layout as public fields
 * only.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class MidiaItem {

    public ImageView thumb;

    public VideoView video;

    public TextView sinopse;

    public RelativeLayout categoriaDetalheLayout;
}
