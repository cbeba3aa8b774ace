/*
 * Shows hashtag strings as list rows and reports taps to a registered listener. The selected row
 * is the one whose position equals the static ChatFragment.itemCheck, so the selection lives
 * outside the adapter and is read again on each bind. Each row's HashtagItem holder is stored as
 * the view tag. The click handler reads the holder back from the tag, so it reports the text and
 * position the view shows at tap time.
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
import br.com.sellero.guiatv.item.HashtagItem;
import br.com.sellero.guiatv.ui.tvshow.ChatFragment;

public class BatePapoHashtagsAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Same array given to the superclass; getView reads labels from it by position.
	 */
	private String[] hashtags;
	private OnItemClickListener onItemClickListener;

	public BatePapoHashtagsAdapter(Context context, int resource,
			String[] objects) {

        super(context, resource, objects);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.hashtags = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HashtagItem row;
		View view;

		if (convertView == null) {
			row = new HashtagItem();
			view = mInflater.inflate(R.layout.batepapo_hashtag_item, null);

			row.texto = (TextView) view.findViewById(R.id.hashtag_texto);

			row.position = position;

			row.checked = (ImageView) view.findViewById(R.id.hashtag_checked);

			Typeface tfBook = Typeface.createFromAsset(context.getAssets(),
					"fonts/TitilliumWeb-Regular.ttf");
			row.texto.setTypeface(tfBook);

			view.setTag(row);

		} else {
			view = convertView;
			row = (HashtagItem) convertView.getTag();
		}

		// a view reciclada passa a representar a posicao atual
		row.position = position;

		// Selected rows get a visible check and light text, and all others hide the check and dim
		// the text, which also clears the look left on a recycled view.
		if (position == ChatFragment.itemCheck) {
			row.checked.setVisibility(ImageView.VISIBLE);
			row.texto.setTextColor(Color.parseColor("#FEFEFE"));
		} else {
			row.checked.setVisibility(ImageView.GONE);
			row.texto.setTextColor(Color.parseColor("#8A8A8A"));
		}

		row.texto.setText(hashtags[position]);

		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HashtagItem row = (HashtagItem) v.getTag();
				// Taps are dropped until setOnItemClickListener has been called.
				if (onItemClickListener != null){
					String h = row.texto.getText().toString();
					int p = row.position;
					onItemClickListener.clickedOnItem(h,p);
				}
			}
		});

		return view;
	}

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void clickedOnItem(String hashtag, int position);
    }

}
