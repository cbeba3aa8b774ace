/*
 * Shows the live-broadcast screen. On every resume it asks GuideWebServices for the current
 * transmission's live data, then shows either the program text and thumbnail or an empty-state
 * layout. The answer is kept in aoVivo, which both init and the play icons read, so taps before an
 * answer arrives do nothing. The first live answer in the process also opens VideoActivity
 * automatically, guarded by a static flag. onDestroy strips drawables and drops view references,
 * and the request callback checks the view field so that a late answer leaves the torn-down layout
 * alone.
 */
package br.com.sellero.guiatv.ui.main.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.AoVivo;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.services.guide.GuideWebServices;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Classe da tela de live (transmissão ao vivo).
 */
public class LiveFragment extends Fragment {

    /**
     * Views.
     */
    private ImageView aovivo_thumb, icon_aovivo, icon_play;
    /**
     * View fields are nulled in onDestroy, which is why the show/hide helpers test each one before
     * use.
     */
    private RelativeLayout layout_textos, layout_aovivo_vazio, layout_aovivo_thumb;
    private TextView programaNome, programaHorario;
    private View view;

    /**
     * AO VIVO
     */
    private AoVivo aoVivo;

    /**
     * Indica se o video ao vivo ainda deve ser aberto automaticamente (apenas na primeira vez)
     */
    private static boolean shouldAutoLaunchVideo = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects arguments to be set: getArguments() is dereferenced directly, so a fragment added
     * without a Bundle cannot build its view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.aovivo_screen));

        this.view = inflater.inflate(R.layout.live_fragment, container, false);

        this.programaNome = (TextView) view.findViewById(R.id.aovivo_programa_nome);
        this.programaHorario = (TextView) view.findViewById(R.id.aovivo_programa_tempo);
        this.aovivo_thumb = (ImageView) view.findViewById(R.id.aovivo_programa_thumb);
        this.icon_aovivo = (ImageView) view.findViewById(R.id.icon_aovivo);
        this.icon_play = (ImageView) view.findViewById(R.id.categoria_icon_play);
        this.layout_textos = (RelativeLayout) view.findViewById(R.id.aovivo_programa_textos);
        this.layout_aovivo_vazio = (RelativeLayout) view.findViewById(R.id.layout_programa_aovivo_vazio);
        this.layout_aovivo_thumb = (RelativeLayout) view.findViewById(R.id.aovivo_programa_layout_thumb);

        this.programaNome.setTypeface(AppTypeface.getBold(getActivity()));
        this.programaHorario.setTypeface(AppTypeface.getRegular(getActivity()));

        // O programa atual da grade, passado por MainActivity (nulo quando a grade nao tem um).
        TVShow programaAtual = (TVShow) getArguments().getSerializable("programaAtual");
        // When no current program is passed, name and start time keep whatever the layout defines.
        if (programaAtual != null) {
            this.programaNome.setText(programaAtual.getNome());
            this.programaHorario.setText(programaAtual.getHorarioInicial());
        }

        // One listener serves both icons. It reads aoVivo at tap time, so it always uses the
        // latest answer and ignores taps while nothing has loaded.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aoVivo != null) {
                    configuraVideo(aoVivo.getLiveURL(), aoVivo.getAdvertisingTag());
                }
            }
        };
        this.icon_aovivo.setOnClickListener(clickListener);
        this.icon_play.setOnClickListener(clickListener);

        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSelectedScreen(R.id.aovivo);
            ((MainActivity) getActivity()).getTitleBar().setTitle(R.string.aovivo_screen);
        }

        // Runs on every resume, so returning from the player refreshes the live status. Each call
        // creates its own WaitView.
        this.requestLiveTVShows();
    }

    /**
     * Inicializa a tela de AO VIVO
     */
    private void init() {
        // A null answer and a non-live answer both lead to the empty state.
        if (this.aoVivo != null && this.aoVivo.isLive()) {
            // MOSTRAR PROGRAMA ATUAL
            this.mostrarProgramaAtual();

            // CARREGA IMAGEM DO PROGRAMA
            ImageViewLoadAsync.prepare(this.getActivity()).load(this.aoVivo.getThumbURL(), aovivo_thumb);

            // The flag is static, so it is shared by every instance for the life of the process.
            // It is cleared before launching, so later resumes, such as coming back from the
            // player, don't reopen the video.
            if (LiveFragment.shouldAutoLaunchVideo) {
                LiveFragment.shouldAutoLaunchVideo = false;
                this.configuraVideo(this.aoVivo.getLiveURL(), this.aoVivo.getAdvertisingTag());
            }

        } else {
            // SE NAO ESTIVER AO VIVO ESCONDER O TXT
            this.esconderProgramaAtual();
        }
    }

    private void requestLiveTVShows() {
        // The fragment's root must be a ViewGroup for the WaitView. The instance is captured so
        // the callback disables the same overlay it enabled.
        final WaitView waitView = new WaitView((ViewGroup)this.view, "");
        waitView.enable();

        GuideWebServices.getInstance().getLiveTVShows(AppDataCache.getInstance().getCurrentTransmission(), new AbstractWebServiceCallback() {
            @Override
            public void OnComplete(Object result) {
                // aoVivo is overwritten even when the view is gone. A null result therefore also
                // disables the icons' action.
                aoVivo = (AoVivo) result;
                // The screen may have been left before the answer came; its views are gone then.
                if (view != null) {
                    init();
                }

                // The overlay is disabled in every case, including when init is skipped.
                waitView.disable();
            }
        });
    }

    /**
     * Mostra programa atual que esta com transmissao AO VIVO!!
     */
    private void mostrarProgramaAtual() {
        // Makes the text and thumbnail visible and hides the empty layout. esconderProgramaAtual
        // applies the exact inverse.
        if (this.layout_textos != null) {
            this.layout_textos.setVisibility(View.VISIBLE);
        }
        if (this.layout_aovivo_vazio != null) {
            this.layout_aovivo_vazio.setVisibility(View.GONE);
        }
        if (this.layout_aovivo_thumb != null) {
            this.layout_aovivo_thumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Esconde programa atual quando nao ha transmissao AO VIVO.
     * <p/>
     * Tambem mostra uma imagem e um texto dizendo que nao ha programa em transmissao.
     */
    private void esconderProgramaAtual() {
        if (this.layout_textos != null) {
            this.layout_textos.setVisibility(View.GONE);
        }
        if (this.layout_aovivo_vazio != null) {
            this.layout_aovivo_vazio.setVisibility(View.VISIBLE);
        }
        if (this.layout_aovivo_thumb != null) {
            this.layout_aovivo_thumb.setVisibility(View.GONE);
        }
    }

    /**
     * Se a url for válida, método que reroteia o usuário para a activity que reproduzirá o video.
     *
     * @param url
     * @param tagPublicidade
     */
    protected void configuraVideo(String url, String tagPublicidade) {
        // The trimmed value is only used for the test. For example, "   " trims to empty and shows
        // the dialog, while " abc " passes and is forwarded with its spaces intact.
        if ((url == null) || url.trim().isEmpty()) {
            this.showErrorDadosVazio();
        } else {
            // Registra evento no google analytics
            AppConfig
                .getInstance()
                .getGaTracker()
                .send(
                    MapBuilder.createEvent(
                        getResources().getString(R.string.event_categoria_name),
                        getResources().getString(R.string.event_action_exibicao_video_name), url, null
                    ).build()
                );

            // Uses the same extra keys, "url" and "tagPublicidade", that FavoritesFragment passes
            // to VideoActivity.
            Intent intent = new Intent(getActivity().getApplication(), VideoActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("tagPublicidade",tagPublicidade);
            this.startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must run before the view field is nulled, because it walks the whole view tree from the
        // root.
        this.unbindDrawables(this.view);
        this.view = null;

        this.aovivo_thumb = null;
        this.icon_aovivo = null;
        this.icon_play = null;
        this.layout_textos = null;
        this.layout_aovivo_vazio = null;
        this.layout_aovivo_thumb = null;
        this.programaNome = null;
        this.programaHorario = null;

        System.gc();
    }

    /**
     * Desfaz as vinculacoes que as views guardam com os seus background
     *
     * @param view
     */
    private void unbindDrawables(View view) {
        // Detaching the drawable's callback removes its reference back to the view. Image views
        // also lose their bitmap, and child views are recursed into.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Children are processed before removeAllViews below, which would otherwise leave
                // the loop nothing to visit.
                this.unbindDrawables(viewGroup.getChildAt(i));
            }

            // no caso dos ListViews, não removemos pois não possuem mais acesso aos seus items, e dá exceção
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
    }

    /**
     * Exibe mensagem de Falha
     */
    protected void showErrorFalha() {
        Utils.alertDialog(this.getActivity(), this.getResources().getString(R.string.falha), R.drawable.error);
    }

    /**
     * Exibe mensagem de nao ha dados
     */
    protected void showErrorDadosVazio() {
        Utils.alertDialog(this.getActivity(), this.getResources().getString(R.string.dadosVazios), R.drawable.error);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name was set on the tracker in onCreateView, which runs before onStart, so
        // this hit is reported under the live screen.
        AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Vai para o detalhe do programa.
     *
     * @param tvShow
     */
    private void goToTVShow(final TVShow tvShow) {
        // Casts without the instanceof check that onResume makes, so this path requires a
        // MainActivity host.
        final MainActivity mainActivity = (MainActivity) this.getActivity();

        // The overlay is bound to the activity rather than to this fragment's root, and is
        // disabled as soon as any answer arrives.
        final WaitView waitView = new WaitView(mainActivity, "");
        waitView.enable();

        // Recupera model detalhado de programa da programacao clicada
        GuideWebServices.getInstance().getDetailedTVShow(tvShow, new AbstractWebServiceCallback() {
            @Override
            public void OnComplete(Object result) {
                if (waitView != null) {
                    waitView.disable();
                }

                // SE TUDO OCORREU BEM VAI PARA A TELA DO PROGRAMA
                if (result != null) {
                    // Define informacoes da Programacao
                    Const.TITULO_DETALHES_NOME = tvShow.getNome();
                    // These static Const fields are set before the transaction, so they already
                    // hold this program's title, id and formatted start hour when the new
                    // fragments are shown.
                    Const.PROG_DETALHES_ID = tvShow.getId().intValue();
                    Const.PROG_HOUR = Utils.formatFirstHour(tvShow.getHorarioInicial());

                    // prepara fragmento
                    TVShowFragment programaFrag = new TVShowFragment();
                    DetailedTitleBarFragment detailedTitleBarFrag = mainActivity.getDetailedTitleBar();
                    FragmentManager idFragmentManager = mainActivity.getSupportFragmentManager();
                    FragmentTransaction ft = idFragmentManager.beginTransaction();
                    // The title bar and content containers are replaced in one transaction. commit
                    // only queues it, and the arguments are attached afterwards to the same
                    // fragment objects.
                    ft.replace(R.id.topo_fragment, detailedTitleBarFrag);
                    ft.replace(R.id.conteudo_main_fragment, programaFrag);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();

                    // A single Bundle instance is passed to both fragments. As a result,
                    // "programacaoModel", added after the title bar's setArguments, also appears
                    // in the title bar's arguments.
                    Bundle bundle = new Bundle();
                    bundle.putInt("menu", Const.MENU_AOVIVO);
                    bundle.putBoolean("programaDeDestaque", true);
                    TVShow model = (TVShow) result;
                    bundle.putSerializable("detalheModel", model);
                    detailedTitleBarFrag.setArguments(bundle);

                    bundle.putSerializable("programacaoModel", tvShow);
                    programaFrag.setArguments(bundle);

                    mainActivity.getMenu().selectMenuWithId(-1);

                } else {
                    // On a null answer the user stays on this screen and only sees a short toast.
                    Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
