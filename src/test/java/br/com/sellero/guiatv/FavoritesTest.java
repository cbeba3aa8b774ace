/*
 * Exercises the favourites screen of MainActivity against the test backend. Items are favoured by
 * posting straight to the backend's PostFavoritar endpoint with this device's id, before the app
 * starts. The screen is then opened from the main menu, and its rows are read, tapped,
 * long-pressed and ticked. Results are confirmed both in the views and in the backend's stored
 * favourites through favourites(). Two tests set AppDataCache's private lastFavoritesRequestTime
 * by reflection to force or fake a fresh request, so the order of those steps matters.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.favorites.FavoritesFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppDataCache;
import br.com.sellero.guiatv.utils.ResponseEncrypter;
import br.com.sellero.guiatv.utils.ui.FullScreenImageViewer;

/** The favourites screen: its two tabs, what a row opens, removal and the "warn me" flag. */
public class FavoritesTest extends AppTest {
	/**
	 * Stays null until a test or openFavorites starts the app; openFavorites uses that null to
	 * decide whether to start it.
	 */
	private MainActivity main;

	@Test
	public void favouritesListShowsAndVideosOpenTheirScreensAndARowIsRemovedHereAndAtTheStandIn() throws Exception {
		favour("Programa", 105);
		favour("Video", 1062);
		favour("Foto", 801);
		openFavorites();
		// The programs tab is shown first, so a favoured video has no row yet.
		assertNull(row("Caminhos: cena do reencontro"));
		check("Repórter Cidade").performClick();
		// Ticking "warn me" is sent to the backend; waiting for the stored JSON to carry the flag
		// keeps the next steps from racing that request.
		waitUntil(() -> favourites().contains("\"AvisarQuandoComecar\":true"));
		tapRow("Repórter Cidade");
		waitUntil(() -> content(main) instanceof TVShowFragment && content(main).isResumed());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> row("Repórter Cidade") != null);
		// The rebuilt row comes back ticked, so the flag is read back from the loaded favourites,
		// not kept in the old view.
		assertTrue(check("Repórter Cidade").isChecked());

		main.findViewById(R.id.conteudo_favoritos_videos).performClick();
		waitUntil(() -> row("Gravação na estrada") != null);
		tapRow("Caminhos: cena do reencontro");
		// A video opens VideoActivity with the backend's mp4 URL, not a screen inside this
		// activity.
		Intent video = nextStarted();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(StandInBackend.API + "/video/1062.mp4", video.getStringExtra("url"));
		tapRow("Gravação na estrada");
		// A photo row lays a FullScreenImageViewer over the fragment's root, and one click on it
		// closes it.
		View viewer = viewer();
		viewer.performClick();
		assertNull(viewer());

