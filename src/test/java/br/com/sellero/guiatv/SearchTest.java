/*
 * Tests the full search results screen reached from the side bar's search. It covers the quoted
 * term, the result order under the most-recent and most-viewed buttons, playing a result, the
 * no-result toast, and leaving before the answer arrives. showAllResults stores the activity in
 * main and waits for SearchResultsFragment. titles reads the rows' titles in list order so whole
 * lists can be compared.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.search.SearchResultsFragment;

/** The full search results: the term, the videos in either order, and no result. */
public class SearchTest extends AppTest {
	private MainActivity main;

	@Test
	public void fullResultsShowTheTermAndTheVideosReorderedByViewsAndAVideoPlays() throws Exception {
		showAllResults("semana");
		assertEquals("\"semana\"", ((TextView) main.findViewById(R.id.search_results_term_label)).getText().toString());
		waitUntil(() -> titles().equals(Arrays.asList("Previsão do tempo da semana", "Caminhos: resumo da semana")));
		// Most recent is the order selected before any tap.
		assertTrue(main.findViewById(R.id.search_results_most_recent_button).isSelected());

		main.findViewById(R.id.search_results_most_viewed_button).performClick();
		waitUntil(() -> titles().equals(Arrays.asList("Caminhos: resumo da semana", "Previsão do tempo da semana")));
		assertTrue(main.findViewById(R.id.search_results_most_viewed_button).isSelected());
		SideBarTest.tapRow(main.findViewById(R.id.video_search_results_list), "Caminhos: resumo da semana");
		// Tapping a row starts an activity whose "url" extra is the video's address under
		// StandInBackend.API.
		assertEquals(StandInBackend.API + "/video/1061.mp4", nextStarted().getStringExtra("url"));
	}

	@Test
	public void aTermWithoutVideosShowsThatThereIsNoResult() throws Exception {
		showAllResults("esportiva");
		waitUntil(() -> "Nenhum resultado encontrado.".equals(ShadowToast.getTextOfLatestToast()));
		// A term with no videos shows the toast and leaves the list with zero rows.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.video_search_results_list)).getChildCount());
	}

	@Test
	public void resultsLeftBeforeTheirAnswerComesLeaveTheGuideShown() throws Exception {
		main = SideBarTest.openSideBar();
		SideBarTest.search(main, "semana");
		View button = main.findViewById(R.id.complete_search_button);
		waitUntil(() -> button.getVisibility() == View.VISIBLE);
		// The results are opened and home is tapped at once, with each transaction run right away,
		// so the search's answer arrives after the guide is back.
		button.performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.home).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// The app's requests run one after another, so this task runs once the search has answered.
		CountDownLatch answered = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		// After the latch, idling the main looper delivers the late answer before the guide is
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(content(main) instanceof GuideFragment);
	}

	/** Searches the term in the side bar, waits for its answer and taps the full results button. */
	private void showAllResults(String term) throws Exception {
		main = SideBarTest.openSideBar();
		SideBarTest.search(main, term);
		View button = main.findViewById(R.id.complete_search_button);
		waitUntil(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment) instanceof SearchResultsFragment);
	}

	/** The titles of the result rows, in order. */
	private List<String> titles() {
		ViewGroup list = (ViewGroup) main.findViewById(R.id.video_search_results_list);
		// Reads only the rows the list has created as child views, so any row that has not been
		// created is missing.
		String[] titles = new String[list.getChildCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.video_search_title)).getText().toString();
		}
		return Arrays.asList(titles);
	}
}
