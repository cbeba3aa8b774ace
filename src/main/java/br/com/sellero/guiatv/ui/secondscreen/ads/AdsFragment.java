/*
 * Shows a web page given by an AdsContent argument in a WebView, and sets the host MainActivity's
 * title bar from the same object. onCreateView sets the analytics screen name, hides the host menu
 * and builds a wait view. The first onResume after each new view runs init, which sets up the
 * WebView client, shows the wait view and calls loadContent. The wait view is hidden when a page
 * finishes, or at once when there is no URL. Once a page has finished, https links leave the
 * WebView through an ACTION_VIEW intent, and http links always do.
 */
package br.com.sellero.guiatv.ui.secondscreen.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.ads.AdsContent;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.AppConfig;

import com.galnelin.util.WaitView;
import com.google.android.gms.analytics.HitBuilders;

public class AdsFragment extends Fragment {

    /**
     * Argument key under which the caller stores an AdsContent object that carries both the URL
     * and the title, not a bare URL string.
     */
    public static final String AD_URL_TAG = "AdURLTag";

    private WebView adsWebView;
    private View view;

    /**
     * Set false by each loadContent and true by onPageFinished; while it is false, https
     * navigations stay inside the WebView.
     */
    private boolean didLoadFirstUrl;

    private WaitView waitView;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_curinga_screen));

        // The host must be MainActivity or the cast fails; its menu view is hidden only when one
        // exists.
        if (((MainActivity) getActivity()).getMenu().getView() != null) {
            ((MainActivity) getActivity()).getMenu().getView().setVisibility(View.GONE);
        }

        view = inflater.inflate(R.layout.conteudo_patrocinio_fragment, container, false);
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.adsRootView);
        // The wait view is created here but enabled only in init, before loading starts.
        waitView = new WaitView(rootView, "");
        return view;
    }

    private void init() {
        adsWebView = (WebView) view.findViewById(R.id.web_view_patrocinio);

        adsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http links always open externally; https only after the first page has loaded
                if (url.startsWith("http://") || (url.startsWith("https://") && didLoadFirstUrl)) {
                    // Returning true stops the WebView from loading the URL itself; returning
                    // false below lets it load in place.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AdsFragment.this.waitView.disable();
                didLoadFirstUrl = true;
            }
        });

        WebSettings webSettings = adsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        waitView.enable();

        loadContent();
    }

    private void loadContent() {

        Bundle args = getArguments();
        // True means nothing was loaded, so no onPageFinished will come to hide the wait view and
        // it is hidden here. Example: no arguments, or an AdsContent with a null URL, leaves it
        // true.
        boolean waitViewEnabled = true;

        if (args != null) {
            AdsContent adContent = (AdsContent) getArguments().getSerializable(AD_URL_TAG);
            if (adContent != null) {
                didLoadFirstUrl = false;

                if (adContent.getUrl() != null) {
                    adsWebView.loadUrl(adContent.getUrl());
                    waitViewEnabled = false;
                }

                if (adContent.getTitle() != null) {
                    ((MainActivity) getActivity()).getDetailedTitleBar().setTitle(adContent.getTitle());
                }
            }
        }

        if (waitViewEnabled) {
            waitView.disable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The hit is recorded under the screen name set on the shared tracker in onCreateView.
        AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // adsWebView is set only by init and cleared with the view, so setup runs once per view,
        // on its first resume.
        if (adsWebView == null) {
            init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adsWebView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
