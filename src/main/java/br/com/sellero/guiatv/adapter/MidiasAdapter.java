/*
 * Shows each VideoModel's synopsis in a bold custom font, reusing recycled rows through a
 * MidiaItem holder kept as the row's tag.
 */
package br.com.sellero.guiatv.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.MidiaItem;
import br.com.sellero.guiatv.models.VideoModel;

import java.util.List;

public class MidiasAdapter extends ArrayAdapter<VideoModel> {

	private Activity activity;
	private LayoutInflater mInflater;

	public MidiasAdapter(Activity activity, int textViewResourceId, List<VideoModel> objects) {
		super(activity, textViewResourceId, objects);

		this.activity = activity;
		this.mInflater = LayoutInflater.from(this.activity);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView;
		MidiaItem holder;

		// The holder is filled and the font loaded only for new rows; recycled rows get the same
		// holder back from their tag.
		if (convertView == null) {
			holder = new MidiaItem();

			rowView = this.mInflater.inflate(R.layout.midia_item, null);
			holder.sinopse = (TextView) rowView.findViewById(R.id.midia_item_sinopse);
			holder.categoriaDetalheLayout = (RelativeLayout) rowView.findViewById(R.id.layout_midia_item);

			Typeface typefaceB = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/TitilliumWeb-Bold.ttf");
			holder.sinopse.setTypeface(typefaceB);

			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (MidiaItem) convertView.getTag();

		}

		VideoModel midiaItem = getItem(position);

		// Only the synopsis text changes between binds, so it is the one field set on every call.
		holder.sinopse.setText(midiaItem.getSinopse());
		
		click(holder, midiaItem, rowView);
		return rowView;
	}

	private void click(MidiaItem holder, VideoModel midiaItem, View rowView) {
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public static interface CategoriaSelecionadaListener {
		public void clicouCategoria(int idCategoria);
	}
}
