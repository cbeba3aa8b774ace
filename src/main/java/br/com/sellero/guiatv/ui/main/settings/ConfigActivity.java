/*
 * Lets the user pick a transmission from a list fetched from the server, or skips straight to
 * MainActivity when a choice is already stored in ConfigPref. Tapping the chooser button opens a
 * full-screen dialog that loads the list. Tapping rows tracks one highlighted position, and the OK
 * button hands the chosen Transmission to a chain of requests: checkDestaque, then checkDatas,
 * then checkPrograma. Only a non-empty program list at the end of that chain saves the choice and
 * opens MainActivity; empty or failed responses along the way are only logged. The static
 * transmissao and the lastposition index are the state these steps share.
 */
package br.com.sellero.guiatv.ui.main.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.ConfigAdapter;
import br.com.sellero.guiatv.models.Transmission;
import br.com.sellero.guiatv.repository.ConfigRepository;
import br.com.sellero.guiatv.repository.GuideRepository;
import br.com.sellero.guiatv.services.ConfigService;
import br.com.sellero.guiatv.services.ProgramacaoService;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.Const;

import com.galnelin.webservices.AbstractWebServiceCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

public class ConfigActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView bt_escolha_programacao;
	private ArrayAdapter<?> configAdapter;
	/**
	 * Static, so the chosen transmission outlives this activity instance. It is set from
	 * preferences in onCreate or from the list when OK is pressed, and checkPrograma and
	 * sharedConfig read it.
	 */
	public static Transmission transmissao;
	public List<?> transmissionList;
	private ProgressBar progressDialog;
	private ListView locals;
	private ConfigPref configPref;
	private Button btLocalOk;
	private ProgressBar progress;
	public List<?> imageList;
	/**
	 * Adapter position of the highlighted row; -1 means nothing is chosen yet, which keeps the OK
	 * button disabled. config() reloads it from preferences before the list arrives.
	 */
	private int lastposition = -1;
	/**
	 * Backing list for the dialog's adapter, recreated on each config() call so reopening the
	 * dialog does not append a second copy of the transmissions.
	 */
	private ArrayList<Transmission> itens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.config_screen));

		configPref = new ConfigPref(getApplicationContext());
		bt_escolha_programacao = (TextView) findViewById(R.id.bt_escolha_prog);
		progress = (ProgressBar) findViewById(R.id.progress);
		bt_escolha_programacao.setOnClickListener(this);

		// A stored position other than -1 means a transmission was already chosen, so it is
		// rebuilt from preferences and MainActivity opens in place of this screen, without showing
		// the chooser.
		if (configPref.getPosition() != -1) {
			// sharedConfig stores the id as a string, so it is parsed back to an int here.
			transmissao = new Transmission(configPref.getName(), Integer.parseInt(configPref.getId()));
			transmissao.setTexto(configPref.getTexto());
			startActivity(new Intent(this.getApplication(), MainActivity.class));
			finish();
		} else {
			progress.setVisibility(View.GONE);
			editFontText();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_escolha_prog:
			config();
			break;
		}
	}

	/**
	 * Loads the font from the app's assets on each call; config() loads the same file again for
	 * the OK button.
	 */
	public void editFontText() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/TitilliumWeb-Regular.ttf");
		bt_escolha_programacao.setTypeface(typeface);
	}

	/**
	 * Each call builds a new dialog and starts a new request. The dialog is shown before the list
	 * arrives, and its spinner stays visible until onFinish.
	 */
	public void config() {
		final Dialog localConfig = new Dialog(this);
		localConfig.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localConfig.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		localConfig.setContentView(R.layout.config_dialog);
		Window window = localConfig.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.CENTER);
		localConfig.show();
		// Must run before the OK button check below, because it overwrites lastposition with the
		// stored position. While nothing is stored that value is -1, so OK starts disabled.
		checkPreferences();

		progressDialog = (ProgressBar) localConfig.findViewById(R.id.progress_config_dialog);
		locals = (ListView) localConfig.findViewById(R.id.listLocal);
		locals.setOnItemClickListener(this);

		btLocalOk = (Button) localConfig.findViewById(R.id.bt_local_ok);
		if (lastposition == -1) {
			btLocalOk.setEnabled(false);
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/TitilliumWeb-Regular.ttf");
		btLocalOk.setTypeface(typeface);

		itens = new ArrayList<Transmission>();
		RequestParams params = new RequestParams();
		params.put("emissoraId", Const.EMISSORA_ID);

		new ConfigRepository().getConfigList(params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String serviceContent) {
						transmissionList = ConfigService.getTransmissaoList(serviceContent);

						if (transmissionList == null) {
							showErrorDadosVazios();
							localConfig.dismiss();
						} else {
							// An empty body, a literal "[]" or a parsed list with no items all
							// count as no data: the error is logged and the dialog closes.
							if (serviceContent.trim().equals("[]") || serviceContent.isEmpty() || transmissionList.isEmpty()) {
								showErrorDadosVazios();
								localConfig.dismiss();
							} else {
								// Shared static updated with the item count each time the list
								// loads successfully.
								Const.CONFIG_LIST_SIZE = transmissionList.size();
								for (int i = 0; i < transmissionList.size(); i++) {
									itens.add((Transmission) transmissionList.get(i));
								}

								configAdapter = new ConfigAdapter(
										getApplicationContext(),
										R.layout.config_itens, itens);

								locals.setAdapter(configAdapter);
								locals.setCacheColorHint(Color.TRANSPARENT);

								btLocalOk.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										localConfig.dismiss();

										// Without a selection, OK only closes the dialog. With
										// one, the transmission at that index is taken and the
										// validation chain starts.
										if (lastposition != -1) {
											transmissao = (Transmission) transmissionList.get(lastposition);
											checkDestaque();
										}
									}
								});
							}
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the dialog's spinner is hidden
						// in either case.
						progressDialog.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request closes the dialog without logging anything; the chooser
						// button can open it again.
						localConfig.dismiss();
					}
				},
				getApplicationContext());
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
		// The first tap records the position and enables OK, so no row is deselected. Example: tap
		// 2 highlights row 2; a later tap on 5 un-highlights 2, highlights 5 and stores 5.
		if (lastposition == -1) {
			lastposition = position;
			btLocalOk.setEnabled(true);
		}

		if (position != lastposition) {
			deselectRow(lastposition);
		}

		textViewColorSelect(view);
		lastposition = position;
	}

	public void textViewColorWhite(View view) {
		ImageView img = (ImageView) view.findViewById(R.id.check);
		img.setVisibility(View.INVISIBLE);
		TextView txtName = (TextView) view.findViewById(R.id.nome);
		txtName.setTextColor(Color.parseColor("#FFFFFF"));
		TextView txtTexto = (TextView) view.findViewById(R.id.texto);
		txtTexto.setTextColor(Color.parseColor("#FFFFFF"));
	}

	public void textViewColorSelect(View view) {
		ImageView img = (ImageView) view.findViewById(R.id.check);
		img.setVisibility(View.VISIBLE);
		TextView txtName = (TextView) view.findViewById(R.id.nome);
		txtName.setTextColor(Color.parseColor("#ECC122"));
		TextView txtTexto = (TextView) view.findViewById(R.id.texto);
		txtTexto.setTextColor(Color.parseColor("#ECC122"));
	}

	public void deselectRow(int position) {
		// Converts the adapter position to an index among the visible child rows: with first
		// visible row 3, position 5 is child 2.
		int firstPosition = locals.getFirstVisiblePosition();
		int wantedChild = position - firstPosition;
		View view = locals.getChildAt(wantedChild);
		// The previously selected row may be scrolled out of view
		if (view != null) {
			textViewColorWhite(view);
		}
	}

	public void sharedConfig() {
		ConfigPref configpref = new ConfigPref(getApplicationContext());
		// With lastposition 0 the condition fails, and the transmissao already set by the OK
		// handler is the one saved.
		if (transmissionList != null && lastposition > 0) {
			transmissao = (Transmission) transmissionList.get(lastposition);
		}

		// Old values are cleared before the new ones are written. The stored position is what
		// onCreate checks on the next launch to skip this screen.
		configpref.clearConfigPref();
		configpref.createConfigPref(transmissao.getId().toString(), transmissao.getNome(), transmissao.getTexto(), lastposition);
	}

	TimerTask doAsynchronousTask;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void checkPreferences() {
		lastposition = new ConfigPref(getApplicationContext()).getPosition();
	}

	private void checkDestaque() {
		// Whatever the cache returns, an empty list or null, the outcome is only logged and
		// checkDatas always runs next.
		AppDataCache.getInstance().requestDates(new AbstractWebServiceCallback(){

			@Override
			public void OnComplete(Object response) {

				if(response!= null){
					if(((List) response).isEmpty()) {
						showErrorDadosVazios();
					}
				}else{
					showErrorFalha();
				}

				checkDatas();
			}
		});
	}

	private void checkDatas(){
		new GuideRepository().getDates(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String serviceContent) {
				List<?> viewGuideDates = ProgramacaoService.getProgramacaoDatas(serviceContent);

				// Missing or empty dates are logged but do not stop the chain. Only a request
				// failure, handled below, ends it before checkPrograma.
				if (viewGuideDates == null) {
					showErrorDadosVazios();
				} else {
					if (serviceContent.trim().equals("[]") || serviceContent.isEmpty() || viewGuideDates.isEmpty()) {
						showErrorDadosVazios();
					}
				}

				checkPrograma();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showErrorFalha();
				super.onFailure(error, content);
			}
		}, getApplicationContext());
	}

	private void checkPrograma() {
		RequestParams params = new RequestParams();
		params.put("emissoraId", Const.EMISSORA_ID);
		// Requests the schedule of the chosen transmission, so transmissao must be set before this
		// chain starts.
		params.put("transmissaoId", transmissao.getId().toString());

		new GuideRepository().getProgramacaoList(params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String serviceContent) {
						List<?> viewGuides = ProgramacaoService.getProgramacaoList(serviceContent);

						if (viewGuides == null) {
							showErrorDadosVazios();
						} else {
							// Only a non-empty schedule persists the choice and opens
							// MainActivity. Otherwise the user stays here with the dialog already
							// closed.
							if (serviceContent.trim().equals("[]") || serviceContent.isEmpty() || viewGuides.isEmpty()) {
								showErrorDadosVazios();
							} else {
								sharedConfig();
								startActivity(new Intent(getApplication(), MainActivity.class));
								finish();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						showErrorFalha();
						super.onFailure(error, content);
					}
				}, getApplicationContext());
	}

	/**
	 * Both error helpers only write a debug log entry; nothing is shown to the user.
	 */
	protected void showErrorFalha() {
		Log.d("Tela ConfigActivity", getString(R.string.falha));
	}

	protected void showErrorDadosVazios() {
		Log.d("Tela ConfigActivity", getString(R.string.dadosVazios));
	}
}
