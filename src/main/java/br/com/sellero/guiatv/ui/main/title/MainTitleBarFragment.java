/*
 * Shows the main title bar in one of two modes: the logo with a title, or a program title with the
 * logo hidden. Setters called before the view exists store their values in fields, and
 * onCreateView and init apply them later. currentVisible records the last mode chosen so init can
 * restore it on each resume. init also clears MainActivity.isDetailedBarActive, the flag
 * DetailedTitleBarFragment sets and reads in navigateBack.
 */
package br.com.sellero.guiatv.ui.main.title;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.AppTypeface;

public class MainTitleBarFragment extends Fragment {

	
	private View view;
	private TextView titulo;
	private TextView tituloPrograma;
	private ImageView logo;
	private String settedTitle = null;
	private String settedTitlePrograma = null;
	/**
	 * -1 means no pending resource; onCreateView applies only ids > 0.
	 */
	private int titleResourceId = -1;
	/**
	 * 0 means logo and title, 1 means program title. It is reset to 0 when the view is destroyed.
	 */
	private int currentVisible = 0;
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.topo_fragment, container, false);
		
		logo = (ImageView)view.findViewById(R.id.logo);
		
		titulo = (TextView)view.findViewById(R.id.titulo_txt);
		titulo.setTypeface(AppTypeface.getLight(getActivity()));
		
		tituloPrograma = (TextView)view.findViewById(R.id.titulo_programa_txt);
		tituloPrograma.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Bold.ttf"));
		
		view.findViewById(R.id.show_sidebar_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showSideBar();
			}
		});
		
		if(settedTitle != null)
			titulo.setText(settedTitle);
		
		// The id is applied after the string. If both are pending, onCreateView shows the resource
		// text, but init then applies the string on resume, so the string ends up shown.
		if(titleResourceId > 0)
			titulo.setText(titleResourceId);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		init();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		titulo = null;
		settedTitle = null;
		tituloPrograma = null;
		settedTitlePrograma = null;
		currentVisible = 0;
		titleResourceId = -1;
	}
	
	
	
	/**
	 * Runs on every resume and clears isDetailedBarActive. Only the string titles are applied
	 * here, not titleResourceId, and only once: a title set later, while the bar shows, is not
	 * overwritten on the next resume.
	 */
	private void init() {
		MainActivity activity = (MainActivity)getActivity();
		activity.isDetailedBarActive = false;
		if(settedTitle != null)
			titulo.setText(settedTitle);		
		if(settedTitlePrograma != null)
			tituloPrograma.setText(settedTitlePrograma);
		settedTitle = null;
		settedTitlePrograma = null;
		switch (currentVisible) {
		case 0:
			showLogo();
			break;
		case 1:
			hideLogo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Without a view the id is kept. showLogo still sets currentVisible to 0, so logo mode is
	 * restored on resume.
	 */
	public void setTitle(int resId){
		if(titulo != null)
			titulo.setText(resId);
		else
			titleResourceId = resId;
		showLogo();
	}
	
	public void setTitle(String title){
		if(titulo != null)
			titulo.setText(title);
		else
			settedTitle = title;
		showLogo();
	}
	
	/**
	 * Switches to program mode; currentVisible becomes 1 even with no view yet.
	 */
	public void setTitlePrograma(String title) {
		if(tituloPrograma != null)
			tituloPrograma.setText(title);
		else
			settedTitlePrograma = title;
		hideLogo();
	}
	
	/**
	 * The null checks let this run before the view exists; it then only records the mode.
	 */
	private void showLogo() {
		if(titulo != null)
			titulo.setVisibility(View.VISIBLE);
		if(logo != null)
			logo.setVisibility(View.VISIBLE);
		if(tituloPrograma != null)
			tituloPrograma.setVisibility(View.GONE);
		currentVisible = 0;
	}
	
	private void hideLogo() {
		if(titulo != null)
			titulo.setVisibility(View.GONE);
		if(logo != null)
			logo.setVisibility(View.GONE);
		if(tituloPrograma != null)
			tituloPrograma.setVisibility(View.VISIBLE);
		currentVisible = 1;
	}
	
}
