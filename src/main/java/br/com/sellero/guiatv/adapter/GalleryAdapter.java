/*
 * Lists gallery items, each with a title, a formatted registration date, a thumbnail, a share
 * button and a favorite toggle. Favorite state lives in AppDataCache. isFavorited converts an item
 * to a Favorite and asks the cache, both when binding and again when the toggle is tapped. The
 * favorite and share buttons carry the bound GalleryItem in their tags, so their listeners act on
 * the row's current item. Share taps go to the GalleryAdapterOnClickListener set on the adapter.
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
import br.com.sellero.guiatv.item.GaleriaItem;
import br.com.sellero.guiatv.models.GalleryItem;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.utils.AppDataCache;

import com.galnelin.imaging.ImageViewLoadAsync;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GalleryAdapter extends ArrayAdapter<GalleryItem> {

    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Holds the favorite state computed by the last bind or the last toggle tap. It is shared by
     * getView and every row's favorite listener.
     */
    boolean programIDBD = false;
    int idProgramBD;

    public GalleryAdapter(Activity activity, int textViewResourceId, List<GalleryItem> objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        mInflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v;
        final GaleriaItem galeriaItem;

        final GalleryItem itemPosition = this.getItem(position);
        programIDBD = isFavorited(itemPosition);

        if (convertView == null) {
            galeriaItem = new GaleriaItem();

            v = mInflater.inflate(R.layout.galeria_item, parent, false);

            galeriaItem.titulo = (TextView) v.findViewById(R.id.galeria_video_titulo);
            galeriaItem.thumb = (ImageView) v.findViewById(R.id.galeria_thumb);
            galeriaItem.data = (TextView) v.findViewById(R.id.galeria_data_item);
            galeriaItem.share = (ImageView) v.findViewById(R.id.galeria_imagem_share);
            galeriaItem.favorito = (ImageView) v.findViewById(R.id.galeria_imagem_fav);
            // The favorite listener is attached once per inflated row. It reads its item from this
            // tag, which is reset on every reuse below.
            galeriaItem.favorito.setTag(itemPosition);
            galeriaItem.favorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryItem galleryItem = (GalleryItem) v.getTag();
                    ImageView vi = (ImageView) v;

                    // The cache is checked again at tap time, so the toggle flips the current
                    // state instead of the state seen when the row was bound.
                    programIDBD = isFavorited(galleryItem);

                    Favorite favorite = Favorite.fromGalleryItem(galleryItem);

                    if (programIDBD) {
                        AppDataCache.getInstance().removeFavorite(favorite);
                        vi.setImageResource(R.drawable.lista_fav_default);

                    } else {
                        AppDataCache.getInstance().addFavorite(favorite);
                        vi.setImageResource(R.drawable.lista_fav_selected);
                    }
                }
            });

            //Fonts
            Typeface font_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
            Typeface font_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
            galeriaItem.titulo.setTypeface(font_bold);
            galeriaItem.data.setTypeface(font_regular);

            v.setTag(galeriaItem);

        } else {
            v = convertView;
            galeriaItem = (GaleriaItem) v.getTag();
            galeriaItem.favorito.setTag(itemPosition);
        }

        galeriaItem.titulo.setText(itemPosition.getTitulo());

        String data = "";
        // The registration date is parsed with the pattern dd/MM/yyyy HH:mm:ss and reformatted
        // with show_date_format. If it is missing or fails to parse, the date text is empty.
        if (this.getItem(position).getDataCadastro() != null && !this.getItem(position).getDataCadastro().isEmpty()) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse((this.getItem(position).getDataCadastro()));
                data = new SimpleDateFormat(getContext().getString(R.string.show_date_format)).format(date);
            } catch (Exception e) {
                Log.d("VideoSearchResultsAdapter",e.getMessage());
            }
        }

        galeriaItem.data.setText(data);

        // The icon is reset on every bind because a reused row may still show the previous item's
        // favorite state.
        if (programIDBD) {
            galeriaItem.favorito.setImageResource(R.drawable.lista_fav_selected);
        } else {
            galeriaItem.favorito.setImageResource(R.drawable.lista_fav_default);
        }

        String urlThumb = itemPosition.getUrlImagem();
        // With no thumbnail URL the image is cleared, so a reused row does not keep the previous
        // item's picture.
        if (urlThumb != null) {
            ImageViewLoadAsync.prepare(this.getContext()).load(urlThumb,galeriaItem.thumb);
        } else {
            galeriaItem.thumb.setImageDrawable(null);
        }

        v.setClickable(true);
        galeriaItem.share.setTag(itemPosition);
        // The share listener reads its item from the tag and needs setOnClickListener to have been
        // called before any share tap.
        galeriaItem.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryItem galleryItem = (GalleryItem) v.getTag();
                onClickListener.clickedOnGallery(galleryItem);
            }
        });

        return v;
    }

    /**
     * Builds a Favorite from the gallery item only to look it up in AppDataCache.
     */
    public boolean isFavorited(GalleryItem galleryItem) {
        Favorite fav = Favorite.fromGalleryItem(galleryItem);
        return AppDataCache.getInstance().isFavorited(fav);
    }

    private GalleryAdapterOnClickListener onClickListener;

    public GalleryAdapterOnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(GalleryAdapterOnClickListener _onClickListener) {
        onClickListener = _onClickListener;
    }

    public interface GalleryAdapterOnClickListener {
        public void clickedOnGallery(GalleryItem item);
    }
}
