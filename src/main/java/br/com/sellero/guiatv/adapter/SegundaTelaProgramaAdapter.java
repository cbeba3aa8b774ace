/*
 * Lists the shows offered for the second-screen feature, with name, subtitle, image and a favorite
 * toggle stored in AppDataCache. Rows are recycled through a ProgramacaoProgramaItem holder. The
 * favorite click listener is attached once, at inflation, and it finds its show through the
 * position that getView stores as the favorite icon's tag on every bind, reading the item from the
 * adapter when tapped. A tap anywhere else on the row passes holder.item to the
 * SecondScreenTVShowClickListener when one is set.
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

public class SegundaTelaProgramaAdapter extends ArrayAdapter<TVShow> {

	private LayoutInflater mInflater;
	/**
	 * Overwritten by each bind and each favorite tap with the latest cache lookup; getView reads
	 * it right after computing it, before the row is filled in.
	 */
	private boolean programIDBD = false;
	protected SecondScreenTVShowClickListener secondScreenTVShowListener;

	public SegundaTelaProgramaAdapter(Context context, int textViewResourceId, List<TVShow> objects) {
		super(context, textViewResourceId, objects);
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TVShow currentTVShow = getItem(position);
		// Checked before the row is built so the favorite icon can be set further down without a
		// second cache lookup.
		programIDBD = isFavorited(currentTVShow);

		final View rowView;
		ProgramacaoProgramaItem holder;

		if (convertView == null) {
			holder = new ProgramacaoProgramaItem();

			rowView = mInflater.inflate(R.layout.segundatela_programa_item, parent, false);

			holder.segundatelaProgramaItemFavorito = (ImageView) rowView.findViewById(R.id.segundatela_programa_item_favorito);
			
			holder.layoutFavorito = (RelativeLayout) rowView.findViewById(R.id.layout_segundatela_programa_item_favorito);
			holder.layoutFavorito.setTag(holder.segundatelaProgramaItemFavorito);
			// Attached only to newly inflated rows; the position tag refreshed below makes a
			// recycled row act on the show it now displays.
			holder.layoutFavorito.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					ImageView imgFavorito= (ImageView) v.getTag();
					
					// The favorite icon carries the position of its row
					Integer position = (Integer) imgFavorito.getTag();
					
					// A tap that arrives before any bind has set the position tag finds null and
					// is ignored.
					if (position != null) {
						
						// The show is read from the adapter at tap time, so it is whatever item
						// sits at that position in the adapter's list.
						TVShow currentProgram = getItem(position);

						programIDBD = isFavorited(currentProgram);
						Favorite favoritedSchedule = Favorite.fromTVShow(currentProgram);

						// A show that is already a favorite is removed and shows the default icon;
						// otherwise it is added and shows the selected icon.
						if (programIDBD) {
							AppDataCache.getInstance().removeFavorite(favoritedSchedule);
							imgFavorito.setImageResource(R.drawable.lista_fav_default);
						} else {
							AppDataCache.getInstance().addFavorite(favoritedSchedule);
							imgFavorito.setImageResource(R.drawable.lista_fav_selected);
						}
						
					}
				}
			});
			
			holder.progName = (TextView) rowView.findViewById(R.id.segundatela_programa_item_nome);
			holder.progUrl = (ImageView) rowView.findViewById(R.id.segundatela_programa_item_imagem);
			holder.subtitulo = (TextView) rowView.findViewById(R.id.segundatela_programa_item_horario);
			
			Typeface typefaceB = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
			Typeface typefaceN = Typeface.createFromAsset(getContext().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
			
			holder.progName.setTypeface(typefaceB);
			holder.subtitulo.setTypeface(typefaceN);
			rowView.setTag(holder);

		} else {
			rowView = convertView;
			holder = (ProgramacaoProgramaItem) rowView.getTag();

		}

		holder.item = currentTVShow;

		holder.progName.setText(currentTVShow.getNome());

		holder.subtitulo.setText(currentTVShow.getSubtitulo());
		
		if (programIDBD) {
			holder.segundatelaProgramaItemFavorito.setImageResource(R.drawable.lista_fav_selected);
		} else {
			holder.segundatelaProgramaItemFavorito.setImageResource(R.drawable.lista_fav_default);
		}

		// The position is stored again on each bind, so the toggle above always receives the row's
		// current position.
		holder.segundatelaProgramaItemFavorito.setTag(new Integer(position));

		String logo = currentTVShow.getImagem();
		// When the show has no image, the picture is cleared so a recycled row does not keep the
		// previous show's image.
		if (logo != null) {
			ImageViewLoadAsync.prepare(this.getContext()).load(logo, holder.progUrl);
		} else {
			holder.progUrl.setImageDrawable(null);
		}
		registerClick(holder, rowView);

		return rowView;
	}

	public boolean isFavorited(TVShow tvShow) {
		Favorite favorite = Favorite.fromTVShow(tvShow);
		return AppDataCache.getInstance().isFavorited(favorite);
	}

	private void registerClick(ProgramacaoProgramaItem p, View rowView) {
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgramacaoProgramaItem holder = (ProgramacaoProgramaItem) v.getTag();
				TVShow tvShow = holder.item;
				// Without a registered listener the tap is ignored.
				if (secondScreenTVShowListener != null) {
					secondScreenTVShowListener.clickedOnTVShow(tvShow);
				}
			}
		});
	}
	
	public static interface SecondScreenTVShowClickListener {
		public void clickedOnTVShow(TVShow tvShow);
	}

	public SecondScreenTVShowClickListener getSecondScreenTVShowListener() {
		return secondScreenTVShowListener;
	}

	public void setSecondScreenTVShowListener(SecondScreenTVShowClickListener secondScreenTVShowListener) {
		this.secondScreenTVShowListener = secondScreenTVShowListener;
	}

}
