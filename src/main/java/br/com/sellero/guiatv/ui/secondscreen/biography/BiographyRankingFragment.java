/*
 * Fetches and shows a ranking of personalities for one program, filtered by person type and by
 * period. Two groups of buttons act as single-choice toggles. Clicking an unselected one clears
 * its group, stores its value in tipoPersonalidade or filtroPorData, requests the list again and
 * marks itself selected. Each reply is copied into a new adapter on the grid; a null parse or a
 * failed request shows an alert. init runs only when a Biography came in the arguments, and it
 * starts with famoso and ano selected.
 */
package br.com.sellero.guiatv.ui.secondscreen.biography;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.BiografiaRankingPersonalidadesAdapter;
import br.com.sellero.guiatv.models.Biography;
import br.com.sellero.guiatv.models.RankingPesonalidadeModel;
import br.com.sellero.guiatv.repository.SegundaTelaRepository;
import br.com.sellero.guiatv.services.SegundaTelaService;
import br.com.sellero.guiatv.ui.ExpandableHeightGridView;
import br.com.sellero.guiatv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class BiographyRankingFragment extends Fragment {

    /**
     * Holds the same string as BiographyFragment.BIOGRAPHY_PARAMETER, so the argument key matches
     * under either constant.
     */
    public static final String BIOGRAPHY_PARAMETER = "BiographyParameter";

    /**
     * Only checked for null, to decide whether init runs.
     */
    private Biography biografia;
    private Button politicos;
    private Button personalidade;
    private Button semana;
    private Button mes;
    private Button ano;
    private ArrayList<RankingPesonalidadeModel> biografiaListItens;
    private BiografiaRankingPersonalidadesAdapter biografiaAdapter;
    private ExpandableHeightGridView biografiaListView;
    private View view;
    /**
     * These defaults match the buttons selected in init, so the first request and the shown
     * selection agree.
     */
    private String tipoPersonalidade = "famoso";
    private String filtroPorData = "ano";
    private List<?> listaBiografia;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.conteudo_biografia_ranking_listagem_fragment, container, false);
        if (getArguments() != null) {
            biografia = (Biography) getArguments().getSerializable(BIOGRAPHY_PARAMETER);
        }
        if (biografia != null) {
            init();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {

        personalidade = (Button) view.findViewById(R.id.buttonPersonalidades);
        personalidade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking the already selected button does nothing, so the same request is not
                // repeated.
                if (!v.isSelected()) {
                    resetarButtonsTipoPersonalidade();
                    tipoPersonalidade = "famoso";
                    populateListBiografia();
                    v.setSelected(true);
                }
            }
        });

        politicos = (Button) view.findViewById(R.id.buttonPoliticos);
        politicos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    resetarButtonsTipoPersonalidade();
                    tipoPersonalidade = "politico";
                    populateListBiografia();
                    v.setSelected(true);
                }
            }
        });

        semana = (Button) view.findViewById(R.id.buttonSemana);
        semana.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    resetarButtonsFiltroData();
                    filtroPorData = "semana";
                    populateListBiografia();
                    v.setSelected(true);
                }
            }
        });

        mes = (Button) view.findViewById(R.id.buttonMes);
        mes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    resetarButtonsFiltroData();
                    filtroPorData = "mes";
                    populateListBiografia();
                    v.setSelected(true);
                }
            }
        });

        ano = (Button) view.findViewById(R.id.buttonAno);
        ano.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!v.isSelected()) {
                    resetarButtonsFiltroData();
                    filtroPorData = "ano";
                    populateListBiografia();
                    v.setSelected(true);
                }
            }
        });

        biografiaListView = (ExpandableHeightGridView) view.findViewById(R.id.list_biografia_listagem);
        // Selection is set directly, not through the click listeners, so only the single explicit
        // request below is made.
        personalidade.setSelected(true);
        ano.setSelected(true);
        populateListBiografia();
    }

    /**
     * Clears one group before a button in it is selected, which keeps at most one button selected
     * per group.
     */
    public void resetarButtonsTipoPersonalidade() {
        politicos.setSelected(false);
        personalidade.setSelected(false);
    }

    public void resetarButtonsFiltroData() {
        semana.setSelected(false);
        mes.setSelected(false);
        ano.setSelected(false);
    }

    /**
     * Sends the current type and period with the program id. Each call starts a new request, and
     * its reply replaces the whole list rather than adding to it.
     */
    public void populateListBiografia() {
        RequestParams params = new RequestParams();
        params.put("tipoPersonalidade", tipoPersonalidade);
        // getArguments is non-null whenever init has run; a missing programaId reads as 0 and is
        // sent as "0".
        params.put("programaId", "" + getArguments().getInt("programaId"));
        params.put("filtroPorData", filtroPorData);

        new SegundaTelaRepository().getRankingBiografia(params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String content) {
                // Dropped when the screen was left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // The service result is an untyped list, or null when the reply could not be read.
                listaBiografia = SegundaTelaService.getRankingPersonalidades(content);
                if (listaBiografia != null) {
                    // Each element is cast to RankingPesonalidadeModel as it is copied; an empty
                    // list yields an empty grid, not an error.
                    biografiaListItens = new ArrayList<RankingPesonalidadeModel>(listaBiografia.size());
                    RankingPesonalidadeModel bio;
                    for (int i = 0; i < listaBiografia.size(); i++) {
                        bio = (RankingPesonalidadeModel) listaBiografia.get(i);
                        biografiaListItens.add(bio);
                    }
                    biografiaAdapter = new BiografiaRankingPersonalidadesAdapter(getActivity(), R.layout.biografia_item,
                            biografiaListItens);
                    // A new adapter is built for each reply and set on the grid, replacing the
                    // previous one.
                    biografiaListView.setAdapter(biografiaAdapter);
                    biografiaListView.setExpanded(true);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (getActivity() != null) {
                    showError();
                }
            }

        }, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is still set here because onDestroyView does not clear it, so the walk clears
        // drawables before the references are dropped.
        unbindDrawables(view);

        view = null;
        biografia = null;
        politicos = null;
        personalidade = null;
        semana = null;
        mes = null;
        ano = null;
        biografiaListView = null;
        biografiaListItens = null;
        biografiaAdapter = null;
        listaBiografia = null;

        System.gc();
    }

    /**
     * Depth-first walk that clears background callbacks and ImageView bitmaps, and empties each
     * group except AdapterView, whose removeAllViews throws UnsupportedOperationException.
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

    protected void showError() {
        // One fixed message serves both an unreadable reply and a failed request.
        Utils.alertDialog(getActivity(), "Sem dados para ser exibido!", R.drawable.error);
    }
}
