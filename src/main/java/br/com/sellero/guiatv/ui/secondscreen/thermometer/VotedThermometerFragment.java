/*
 * Shows the screen that follows a counted thermometer vote. onCreateView reads the Thermometer
 * that ThermometerFragment filled with the chosen temperature and label, and init wires two
 * buttons. One opens a ShareDialog for that Thermometer. The other returns to
 * SecondScreenFragment, putting back the main title bar, showing the menu fragment and passing
 * programaId on. onDestroy runs the same drawable cleanup as the voting screen.
 */
package br.com.sellero.guiatv.ui.secondscreen.thermometer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Thermometer;
import br.com.sellero.guiatv.ui.ShareDialog;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.title.MainTitleBarFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;

import com.google.android.gms.analytics.HitBuilders;

public class VotedThermometerFragment extends Fragment {

    /**
     * Same string as ThermometerFragment.THERMOMETER_PARAMETER, the key used when this fragment's
     * arguments are built.
     */
    public static final String THERMOMETER_PARAMETER = "ThermometerParameter";

    //widgets
    private ImageView bt_share, bt_segundatela;
    private Thermometer thermometer;
    private View view;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_termometro_agradecimento_screen));

        view = inflater.inflate(R.layout.conteudo_termometro_sucesso_fragment, container, false);

        if(getArguments() != null){
            thermometer = (Thermometer) getArguments().getSerializable(THERMOMETER_PARAMETER);
        }

        // init runs whether or not arguments were given; without them thermometer stays null.
        if(view != null){
            init();
        }

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
		// Sends the screen view under the name set on the tracker in onCreateView.
		AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void init(){
        bt_share = (ImageView) view.findViewById(R.id.termometro_sucesso_icon_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the Thermometer carrying the temperature and voted phrase set by
                // the voting screen, tagged with Const.SHARE_TERMOMETRO_VOTO.
                ShareDialog share = new ShareDialog(thermometer, Const.SHARE_TERMOMETRO_VOTO, getActivity());
                share.show();
            }
        });

        bt_segundatela = (ImageView) view.findViewById(R.id.termometro_sucesso_icon_segundatela);
        bt_segundatela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar instance held by MainActivity goes into the top container,
                // replacing the detailed title bar that the voting screen may have placed there.
                MainTitleBarFragment titleBarFragment = ((MainActivity) getActivity()).getTitleBar();

                SecondScreenFragment fragment = new SecondScreenFragment();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.conteudo_main_fragment, fragment);
                transaction.replace(R.id.topo_fragment, titleBarFragment);
                // Both replacements are one transaction, so the content and the title bar change
                // together with a close transition.
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();

                // The menu container's view is made visible again on the way back.
                MainMenuFragment menuFragment = (MainMenuFragment)getFragmentManager().findFragmentById(R.id.menu_fragment);
                menuFragment.getView().setVisibility(View.VISIBLE);
                // This runs after commit(), which only schedules the transaction, so the arguments
                // are in place before SecondScreenFragment is attached. programaId is 0 when
                // "programaId" or the arguments are absent.
                Bundle args = getArguments();
                int programaId = args == null ? 0 : args.getInt("programaId");
                Bundle fragmentParameters = new Bundle();
                fragmentParameters.putInt("programaId", programaId);
                fragment.setArguments(fragmentParameters);
                titleBarFragment.setTitle(getString(R.string.segunda_tela_screen));
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Clears drawable callbacks and bitmaps and empties the view tree before the reference is
        // dropped.
        unbindDrawables(view);

        view = null;

        System.gc();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }

            // AdapterView children stay, since its removeAllViews throws.
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
    }


}
