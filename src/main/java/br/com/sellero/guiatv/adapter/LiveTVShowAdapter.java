/*
 * Lists shows currently on air, each row showing name, subtitle, image and a favorite toggle
 * backed by AppDataCache. Rows are recycled through a ProgramacaoProgramaItem holder. The favorite
 * click listener is attached once, when a row is inflated, and it finds its show through a chain
 * of tags: the favorite container's tag holds the icon, and the icon's tag holds the TVShow that
 * is set again on every bind. A tap on the rest of the row passes the bound show to the
 * LiveTVShowClickListener, if one is set.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.ProgramacaoProgramaItem;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.utils.AppDataCache;

import com.galnelin.imaging.ImageViewLoadAsync;

import java.util.List;

public class LiveTVShowAdapter extends ArrayAdapter<TVShow> {

	private Context context;
	private LayoutInflater mInflater;
	int idProgramBD;
	/**
	 * Shared flag that every bind and every favorite tap overwrites with the result of the latest
	 * isFavorited check; it holds no state for any particular row.
	 */
	boolean programIDBD = false;
	private LiveTVShowClickListener liveTVShowListener;

	public LiveTVShowAdapter(Context context, int textViewResourceId,List<TVShow> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ProgramacaoProgramaItem holder;
		TVShow currentTVShow = getItem(position);

		// The favorite click listener is registered only on new rows; recycled rows keep it, and
		// it stays correct because it reads the show from the icon's tag at click time.
		if (convertView == null) {
			holder = new ProgramacaoProgramaItem();
			
			rowView = this.mInflater.inflate(R.layout.aovivo_programa_item, parent, false);
			holder.aoVivoItemFavorito = (ImageView) rowView.findViewById(R.id.aovivo_progrma_item_favorito);
			holder.layoutFavorito = (RelativeLayout) rowView.findViewById(R.id.layout_aovivo_progrma_item_favorito);
			holder.layoutFavorito.setTag(holder.aoVivoItemFavorito);
			holder.layoutFavorito.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					ImageView imgFavorito= (ImageView) view.getTag();
					
					// The icon's tag is refreshed in getView, so this is the show now displayed in
					// the row, not the one shown when the row was inflated.
					TVShow currentProgram = (TVShow) imgFavorito.getTag();
					programIDBD = isFavorited(currentProgram);
					Favorite favoritedSchedule = Favorite.fromTVShow(currentProgram);

					// The toggle is decided by checking the cache at tap time: a favorite is
					// removed and gets the default icon, anything else is added and gets the
					// selected icon.
					if (programIDBD) {
						AppDataCache.getInstance().removeFavorite(favoritedSchedule);
						imgFavorito.setImageResource(R.drawable.lista_fav_default);
					} else {
						AppDataCache.getInstance().addFavorite(favoritedSchedule);
						imgFavorito.setImageResource(R.drawable.lista_fav_selected);
					}

					
				}
			});
			
			holder.progName = (TextView) rowView.findViewById(R.id.aovivo_programa_item_nome);
			holder.progUrl = (ImageView) rowView.findViewById(R.id.aovivo_programa_item_imagem);
			holder.subtitulo = (TextView) rowView.findViewById(R.id.aovivo_programa_item_subtitulo);
			
			Typeface typefaceB = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
			Typeface typefaceN = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
			holder.progName.setTypeface(typefaceB);
			holder.subtitulo.setTypeface(typefaceN);
			
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ProgramacaoProgramaItem) rowView.getTag();
		}

		// The favorite icon carries the show it toggles
		holder.aoVivoItemFavorito.setTag(currentTVShow);

		// The icon state is recomputed from the cache on every bind, so a recycled row never keeps
		// a previous show's favorite mark.
		programIDBD = isFavorited(currentTVShow);
		holder.progName.setText(currentTVShow.getNome());
		String subtitulo = currentTVShow.getSubtitulo();
		holder.subtitulo.setText(subtitulo);
		
		if (programIDBD) {
			holder.aoVivoItemFavorito.setImageResource(R.drawable.lista_fav_selected);
		} else {
			holder.aoVivoItemFavorito.setImageResource(R.drawable.lista_fav_default);
		}

		holder.tvShow = currentTVShow;
		String urlImagem = currentTVShow.getImagem();
		// No load is started when the show has no image URL, and the previous show's picture is
		// cleared.
		if (urlImagem != null) {
			ImageViewLoadAsync.prepare(this.context).load(urlImagem, holder.progUrl);
		} else {
			holder.progUrl.setImageDrawable(null);
		}
		registerClick(rowView);

		return rowView;
	}

	public boolean isFavorited(TVShow tvShow) {
		Favorite favorite = Favorite.fromTVShow(tvShow);
		return AppDataCache.getInstance().isFavorited(favorite);
	}

	private void registerClick(View rowView) {
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgramacaoProgramaItem holder = (ProgramacaoProgramaItem) v
						.getTag();
				TVShow tvShow = holder.tvShow;
				// A tap with no listener registered does nothing.
				if (liveTVShowListener != null)
					liveTVShowListener.clickedOnTVShow(tvShow);
			}
		});
	}

	public static interface LiveTVShowClickListener {
		public void clickedOnTVShow(TVShow tvShow);
	}

	public LiveTVShowClickListener getLiveTVShowListener() {
		return liveTVShowListener;
	}

	public void setLiveTVShowListener(LiveTVShowClickListener liveTVShowListener) {
		this.liveTVShowListener = liveTVShowListener;
	}

}
