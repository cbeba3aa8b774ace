/*
 * Shows one second-screen poll, passed in as a serialized Poll argument, lets the user pick one
 * alternative from a grid, posts the vote and, on success, swaps in VotedPollFragment.
 * onCreateView reads the poll and calls init, which either fills in the title, image and
 * alternatives or, when there is no poll, shows only the empty message. Tapping a grid item stores
 * its position in the static itemCheck and its id in idAlternativa. The OK button refuses to send
 * while idAlternativa is still -1. onDestroy strips drawables and view references and turns off
 * the wait view.
 */
package br.com.sellero.guiatv.ui.secondscreen.poll;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.EnqueteAlternativaAdapter;
import br.com.sellero.guiatv.models.AlternativaModel;
import br.com.sellero.guiatv.models.Poll;
import br.com.sellero.guiatv.repository.SegundaTelaRepository;
import br.com.sellero.guiatv.ui.ExpandableHeightGridView;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.settings.SettingsFragment;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.ResponseEncrypter;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.util.WaitView;
import com.google.android.gms.analytics.HitBuilders;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class PollFragment extends Fragment implements AdapterView.OnItemClickListener {


	private View view;
	private TextView msgVazia;
	private ImageView bt_ok, imagem;
	private TextView titulo;
	private ExpandableHeightGridView alternativasList;
	private Poll enquete;
	private EnqueteAlternativaAdapter alternativaAdapter;
	/**
	 * Id of the chosen alternative, with -1 meaning nothing is picked yet, which blocks sending.
	 * Only onItemClick sets it, and it is not put back to -1 after a vote.
	 */
	private int idAlternativa = -1;
	private WaitView waitView;
	public static final String POLL_PARAMETER ="PollParameter";
	/**
	 * Position of the tapped alternative. Because it is static, every instance of this fragment
	 * shares it. onItemClick sets it, and onFinish puts it back to -1 when a vote request ends.
	 */
	public static int itemCheck = -1;
	private RelativeLayout enquete_layout, button_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The screen name is set here so that the screen view hit sent later in onStart is
		// recorded under it.
		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_enquete_screen));
		view = inflater.inflate(R.layout.poll_fragment, container, false);
		// Without arguments, enquete stays null and init shows only the empty message.
		if(getArguments() != null){
			enquete = (Poll) getArguments().getSerializable(POLL_PARAMETER);
		}
		if (view != null) {
			init();
		}
		
		return view;
	}

	/**
	 * The title is set on every resume, so it comes back when the user returns to this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).getDetailedTitleBar().setTitle("Enquete");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
	
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void init() {
		// The wait view starts disabled and is enabled only while a vote is being sent.
		waitView = new WaitView(getActivity());
		waitView.disable();
		
		imagem = ((ImageView) view.findViewById(R.id.enquete_imagem));
		bt_ok = ((ImageView) view.findViewById(R.id.enquete_icon_ok));
		titulo = ((TextView) view.findViewById(R.id.enquete_titulo));
		msgVazia = (TextView) view.findViewById(R.id.enquete_mensagem_vazia);
		alternativasList = (ExpandableHeightGridView) view.findViewById(R.id.enquete_altertativas_list);
		alternativasList.setExpanded(true);
		enquete_layout = (RelativeLayout) view.findViewById(R.id.layout_enquete);
		button_layout = (RelativeLayout) view.findViewById(R.id.enquete_icon_ok_ayout);
		
		Typeface titilliumRegular = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/TitilliumWeb-Regular.ttf");
		titulo.setTypeface(titilliumRegular);
		msgVazia.setTypeface(titilliumRegular);
        
		if(enquete != null) {
			populaEnqueteSegundaTela();
			enquete_layout.setVisibility(View.VISIBLE);
			button_layout.setVisibility(View.VISIBLE);
			msgVazia.setVisibility(View.GONE);
		} else {
			enquete_layout.setVisibility(View.GONE);
			button_layout.setVisibility(View.GONE);
			msgVazia.setVisibility(View.VISIBLE);
		}
	}	
	
	private void populaEnqueteSegundaTela () {
		titulo.setText(enquete.getTituloPergunta());
		// An empty image string hides the image and pushes the title down 80 px to fill its place.
		// A null image falls through to configuraThumb, which skips the load for null or empty
		// values.
		if("".equals(enquete.getImagem())){
			imagem.setVisibility(View.GONE);
			titulo.setPadding(0, 80, 0, 0);
		}
		else configuraThumb();
		configuraAlternativas();
    }
	
	/**
	 * Replaces the second-screen container with PollHistoryFragment, passing on this fragment's
	 * programaId and the poll menu id. If the detailed title bar is already active, it is only
	 * told the menu and program. Otherwise the same transaction puts it into the top container
	 * with the same arguments.
	 */
	protected void showPollHistory() {
		PollHistoryFragment pollHistoryFragment = new PollHistoryFragment();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		Const.TITULO_DETALHES_NOME = ((MainActivity)getActivity()).getString(R.string.historico_de_enquetes_titulo);
		DetailedTitleBarFragment titleBarFragment = ((MainActivity)getActivity()).getDetailedTitleBar();
		Bundle arguments = new Bundle();
		arguments.putInt("programaId", getArguments().getInt("programaId"));
		arguments.putInt("menu", Const.MENU_SEGUNDATELA_ENQUETE);
		pollHistoryFragment.setArguments(arguments);
		if(((MainActivity)getActivity()).isDetailedBarActive) {
			titleBarFragment.setMenuId(Const.MENU_SEGUNDATELA_ENQUETE);
			titleBarFragment.setProgramaId(getArguments().getInt("programaId"));
		}
		else {
			fragmentTransaction.replace(R.id.topo_fragment,titleBarFragment);
			titleBarFragment.setArguments(arguments);
		}
		fragmentTransaction.replace(R.id.segunda_tela_fragment,pollHistoryFragment);
		fragmentTransaction.commit();
	}

	protected void showError() {
		Utils.alertDialog(getActivity(), getActivity().getResources().getString(R.string.dadosVazios),R.drawable.error);
    }
	
	/**
	 * The image is loaded in the background, and only for a non-null, non-empty URL.
	 */
	private void configuraThumb() {
		String imageUrl = enquete.getImagem();
		if (imageUrl != null && !imageUrl.isEmpty()) {
			ImageViewLoadAsync.prepare(getActivity()).load(imageUrl, imagem);
		}
	}
	
	private void configuraAlternativas() {
		alternativaAdapter = new EnqueteAlternativaAdapter (getActivity(), R.layout.enquete_alternativa_item, enquete.getAlternativas());
		alternativasList.setAdapter(alternativaAdapter);
		
		alternativasList.setOnItemClickListener(this);
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idAlternativa == -1){
                	Utils.alertDialog(getActivity(), "Marque uma alternativa!",R.drawable.error);
                } else {
                	// The salt and the device id are sent as plain fields and are also hashed into
                	// sig, so all four hashed values travel with the request.
                	String salt = ResponseEncrypter.SaltMaker();
                	String android_id = ResponseEncrypter.getDeviceId(getActivity());
                	String dispositivoPk = android_id;
	                // The empty string makes the first + a string concatenation. For example,
	                // alternative 7 and poll 42 give "742" followed by the device id and salt,
	                // rather than the sum 49.
	                String signature = ResponseEncrypter.EncryptSHA256(idAlternativa
	        				+ "" + enquete.getId() + android_id + salt);
					
					RequestParams params = new RequestParams();
					params.put("alternativaId", idAlternativa + "");
					params.put("enqueteId", enquete.getId() + "");
					params.put("dispositivoId", dispositivoPk + "");
					params.put("salt", salt + "");
					params.put("sig", signature + "");
					
					// Only polls flagged to send a photo carry the Imagem field. It holds the user
					// id from SettingsFragment, or an empty string when there is none.
					if(enquete.isEnviaFoto()) {
						String facebookUserID = SettingsFragment.getFacebookUserID(getActivity());
						params.put("Imagem", facebookUserID == null? "":facebookUserID);
					}
					
					// Enabled for the request and disabled again in onSuccess, onFinish and
					// onDestroy, so it does not outlive the vote.
					if(waitView != null) waitView.enable();
					
					new SegundaTelaRepository().postEnqueteVoto(params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// Dropped when the poll was left before the answer came.
							if(getActivity() == null) return;
							// On success the whole main content area is replaced by
							// VotedPollFragment, not just the second-screen container.
							// VotedPollFragment receives the poll, programaId and menu id, and the
							// title bar is handled as in showPollHistory.
							VotedPollFragment votedPollFragment = new VotedPollFragment();
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							DetailedTitleBarFragment titleBarFragment = ((MainActivity)getActivity()).getDetailedTitleBar();
							Bundle arguments = new Bundle();
							arguments.putInt("programaId", getArguments().getInt("programaId"));
							arguments.putInt("menu", Const.MENU_SEGUNDATELA_ENQUETE);
							arguments.putSerializable(VotedPollFragment.POLL_PARAMETER, enquete);
							votedPollFragment.setArguments(arguments);
							if(((MainActivity)getActivity()).isDetailedBarActive) {
								titleBarFragment.setMenuId(Const.MENU_SEGUNDATELA_ENQUETE);
								titleBarFragment.setProgramaId(getArguments().getInt("programaId"));
							}
							else {
								fragmentTransaction.replace(R.id.topo_fragment,titleBarFragment);
								titleBarFragment.setArguments(arguments);
							}
							// The main menu is hidden here, and VotedPollFragment's second-screen
							// button shows it again.
							fragmentTransaction.replace(R.id.conteudo_main_fragment,votedPollFragment);
							((MainActivity)getActivity()).getMenu().getView().setVisibility(View.GONE);
							if(waitView != null) waitView.disable();
							// The answer may come while the app is in the background, after its
							// state was saved.
							fragmentTransaction.commitAllowingStateLoss();
						}
						@Override
						public void onFinish() {
							if(waitView != null) waitView.disable();
							// onFinish runs after both success and failure, so the shared
							// selection is reset and the grid redrawn either way.
							itemCheck = -1;
							if(alternativaAdapter != null){
								alternativaAdapter.notifyDataSetChanged();
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							// Skipped once the fragment is detached, because the dialog needs an
							// activity.
							if(getActivity() != null) showError();
						}
					},getActivity());
	            }
            }
        });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// itemCheck keeps the grid position, while idAlternativa keeps the alternative's own id
		// from the model, and that id is what gets sent.
		itemCheck = position;
		alternativaAdapter.notifyDataSetChanged();
		AlternativaModel itemvalue = (AlternativaModel) parent.getItemAtPosition(position);
		idAlternativa = itemvalue.getId();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops drawable callbacks, bitmaps and child views before the field references are
		// cleared.
		unbindDrawables(view);
		view = null;
		imagem = null;
		bt_ok = null;
		titulo = null;
		alternativasList =null;
		alternativaAdapter = null;
		// A vote still pending would otherwise leave its wait view over the next screen.
		if(waitView != null) waitView.disable();
		waitView = null;
		System.gc();
	}
	
	/**
	 * Walks the view tree depth first. Each background loses its callback, each ImageView loses
	 * its bitmap, and each ViewGroup is emptied after its children are visited. AdapterViews keep
	 * their children because their removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) 
	        view.getBackground().setCallback(null);
	    if (view instanceof ImageView) 
	    	((ImageView)view).setImageBitmap(null);
	    else if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        if (!(view instanceof AdapterView))
	        	((ViewGroup) view).removeAllViews();
	    }
	}
	
}