		remove("Gravação na estrada");
		// The row goes at once; the backend's copy is only checked afterwards with a wait.
		assertNull(row("Gravação na estrada"));
		waitUntil(() -> !favourites().contains("Gravação na estrada"));
		remove("Caminhos: cena do reencontro");
		// Removing the last row swaps the list for the empty text.
		assertTrue(main.findViewById(R.id.favorito_vazio_text).isShown());
	}

	@Test
	public void removingARowKeepsTheWarnFlagsOfTheRowsThatMoveUp() throws Exception {
		favour("Programa", 101);
		favour("Programa", 105);
		favour("Programa", 106);
		openFavorites();
		check("Repórter Cidade").performClick();
		waitUntil(() -> favourites().contains("\"AvisarQuandoComecar\":true"));
		// With three programs, removing the first shifts the rest up; the flag must follow its
		// item, so "Repórter Cidade" stays ticked and "Novela Caminhos" stays unticked.
		remove("Bom Dia Cidade");
		waitUntil(() -> !favourites().contains("Bom Dia Cidade"));
		waitUntil(() -> row("Repórter Cidade") != null);
		assertTrue(check("Repórter Cidade").isChecked());
		assertFalse(check("Novela Caminhos").isChecked());
		assertTrue(favourites().contains("\"Nome\":\"Repórter Cidade\",\"Subtitulo\":\"Jornalismo local\",\"AvisarQuandoComecar\":true"));
	}

	@Test
	public void whenTheFavouritesCannotBeLoadedTheEmptyTextShowsAndTheWaitViewGoes() throws Exception {
		favour("Programa", 105);
		// From here on every answer is a 500, including the guide's startup requests.
		backend.answerWithError(500);
		main = startApp();
		// The guide's own failed requests (dates, highlights) are told first.
		waitUntil(() -> ShadowToast.shownToastCount() >= 2);
		openFavorites();
		assertTrue(main.findViewById(R.id.favorito_vazio_text).isShown());
		assertFalse(list().isShown());
	}

	@Test
	public void anAnswerForATabLeftBeforeItCameAddsNoRows() throws Exception {
		favour("Programa", 105);
		favour("Video", 1062);
		openFavorites();
		// The favourites were loaded over a minute ago, so the videos tab asks the backend again.
		Field time = AppDataCache.class.getDeclaredField("lastFavoritesRequestTime");
		time.setAccessible(true);
		time.set(AppDataCache.getInstance(), null);
		main.findViewById(R.id.conteudo_favoritos_videos).performClick();
		// Back on the programs tab before that answer, the cache was renewed meanwhile.
		Calendar renewed = Calendar.getInstance();
		time.set(AppDataCache.getInstance(), renewed);
		main.findViewById(R.id.conteudo_favoritos_programas).performClick();
		waitUntil(() -> time.get(AppDataCache.getInstance()) != renewed);
		// One row means the late videos answer added nothing to the programs tab now shown.
		assertEquals(1, list().getCount());
	}

	/**
	 * Opens the favourites from the main menu (once the guide shows, which also fetches the
	 * favourites) and waits until its wait view is gone.
	 */
	private void openFavorites() throws Exception {
		if (main == null) {
			main = startApp();
			// Waiting for a guide row gives the guide time to finish its startup requests, which
			// also load the favourites.
			waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null);
		}
		main.findViewById(R.id.favoritos).performClick();
		waitUntil(() -> content(main) instanceof FavoritesFragment && content(main).isResumed()
				&& ((ViewGroup) content(main).getView()).getChildCount() == 1);
	}

	/** Favours an item for this device at the stand-in, as an earlier visit would have. */
	private void favour(String type, long id) throws Exception {
		URL url = new URL(StandInBackend.API + "/api/Favorito2T/PostFavoritar?favoritar=true&tipoConteudo=" + type
				+ "&itemId=" + id + "&dispositivoId=" + ResponseEncrypter.getDeviceId(app()));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		assertEquals(200, connection.getResponseCode());
	}

	/** Long-presses the row and picks "remove" in its context menu (shown as a dialog). */
	private void remove(String text) throws Exception {
		row(text).performLongClick();
		// Item 0 of the context menu is the remove entry.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		waitUntil(() -> row(text) == null);
	}

	/** Taps the middle of the row with a finger. */
	private void tapRow(String text) {
		View row = row(text);
		// getLeft and getTop are relative to the list, so the point is in the list's own
		// coordinates, which is what its dispatchTouchEvent expects.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Half a second of looper time lets the list turn the down/up pair into a click and run
		// its handler.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The list's row showing this text, or null. */
	private View row(String text) {
		return row(list(), text);
	}

	private CheckBox check(String text) {
		return (CheckBox) row(text).findViewById(R.id.favorito_item_avisar_check);
	}

	/** The full-screen image laid over the favourites, or null. */
	private View viewer() {
		ViewGroup root = (ViewGroup) content(main).getView();
		// Only the top-most child is checked, so a viewer lying under another overlay would not be
		// found.
		View top = root.getChildAt(root.getChildCount() - 1);
		return top instanceof FullScreenImageViewer ? top : null;
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.conteudo_favoritos_lista);
	}
}
