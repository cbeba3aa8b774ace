/*
 * Holds a container view, text views, image views and a video view as public fields. It also has a
 * VideoModel field, so each row keeps a model reference beside its widgets.
 */
package br.com.sellero.guiatv.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.sellero.guiatv.models.VideoModel;

public class VideoItem {

    public View favoriteContainer;
    public TextView titulo;
    public TextView data;
    public ImageView favorito;
    public ImageView share;
    public ImageView play;
    public ImageView thumb;
    public ImageView categoriaVideoItemFavorito;
    public VideoView video;
    public VideoModel item;
}
