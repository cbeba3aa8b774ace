/*
 * Lists Transmission options, each with a name, text and icon, and highlights the one whose id
 * matches the id saved in ConfigPref. Every bind first resets the colors and hides the check, then
 * applies the yellow highlight and shows the check only for the matching row. A saved id of "0"
 * highlights nothing.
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
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.ConfigItem;
import br.com.sellero.guiatv.models.Transmission;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.utils.Const;

import java.util.List;

public class ConfigAdapter extends ArrayAdapter<Transmission> {

	ConfigPref configPref;
	LayoutInflater mInflater;

	public ConfigAdapter(Context context, int textViewResourceId,
                         List<Transmission> objects) {

		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConfigItem row;
		View view;

		if (convertView == null) {

			view = mInflater.inflate(R.layout.config_itens, null);
			row = new ConfigItem();

			row.configNome = (TextView) view.findViewById(R.id.nome);
			row.configTexto = (TextView) view.findViewById(R.id.texto);
			row.configCheck = (ImageView) view.findViewById(R.id.check);
			row.configLine = (ImageView) view.findViewById(R.id.config_line);
			// Hidden by default; getView shows it only on the saved transmission.
			row.configCheck.setVisibility(View.INVISIBLE);

			Typeface tfBold = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/TitilliumWeb-Bold.ttf");
			row.configNome.setTypeface(tfBold);
			Typeface tfBook = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
			row.configTexto.setTypeface(tfBook);

			view.setTag(row);

		} else {
			view = convertView;
			row = (ConfigItem) convertView.getTag();
		}

		Transmission transmission = this.getItem(position);

		row.configNome.setText(transmission.getNome());
		row.configTexto.setText(transmission.getTexto());
		row.configCheck.setImageResource(transmission.getIconeRid());
		
		// The divider under the row at position Const.CONFIG_LIST_SIZE - 1 is hidden.
		if(Const.CONFIG_LIST_SIZE-1 == position){
			row.configLine.setVisibility(View.INVISIBLE);
		}

		// Created on each bind, so the highlight follows the saved id as it is when the row is
		// drawn.
		configPref = new ConfigPref(getContext());

		// A recycled row may still show the highlight of the transmission it showed before.
		row.configNome.setTextColor(Color.parseColor("#FFFFFF"));
		row.configTexto.setTextColor(Color.parseColor("#FFFFFF"));
		row.configCheck.setVisibility(View.INVISIBLE);

		if (!configPref.getId().equals("0")){	
		// Comparison ignores case and uses the string form of the transmission id, so an id saved
		// as text matches a numeric id with the same digits.
		if (configPref.getId().equalsIgnoreCase(
					String.valueOf(transmission.getId().toString()))) {
				row.configNome.setTextColor(Color.parseColor("#ECC122"));
				row.configTexto.setTextColor(Color.parseColor("#ECC122"));
				row.configCheck.setVisibility(View.VISIBLE);
			}
	             
		}

		return view;
	}

}
