/*
 * Tests the thermometer that the "Termômetro" carousel highlight opens. That covers the slider's
 * grade label and colour, the vote sent to the backend, and the thank-you screen with its share
 * and second-screen buttons. Votes are checked by fetching the show's average from the backend
 * with get. Other tests cover a vote answered after leaving the thermometer, one answered while
 * the app is in the background, and a thermometer fetched with the backend stopped.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.secondscreen.thermometer.ThermometerFragment;
import br.com.sellero.guiatv.ui.secondscreen.thermometer.VotedThermometerFragment;

/** The thermometer a carousel highlight opens: the slider, the vote and the thank-you screen. */
public class ThermometerTest extends AppTest {
	private MainActivity main;

	@Test
	public void theSliderSetsTheGradeWhichMovesTheShowsAverageAndTheThankYouScreenSharesAndGoesBack() throws Exception {
		openThermometer();
		assertEquals("O capítulo de hoje", text(R.id.termometro_titulo));
		assertEquals("Morno", text(R.id.termometro_titulo_cor_selecionado));
		// The colour at the starting grade, kept to show that the slider changes it.
		int warm = ((ColorDrawable) main.findViewById(R.id.layout_termometro_cor_selecionada).getBackground()).getColor();
		((SeekBar) main.findViewById(R.id.seekbarTermometro)).setProgress(90);
		assertEquals("Muito quente", text(R.id.termometro_titulo_cor_selecionado));
		assertNotEquals(warm, ((ColorDrawable) main.findViewById(R.id.layout_termometro_cor_selecionada).getBackground()).getColor());

		main.findViewById(R.id.termometro_ok).performClick();
		waitUntil(() -> content(main) instanceof VotedThermometerFragment);
		// 80, 65, 90 and 72 before; with this 90 the average is 79.4
		assertTrue(get("/api/Termometro2T/GetTermometro?programaId=106").contains("\"Media\":79.4"));
		main.findViewById(R.id.termometro_sucesso_icon_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(((EditText) share.findViewById(R.id.shared_text)).getText().toString().startsWith("Votei em \"O capítulo de hoje\""));
		share.dismiss();
		main.findViewById(R.id.termometro_sucesso_icon_segundatela).performClick();
		waitUntil(() -> content(main) instanceof SecondScreenFragment && main.findViewById(R.id.menu_fragment).isShown());
	}

	@Test
	public void aVoteAnsweredAfterTheThermometerWasLeftLeavesTheGuideAsItIs() throws Exception {
		openThermometer();
		// The slider is left at its start, and the average of 71.4 shows a grade of 50 was sent:
		// (80+65+90+72+50)/5 = 357/5.
		main.findViewById(R.id.termometro_ok).performClick();
		// Leaves before the vote's answer arrives.
		main.findViewById(R.id.detalhe_back).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The guide asks after the vote, so its answer comes after the vote's. 80, 65, 90 and 72
		// before; with this 50 the average is 71.4.
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null
				&& get("/api/Termometro2T/GetTermometro?programaId=106").contains("\"Media\":71.4"));
		waitForRequests();
		assertTrue(content(main) instanceof GuideFragment);
		// The late answer must neither switch screens nor leave the wait view up.
		assertFalse(waiting(main));
	}

	@Test
	public void aVoteAnsweredWhileTheAppIsInTheBackgroundShowsTheThankYouScreenOnReturn() throws Exception {
		openThermometer();
		main.findViewById(R.id.termometro_ok).performClick();
		// The answer arrives while in the background; the thank-you screen is already the content
		// before returning.
		SecondScreenTest.background(main);
		waitUntil(() -> content(main) instanceof VotedThermometerFragment);
		SecondScreenTest.foreground(main);
		waitUntil(() -> content(main).isResumed());
	}

	@Test
	public void aThermometerThatCannotBeFetchedIsToldOnceBesideTheNoConnectionAlert() throws Exception {
		main = startApp();
		waitUntil(() -> ((ViewPager) main.findViewById(R.id.galeria)).getAdapter() != null
				&& find(main.findViewById(R.id.programacao_grid), "Novela Caminhos") != null);
		backend.stop();
		// Counted before the tap, so exactly one new toast must appear.
		int toasts = ShadowToast.shownToastCount();
		tapHighlight(main, "Termômetro");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The no-connection dialog shows the semInternet text, while the toast carries
		// dadosVazios.
		assertEquals(main.getString(R.string.semInternet), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorText)).getText().toString());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.dadosVazios), ShadowToast.getTextOfLatestToast());
		// Starts a new backend and stores it in `backend`, which was stopped above.
		backend = StandInBackend.start();
	}

	private void openThermometer() throws Exception {
		main = startApp();
		tapHighlight(main, "Termômetro");
		waitUntil(() -> content(main) instanceof ThermometerFragment && content(main).isResumed());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
