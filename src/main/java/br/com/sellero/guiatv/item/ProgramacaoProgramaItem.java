/*
 * Holds the widgets of one row: a background layout, two text views, several image views and a
 * relative layout. Alongside them it keeps favourite-related views and two public TVShow fields,
 * so the row object carries show data next to its views.
 */
package br.com.sellero.guiatv.item;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.models.TVShow;

public class ProgramacaoProgramaItem {

    public LinearLayout progInfoBackground;

    public TextView subtitulo;
    public TextView progName;

    public ImageView progPlay;
    public ImageView progUrl;
    public ImageView progNoAr;
    public ImageView progSegundaTela;

    public RelativeLayout progBox;

    // favoritos
    public RelativeLayout layoutFavorito;
    public ImageView aoVivoItemFavorito;
    public ImageView segundatelaProgramaItemFavorito;
    public TVShow tvShow;
    public TVShow item;
}
