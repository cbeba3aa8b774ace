/*
 * Shows the title bar for detail screens, with a back control and an optional Twitter button, and
 * rebuilds the previous screen when back is tapped. onCreateView inflates the bar, sets the
 * activity's isDetailedBarActive flag and reads menu, programaId and two TVShow objects from the
 * fragment arguments. A title given through setTitle, and a Twitter button set while a view
 * existed, are kept in fields and applied again when the view is rebuilt. navigateBack switches on
 * menuId: a plain menu id only selects a menu entry, while a detail id swaps the content fragment
 * and either keeps this bar or installs the activity's fresh detailed bar.
 */
package br.com.sellero.guiatv.ui.main.title;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.settings.SettingsFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.secondscreen.biography.BiographyFragment;
import br.com.sellero.guiatv.ui.secondscreen.thermometer.ThermometerFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.Const;

public class DetailedTitleBarFragment extends Fragment {

	
	
	private View view;
	private TextView titulo;
	
	private Typeface font;
	private RelativeLayout detalhe_back;
	
	private int menuId;
	private int programaId;
	private TVShow programaSelecionado;
	private TVShow detalheModel;
	private String title;

	private ImageView twitterButton;
	/**
	 * These two fields survive view destruction, so a later onCreateView shows the button again
	 * with the same listener.
	 */
	boolean shouldShowTwitterButton = false;
	View.OnClickListener twitterLastListener;
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.topo_detalhe_fragment, container, false);
		
		this.titulo = (TextView) this.view.findViewById(R.id.detalhe_titulo_txt);
		this.detalhe_back = (RelativeLayout) this.view.findViewById(R.id.detalhe_back);
		this.detalhe_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.gc();
				navigateBack();
			}
		});
		this.twitterButton = (ImageView) view.findViewById(R.id.show_twitter_button);
		// Shows Const.TITULO_DETALHES_NOME first; a non-empty title from setTitle, checked below,
		// replaces it.
		editFontText();
		MainActivity activity = (MainActivity)getActivity();
		// The host must be MainActivity. navigateBack reads this flag, and
		// MainTitleBarFragment.init clears it when the main bar resumes.
		activity.isDetailedBarActive = true;
		
		Bundle data = getArguments();
		// Without arguments the fields keep their defaults or setter values; with menuId at 0,
		// navigateBack does nothing.
		if(data != null) {
			menuId = data.getInt("menu");
			programaId = data.getInt("programaId");
			programaSelecionado = (TVShow)data.getSerializable("programaSelecionado");
			detalheModel = (TVShow)data.getSerializable("detalheModel");
		}
		
		if(title != null && !title.isEmpty()) this.titulo.setText(title);
		if(shouldShowTwitterButton) {
			twitterButton.setVisibility(View.VISIBLE);
			twitterButton.setOnClickListener(twitterLastListener);
		}
		
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		titulo = null;
		title = null;
	}

	
	/**
	 * Acts only when menuId > 0. The detail cases write into this fragment's own argument Bundle
	 * and pass that same Bundle on, so the arguments must be non-null there.
	 */
	public void navigateBack() {
		Bundle fragmentArgs = getArguments();
		if (menuId > 0) {
			Fragment titleBarFragment = ((MainActivity) getActivity()).getTitleBar();
			DetailedTitleBarFragment freshDetailedTitleBarFragment = ((MainActivity) getActivity()).getDetailedTitleBar();
			Fragment contentFragment, menuFragment;
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Expected in R.id.menu_fragment; most cases dereference it without a null check.
			MainMenuFragment mainMenuFragment = (MainMenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment);
			
			
			switch (menuId) {
			// Plain menu ids hand the selection to the menu fragment; the transaction begun above
			// is never committed in these cases.
			case Const.MENU_HOME:
				mainMenuFragment.selectMenuWithId(R.id.home);
				break;
			case Const.MENU_AOVIVO:
				mainMenuFragment.selectMenuWithId(R.id.aovivo);
				break;
			case Const.MENU_SEGUNDATELA:
				mainMenuFragment.selectMenuWithId(R.id.segunda_tela);
				break;
			case Const.MENU_FAVORITOS:
				mainMenuFragment.selectMenuWithId(R.id.favoritos);
				break;
			case Const.MENU_PERFIL:
				// Settings content is shown with the main title bar back in the top slot. setTitle
				// runs after commit, and MainTitleBarFragment keeps the string until its view
				// exists if the view is not built yet.
				contentFragment = new SettingsFragment();
                
				ft.replace(R.id.conteudo_main_fragment, contentFragment);
				ft.replace(R.id.topo_fragment,titleBarFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commit();
				((MainTitleBarFragment) titleBarFragment).setTitle(getString(R.string.ajustes_tela_screen));
				
				break;

			case Const.MENU_SENDMAIL:
				mainMenuFragment.selectMenuWithId(R.id.sendmail);
				break;
				
			case Const.MENU_HOME_DETALHE:
				contentFragment = new TVShowFragment();

				ft.replace(R.id.conteudo_main_fragment, contentFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				fragmentArgs.putInt("menu", Const.MENU_HOME);
				fragmentArgs.putInt("programaId", programaId);
				// If this bar is still the active one it stays, and menuId becomes MENU_HOME so a
				// second back only selects home. Otherwise the fresh bar gets the Bundle, which
				// now carries menu = MENU_HOME.
				if(((MainActivity)getActivity()).isDetailedBarActive) {
					menuId = Const.MENU_HOME;
				} else {
					ft.replace(R.id.topo_fragment, freshDetailedTitleBarFragment);
					freshDetailedTitleBarFragment.setArguments(fragmentArgs);
				}
				
				menuFragment = mainMenuFragment;
				
				// The menu may have been hidden by a detail screen, so it is shown again.
				if(menuFragment.getView().getVisibility() == View.GONE)
					menuFragment.getView().setVisibility(View.VISIBLE);
				
				if(twitterButton.getVisibility() == View.GONE)
					twitterButton.setVisibility(View.VISIBLE);

				// Static shared text that editFontText reads when the next detailed bar builds its
				// view; without detalheModel the fixed fallback name is used.
				Const.TITULO_DETALHES_NOME = (detalheModel != null ? detalheModel.getNome(): "Band");
				
				// The TVShow read from "programaSelecionado" goes on under the key
				// "programacaoModel" for the content fragment.
				fragmentArgs.putSerializable("programacaoModel", programaSelecionado);
				contentFragment.setArguments(fragmentArgs);
				
				
				ft.commit();
				break;
			// Thermometer and biography follow the home-detail pattern, but the next back leads to
			// MENU_SEGUNDATELA.
			case Const.MENU_SEGUNDATELA_TERMOMETRO:
				contentFragment = new ThermometerFragment();

				ft.replace(R.id.conteudo_main_fragment, contentFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				fragmentArgs.putInt("menu", Const.MENU_SEGUNDATELA);
				fragmentArgs.putInt("programaId", programaId);
				if(((MainActivity)getActivity()).isDetailedBarActive) {
					menuId = Const.MENU_SEGUNDATELA;
				} else {
					ft.replace(R.id.topo_fragment, freshDetailedTitleBarFragment);
					freshDetailedTitleBarFragment.setArguments(fragmentArgs);
				}
				contentFragment.setArguments(fragmentArgs);
				ft.commit();
				break;
			case Const.MENU_SEGUNDATELA_BIOGRAFIA:
				contentFragment = new BiographyFragment();

				ft.replace(R.id.conteudo_main_fragment, contentFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				fragmentArgs.putInt("menu", Const.MENU_SEGUNDATELA);
				fragmentArgs.putInt("programaId", programaId);
				if(((MainActivity)getActivity()).isDetailedBarActive) {
					menuId = Const.MENU_SEGUNDATELA;
				} else {
					ft.replace(R.id.topo_fragment, freshDetailedTitleBarFragment);
					freshDetailedTitleBarFragment.setArguments(fragmentArgs);
				}
				contentFragment.setArguments(fragmentArgs);
				ft.commit();
				break;
			case Const.MENU_SEGUNDATELA_ENQUETE:
				
				contentFragment = new SecondScreenFragment();
	    		
				// Sets the shared title name used by the next detailed bar.
				Const.TITULO_DETALHES_NOME = "Enquete";
				ft.replace(R.id.conteudo_main_fragment, contentFragment);
				ft.replace(R.id.topo_fragment, titleBarFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commit();
				mainMenuFragment.getView().setVisibility(View.VISIBLE);
				
				
				fragmentArgs = getArguments();
				// The poll screen gets a new Bundle holding only programaId, not the changed
				// argument Bundle used by the other cases.
				Bundle newArgs = new Bundle();
				newArgs.putInt("programaId", fragmentArgs.getInt("programaId"));
				
				contentFragment.setArguments(newArgs);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * The value is kept so onCreateView can show it if the view is not built yet. onDestroyView
	 * clears it, so it does not outlast the view it was shown in.
	 */
	public void setTitle(String title){
		this.title = title;
		if(this.titulo != null)
			this.titulo.setText(title);
		
	}
	
	
	/**
	 * Loads the font from assets on every view creation.
	 */
	private void editFontText() {
		font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/TitilliumWeb-Bold.ttf");
		this.titulo.setTypeface(this.font);
		this.titulo.setText(Const.TITULO_DETALHES_NOME);
	}
	
	
	public int getMenuId() {
		return menuId;
	}


	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}


	public int getProgramaId() {
		return programaId;
	}


	public void setProgramaId(int programaId) {
		this.programaId = programaId;
	}


	public TVShow getProgramaSelecionado() {
		return programaSelecionado;
	}


	public void setProgramaSelecionado(TVShow programaSelecionado) {
		this.programaSelecionado = programaSelecionado;
	}


	public TVShow getDetalheModel() {
		return detalheModel;
	}


	public void setDetalheModel(TVShow detalheModel) {
		this.detalheModel = detalheModel;
	}
	
	
	
	
	/**
	 * Does nothing while no view exists. Otherwise it shows the button and records the listener
	 * for later view rebuilds.
	 */
	public void setTwitterButton(View.OnClickListener twitterListener) {
		if(view == null) return;
		
		twitterButton.setVisibility(View.VISIBLE);
		twitterButton.setOnClickListener(twitterListener);
		this.shouldShowTwitterButton = true;
		this.twitterLastListener = twitterListener;
	}
	
	/**
	 * Also does nothing without a view; otherwise it hides the button and drops the stored
	 * listener, so a rebuilt view keeps it hidden.
	 */
	public void unsetTwitterButton() {
		if(view == null) return;
		
		twitterButton.setVisibility(View.GONE);
		twitterButton.setOnClickListener(null);
		this.shouldShowTwitterButton = false;
		twitterLastListener = null;
	}
	
}
