/*
 * Hosts the main screen: a title bar, a menu and a content area inside a drawer layout, with a
 * side bar that opens only from code. Menu clicks reach selectedMenuWithId, which swaps the
 * content fragment through setMainFragment only when the chosen screen changes. setMainFragment
 * also puts the main title bar back whenever the detailed bar is showing. A Facebook
 * UiLifecycleHelper receives every lifecycle call, and session changes tell a visible
 * SettingsFragment to recheck its status. Ad polling starts in onResume and stops in onPause, and
 * live-schedule results arrive through the ProgramacaoAoVivoHandler callbacks.
 */
package br.com.sellero.guiatv.ui.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.SecondScreenInfo;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.powerade.PowerAdePolling;
import br.com.sellero.guiatv.repository.ProgramaDetalheRepository;
import br.com.sellero.guiatv.services.DefaultResponseHandler;
import br.com.sellero.guiatv.services.ProgramaDetalheService;
import br.com.sellero.guiatv.services.ProgramacaoAoVivoHandler;
import br.com.sellero.guiatv.services.ProgramacaoAoVivoResponseHandler;
import br.com.sellero.guiatv.ui.main.favorites.FavoritesFragment;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.main.live.LiveFragment;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.sendmail.SendMailFragment;
import br.com.sellero.guiatv.ui.main.settings.SettingsFragment;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.main.title.MainTitleBarFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.sidebar.SideBar;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Utils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gcm.GCMRegistrar;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class MainActivity extends FragmentActivity implements ProgramacaoAoVivoHandler {

    private static final String TAG = "MainFragment";
    private SideBar sideBar;
    private MainMenuFragment menu;
    private MainTitleBarFragment titleBar;
    private DetailedTitleBarFragment detailedTitleBarFragment;
    /**
     * Menu id of the screen now in the content area; it starts as R.id.home because onCreate adds
     * the guide directly.
     */
    private int selectedScreen;

    /**
     * Pending live-schedule request, if any; onDestroy cancels it and downloadTerminou clears it
     * when that same request ends.
     */
    private ProgramacaoAoVivoResponseHandler programacaoAoVivoResponseHandler;

    public List<TVShow> programItensAovivo;
    public List<TVShow> programItensSegundaTela;
    public TVShow detalheModelProgramaAtual;

    public SecondScreenInfo programacaoAtualSegundaTelaModel;

    /**
     * True while the top container holds the detailed title bar; it decides what Back does and
     * whether setMainFragment restores the main title bar.
     */
    public boolean isDetailedBarActive = false;

    private UiLifecycleHelper uiHelper;
    /**
     * Forwards every Facebook session change to onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {


        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Play Services are checked here and again on every resume.
        AppConfig.checkPlayServices(this);

        // getTitleBar creates the bar lazily, so titleBar is set before the transaction that adds
        // it.
        titleBar = getTitleBar();

        menu = new MainMenuFragment();

        GuideFragment guideFragment = new GuideFragment();

        // Each menu selection is routed through selectedMenuWithId, which filters out repeats.
        menu.setMenuChangedListener(new MainMenuFragment.MenuChangedListener() {
            @Override
            public void onMenuChanged(int menuId) {
                selectedMenuWithId(menuId);
            }
        });

        selectedScreen =  R.id.home;

        FragmentManager supportManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportManager.beginTransaction();
        transaction.add(R.id.topo_fragment, titleBar);
        transaction.add(R.id.menu_fragment, menu);
        // The guide is added directly, not through setMainFragment, matching the initial
        // selectedScreen of R.id.home.
        transaction.add(R.id.conteudo_main_fragment, guideFragment);
        transaction.commit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, so swipes cannot open the drawer; showSideBar opens it from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        sideBar = (SideBar) mDrawerLayout.findViewById(R.id.sideBar);

        sideBar.setMainActivity(this);

        // The helper is built with the session callback and given the saved state so the Facebook
        // session can be restored.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        printAppHash();
    }


    public SideBar getSideBar() {
        return sideBar;
    }

    public void showSideBar() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void hideSideBar() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Logs the Base64 SHA digest of each signing certificate of this package, the key hash
     * Facebook needs. If the package lookup or the digest algorithm fails, nothing is logged.
     */
    private void printAppHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * The new id is stored before the switch, so an id matching no case still becomes the selected
     * screen. Each listed screen is rebuilt only when it differs from the previous one: choosing
     * favoritos twice creates the fragment once.
     */
    public void selectedMenuWithId(int menuId) {

        int lastScreen = selectedScreen;
        selectedScreen = menuId;

        switch (menuId) {
            case R.id.home:
                if (lastScreen != selectedScreen) {
                    showGuide();
                }

                break;
            case R.id.aovivo:
                if (lastScreen != selectedScreen) {
                    showLive();
                }
                break;
            case R.id.segunda_tela:
                if (lastScreen != selectedScreen) {

                    showSecondScreen();
                }
                break;
            case R.id.favoritos:
                if (lastScreen != selectedScreen) {
                    showFavorites();
                }
                break;
            case R.id.sendmail:
                if (lastScreen != selectedScreen) {
                    showSendMail();
                }
                break;
            case R.id.ajustes:
                if (lastScreen != selectedScreen) {
                    showSettings();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppConfig.checkPlayServices(this);

        // For scenarios where the main activity is launched and user
        // session is not null, the session state change notification
        // may not be triggered. Trigger it if it's open/closed.
        Session session = Session.getActiveSession();
        // Only open or closed sessions are replayed; a session in any other state waits for the
        // callback.
        if (session != null &&
                (session.isOpened() || session.isClosed()) ) {
            onSessionStateChange(session, session.getState(), null);
        }

        uiHelper.onResume();

        // The side bar is given this activity again on each resume.
        if (sideBar != null)
            sideBar.setMainActivity(this);

        // The polling instance is created with this activity each time before start; onPause stops
        // it.
        PowerAdePolling.createInstance(this);
        PowerAdePolling.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity unless the detailed title bar is showing. In that case the
        // fragment in the top container is cast to DetailedTitleBarFragment and asked to navigate
        // back, and the key is consumed either way.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isDetailedBarActive) {
                finish();
            } else {
                // notifies the detailed title
                DetailedTitleBarFragment detailedTitleBar = (DetailedTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.topo_fragment);
                detailedTitleBar.navigateBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void showSettings() {
        SettingsFragment settingsFragment = new SettingsFragment();
        setMainFragment(settingsFragment);
        titleBar.setTitle(R.string.ajustes_tela_screen);
    }

    private void showFavorites() {
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        setMainFragment(favoritesFragment);
        titleBar.setTitle(R.string.favoritos_tela_screen);
    }

    private void showSendMail() {
        SendMailFragment sendMailFragment = new SendMailFragment();
        setMainFragment(sendMailFragment);
        titleBar.setTitle(R.string.sendmail_screen);
    }

    private void showSecondScreen() {
        SecondScreenFragment secondScreenFragment = new SecondScreenFragment();
        setMainFragment(secondScreenFragment);
        titleBar.setTitle(R.string.segunda_tela_screen);


    }

    private void showLive() {

        LiveFragment liveFragment = new LiveFragment();
        Bundle arguments = new Bundle();
        // The live screen takes the current show from AppDataCache; unlike the other screens it
        // sets no title here.
        arguments.putSerializable("programaAtual", AppDataCache.getInstance().getCurrentTVShow());
        liveFragment.setArguments(arguments);
        setMainFragment(liveFragment);
    }

    private void showGuide() {
        GuideFragment guideFragment = new GuideFragment();
        setMainFragment(guideFragment);
        titleBar.setTitle(R.string.programacao_screen);

    }

    /**
     * Replaces the content area, and when the detailed bar is active also puts the main title bar
     * back into the top container within the same transaction.
     */
    private void setMainFragment(Fragment fragment) {
        FragmentManager supportManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportManager.beginTransaction();
        transaction.replace(R.id.conteudo_main_fragment, fragment);
        if (isDetailedBarActive) {
            transaction.replace(R.id.topo_fragment, titleBar);
        }

        transaction.commit();
    }

    /**
     * Shows the given string resource in an alert dialog with the error icon.
     */
    protected void showError(int mensagem) {
        Utils.alertDialog(this, getResources().getString(mensagem), R.drawable.error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so the Facebook helper can finish login flows it started.
        if (uiHelper != null) {
            uiHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Logs login and logout, then asks the content fragment, if it is a SettingsFragment, to
     * refresh its Facebook status; other fragments are left alone.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {


        if (state.isOpened()) {
            Log.i(TAG, "Logged in...");
        } else if (state.isClosed()) {
            Log.i(TAG, "Logged out...");
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment);

        if (fragment instanceof SettingsFragment) {
            SettingsFragment settingsFragment = (SettingsFragment)fragment;
            settingsFragment.recheckFacebookStatus();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();

        // Polling is stopped on every pause; onResume starts it again.
        PowerAdePolling.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any live-schedule request still pending and releases the GCM registrar.
        uiHelper.onDestroy();

        if (programacaoAoVivoResponseHandler != null) {
            programacaoAoVivoResponseHandler.cancel();
        }

        GCMRegistrar.onDestroy(getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    /**
     * While the detailed bar is active, titleBar is fetched through the lazy getter first so the
     * text goes to an existing main title bar.
     */
    public void setTitleBarWithTitle(String titleBarText) {
        if (isDetailedBarActive) {
            titleBar = getTitleBar();
        }
        titleBar.setTitle(titleBarText);
    }

    /**
     * Lazily creates the main title bar and then always returns the same instance.
     */
    public MainTitleBarFragment getTitleBar() {
        if (titleBar == null) {
            titleBar = new MainTitleBarFragment();
        }
        return titleBar;
    }

    /**
     * Lazily creates the detailed title bar and reuses it on later calls.
     */
    public DetailedTitleBarFragment getDetailedTitleBar() {
        if (detailedTitleBarFragment == null) {
            detailedTitleBarFragment = new DetailedTitleBarFragment();
        }
        return detailedTitleBarFragment;
    }

    public MainMenuFragment getMenu() {
        return menu;
    }

    @Override
    public void programacaoAoVivoCarregada(List<TVShow> programAoVivoItens) {
        TVShow currentTVShow = null;
        for (TVShow tvshow: programAoVivoItens){
            if (tvshow.isAtual()) {
                currentTVShow = tvshow;
            }
        }

        LiveFragment liveFragment = new LiveFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("programAoVivoItens", (Serializable) programAoVivoItens);
        arguments.putSerializable("programaAtual", currentTVShow);
        liveFragment.setArguments(arguments);

        // The live screen is shown without changing selectedScreen.
        setMainFragment(liveFragment);
    }

    public int getSelectedScreen() {
        return selectedScreen;
    }

    public void setSelectedScreen(int selectedScreen) {
        this.selectedScreen = selectedScreen;
    }

    @Override
    public void downloadTerminou(DefaultResponseHandler response) {
        if (programacaoAoVivoResponseHandler == response) {
            programacaoAoVivoResponseHandler = null;
        }
    }

    public void populateDetalheProgramaAtual() {
        // Nothing is requested when no second-screen model exists or its id is 0.
        if (programacaoAtualSegundaTelaModel != null) {
            final RequestParams param = new RequestParams();
            if (programacaoAtualSegundaTelaModel.getId() == 0) return;

            param.put("programaId", programacaoAtualSegundaTelaModel.getId()+"");
            // Asks the detail service for the program plus up to 20 videos.
            param.put("qtdeVideos", "20");

            ProgramaDetalheRepository programaDetalheRepository = new ProgramaDetalheRepository();
            // The request is asynchronous: detalheModelProgramaAtual is set only later in
            // onSuccess, so callers cannot read it right after this method returns.
            programaDetalheRepository.getProgramaDetail(param, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(final String response) {
                    detalheModelProgramaAtual = (TVShow) ProgramaDetalheService.getProgramDetail(response);
                }

                @Override
                public void onFailure(final Throwable e, final String response) {
                    // A failure shows the generic failure text and leaves
                    // detalheModelProgramaAtual unchanged.
                    Utils.alertDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.falha), R.drawable.error);
                }

                @Override
                public void onFinish() {


                }
            }, this);
        }
    }

}
