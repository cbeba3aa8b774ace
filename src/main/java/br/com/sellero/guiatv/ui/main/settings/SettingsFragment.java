/*
 * Runs the settings screen: it shows the saved programming profile, lets the user pick another
 * from a list downloaded into a dialog, switches Facebook and Twitter login with two toggles, and
 * opens the terms of use. onCreateView restores or creates the active Facebook session and then
 * calls init, which binds the views and registers this fragment as their click listener; onResume
 * then syncs both toggles. In the dialog, the server response fills transmissionList, row taps
 * move lastposition, and OK passes that index to sharedConfig to save the choice.
 * transmissionList, lastposition, locals and btLocalOk are shared by the response callback, the
 * row listener and the OK button.
 */
package br.com.sellero.guiatv.ui.main.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.ConfigAdapter;
import br.com.sellero.guiatv.models.Transmission;
import br.com.sellero.guiatv.repository.ConfigRepository;
import br.com.sellero.guiatv.services.ConfigService;
import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.title.DetailedTitleBarFragment;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.FacebookUtils;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.twitter.android.TwitterManager;

import java.util.ArrayList;
import java.util.List;

import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.RequestParams;

/**
 * The fragment is itself the click listener for its own views and the row listener for the
 * dialog's list, so onClick and onItemClick dispatch on view id and row position.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ToggleButton toggleFacebook, toggleTwitter;
	private ArrayAdapter<?> configAdapter;
	public List<?> transmissionList;
	private ListView locals;
	private TextView redesSociais, twitter, facebook, programacao, programacaoEscolhida, termosText;
	private RelativeLayout termos;
	private ProgressBar progressDialog;
	private Button btLocalOk;
	/**
	 * -1 means no row is chosen; any other value is an index into both transmissionList and itens,
	 * loaded from the saved preference when the dialog opens and moved by row taps.
	 */
	private int lastposition = -1;

	private ArrayList<br.com.sellero.guiatv.models.Transmission> itens;
	public br.com.sellero.guiatv.models.Transmission transmissao;
	private View view;
	private Session.StatusCallback statusCallback;

	private static final String TAG = "FACEBOOK";
	private static final String FACEBOOK_USER_ID_PREFERENCES = "FacebookUserIDPreferences";
	private static final String SOCIAL_UTILS = "SocialUtils";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		// The callback is built first because session restore and open need it; its constructor
		// calls getActivity(), so it needs the fragment attached, as it is in onCreateView.
		statusCallback = new SessionStatusCallback(this);
	    Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		Session session = Session.getActiveSession();

		AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.perfil_screen));

		// Only when no active session exists is one restored from saved state or created and made
		// active, which is what lets onClickLogin and onClickLogout call getActiveSession without
		// a null check; a session whose token was found cached is opened for read at once.
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(getActivity(), null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(getActivity());
			}

			Session.setActiveSession(session);

		    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
		        session.openForRead(
		                new Session.OpenRequest(this).setCallback(statusCallback));
		    }
		}


		view = inflater.inflate(R.layout.conteudo_ajustes_fragment, container, false);

		if (view != null) {
			init();
		}

		return view;
	}

	/**
	 * Binds the views, applies the fonts, shows the saved profile name and registers the terms
	 * row, the chosen value and both toggles, which are exactly the ids onClick handles.
	 */
	private void init() {
		ConfigPref configPref = new ConfigPref(getActivity());

		programacaoEscolhida = (TextView) view.findViewById(R.id.perfil_programacao_escolhida_valor);
		redesSociais = (TextView) view.findViewById(R.id.perfil_redes_sociais);
		twitter = (TextView) view.findViewById(R.id.perfil_twitter_txt);
		facebook = (TextView) view.findViewById(R.id.perfil_facebook_txt);
		programacao = (TextView) view.findViewById(R.id.perfil_programacao_escolhida_txt);
		termos = (RelativeLayout) view.findViewById(R.id.layout_perfil_termos);
		termosText = (TextView) view.findViewById(R.id.perfil_termos_uso);
		toggleTwitter = (ToggleButton) view.findViewById(R.id.toggle_twitter);
		toggleFacebook = (ToggleButton) view.findViewById(R.id.toggle_facebook);

		Typeface fontSemiBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-SemiBold.ttf");
		Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Bold.ttf");

		programacaoEscolhida.setTypeface(fontBold);
		redesSociais.setTypeface(fontSemiBold);
		twitter.setTypeface(fontBold);
		facebook.setTypeface(fontBold);
		programacao.setTypeface(fontSemiBold);
		termosText.setTypeface(fontBold);

		programacaoEscolhida.setText(configPref.getName());

		termos.setOnClickListener(this);
		programacaoEscolhida.setOnClickListener(this);
		toggleFacebook.setOnClickListener(this);
		toggleTwitter.setOnClickListener(this);

		programacaoEscolhida.setTextColor(Color.parseColor("#9A9A9A"));
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setSelectedScreen(R.id.ajustes);
			((MainActivity) getActivity()).getTitleBar().setTitle(R.string.ajustes_tela_screen);
		}

		// Both toggles are read back from the login state on every resume, so they show the real
		// state and not just the last tap.
		if (FacebookUtils.checkFacebookStatus()) {
			toggleFacebook.setChecked(true);
		} else {
			toggleFacebook.setChecked(false);
		}

		if (TwitterManager.checkedTwitterStatus(getActivity())) {
			toggleTwitter.setChecked(true);
		} else {
			toggleTwitter.setChecked(false);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_perfil_termos:
				// Unlike onResume, this cast has no instanceof check, so the terms row assumes the
				// host is MainActivity.
				DetailedTitleBarFragment dt = ((MainActivity) getActivity()).getDetailedTitleBar();
				TermsOfUseFragment termsOfUseFragment = new TermsOfUseFragment();
				FragmentTransaction trans = getFragmentManager().beginTransaction();

				// The static title is set before the transaction runs, since it is only committed
				// here.
				Const.TITULO_DETALHES_NOME = getString(R.string.termo_screen);

				trans.replace(R.id.conteudo_main_fragment, termsOfUseFragment);
				trans.replace(R.id.topo_fragment, dt);
				trans.commit();

				Bundle args = new Bundle();
				args.putInt("menu", Const.MENU_PERFIL);
				dt.setArguments(args);

				break;
			case R.id.perfil_programacao_escolhida_valor:
				escolherPerfil();
				break;
			case R.id.toggle_facebook:
				facebookConnect();
				break;
			case R.id.toggle_twitter:
				// A ToggleButton has already flipped when onClick runs, so isChecked is the new
				// state: checked starts a login, unchecked a logout.
				if (toggleTwitter.isChecked()) {
					TwitterManager.twitterLogin(getActivity(), getActivity());
				} else {
					TwitterManager.twitterLogout(getActivity());
				}
				break;
				}
	 }

	/**
	 * Can be called from outside the fragment; posting to the view runs the update on the UI
	 * thread, and without a view or toggle it does nothing.
	 */
	public void recheckFacebookStatus() {
		if (getView() != null && toggleFacebook != null) {

			getView().post(new Runnable() {
					@Override
				public void run() {
					if (FacebookUtils.checkFacebookStatus()) {
						toggleFacebook.setChecked(true);
					} else {
						toggleFacebook.setChecked(false);
					}
				}
			});

		}
	}

	private void escolherPerfil() {
		ConfigPref configPref = new ConfigPref(getActivity());
		// Each opening restarts from the saved position, so a tap that was never confirmed with OK
		// is forgotten.
		this.lastposition = configPref.getPosition();
		final Dialog localConfig = new Dialog(getActivity());
		localConfig.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localConfig.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        localConfig.setContentView(R.layout.config_dialog);
        Window window = localConfig.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        localConfig.show();

		// These views belong to the dialog, so they can only be found after setContentView.
		progressDialog = (ProgressBar) localConfig.findViewById(R.id.progress_config_dialog);
		locals = (ListView) localConfig.findViewById(R.id.listLocal);
		locals.setOnItemClickListener(this);

		btLocalOk = (Button) localConfig.findViewById(R.id.bt_local_ok);

		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TitilliumWeb-Regular.ttf");
		btLocalOk.setTypeface(fontRegular);

		// itens is rebuilt on every opening and becomes the adapter's backing list.
		this.itens = new ArrayList<Transmission>();
		final RequestParams paramPost = new RequestParams();
		paramPost.put("emissoraId", Const.EMISSORA_ID);

		new ConfigRepository().getConfigList(paramPost, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String retorno) {
				// Dropped when the screen was left before the answer came.
				if (getActivity() == null) {
					return;
				}
				transmissionList = ConfigService.getTransmissaoList(retorno);

				if (transmissionList == null) {
					showErrorDadosVazios();
					localConfig.dismiss();
				} else {
					// A null parse, an empty body, a body of "[]" or an empty list all show the
					// no-data alert and close the dialog, so the dialog never shows an empty list.
					if (retorno.trim().equals("[]") || retorno.isEmpty() || transmissionList.isEmpty()) {
						showErrorDadosVazios();
						localConfig.dismiss();
					} else {
						Const.CONFIG_LIST_SIZE = transmissionList.size();

						// Each element is cast to Transmission, which the adapter and sharedConfig
						// both rely on.
						for (int i = 0; i < transmissionList.size(); i++) {
							itens.add((Transmission) transmissionList.get(i));
						}

						// The saved position is used as an index into the newly downloaded list;
						// one past its end, as when the list got shorter, chooses nothing.
						if (lastposition >= transmissionList.size()) {
							lastposition = -1;
						}
						// With a valid saved position the saved transmission is preselected; the
						// row is not highlighted here.
						if (lastposition != -1) {
							transmissao = (Transmission) transmissionList.get(lastposition);
						  }

						configAdapter = new ConfigAdapter(getActivity(), R.layout.config_itens, itens);
						locals.setAdapter(configAdapter);
						locals.setCacheColorHint(Color.TRANSPARENT);

						// The OK listener is only set after a non-empty load, so until then OK
						// does nothing.
						btLocalOk.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {

									// OK saves and shows the choice and closes the dialog only once
									// some position is chosen, either a saved one or a tap.
									if (lastposition != -1) {
										transmissao = (Transmission) transmissionList.get(lastposition);
										sharedConfig();
										programacaoEscolhida.setText(transmissao.getNome());
										localConfig.dismiss();
									}
								}
							});

					}
				}
			}

				@Override
				public void onFinish() {
				// Runs after both success and failure, so the progress bar is hidden either way.
				progressDialog.setVisibility(View.GONE);
			}

				@Override
				public void onFailure(Throwable error, String content) {
				// A failed request just closes the dialog and leaves the saved choice unchanged.
				localConfig.dismiss();
			}
		}, getActivity());

	}

	/**
	 * The toggle has already flipped, so checked means connect and unchecked means disconnect.
	 */
	public void facebookConnect() {
		if (toggleFacebook.isChecked()) {
			onClickLogin();
		} else {
			onClickLogout();
		}
	}

	/**
	 * Writes null under the key, after which getFacebookUserID returns null.
	 */
	private void removeFacebookUserID() {
	    getActivity().getSharedPreferences(SOCIAL_UTILS, Context.MODE_PRIVATE)
	    .edit()
	    .putString(FACEBOOK_USER_ID_PREFERENCES, null)
	    .commit();
	}

	/**
	 * Reads the same preferences file and key that SessionStatusCallback writes; a missing or
	 * empty id both give null.
	 */
	public static String getFacebookUserID(Context context) {
	    SharedPreferences prefs = context.getSharedPreferences(SOCIAL_UTILS, Context.MODE_PRIVATE);

	    String userID = prefs.getString(FACEBOOK_USER_ID_PREFERENCES, null);

	    if (userID != null && !userID.isEmpty()) {
	    	Log.i(TAG, "User ID: " + userID);
	    	return userID;
	    }

	    return null;
	}

	/**
	 * A session that is neither opened, closed, opening nor token-updated, for example just
	 * created, is opened on itself for read; any other state goes through openActiveSession with
	 * login UI allowed.
	 */
	private void onClickLogin() {
	    Session session = Session.getActiveSession();

	    Log.i(TAG, "Session state: " + session.getState().toString());

	    if (!session.isOpened() && !session.isClosed()
	    		&& session.getState() != SessionState.OPENING
	    		&& session.getState() != SessionState.OPENED_TOKEN_UPDATED) {
	        session.openForRead(
	                new Session.OpenRequest(this.getActivity()).setCallback(statusCallback));

	    } else {
	    	Session.openActiveSession(getActivity(), true, statusCallback);
	    }
	}

	private void onClickLogout() {
	    Session session = Session.getActiveSession();
	    // An already closed session is left alone, and the toggle keeps the unchecked state from
	    // the tap.
	    if (!session.isClosed()) {
	        session.closeAndClearTokenInformation();
	        toggleFacebook.setChecked(false);
	        removeFacebookUserID();
	    }
	}

	/**
	 * The SDK calls this on every state change. Only a fully opened session fetches the user and
	 * stores the id. The application's Context, taken from the fragment while it is attached,
	 * serves the preferences even after the screen was left.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {

		private Context context;

		public SessionStatusCallback(SettingsFragment fragment) {
			this.context = fragment.getActivity().getApplicationContext();
		}

	    @Override
		public void call(Session session, SessionState state, Exception exception) {

	    	Log.d(TAG, session.getState().toString());

	    	// The state is read from the session, not the state parameter; only OPENED triggers
	    	// the user request.
	    	if (session.getState() == SessionState.OPENED) {
		    	Request.newMeRequest(session, new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
			            // A user id is saved only when the request returns a user; a failed
			            // request returns none.
			            if (user != null) {
			            	Log.i(TAG, "User ID: " + user.getId());
			            	saveFacebookUserID(user.getId());
			            }
			        }
			    }).executeAsync();
	      	}

	    }

	    private void saveFacebookUserID(String userID) {
	        this.context.getSharedPreferences(SOCIAL_UTILS, Context.MODE_PRIVATE)
	            .edit()
	            .putString(FACEBOOK_USER_ID_PREFERENCES, userID)
	            .commit();
	    }
	}


	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the session here is what lets onCreateView restore it from savedInstanceState.
        Session.saveSession(Session.getActiveSession(), outState);
    }


	/**
	 * Example: nothing chosen, tap row 3: lastposition becomes 3 and OK is enabled, no row is
	 * cleared, row 3 is highlighted. Tap row 5: row 3 is cleared, row 5 highlighted, lastposition
	 * 5. Tapping the chosen row again only highlights it again.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (this.lastposition == -1) {
			this.lastposition = position;
			btLocalOk.setEnabled(true);
		  }
		if (position != this.lastposition) {
			deselectRow(this.lastposition);
		}
		textViewColorSelect(v);
		this.lastposition = position;
	}

	protected void showErrorFalha() {
		Utils.alertDialog(getActivity(), this.getActivity().getResources().
				getString(R.string.falha), R.drawable.error);
	}

	protected void showErrorDadosVazios() {
		Utils.alertDialog(getActivity(), this.getActivity().getResources().
				getString(R.string.dadosVazios), R.drawable.error);
	}

	/**
	 * Needs a valid lastposition; the old preference is cleared before id, name, text and position
	 * are written, and the stored position is what the next escolherPerfil starts from.
	 */
	public void sharedConfig() {
		ConfigPref configPref = new ConfigPref(getActivity());
		this.transmissao = (Transmission) transmissionList.get(lastposition);
		configPref.clearConfigPref();
		configPref.createConfigPref(transmissao.getId().toString(), transmissao.getNome(),
				transmissao.getTexto(), this.lastposition);
	}

	public void deselectRow(int position) {
		int firstvisiblepositon = locals.getFirstVisiblePosition();
		// ListView children are only the visible rows, so the position is offset by the first
		// visible one: position 7 with first visible 5 gives child 2; an off-screen row gives
		// null, which textViewColorWhite skips.
		View v = locals.getChildAt(position - firstvisiblepositon);
		textViewColorWhite(v);
	}

	/**
	 * Shows the row's check mark and sets name and text to the highlight color; the row layout
	 * must contain these three ids.
	 */
	public void textViewColorSelect(View v) {
		((ImageView) v.findViewById(R.id.check)).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.nome)).setTextColor(Color.parseColor("#ECC122"));
		((TextView) v.findViewById(R.id.texto)).setTextColor(Color.parseColor("#ECC122"));
		
	}

	/**
	 * Undoes textViewColorSelect: hides the check mark and restores name and text to the plain
	 * color.
	 */
	public void textViewColorWhite(View v) {
		if (v != null) {
			((ImageView) v.findViewById(R.id.check)).setVisibility(View.INVISIBLE);
			((TextView) v.findViewById(R.id.nome)).setTextColor(Color.parseColor("#FFFFFF"));
			((TextView) v.findViewById(R.id.texto)).setTextColor(Color.parseColor("#FFFFFF"));
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears drawable callbacks and bitmaps in the whole tree before the references are
		// dropped.
		unbindDrawables(view);
		view = null;
		configAdapter = null;
		System.gc();
	}

	/**
	 * Walks the tree depth first: each view's background callback is cleared, an ImageView loses
	 * its bitmap, and a ViewGroup is processed child by child before its children are removed.
	 */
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

			// AdapterView does not support removeAllViews()
			if (!(view instanceof AdapterView)) {
				viewGroup.removeAllViews();
			}
		}
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // The hit uses the screen name set on the tracker in onCreateView, which always runs
	    // before onStart.
	    AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

 }
