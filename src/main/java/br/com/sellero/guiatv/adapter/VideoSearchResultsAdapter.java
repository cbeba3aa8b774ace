/*
 * Renders video search results as list rows, each holding the program name, a reformatted
 * registration date, the title and a thumbnail. Each row stores its video as the view tag, and the
 * row's click handler reads it back and forwards it to the listener held in the adapter field.
 * That field is read at click time, so the listener may be set after the rows are built.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.VideoModel;

import com.galnelin.imaging.ImageViewLoadAsync;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoSearchResultsAdapter extends ArrayAdapter<VideoModel> {

	public VideoSearchResultsAdapter(Context context, int resource, List<VideoModel> values) {

		super(context, resource, values);

	}

	@Override
	public long getItemId(int position) {
		return super.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_search_results_adapter, parent, false);

		TextView txtProgram = (TextView) v.findViewById(R.id.video_search_program);
		// A null program becomes an empty string, so the text view is never handed null.
		String program = getItem(position).getPrograma() != null && !getItem(position).getPrograma().isEmpty() ? getItem(position).getPrograma() : "";
		txtProgram.setText(program);

		TextView txtDate = (TextView) v.findViewById(R.id.video_search_date);
		String date = "";
		// The stored text is parsed with a day/month/year, 24-hour pattern and reprinted with the
		// show_date_format string resource. A missing value, an empty value, or any parse or
		// format failure leaves the date field blank, and failures are only logged at debug level.
		if (getItem(position).getDataCadastro() != null && !getItem(position).getDataCadastro().isEmpty()) {
			try {
				Date rowDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(getItem(position).getDataCadastro());
				date = new SimpleDateFormat(getContext().getString(R.string.show_date_format)).format(rowDate);
			} catch (Exception ex) {
				Log.d("VideoSearchResultsAdapter", ex.getMessage());
			}
		}
		txtDate.setText(date);

		TextView txtTitle = (TextView) v.findViewById(R.id.video_search_title);
		txtTitle.setText(getItem(position).getTitulo());

		ImageView imgThumb = (ImageView) v.findViewById(R.id.video_search_thumb);
		ImageViewLoadAsync.prepare(getContext()).load(getItem(position).getThumb(), imgThumb);

		// Tagging the row with its video lets the click handler recover the model from the clicked
		// view without capturing the position.
		v.setTag(getItem(position));
		v.setClickable(true);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoModel videoModel = (VideoModel) view.getTag();
				if (searchResultsVideoClickedListener != null) {
					searchResultsVideoClickedListener.clickedOnVideo(videoModel);
				}
			}
		});

		return v;

	}

	public interface SearchResultsVideoClickedListener {
		void clickedOnVideo(VideoModel videoModel);
	}

	private SearchResultsVideoClickedListener searchResultsVideoClickedListener;

	public SearchResultsVideoClickedListener getSearchResultsVideoClickedListener() {
		return searchResultsVideoClickedListener;
	}

	public void setSearchResultsVideoClickedListener(SearchResultsVideoClickedListener searchResultsVideoClickedListener) {
		this.searchResultsVideoClickedListener = searchResultsVideoClickedListener;
	}

}
