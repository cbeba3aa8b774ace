/*
 * Binds favorites into list rows that hold two alternative layouts: a TV-show layout with a name,
 * a time and a notify checkbox, and a media layout with a title, a reformatted date and an
 * optional play icon. criarView inflates a row once and stores its views in a ViewHolder tag, and
 * getView rebinds that holder for each position. resolverImagemPrograma loads the row image and
 * keeps a pending-load counter in the ImageView tag, so only the last image requested for the row
 * is revealed. Toggling the checkbox first updates the favorite, then asks FavoritesWebServices to
 * confirm, undoes the change if confirmation fails, and refreshes the list.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.services.favorites.FavoritesWebServices;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.imaging.ImageViewLoadAsyncCompleteListener;
import com.galnelin.webservices.AbstractWebServiceCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FavoriteItemAdapter extends ArrayAdapter<Favorite> {

    private LayoutInflater mInflater;

    public FavoriteItemAdapter(Context context, int textViewResourceId, List<Favorite> items) {
        super(context, textViewResourceId, items);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each row id is the favorite's own id rather than its position, so ids follow the data when
     * the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        Favorite item_f = super.getItem(position);

        return item_f.getFavoriteId();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Favorite item = getItem(position);

        final View v = getReuseView(position, convertView, parent);

        ViewHolder holder = (ViewHolder) v.getTag();

        // The checkbox listener reads its favorite from this tag, so a reused row must be retagged
        // with the current item before its checkbox state is set below.
        holder.notificar.setTag(item);

        // In a TV-show row the subtitle wins unless it is null, empty or the literal text "null"
        // in any case. Otherwise the start time is used. If neither is present, the subtitle view
        // keeps whatever text it had before.
        if (item.getType() == Favorite.FavoriteType.TVSHOW) {
            holder.textoTitulo.setText(item.getNome());

            if (item.getSubtitle() != null && !item.getSubtitle().isEmpty() && !item.getSubtitle().equalsIgnoreCase("null")) {
                holder.textoSubTitulo.setText(item.getSubtitle());
            } else if (item.getHorarioInicial() != null && !item.getHorarioInicial().isEmpty()) {
                holder.textoSubTitulo.setText(item.getHorarioInicial());
            }
            holder.categoriaIconPlay.setVisibility(View.GONE);
            // setChecked fires the checkbox listener, but that listener does nothing when the new
            // state equals fav.shouldNotify(). Binding therefore never triggers a web-service
            // call.
            holder.notificar.setChecked(item.shouldNotify());
        } else {

            String data = "";

            if(item.getSubtitle() != null && !item.getSubtitle().isEmpty()) {
                try {
                    // The subtitle of a media favorite is parsed with the pattern dd/MM/yyyy HH:mm
                    // and reformatted with the show_date_format resource. If the subtitle is
                    // missing or fails to parse, the date line is empty.
                    Date date =new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(item.getSubtitle());
                    data = new SimpleDateFormat(getContext().getString(R.string.show_date_format)).format(date);
                } catch (Exception e) {
                    Log.d("FavoriteListAdapter",e.getMessage());
                }
            }


            holder.mediaTextoTitulo.setText(item.getTitle());
            holder.mediaTextoSubTitulo.setText(data);


            if (item.getType() == Favorite.FavoriteType.VIDEO) {
                holder.categoriaIconPlay.setVisibility(View.VISIBLE);
            } else {
                holder.categoriaIconPlay.setVisibility(View.INVISIBLE);
            }
        }

        // Exactly one of the two layouts is shown for each row. A reused row must set both
        // visibilities, or it would keep the layout of the item it showed before.
        if (item.getType() == Favorite.FavoriteType.TVSHOW) {
            v.findViewById(R.id.tvshow_layout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.media_layout).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.tvshow_layout).setVisibility(View.GONE);
            v.findViewById(R.id.media_layout).setVisibility(View.VISIBLE);

            // Media rows alternate background by position parity. For example, position 3 gives 3
            // % 2 = 1 and the lighter #555555, while position 4 gives 0 and the darker #333333.
            if ((position % 2) == 1) {
                v.findViewById(R.id.media_layout).setBackgroundColor(Color.parseColor("#555555"));
            } else {
                v.findViewById(R.id.media_layout).setBackgroundColor(Color.parseColor("#333333"));
            }
        }


        resolverImagemPrograma(parent, holder, item);

        return v;
    }

    /**
     * Picks the image source and the target ImageView for the row's layout, then hides the view
     * until a matching load completes.
     */
    private void resolverImagemPrograma(ViewGroup parent, final ViewHolder holder, final Favorite item) {
        String imagemSource = item.getThumbURL();

        // Picture favorites show their full image URL, and every other type shows its thumbnail
        // URL.
        if (item.getType() == Favorite.FavoriteType.PICTURE) {
            imagemSource = item.getUrl();
        }

        final ImageView imagemPrograma;

        if (item.getType() == Favorite.FavoriteType.TVSHOW) {
            imagemPrograma = holder.imagemPrograma;
        } else {
            imagemPrograma = holder.mediaImagemPrograma;
        }

        // The tag counts pending loads; the image is shown only once the last one finishes. A
        // favorite without an image starts no load.
        int docount = (Integer) imagemPrograma.getTag();
        // For example, the tag starts at 0 and binding an item with an image raises it to 1. A
        // quick rebind with another image raises it to 2. The first load to finish lowers it to 1
        // and stays hidden, and the second lowers it to 0 and may be shown.
        if (imagemSource != null)
            docount += 1;
        imagemPrograma.setTag(docount);
        // The image of the favorite now bound, which the finishing load must match.
        imagemPrograma.setTag(imagemPrograma.getId(), imagemSource);
        imagemPrograma.setVisibility(View.INVISIBLE);

        if (imagemSource != null) {
            ImageViewLoadAsyncCompleteListener completeListener = new ImageViewLoadAsyncCompleteListener() {
                @Override
                public void finish(boolean last, final ImageView toImageView, String imageURL) {
                    int docount = (Integer) toImageView.getTag();
                    docount -= 1;
                    toImageView.setTag(docount);
                    // The view becomes visible only when no loads are pending, the loader
                    // reports the last one and it is the image of the favorite now bound. The
                    // change is posted to the view's own thread.
                    if(docount <= 0 && last && imageURL.equals(toImageView.getTag(toImageView.getId()))) {
                        toImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                toImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            };
            // The load runs asynchronously. The listener above decrements the counter each time
            // finish is called for this view.
            ImageViewLoadAsync.prepare(getContext()).onComplete(completeListener).load(imagemSource, imagemPrograma);
        }
    }

    /**
     * Reuses the recycled row when the list supplies one, and inflates a new row only when
     * convertView is null.
     */
    private View getReuseView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = criarView(position, convertView, parent);
        }

        return convertView;
    }

    private View criarView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        convertView = mInflater.inflate(R.layout.favorites_list_item, parent, false);

        holder.imagemPrograma = (ImageView) convertView.findViewById(R.id.tvshow_favorito_item_imagem);
        holder.mediaImagemPrograma = (ImageView) convertView.findViewById(R.id.media_favorito_item_imagem);

        // Both image tags are seeded with 0 because resolverImagemPrograma casts the tag to
        // Integer before counting.
        holder.imagemPrograma.setTag(0);
        holder.mediaImagemPrograma.setTag(0);


        holder.categoriaIconPlay = (ImageView) convertView.findViewById(R.id.media_categoria_icon_play);
        holder.textoTitulo = (TextView) convertView.findViewById(R.id.tvshow_favorito_item_nome);
        holder.mediaTextoTitulo = (TextView) convertView.findViewById(R.id.media_favorito_item_nome);
        holder.textoSubTitulo = (TextView) convertView.findViewById(R.id.tvshow_favorito_item_horario);
        holder.mediaTextoSubTitulo = (TextView) convertView.findViewById(R.id.media_favorito_item_horario);

        holder.notificar = (CheckBox) convertView.findViewById(R.id.favorito_item_avisar_check);

        // The listener is attached once per inflated row. It gets its favorite from the checkbox
        // tag, so it follows whichever item the row is currently bound to.
        holder.notificar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                final Favorite fav = (Favorite)buttonView.getTag();

                if (fav != null && isChecked != fav.shouldNotify()) {
                    fav.setShouldNotify(isChecked);
                    // The favorite is changed before the server answers. A false or null result
                    // restores the previous value, and notifyDataSetChanged rebinds the rows so
                    // the checkbox shows the confirmed state.
                    FavoritesWebServices.getInstance().shouldNotifyOnStart(getContext(), fav, new AbstractWebServiceCallback() {
                        @Override
                        public void OnComplete(Object object) {
                            if (object != null) {
                                boolean result = (Boolean) object;

                                if (!result) {
                                    fav.setShouldNotify(!isChecked);
                                }
                            } else {
                                fav.setShouldNotify(!isChecked);
                            }

                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        holder.layoutAvisar = (LinearLayout) convertView.findViewById(R.id.layout_favorito_aviso);

        //Fonts
        Typeface font_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
        Typeface font_regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
        holder.textoTitulo.setTypeface(font_bold);
        holder.textoSubTitulo.setTypeface(font_regular);

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById lookups. It is stored as
     * the tag of the row's root view.
     */
    class ViewHolder {
        ImageView imagemPrograma;
        public ImageView mediaImagemPrograma;
        ImageView categoriaIconPlay;
        TextView textoTitulo;
        public TextView mediaTextoTitulo;
        TextView textoSubTitulo;
        public TextView mediaTextoSubTitulo;
        CheckBox notificar;
        public Favorite favorite;

        LinearLayout layoutAvisar;
    }
}
