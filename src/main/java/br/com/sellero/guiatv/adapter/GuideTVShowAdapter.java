/*
 * Fills the guide's show list from TVShow objects, reusing recycled rows through a
 * ProgramacaoProgramaItem holder kept as the row's tag. A highlighted show that has an image URL
 * becomes a 200dp row with its picture loaded asynchronously behind a translucent dark band, as
 * long as showImage is on. Every other show gets a 50dp row with no picture and alternating grey
 * bands. For a highlighted show that is on air, the live, play and second-screen icons are shown
 * according to its data. Tapping a row copies the show's name, id and formatted start hour into
 * static fields of Const before calling the TVShowSelectedListener.
 */
package br.com.sellero.guiatv.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.ProgramacaoProgramaItem;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.ImageViewLoadAsync;

import java.util.List;

public class GuideTVShowAdapter extends ArrayAdapter<TVShow> {


	private Activity activity;
	private LayoutInflater mInflater;
	/**
	 * When set to false through setShowImage, every row uses the compact 50dp layout, even for
	 * highlighted shows.
	 */
	private boolean showImage = true;
	private TVShowSelectedListener programaSelecionadoListener;
	

	public GuideTVShowAdapter(Activity activity, int textViewResourceId,
			List<TVShow> objects) {
		super(activity, textViewResourceId, objects);

		this.activity = activity;
		this.mInflater = LayoutInflater.from(this.activity);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the model's id, not from the position, so the list reports the same id
		// for a show wherever it sits.
		return super.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView;
		ProgramacaoProgramaItem holder;

		// Views are looked up and fonts applied only when a row is first inflated; recycled rows
		// get their holder back from the tag.
		if (convertView == null) {
			holder = new ProgramacaoProgramaItem();
			
			rowView = mInflater.inflate(R.layout.programacao_programa_item,
					parent, false);
			
			holder.progName = (TextView) rowView
					.findViewById(R.id.programacao_programa_nome);
			holder.progUrl = (ImageView) rowView
					.findViewById(R.id.programacao_programa_imagem);
			holder.subtitulo = (TextView) rowView
					.findViewById(R.id.programacao_programa_subtitulo);
			holder.progNoAr = (ImageView) rowView
					.findViewById(R.id.programacao_programa_noar);
			holder.progPlay = (ImageView) rowView
					.findViewById(R.id.programacao_programa_play);
			holder.progSegundaTela = (ImageView) rowView
					.findViewById(R.id.programacao_programa_segundatela);
			holder.progBox = (RelativeLayout) rowView
					.findViewById(R.id.layout_programacao_programa);
			holder.progInfoBackground = (LinearLayout) rowView.findViewById(R.id.programacao_info_background);

			Typeface typefaceB = AppTypeface.getBold(this.getContext());
			Typeface typefaceN = AppTypeface.getRegular(this.getContext());
			
			holder.progName.setTypeface(typefaceB);
			holder.subtitulo.setTypeface(typefaceN);

			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ProgramacaoProgramaItem) convertView.getTag();
		}

		TVShow currentTVShow = getItem(position);
		holder.item = currentTVShow;

		holder.subtitulo.setText(currentTVShow.getHorarioInicial());
		// All three icons are hidden on every bind, because a recycled row may still show icons
		// from a previous on-air show; only the tall branch below turns them back on.
		holder.progNoAr.setVisibility(View.GONE);
		holder.progPlay.setVisibility(View.GONE);
		holder.progSegundaTela.setVisibility(View.GONE);

		holder.progName.setText(currentTVShow.getNome());
		String urlImagem = currentTVShow.getImagem();

		// The tall layout needs all three conditions: a non-null image URL, showImage on and
		// isDestaque() true.
		if (urlImagem != null && showImage == true && currentTVShow.isDestaque()) {
			
			// 200dp becomes pixels through the display density; with a density of 2.0, px is 400.
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
					getContext().getResources().getDisplayMetrics());
			
			ViewGroup.LayoutParams layoutParams = holder.progUrl.getLayoutParams();
			layoutParams.height = px;

			ImageViewLoadAsync.prepare(this.activity).load(urlImagem, holder.progUrl);
			// A black fill at about 80% opacity, set behind the show info in the tall layout.
			holder.progInfoBackground.setBackgroundColor(Color.parseColor("#CC000000"));
			
			if (currentTVShow.isAtual()) {
				holder.progNoAr.setImageResource(R.drawable.programacao_icone_ao_vivo);
				holder.progNoAr.setVisibility(View.VISIBLE);

				String url = currentTVShow.getUrlAoVivo();
				// The play icon appears only when the live URL is non-null, is not the literal
				// text "null" and is not empty.
				if (url != null && !url.equals("null") && !url.equals("")) {
					holder.progPlay.setImageResource(R.drawable.tabbar_icon_aovivo_highlighted);
					holder.progPlay.setVisibility(View.VISIBLE);
				}

				if (currentTVShow.temSegundaTela()) {
					holder.progSegundaTela.setImageResource(R.drawable.tabbar_icon_segundatela_highlighted);
					holder.progSegundaTela.setVisibility(View.VISIBLE);
				}
			}
			
		} else {
			
			// The compact height is 50dp, for example 100px at a density of 2.0.
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
					getContext().getResources().getDisplayMetrics());
			
			ViewGroup.LayoutParams layoutParams = holder.progUrl.getLayoutParams();
			layoutParams.height = px;
			// The compact row shows no picture; a recycled tall row's picture is cleared.
			holder.progUrl.setImageDrawable(null);
			
			// Compact rows alternate between two dark greys: #555555 for odd positions and #333333
			// for even ones.
			if (position % 2 == 1) {
				holder.progInfoBackground.setBackgroundColor(Color.parseColor("#555555"));
			} else {
				holder.progInfoBackground.setBackgroundColor(Color.parseColor("#333333"));
			}
		}
		// The listener is attached again on every bind and reads the show from the holder at click
		// time, so a recycled row reports the show it currently displays.
		registerClick(rowView);
		
		return rowView;
	}

	private void registerClick(View rowView) {
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgramacaoProgramaItem holder = (ProgramacaoProgramaItem) v.getTag();
				TVShow programaSelecionado = holder.item;

				// These static values are written before the listener runs, so anything it starts
				// can read the selected show's name, id and start hour from Const.
				Const.TITULO_DETALHES_NOME = programaSelecionado.getNome();
				Const.PROG_DETALHES_ID = programaSelecionado.getId().intValue();
				Const.PROG_HOUR = Utils.formatFirstHour(programaSelecionado.getHorarioInicial());
				
				programaSelecionadoListener.selectedTVShow(programaSelecionado);
			}
		});
	}

	public static interface TVShowSelectedListener {
		public void selectedTVShow(TVShow tvShow);
	}

	public boolean isShowImage() {
		return showImage;
	}

	public void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	public TVShowSelectedListener getProgramaSelecionadoListener() {
		return programaSelecionadoListener;
	}

	public void setProgramaSelecionadoListener(TVShowSelectedListener programaSelecionadoListener) {
		this.programaSelecionadoListener = programaSelecionadoListener;
	}
}
