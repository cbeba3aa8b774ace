package br.com.sellero.guiatv.ui.secondscreen.extra;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.Extra;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Fragmento para exibicao de componentes extras na biografia.
 *
 */
public class ExtraFragment extends Fragment
{
	/** Chave do argumento que passa uma instância de {@link Extra} para este {@link Fragment} */
	public static final String EXTRA_PARAMETER = "ExtraParameter";
	private View view;
	private ImageView imagem, icon_play;
	private TextView titulo, descritivo;
	private Extra extra;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Pega a instÃ¢ncia do Tracker do Analytics para enviar dados do Client
		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.segunda_tela_extra_screen));

		view = inflater.inflate(R.layout.conteudo_extra_fragment, container, false);

		// Verifica se foi informado um parÃ¢metro e busca informaÃ§Ã£o
		if (this.getArguments() != null)
		{
			// extra stays null if there are no arguments or the key is missing. Then init is
			// skipped and the layout is shown unfilled.
			extra = (Extra) this.getArguments().getSerializable(EXTRA_PARAMETER);
		}

		// Prossegue com inicializacao dos componentes somente apos validacao sobre
		// o extra recebido
		if (extra != null)
		{
			// init dereferences extra, so it runs only when an Extra was received.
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
	 * Limpa View e tudo que esta dentro dela de maneira recursiva
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(view);
		view = null;
		imagem = null;
		icon_play = null;
		titulo = null;
		descritivo = null;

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

			if (!(view instanceof AdapterView<?>))
			{
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/**
	 * Inicializa componentes da UI
	 */
	private void init()
	{
		imagem = (ImageView) view.findViewById(R.id.extra_imagem);
		titulo = (TextView) view.findViewById(R.id.extra_titulo);
		descritivo = (TextView) view.findViewById(R.id.extra_descritivo);
		icon_play = (ImageView) view.findViewById(R.id.extra_icon_play);

		// Both font files must exist in assets; createFromAsset throws when a font cannot be
		// loaded.
		Typeface titilliumBlack = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Black.ttf");
		Typeface titilliumRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Regular.ttf");

		titulo.setText(extra.getTitulo());
		titulo.setTypeface(titilliumBlack);

		descritivo.setText(extra.getDescritivo());
		descritivo.setTypeface(titilliumRegular);

		// Kept in a field because chamaVideo runs later, from the play icon's click.
		url = extra.getUrl();
		// getTipoMidia must not be null. The match ignores case. "Imagem" loads the image and
		// hides the play icon. "Video" shows the icon and loads no image. Any other value leaves
		// both as laid out.
		if (extra.getTipoMidia().equalsIgnoreCase("Imagem"))
		{
			icon_play.setVisibility(View.GONE);
			ImageViewLoadAsync.prepare(getActivity()).load(url, imagem);
		}
		else if (extra.getTipoMidia().equalsIgnoreCase("Video"))
		{
			icon_play.setVisibility(View.VISIBLE);
			icon_play.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					chamaVideo();
				}
			});
		}
	}

	protected void chamaVideo()
	{
		// A null or empty url returns silently. A whitespace-only url such as "  " passes this
		// check and gets the alert below.
		if ((url == null) || (url.isEmpty()))
			return;
		if (!url.trim().isEmpty())
		{
			// Envia ao Analytics dados sobre o evento que esta sendo registrado
			AppConfig.getInstance().getGaTracker()
					.send(MapBuilder.createEvent(getResources().getString(R.string.event_categoria_name),
							getResources().getString(R.string.event_action_exibicao_video_name), url, null).build());

			// Abre a VideoActivity
			Intent intent = new Intent(getActivity().getApplication(), VideoActivity.class);
			// The untrimmed url is passed under the key "url".
			intent.putExtra("url", url);
			startActivity(intent);
		}
		else
		{
			Utils.alertDialog(getActivity(), getResources().getString(R.string.dadosVazios), R.drawable.error);
		}
	}
}
