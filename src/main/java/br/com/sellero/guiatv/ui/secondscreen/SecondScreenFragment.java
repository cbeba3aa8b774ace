/*
 * Runs the second-screen view for the current broadcast. Each onResume calls init, which asks
 * GuideRepository for the shows with second-screen content. The response handler calls
 * programacaoSegundaTelaCarregada, which stores the data here and in MainActivity, fills the grid
 * adapter and opens a tab. The poll tab loads a Poll through SegundaTelaRepository and shows a
 * PollFragment in the segunda_tela_fragment container. The chat tab shows a ChatFragment there,
 * after a program-detail request or directly when the program id is 0. onPause drops the loaded
 * data so the next resume reloads it, and a tap on a grid item loads the show's details and
 * replaces the main content with TVShowFragment.
 */
package br.com.sellero.guiatv.ui.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.SegundaTelaProgramaAdapter;
import br.com.sellero.guiatv.models.Poll;
import br.com.sellero.guiatv.models.SecondScreenInfo;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.repository.GuideRepository;
import br.com.sellero.guiatv.repository.ProgramaDetalheRepository;
import br.com.sellero.guiatv.repository.SegundaTelaRepository;
import br.com.sellero.guiatv.services.DefaultResponseHandler;
import br.com.sellero.guiatv.services.DetalheHandler;
import br.com.sellero.guiatv.services.DetalheProgramaResponseHandler;
import br.com.sellero.guiatv.services.ProgramacaoSegundaTelaHandler;
import br.com.sellero.guiatv.services.ProgramacaoSegundaTelaResponseHandler;
import br.com.sellero.guiatv.services.SegundaTelaService;
import br.com.sellero.guiatv.services.guide.GuideWebServices;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.shared.UpdateSegundaPref;
import br.com.sellero.guiatv.ui.ExpandableHeightGridView;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.secondscreen.poll.PollFragment;
import br.com.sellero.guiatv.ui.tvshow.ChatFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

/**
 * The fragment acts as the click listener of the two segmented buttons and as the callback target
 * of the schedule and detail handlers.
 */
