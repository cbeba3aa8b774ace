/*
 * Lists SendMailTVShow entries by name, inflating a new row for each call and reporting each
 * entry's own id as its item id.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.sendmail.SendMailTVShow;

import java.util.List;

public class SendMailTVShowAdapter extends ArrayAdapter<SendMailTVShow> {

	public SendMailTVShowAdapter(Context context, int textViewResourceId, List<SendMailTVShow> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the model's getId() instead of the position, so a show keeps the same id
		// wherever it appears in the list.
		SendMailTVShow item = super.getItem(position);

		return item.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated on every call, so no recycled state
		// needs resetting.
		LayoutInflater inflater = LayoutInflater.from(getContext());

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.sendmail_tvshow_item, parent, false);

		TextView nome = (TextView) view.findViewById(R.id.sendmail_tvshow_item_name);

		SendMailTVShow tvShow = getItem(position);

		nome.setText(tvShow.getName());

		return view;
	}
}
