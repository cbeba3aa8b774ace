/*
 * Drives the show chat end to end through MainActivity against the test backend. Posts are seeded
 * with TwitterManager, and the chat is reached from the guide by way of the show's screen.
 * Assertions read the hashtag list, the input box and the posts list straight from the views.
 * Every helper reads through main, so openChat or the hub helper must run first in each test. The
 * main looper's idleFor fires the 30-second reload, and pause/resume through Instrumentation plays
 * leaving the app and coming back.
 */
package br.com.sellero.guiatv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.services.ProgramaDetalheService;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.tvshow.ChatFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;

import com.twitter.android.TwitterManager;

/** The chat by hashtag opened from a show's detail: hashtags, their posts, signing in and posting. */
public class ChatTest extends AppTest {
	/**
	 * Set per test by openChat or SecondScreenTest.openHub; the helpers dereference it without a
	 * check.
	 */
	private MainActivity main;

	@Test
	public void theChatListsTheShowsHashtagsWithTheFirstPickedAndItsPostsReloadedEvery30s() throws Exception {
		// Seeded before the app starts so the chat's first load already has them; only the
		// "#caminhos" post may show, because that hashtag is picked first.
		post("#caminhos que capítulo!", "#novela boa demais");
		openChat("Novela Caminhos");
		assertEquals("Novela Caminhos", ((TextView) main.findViewById(R.id.batepapo_titulo)).getText().toString());
		ListView hashtags = (ListView) main.findViewById(R.id.hashtagsList);
		assertEquals(asList("#caminhos", "#novela"), texts(hashtags));
		// Only the first row shows its check mark, so picking one hashtag leaves the others
		// unpicked.
		assertTrue(hashtags.getChildAt(0).findViewById(R.id.hashtag_checked).isShown());
		assertFalse(hashtags.getChildAt(1).findViewById(R.id.hashtag_checked).isShown());
		// The input is prefilled with the picked hashtag plus one trailing space.
		assertEquals("#caminhos ", input().getText().toString());
		assertEquals(asList("#caminhos que capítulo!"), posts());

		// Posted after the chat loaded, so it can only appear through the timed reload; newest
		// comes first, so it lands above the older post.
		post("#caminhos e agora?");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(asList("#caminhos e agora?", "#caminhos que capítulo!"), posts());
	}

	@Test
	public void pickingAnotherHashtagShowsItsPosts() throws Exception {
		post("#caminhos que capítulo!", "#novela boa demais");
		openChat("Novela Caminhos");
		tap(main.findViewById(R.id.hashtagsList), "#novela");
		assertEquals(asList("#novela boa demais"), posts());
	}

	@Test
	public void connectSignsInAndThenSendPostsTheTextUnderItsHashtag() throws Exception {
		openChat("Repórter Cidade");
		View connect = main.findViewById(R.id.bate_papo_conectar);
		// The input stays hidden until signed in; the click leaves for sign-in, and only the
		// pause/resume in backToTheFront brings the chat back with the input shown.
		assertFalse(input().isShown());
		connect.performClick();
		backToTheFront();
		assertFalse(connect.isShown());

		input().setText("#reportercidade buraco na rua 7");
		main.findViewById(R.id.bate_papo_tweet_enviar).performClick();
		assertEquals(asList("#reportercidade buraco na rua 7"), posts());
		// After sending, the typed text is dropped and the input resets to the hashtag and a
		// space.
		assertEquals("#reportercidade ", input().getText().toString());
	}

