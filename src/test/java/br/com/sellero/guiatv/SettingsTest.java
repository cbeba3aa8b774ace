/*
 * Tests the settings screen: the chosen-schedule chooser, the Facebook and Twitter toggles, and
 * the terms-of-use page. Every test reaches the screen through openSettings. Its first call starts
 * MainActivity and stores it in `main`. Later calls only tap the ajustes menu again and wait for
 * SettingsFragment to resume. Connection state is checked outside the views: Facebook through
 * Session.getActiveSession and meId, Twitter through TwitterManager.checkedTwitterStatus. The
 * chooser tests read ConfigPref directly and compare it with the value the screen shows.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.sellero.guiatv.shared.ConfigPref;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.settings.SettingsFragment;
import br.com.sellero.guiatv.ui.main.settings.TermsOfUseFragment;

import com.facebook.Request;
import com.facebook.Session;
import com.twitter.android.TwitterManager;

/** Settings: the chosen schedule, the Facebook and Twitter toggles, and the terms of use. */
public class SettingsTest extends AppTest {
	/**
	 * Null until the first openSettings in a test; JUnit builds a new instance per test, so each
	 * test starts the app once.
	 */
	private MainActivity main;

	@Test
	public void theTogglesConnectAndDisconnectFacebookAndTwitterAndShowTheStateOnReturn() throws Exception {
		openSettings();
		assertEquals("SP", ((TextView) main.findViewById(R.id.perfil_programacao_escolhida_valor)).getText().toString());
		toggle(R.id.toggle_facebook).performClick();
		assertEquals(meId(), SettingsFragment.getFacebookUserID(main));
		toggle(R.id.toggle_twitter).performClick();
		assertTrue(TwitterManager.checkedTwitterStatus(main));

		// Going home and back rebuilds the fragment, so the checked toggles below must come from
		// the stored connections, not from the old views.
		main.findViewById(R.id.home).performClick();
		openSettings();
		assertTrue(toggle(R.id.toggle_facebook).isChecked());
		assertTrue(toggle(R.id.toggle_twitter).isChecked());
		// Toggles are looked up again by id on every use because the reopened fragment has new
		// views.
		toggle(R.id.toggle_facebook).performClick();
		assertFalse(Session.getActiveSession().isOpened());
		assertNull(SettingsFragment.getFacebookUserID(main));
		toggle(R.id.toggle_twitter).performClick();
		assertFalse(TwitterManager.checkedTwitterStatus(main));

		main.findViewById(R.id.home).performClick();
		openSettings();
		assertFalse(toggle(R.id.toggle_facebook).isChecked());
		assertFalse(toggle(R.id.toggle_twitter).isChecked());
	}

	@Test
	public void facebookConnectsAgainAfterADisconnect() throws Exception {
		openSettings();
		toggle(R.id.toggle_facebook).performClick();
		// The clicks connect, disconnect and connect again; the last one must open a fresh session
		// and store the user id once more.
		toggle(R.id.toggle_facebook).performClick();
		toggle(R.id.toggle_facebook).performClick();
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(meId(), SettingsFragment.getFacebookUserID(main));
	}

	@Test
	public void theTermsShowTheTermsTextAndBackReturnsToSettings() throws Exception {
		openSettings();
		main.findViewById(R.id.layout_perfil_termos).performClick();
		waitUntil(() -> content(main) instanceof TermsOfUseFragment && content(main).isResumed());
		// The path is relative to the working directory, so the test must run from the module
		// root; the screen must show the whole file unchanged.
		String terms = new String(Files.readAllBytes(Paths.get("src/main/assets/termo.txt")), StandardCharsets.UTF_8);
		assertEquals(terms, ((TextView) main.findViewById(R.id.termos_text)).getText().toString());
		assertEquals("Termos de Uso", ((TextView) main.findViewById(R.id.detalhe_titulo_txt)).getText().toString());

		// The back key goes through the activity's own onKeyDown, the same path the hardware key
		// takes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> content(main) instanceof SettingsFragment && content(main).isResumed());
		assertTrue(texts(main).contains("Ajustes"));
	}

