/*
 * Drives the Live tab of MainActivity against the test backend at a chosen hour. It checks the
 * on-air show's texts and thumbnail, and that VideoActivity starts with the live stream URL and ad
 * tag. The player should start by itself only on the first live answer of a process. openLive sets
 * LiveFragment's static shouldAutoLaunchVideo to true by reflection to mimic a fresh process.
 * nextStarted gives the next started intent or null, so a null after a visit shows no player was
 * opened.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.live.LiveFragment;

/** The Live tab: the show on air, its stream, and the empty block when nothing is on air. */
public class LiveTest extends AppTest {
	private MainActivity main;

	@Test
	public void theLiveTabShowsTheShowOnAirAndPlaysItsStreamFirstByItselfThenFromItsIcons() throws Exception {
		at(backend, 18, 30);
		openLive();
		waitUntil(() -> main.findViewById(R.id.aovivo_programa_textos).isShown());
		assertEquals("Repórter Cidade", ((TextView) main.findViewById(R.id.aovivo_programa_nome)).getText().toString());
		// The show's start time, 18:00, is shown, not the 18:30 the clock is set to.
		assertEquals("18:00", ((TextView) main.findViewById(R.id.aovivo_programa_tempo)).getText().toString());
		assertTrue(main.findViewById(R.id.aovivo).isSelected());
		// This first start comes with no tap, from the first answer.
		assertLive(nextStarted());
		waitUntil(() -> ((ImageView) main.findViewById(R.id.aovivo_programa_thumb)).getDrawable() != null);

		// Both icons open the same stream as the automatic start.
		main.findViewById(R.id.icon_aovivo).performClick();
		assertLive(nextStarted());
		main.findViewById(R.id.categoria_icon_play).performClick();
		assertLive(nextStarted());
	}

	@Test
	public void nothingOnAirShowsTheEmptyBlockAndOnlyTheFirstLiveAnswerOpensThePlayer() throws Exception {
		at(backend, 4, 0);
		openLive();
		waitUntil(() -> main.findViewById(R.id.layout_programa_aovivo_vazio).isShown());
		assertFalse(main.findViewById(R.id.aovivo_programa_textos).isShown());
		// With nothing on air, no player opens even on the first visit.
		assertNull(nextStarted());

		at(backend, 18, 30);
		toLive();
		waitUntil(() -> main.findViewById(R.id.aovivo_programa_textos).isShown());
		assertLive(nextStarted());
		toLive();
		waitUntil(() -> main.findViewById(R.id.aovivo_programa_textos).isShown());
		// The first answer with a show used up the automatic start, so this visit opens nothing.
		assertNull(nextStarted());
	}

	@Test
	public void anAnswerComingAfterTheLiveTabWasLeftIsDroppedAndTheNextVisitOpensThePlayer() throws Exception {
		at(backend, 18, 30);
		openLive();
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment left = content(main);
		main.findViewById(R.id.home).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		Field answer = LiveFragment.class.getDeclaredField("aoVivo");
		answer.setAccessible(true);
		// The left fragment still receives its answer in aoVivo, but must not open the player.
		waitUntil(() -> answer.get(left) != null);
		assertNull(nextStarted());
		toLive();
		waitUntil(() -> main.findViewById(R.id.aovivo_programa_textos).isShown());
		// The automatic start was not used up by the dropped answer, so this visit opens the
		// player exactly once.
		assertLive(nextStarted());
		assertNull(nextStarted());
	}

	/** Starts the app as a new process would (the player not yet opened) and taps the Live tab. */
	private void openLive() throws Exception {
		Field first = LiveFragment.class.getDeclaredField("shouldAutoLaunchVideo");
		first.setAccessible(true);
		// The field is static, so it is set with a null receiver.
		first.setBoolean(null, true);
		main = startApp();
		toLive();
	}

	/** Goes to the guide, waits for its shows and taps the Live tab. */
	private void toLive() throws Exception {
		main.findViewById(R.id.home).performClick();
		// Waits for the guide's shows so the Live tab is tapped only after the guide has loaded.
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null);
		main.findViewById(R.id.aovivo).performClick();
	}

	private static void assertLive(Intent intent) {
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(StandInBackend.API + "/video/aovivo-105.mp4", intent.getStringExtra("url"));
		assertEquals("/reporter/video", intent.getStringExtra("tagPublicidade"));
	}
}