public class SecondScreenFragment extends Fragment implements
        View.OnClickListener, ProgramacaoSegundaTelaHandler, DetalheHandler {

	private View view;

	/**
	 * Null from onPause until the next schedule answer arrives.
	 */
	private List<TVShow> programasComSegundaTela;
	private SegundaTelaProgramaAdapter segundaTelaProgramaAdapter;
	private ExpandableHeightGridView programasListView;

	private WaitView waitView;
	private ConfigPref configPref;
    private UpdateSegundaPref updateSegundaPref;
	private PollFragment conteudoEnqueteFragment;
	private ChatFragment conteudoBatePapoFragment;

	private SecondScreenInfo programaAtual;
	/**
	 * Holds 0 when the schedule has no current show; chamaBatePapo then skips the detail request.
	 */
	private int programaId;
	private boolean isInProgramaSelecionado;

	/**
	 * Created only in programacaoSegundaTelaCarregada, so chamaEnquete can only run after the
	 * schedule has arrived.
	 */
	private SegundaTelaRepository segundaTelaRepository;
    /**
     * Kept in a field so that onDestroy can cancel it.
     */
    private ProgramacaoSegundaTelaResponseHandler segundaTelaResponseHandler;

    private Button enqueteButton;
    private Button opineButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
				// The screen name is set here, before onStart, so the screen-view hit sent in
				// onStart carries it.
				AppConfig.getInstance().getGaTracker()
		        .setScreenName(getResources().getString(R.string.segunda_tela_screen));
		
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.nova_second_screen_fragment, container, false);
        updateSegundaPref = new UpdateSegundaPref(getActivity());

        // Starts empty and is filled by downloadImagensSegundaTela once the schedule arrives.
        segundaTelaProgramaAdapter = new SegundaTelaProgramaAdapter(getActivity(), R.layout.segundatela_programa_item, new ArrayList<TVShow>());
        segundaTelaProgramaAdapter.setSecondScreenTVShowListener(new SegundaTelaProgramaAdapter.SecondScreenTVShowClickListener() {
            @Override
            public void clickedOnTVShow(TVShow tvShow) {
                goToTVShow(tvShow);
            }
        });
        programasListView = (ExpandableHeightGridView) view.findViewById(R.id.segundatela_programas_list);
        programasListView.setAdapter(segundaTelaProgramaAdapter);

        enqueteButton = (Button) (view).findViewById(R.id.segmented_control_enquete);
        enqueteButton.setOnClickListener(this);
        opineButton = (Button) (view).findViewById(R.id.segmented_control_opine);
        opineButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The title shows the current show's name if there is one, else the first listed show's
		// name, else "Carregando...". After onPause both are null, so a resume shows the loading
		// text until the data returns.
		if (getActivity() instanceof MainActivity){
			((MainActivity) getActivity())
						.setSelectedScreen(R.id.segunda_tela);

			if (programaAtual != null) {
				((MainActivity) getActivity()).getTitleBar().
										setTitlePrograma(programaAtual.getNome());
			}
            else {
                if ((programasComSegundaTela != null) && (programasComSegundaTela.size() > 0)) {
                    ((MainActivity) getActivity()).getTitleBar().
                           setTitlePrograma(programasComSegundaTela.get(0).getNome());
                }
                else {
				((MainActivity) getActivity()).getTitleBar().setTitlePrograma("Carregando...");
                }
			}
		}
		// Runs on every resume, so each return to this screen reloads the schedule.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// This list is the same object stored in MainActivity.programItensSegundaTela, so clear()
		// empties it there as well.
		if (programasComSegundaTela != null)
		{
			programasComSegundaTela.clear();
			programasComSegundaTela = null;
		}
		
		programaAtual = null;
	}
	
	private void init() {
		isInProgramaSelecionado = false;

		// A new WaitView per load. programacaoSegundaTelaCarregada disables this instance when the
		// schedule arrives. The previous one is taken down first: a pause before its load ended
		// leaves it shown, and the late answers disable the new one.
		if (waitView != null) {
			waitView.disable();
		}
		// Built on the activity, unlike the search screen, which builds its WaitView on the
		// fragment's root view.
		waitView = new WaitView(getActivity());
		waitView.enable();
		
		// retorna o id da transmissao atual
		configPref = new ConfigPref(getActivity());
		
		// The request identifies the broadcaster by a constant and the broadcast by the id saved
		// in ConfigPref.
		RequestParams params = new RequestParams();
		params.put("emissoraId", Const.EMISSORA_ID);
		params.put("transmissaoId", configPref.getId());
		
		((MainActivity) getActivity()).programacaoAtualSegundaTelaModel = null;
		if (((MainActivity) getActivity()).programItensSegundaTela != null) {
			((MainActivity) getActivity()).programItensSegundaTela.clear();
		}
		GuideRepository guideRepository = new GuideRepository();
		segundaTelaResponseHandler = new ProgramacaoSegundaTelaResponseHandler(this);
		guideRepository.getProgramacaoSegundaTelaList(params, segundaTelaResponseHandler, getActivity());
	}
	
	/**
	 * Replaces the grid's items with the loaded list; a null list leaves them as they were.
	 */
	private void downloadImagensSegundaTela() {
		if (programasComSegundaTela != null)
		{
			segundaTelaProgramaAdapter.clear();
			segundaTelaProgramaAdapter.addAll(programasComSegundaTela);
		}
	}
	
	/*************************************
	 * Segunda Tela Download
	 *************************************/

    @Override
    public void downloadTerminou(DefaultResponseHandler handler) {

    }

	/************************************
	 * as acoes dos botoes
	 ************************************/

	@Override
	public void onClick(View v) {
		
		// Taps are ignored while the broadcast id is "0" or empty. Otherwise they are handled when
		// there is a current show or isInProgramaSelecionado is false.
		if ((!configPref.getId().toString().equals("0") && !configPref.getId().isEmpty()) &&
				((programaAtual != null) || !isInProgramaSelecionado)) {
			
			switch (v.getId()) {
				case R.id.segmented_control_enquete:
					// The poll tab acts only when switching away from chat, so tapping it again
					// does nothing; the chat tab reloads on every tap.
					if (opineButton.isSelected()) {
						enqueteButton.setSelected(true);
						opineButton.setSelected(false);
						chamaEnquete(programaId);
					}
					break;
				case R.id.segmented_control_opine:
					enqueteButton.setSelected(false);
					opineButton.setSelected(true);
					chamaBatePapo(programaId);
					break;
			}
	        
			((MainActivity) getActivity()).getMenu().selectMenuWithId(-1);
		}
	}

	private void chamaBatePapo(int programaId) {
		// With id 0 no request is sent, and ChatFragment receives a null detalheModel.
		if (programaId == 0) {
            adicionaProgramaDetalhe(null, "0");
        }
        else {
            RequestParams params = new RequestParams();
            // The id goes out as a string, and 20 videos are asked for; the handler receives this
            // fragment as its DetalheHandler.
            params.put("programaId", "" + programaId);
            params.put("qtdeVideos", "20");
            ProgramaDetalheRepository detalheRepository = new ProgramaDetalheRepository();
		    DetalheProgramaResponseHandler handler = new DetalheProgramaResponseHandler(this, "" + programaId);
		    detalheRepository.getProgramaDetail(params, handler, getActivity());
        }
	}
	
	/**
	 * Writes "menu" and "programaId" into the detailed title bar's arguments; a new Bundle is
	 * attached only when it has none. Callers get back that same object, so the keys they add
	 * later (PollParameter, detalheModel) also end up in the title bar's arguments.
	 */
	private Bundle callBundle(final DetailedTitleBarFragment detailbartitle) {
		Bundle bundle = detailbartitle.getArguments();
		boolean setArgument = false;
		if (bundle == null) {
			bundle = new Bundle();
			setArgument = true;
		}
		bundle.putInt("menu", Const.MENU_SEGUNDATELA);
		bundle.putInt("programaId", programaId);
		// An existing bundle is updated in place rather than passed to setArguments again, which
		// Fragment refuses once the fragment is active.
		if (setArgument) {
			detailbartitle.setArguments(bundle);
		}
		return bundle;
	}

	private void chamaEnquete(int id) {

        if (waitView != null) {
            // Shows the same WaitView that init created; onFinish hides it again.
            waitView.enable();
        }

        RequestParams params = new RequestParams();

		params.put("transmissaoId", configPref.getId());
		params.put("programaId", id+"");
		
		// Requires segundaTelaRepository to be set, which happens only once the schedule has
		// loaded.
		segundaTelaRepository.getEnquetes(params, new AsyncHttpResponseHandler(){
			
			@Override
            public void onSuccess(String result) {
				// Dropped when the screen was left before the answer came.
				if (getActivity() == null) {
					return;
				}
				Poll enquete = (Poll) SegundaTelaService.getEnquete(result);

				// One PollFragment instance is reused across loads and receives the shared bundle
				// as its arguments.
				if (conteudoEnqueteFragment == null)
				{
					conteudoEnqueteFragment = new PollFragment();
				}
				FragmentManager fragmentManager = getFragmentManager();
				
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.segunda_tela_fragment,
						conteudoEnqueteFragment);

				DetailedTitleBarFragment detailbartitle = ((MainActivity) getActivity()).getDetailedTitleBar();
				Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_enquete);
				Bundle bundle = callBundle(detailbartitle);
				bundle.putSerializable("PollParameter", enquete);
				try {
					// If the reused fragment rejects new arguments, the exception is ignored and
					// the fragment keeps its earlier ones.
					conteudoEnqueteFragment.setArguments(bundle);
				} catch (Exception e) {
				}

				// The answer may come while the app is in the background, after its state was
				// saved.
				transaction.commitAllowingStateLoss();

                // programaAtual is null from onPause until the schedule is loaded again.
                if (programaAtual != null) {
                    // Stores the poll's publication date in UpdateSegundaPref.
                    updateSegundaPref.createUpdateEnquetePref(programaAtual.getDataPublicacaoEnquete());
                }
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the spinner is hidden either
				// way.
				if (waitView != null) {
					waitView.disable();
				}
			}
			
			@Override
			public void onFailure(Throwable e, String errorResponse){}
			
		}, getActivity());
	}

	private void configuraThumb(String urlThumb, ImageView thumbProgram) {
		ImageViewLoadAsync imgLoad = ImageViewLoadAsync.prepare(getActivity());
		imgLoad.loadToBackground(urlThumb, thumbProgram);
	}

	private void configuraThumbNoCache(String urlThumb, ImageView thumbProgram) {
		ImageViewLoadAsync imgLoad = ImageViewLoadAsync.prepare(getActivity());
		imgLoad.loadToBackground(urlThumb, thumbProgram);
	}

	/*************************************
	 * Tratamento dos dados nulos do get
	 *************************************/
	// tratamento dos dados do programa
	protected void showErrorFalha() {
		Utils.alertDialog(getActivity(), getResources().getString(R.string.falha), R.drawable.error);
	}

	protected void showErrorDadosVazios() {
		Utils.alertDialog(getActivity(), getResources().getString(R.string.dadosVazios), R.drawable.error);
	}
	
	/*************************************
	 * Destroy views
	 *************************************/
	
	@Override
	public void onDestroy() {
		// Teardown order: hide the spinner, cancel the pending schedule handler, then detach the
		// view tree.
		super.onDestroy();
		
		if (waitView != null) {
			waitView.disable();
		}
        if (segundaTelaResponseHandler != null) {
            segundaTelaResponseHandler.cancel();
        }

		unbindDrawables(view);
		view = null;
		System.gc();
	}
	
	/**
	 * Recursively clears drawable callbacks and removes children. AdapterView children are left
	 * alone because AdapterView does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clearing programaAtual here keeps the old show out of a later guard in onClick or a
		// later title.
		programaAtual = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

    @Override
    public void programacaoSegundaTelaCarregada(List<TVShow> programacoesSegundaTela, SecondScreenInfo programaAtual) {
        // The same references are also stored in MainActivity, so the cleanup in onPause affects
        // both.
        this.programaAtual = programaAtual;
        this.programasComSegundaTela = programacoesSegundaTela;

        ((MainActivity) getActivity()).programacaoAtualSegundaTelaModel = programaAtual;
        ((MainActivity) getActivity()).programItensSegundaTela = programacoesSegundaTela;

        segundaTelaRepository = new SegundaTelaRepository();

        // Example: a current show with id 42 opens the poll tab with programaId 42. A null current
        // show, or id 0, with a non-empty list opens chat with programaId 0. With neither, no tab
        // is opened and only the grid is updated.
        if ((programaAtual != null) && (programaAtual.getId() > 0))
        {
            programaId = programaAtual.getId();

            opineButton.setSelected(false);
            enqueteButton.setSelected(true);

            ((MainActivity) getActivity()).getTitleBar().
                    setTitlePrograma(programaAtual.getNome());

            chamaEnquete(programaId);
        }
        else if (programasComSegundaTela != null && programasComSegundaTela.size() > 0)
        {
            programaId = 0;
            ((MainActivity) getActivity()).getTitleBar().setTitle(R.string.segunda_tela_screen);

            opineButton.setSelected(true);
            enqueteButton.setSelected(false);

            chamaBatePapo(programaId);
        }

        downloadImagensSegundaTela();

        // Hides the WaitView that init created for this load.
        waitView.disable();
    }

    @Override
    public void adicionaProgramaDetalhe(TVShow programa, String QtdeVideos) {
        // Applies only if the fragment is attached and chat is still selected, so a detail that
        // arrives after the user switched to the poll is dropped.
        if ((getActivity() != null) && opineButton.isSelected()) {
            ((MainActivity) getActivity()).detalheModelProgramaAtual = programa;

            if (conteudoBatePapoFragment == null) {
                conteudoBatePapoFragment = new ChatFragment();
            }
            Bundle bundle = callBundle(((MainActivity) getActivity()).getDetailedTitleBar());
            bundle.putSerializable("detalheModel", programa);
            bundle.putInt("programaId", programaId);
            bundle.putBoolean(ChatFragment.SEGUNDA_TELA_PARAM, true); // Bate Papo na Segunda Tela
            try {
                conteudoBatePapoFragment.setArguments(bundle);
            } catch (Exception e) {
            }
            FragmentManager fragmentManager = getFragmentManager();

            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.replace(R.id.segunda_tela_fragment,
                    conteudoBatePapoFragment);
            Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_batepapo);
            // The answer may come while the app is in the background, after its state was saved.
            transaction.commitAllowingStateLoss();
        }
    }

    private void goToTVShow(final TVShow tvShow)
    {
        // The activity is captured at tap time and used by the callback even if the fragment is
        // gone by then.
        final MainActivity mainActivity = (MainActivity) getActivity();

        final WaitView waitView = new WaitView(mainActivity, "");
        waitView.enable();

        GuideWebServices.getInstance().getDetailedTVShow(tvShow, new AbstractWebServiceCallback() {
            @Override
            public void OnComplete(Object object) {
                // The spinner is removed first, whatever the result.
                if (waitView != null) {
                    waitView.disable();
                }
                if (object != null)
                {
                    // Updates static globals of the app
                    Const.TITULO_DETALHES_NOME = tvShow.getNome();
                    // The show's id is narrowed to an int for the static global.
                    Const.PROG_DETALHES_ID = tvShow.getId().intValue();
                    Const.PROG_HOUR = Utils.formatFirstHour(tvShow.getHorarioInicial());
                    // Start the tvshow fragment
                    TVShowFragment tvShowFragment = new TVShowFragment();
                    DetailedTitleBarFragment titleBar = mainActivity
                            .getDetailedTitleBar();
                    FragmentTransaction transaction = mainActivity
                            .getSupportFragmentManager()
                            .beginTransaction();
                    // Both replacements go in one transaction: the title bar goes into the top
                    // container and the show into the main content.
                    transaction.replace(R.id.topo_fragment, titleBar);
                    transaction
                            .replace(R.id.conteudo_main_fragment, tvShowFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // commit only schedules the transaction, so the arguments set below are in
                    // place before the fragments are attached.
                    transaction.commit();

                    // One Bundle is shared by the title bar and the show fragment, so the
                    // programacaoModel added after titleBar.setArguments is visible to both.
                    Bundle arguments = new Bundle();
                    arguments.putInt("menu", Const.MENU_SEGUNDATELA);
                    arguments.putBoolean("programaDeDestaque", true);
                    arguments.putSerializable("detalheModel", (TVShow) object);
                    titleBar.setArguments(arguments);

                    // Argument the new fragment
                    arguments.putSerializable("programacaoModel", tvShow);
                    tvShowFragment.setArguments(arguments);

                    // After a successful load, passes -1 to the menu's selectMenuWithId, as
                    // onClick does after a handled tap.
                    mainActivity.getMenu().selectMenuWithId(-1);
                }
                else
                {
                    Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
