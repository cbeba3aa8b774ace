/*
 * Shows the thank-you screen after a biography vote, with share, ranking and back-to-second-screen
 * buttons. onCreateView inflates the layout, names the analytics screen, wires the buttons in init
 * and then reads the Biography argument. The listeners read biografia only when clicked, so
 * reading it after init still reaches them. The ranking and second-screen buttons also expect the
 * fragment arguments to carry "programaId", which they copy into the next fragment. onDestroy
 * walks the view tree to release drawables and bitmaps.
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

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Biography;
import br.com.sellero.guiatv.ui.ShareDialog;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.ui.main.title.MainTitleBarFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Fragmento para votacao de biografias.
 *
 */
public class VotedBiographyFragment extends Fragment
{
	/**
	 * Argument key for the Biography being shown; the ranking button stores the biography under
	 * the same key when handing it to BiographyRankingFragment.
	 */
	public static final String BIOGRAPHY_PARAMETER = "BiographyParameter";
	private View view;
	private ImageView bt_share, bt_ranking, bt_segundatela;
	private Biography biografia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.conteudo_biografia_sucesso_fragment, container, false);

		// Pega a instÃ¢ncia do Tracker do Analytics para enviar dados do Client
		AppConfig.getInstance().getGaTracker()
				.setScreenName(getResources().getString(R.string.segunda_tela_biografia_agradecimento_screen));

		if (view != null)
		{
			init();
		}

		// Without arguments biografia stays null, and the share dialog is then built with null.
		if (this.getArguments() != null)
			biografia = (Biography) this.getArguments().getSerializable(BIOGRAPHY_PARAMETER);

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Envia ao Analytics dados sobre a tela que esta sendo criada
		AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Inicializa componentes da UI
	 */
	private void init()
	{
		bt_share = (ImageView) view.findViewById(R.id.biografia_sucesso_icon_share);
		bt_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ShareDialog dialog = new ShareDialog(biografia, Const.SHARE_BIOGRAFIA_VOTO, getActivity());
				dialog.show();
			}
		});

		bt_ranking = (ImageView) view.findViewById(R.id.biografia_sucesso_icon_ranking);
		bt_ranking.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DetailedTitleBarFragment fragment = ((MainActivity) getActivity()).getDetailedTitleBar();
				BiographyRankingFragment myFragment = new BiographyRankingFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();

				// The content swap and any title-bar swap go into this one transaction, so both
				// change together on commit.
				transaction.replace(R.id.conteudo_main_fragment, myFragment);

				Bundle myBundle = VotedBiographyFragment.this.getArguments();
				Bundle newBundle = new Bundle();
				// getInt yields 0 when the key is absent, so a missing program id is passed on as
				// 0 rather than failing.
				newBundle.putInt("programaId", myBundle.getInt("programaId"));
				newBundle.putInt("menu", Const.MENU_SEGUNDATELA_BIOGRAFIA);
				newBundle.putSerializable(BIOGRAPHY_PARAMETER, biografia);
				// Sets a shared static title before commit, so it is already in place when the
				// ranking screen and its title bar are shown.
				Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_ranking);

				myFragment.setArguments(newBundle);

				// If the detailed title bar is already on screen it is only given the new program
				// and menu ids; otherwise it receives the bundle and is placed in the top
				// container.
				if (((MainActivity) getActivity()).isDetailedBarActive)
				{
					fragment.setProgramaId(myBundle.getInt("programaId"));
					fragment.setMenuId(Const.MENU_SEGUNDATELA_BIOGRAFIA);
				}
				else
				{
					fragment.setArguments(newBundle);
					transaction.replace(R.id.topo_fragment, fragment);
				}

				transaction.commit();
			}

		});

		bt_segundatela = (ImageView) view.findViewById(R.id.biografia_sucesso_icon_segundatela);
		bt_segundatela.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				MainTitleBarFragment titleFragment = ((MainActivity) getActivity()).getTitleBar();
				SecondScreenFragment secondScreenFragment = new SecondScreenFragment();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();

				// Adiciona o fragment que cuida do topo
				// TODO: verificar soluÃ§Ã£o menos 'improvisada'
				transaction.replace(R.id.conteudo_main_fragment, secondScreenFragment);
				// The title bar goes back to the main one in the same transaction as the content
				// swap, so both areas change together.
				transaction.replace(R.id.topo_fragment, titleFragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

				transaction.commit();

				// Mostra menu lateral
				MainMenuFragment menuFragment = (MainMenuFragment) getFragmentManager().findFragmentById(
						R.id.menu_fragment);
				menuFragment.getView().setVisibility(View.VISIBLE);

				// commit only schedules the transaction, so these arguments are set before the new
				// fragment is attached and reads them.
				Bundle myBundle = VotedBiographyFragment.this.getArguments();
				Bundle newBundle = new Bundle();
				newBundle.putInt("programaId", myBundle.getInt("programaId"));
				secondScreenFragment.setArguments(newBundle);

				// TÃ­tulo do menu esquerdo
				titleFragment.setTitle(getString(R.string.segunda_tela_screen));
			}
		});
	}

	/**
	 * Limpa View e tudo que esta dentro dela de maneira recursiva
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs after super.onDestroy, releasing drawables of the view this fragment inflated and
		// dropping its reference.
		unbindDrawables(view);
		view = null;
		System.gc();
	}

	/**
	 * Libera os drawables da View e de seus filhos de maneira recursiva
	 */
	private void unbindDrawables(View view)
	{
		// Detaching the background callback stops the drawable from keeping a reference back to
		// the view.
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView)
		{
			((ImageView) view).setImageBitmap(null);
		}
		else if (view instanceof ViewGroup)
		{
			// Children are released depth-first before their parent group is emptied.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			// AdapterView throws UnsupportedOperationException from removeAllViews, so
			// adapter-backed groups keep their children.
			if (!(view instanceof AdapterView<?>))
			{
				((ViewGroup) view).removeAllViews();
			}
		}
	}
}
