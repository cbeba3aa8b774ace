package br.com.sellero.guiatv.ui.secondscreen.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.GalleryAdapter;
import br.com.sellero.guiatv.models.GalleryItem;
import br.com.sellero.guiatv.ui.ExpandableHeightGridView;
import br.com.sellero.guiatv.ui.ShareDialog;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;

import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

/**
 * Fragmento para exibicao de itens de galeria de fotos de uma biografia.
 *
 */
public class GalleryFragment extends Fragment implements GalleryAdapter.GalleryAdapterOnClickListener
{
	/** Array con informacoes sobre os itens da galeria */
	private List<GalleryItem> galeria;
	/** Referencia para View contendo todos os elementos de UI */
	private View view;

	/**
	 * Must be called before onCreateView. The list is kept only in this field, not in the
	 * arguments, so a fragment rebuilt by the system starts with it null.
	 */
	public void setGaleria(List<GalleryItem> galeria)
	{
		this.galeria = galeria;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Pega a instÃ¢ncia do Tracker do Analytics para enviar dados do Client
		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_galeria_screen));

		view = inflater.inflate(R.layout.conteudo_galeria_fragment, container, false);

		// With no list, init is skipped and the grid is left empty.
		if (view != null && galeria != null)
		{
			init();
		}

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
	 * Inicializa o gridview para exibicao dos itens da galeria.
	 */
	private void init()
	{
		// Preenche o gridview da galeria com os itens recebidos
		ExpandableHeightGridView listaGaleria = (ExpandableHeightGridView) view.findViewById(R.id.galeria_list);

		GalleryAdapter adapter = new GalleryAdapter(getActivity(), R.layout.galeria_item, galeria);
		// Item clicks come back to clickedOnGallery.
		adapter.setOnClickListener(this);
		listaGaleria.setAdapter(adapter);
		listaGaleria.setExpanded(true);
	}

	/**
	 * Abre o dialogo de compartilhamento do item clicado
	 */
	@Override
	public void clickedOnGallery(GalleryItem item)
	{
		ShareDialog dialog = new ShareDialog(item, Const.SHARE_GALERIA, getActivity());
		dialog.show();
	}

	/**
	 * Limpa View e tudo que esta dentro dela de maneira recursiva
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unbindDrawables(this.view);
		view = null;
		// The list is dropped with the view. A new onCreateView on this instance shows nothing
		// until setGaleria is called again.
		galeria = null;

		System.gc();
	}

	/**
	 * Libera os drawables da View e de seus filhos de maneira recursiva
	 */
	private void unbindDrawables(View view)
	{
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
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			// AdapterView throws UnsupportedOperationException from removeAllViews, so its
			// children are only unbound.
			if (!(view instanceof AdapterView<?>))
			{
				((ViewGroup) view).removeAllViews();
			}
		}
	}

}
