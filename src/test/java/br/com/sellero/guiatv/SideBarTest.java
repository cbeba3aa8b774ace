/*
 * Tests the side bar opened from the title bar: its list of shows with videos, its shortcuts to
 * other menus, and its quick search of shows and videos. openSideBar starts the app, opens the bar
 * and checks the five-show list that every test starts from. The search and tapRow helpers are
 * static, so other tests can use them with their own activity. Search results replace the show
 * list, and cancelling must bring all five shows back and empty the box. Shortcuts are checked by
 * the screen they load and by the menu they select.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import backend.StandInBackend;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.live.LiveFragment;
import br.com.sellero.guiatv.ui.main.settings.SettingsFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;

/** The side bar: the shows with videos, its shortcuts and its quick search. */
public class SideBarTest extends AppTest {
	/**
	 * Set by openSideBar at the start of each test.
	 */
	private MainActivity main;

	@Test
	public void theSideBarListsTheShowsWithVideosOpensOneAndItsShortcutsSelectTheirMenus() throws Exception {
		main = openSideBar();
		tapRow(main.findViewById(R.id.tvshow_sidebar_list), "Novela Caminhos");
		waitUntil(() -> content(main) instanceof TVShowFragment && content(main).isResumed());
		assertEquals("Novela Caminhos", ((TextView) main.findViewById(R.id.detalhe_titulo_txt)).getText().toString());

		// Each shortcut is tapped in turn from the screen the last one left.
		shortcut(R.id.live_sidebar_button, LiveFragment.class, R.id.aovivo);
		shortcut(R.id.second_screen_sidebar_button, SecondScreenFragment.class, R.id.segunda_tela);
		shortcut(R.id.settings_sidebar_button, SettingsFragment.class, R.id.ajustes);
	}

	@Test
	public void aSearchShowsTheMatchingShowsAndVideosAVideoPlaysAndCancelGoesBackToTheShows() throws Exception {
		main = openSideBar();
		search(main, "cam");
		View videos = main.findViewById(R.id.video_sidebar_list);
		waitUntil(() -> texts(videos).contains("Caminhos: cena do reencontro"));
		assertTrue(texts(videos).contains("Caminhos: resumo da semana"));
		// The term "cam" keeps only one show, while both of its videos are listed.
		assertEquals(Arrays.asList("Novela Caminhos"), texts(main.findViewById(R.id.tvshow_sidebar_list)));
		tapRow(videos, "Caminhos: cena do reencontro");
		assertEquals(StandInBackend.API + "/video/1062.mp4", nextStarted().getStringExtra("url"));

		main.findViewById(R.id.sidebar_cancel_search).performClick();
		// Cancelling reloads the full list of five shows, hides the video results and empties the
		// box.
		waitUntil(() -> texts(main.findViewById(R.id.tvshow_sidebar_list)).size() == 5);
		assertFalse(main.findViewById(R.id.video_search_sidebar_container).getVisibility() == View.VISIBLE);
		assertEquals("", ((EditText) main.findViewById(R.id.search_box)).getText().toString());
	}

	@Test
	public void termsUnderThreeCharactersSearchNothingAndASearchWithoutVideosClearsThePreviousOnes() throws Exception {
		main = openSideBar();
		search(main, "ca");
		// A two-letter term runs no search, so the container keeps its two children and shows no
		// video results.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.sidebar_container)).getChildCount());
		assertFalse(main.findViewById(R.id.video_search_sidebar_container).getVisibility() == View.VISIBLE);

		search(main, "cam");
		View videos = main.findViewById(R.id.video_sidebar_list);
		waitUntil(() -> texts(videos).contains("Caminhos: cena do reencontro"));
		search(main, "esportiva");
		waitUntil(() -> texts(main.findViewById(R.id.tvshow_sidebar_list)).equals(Arrays.asList("Arena Esportiva")));
		// The search for "esportiva" finds no videos, so the earlier video rows must be removed,
		// not left in place.
		assertEquals(0, ((ViewGroup) videos).getChildCount());
	}

	/** Starts the app, opens the side bar from the title bar and waits for its show list. */
	static MainActivity openSideBar() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.show_sidebar_button).performClick();
		// The list loads asynchronously; the wait is for exactly five rows, and their order is
		// then checked.
		waitUntil(() -> texts(main.findViewById(R.id.tvshow_sidebar_list)).size() == 5);
		assertEquals(Arrays.asList("Bom Dia Cidade", "Manhã Viva", "Jornal do Meio-Dia", "Novela Caminhos", "Arena Esportiva"),
				texts(main.findViewById(R.id.tvshow_sidebar_list)));
		return main;
	}

	/** Types the term in the side bar's search box and presses the keyboard's search action. */
	static void search(MainActivity main, String term) {
		EditText box = (EditText) main.findViewById(R.id.search_box);
		box.setText(term);
		// Sends the search action to the box's editor listener, as the keyboard's search key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Taps the row of the list that shows this text. */
	static void tapRow(View list, String text) {
		// Looks only at the list's direct children, so a match is a whole row, which receives the
		// click.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
				((ViewGroup) list).getChildAt(i).performClick();
				return;
			}
		}
		// A missing row fails the test here rather than letting it go on.
		throw new AssertionError("no row " + text);
	}

	/** Taps the shortcut, lets its screen load, and checks the screen and the menu it selects. */
	private void shortcut(int button, Class<? extends Fragment> screen, int menu) throws Exception {
		main.findViewById(button).performClick();
		// Also waits until nothing is shown as loading, so the menu is checked only after the
		// screen has settled.
		waitUntil(() -> screen.isInstance(content(main)) && content(main).isResumed() && !loading(main.getWindow().getDecorView()));
		assertTrue(main.findViewById(menu).isSelected());
	}
}
