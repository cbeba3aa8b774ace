package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.CategoriaModel;
import br.com.sellero.guiatv.utils.AppTypeface;

import java.util.List;

/**
 * Adapts a list of CategoriaModel to a spinner, showing each category's name in the closed view
 * and in the drop-down. Both views index the same values list the superclass received, and item
 * ids are the positions.
 */
public class CategoriaSpinAdapter extends ArrayAdapter<CategoriaModel> {

	private Context context;
	private List<CategoriaModel> values;

	public CategoriaSpinAdapter(Context context, int textViewResourceId,
                                List<CategoriaModel> values) {

		super(context, textViewResourceId, values);
		this.context = context;
		this.values = values;
	}

	public int getCount() {
		return values.size();
	}

	public CategoriaModel getItem(int position) {
		return values.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The semi-bold face is set only when the row is inflated; recycled views keep it, and
		// only the label text is rebound.
		if (view == null) {

			view = LayoutInflater.from(getContext()).inflate(
					R.layout.category_spinner_item, parent, false);

			TextView label = (TextView) view.findViewById(R.id.category_label);
			label.setTypeface(AppTypeface.getSemiBold(getContext()));
		}

		TextView label = (TextView) view.findViewById(R.id.category_label);

		label.setText(values.get(position).getNome());

		return view;
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {

		// A new TextView is built on every call with black text, size 18 and 30 px padding on each
		// side, so drop-down rows are not recycled.
		TextView label = new TextView(context);
		label.setTextColor(Color.BLACK);
		label.setTypeface(AppTypeface.getSemiBold(getContext()));
		label.setTextSize(18);
		label.setPadding(30, 30, 30, 30);
		label.setText(values.get(position).getNome());
		
		return label;
	}

	public long getItemId(int position) {
		return position;
	}

}
