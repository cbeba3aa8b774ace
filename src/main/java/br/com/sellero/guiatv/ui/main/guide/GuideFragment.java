/*
 * Shows a rotating gallery of highlights above a list of dates and the list of shows for the
 * chosen date, all loaded through AppDataCache callbacks. onCreateView starts the highlight
 * request. Its callback builds the pager, then loads either the guide for the stored date or, when
 * no dates are shown yet, the dates, whose callback loads the guide in turn. The shared
 * stillOnRequest flag keeps onResume and date taps from starting a second guide load while this
 * chain runs. Tapping a show or a highlight fetches more data and swaps in detail or second-screen
 * fragments through MainActivity. mLoopingRunnable, posted on handler every ROTATION_TIME
 * milliseconds, turns the pager's pages; it is held back on manual scrolls and stopped in onPause.
 */
package br.com.sellero.guiatv.ui.main.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.GalleryViewPagerAdapter;
import br.com.sellero.guiatv.adapter.GuideDateAdapter;
import br.com.sellero.guiatv.adapter.GuideTVShowAdapter;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.Biography;
import br.com.sellero.guiatv.models.GalleryItem;
import br.com.sellero.guiatv.models.GuideDate;
import br.com.sellero.guiatv.models.Highlight;
import br.com.sellero.guiatv.models.Poll;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.Thermometer;
import br.com.sellero.guiatv.repository.SegundaTelaRepository;
import br.com.sellero.guiatv.services.DefaultResponseHandler;
import br.com.sellero.guiatv.services.SegundaTelaService;
import br.com.sellero.guiatv.services.guide.GuideWebServices;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.shared.FiltroProgramacaoPref;
import br.com.sellero.guiatv.support.GuideDateItemList;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.secondscreen.biography.BiographyRankingFragment;
import br.com.sellero.guiatv.ui.secondscreen.gallery.GalleryFragment;
import br.com.sellero.guiatv.ui.secondscreen.poll.PollFragment;
import br.com.sellero.guiatv.ui.secondscreen.thermometer.ThermometerFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.FixedSpeedScroller;
import br.com.sellero.guiatv.utils.Utils;
import br.com.sellero.guiatv.utils.ui.NoScrollListView;

import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

/**
 * Date taps, show taps, highlight taps, pager scrolls and ad loads from the adapters and the
 * indicator all come back to this one instance through these interfaces.
 */
