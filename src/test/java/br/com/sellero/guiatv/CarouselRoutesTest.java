/*
 * Checks where tapping each highlight leads. With the backend clock at 12:30, a live highlight
 * starts VideoActivity with the stream URL; at 15:00 it only shows the no-data toast. A video
 * highlight starts the player with its file, a link highlight opens the browser, and a show
 * highlight switches the content to TVShowFragment.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;

/** The highlight carousel's routes to the player, the show detail and the browser. */
public class CarouselRoutesTest extends AppTest {
	private MainActivity main;

	@Test
	public void highlightsOpenTheLiveStreamTheVideoTheBrowserAndTheShow() throws Exception {
		at(backend, 12, 30);
		main = startApp();
		tapHighlight(main, "Jornal do Meio-Dia");
		// nextStarted consumes the recorded start, so each later check sees only the start caused
		// by its own tap.
		Intent live = nextStarted();
		assertEquals(VideoActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(StandInBackend.API + "/video/aovivo-103.mp4", live.getStringExtra("url"));
		tapHighlight(main, "Gols da rodada");
		assertEquals(StandInBackend.API + "/video/1071.mp4", nextStarted().getStringExtra("url"));
		tapHighlight(main, "Promoção de verão");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://app.example/promocao", browser.getDataString());

		tapHighlight(main, "Novela Caminhos");
		// The fragment swap and the show's video list arrive separately, so each is waited for
		// before the title is read.
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment) instanceof TVShowFragment);
		waitUntil(() -> texts(main).contains("Caminhos: resumo da semana"));
		assertEquals("Novela Caminhos", ((TextView) main.findViewById(R.id.detalhe_titulo_txt)).getText().toString());
	}

	@Test
	public void aLiveHighlightWithoutAStreamShowsThatThereIsNoDataInsteadOfThePlayer() throws Exception {
		at(backend, 15, 0);
		main = startApp();
		tapHighlight(main, "Jornal do Meio-Dia");
		assertNull(nextStarted());
		assertEquals(app().getString(R.string.dadosVazios), ShadowToast.getTextOfLatestToast());
	}

}
