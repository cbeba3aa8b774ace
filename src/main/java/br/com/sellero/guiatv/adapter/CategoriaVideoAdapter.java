/*
 * Binds videos to rows with title, formatted registration date, thumbnail and a favorite toggle,
 * and forwards play and share taps to a CategoriaVideoSelecionado listener. Favorite state lives
 * in the AppDataCache singleton: isFavorited checks it on each bind to pick the icon, and the
 * toggle handler checks it again before adding or removing. Views that get listeners carry their
 * data as tags (the VideoItem holder, the video URL, the VideoModel), and getView resets that data
 * on each bind, so handlers on recycled views act on the video currently shown.
 */
package br.com.sellero.guiatv.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.VideoItem;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.utils.AppDataCache;

import com.galnelin.imaging.ImageViewLoadAsync;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CategoriaVideoAdapter extends ArrayAdapter<VideoModel> {

    private LayoutInflater mInflater;
    private Activity activity;
    /**
     * Scratch flag shared by all rows; getView and the toggle handler each overwrite it before
     * reading it, so it holds no state between calls.
     */
    private boolean programIDBD = false;
    private final TVShow tvShow;

    public CategoriaVideoAdapter(Activity context, int resource, List<VideoModel> items, TVShow tvShow) {
        super(context, resource, items);
        this.tvShow = tvShow;
        this.activity = context;
        mInflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final VideoItem row;
        View view;
        VideoModel item = this.getItem(position);

        if (convertView == null) {
            row = new VideoItem();

            view = mInflater.inflate(R.layout.categoria_video_item, parent, false);
            row.categoriaVideoItemFavorito = (ImageView) view.findViewById(R.id.categoria_video_fav);

            row.favoriteContainer = view.findViewById(R.id.layout_categoria_video_fav);
            // The holder is the tag, and its item field is rebound in getView, so a tap toggles
            // the video the row shows now, not the one it was inflated for.
            row.favoriteContainer.setTag(row);
            row.favoriteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoItem item = (VideoItem) v.getTag();
                    VideoModel video = item.item;
                    // State is read again at tap time because the cache may have changed since the
                    // row was bound.
                    programIDBD = isFavorited(video);
                    // The favorite carries thumbnail, URL, title and date, with the date as its
                    // subtitle, so it can be shown without the VideoModel.
                    Favorite favorito = Favorite.fromVideo(video);
                    favorito.setThumbURL(video.getThumb());
                    favorito.setUrl(video.getUrl());
                    favorito.setTitle(video.getTitulo());
                    favorito.setSubtitle(video.getDataCadastro());

                    // A tap on a favorited video removes it and shows the default icon; otherwise
                    // it is added and the selected icon is shown, so the icon follows the cache
                    // without a list refresh.
                    if (programIDBD) {
                        AppDataCache.getInstance().removeFavorite(favorito);
                        item.categoriaVideoItemFavorito.setImageResource(R.drawable.lista_fav_default);
                    } else {
                        AppDataCache.getInstance().addFavorite(favorito);
                        item.categoriaVideoItemFavorito.setImageResource(R.drawable.lista_fav_selected);
                    }

                }
            });

            row.titulo = (TextView) view.findViewById(R.id.categoria_video_titulo);
            row.thumb = (ImageView) view.findViewById(R.id.categoria_thumb);
            row.play = (ImageView) view.findViewById(R.id.categoria_icon_play);
            row.data = (TextView) view.findViewById(R.id.categoria_video_data);
            row.share = (ImageView) view.findViewById(R.id.categoria_video_share);
            row.favorito = (ImageView) view.findViewById(R.id.categoria_video_fav);

            Typeface tfBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            Typeface tfBook = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");

            row.titulo.setTypeface(tfBold);
            row.data.setTypeface(tfBook);
            row.titulo = (TextView) view.findViewById(R.id.categoria_video_titulo);
            row.thumb = (ImageView) view.findViewById(R.id.categoria_thumb);
            row.play = (ImageView) view.findViewById(R.id.categoria_icon_play);
            row.data = (TextView) view.findViewById(R.id.categoria_video_data);
            row.share = (ImageView) view.findViewById(R.id.categoria_video_share);
            row.favorito = (ImageView) view.findViewById(R.id.categoria_video_fav);

            view.setTag(row);
        } else {
            view = convertView;
            row = (VideoItem) convertView.getTag();
        }
        programIDBD = isFavorited(item);


        row.titulo.setText(item.getTitulo());

        // Cleared first so a recycled row shows no stale date when the value is missing or fails
        // to parse.
        row.data.setText("");
        if (item.getDataCadastro() != null && !item.getDataCadastro().isEmpty()) {
            try {
                // Input must match day/month/year hour:minute and is reformatted with the
                // show_date_format string resource. Any parse or format error is logged and the
                // date is left empty.
                Date dateBeforeFormat = new java.text.SimpleDateFormat(
                        "dd/MM/yyyy HH:mm").parse(item.getDataCadastro());
                SimpleDateFormat sdfTimeBr = new SimpleDateFormat(
                        getContext().getString(R.string.show_date_format));
                row.data.setText("" + sdfTimeBr.format(dateBeforeFormat));
            } catch (Exception e) {
                Log.d("FavoriteListAdapter", e.getMessage());
            }
        }
        // Must be set before the favorite handler runs, since the handler reads the video from
        // this field.
        row.item=item;
        if (programIDBD) {
            row.categoriaVideoItemFavorito.setImageResource(R.drawable.lista_fav_selected);
        } else {
            row.categoriaVideoItemFavorito.setImageResource(R.drawable.lista_fav_default);
        }

        row.categoriaVideoItemFavorito.setTag(new Integer(position));

            String url = item.getThumb();

            // Without a URL the thumbnail is cleared so the previous row's image does not linger.
            if (url != null)
                ImageViewLoadAsync.prepare(activity).load(url, row.thumb);
            else
                row.thumb.setImageDrawable(null);

        // Tapping the thumbnail passes the video's URL, and tapping share passes the whole model.
        registerClick(item.getUrl(), row.thumb);
        registerClick(item, row.share);

        return view;
    }

    public boolean isFavorited(VideoModel item) {
        Favorite favorito = Favorite.fromVideo(item);
        AppDataCache cache = AppDataCache.getInstance();
        return cache.isFavorited(favorito);
    }

    /**
     * The URL is kept in the view tag and read back on click, so registering again on a recycled
     * view updates it. The listener also gets the show's advertising tag, or null when no TVShow
     * was given.
     */
    private void registerClick(String url, View v) {

        v.setTag(url);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String video = (String) v.getTag();
                String tagPublicidade = null;
                if (tvShow != null) {
                    tagPublicidade = tvShow.getTagPublicidade();
                }
                categoriaVideoSelecionado.clicouCategoriaVideo(video, tagPublicidade);
            }
        });

    }

    private void registerClick(VideoModel categoriaVideo, View v) {
        v.setTag(categoriaVideo);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoriaVideoSelecionado.clicouShareVideo((VideoModel) v.getTag());
            }
        });

    }

    private CategoriaVideoSelecionado categoriaVideoSelecionado;

    public CategoriaVideoSelecionado getCategoriaVideoSelecionado() {
        return categoriaVideoSelecionado;
    }

    public void setCategoriaVideoSelecionado(
            CategoriaVideoSelecionado categoriaVideoSelecionado) {

        this.categoriaVideoSelecionado = categoriaVideoSelecionado;
    }

    public interface CategoriaVideoSelecionado {
        public void clicouCategoriaVideo(String url, String tagPublicidade);

        public void clicouShareVideo(VideoModel categoriaVideo);
    }

}