public class GuideFragment extends Fragment implements GuideDateAdapter.GuideDataOnClickListener,
        GuideTVShowAdapter.TVShowSelectedListener, GalleryViewPagerAdapter.DestaqueSelecionadoListener,
        ViewPager.OnPageChangeListener, IAdLoadedCallback {

    /**
     * Date items built from the date answer. onCreateView replaces this with a new empty list, and
     * populateGuideDates uses its emptiness to decide between requesting dates and reusing the
     * stored items.
     */
    private List<GuideDateItemList> dataItens;
    /**
     * Response handlers that onDestroy cancels through cancelPendingRequests before the field is
     * set to null.
     */
    private List<DefaultResponseHandler> handlers;
    private GuideTVShowAdapter programAdapter;
    private View view;
    private NoScrollListView guideGridView;
    private GuideDateAdapter dataAdapter;
    private GalleryViewPagerAdapter galleryViewPagerAdapter;
    private CirclePageIndicator circlePageIndicator;
    /**
     * The last show in the loaded guide whose isAtual is true; it is also handed to AppDataCache
     * as the current show.
     */
    public TVShow programaAtual;
    private WaitView waitView;
    private ConfigPref configPref;
    private FiltroProgramacaoPref filtroPref;
    private ViewPager viewPager;
    private FragmentTransaction fragmentTransaction;
    private NoScrollListView calendarioProgramacao;
    /**
     * Set once an ad has loaded, so that criaViewPagerAdapter can show the indicator for a pager
     * built later.
     */
    private boolean visibleCirclePageIndicator = false;
    SwipeRefreshLayout swipeLayout;

    /**
     * Milliseconds between automatic page turns, and also the pause after any scroll before the
     * next turn.
     */
    private static final long ROTATION_TIME = 5000;
    final Handler handler = new Handler();
    /**
     * Turns to the next page and wraps at the end. With 4 pages and page 3 showing, (3 + 1) % 4 =
     * 0 goes back to the first page. It posts itself again only while the pager has an adapter
     * with at least one page, so an empty or missing gallery ends the loop until something posts
     * it again.
     */
    Runnable mLoopingRunnable = new Runnable() {

        @Override
        public void run() {
            if (viewPager != null) {
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                    int nextPosition = (viewPager.getCurrentItem() + 1)
                            % viewPager.getAdapter().getCount();
                    viewPager.setCurrentItem(nextPosition, true);

                    handler.postDelayed(this, ROTATION_TIME);
                }
            }
        }
    };
    /**
     * True while a highlight, date or guide request started here is pending. onResume and
     * clickedOnDate check it before loading the guide, and onDestroy resets it.
     */
    private boolean stillOnRequest = false;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without being attached because the fragment returns it and the
        // container adds it.
        view = inflater.inflate(R.layout.guide_fragment, container, false);
        // Both lists are made new with each view, so dates are requested again after the view is
        // rebuilt.
        handlers = new ArrayList<>();
        dataItens = new ArrayList<>();


        calendarioProgramacao = (NoScrollListView) view.findViewById(R.id.calendario_programacao);
        guideGridView = (NoScrollListView) view.findViewById(R.id.programacao_grid);

        // The date adapter starts empty; it is filled, and given this fragment as its click
        // listener, only in populateGuideDates.
        dataAdapter = new GuideDateAdapter(
                this.getActivity(),
                R.layout.guide_date_normal_item, new ArrayList<GuideDateItemList>());

        calendarioProgramacao.setAdapter(dataAdapter);

        // The show adapter is made here but is put on guideGridView only when a guide answer
        // arrives in populateGuide.
        programAdapter = new GuideTVShowAdapter(
                this.getActivity(),
                R.layout.programacao_programa_item, new ArrayList<TVShow>());

        // onCreateView runs before onStart, so the screen-view hit sent in onStart carries this
        // screen name.
        AppConfig.getInstance().getGaTracker().setScreenName(
                getResources().getString(R.string.home_screen));

        // Both preference helpers are built from the application context. filtroPref supplies the
        // date that the guide is loaded for.
        configPref = new ConfigPref(this.getActivity().getApplicationContext());
        filtroPref = new FiltroProgramacaoPref(this.getActivity().getApplicationContext());
        // This is the wait view shared by show taps and highlight destinations. The first
        // highlight load and date taps each use their own WaitView laid over a container.
        waitView = new WaitView(this.getActivity(), "Carregando...");


        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the highlights without a wait view. The spinner is stopped
        // inside populateGuide's callback, which the highlight callback reaches through either
        // branch, or where the dates fail to load.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                populateHighlights(null);

            }
        });
        // These colours are used in turn by the pull-to-refresh spinner.
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        //preenche galeria de destaques
        populateHighlights(new WaitView((ViewGroup) view.findViewById(R.id.galleryContainer), ""));

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Title and menu updates are made only when the host is a MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSelectedScreen(R.id.home);
            ((MainActivity) getActivity()).getTitleBar().setTitle(R.string.programacao_screen);
        }

        // Automatic rotation starts again here, matching the removeCallbacks in onPause.
        handler.postDelayed(mLoopingRunnable, ROTATION_TIME);

        // On first display populateHighlights has already set stillOnRequest, so this is skipped
        // while that chain is pending and the highlight callback loads the guide instead. Later
        // resumes reload the stored date.
        if(!stillOnRequest){
            populateGuide(filtroPref.getData(), null);
        }
    }

    @Override
    public void onStart(){
        super.onStart();

        // One screen-view hit is sent each time the fragment starts.
        AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();

        // Rotation stops while the fragment is paused; onResume posts the runnable again.
        handler.removeCallbacks(mLoopingRunnable);

    }


    /**
     * wtview may be null, as with pull-to-refresh. The flag set here is cleared only further down
     * the chain, in the populateGuide or populateGuideDates callback. Whether highlights arrive or
     * not, the callback goes on to the guide, so a failed highlight load shows a toast but does
     * not block the list of shows.
     */
    private void populateHighlights(final WaitView wtview) {
        if(wtview != null) {
            wtview.enable();
        }

        stillOnRequest = true;

        AppDataCache.getInstance().requestHighlights(new AbstractWebServiceCallback() {

            @Override
            public void OnComplete(Object result) {
                if(wtview != null){
                    wtview.disable();
                }
                // The screen may have been left before the answer came; its views are gone then.
                if (view == null) {
                    return;
                }
                // The answer is cast to a highlight list without a type check; a null answer only
                // shows the failure message.
                if (result != null) {
                    List<Highlight> highlightsList = (List<Highlight>) result;
                    criaViewPagerAdapter(highlightsList);

                } else {
                    showError(R.string.falha);
                }

                // This runs after criaViewPagerAdapter, so the indicator ends up hidden here
                // even if visibleCirclePageIndicator was already set. Only adDidLoaded makes it
                // visible again.
                if (circlePageIndicator != null) {
                    circlePageIndicator.setVisibility(View.GONE);
                }

                // A filled date list means the dates were loaded before, as on a pull-to-refresh,
                // so only the guide for the stored date is reloaded. On first load the count is 0
                // and the dates are requested, and their callback loads the guide.
                if (dataAdapter != null && dataAdapter.getCount() > 0) {
                    populateGuide(filtroPref.getData(), null);
                } else {
                    populateGuideDates();
                }
            }
        });


    }



    /**
     * Nothing is built once the fragment is detached. Each call makes a new adapter with this
     * fragment as its tap and ad listener, and looks up the pager and indicator again in the
     * current view.
     */
    private void criaViewPagerAdapter(List<Highlight> highlightsList) {
        if (getActivity() != null) {
            galleryViewPagerAdapter = new GalleryViewPagerAdapter(getActivity(), highlightsList);
            galleryViewPagerAdapter.setDestaqueSelecionadoListener(this);
            galleryViewPagerAdapter.setAdLoadedCallback(this);
            viewPager = (ViewPager) view.findViewById(R.id.galeria);
            circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.circle);
            // The fragment is not registered on the pager itself; scrolls reach onPageScrolled
            // through the indicator's listener.
            circlePageIndicator.setOnPageChangeListener(this);

            if (visibleCirclePageIndicator) {
                circlePageIndicator.setVisibility(View.VISIBLE);
            }

            if (viewPager != null) {
                viewPager.setAdapter(galleryViewPagerAdapter);

                // The new gallery opens on its first page without a slide animation.
                viewPager.setCurrentItem(0, false);

            }

            if (circlePageIndicator != null) {
                // The indicator is bound after the pager has its adapter, so it reads the new page
                // count.
                circlePageIndicator.setViewPager(viewPager);
                circlePageIndicator.setCentered(true);
                // The padding is given in raw pixels, not density-scaled units.
                circlePageIndicator.setPadding(20, 20, 20, 20);
                circlePageIndicator.notifyDataSetChanged();
                circlePageIndicator.setCurrentItem(0);
            }

            // A rotation post is queued for the new gallery here as well as in onResume.
            handler.postDelayed(mLoopingRunnable, ROTATION_TIME);

            // swaps the ViewPager's private scroller to control the page transition speed
            AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
            // If the field is missing or cannot be written, the exceptions are swallowed and the
            // pager keeps its own scroller; rotation still works, only at the default speed.
            try {
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                        sInterpolator);
                mScroller.set(viewPager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * With no stored dates, the dates are requested and their callback loads the guide. With
     * stored dates, the adapter is refilled from them and the flag is cleared, but no guide is
     * requested on that path.
     */
    public void populateGuideDates() {
        if (dataItens != null && dataItens.isEmpty()) {
            AppDataCache.getInstance().requestDates(new AbstractWebServiceCallback() {

                @Override
                public void OnComplete(Object result) {
                    // The flag is cleared first; populateGuide, if reached, sets it again for its
                    // own request.
                    stillOnRequest=false;

                    if (result != null) {
                        List<GuideDate> datas = (List<GuideDate>) result;

                        // Dates that are null are skipped, and so is every date when the fragment
                        // has been detached. Each kept date is turned into text and trimmed before
                        // its item is built.
                        for (int i = 0; i < datas.size(); i++) {
                            GuideDate data = datas.get(i);
                            if(data.getDate() != null && getActivity() != null) {
                                GuideDateItemList guideDataItem = new GuideDateItemList(data.getDate()
                                        .toString().trim(), getActivity());
                                dataItens.add(guideDataItem);
                            }
                        }
                        // If every date was skipped, the adapter is left as it was and no guide
                        // request is made; only the refresh spinner is stopped.
                        if (!dataItens.isEmpty()) {
                            // The adapter is emptied before the items are added so the list never
                            // holds a date twice.
                            dataAdapter.clear();
                            dataAdapter.addAll(dataItens);
                            dataAdapter.setProgramacaoDataListener(GuideFragment.this);
                            // Setting the adapter again makes the list redraw with the new items.
                            calendarioProgramacao.setAdapter(dataAdapter);
                            // The guide loaded is for the date stored in filtroPref, not for the
                            // first date in the list.
                            populateGuide(filtroPref.getData(), null);
                        } else {
                            swipeLayout.setRefreshing(false);
                        }
                    } else {
                        // On a failed date load, both the activity wait view and the refresh
                        // spinner are stopped before the toast.
                        if (waitView != null) {
                            waitView.disable();
                        }
                        swipeLayout.setRefreshing(false);
                        showError(R.string.dadosVazios);
                    }
                }

            });
        } else {
            // Reuses the items kept from an earlier load; no request is made.
            dataAdapter.clear();
            dataAdapter.addAll(dataItens);
            dataAdapter.setProgramacaoDataListener(GuideFragment.this);
            calendarioProgramacao.setAdapter(dataAdapter);
            stillOnRequest = false;
        }

    }

    /**
     * Images are shown only when date matches Utils.getCurrentDate ignoring case, so only today's
     * guide shows pictures. The callback stops the given wait view and the refresh spinner in both
     * outcomes and clears stillOnRequest last. A guide with no live show leaves programaAtual and
     * the cached current show as they were.
     */
    public void populateGuide(final String date, final WaitView wtView) {
        stillOnRequest= true;
        programAdapter.setShowImage(Utils.getCurrentDate().equalsIgnoreCase(date));

        AppDataCache.getInstance().requestGuideFromDate(date, new AbstractWebServiceCallback() {

            @Override
            public void OnComplete(Object result) {
                if(wtView != null){
                    wtView.disable();
                }
                swipeLayout.setRefreshing(false);

                if (result != null) {
                    List<TVShow> guides = (List<TVShow>) result;

                    //procura por um programa ao vivo
                    for(int i=0; i<guides.size();i++){
                        // Every show is checked, so if several are marked as live, the last one
                        // wins.
                        if(guides.get(i).isAtual()){
                             programaAtual = guides.get(i);
                            AppDataCache.getInstance().setCurrentTVShow(programaAtual);
                        }

                    }

                    // onDestroy sets these to null, so an answer arriving after the fragment is
                    // destroyed does not update the list.
                    if (programAdapter != null && guideGridView != null) {

                        programAdapter.clear();
                        programAdapter.addAll(guides);
                        programAdapter.setProgramaSelecionadoListener(GuideFragment.this);
                        guideGridView.setAdapter(programAdapter);
                    }

                    // A favourites refresh is asked for with no callback after each successful
                    // guide load.
                    AppDataCache.getInstance().requestFavorites(null);
                } else {
                    showError(R.string.dadosVazios);
                }
                // The flag is cleared in both outcomes, so a failed load does not lock out later
                // date taps or resumes.
                stillOnRequest = false;
            }
        });
    }


    @Override
    public void clickedOnDate(String date) {
        // A tap is ignored while any request in the chain is pending. The flag is set before the
        // call, and populateGuide sets it again.
        if(!stillOnRequest){
            stillOnRequest = true;
            // This wait view covers only the guide container; populateGuide turns it off when the
            // answer comes.
            WaitView weitView = new WaitView((ViewGroup) view.findViewById(R.id.guideContainer), "Carregando...");
            weitView.enable();
            populateGuide(date, weitView);
            // dataAdapter is set again so the date list is redrawn.
            calendarioProgramacao.setAdapter(dataAdapter);
        }

    }

    /**
     * The detailed show is fetched first, and the screens are swapped only if it arrives. The
     * title bar and the show fragment take the places of the top and content containers.
     */
    @Override
    public void selectedTVShow(final TVShow selectedTVShow) {

        if(waitView != null){
            waitView.enable();
        }
        GuideWebServices.getInstance().getDetailedTVShow(selectedTVShow, new AbstractWebServiceCallback() {

            @Override
            public void OnComplete(Object result) {
                if(waitView != null){
                    waitView.disable();
                }

                if (result != null) {

                    TVShowFragment tvshowFragment = new TVShowFragment();
                    DetailedTitleBarFragment detailedTitle = ((MainActivity) getActivity())
                            .getDetailedTitleBar();

                    // A new transaction is used here rather than the fragmentTransaction field
                    // shared by the highlight paths.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    transaction.replace(R.id.topo_fragment, detailedTitle);
                    transaction.replace(R.id.conteudo_main_fragment, tvshowFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();

                    // The arguments are set after commit. This works because commit only schedules
                    // the transaction, so the fragments are not yet added when setArguments runs.
                    Bundle b = new Bundle();
                    b.putInt("menu", Const.MENU_HOME);
                    b.putBoolean("programaDeDestaque", false);
                    // detalheModel holds the fetched detail, while programacaoModel below holds
                    // the show that was tapped in the list.
                    b.putSerializable("detalheModel", (TVShow) result);
                    detailedTitle.setArguments(b);

                    b.putSerializable("programacaoModel", selectedTVShow);
                    tvshowFragment.setArguments(b);



                    ((MainActivity) getActivity()).getMenu().selectMenuWithId(-1);
                }else{
                    showError(R.string.dadosVazios);
                }
            }
        });
    }

    /**
     * The highlight's destination is compared ignoring case, and the matching branch opens it and
     * chooses the event action and label to log. For example, destination Enquete with target id
     * 12 calls chamaEnquete(12) and logs label "12". A destination that matches no branch opens
     * nothing, yet an event is still sent with an empty action and label.
     */
    @Override
    public void clicouDestaque(Highlight highlight) {
        String evento = "";
        String label = "";

        if (highlight != null) {

            ((MainActivity) getActivity()).getMenu().selectMenuWithId(-1);

            // This transaction is stored in a field because chamaEnquete, chamaGaleria,
            // chamaTermometro and chamaRanking commit it later from their callbacks. The other
            // destinations leave it uncommitted.
            fragmentTransaction = getFragmentManager().beginTransaction();

            if (highlight.getDestinoDestaque().equalsIgnoreCase("ProgramaAoVivo")) {
                chamaAoVivo(highlight.getUrlDestino());
                evento = getResources().getString(R.string.event_action_programa_ao_vivo_name);
                label = highlight.getUrlDestino();

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("Enquete")) {
                chamaEnquete(highlight.getIdItemDestino());
                evento = getResources().getString(R.string.event_action_enquete_name);
                label = highlight.getIdItemDestino() + "";

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("Galeria")) {
                chamaGaleria(highlight.getIdItemDestino());
                evento = getResources().getString(R.string.event_action_galeria_name);
                label = highlight.getIdItemDestino() + "";

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("HomeAoVivo")) {
                chamaHomeAoVivo(highlight.getIdItemDestino());
                evento = getResources().getString(R.string.event_action_home_ao_vivo_name);
                label = "";

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("Programa")) {
                chamaProgramaDetalhe(highlight.getIdItemDestino());
                evento = getResources().getString(R.string.event_action_programa_name);
                label = highlight.getIdItemDestino() + "";

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("Ranking")) {
                chamaRanking(highlight);
                evento = getResources().getString(R.string.event_action_ranking_name);
                label = highlight.getUrlDestino();

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("HomeSegundaTela")) {
                chamaSegundaTela(highlight.getIdItemDestino());
                evento = getResources().getString(R.string.event_action_home_segunda_tela_name);
                label = "";

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("Termometro")) {
                chamaTermometro(highlight.getIdItemDestino());
                evento = getResources().getString(R.string.event_action_termometro_name);
                label = highlight.getIdItemDestino() + "";

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("Video")) {
                chamaVideo(highlight.getUrlDestino(), null);
                evento = getResources().getString(R.string.event_action_video_name);
                label = highlight.getUrlDestino();

            } else if (highlight.getDestinoDestaque().equalsIgnoreCase("UrlExterna")) {
                chamaUrlExterna(highlight.getUrlDestino());
                evento = getResources().getString(R.string.event_action_url_externa_name);
                label = highlight.getUrlDestino();
            }

            // This event is sent once for every non-null highlight, whichever branch ran.
            AppConfig
                    .getInstance()
                    .getGaTracker()
                    .send(MapBuilder
                            .createEvent(getResources().getString(
                                    R.string.event_categoria_destaque), evento, label, null).build());
        }
    }

    /**
     * The ranking needs the programme's biography, so it is requested first. A response that
     * parses to null opens nothing and shows no message. onFinish hides the wait view whether the
     * request succeeded or failed.
     */
    private void chamaRanking(Highlight highlight) {
        final int id = highlight.getIdItemDestino();

        if (waitView != null) {
            waitView.enable();
        }
        // The ranking starts from the programme's biography, loaded first.
        RequestParams params = new RequestParams();
        // The id is sent as text.
        params.put("programaId", "" + id);
        new SegundaTelaRepository().getBiografia(params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Biography biografia = (Biography) SegundaTelaService.getBiografia(response);
                        if (biografia != null) {
                            abreSegundaTela(new BiographyRankingFragment(), R.string.segunda_tela_ranking, id,
                                    BiographyRankingFragment.BIOGRAPHY_PARAMETER, biografia);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (waitView != null) {
                            waitView.disable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        showError(R.string.dadosVazios);
                    }
                },
                getActivity());
    }

    /**
     * A null or empty address does nothing, one of only spaces shows a toast, and any other
     * address is handed to whatever app can view it. A failure to start that app, such as none
     * being available, is caught and ignored.
     */
    private void chamaUrlExterna(String urlDestino) {
        if (urlDestino != null && !urlDestino.isEmpty()) {
            if (urlDestino.trim().toString().equalsIgnoreCase("")) {
                showError(R.string.dadosVazios);

            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDestino));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The checks are the same as in chamaUrlExterna. A video highlight therefore logs two events:
     * this playback event, and the highlight event in clicouDestaque.
     */
    private void chamaVideo(String urlDestino, String tagPublicidade) {
        if (urlDestino != null && !urlDestino.isEmpty()) {
            if (urlDestino.trim().toString().equalsIgnoreCase("")) {
                showError(R.string.dadosVazios);

            } else {

                AppConfig
                        .getInstance()
                        .getGaTracker()
                        .send(MapBuilder
                                .createEvent(
                                        getResources().getString(R.string.event_categoria_name),
                                        getResources().getString(
                                                R.string.event_action_exibicao_video_name),
                                        urlDestino, null).build());

                Intent intent = new Intent(getActivity().getApplication(), VideoActivity.class);
                intent.putExtra("url", urlDestino);
                // clicouDestaque passes null for the advertising tag, so the extra is stored with
                // a null value.
                intent.putExtra("tagPublicidade", tagPublicidade);
                startActivity(intent);
            }
        }
    }

    /**
     * The thermometer request sends the broadcast id from configPref along with the programme id.
     * A response that parses to null opens nothing and shows no message.
     */
    private void chamaTermometro(final int id) {

        if (waitView != null) {
            waitView.enable();
        }
        RequestParams params = new RequestParams();
        params.put("transmissaoId", configPref.getId());
        params.put("programaId", "" + id);
        new SegundaTelaRepository().getTermometro(params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Thermometer termometro = (Thermometer) SegundaTelaService.getTermometro(response);
                        if (termometro != null) {
                            abreSegundaTela(new ThermometerFragment(), R.string.segunda_tela_termometro, id,
                                    "ThermometerParameter", termometro);
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (waitView != null) {
                            waitView.disable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        showError(R.string.dadosVazios);
                    }
                },
                getActivity());

    }

    /**
     * Shows a highlight's second-screen part in the content area, under the detail title bar and
     * without the menu; both fragments get the show's id and the loaded item under its key.
     */
    private void abreSegundaTela(Fragment fragment, int titulo, int id, String chave, Serializable item) {
        // The fragmentTransaction field begun in clicouDestaque is used here, so this must only be
        // reached from a highlight tap.
        fragmentTransaction.replace(R.id.conteudo_main_fragment, fragment);
        fragmentTransaction.replace(R.id.topo_fragment, ((MainActivity) getActivity()).getDetailedTitleBar());
        ((MainMenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment)).getView().setVisibility(View.GONE);
        // The title is kept in a static field on Const rather than in the arguments.
        Const.TITULO_DETALHES_NOME = getString(titulo);

        Bundle b = new Bundle();
        b.putInt("menu", Const.MENU_HOME);
        b.putInt("programaId", id);
        b.putSerializable(chave, item);
        // This flag is true here, whereas selectedTVShow sets it to false.
        b.putBoolean("programaDeDestaque", true);
        ((MainActivity) getActivity()).getDetailedTitleBar().setArguments(b);
        // Both the title bar and the content fragment are given this same Bundle object.
        fragment.setArguments(b);
        fragmentTransaction.commit();
    }

    /**
     * Logs the resource passed in and shows it in a toast, unless the screen was left before the
     * failed answer came.
     */
    private void showError(int mensagemErro) {
        // The log shows the resource id as a number, not the message text.
        Log.d("Tela Home", String.valueOf(mensagemErro));
        if (getActivity() != null) {
            Toast.makeText(getActivity(), mensagemErro, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The menu is switched to its segunda_tela item; the id is not used.
     */
    private void chamaSegundaTela(int id) {
        ((MainActivity) getActivity()).getMenu().selectMenuWithId(R.id.segunda_tela);
    }

    /**
     * A TVShow holding only the id is enough to request the detail. The screens are swapped only
     * when the answer is marked as detailed; otherwise a toast is shown.
     */
    private void chamaProgramaDetalhe(final int id) {

        TVShow tvShow = new TVShow();
        tvShow.setId(id);

        if (waitView != null) {
            waitView.enable();
        }
        GuideWebServices.getInstance().getDetailedTVShow(tvShow, new AbstractWebServiceCallback() {

            @Override
            public void OnComplete(Object result) {
                if (waitView != null) {
                    waitView.disable();
                }

                if (result != null) {
                    TVShow programaDetalhe = (TVShow) result;

                    if (programaDetalhe.getIsDetailed()) {

                        TVShowFragment tvshowFragment = new TVShowFragment();
                        DetailedTitleBarFragment detailedTitle = ((MainActivity) getActivity()).getDetailedTitleBar();

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();

                        transaction.replace(R.id.topo_fragment, detailedTitle);
                        transaction.replace(R.id.conteudo_main_fragment, tvshowFragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                        Bundle b = new Bundle();
                        b.putInt("menu", Const.MENU_HOME);
                        b.putInt("programaId", id);
                        b.putBoolean("programaDeDestaque", true);
                        b.putSerializable("detalheModel", programaDetalhe);
                        // The same detailed show is stored under both keys, unlike selectedTVShow,
                        // which stores the tapped list item under programacaoModel.
                        b.putSerializable("programacaoModel", programaDetalhe);
                        // When the detailed title bar is already active, its values are updated
                        // through setters instead of being given new arguments. The first use
                        // gives it arguments and marks it active.
                        if (((MainActivity)getActivity()).isDetailedBarActive) {
                            detailedTitle.setMenuId(Const.MENU_HOME);
                            detailedTitle.setProgramaId(id);
                            detailedTitle.setDetalheModel(programaDetalhe);
                        } else {
                            detailedTitle.setArguments(b);
                            ((MainActivity)getActivity()).isDetailedBarActive = true;
                        }
                        tvshowFragment.setArguments(b);

                        // The title and programme id are also kept in static fields on Const
                        // before the commit.
                        Const.TITULO_DETALHES_NOME = programaDetalhe.getNome();
                        Const.PROG_DETALHES_ID = id;
                        transaction.commit();

                    } else {
                        showError(R.string.dadosVazios);
                    }

                } else {
                    showError(R.string.dadosVazios);
                }
            }
        });
    }

    /**
     * Switches the menu to its aovivo item; the id is not used.
     */
    private void chamaHomeAoVivo(int id) {
        ((MainActivity) getActivity()).getMenu().selectMenuWithId(R.id.aovivo);
    }

    /**
     * A response of exactly "[]", an empty body, or one that parses to an empty list shows a toast
     * instead of the gallery. The gallery items are handed to the fragment by setGaleria rather
     * than by arguments.
     */
    private void chamaGaleria(final int id) {

        if (waitView != null) {
            waitView.enable();
        }

        RequestParams params = new RequestParams();
        params.put("programaId", "" + id);

        new SegundaTelaRepository().getGaleria(params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String html) {
                        List<GalleryItem> galeria = SegundaTelaService.getGaleria(html);

                        if (galeria != null) {
                            if (html.trim().equals("[]") || html.isEmpty() || galeria.isEmpty()) {
                                showError(R.string.dadosVazios);
                            } else {

                                GalleryFragment fragment = new GalleryFragment();
                                fragment.setGaleria(galeria);
                                fragmentTransaction.replace(R.id.conteudo_main_fragment, fragment);
                                fragmentTransaction.replace(R.id.topo_fragment, ((MainActivity) getActivity()).getDetailedTitleBar());
                                // The commit happens before the menu is hidden and before the
                                // title bar gets its arguments; commit only schedules the
                                // transaction.
                                fragmentTransaction.commit();
                                ((MainMenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment)).getView().setVisibility(View.GONE);
                                Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_galeria);

                                Bundle b = new Bundle();
                                b.putInt("menu", Const.MENU_HOME);
                                b.putInt("programaId", id);
                                ((MainActivity) getActivity()).getDetailedTitleBar().setArguments(b);
                            }
                        } else {
                            showError(R.string.dadosVazios);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (waitView != null) {
                            waitView.disable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        showError(R.string.dadosVazios);
                    }
                },
                getActivity());
    }

    /**
     * A response of "[]" or an empty body shows a toast, but, unlike chamaGaleria, the parsed poll
     * itself is not checked for being empty.
     */
    private void chamaEnquete(final int idPrograma) {
        if (waitView != null) {
            waitView.enable();
        }
        RequestParams params = new RequestParams();
        // The broadcast id from configPref is sent with the programme id, as in chamaTermometro.
        params.put("transmissaoId", configPref.getId());
        params.put("programaId", idPrograma + "");
        new SegundaTelaRepository().getEnquetes(params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String html) {
                        Poll enquete = (Poll) SegundaTelaService.getEnquete(html);

                        if (enquete != null) {
                            if (html.trim().equals("[]") || html.isEmpty()) {
                                showError(R.string.dadosVazios);
                            } else {
                                final PollFragment pollFragment = new PollFragment();
                                fragmentTransaction.replace(R.id.conteudo_main_fragment, pollFragment);
                                fragmentTransaction.replace(R.id.topo_fragment, ((MainActivity) getActivity()).getDetailedTitleBar());
                                ((MainMenuFragment) getFragmentManager().findFragmentById(R.id.menu_fragment)).getView().setVisibility(View.GONE);
                                Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_enquete);

                                Bundle b = new Bundle();
                                b.putInt("menu", Const.MENU_HOME);
                                b.putInt("programaId", idPrograma);
                                b.putSerializable("PollParameter", enquete);

                                ((MainActivity) getActivity()).getDetailedTitleBar().setArguments(b);
                                pollFragment.setArguments(b);
                                fragmentTransaction.commit();
                            }

                        } else {

                            showError(R.string.dadosVazios);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (waitView != null) {
                            waitView.disable();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        showError(R.string.dadosVazios);
                    }
                },
                getActivity());
    }

    /**
     * A null address does nothing, and an empty or blank one shows a toast. Otherwise the playback
     * event is logged and VideoActivity gets only the url extra, with no advertising tag.
     */
    private void chamaAoVivo(String url) {
        if (url != null) {
            if (url.isEmpty() || url.trim().isEmpty()) {
                showError(R.string.dadosVazios);

            } else {

                AppConfig
                        .getInstance()
                        .getGaTracker()
                        .send(MapBuilder
                                .createEvent(
                                        getResources().getString(R.string.event_categoria_name),
                                        getResources().getString(
                                                R.string.event_action_exibicao_video_name), url,
                                        null).build());

                Intent intent = new Intent(getActivity().getApplication(), VideoActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * cancelPendingRequests runs before handlers is set to null because it loops over that list.
     * Setting the view fields to null is what makes late callbacks stop at their null checks, such
     * as the view check in populateHighlights and the adapter check in populateGuide.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingRequests();
        unbindDrawables(view);

        view = null;
        guideGridView = null;
        galleryViewPagerAdapter = null;
        viewPager =null;
        circlePageIndicator =null;
        fragmentTransaction = null;
        programaAtual = null;
        calendarioProgramacao = null;
        handlers = null;
        programAdapter = null;
        configPref = null;
        // The flag is reset so a view created later does not begin with requests blocked.
        stillOnRequest = false;

        // This only asks the runtime for a collection; it does not force one.
        System.gc();

    }

    /**
     * Walks the view tree depth first, detaching background drawables, clearing ImageView bitmaps,
     * and emptying each group after its children have been visited. AdapterView groups are not
     * emptied because AdapterView does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);

        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) view);
            // The children are removed only after this loop ends, so the child count stays the
            // same during it.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Every handler in the list is cancelled and the list is emptied; an empty list does nothing.
     */
    private void cancelPendingRequests() {
        for (DefaultResponseHandler responseHandler : handlers) {
            responseHandler.cancel();
        }
        handlers.clear();
    }

    /**
     * Any scroll, whether a swipe or an automatic turn, drops every pending post of the runnable
     * and queues one new one. The next automatic turn is therefore always ROTATION_TIME after the
     * last movement.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        handler.removeCallbacks(mLoopingRunnable);
        handler.postDelayed(mLoopingRunnable, ROTATION_TIME);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * The cast throws ClassCastException if the host is not a MainActivity.
     */
    public MainActivity getParentActivity() {
        return (MainActivity) getActivity();
    }

    // AdLoadedCallback

    @Override
    public void adDidLoaded() {
        // This flag is remembered so that an adapter built later in criaViewPagerAdapter shows
        // the indicator at once. The fade-in runs only when the indicator is not already visible.
        visibleCirclePageIndicator = true;
        if (circlePageIndicator != null && circlePageIndicator.getVisibility() != View.VISIBLE) {
            // setAnimation only attaches the fade; it plays when the indicator is next drawn after
            // becoming visible.
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.fast_fade_in);
            circlePageIndicator.setAnimation(fadeIn);
            circlePageIndicator.setVisibility(View.VISIBLE);
        }
    }

}
