/*
 * Thank-you screen shown after a vote, with two buttons: one opens a ShareDialog for the voted
 * poll, the other returns to SecondScreenFragment. The poll arrives as a serialized argument under
 * POLL_PARAMETER. programaId is read from the arguments and handed back to the second screen, so
 * the user lands on the same program.
 */
package br.com.sellero.guiatv.ui.secondscreen.poll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Poll;
import br.com.sellero.guiatv.ui.ShareDialog;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.title.MainTitleBarFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;

import com.google.android.gms.analytics.HitBuilders;

public class VotedPollFragment extends Fragment {

	private View view;
	
	private ImageView bt_share, bt_segundatela;
	
	/**
	 * Holds the same key string as PollFragment's POLL_PARAMETER, and PollFragment stores the poll
	 * under this constant when it builds this fragment.
	 */
	public static final String POLL_PARAMETER ="PollParameter";
	private Poll poll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_enquete_agradecimento_screen));
		view = inflater.inflate(R.layout.voted_poll_fragment, container, false);
		// init runs before poll is read from the arguments. This works because the share listener
		// reads poll only when it is tapped.
		if (view != null) {
			init();
		}
		if(getArguments() != null){
			poll = (Poll) getArguments().getSerializable(POLL_PARAMETER);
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

	/**
	 * Clears drawables and child views the same way PollFragment does before dropping the view
	 * reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(view);
		view = null;
		System.gc();
	}
	
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) 
	        view.getBackground().setCallback(null);
	    if (view instanceof ImageView) 
	    	((ImageView)view).setImageBitmap(null);
	    else if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        if (!(view instanceof AdapterView))
	        	((ViewGroup) view).removeAllViews();
	    }
	}
	
	private void init() {
		bt_share = ((ImageView) view.findViewById(R.id.enquete_sucesso_icon_share));
		bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The share type constant tells ShareDialog that a poll vote is being shared.
               new ShareDialog(poll, Const.SHARE_ENQUETE_VOTO, getActivity()).show();
            }
        });
		
		bt_segundatela = ((ImageView) view.findViewById(R.id.enquete_sucesso_icon_segundatela));
		bt_segundatela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // One transaction puts the main title bar back into the top area and
               // SecondScreenFragment into the main content area with a closing transition. The
               // menu hidden by PollFragment is then made visible again.
               MainTitleBarFragment titleBarFragment = ((MainActivity)getActivity()).getTitleBar();
               SecondScreenFragment secondScreenFragment = new SecondScreenFragment();
               FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
               fragmentTransaction.replace(R.id.conteudo_main_fragment,secondScreenFragment);
               fragmentTransaction.replace(R.id.topo_fragment,titleBarFragment);
               fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
               fragmentTransaction.commit();
               ((MainMenuFragment)getFragmentManager().findFragmentById(R.id.menu_fragment)).getView().setVisibility(View.VISIBLE);
               // commit only schedules the transaction, so arguments set right after it are in
               // place before SecondScreenFragment is attached. programaId becomes 0 when the key
               // is absent.
               Bundle args = getArguments();
               Bundle arguments = new Bundle();
               arguments.putInt("programaId", args.getInt("programaId"));
               secondScreenFragment.setArguments(arguments);
               titleBarFragment.setTitle(getString(R.string.segunda_tela_screen));
            }
        });
		
	}
}