	@Test
	public void theChosenScheduleIsPickedFromTheTransmissionsThenSavedAndShown() throws Exception {
		openSettings();
		Dialog chooser = openChooser();
		ListView list = (ListView) chooser.findViewById(R.id.listLocal);
		// The stored transmission (the start's SP) is the one checked.
		assertTrue(row(list, "SP").findViewById(R.id.check).isShown() && !row(list, "RJ").findViewById(R.id.check).isShown());
		// The position and id passed are those of index 1, which must be the RJ row for the saved
		// id and name checked below to match.
		list.performItemClick(row(list, "RJ"), 1, list.getItemIdAtPosition(1));
		chooser.findViewById(R.id.bt_local_ok).performClick();
		// OK with a chosen row closes the dialog and writes both the id and the name, which the
		// settings row then shows.
		assertFalse(chooser.isShowing());
		assertEquals("432", new ConfigPref(main).getId());
		assertEquals("RJ", new ConfigPref(main).getName());
		assertEquals("RJ", ((TextView) main.findViewById(R.id.perfil_programacao_escolhida_valor)).getText().toString());
	}

	@Test
	public void aSavedPositionPastTheEndOfAShorterListChoosesNothing() throws Exception {
		openSettings();
		// Saves position 3 for PR; the chooser's list is shorter, so no row comes up chosen.
		new ConfigPref(main).createConfigPref("434", "PR", "", 3);
		Dialog chooser = openChooser();
		chooser.findViewById(R.id.bt_local_ok).performClick();
		// With nothing chosen, OK keeps the dialog open and leaves the saved name as PR.
		assertTrue(chooser.isShowing());
		assertEquals("PR", new ConfigPref(main).getName());
	}

	@Test
	public void aChooserAnswerComingAfterTheSettingsWereLeftIsDropped() throws Exception {
		openSettings();
		Dialog chooser;
		// The stand-in answers nothing while the test holds it, so the transmissions come after
		// the user closed the chooser and went to the guide.
		synchronized (backend) {
			main.findViewById(R.id.perfil_programacao_escolhida_valor).performClick();
			chooser = ShadowDialog.getLatestDialog();
			chooser.cancel();
			main.findViewById(R.id.home).performClick();
			// Runs the fragment change to home on the main looper before the lock on `backend` is
			// released.
			ShadowLooper.idleMainLooper();
			assertFalse(content(main) instanceof SettingsFragment);
		}
		// After the lock is released, the late answer reaches the dialog nobody looks at any more;
		// the test asks only that its progress view ends up GONE.
		waitUntil(() -> chooser.findViewById(R.id.progress_config_dialog).getVisibility() == View.GONE);
	}

	/** Taps the chosen schedule and waits for the chooser's transmissions. */
	private Dialog openChooser() throws Exception {
		main.findViewById(R.id.perfil_programacao_escolhida_valor).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// MG showing in the list is the sign that the transmissions have loaded.
		waitUntil(() -> find(chooser.findViewById(R.id.listLocal), "MG") != null);
		return chooser;
	}

	/** Starts the app with no Facebook session (on the first call) and opens the settings. */
	private void openSettings() throws Exception {
		if (main == null) {
			// Cleared only on the first call, so the test starts with no Facebook session and
			// later calls keep the session the test built.
			Session.setActiveSession(null);
			main = startApp();
		}
		main.findViewById(R.id.ajustes).performClick();
		waitUntil(() -> content(main) instanceof SettingsFragment && content(main).isResumed());
	}

	/** The user id Facebook's "/me" gives for the active session. */
	private static String meId() {
		String[] id = new String[1];
		// The callback writes into a one-element array because a lambda cannot assign a local.
		Request.newMeRequest(Session.getActiveSession(), (user, response) -> id[0] = user.getId()).executeAsync();
		// Read right after executeAsync returns, so the result is whatever the callback stored by
		// then, or null if it has not run.
		return id[0];
	}

	private ToggleButton toggle(int id) {
		return (ToggleButton) main.findViewById(id);
	}
}
