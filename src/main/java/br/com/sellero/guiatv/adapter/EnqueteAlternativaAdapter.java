/*
 * Shows poll alternatives as rows and styles the chosen one. The choice is the static
 * PollFragment.itemCheck index, not adapter state. Each bind sets the text, background, text color
 * and checkbox drawable in both the selected and the unselected case, so a recycled row does not
 * keep another row's look.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.EnqueteAlternativaItem;
import br.com.sellero.guiatv.models.AlternativaModel;
import br.com.sellero.guiatv.ui.secondscreen.poll.PollFragment;

import java.util.List;

public class EnqueteAlternativaAdapter extends ArrayAdapter<AlternativaModel>  {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds only the item most recently bound; getView overwrites it on each call, so it is not
	 * tied to any one row.
	 */
	private AlternativaModel item;

	public EnqueteAlternativaAdapter(Context context, int resource,
			List<AlternativaModel> objects) {

		super(context, resource, objects);
		this.context = context;
		mInflater = LayoutInflater.from(this.context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnqueteAlternativaItem row;
		View view;

		// The bold face is set once when a row is inflated and stays with the recycled view.
		if (convertView == null) {

			view = mInflater.inflate(R.layout.enquete_alternativa_item, parent,
					false);

			row = new EnqueteAlternativaItem();

			row.descricao = (TextView) view
					.findViewById(R.id.enquete_alternativa_descricao);

			row.descricaoBox = (LinearLayout) view
					.findViewById(R.id.enquete_alternativa_layout);

			Typeface tfBold = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/TitilliumWeb-Bold.ttf");

			row.descricao.setTypeface(tfBold);
			row.checked = (ImageView) view
					.findViewById(R.id.enquete_alternativa_check);

			view.setTag(row);
		} else {
			view = convertView;
			row = (EnqueteAlternativaItem) convertView.getTag();
		}

		item = this.getItem(position);

		row.descricao.setText(item.getDescricao());

		// The selected row gets the selected cell background, yellow text and a marked checkbox.
		if (position == PollFragment.itemCheck) {

			row.descricaoBox
					.setBackgroundResource(R.drawable.tableview_cell_selected);

			row.descricao.setTextColor(Color.parseColor("#FEC92F"));

			row.checked
					.setBackgroundResource(R.drawable.segundatela_enquete_checkbox_marked);

		} else {

			// Every style is reset for unselected rows so that a recycled row does not keep the
			// selected look.
			row.descricaoBox.setBackgroundColor(Color.TRANSPARENT);

			row.descricao.setTextColor(Color.parseColor("#FFFFFF"));
			row.checked
					.setBackgroundResource(R.drawable.segundatela_enquete_checkbox_empty);
		}

		return view;

	}

}
