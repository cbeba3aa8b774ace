/*
 * Builds the horizontal list of guide dates, turning each GuideDateItemList into a freshly
 * inflated row with weekday, day and month in custom fonts. Each row is compared with the date
 * stored in FiltroProgramacaoPref and with Utils.getCurrentDate(), after zero-padding single-digit
 * days, to pick its look. A row for today replaces its text with "Hoje", and the stored date gets
 * a yellow background. Tapping a row writes the padded date back into the same preference and then
 * passes the unpadded date to the registered GuideDataOnClickListener, so the next getView pass
 * highlights the new choice.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.item.GuideDateItemHolder;
import br.com.sellero.guiatv.shared.FiltroProgramacaoPref;
import br.com.sellero.guiatv.support.GuideDateItemList;
import br.com.sellero.guiatv.utils.Utils;

import java.util.List;

public class GuideDateAdapter extends ArrayAdapter<GuideDateItemList> {
	private Context context;
	private LayoutInflater mInflater;
	private GuideDataOnClickListener programacaoDataListener;
	private boolean checkDate = false;
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context given to the constructor here; this preference holds the selected guide date that
	 * rows are compared against and that taps overwrite.
	 */
	FiltroProgramacaoPref filtroPref = new FiltroProgramacaoPref(getContext());

	public GuideDateAdapter(Context context, int textViewResourceId,
			List<GuideDateItemList> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so nothing from a
		// previous date carries over; both fonts are also loaded from assets again on every call.
		GuideDateItemHolder holder = new GuideDateItemHolder();

		View rowView = this.mInflater.inflate(R.layout.guide_date_normal_item,
				null);

		holder.progDataDiaSemana = (TextView) rowView
				.findViewById(R.id.dia_semana);
		holder.progDataDiaMes = (TextView) rowView.findViewById(R.id.dia_mes);
		holder.progDataMes = (TextView) rowView.findViewById(R.id.mes);
		holder.progBox = (RelativeLayout) rowView
				.findViewById(R.id.layout_data);

		Typeface typefaceM = Typeface.createFromAsset(context.getAssets(),
				"fonts/TitilliumWeb-Regular.ttf");
		Typeface typefaceB = Typeface.createFromAsset(context.getAssets(),
				"fonts/TitilliumWeb-Black.ttf");

		holder.progDataMes.setTypeface(typefaceM);
		holder.progDataDiaSemana.setTypeface(typefaceM);
		holder.progDataDiaMes.setTypeface(typefaceB);

		GuideDateItemList currentDate = getItem(position);
		holder.date = currentDate;
		rowView.setTag(holder);

		// Rows alternate colors: odd positions such as 1 and 3 are white, even positions such as 0
		// and 2 are light grey.
		if (position % 2 == 1) {
			holder.progBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			holder.progBox.setBackgroundColor(Color.parseColor("#EDEDED"));
		}
		holder.progDataDiaMes.setText(currentDate.getDia());
		holder.progDataMes.setText(currentDate.getMes());
		String semana = currentDate.getSemana();

		// Corrects a misspelled weekday name coming from the data source
		if (semana.equals("S\u00e1babo"))
			semana = "S\u00e1bado";

		holder.progDataDiaSemana.setText(semana);

		// A single-character day gets a "0" prepended to the whole getData() string before
		// comparing, so the value matches the padded form that the click handler below saves in
		// the preference.
		if (currentDate.getDia().length() == 1) {
			this.checkDate = ("0" + currentDate.getData().toString())
					.equalsIgnoreCase(filtroPref.getData());
		} else {
			this.checkDate = currentDate.getData().toString()
					.equalsIgnoreCase(filtroPref.getData());
		}

		String dataReplace = "";
		if (currentDate.getDia().length() == 1) {
			dataReplace = "0" + currentDate.getData();
		} else {
			dataReplace = currentDate.getData();
		}

		// Today's row hides the month and weekday views and shows "Hoje" in black at size 18 in
		// the day view.
		if (dataReplace.equalsIgnoreCase(Utils.getCurrentDate())) {
			holder.progDataMes.setVisibility(View.INVISIBLE);
			holder.progDataDiaSemana.setVisibility(View.INVISIBLE);
			holder.progDataDiaMes.setText("Hoje");
			holder.progDataDiaMes.setTextColor(Color.BLACK);
			holder.progDataDiaMes.setTextSize(18);
		}
		// This runs after the stripe color is set, so the yellow highlight for the stored date
		// replaces the stripe.
		if (this.checkDate) {
			holder.progBox.setBackgroundColor(Color.parseColor("#ffc827"));
		}

		holder.progBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideDateItemHolder holder = (GuideDateItemHolder) v.getTag();

				GuideDateItemList date = holder.date;

				// The preference receives the zero-padded form, the same one compared in getView,
				// while the listener receives getData() unpadded.
				if (date.getDia().length() == 1) {
					String data = "0" + date.getData();
					filtroPref.saveGuideDate(data);
				} else {
					filtroPref.saveGuideDate(date.getData());
				}
				programacaoDataListener.clickedOnDate(date.getData());
			}
		});

		return rowView;
	}

	public static interface GuideDataOnClickListener {
		public void clickedOnDate(String date);
	}

	public GuideDataOnClickListener getProgramacaoDataListener() {
		return programacaoDataListener;
	}

	public void setProgramacaoDataListener(
			GuideDataOnClickListener programacaoDataListener) {
		this.programacaoDataListener = programacaoDataListener;
	}
}
