/*
 * Shows one Biography taken from the arguments: its name, its description and an optional image,
 * with a rate, share and ranking block added under the content. Tapping the rating area attaches a
 * rating-bar overlay. Its listener stores the chosen value in nota, and its confirm button posts
 * id and nota through SegundaTelaRepository. A reply with a usable average swaps the content for
 * VotedBiographyFragment, and the ranking button swaps it for BiographyRankingFragment. Both paths
 * also update or install the host's DetailedTitleBarFragment. onDestroyView detaches the added
 * block, and onDestroy clears drawables and drops the view references.
 */
package br.com.sellero.guiatv.ui.secondscreen.biography;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.BiografiaVotoModel;
import br.com.sellero.guiatv.models.Biography;
import br.com.sellero.guiatv.repository.SegundaTelaRepository;
import br.com.sellero.guiatv.services.SegundaTelaService;
import br.com.sellero.guiatv.ui.ShareDialog;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.util.WaitView;
import com.google.android.gms.analytics.HitBuilders;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class BiographyFragment extends Fragment {

    /**
     * Argument key for the Serializable Biography; without it init never runs.
     */
    public static final String BIOGRAPHY_PARAMETER = "BiographyParameter";

    private Biography biografia;

    /**
     * Typed as ViewGroup because init and the rating tap add the inflated blocks into it as
     * children.
     */
    private ViewGroup view;
    /**
     * Both blocks are inflated without being attached: darNotaView is added in init, and the
     * rating-bar overlay on each tap of the rating area.
     */
    private View darNotaView;
    private View darNotaRatingBarView;

    private ImageView imagem;
    private TextView titulo;
    private TextView descritivo;
    private TextView textoDarNota;
    private RatingBar ratingBar;
    private ImageView votar_ok;
    private WaitView waitView;
    /**
     * Last rating chosen, truncated to int and sent as the vote. It stays 0 until the rating bar
     * reports a change, so confirming at once sends 0. Example: a rating of 3.5 becomes 3.
     */
    public int nota;

    private ImageView buttonRankingBiografia;
    private ImageView bt_share;
    private RelativeLayout layoutDarNota;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_biografia_screen));

        view = (ViewGroup) inflater.inflate(R.layout.conteudo_biografia_fragment, container,
                false);
        darNotaView = inflater.inflate(R.layout.dar_nota_biografia, container, false);
        darNotaRatingBarView = inflater.inflate(R.layout.dar_nota_biografia_ratingbar,
                container, false);
        // Tapping the overlay root detaches it, which closes it without a vote.
        darNotaRatingBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                parent.removeView(v);
            }
        });

        // With no arguments or no biography, the layout is returned with no data bound and no
        // listeners set.
        if (getArguments() != null) {
            biografia = (Biography) getArguments().getSerializable(BIOGRAPHY_PARAMETER);
        }
        if (biografia != null) {
            init();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        // Appended as the last child of the content view, full width and as tall as its content.
        view.addView(darNotaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imagem = (ImageView) view.findViewById(R.id.biografia_imagem);
        titulo = (TextView) view.findViewById(R.id.biografia_titulo);
        descritivo = (TextView) view.findViewById(R.id.biografia_descritivo);

        titulo.setText(biografia.getNome());
        titulo.setTypeface(AppTypeface.getBlack(getActivity()));

        descritivo.setText(biografia.getDescritivo());
        descritivo.setTypeface(AppTypeface.getRegular(getActivity()));

        // These views are looked up in darNotaView's own tree; later lookups through view also
        // reach it because it is now a child of view.
        textoDarNota = (TextView) darNotaView.findViewById(R.id.biografia_dar_nota_txt);
        textoDarNota.setTypeface(AppTypeface.getBold(getActivity()));

        bt_share = (ImageView) darNotaView.findViewById(R.id.biografia_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog shareDialog = new ShareDialog(biografia, Const.SHARE_BIOGRAFIA, getActivity());
                shareDialog.show();
            }
        });

        buttonRankingBiografia = (ImageView) darNotaView
                .findViewById(R.id.buttonRankingBiografia);
        buttonRankingBiografia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailedTitleBarFragment detailedTitle = ((MainActivity) getActivity())
                        .getDetailedTitleBar();
                BiographyRankingFragment biografiaRanking = new BiographyRankingFragment();
                FragmentTransaction transactionRanking = getFragmentManager().beginTransaction();
                // arguments is non-null here because init runs only after a biography was read
                // from it; getInt yields 0 when programaId is absent.
                Bundle arguments = getArguments();
                Bundle args = new Bundle();
                args.putInt("programaId", arguments.getInt("programaId"));
                args.putInt("menu", Const.MENU_SEGUNDATELA_BIOGRAFIA);
                args.putSerializable(BiographyRankingFragment.BIOGRAPHY_PARAMETER, biografia);

                // Written to a static field of Const before the fragments change.
                Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_ranking);

                biografiaRanking.setArguments(args);

                // If the detailed bar is already showing, it is updated in place. Otherwise it is
                // put into the top slot with the same arguments, in the same transaction as the
                // content swap, so both change in one commit.
                if (((MainActivity) getActivity()).isDetailedBarActive) {
                    detailedTitle.setMenuId(Const.MENU_SEGUNDATELA_BIOGRAFIA);
                    detailedTitle.setProgramaId(arguments.getInt("programaId"));
                } else {
                    transactionRanking.replace(R.id.topo_fragment, detailedTitle);
                    detailedTitle.setArguments(args);
                }
                transactionRanking.replace(R.id.conteudo_main_fragment, biografiaRanking);
                transactionRanking.commit();
            }
        });

        layoutDarNota = (RelativeLayout) view.findViewById(R.id.layout_darnota);

        layoutDarNota.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The overlay is attached on each tap and removed by tapping it or when the vote
                // request finishes. The rating bar and confirm button are then found through view
                // and get fresh listeners.
                view.addView(darNotaRatingBarView);
                ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_darnota);
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating,
                            boolean fromUser) {
                        nota = (int) rating;
                    }
                });

                votar_ok = (ImageView) view.findViewById(R.id.darnota_ok);
                votar_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both values are sent as decimal strings; for example, id 42 and nota 3
                        // become "42" and "3".
                        RequestParams params = new RequestParams();
                        params.put("id", "" + biografia.getId());
                        params.put("nota", "" + nota);
                        if (waitView != null) {
                            waitView.enable();
                        }
                        // Taken now, while the fragment is attached, so the success callback can
                        // still build a transaction with it.
                        final FragmentManager aFragmentManager = getFragmentManager();
                        new SegundaTelaRepository().postBiografiaVoto(params, new AsyncHttpResponseHandler() {

                            public void onSuccess(String content) {
                                // Dropped when the screen was left before the answer came.
                                if (getActivity() == null) {
                                    return;
                                }
                                // A null parse result is treated as a failed vote.
                                BiografiaVotoModel biografiaResposta = (BiografiaVotoModel) SegundaTelaService
                                        .getBiografiaResposta(content);
                                if (biografiaResposta == null) {
                                    showErrorFalha();
                                } else {
                                    // A vote counts as accepted only when the media text is not
                                    // empty and is not "[]" once trimmed; a reply whose media is
                                    // "[]" shows the error dialog instead.
                                    if (biografiaResposta.getMedia() != "" &&
                                            !biografiaResposta.getMedia().trim().equals("[]") &&
                                            !biografiaResposta.getMedia().isEmpty()) {
                                        VotedBiographyFragment acerteiFragment = new VotedBiographyFragment();
                                        DetailedTitleBarFragment detailedTitle = ((MainActivity) getActivity())
                                                .getDetailedTitleBar();
                                        FragmentTransaction transaction = aFragmentManager
                                                .beginTransaction();
                                        transaction.replace(R.id.conteudo_main_fragment,
                                                acerteiFragment);
                                        Bundle arguments = getArguments();
                                        Bundle args = new Bundle();
                                        // programaId is copied only when arguments exist;
                                        // otherwise the voted screen reads it as 0.
                                        if (arguments != null) {
                                            args.putInt("programaId",
                                                    arguments.getInt("programaId"));
                                        }
                                        args.putInt("menu", Const.MENU_SEGUNDATELA_BIOGRAFIA);
                                        args.putSerializable(BIOGRAPHY_PARAMETER, biografia);
                                        acerteiFragment.setArguments(args);

                                        // Same title-bar handling as the ranking button: update in
                                        // place, or install into the top slot with the new
                                        // arguments.
                                        if (((MainActivity) getActivity()).isDetailedBarActive) {
                                            detailedTitle.setMenuId(Const.MENU_SEGUNDATELA_BIOGRAFIA);
                                            detailedTitle
                                                    .setProgramaId(arguments.getInt("programaId"));
                                        } else {
                                            transaction.replace(R.id.topo_fragment, detailedTitle);
                                            detailedTitle.setArguments(args);
                                        }
                                        // The answer may come while the app is in the
                                        // background, after its state was saved.
                                        transaction.commitAllowingStateLoss();
                                    } else {
                                        showErrorFalha();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // The dialog needs a live activity, so a failure that arrives
                                // after leaving the screen is ignored.
                                if (getActivity() != null) {
                                    showErrorFalha();
                                }
                            }

                            @Override
                            public void onFinish() {

                                // Runs after success or failure. It hides the wait view when there
                                // is one and detaches the overlay if still attached, so a later
                                // tap can add it again.
                                if (waitView != null) {
                                    waitView.disable();
                                }

                                if (darNotaRatingBarView != null) {
                                    ViewGroup parent = (ViewGroup) darNotaRatingBarView
                                            .getParent();
                                    if (parent != null) {
                                        parent.removeView(darNotaRatingBarView);
                                    }
                                }
                            }

                        }, getActivity());
                    }

                });
            }
        });

        // Without an image URL, the image view is removed from layout and the title gets 80 pixels
        // of top padding instead.
        if (biografia.getImagem() != null && !biografia.getImagem().isEmpty()) {
            configuraThumb();
        } else {
            imagem.setVisibility(View.GONE);
            titulo.setPadding(0, 80, 0, 0);
        }
    }

    private void configuraThumb() {
        final String url = biografia.getImagem();
        // The URL and the target ImageView are handed to ImageViewLoadAsync, prepared with the
        // current activity.
        ImageViewLoadAsync.prepare(getActivity()).load(url, imagem);
    }

    @Override
    public void onDestroyView() {
        // Detaches the rate/share block from the content view before the view hierarchy is torn
        // down. It has no parent when init did not run.
        ViewGroup parent = (ViewGroup) darNotaView.getParent();
        if (parent != null) {
            parent.removeView(darNotaView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on the content view after onDestroyView has detached darNotaView, so that block is
        // not walked.
        unbindDrawables(view);

        view = null;
        darNotaView = null;
        darNotaRatingBarView = null;
        imagem = null;
        titulo = null;
        descritivo = null;
        textoDarNota = null;
        ratingBar = null;
        votar_ok = null;
        waitView = null;
        buttonRankingBiografia = null;
        bt_share = null;
        layoutDarNota = null;

        System.gc();
    }

    /**
     * Walks a view tree depth first. It clears each background drawable's callback so the drawable
     * no longer points back at its view, clears ImageView bitmaps, recurses into children and then
     * empties each group. AdapterView is not emptied because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;

            for (int i = 0; i < vg.getChildCount(); i++) {
                unbindDrawables(vg.getChildAt(i));
            }

            if (!(view instanceof AdapterView)) {
                vg.removeAllViews();
            }
        }
    }

    /**
     * Needs an attached activity; the response callbacks check getActivity before calling it.
     */
    protected void showErrorFalha() {
        Utils.alertDialog(getActivity(), getActivity().getResources().getString(R.string.falha),
                R.drawable.error);
    }
}
