/*
 * Shows the detail screen for one TV show and routes its actions. onCreate reads the listed show
 * from the "programacaoModel" argument, and each onResume reads the detailed show from
 * "detalheModel", fills either a video grid or a detail layout, and requests an interstitial ad at
 * most once. Clicks on live, second screen, share and the title bar's Twitter button all pass
 * through onClick by view id. The send-message overlay starts a media pick, and onActivityResult
 * turns the picked item into a file path for an email chooser. isCurrentActivity, true between
 * onResume and onPause, decides whether a loaded ad is shown.
 */
package br.com.sellero.guiatv.ui.tvshow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.CategoriaVideoAdapter;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.SecondScreenInfo;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.repository.GuideRepository;
import br.com.sellero.guiatv.services.ProgramacaoService;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.ui.ExpandableHeightGridView;
import br.com.sellero.guiatv.ui.ShareDialog;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.menu.MainMenuFragment;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.util.WaitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

/**
 * Acts as click listener for its own buttons and, once populateTVShowDetails registers it, for the
 * title bar's Twitter button. As the adapter callback it also receives video plays and video
 * shares from the grid.
 */
public class TVShowFragment extends Fragment implements OnClickListener,
		CategoriaVideoAdapter.CategoriaVideoSelecionado {

	/**
	 * Root view from onCreateView; inflarPicker casts it to ViewGroup to add the overlay, so the
	 * layout root must be a ViewGroup.
	 */
	private View view;

	private ImageView programa_thumb;   
	private TextView subtitulo;
	private TextView texto_adicional;
	private ImageView opcao_aovivo;
	private ImageView opcao_segundatela;
    private ImageView btShare;
	private ImageView programaDetalheFavorito;
	private ImageView detalhes_envio_messagem;
	private DetalhesListener detalhesListener;
	private List<VideoModel> videoItens;
	private ExpandableHeightGridView videos_listview;

	private WaitView waitView;
	/**
	 * The overlay is inflated once and reused; it must be detached (background tap or an option
	 * click) before inflarPicker adds it again, because adding a view that already has a parent
	 * throws.
	 */
	private View viewPickerDetalhe;
	private ConfigPref configPref;
	/**
	 * Read when an ad finishes loading, so an ad that arrives while the fragment is paused is not
	 * shown.
	 */
	private boolean isCurrentActivity;

	private RelativeLayout detalhesLayout;
	/**
	 * Used both as request codes and as the value of selectedSendAttachmentOption, which
	 * onActivityResult compares against the returned request code.
	 */
	private final static int SELECT_PICTURE = 1,
			SELECT_VIDEO = 2,
					SELECT_TEXT = 3;
	/**
	 * Parent captured right after the overlay is added, so the option handlers can detach it.
	 */
	private ViewGroup viewGroup;
	/**
	 * 0 matches no request code, so a result arriving before any option is chosen is ignored.
	 */
	private int selectedSendAttachmentOption = 0;
	/**
	 * Cached favorite state; the favorite click handler re-reads it from the cache before
	 * toggling.
	 */
	private boolean programIDBD = false;
	private boolean programaDeDestaque;
	private TVShow programaSelecionado;
	/**
	 * Set from the "detalheModel" argument in onResume; email, title, options and analytics all
	 * read it, so they need onResume to have found that argument.
	 */
	private TVShow detailedTVShow;
	PublisherInterstitialAd mPublisherInterstitialAd;
	/**
	 * Set only after a request is actually made, so a resume without an ad tag leaves it false and
	 * the next resume tries again.
	 */
	private boolean interstitialRequested;

	public interface DetalhesListener {
		void currentMenu(int idMenu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a "programacaoModel" entry; without any arguments,
		// getArguments() is null and this throws.
		programaSelecionado = (TVShow) getArguments().getSerializable(
				"programacaoModel");
	}

	/**
	 * Called on every onResume that has arguments; after the first successful request it returns
	 * at once. With no detailed show or no ad tag, it builds the ad object but makes no request.
	 */
	private void initInterstitialRequest(){
		if (interstitialRequested){
			return;
		}
		mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());

		if (detailedTVShow != null && detailedTVShow.getTagPublicidade() != null
                ){
			mPublisherInterstitialAd.setAdUnitId(detailedTVShow.getTagPublicidade());

			mPublisherInterstitialAd.setAdListener(new AdListener(){

				@Override
				public void onAdLoaded() {
					// The listener may run off the UI thread, so the show call is posted there;
					// the null check skips a fragment no longer attached to an activity.
					if (mPublisherInterstitialAd.isLoaded() && getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								// Code to be executed when an ad finishes loading.
								if (isCurrentActivity){
									mPublisherInterstitialAd.show();
								}

							}
						});

					}
				}
			});
			requestNewInterstitial();
			interstitialRequested = true;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before inflation so the ScreenView hit sent in onStart carries this screen name.
		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.programacao_detalhes_screen));
		view = inflater.inflate(R.layout.tvshow_fragment, container, false);
		waitView = new WaitView(getActivity());
		waitView.disable();

		// Inflated with the container only for layout params and left unattached until
		// inflarPicker adds it.
		viewPickerDetalhe = inflater.inflate(
				R.layout.send_email_photo_video_picker, container, false);
		viewPickerDetalhe.findViewById(R.id.viewBg).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ViewGroup) viewPickerDetalhe.getParent())
								.removeView(viewPickerDetalhe);
					}
				});

		programa_thumb = (ImageView) view
				.findViewById(R.id.programa_detalhe_imagem);
 
		texto_adicional = (TextView) view
				.findViewById(R.id.programa_detalhe_texto_adicional);
		subtitulo = (TextView) view
				.findViewById(R.id.programa_detalhe_categoria);

		opcao_aovivo = (ImageView) view
				.findViewById(R.id.programa_detalhe_aovivo);
		opcao_segundatela = (ImageView) view
				.findViewById(R.id.programa_detalhe_segundatela);
        btShare = (ImageView) view.findViewById(R.id.programa_detalhe_share);
        btShare.setOnClickListener(this);
		detalhesLayout = (RelativeLayout) view
				.findViewById(R.id.layout_programa_detalhe);
		videos_listview = (ExpandableHeightGridView) view
				.findViewById(R.id.categorias_videos);
		videos_listview.setExpanded(true);
		detalhes_envio_messagem = (ImageView) view
				.findViewById(R.id.programa_detalhe_enviar_mensagem);
		detalhes_envio_messagem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inflarPicker();
			}
		});
		// Initial state comes from the cache for programaSelecionado; only the selected icon is
		// set here, otherwise the layout's default icon stays.
		programIDBD = isFavorited();
		programaDetalheFavorito = (ImageView) view
				.findViewById(R.id.programa_detalhe_favorito);
		programaDetalheFavorito.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Favorite favorite = Favorite.fromTVShow(programaSelecionado);
				// Re-reading the cache instead of trusting the field keeps the toggle right if the
				// favorite changed elsewhere since the view was built.
				programIDBD = isFavorited();
				ImageView favoriteIcon = (ImageView) v;
				if (programIDBD) {
					AppDataCache.getInstance().removeFavorite(favorite);
					favoriteIcon.setImageResource(R.drawable.favorite_icon_normal);
				} else {
					AppDataCache.getInstance().addFavorite(favorite);
					favoriteIcon.setImageResource(R.drawable.favorite_icon_selected);
				}
			}
		});

		if (programIDBD) {
			programaDetalheFavorito
					.setImageResource(R.drawable.favorite_icon_selected);
		}

		// Its id is sent as transmissaoId in the second-screen request.
		configPref = new ConfigPref(getActivity().getApplicationContext());
		((MainActivity)getActivity()).isDetailedBarActive = true;
        return view;
	}

	public boolean isFavorited() {
		Favorite favorite = Favorite.fromTVShow(programaSelecionado);
		return AppDataCache.getInstance().isFavorited(favorite);
	}

	/**
	 * Lays the overlay over the whole root view, then wires its three rows. Photo and video record
	 * their request code, open the system picker and detach the overlay; text detaches it and goes
	 * straight to the email with no attachment.
	 */
	public void inflarPicker() {
		((ViewGroup) view).addView(viewPickerDetalhe, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewGroup = (ViewGroup) viewPickerDetalhe.getParent();
		// Looked up through the activity, which only finds the rows because the overlay was
		// attached just above.
		TableRow optionPickerPhoto = (TableRow) getActivity().findViewById(
				R.id.tableRow1);
		optionPickerPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSendAttachmentOption = SELECT_PICTURE;
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_PICTURE);
				viewGroup.removeView(viewPickerDetalhe);
			}
		});
		TableRow optionPickerVideo = (TableRow) getActivity().findViewById(
				R.id.tableRow2);
		optionPickerVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSendAttachmentOption = SELECT_VIDEO;
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_VIDEO);
				viewGroup.removeView(viewPickerDetalhe);
			}
		});
		TableRow optionPickerText = (TableRow) getActivity().findViewById(
				R.id.tableRow3);
		optionPickerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSendAttachmentOption = SELECT_TEXT;
				viewGroup.removeView(viewPickerDetalhe);
				showSendEmailDialog(null, getActivity().getString(
						R.string.sem_anexo));

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == selectedSendAttachmentOption
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				String message = (selectedSendAttachmentOption == SELECT_PICTURE) ? getActivity()
						.getString(R.string.foto_anexada) : getActivity()
						.getString(R.string.video_anexado);
				if (selectedSendAttachmentOption == SELECT_PICTURE
						&& uri != null) {
					// Queries the picked content URI for its file path column, which
					// startEmailIntent turns into a file URI.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(
							uri, filePathColumn, null, null, null);
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// No row or no path column gives no path, and the mail goes without attachment.
					String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					cursor.close();
					showSendEmailDialog(picturePath, message);
				} else if (selectedSendAttachmentOption == SELECT_VIDEO
						&& uri != null) {
					String[] filePathColumn = { MediaStore.Video.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(
							uri, filePathColumn, null, null, null);
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// No row or no path column gives no path, and the mail goes without attachment.
					String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					cursor.close();
					showSendEmailDialog(picturePath, message);
				}
			}
		}
	}

	public void showSendEmailDialog(String path, String mensagem) {
		startEmailIntent(path);
	}

	public void startEmailIntent(String path) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(
				Intent.EXTRA_EMAIL,
				new String[] { detailedTVShow
						.getEmailDestinoEuReporter() });

		if (path != null) {
			Uri uri = Uri.parse("file://" + path);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, detailedTVShow.getNome());
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		getActivity().startActivity(
				Intent.createChooser(emailIntent, "Email"));
	}

	@Override
	public void onResume() {
		super.onResume();
		isCurrentActivity = true;
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("detalheModel")) {
				detailedTVShow = (TVShow) bundle
						.getSerializable("detalheModel");
			}
			if (detailedTVShow != null) {
				populateTVShowDetails();
			}
			initInterstitialRequest();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isCurrentActivity = false;
	}

	/**
	 * Sends an analytics event with the show id, sets the title bar title, and registers this
	 * fragment for the Twitter button. With videos (for example three) only the grid is shown;
	 * with a null or empty list only the detail layout is shown.
	 */
	public void populateTVShowDetails(){
	    AppConfig.getInstance().getGaTracker().send(MapBuilder.createEvent(
	            getResources().getString(R.string.event_categoria_name),
	            getResources().getString(R.string.event_action_programa_detalhe_exibido_name),
	            String.valueOf(detailedTVShow.getId()), null).build());
		((MainActivity) getActivity()).getDetailedTitleBar().setTitle(
				detailedTVShow.getNome());

		((MainActivity) getActivity()).getDetailedTitleBar()
				.setTwitterButton(this);

		videoItens = detailedTVShow.getVideos();
		if (videoItens != null && videoItens.size() != 0) {
			configuraVideoAdapter(videoItens);
			detalhesLayout.setVisibility(View.GONE);
			videos_listview.setVisibility(View.VISIBLE);
 		} else {
			/*
			 * Com a flag programaDeDestaque, a imagem vem de detailedTVShow;
			 * sem ela, vem de programaSelecionado.
			 */
			Bundle bundle = getArguments();
			// The flag changes only when the key is present; otherwise it keeps its last value,
			// false at first.
			if (bundle != null && bundle.containsKey("programaDeDestaque")) 
				programaDeDestaque = getArguments().getBoolean(
						"programaDeDestaque");
 
			if (programaDeDestaque) {
				configuraThumb(detailedTVShow.getImagem());
			} else {
				if (programaSelecionado != null) {
					configuraThumb(programaSelecionado.getImagem()); 
				}
			}

			// Options depend on both shows: this guard needs the listed one, and checkOpcoes
			// returns early without the detailed one.
			if (programaSelecionado != null) {
				checkOpcoes();
			}
 
			if (!detailedTVShow.isEuReporter()) {
				detalhes_envio_messagem.setVisibility(View.GONE);
			}
 
			subtitulo.setText(detailedTVShow.getHorarioInicial());
			subtitulo.setTypeface(AppTypeface.getBold(getActivity()));

			// Extra text is parsed as HTML and shown only when non-empty; otherwise the view keeps
			// its layout visibility.
			if (detailedTVShow.getTexto() != null
					&& !detailedTVShow.getTexto().isEmpty()) {
				texto_adicional.setText(Html.fromHtml(detailedTVShow.getTexto()));
				texto_adicional.setVisibility(View.VISIBLE);
				texto_adicional.setTypeface(AppTypeface
						.getExtraLight(getActivity()));
			}
			detalhesLayout.setVisibility(View.VISIBLE);
			videos_listview.setVisibility(View.GONE);
		}
	}

	/**
	 * Second screen is enabled only when the show has one and is current. Live is shown when the
	 * live URL is present, not the text "null", and the show is current. When both end up disabled
	 * the whole options row is hidden; e.g. a current show with neither option loses the row.
	 */
	private void checkOpcoes() {

		if (detailedTVShow == null)
			return;

		if (detailedTVShow.temSegundaTela() && detailedTVShow.isAtual()) {
			opcao_segundatela.setEnabled(true);
			opcao_segundatela.setBackgroundResource(R.drawable.detalhes_2tela_icon);
			opcao_segundatela.setOnClickListener(this);
		} else {
			opcao_segundatela.setEnabled(false);
			opcao_segundatela.setBackgroundResource(R.drawable.detalhes_2tela_icon_disabled);

		}
		if (detailedTVShow.getAoVivo() != null
				&& (!detailedTVShow.getAoVivo().equals("null")) && detailedTVShow.isAtual()) {
			opcao_aovivo.setVisibility(View.VISIBLE);
			opcao_aovivo.setBackgroundResource(R.drawable.detalhes_aovivo_icon);
			opcao_aovivo.setOnClickListener(this);
		} else {
			opcao_aovivo.setEnabled(false);
			opcao_aovivo.setBackgroundResource(R.drawable.detalhes_aovivo_icon_play_disabled);
		}

		if (!opcao_aovivo.isEnabled() && !opcao_segundatela.isEnabled()) {
			view.findViewById(R.id.programa_detalhe_opcoes)
					.setVisibility(View.GONE);
		}
	}

	private void configuraThumb(String url) {
		// Loads the image from the URL into the thumbnail view through the imaging library.
		ImageViewLoadAsync.prepare(getActivity()).load(url, programa_thumb);
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click but committed only in the Twitter branch.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		MainMenuFragment menuFragment = (MainMenuFragment) getFragmentManager()
				.findFragmentById(R.id.menu_fragment);

		RequestParams params = new RequestParams();
		params.put("emissoraId", Const.EMISSORA_ID);
		params.put("transmissaoId", configPref.getId());

		new GuideRepository();
		switch (v.getId()) {

		case R.id.programa_detalhe_aovivo:
			// Live playback reuses the video path, passing the live URL and the show's ad tag.
			clicouCategoriaVideo(detailedTVShow.getAoVivo(), detailedTVShow.getTagPublicidade());
			break;

		case R.id.programa_detalhe_segundatela:
			// The second-screen request sends the station id constant and the stored transmission
			// id.
			RequestParams paramsS = new RequestParams();
			paramsS.put("emissoraId", Const.EMISSORA_ID);
			paramsS.put("transmissaoId", configPref.getId());

			GuideRepository repo = new GuideRepository();
			repo.getProgramacaoSegundaTelaList(paramsS, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							// A screen left before the answer came has no activity to update.
							if (getActivity() == null)
								return;

							// Parses the response body into second-screen info; a null result is
							// only logged.
							SecondScreenInfo model = (SecondScreenInfo) ProgramacaoService
									.getProgramacaoSegundaTela(content);


							if (model == null) {
								Log.d(this.getClass().getSimpleName(), ""
										+ R.string.dadosVazios);
							} else {

								// A body of "[]" or empty counts as no data even when parsing gave
								// a model.
								if (!content.trim().equals("[]")
										&& !content.isEmpty()) {

									// Clearing empties that list object for anything else holding
									// it, before the field is pointed at the new guide list and
									// the model is stored on the activity.
									if (((MainActivity) getActivity()).programItensSegundaTela != null)
										((MainActivity) getActivity()).programItensSegundaTela
												.clear();

									((MainActivity) getActivity()).programItensSegundaTela = new ArrayList<>();
									((MainActivity) getActivity()).programItensSegundaTela = model
											.getSecondScreenGuide();
									((MainActivity) getActivity()).programacaoAtualSegundaTelaModel = model;

								} else {
									Log.d(this.getClass().getSimpleName(), ""
											+ R.string.dadosVazios);
								}
							}
						}

						// This runs on both success and failure, so the second-screen menu is
						// selected once the request ends, unless the screen was left meanwhile.
						@Override
						public void onFinish() {
							if (getActivity() != null)
								((MainActivity) getActivity()).getMenu().selectMenuWithId(R.id.segunda_tela);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// Failure only logs; onFinish still selects the second-screen menu.
							showErrorFalha();
						}
					}, getActivity());
			break;

            case R.id.programa_detalhe_share:
                ShareDialog dialog = new ShareDialog(detailedTVShow, Const.SHARE_PROGRAMA, getActivity());
                dialog.show();
                break;
			// Reached when the title bar's Twitter button is clicked. Puts a ChatFragment in the
			// main content slot, hides the side menu, and sets the shared title text before
			// building the chat arguments.
			case R.id.show_twitter_button:
				DetailedTitleBarFragment detalheFragment = ((MainActivity) getActivity()).getDetailedTitleBar();

				ChatFragment chatFragment = new ChatFragment();
				fragmentTransaction.replace(R.id.conteudo_main_fragment, chatFragment);

				if (!((MainActivity) getActivity()).isDetailedBarActive) {

					fragmentTransaction.replace(R.id.topo_fragment, detalheFragment);

				}
				menuFragment.getView().setVisibility(View.GONE);

				Const.TITULO_DETALHES_NOME = getString(R.string.segunda_tela_batepapo);
				// Reuses the title bar's own arguments when present, so the entries written below
				// also change them; the same Bundle object goes to the chat fragment.
				Bundle bundle = detalheFragment.getArguments();
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putInt("menu", Const.MENU_HOME_DETALHE);
				bundle.putBoolean("programaDetalhe", true);
				bundle.putSerializable("programaSelecionado", programaSelecionado);
				bundle.putSerializable("detalheModel", detailedTVShow);
				chatFragment.setArguments(bundle);
				if (((MainActivity) getActivity()).isDetailedBarActive) {
					detalheFragment.setMenuId(Const.MENU_HOME_DETALHE);
					// Nothing here writes "programaId", so this reads the Bundle's value if
					// present and 0 otherwise.
					detalheFragment.setProgramaId(bundle.getInt("programaId"));
					detalheFragment.setProgramaSelecionado(programaSelecionado);
					detalheFragment.setDetalheModel(detailedTVShow);
				} else {

					// With the bar inactive it is placed in the top slot and given the bundle as
					// its arguments.
					fragmentTransaction.replace(R.id.topo_fragment, detalheFragment);
					detalheFragment.setArguments(bundle);
				}

				fragmentTransaction.commit();

				break;

		default:
			break;
		}
	}

	public DetalhesListener getDetalhesListener() {
		return detalhesListener;
	}

	public void setDetalhesListener(DetalhesListener detalhesListener) {
		this.detalhesListener = detalhesListener;
	}

	/**
	 * The logged text is the resource id number, since the id is concatenated rather than
	 * resolved.
	 */
	protected void showError() {
		Log.d("Tela Home", "" + R.string.falha);
	}

	protected void configuraVideoAdapter(List<VideoModel> videos) {
		// Skipped when the fragment is detached; otherwise the adapter gets the videos and the
		// detailed show, and this fragment receives its play and share callbacks.
		if (videos != null && getActivity() != null) {
			CategoriaVideoAdapter adapter = new CategoriaVideoAdapter(
					getActivity(), R.layout.categoria_video_item, videos,
					detailedTVShow);
			videos_listview.setAdapter(adapter);
			adapter.setCategoriaVideoSelecionado(this); 
		}
	}

	protected void showErrorFalha() {
		Log.d("Tela Home", "" + R.string.falha);
	}

	protected void showErrorDadosVazio() {
		Log.d("Tela Home", "" + R.string.dadosVazios);
	}

	@Override
	public void clicouCategoriaVideo(String url, String tagPublicidade) {  
		if (url != null && !url.isEmpty()) {
			if (!url.trim().isEmpty()) {
				AppConfig.getInstance().getGaTracker().send(MapBuilder.createEvent(
						getResources().getString(R.string.event_categoria_name),
						getResources().getString(R.string.event_action_exibicao_video_name),
                        url, null).build());
				Intent intent = new Intent(getActivity().getApplication(),
						VideoActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("tagPublicidade", tagPublicidade);
				startActivity(intent);
			} else {
				showError();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        // Sent after onCreateView has set the screen name, so the hit is attributed to the detail
        // screen.
        AppConfig.getInstance().getGaTracker()
                .send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Clears drawable callbacks and bitmaps across the view tree, drops view references, and
		// unregisters the Twitter button; the cast needs the fragment still attached to
		// MainActivity here.
		super.onDestroy();
		unbindDrawables(view);
		view = null;
		programa_thumb  = null; 
		subtitulo = null;
		texto_adicional = null;
		opcao_aovivo = null;
		opcao_segundatela = null;
        btShare = null;
		programaDetalheFavorito = null;
		detalhes_envio_messagem = null;
		detalhesListener = null;
		videoItens = null;
		videos_listview = null;
		waitView = null;
		viewPickerDetalhe = null;
		configPref = null;
		viewGroup = null;
		((MainActivity) getActivity()).getDetailedTitleBar()
				.unsetTwitterButton();
		System.gc();
	}

	/**
	 * Recursively detaches background callbacks, clears ImageView bitmaps and empties each
	 * ViewGroup after its children are processed.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup viewgroup = (ViewGroup) view;
			for (int i = 0; i < viewgroup.getChildCount(); i++) {
				unbindDrawables(viewgroup.getChildAt(i));
			}
			// AdapterView throws UnsupportedOperationException from removeAllViews, so grids and
			// lists keep their children.
			if (!(view instanceof AdapterView<?>))
				((ViewGroup) view).removeAllViews();

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void clicouShareVideo(VideoModel video) {
		ShareDialog dialog = new ShareDialog(video, Const.SHARE_VIDEO, getActivity());
		dialog.show();
	}

	/** Loads a new interstitial ad on the main thread. */
	private void requestNewInterstitial() {
		// Needs an attached activity when called; the ad object is loaded by a runnable posted to
		// its main looper.
		new Handler(getActivity().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
				mPublisherInterstitialAd.loadAd(adRequest);
			}
		});

	}

}
