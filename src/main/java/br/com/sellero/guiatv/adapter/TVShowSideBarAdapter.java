/*
 * Feeds TV shows into a list view, one inflated row per show that displays the show's name, and
 * turns row clicks into callbacks. Each row carries its show as the view tag, so the click handler
 * reads the show back from the clicked view and passes it on. The listener field is read only when
 * a click happens, so a listener set after rows exist still receives clicks, and with no listener
 * set a click does nothing.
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
import br.com.sellero.guiatv.models.TVShow;

import java.util.List;

public class TVShowSideBarAdapter extends ArrayAdapter<TVShow> {


	public TVShowSideBarAdapter(Context context, int resource, List<TVShow> values) {

		super(context, resource, values);

	}

	@Override
	public long getItemId(int position) {
		// Reports the show's own id instead of the row position, so list callbacks that receive an
		// item id get the show's id.
		return super.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tvshow_sidebar_adapter, parent, false);

		TextView txtTitle = (TextView) v.findViewById(R.id.tvshow_sidebar_title);
		txtTitle.setText(getItem(position).getNome());

		v.setTag(getItem(position));
		v.setClickable(true);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TVShow tvShow = (TVShow) view.getTag();
				if (sidebarTVShowClickedListener != null) {
					sidebarTVShowClickedListener.clickedOnTVShow(tvShow);
				}
			}
		});

		return v;

	}

	public interface SideBarTVShowClickedListener {
		void clickedOnTVShow(TVShow tvShow);
	}

	private SideBarTVShowClickedListener sidebarTVShowClickedListener;

	public SideBarTVShowClickedListener getSidebarTVShowClickedListener() {
		return sidebarTVShowClickedListener;
	}

	public void setSidebarTVShowClickedListener(SideBarTVShowClickedListener sidebarTVShowClickedListener) {
		this.sidebarTVShowClickedListener = sidebarTVShowClickedListener;
	}

}