	@Test
	public void aShowWithoutHashtagsOpensTheChatWithoutAList() throws Exception {
		openChat("Tarde de Cinema");
		// A show with no hashtags leaves the list with no adapter at all, not an empty one.
		assertNull(((ListView) main.findViewById(R.id.hashtagsList)).getAdapter());
		assertTrue(texts(main).contains("Tarde de Cinema"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(posts().isEmpty());
	}

	@Test
	public void thePickedHashtagStaysFirstThroughTheReloadAndAReturnToTheFront() throws Exception {
		post("#caminhos que capítulo!", "#novela boa demais");
		openChat("Novela Caminhos");
		tap(main.findViewById(R.id.hashtagsList), "#novela");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		backToTheFront();
		// The picked hashtag moves to the front of the list and stays there through both the timed
		// reload and the resume.
		assertEquals(asList("#novela", "#caminhos"), texts(main.findViewById(R.id.hashtagsList)));
		assertEquals("#novela ", input().getText().toString());
		assertEquals(asList("#novela boa demais"), posts());
	}

	@Test
	public void backLeavesTheChatForTheShowAndThenForTheGuide() throws Exception {
		openChat("Novela Caminhos");
		// Each back goes one step: first from the chat to the show's screen, with its Twitter
		// button shown again, then from the show to the guide.
		back();
		assertTrue(content(main) instanceof TVShowFragment);
		assertTrue(main.findViewById(R.id.show_twitter_button).isShown());
		back();
		assertTrue(content(main) instanceof GuideFragment);
	}

	@Test
	public void theHubsChatResumedAfterTheShowOnAirChangedListsTheNewShowsHashtags() throws Exception {
		main = SecondScreenTest.openHub(backend, 4, 0);
		// Before any show's detail is set, the hub lists only "#bandtv".
		waitUntil(() -> hashtags().equals(asList("#bandtv")));
		// Novela Caminhos came on air: MainActivity's own request for the show's detail sets this.
		main.detalheModelProgramaAtual = (TVShow) ProgramaDetalheService.getProgramDetail(
				get("/api/Programa2T/GetProgramaDetalhe?programaId=106&qtdeVideos=20"));
		// The hub only rereads detalheModelProgramaAtual on resume, so the assignment above must
		// come before this pause/resume.
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		waitUntil(() -> hashtags().contains("#caminhos"));
		assertEquals(asList("#caminhos", "#novela"), hashtags());
	}

	@Test
	public void theHubOpenedWithNothingOnAirAfterAShowsChatOpensItsOwnChat() throws Exception {
		at(backend, 4, 0);
		openChat("Novela Caminhos");
		back();
		// Two backs leave the chat and the show; the hub opened afterwards must list its own
		// "#bandtv", not the hashtags of the chat opened before it.
		back();
		main.findViewById(R.id.segunda_tela).performClick();
		waitUntil(() -> content(main) instanceof SecondScreenFragment && hashtags().equals(asList("#bandtv")));
	}

	/** Signs in at the stand-in and posts these messages there. */
	private static void post(String... messages) {
		TwitterManager.twitterLogin(app(), null);
		for (String message : messages) {
			TwitterManager.publishTwitter(message, null, app());
		}
	}

	/** Starts the app, opens the show from the guide and taps the title bar's Twitter button. */
	private void openChat(String show) throws Exception {
		main = startApp();
		// The guide loads asynchronously; tapping before the row exists would find nothing to tap.
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), show) != null);
		tap(main.findViewById(R.id.programacao_grid), show);
		// Waiting for isResumed, not just the fragment type, makes sure the Twitter button is
		// attached before it is clicked.
		waitUntil(() -> content(main) instanceof TVShowFragment && content(main).isResumed());
		main.findViewById(R.id.show_twitter_button).performClick();
		waitUntil(() -> content(main) instanceof ChatFragment && content(main).isResumed());
	}

	/** The app goes to the background and comes back, as after another app's screen. */
	private void backToTheFront() throws Exception {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		// The input only shows when signed in, so this wait also confirms the resumed chat came
		// back signed in.
		waitUntil(() -> input().isShown());
	}

	private void back() throws Exception {
		// Sends the key to the activity itself, so MainActivity's own back handling is what runs.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After back, content(main) is the fragment shown next; waiting for its resume makes later
		// view lookups land on it.
		waitUntil(() -> content(main).isResumed());
	}

	private EditText input() {
		return (EditText) main.findViewById(R.id.bate_papo_tweet_input);
	}

	/** The hashtags the chat lists, none while there is no chat. */
	private List<String> hashtags() {
		View list = main.findViewById(R.id.hashtagsList);
		// Gives an empty list instead of failing while the list isn't inflated yet, so waitUntil
		// can keep polling it.
		return list == null ? new ArrayList<String>() : texts(list);
	}

	/** The texts of the posts the chat shows, top down. */
	private List<String> posts() throws Exception {
		waitUntil(() -> true);
		List<String> posts = new ArrayList<String>();
		ListView grid = (ListView) main.findViewById(R.id.tweets_grid);
		// Only laid-out child rows are read, so posts scrolled out of view would not be counted.
		for (int i = 0; i < grid.getChildCount(); i++) {
			posts.add(((TextView) grid.getChildAt(i).findViewById(R.id.tweet_text)).getText().toString());
		}
		return posts;
	}
}
