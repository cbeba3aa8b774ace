/*
 * Lets the user rate a TV program on a thermometer and posts that vote. onCreateView reads the
 * Thermometer from the arguments. init runs only when that object and a "programaId" argument are
 * both present, and it wires a SeekBar. The bar's onProgressChanged turns progress 0–100 into a
 * label, a vote value and a blue-to-red background color, and it stores the value and label back
 * into the Thermometer. The OK button posts id and nota; on a positive average in the reply it
 * replaces the content area with VotedThermometerFragment, passing the same Thermometer, and sets
 * up the detailed title bar.
 */
package br.com.sellero.guiatv.ui.secondscreen.thermometer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.TermometroVotoModel;
import br.com.sellero.guiatv.models.Thermometer;
import br.com.sellero.guiatv.repository.SegundaTelaRepository;
import br.com.sellero.guiatv.services.SegundaTelaService;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.util.WaitView;
import com.google.android.gms.analytics.HitBuilders;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class ThermometerFragment extends Fragment {

    /**
     * Bundle key for the serialized Thermometer; the success screen reads it with its own constant
     * of the same string, so the two values must stay equal.
     */
    public static final String THERMOMETER_PARAMETER = "ThermometerParameter";

    //widgets
    private WaitView waitView;
    private ImageView imagem, bt_ok;
    private TextView titulo;
    public TextView termometro_qualificacao;
    public TextView termometro_subtitulo;
    private LinearLayout cor_selecionada;
    private SeekBar bar;
    /**
     * Last progress as a decimal string, sent as "nota"; the listener fills it, including on the
     * call caused by setProgress(50) in init.
     */
    public String nota;
    private Thermometer termometro;
    private View view;
    /**
     * Start values equal the color for progress 0, shown until the first onProgressChanged
     * repaints the selected area.
     */
    private  double rRed=83,rGreen=226,rBlue=235;
    /**
     * Distance of the thumb from the right end, maxProgress minus progress; onProgressChanged
     * recomputes it before using it, so the color depends only on the current progress.
     */
    private int backProgress = 100;

    //fatores de cor por ponto de progresso
    public final double redOfComplement = 0.95;
    /**
     * Per-point slopes: red rises by 0.95 per point of progress, while green and blue fall by 2.06
     * and 2.15 per point because they are multiplied by backProgress.
     */
    public final double greenOfComplement = 2.06;
    public final double blueOfComplement = 2.15;

    /**
     * Floors added to each channel, so progress 100 gives (178, 20, 20) and progress 0 gives (83,
     * 226, 235), all inside 0–255.
     */
    public final double minValueOfRed = 83;
    public final double minValueOfGreen = 20;
    public final double minValueOfBlue = 20;

    public final int maxProgress = 100;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_termometro_screen));

        view = inflater.inflate(R.layout.conteudo_termometro_fragment, container, false);

        // Without arguments termometro stays null and init is skipped, leaving the inflated layout
        // without text, listeners or color.
        if(getArguments() != null){
            termometro = (Thermometer) getArguments().getSerializable(THERMOMETER_PARAMETER);
        }

        if(view != null && termometro != null){
            init();
        }

        return view;
    }

    private void init(){
        waitView = new WaitView(getActivity());

        // Without a "programaId" argument, which onSuccess later forwards, no widget is looked up
        // or wired and the screen stays inert.
        if(getArguments() != null && getArguments().containsKey("programaId")){
            cor_selecionada = (LinearLayout) view.findViewById(R.id.layout_termometro_cor_selecionada);
            bar = (SeekBar) view.findViewById(R.id.seekbarTermometro);
            imagem = (ImageView) view.findViewById(R.id.termometro_imagem);
            titulo = (TextView) view.findViewById(R.id.termometro_titulo);
            bt_ok = (ImageView) view.findViewById(R.id.termometro_ok);
            termometro_qualificacao = (TextView) view.findViewById(R.id.termometro_titulo_cor_selecionado);
            termometro_subtitulo = (TextView) view.findViewById(R.id.termometro_subtitulo_cor_selecionado);

            titulo.setText(termometro.getTitulo());

            //configura fontes
            termometro_qualificacao.setTypeface(AppTypeface.getBlack(getActivity()));
            termometro_subtitulo.setTypeface(AppTypeface.getRegular(getActivity()));
			titulo.setTypeface(AppTypeface.getSemiBold(getActivity()));

            //configura imagem / thumb
            if(!"".equals(termometro.getImagem()) && termometro.getImagem() != null){
                // A null or empty image value hides the image view instead of loading it.
                configuraThumb();
            }else{
                imagem.setVisibility(View.GONE);
            }

            //cor inicial da area selecionada
            cor_selecionada.setBackgroundColor(Color.rgb((int)rRed, (int)rGreen, (int) rBlue));

            // The listener is attached before setProgress(50) below so that the initial value also
            // passes through onProgressChanged.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    backProgress = maxProgress;
                }
                public void onStartTrackingTouch(SeekBar seekBar) {
                    backProgress = maxProgress - seekBar.getProgress();
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Bands of 20: 0–19 termometro_muito_frio, 20–39 termometro_frio, 40–59
                    // termometro_morno, 60–79 termometro_quente, 80 and up
                    // termometro_muito_quente.
                    if ((progress < 20)) {
                        termometro_qualificacao.setText(getActivity().getResources().getString(R.string.termometro_muito_frio));
                    } else if (progress >= 20 && progress < 40) {
                        termometro_qualificacao.setText(getActivity().getResources().getString(R.string.termometro_frio));
                    } else if (progress >= 40 && progress < 60) {
                        termometro_qualificacao.setText(getActivity().getResources().getString(R.string.termometro_morno));
                    } else if (progress >= 60 && progress < 80) {
                        termometro_qualificacao.setText(getActivity().getResources().getString(R.string.termometro_quente));
                    } else if (progress >= 80) {
                        termometro_qualificacao.setText(getActivity().getResources().getString(R.string.termometro_muito_quente));
                    }

                    nota = progress + "";

                    backProgress = maxProgress - seekBar.getProgress();

                    // The rating and the shown label are written into the Thermometer object,
                    // which is later handed to VotedThermometerFragment and from there to its
                    // share dialog.
                    termometro.setTemperature(progress);
                    termometro.setVotedPhrase(termometro_qualificacao.getText().toString());

                    //cor rgb conforme o progresso
                    rRed = (progress * redOfComplement) +  minValueOfRed;
                    // Example at progress 50: backProgress is 50, red 50*0.95+83 = 130.5, green
                    // 50*2.06+20 = 123, blue 50*2.15+20 = 127.5, which the int casts below turn
                    // into (130, 123, 127).
                    rGreen = (backProgress * greenOfComplement) + minValueOfGreen;
                    rBlue = (backProgress * blueOfComplement) + minValueOfBlue ;

                    cor_selecionada.setBackgroundColor(Color.rgb((int)rRed, (int)rGreen, (int) rBlue));

                }
            });

            // When this changes the progress it fires onProgressChanged, so nota, the label, the
            // Thermometer and the color all start from the middle value 50.
            bar.setProgress(50);

            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The vote is the thermometer id plus nota, both sent as strings.
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("id", ""+termometro.getId());
                    requestParams.put("nota", ""+nota);

					// The wait view stays up until onFinish, the navigation branch of onSuccess,
					// or onDestroy disables it.
					if(waitView != null){
						waitView.enable();
					}

                    SegundaTelaRepository segundaTelaRepository = new SegundaTelaRepository();
                    segundaTelaRepository.postTermometroVoto(requestParams, new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(String retorno) {
                            // Dropped when the thermometer was left before the answer came.
                            if(getActivity() == null){
                                return;
                            }
                            // A null parse result, an empty or "[]" media field, or an average of
                            // 0 or less all end in showError, which only logs, so the user stays
                            // on this screen.
                            TermometroVotoModel model = (TermometroVotoModel) SegundaTelaService.getTermometroResposta(retorno);
                            if(model == null){
                                showError(R.string.votoNaoComputado);
                            }else{
                                if(model.getMedia() != "" && !"[]".equals(model.getMedia().trim()) && !model.getMedia().isEmpty()){
                                    // The average may use a decimal comma, so "3,5" becomes "3.5"
                                    // and parses to 3.5.
                                    double media = Double.parseDouble(model.getMedia().replace(",","."));
                                    if(media > 0){
                                        VotedThermometerFragment fragment = new VotedThermometerFragment();

                                        DetailedTitleBarFragment detailedTitleBarFragment = ((MainActivity) getActivity()).getDetailedTitleBar();

                                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                        // "programaId" is present here because init only wires
                                        // this button when that key exists.
                                        Bundle args = getArguments();
                                        int programaId = args.getInt("programaId");
                                        Bundle menuParameters = new Bundle();
                                        menuParameters.putInt("programaId", programaId);
                                        // These arguments go to the success screen and, when the
                                        // detailed bar is not yet shown, also to the detailed
                                        // title bar.
                                        menuParameters.putInt("menu", Const.MENU_SEGUNDATELA_TERMOMETRO);
                                        menuParameters.putSerializable(ThermometerFragment.THERMOMETER_PARAMETER, termometro);
                                        fragment.setArguments(menuParameters);
                                        transaction.replace(R.id.conteudo_main_fragment, fragment);

                                        // If the detailed bar is already on screen, its fragment
                                        // is updated in place; otherwise it is put into the top
                                        // container in the same transaction as the content.
                                        if (((MainActivity) getActivity()).isDetailedBarActive) {
                                            detailedTitleBarFragment.setMenuId(Const.MENU_SEGUNDATELA_TERMOMETRO);
                                            detailedTitleBarFragment.setProgramaId(programaId);
                                        } else {
                                            transaction.replace(R.id.topo_fragment, detailedTitleBarFragment);
                                            detailedTitleBarFragment.setArguments(menuParameters);
                                        }


										if(waitView != null){
											waitView.disable();
										}

                                        // The answer may come while the app is in the
                                        // background, after its state was saved.
                                        transaction.commitAllowingStateLoss();
                                    }else{
                                        showError(R.string.votoNaoComputado);
                                    }
                                }else{
                                    showError(R.string.votoNaoComputado);
                                }
                            }
                        }

						@Override
						public void onFinish(){
							if(waitView != null){
								waitView.disable();
							}
						}

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // A failed request is only logged through showError; nothing is shown
                            // to the user.
                            showError(R.string.falha);
                        }

                    }, getActivity());
                }
            });
        }

    }

    /**
     * Writes the integer resource id, not its text, to the debug log.
     */
    protected void showError(final int msg) {
        Log.d("Tela Termometro",String.valueOf(msg));
    }

    private void configuraThumb() {
        String urlImagem = termometro.getImagem();
        ImageViewLoadAsync.prepare(getActivity()).load(urlImagem, imagem);
    }

    @Override
    public void onStart(){
        super.onStart();

		//[SEND GOOGLE ANALYTICS EVENT]
		AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    public void onDestroy(){
        super.onDestroy();

        // Detaches drawables and empties the view tree before the references below are dropped.
        unbindDrawables(view);

        view = null;
        imagem = null;
        bt_ok = null;
        titulo = null;
        termometro_qualificacao = null;
        termometro_subtitulo = null;
        // A vote still pending would otherwise leave its wait view over the next screen.
        if(waitView != null){
            waitView.disable();
        }
        waitView = null;
        cor_selecionada = null;
        bar = null;

        System.gc();
    }


    private void unbindDrawables(View view) {
        // Clearing the callback unlinks the background drawable from this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        // Walks the tree depth first: image views lose their bitmap, while groups recurse into
        // each child and then drop all children.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }

            // AdapterView does not support removeAllViews and throws, so its children are left in
            // place.
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
    }


}
