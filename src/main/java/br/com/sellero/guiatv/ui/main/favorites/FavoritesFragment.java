package br.com.sellero.guiatv.ui.main.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.FavoriteItemAdapter;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.models.favorites.FavoritesData;
import br.com.sellero.guiatv.services.DefaultResponseHandler;
import br.com.sellero.guiatv.services.guide.GuideWebServices;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;
import br.com.sellero.guiatv.utils.ui.FullScreenImageViewer;

import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsável pelo controle da tela que mostra os favoritos do usuário
 */
public class FavoritesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Views.
     */
    private ListView listaFavoritos;
    private TextView favoritoVazioText;
    private Button mediasButton;
    private Button tvShowsButton;
    private WaitView waitView;
    private View view;

    /**
     * Adapter utilizado para exibição da lista de favoritos.
     */
    private FavoriteItemAdapter adapter;

    /**
     * Lista que vai conter as informações do favoritos.
     */
    private List<Favorite> listaIdFavoritos;

    /**
     * Flag que verifica se a lista de Favoritos contém itens de Vídeo ou TV Show.
     */
    private boolean favoritoMidias;

    /**
     * Guarda as requisicoes para que possam ser canceladas
     */
    private List<DefaultResponseHandler> handlers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.favoritos_tela_screen));

        view = inflater.inflate(R.layout.conteudo_favoritos_fragment, container, false);

        this.handlers = new ArrayList<DefaultResponseHandler>();
        this.waitView = new WaitView((ViewGroup) view, "");

        this.favoritoVazioText = (TextView) view.findViewById(R.id.favorito_vazio_text);
        this.mediasButton = (Button) view.findViewById(R.id.conteudo_favoritos_videos);
        this.mediasButton.setOnClickListener(this);
        this.tvShowsButton = (Button) view.findViewById(R.id.conteudo_favoritos_programas);
        this.tvShowsButton.setOnClickListener(this);
        // Programs is the selected tab when the view is created, which matches the initial false
        // value of favoritoMidias.
        this.tvShowsButton.setSelected(true);
        this.listaFavoritos = (ListView) view.findViewById(R.id.conteudo_favoritos_lista);

        this.adapter = new FavoriteItemAdapter(getActivity(), R.layout.favorites_list_item, new ArrayList<Favorite>());
        this.listaFavoritos.setAdapter(this.adapter);
        this.listaFavoritos.setOnItemClickListener(this);
        // Long-pressing a row opens the favoritos context menu; removal is handled in
        // onContextItemSelected.
        this.registerForContextMenu(this.listaFavoritos);

        return view;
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancelar chamadas para serviço pois view destruída
        this.cancelPendingRequests();

        // view must be non-null here, because unbindDrawables dereferences it without a check.
        // This depends on onCreateView having run.
        this.unbindDrawables(this.view);
        this.view = null;
        System.gc();
    }

    /**
     * Desfaz as vinculações que as views guardam com os seus background
     *
     * @param view
     */
    private void unbindDrawables(View view) {
        // Clearing the callback drops the drawable's reference back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are handled before removeAllViews below, because after that they can no
            // longer be reached through this group.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                this.unbindDrawables(viewGroup.getChildAt(i));
            }

            // no caso dos ListViews, não removemos pois não possuem mais acesso aos seus items, e dá exceção
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
    }

    private void cancelPendingRequests() {
        // cancelar requisicoes ainda nao retornadas
        for (DefaultResponseHandler handler : this.handlers) {
            // Every pending handler is cancelled and the list is emptied, so a second call does
            // nothing.
            handler.cancel();
        }
        this.handlers.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).setSelectedScreen(R.id.favoritos);
            ((MainActivity) this.getActivity()).getTitleBar().setTitle(R.string.favoritos_tela_screen);
        }

        // Reloads on every resume, so returning from the video or program screen shows the cache's
        // current favorites for the selected tab.
        this.redesenharLista();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = this.getActivity().getMenuInflater();
        inflater.inflate(R.menu.favoritos, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position indexes the adapter directly. It matches the long-pressed row because this
        // list has no header rows.
        Favorite favoriteItem = this.adapter.getItem(info.position);

        switch (item.getItemId()) {
            case R.id.favorito_item_remover_favorito:
                // Removal falls through to default, which only breaks, so every item ends by
                // returning super's result.
                this.removerFavorito(favoriteItem);
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Remove um item da lista como favorito.
     *
     * @param favoriteItem Favorito a ser removido da lista.
     */
    private void removerFavorito(Favorite favoriteItem) {
        // The cache is updated before the adapter. The empty-state text replaces the list once the
        // last row is removed.
        AppDataCache.getInstance().removeFavorite(favoriteItem);
        this.adapter.remove(favoriteItem);

        if (this.adapter.getCount() == 0) {
            this.definirViewsSemDados();
        }
    }

    /**
     * Redesenha a lista de mídias que serão mostradas.
     */
    private void redesenharLista() {
        // The order matters: the adapter is emptied and older requests are cancelled before a new,
        // empty listaIdFavoritos is created. The empty state is shown and the wait view is turned
        // off here, then prepararLista turns the wait view back on and shows the list.
        this.adapter.clear();

        this.cancelPendingRequests();

        this.listaIdFavoritos = new ArrayList<Favorite>();

        this.waitView.disable();

        this.definirViewsSemDados();

        // Both branches end in prepararLista with the same list. The category that gets loaded is
        // decided later, from the button state.
        if (favoritoMidias) {
            this.usarVideosNaLista(this.listaIdFavoritos);
        } else {
            this.usarProgramasNaLista(this.listaIdFavoritos);
        }
    }

    /**
     * Prepara a tela para mostrar os videos favoritos
     *
     * @param listaFavoritos
     */
    private void usarVideosNaLista(List<Favorite> listaFavoritos) {
        this.prepararLista(listaFavoritos);
    }

    /**
     * Prepara a tela para mostrar os programas favoritos
     *
     * @param listaFavoritos
     */
    private void usarProgramasNaLista(List<Favorite> listaFavoritos) {
        this.prepararLista(listaFavoritos);
    }

    /**
     * Gera views para a lista, adiciona os ids dos itens favoritos na lista e chama o download de dados
     *
     * @param listaFavoritos
     */
    private void prepararLista(List<Favorite> listaFavoritos) {
        this.waitView.enable();
        this.definirViewsComDados();
        this.getFavorites(listaFavoritos);
    }

    /**
     * Retorna os itens já cadastrados como favoritos e os adiciona na lista que posteriormente terá sua descrição buscada
     */
    private void getFavorites(final List<Favorite> listaFavoritos) {
        AppDataCache.getInstance().requestFavorites(new AbstractWebServiceCallback() {

            @Override
            public void OnComplete(Object result) {
                // An answer for a list that a later reload replaced is dropped; it can't be
                // cancelled, and downloadData would add the current list's rows once more.
                if (listaFavoritos != listaIdFavoritos) {
                    return;
                }
                FavoritesData favoritesData = (FavoritesData) result;

                extrairValoresDoBanco(listaFavoritos, favoritesData);
            }
        });
    }

    /**
     * The tab is read from mediasButton's selection state when the response arrives, not from
     * favoritoMidias; onClick always changes both together. Matching favorites are appended to the
     * list that redesenharLista created, and downloadData then reads it through the field
     * listaIdFavoritos. A null response, or an empty list for the tab, shows the empty-state text
     * and turns off the wait view.
     */
    private void extrairValoresDoBanco(List<Favorite> listaFavoritos, FavoritesData favoritesData) {
        List<Favorite> favoritesList = null;
        if (favoritesData != null) {
            if (mediasButton.isSelected()) {
                favoritesList = favoritesData.getMedias();
            } else {
                favoritesList = favoritesData.getTvShows();
            }
        }

        if (favoritesList != null && favoritesList.size() > 0) {
            // adicionar a listaFavoritos (idProgramas)
            listaFavoritos.addAll(favoritesList);

            // fazer o download dos dados
            this.downloadData();

        } else {
            this.definirViewsSemDados();

            this.waitView.disable();
        }
    }

    /**
     * Define as views de dados como visíveis
     */
    private void definirViewsComDados() {
        this.favoritoVazioText.setVisibility(View.GONE);
        this.listaFavoritos.setVisibility(View.VISIBLE);
    }

    /**
     * Oculta as views de dados definindo visibilidade como Gone
     */
    private void definirViewsSemDados() {
        this.listaFavoritos.setVisibility(View.GONE);
        this.favoritoVazioText.setVisibility(View.VISIBLE);
    }

    /**
     * Carrega os favoritos obtidos no adapter da lista.
     */
    private void downloadData() {
        // adiciona cada item da lista ao adapter
        for (Favorite favoritosItem : this.listaIdFavoritos) {
            this.adicionarFavorito(favoritosItem);
        }

        this.waitView.disable();
    }

    /**
     * Adiciona o favorito na lista mantendo a ordenação do menor id para o maior.
     *
     * @param favorite Item a ser adicionado.
     */
    private void adicionarFavorito(Favorite favorite) {
        // Keeps the adapter sorted in ascending order by comparing each row's adapter item id with
        // favorite.getId(). The new item goes before the first row whose id is strictly greater,
        // so an equal id lands after the existing one. With rows 3 and 7, id 5 is inserted at
        // index 1 and id 9 is appended. Each call scans the rows linearly, so loading n items
        // costs up to about n²/2 comparisons.
        boolean adicionado = false;

        for (int i = 0; i < this.adapter.getCount(); i++) {
            if (this.adapter.getItemId(i) > favorite.getId()) {
                this.adapter.insert(favorite, i);
                adicionado = true;
                break;
            }
        }

        if (!adicionado) {
            this.adapter.add(favorite);
        }
    }

    /**
     * Se o botao de Midias for selecionado:
     * 1) marca a lista para mostrar os videos
     * 2) redesenha a lista
     */
    public void onMidiasClick() {
        this.favoritoMidias = true;
        this.redesenharLista();
    }

    /**
     * Se o botao de Programas for selecionado:
     * 1) marca a lista para mostrar os programas
     * 2) redesenha a lista
     */
    public void onProgramasClick() {
        this.favoritoMidias = false;
        this.redesenharLista();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conteudo_favoritos_programas:
                // A click on the tab that is already selected is ignored and does not reload the
                // list.
                if (!this.tvShowsButton.isSelected()) {
                    // resetar estado selecionado dos dois botoes
                    this.resetarButtons();

                    // setar tvShowsButton como selecionado
                    this.tvShowsButton.setSelected(true);

                    // agora executa ação de programas
                    this.onProgramasClick();
                }
                break;
            case R.id.conteudo_favoritos_videos:
                if (!this.mediasButton.isSelected()) {
                    // resetar estado selecionado dos dois botoes
                    this.resetarButtons();

                    // setar mediasButton como selecionado
                    this.mediasButton.setSelected(true);

                    // agora executa ação de midias
                    this.onMidiasClick();
                }
                break;
        }
    }

    /**
     * Desseleciona os botões de mídia e programas.
     */
    public void resetarButtons() {
        this.mediasButton.setSelected(false);
        this.tvShowsButton.setSelected(false);
    }

    /**
     * Método responsável por exibir o comportamento de acordo com a caregoria favoritada
     *
     * @param modelFavorite
     */
    public void itemClicado(Favorite modelFavorite) {
        // A VIDEO with a null url matches no branch and does nothing. A VIDEO whose trimmed url is
        // empty shows the empty-data dialog instead of opening the player. Any type other than
        // VIDEO or TVSHOW that has a url is opened as a full-screen image laid over this
        // fragment's root view.
        if ((modelFavorite.getType() == Favorite.FavoriteType.VIDEO) && (modelFavorite.getUrl() != null)) {
            String url = modelFavorite.getUrl().trim(); //Pegando Url de dentro do Modelo de Favoritos

            if (!"".equals(url)) { //Garantindo que a url não esta vazia
                // Registra evento no google analytics
                AppConfig.getInstance().getGaTracker().send(
                        MapBuilder.createEvent(
                                getResources().getString(R.string.event_categoria_name),
                                getResources().getString(R.string.event_action_exibicao_video_name),
                                url,
                                null)
                                .build());

                Intent intent = new Intent(this.getActivity().getApplication(),
                        VideoActivity.class);
                intent.putExtra("url", url); // Passando Url para dentro da Activity Video
                intent.putExtra("tagPublicidade", modelFavorite.getTagPublicidade());
                this.startActivity(intent);

            } else { // Caso sua url esteja vazia, mostrar para o usuário uma mensagem de erro
                this.showErrorDadosVazio();
            }

        } else if (modelFavorite.getType() == Favorite.FavoriteType.TVSHOW) {

            this.goToTVShow(modelFavorite);

        } else if (modelFavorite.getUrl() != null) { // Deve ser uma imagem

            String url = modelFavorite.getUrl().trim();

            final FullScreenImageViewer fullScreenImageViewer = new FullScreenImageViewer(this.getActivity(), url);

            ((ViewGroup) view).addView(fullScreenImageViewer);
        }
    }

    /**
     * Vai para o detalhe do programa favoritado.
     *
     * @param tvShow
     */
    private void goToTVShow(final Favorite tvShow) {
        // Requires the host to be a MainActivity. Unlike onResume, which checks the type first,
        // this cast throws ClassCastException for any other host.
        final MainActivity mainActivity = (MainActivity) this.getActivity();

        final WaitView waitView = new WaitView(mainActivity, "");
        waitView.enable();

        // Recupera model detalhado de programa da programacao clicada
        GuideWebServices.getInstance().getDetailedTVShow(tvShow, new AbstractWebServiceCallback() {
            @Override
            public void OnComplete(Object result) {
                // This waitView is attached to the activity, not to this fragment's view. It is
                // turned off on every response, whether successful or null.
                if (waitView != null) {
                    waitView.disable();
                }

                // SE TUDO OCORREU BEM VAI PARA A TELA DO PROGRAMA
                if (result != null) {
                    // Define informacoes da Programacao
                    Const.TITULO_DETALHES_NOME = tvShow.getTitle();
                    // The cast keeps only the low 32 bits of the long favorite id, so ids above
                    // Integer.MAX_VALUE wrap. Const holds static values, so each navigation
                    // overwrites the previous show's title, id and hour.
                    Const.PROG_DETALHES_ID = (int) tvShow.getFavoriteId();
                    Const.PROG_HOUR = Utils.formatFirstHour(tvShow.getHorarioInicial());

                    // prepara fragmento
                    TVShowFragment programaFrag = new TVShowFragment();
                    DetailedTitleBarFragment detailedTitleBarFrag = mainActivity.getDetailedTitleBar();
                    FragmentManager idFragmentManager = mainActivity.getSupportFragmentManager();
                    FragmentTransaction ft = idFragmentManager.beginTransaction();
                    ft.replace(R.id.topo_fragment, detailedTitleBarFrag);
                    ft.replace(R.id.conteudo_main_fragment, programaFrag);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();

                    Bundle bundle = new Bundle();
                    bundle.putInt("menu", Const.MENU_FAVORITOS);
                    bundle.putBoolean("programaDeDestaque", true);
                    TVShow model = (TVShow) result;
                    bundle.putSerializable("detalheModel", model);
                    detailedTitleBarFrag.setArguments(bundle);

                    // The bundle already given to the title bar is reused here, with
                    // programacaoModel added for TVShowFragment.
                    bundle.putSerializable("programacaoModel", tvShow);
                    programaFrag.setArguments(bundle);

                    mainActivity.getMenu().selectMenuWithId(-1);

                } else {
                    Toast.makeText(mainActivity, R.string.dadosVazios, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Exibe mensagem de nao ha dados
     */
    private void showErrorDadosVazio() {
        Utils.alertDialog(this.getActivity(), this.getResources().getString(R.string.dadosVazios), R.drawable.error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        Favorite modelFavorite = this.adapter.getItem(position);
        this.itemClicado(modelFavorite);
    }
}
