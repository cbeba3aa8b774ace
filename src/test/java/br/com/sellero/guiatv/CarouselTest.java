/*
 * Exercises the carousel's second-screen routes on a started app. Gallery photos share through a
 * dialog and are favourited on the backend, and the poll and hub highlights open their fragments
 * and select their tabs. The ranking lists its entries in order and reloads by type and period.
 * Failing or late answers leave the guide in place. Each test waits on what the screen shows
 * rather than on timing, since answers come back through the main looper.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.main.live.LiveFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.secondscreen.biography.BiographyRankingFragment;
import br.com.sellero.guiatv.ui.secondscreen.gallery.GalleryFragment;
import br.com.sellero.guiatv.ui.secondscreen.poll.PollFragment;
import br.com.sellero.guiatv.utils.ResponseEncrypter;

/** The carousel's second-screen routes: gallery, poll, hub, live tab and ranking. */
public class CarouselTest extends AppTest {
	private MainActivity main;

	@Test
	public void theGalleryShowsTheShowsPhotosWhichShareAndFavourite() throws Exception {
		main = startApp();
		tapHighlight(main, "Bastidores de Caminhos");
		waitUntil(() -> content(main) instanceof GalleryFragment && content(main).isResumed());
		View photo = row(R.id.galeria_list, "Gravação na estrada");
		assertTrue(texts(main).contains("Cidade cenográfica"));
		// Index 1 is the row's second shown text, the one that carries the time.
		assertTrue(texts(photo).get(1).endsWith(" às 15:20"));

		photo.findViewById(R.id.galeria_imagem_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(((EditText) share.findViewById(R.id.shared_text)).getText().toString().startsWith("Gravação na estrada"));
		share.dismiss();
		ImageView star = (ImageView) photo.findViewById(R.id.galeria_imagem_fav);
		star.performClick();
		// The star's drawable changes at once. The backend's favourites are then polled until they
		// include the photo.
		assertEquals(R.drawable.lista_fav_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
		waitUntil(() -> get("/api/Favorito2T/GetFavoritos?dispositivoId=" + ResponseEncrypter.getDeviceId(main))
				.contains("Gravação na estrada"));
	}

	@Test
	public void thePollHighlightOpensThatShowsPollAndTheHomeHighlightsSelectTheHubAndTheLiveTab() throws Exception {
		at(backend, 12, 30);
		main = startApp();
		tapHighlight(main, "Enquete da novela");
		waitUntil(() -> content(main) instanceof PollFragment && content(main).isResumed());
		assertTrue(texts(main).contains("Quem vai voltar para casa?"));

		// Back leaves the poll, so the carousel can be tapped again.
		main.findViewById(R.id.detalhe_back).performClick();
		tapHighlight(main, "Segunda tela");
		waitUntil(() -> content(main) instanceof SecondScreenFragment && texts(main).contains("A nova ciclovia vai ajudar?"));
		// The hub route also marks the segunda_tela tab as selected, just as the live route marks
		// aovivo below.
		assertTrue(main.findViewById(R.id.segunda_tela).isSelected());
		main.findViewById(R.id.home).performClick();
		tapHighlight(main, "Ao vivo");
		waitUntil(() -> content(main) instanceof LiveFragment);
		assertTrue(main.findViewById(R.id.aovivo).isSelected());
	}

	@Test
	public void theRankingListsTheBestFirstForTheChosenTypeAndPeriod() throws Exception {
		main = startApp();
		tapHighlight(main, "Ranking");
		waitUntil(() -> content(main) instanceof BiographyRankingFragment
				&& ranking().toString().equals("[01, Marina Duarte, Atriz, 02, Rafael Torres, Ator, 03, Beto Fagundes, Comentarista]"));
		// Each button starts a new request; the wait lasts until the list shows the new order.
		main.findViewById(R.id.buttonPoliticos).performClick();
		waitUntil(() -> ranking().toString().equals("[01, Helena Prado, Prefeita, 02, Jorge Amaral, Vereador]"));
		main.findViewById(R.id.buttonSemana).performClick();
		waitUntil(() -> ranking().toString().equals("[01, Jorge Amaral, Vereador, 02, Helena Prado, Prefeita]"));
	}

	@Test
	public void rankingAnswersComingAfterTheRankingWasLeftAreDropped() throws Exception {
		main = startApp();
		// Runs the same leave-early sequence once for each code passed to answerWithError.
		for (int error : new int[] {0, 500}) {
			tapHighlight(main, "Ranking");
			waitUntil(() -> content(main) instanceof BiographyRankingFragment && ranking().contains("Marina Duarte"));
			ShadowToast.reset();
			backend.answerWithError(error);
			main.findViewById(R.id.buttonPoliticos).performClick();
			// Back is pressed right after the type button, before its answer is delivered, so that
			// answer reaches a ranking that is no longer shown.
			main.findViewById(R.id.detalhe_back).performClick();
			// Runs the back transaction now, so the guide is in place before any answer is
			// delivered.
			main.getSupportFragmentManager().executePendingTransactions();
			// The guide asks after the ranking, so its answer (or its failure) comes after the ranking's.
			waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null || ShadowToast.getTextOfLatestToast() != null);
			// Lets every outstanding request finish and deliver its callback. The fragment check
			// then shows that the late ranking answer did not replace the guide.
			waitForRequests();
			assertTrue(content(main) instanceof GuideFragment);
		}
	}

	@Test
	public void aSecondScreenHighlightTheServerFailsOnSaysThereIsNoDataAndStaysOnTheGuide() throws Exception {
		main = startApp();
		// The carousel and the guide have loaded before the server starts failing.
		waitForCarousel(main);
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null);
		// From here every highlight's request fails, so the loop checks the toast and that the
		// content stays on the guide.
		backend.answerWithError(500);
		for (String title : new String[] {"Enquete da novela", "Bastidores de Caminhos", "Termômetro", "Ranking"}) {
			// Resetting first means the wait below sees only the toast from this tap.
			ShadowToast.reset();
			tapHighlight(main, title);
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(app().getString(R.string.dadosVazios), ShadowToast.getTextOfLatestToast());
			assertTrue(content(main) instanceof GuideFragment);
		}
	}

	private List<String> ranking() {
		return texts(main.findViewById(R.id.list_biografia_listagem));
	}

	/** The row of the list showing this title. */
	private View row(int list, String title) throws Exception {
		// The list fills only after its answer arrives, so this waits for the title before handing
		// the list view to AppTest.row.
		waitUntil(() -> find(main.findViewById(list), title) != null);
		return row(main.findViewById(list), title);
	}

}
