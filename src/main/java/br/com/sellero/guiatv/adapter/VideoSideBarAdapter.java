/*
 * Renders videos for a sidebar list, where each row shows a combined info line, the title and a
 * thumbnail, and forwards clicks to an optional listener. The info line joins the program name and
 * the leading part of the registration text with a dash when both are present. The row's tag holds
 * its video, so the click handler can pass that video to the listener.
 */
package br.com.sellero.guiatv.adapter;

import android.content.Context;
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

import java.util.List;

public class VideoSideBarAdapter extends ArrayAdapter<VideoModel> {

	public VideoSideBarAdapter(Context context, int resource, List<VideoModel> values) {

		super(context, resource, values);

	}

	@Override
	public long getItemId(int position) {
		return super.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_sidebar_adapter, parent, false);

		TextView txtInfo = (TextView) v.findViewById(R.id.video_sidebar_info);
		String program = "";
		if (getItem(position).getPrograma() != null && !getItem(position).getPrograma().isEmpty()) {
			program = getItem(position).getPrograma();
		}
		// Only values longer than ten characters are used, which keeps substring(0, 11) from
		// throwing. The separator is added only when a program name came first, so a video with no
		// program shows just the date part.
		if (getItem(position).getDataCadastro() != null && getItem(position).getDataCadastro().length() > 10) {
			if (program.length() > 0) {
				program += " - ";
			}
			// Takes the first 11 characters. For text in the dd/MM/yyyy HH:mm:ss layout, that is
			// the ten-character day part plus the following space.
			program += getItem(position).getDataCadastro().substring(0, 11);
		}
		txtInfo.setText(program);

		TextView txtTitle = (TextView) v.findViewById(R.id.video_sidebar_title);
		txtTitle.setText(getItem(position).getTitulo());

		ImageView imgThumb = (ImageView) v.findViewById(R.id.video_sidebar_thumb);
		ImageViewLoadAsync.prepare(getContext()).load(getItem(position).getThumb(), imgThumb);

		v.setTag(getItem(position));
		v.setClickable(true);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoModel videoModel = (VideoModel) view.getTag();
				if (sidebarVideoClickedListener != null) {
					sidebarVideoClickedListener.clickedOnVideo(videoModel);
				}
			}
		});

		return v;

	}

	public interface SideBarVideoClickedListener {
		void clickedOnVideo(VideoModel videoModel);
	}

	private SideBarVideoClickedListener sidebarVideoClickedListener;

	public SideBarVideoClickedListener getSidebarVideoClickedListener() {
		return sidebarVideoClickedListener;
	}

	public void setSidebarVideoClickedListener(SideBarVideoClickedListener sidebarVideoClickedListener) {
		this.sidebarVideoClickedListener = sidebarVideoClickedListener;
	}

}
