/*
 * Runs the guide screen of MainActivity against the test backend. It checks the carousel, the date
 * strip, the list of shows and pull-to-refresh, and what happens when answers fail, when the
 * backend is down, and when an answer arrives after the guide was left. Refresh is triggered by
 * calling SwipeRefreshLayout's private mListener through reflection, and AppDataCache's private
 * fields are cleared or read to force or observe requests. Time moves through waitUntil and the
 * main looper's idleFor.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import br.com.sellero.guiatv.shared.FiltroProgramacaoPref;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.live.LiveFragment;
import br.com.sellero.guiatv.utils.AppDataCache;

/** The programme guide: carousel, dates, the day's shows, refresh and its error paths. */
public class GuideTest extends AppTest {
	private MainActivity main;

	@Test
	public void theCarouselShowsTheHighlightsWithoutTheAdPageAndAdvancesEveryFiveSeconds() throws Exception {
		main = startApp();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.galeria);
		// Exactly 10 pages is what checks that the ad page is left out of the highlights.
		waitUntil(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 10);
		assertNotNull(find(carousel, "Novela Caminhos"));
		assertTrue(main.findViewById(R.id.circle).isShown());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds of looper time move the carousel from page 0 to page 1.
		assertEquals(1, carousel.getCurrentItem());
	}

	@Test
	public void todaysShowsComeTallWithImageAndIconsForTheShowOnAir() throws Exception {
		// With the hour passed to at set to 12:30, "Jornal do Meio-Dia" is expected to be the show
		// on air.
		at(backend, 12, 30);
		main = startApp();
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Jornal do Meio-Dia") != null);
		// The first date row reads "Hoje" instead of a date.
		assertEquals("Hoje", ((TextView) dateRow(0).findViewById(R.id.dia_mes)).getText().toString());
		View onAir = row("Jornal do Meio-Dia");
		assertTrue(onAir.findViewById(R.id.programacao_programa_noar).isShown());
		assertTrue(onAir.findViewById(R.id.programacao_programa_play).isShown());
		assertTrue(onAir.findViewById(R.id.programacao_programa_segundatela).isShown());
		waitUntil(() -> ((ImageView) onAir.findViewById(R.id.programacao_programa_imagem)).getDrawable() != null);
		View plain = row("Tarde de Cinema");
		// The on-air row is the tall kind, so its image is taller than a plain row's.
		assertTrue(onAir.findViewById(R.id.programacao_programa_imagem).getLayoutParams().height
				> plain.findViewById(R.id.programacao_programa_imagem).getLayoutParams().height);
		assertFalse(plain.findViewById(R.id.programacao_programa_noar).isShown());
	}

	@Test
	public void aTallRowReusedForACompactShowLosesItsPicture() throws Exception {
		main = startApp();
		waitUntil(() -> row("Manhã Viva") != null && image(row("Manhã Viva")).getDrawable() != null);
		ListView guide = (ListView) main.findViewById(R.id.programacao_grid);
		View tall = row("Manhã Viva");
		// Calls getView with the tall row as the recycled view, as the ListView does on scroll;
		// the compact show it is rebound to must clear the old picture.
		guide.getAdapter().getView(guide.getPositionForView(row("Tarde de Cinema")), tall, guide);
		assertEquals("Tarde de Cinema", ((TextView) tall.findViewById(R.id.programacao_programa_nome)).getText().toString());
		assertNull(image(tall).getDrawable());
	}

	@Test
	public void tappingADateSavesItAndShowsThatDaysShows() throws Exception {
		main = startApp();
		waitUntil(() -> row("Novela Caminhos") != null);
		// Starts from tomorrow and walks forward to the first Saturday or Sunday, so today is
		// never picked.
		LocalDate weekend = LocalDate.now().plusDays(1);
		while (weekend.getDayOfWeek() != DayOfWeek.SATURDAY && weekend.getDayOfWeek() != DayOfWeek.SUNDAY) {
			weekend = weekend.plusDays(1);
		}
		String date = weekend.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		// Date rows are taken to start at today, so the index is the day difference: from a
		// Wednesday, Saturday is index 3.
		dateRow((int) (weekend.toEpochDay() - LocalDate.now().toEpochDay())).performClick();

		// The picked date is saved in FiltroProgramacaoPref as dd/MM/yyyy.
		assertEquals(date, new FiltroProgramacaoPref(main).getData());
		waitUntil(() -> row("Fim de Semana em Família") != null);
		assertNull(row("Bom Dia Cidade"));
	}

	@Test
	public void pullToRefreshLoadsTheCarouselAndTheGuideAgain() throws Exception {
		main = startApp();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.galeria);
		waitUntil(() -> carousel.getAdapter() != null && row("Novela Caminhos") != null);
		Object before = carousel.getAdapter();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
		// Setting refreshing and calling the listener directly does what a pull gesture would,
		// without touch events.
		swipe.setRefreshing(true);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		waitUntil(() -> !swipe.isRefreshing());
		// A new adapter instance shows the carousel was rebuilt, not just left in place.
		assertTrue(carousel.getAdapter() != before);
		assertNotNull(row("Novela Caminhos"));
	}

	@Test
	public void whenTheBackendFailsTheAppSaysSoAndStaysUsable() throws Exception {
		backend.answerWithError(500);
		main = startApp();
		waitUntil(() -> main.getString(R.string.dadosVazios).equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.segunda_tela).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(main.getString(R.string.falha), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorText)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.errorButton).performClick();

		// With the backend stopped, the same dialog must say semInternet instead of falha, so a
		// server error and no connection are told apart.
		backend.stop();
		ShadowDialog.reset();
		main.findViewById(R.id.home).performClick();
		main.findViewById(R.id.segunda_tela).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(main.getString(R.string.semInternet), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorText)).getText().toString());

		// Reassigned so the rest of the test uses the running backend.
		backend = StandInBackend.start();
		main.findViewById(R.id.home).performClick();
		waitUntil(() -> row("Novela Caminhos") != null);
	}

	@Test
	public void answersComingAfterTheGuideWasLeftAreDropped() throws Exception {
		main = startApp();
		waitUntil(() -> row("Novela Caminhos") != null);
		// The highlights were loaded over a minute ago, so a refresh asks the backend again.
		Field highlightsTime = AppDataCache.class.getDeclaredField("lastHightlightRequestTime");
		highlightsTime.setAccessible(true);
		// A null time makes the refresh really ask for the highlights instead of using the cache.
		highlightsTime.set(AppDataCache.getInstance(), null);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container))).onRefresh();
		leaveForLive();
		// The time being set again shows the highlights answer came back and was handled after the
		// guide was left.
		waitUntil(() -> highlightsTime.get(AppDataCache.getInstance()) != null);

		main.findViewById(R.id.home).performClick();
		waitUntil(() -> row("Novela Caminhos") != null);
		// Tomorrow's shows are asked for and fail after the guide was left; the test then checks
		// that Live is still the screen shown.
		backend.answerWithError(500);
		dateRow(1).performClick();
		leaveForLive();
		Field guideDate = AppDataCache.class.getDeclaredField("currentDate");
		guideDate.setAccessible(true);
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		waitUntil(() -> tomorrow.equals(guideDate.get(AppDataCache.getInstance())));
		assertTrue(content(main) instanceof LiveFragment);
	}

	private void leaveForLive() {
		main.findViewById(R.id.aovivo).performClick();
		// Runs the switch now, so the guide is really left before any answer comes.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	private View row(String name) {
		return row(main.findViewById(R.id.programacao_grid), name);
	}

	private static ImageView image(View row) {
		return (ImageView) row.findViewById(R.id.programacao_programa_imagem);
	}

	private View dateRow(int index) {
		// getChildAt counts only laid-out rows, so the date row must be on screen.
		return ((ListView) main.findViewById(R.id.calendario_programacao)).getChildAt(index);
	}
}
