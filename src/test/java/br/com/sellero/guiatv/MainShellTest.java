/*
 * Drives the main screen's shell through the menu buttons, the title bar's side-bar button and the
 * Back key, checking which fragment fills the content area and what the title text reads. Each
 * test starts the app itself and stores the activity in main, which the choose and title helpers
 * then read, so they can only run after startApp.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.favorites.FavoritesFragment;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.main.live.LiveFragment;
import br.com.sellero.guiatv.ui.main.sendmail.SendMailFragment;
import br.com.sellero.guiatv.ui.main.settings.SettingsFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;

/** The main screen's shell: title bar, menu, side bar and Back. */
public class MainShellTest extends AppTest {
	private MainActivity main;

	@Test
	public void eachMenuButtonShowsItsScreenWithItsTitleAndTheCurrentOneStays() throws Exception {
		// Sets the backend's time to 04:00 before startApp, so the app starts against that time.
		at(backend, 4, 0);
		main = startApp();
		Fragment guide = content(main);
		assertTrue(guide instanceof GuideFragment);
		assertEquals(main.getString(R.string.programacao_screen), title());
		// Tapping the button of the screen already shown must keep the guide. assertSame, not an
		// instanceof check, proves that the same fragment instance was kept rather than replaced
		// by a new guide.
		main.findViewById(R.id.home).performClick();
		waitUntil(() -> true);
		assertSame(guide, content(main));

		// Only the fragment type is checked for the live screen, not its title.
		choose(R.id.aovivo, LiveFragment.class);
		choose(R.id.segunda_tela, SecondScreenFragment.class);
		assertEquals(main.getString(R.string.segunda_tela_screen), title());
		choose(R.id.sendmail, SendMailFragment.class);
		assertEquals(main.getString(R.string.sendmail_screen), title());
		choose(R.id.favoritos, FavoritesFragment.class);
		assertEquals(main.getString(R.string.favoritos_tela_screen), title());
		choose(R.id.ajustes, SettingsFragment.class);
		assertEquals(main.getString(R.string.ajustes_tela_screen), title());
		// Returning home closes the round of all six buttons and must give the guide's title back.
		choose(R.id.home, GuideFragment.class);
		assertEquals(main.getString(R.string.programacao_screen), title());
	}

	@Test
	public void theTitleBarsButtonOpensTheSideBarWithTheShowsThatHaveVideos() throws Exception {
		main = startApp();
		// Each poll below draws the whole window into a throwaway 1x1 bitmap, so the drawer gets
		// layout and draw passes between checks of isDrawerOpen. The bitmap's size does not
		// matter.
		main.findViewById(R.id.show_sidebar_button).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		waitUntil(() -> {
			main.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
			return drawer.isDrawerOpen(GravityCompat.START);
		});
		ListView shows = (ListView) main.findViewById(R.id.tvshow_sidebar_list);
		// Waits until the adapter exists and holds exactly five rows, then checks one known show
		// among them.
		waitUntil(() -> shows.getAdapter() != null && shows.getAdapter().getCount() == 5);
		assertNotNull(find(shows, "Novela Caminhos"));
	}

	@Test
	public void backFinishesTheMainScreen() throws Exception {
		main = startApp();
		// Calls onKeyDown directly instead of dispatching the key, so only the activity's own Back
		// handling is tested. isFinishing shows the finish request, not destruction.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * Taps a menu button and waits until the content fragment is an instance of the given class
	 * and no loading view is shown. Any title read afterwards then belongs to the settled screen.
	 */
	private void choose(int button, Class<?> screen) throws Exception {
		main.findViewById(button).performClick();
		waitUntil(() -> screen.isInstance(content(main)) && !loading(main.getWindow().getDecorView()));
	}


	/**
	 * The cast fails with ClassCastException if titulo_txt stops being a TextView.
	 */
	private String title() {
		return ((TextView) main.findViewById(R.id.titulo_txt)).getText().toString();
	}
}
