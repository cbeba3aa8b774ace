package br.com.sellero.guiatv;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import br.com.sellero.guiatv.powerade.PowerAdeBannerView;
import br.com.sellero.guiatv.powerade.PowerAdeGameFragment;
import br.com.sellero.guiatv.powerade.PowerAdePolling;
import br.com.sellero.guiatv.ui.main.MainActivity;

/**
 * Covers the PowerAde quiz banner. A new question from the polling shows a banner over the main
 * screen, and a tap opens the quiz web page in the content area. That page's second-screen link
 * switches the selected menu item. The polling is a static singleton, so startQuiz clears it and
 * fixes the backend clock at 21:45 before starting the app. bannerWithin drives the main looper
 * for a while to see whether another banner appears. A banner's presence is read by scanning the
 * children of the content view.
 */
public class QuizTest extends AppTest {

	@Test
	public void newQuestionShowsBannerWhoseTapOpensTheQuizPageAndItsSecondScreenLink() throws Exception {
		MainActivity main = startQuiz();
		waitUntil(() -> texts(main).contains("Arena Esportiva")); // the guide, with the show on air
		banner(main).findViewById(R.id.powerade_banner).performClick();
		// Runs the work posted by the tap. After that the banner must be gone from the window as
		// the game opens.
		ShadowLooper.idleMainLooper();
		assertNull(banner(main));

		Fragment game = main.getSupportFragmentManager().findFragmentById(R.id.conteudo_main_fragment);
		assertTrue(game instanceof PowerAdeGameFragment);
		WebView web = (WebView) ((ViewGroup) game.getView()).getChildAt(0);
		URL page = new URL(shadowOf(web).getLastLoadedUrl());
		// Reads the page from the URL the WebView last loaded. The \A delimiter makes Scanner
		// return the whole stream as a single token.
		String html = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("Quantos gols saíram na rodada?"));
		Matcher link = Pattern.compile("href=\"([^\"]+)\">Segunda tela<").matcher(html);
		assertTrue(link.find());
		// The link is resolved against the page URL. The WebViewClient must claim it by returning
		// true, and selecting the second-screen menu item takes its place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, link.group(1)).toString()));
		assertEquals(R.id.segunda_tela, main.getSelectedScreen());
	}

	@Test
	public void bannerComesBackOnlyForANewQuestionWhileTheMainScreenIsInFront() throws Exception {
		MainActivity main = startQuiz();
		// Closing removes the banner. The following 11 s of polling with the question unchanged
		// must not bring it back.
		banner(main).findViewById(R.id.powerade_banner_close_button).performClick();
		assertNull(banner(main));
		assertFalse(bannerWithin(main, 11000)); // the same question again

		// While paused, a new question "2" must not show a banner. Once resumed, the same question
		// brings it within 11 s.
		getInstrumentation().callActivityOnPause(main);
		backend.setQuizQuestion("2");
		assertFalse(bannerWithin(main, 11000));
		getInstrumentation().callActivityOnResume(main);
		assertTrue(bannerWithin(main, 11000));
	}

	/**
	 * Starts the app at a time with a show on air and waits for the first poll's banner. The
	 * polling is a static singleton that outlives a test here: the last one is stopped and
	 * dropped first, as a new process has none.
	 */
	private MainActivity startQuiz() throws Exception {
		PowerAdePolling.stop();
		// Clears the private static instance so that startApp creates a fresh polling object.
		Field polling = PowerAdePolling.class.getDeclaredField("instance");
		polling.setAccessible(true);
		polling.set(null, null);
		ZoneId zone = ZoneId.systemDefault();
		// Today at 21:45 in the default zone, a time at which the guide shows Arena Esportiva on
		// air.
		backend.setClock(Clock.fixed(LocalDate.now().atTime(21, 45).atZone(zone).toInstant(), zone));
		MainActivity main = startApp();
		waitUntil(() -> banner(main) != null);
		return main;
	}

	private static PowerAdeBannerView banner(MainActivity main) {
		ViewGroup screen = (ViewGroup) main.findViewById(android.R.id.content);
		// Only direct children of android.R.id.content are checked, and the first banner found is
		// returned.
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i) instanceof PowerAdeBannerView) {
				return (PowerAdeBannerView) screen.getChildAt(i);
			}
		}
		return null;
	}

	/** Lets the polling run for up to the given time, delivering its replies, until a banner shows. */
	private static boolean bannerWithin(MainActivity main, long millis) throws Exception {
		// Checks every 20 ms against wall-clock time, idling the main looper each turn so the
		// polling's replies are delivered. Returns true as soon as a banner exists, and false once
		// the time runs out.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			if (banner(main) != null) {
				return true;
			}
		}
		return false;
	}
}
