/*
 * Exercises the second-screen hub inside MainActivity. With a show on air it opens the poll tab
 * and lists the day's second-screen shows, which can be favourited and opened. With nothing on air
 * it opens the chat tab. Poll and chat answers that arrive late or while the app is in the
 * background still leave the right tab shown. PollTest reuses the static helpers openHub,
 * background and foreground. inHub needs main to be set by openHub first.
 */
package br.com.sellero.guiatv;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.secondscreen.poll.PollFragment;
import br.com.sellero.guiatv.ui.tvshow.ChatFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.ResponseEncrypter;

/** The second screen hub: the show on air, its poll or the chat, and the day's second-screen shows. */
public class SecondScreenTest extends AppTest {
	private MainActivity main;

	@Test
	public void theHubShowsTheShowOnAirWithItsPollAndTheDaysShowsWhichOpenAndFavourite() throws Exception {
		// At 20:30 the show with the poll is on air.
		main = openHub(backend, 20, 30);
		waitUntil(() -> inHub() instanceof PollFragment && inHub().isResumed());
		assertEquals("Novela Caminhos", ((TextView) main.findViewById(R.id.titulo_programa_txt)).getText().toString());
		assertTrue(main.findViewById(R.id.segmented_control_enquete).isSelected());
		assertTrue(texts(main.findViewById(R.id.segunda_tela_fragment)).contains("Quem vai voltar para casa?"));
		// Rows are compared as the string of all their texts, show name then genre, so both the
		// order and the content of every row are checked.
		waitUntil(() -> texts(main.findViewById(R.id.segundatela_programas_list)).toString().equals(
				"[Jornal do Meio-Dia, Jornalismo, Repórter Cidade, Jornalismo local, Novela Caminhos, Novela, Arena Esportiva, Esportes]"));

		TextView show = find(main.findViewById(R.id.segundatela_programas_list), "Repórter Cidade");
		((View) show.getParent().getParent()).findViewById(R.id.layout_segundatela_programa_item_favorito).performClick();
		// The favourite is confirmed by asking the backend for this device's favourites, not by
		// reading the button's state.
		waitUntil(() -> get("/api/Favorito2T/GetFavoritos?dispositivoId=" + ResponseEncrypter.getDeviceId(main)).contains("Repórter Cidade"));
		tap(main.findViewById(R.id.segundatela_programas_list), "Repórter Cidade");
		waitUntil(() -> content(main) instanceof TVShowFragment && content(main).isResumed());
		assertEquals("Repórter Cidade", ((TextView) main.findViewById(R.id.detalhe_titulo_txt)).getText().toString());
		assertTrue(texts(main).contains("18:00"));
	}

	@Test
	public void withNothingOnAirTheHubOpensTheChat() throws Exception {
		// At 04:00 nothing is on air, so the hub opens the chat tab under the default title.
		main = openHub(backend, 4, 0);
		waitUntil(() -> inHub() instanceof ChatFragment);
		assertEquals("Segunda Tela", ((TextView) main.findViewById(R.id.titulo_txt)).getText().toString());
		assertTrue(main.findViewById(R.id.segmented_control_opine).isSelected());
		assertFalse(main.findViewById(R.id.segmented_control_enquete).isSelected());
	}

	@Test
	public void aPollAnswerComingAfterTheHubWasLeftIsDroppedAndTheNextVisitShowsThePoll() throws Exception {
		main = openHub(backend, 20, 30);
		waitUntil(() -> inHub() instanceof PollFragment && inHub().isResumed());
		// Switching away and back asks for the poll again, and home is tapped before that answer
		// arrives.
		main.findViewById(R.id.segmented_control_opine).performClick();
		main.findViewById(R.id.segmented_control_enquete).performClick();
		main.findViewById(R.id.home).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The guide and the next visit ask after the poll, so their answers come after the poll's.
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null);
		// The next visit must still show the poll, so the first visit's late answer must not
		// disturb it.
		main.findViewById(R.id.segunda_tela).performClick();
		waitUntil(() -> find(main.findViewById(R.id.segunda_tela_fragment), "Quem vai voltar para casa?") != null);
	}

	@Test
	public void chatAndPollAnswersComingWhileTheAppIsInTheBackgroundAreShownAndTheHubReloadsOnReturn() throws Exception {
		main = openHub(backend, 20, 30);
		waitUntil(() -> inHub() instanceof PollFragment && inHub().isResumed());
		main.findViewById(R.id.segmented_control_opine).performClick();
		// The chat's answer arrives in the background and still swaps the hub to ChatFragment. On
		// return the hub reloads to the poll tab.
		background(main);
		waitUntil(() -> inHub() instanceof ChatFragment);
		foreground(main);
		waitUntil(() -> inHub() instanceof PollFragment && inHub().isResumed());

		main.findViewById(R.id.segmented_control_opine).performClick();
		waitUntil(() -> inHub() instanceof ChatFragment && inHub().isResumed());
		main.findViewById(R.id.segmented_control_enquete).performClick();
		// This time the poll's answer is the one that arrives in the background, and the wait view
		// must be gone when it has been handled.
		background(main);
		waitUntil(() -> inHub() instanceof PollFragment && !waiting(main));
		foreground(main);
		// The reload asks for the poll again; its wait view covers the tabs until it comes.
		waitUntil(() -> inHub().isResumed() && !waiting(main) && texts(main.findViewById(R.id.titulo_programa_txt)).contains("Novela Caminhos"));

		// Back before the poll's answer: the reload's wait view is the only one, and it goes.
		main.findViewById(R.id.segmented_control_opine).performClick();
		waitUntil(() -> inHub() instanceof ChatFragment && inHub().isResumed());
		main.findViewById(R.id.segmented_control_enquete).performClick();
		background(main);
		foreground(main);
		waitUntil(() -> inHub() instanceof PollFragment && !waiting(main) && texts(main.findViewById(R.id.titulo_programa_txt)).contains("Novela Caminhos"));
	}

	/** Sends the app to the background as the home key does: paused, stopped, its state saved. */
	static void background(MainActivity main) {
		Instrumentation instrumentation = getInstrumentation();
		// Follows the platform's order: pause, stop, then saving state into a fresh Bundle that is
		// not kept.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		instrumentation.callActivityOnSaveInstanceState(main, new Bundle());
	}

	/** Brings the app back from the background. */
	static void foreground(MainActivity main) {
		Instrumentation instrumentation = getInstrumentation();
		// Restart, start and resume, the reverse of background. The saved Bundle is not passed
		// back.
		instrumentation.callActivityOnRestart(main);
		instrumentation.callActivityOnStart(main);
		instrumentation.callActivityOnResume(main);
	}

	/** Starts the app at the given time of the stand-in's clock and taps the second screen menu. */
	static MainActivity openHub(StandInBackend backend, int hour, int minute) throws Exception {
		at(backend, hour, minute);
		MainActivity main = startApp();
		main.findViewById(R.id.segunda_tela).performClick();
		// Waits for the hub to be resumed, not just added, so callers can tap its tabs right away.
		waitUntil(() -> content(main) instanceof SecondScreenFragment && content(main).isResumed());
		return main;
	}

	private Fragment inHub() {
		// Looks in the fragment manager that holds the content fragment, and returns null while
		// nothing occupies segunda_tela_fragment.
		return content(main).getFragmentManager().findFragmentById(R.id.segunda_tela_fragment);
	}

}
