/*
 * Exercises the poll of the show on air in the second-screen hub. It checks that one vote is
 * counted at the backend, that the thank-you screen shares and links back to the hub, that OK
 * without a pick posts nothing, and that a refused or unreachable vote is retried by OK. It also
 * covers vote answers that arrive after the poll was left or while the app is in the background.
 * Most tests open the poll through openPoll, which leaves the activity in main, and then vote
 * through voteForLucas. Backend error codes and stop/start decide how each request ends.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.secondscreen.poll.VotedPollFragment;

/** The poll of the show on air: voting, the thank-you screen, and OK without a pick. */
public class PollTest extends AppTest {
	private MainActivity main;

	@Test
	public void aPickedAlternativeIsCountedAndTheThankYouScreenSharesAndGoesBackToTheHub() throws Exception {
		openPoll();
		voteForLucas();
		waitUntil(() -> content(main) instanceof VotedPollFragment);
		// Counts are read back from the backend, keyed by alternative id. The same 8 is expected
		// in every test that ends with exactly one counted vote.
		assertEquals(8L, (long) backend.pollVotes().get(5012L));

		main.findViewById(R.id.enquete_sucesso_icon_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(((EditText) share.findViewById(R.id.shared_text)).getText().toString()
				.startsWith("Votei na enquete \"Quem vai voltar para casa?\""));
		share.dismiss();
		main.findViewById(R.id.enquete_sucesso_icon_segundatela).performClick();
		waitUntil(() -> content(main) instanceof SecondScreenFragment && main.findViewById(R.id.menu_fragment).isShown());
	}

	@Test
	public void okWithoutAPickAsksForOneAndPostsNothing() throws Exception {
		openPoll();
		// A snapshot of the counts taken before OK. Equality afterwards shows that no vote was
		// posted.
		Map<Long, Long> before = backend.pollVotes();
		main.findViewById(R.id.enquete_icon_ok).performClick();
		assertEquals("Marque uma alternativa!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorText)).getText().toString());
		assertFalse(waiting(main));
		assertEquals(before, backend.pollVotes());
	}

	@Test
	public void aRefusedOrUnreachableVoteSaysSoOnceAndOkSendsItAgainOnceTheServerAnswers() throws Exception {
		openPoll();
		// Error 500 makes the backend refuse the next request. The failure dialog shows and the
		// content stays on the hub.
		backend.answerWithError(500);
		voteForLucas();
		waitUntil(() -> !waiting(main) && ShadowDialog.getLatestDialog() != null);
		assertEquals(app().getString(R.string.falha), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorText)).getText().toString());
		assertTrue(content(main) instanceof SecondScreenFragment);

		// With the backend stopped, OK must show exactly two dialogs, in this order.
		// ShadowDialog.reset first clears the earlier failure dialog, so getShownDialogs holds
		// only this attempt's dialogs.
		backend.stop();
		ShadowDialog.reset();
		main.findViewById(R.id.enquete_icon_ok).performClick();
		waitUntil(() -> !waiting(main) && ShadowDialog.getLatestDialog() != null);
		List<String> told = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			told.add(((TextView) dialog.findViewById(R.id.errorText)).getText().toString());
		}
		assertEquals(Arrays.asList(app().getString(R.string.dadosVazios), app().getString(R.string.semInternet)), told);

		backend = StandInBackend.start();
		main.findViewById(R.id.enquete_icon_ok).performClick();
		waitUntil(() -> content(main) instanceof VotedPollFragment);
		// The count is 8, not 9 or more: neither the refused nor the unreachable attempt added a
		// vote.
		assertEquals(8L, (long) backend.pollVotes().get(5012L));
	}

	@Test
	public void voteAnswersComingAfterThePollWasLeftLeaveTheGuideAsItIs() throws Exception {
		main = startApp();
		// Runs twice. Error 0 lets the vote through, as the final count of 8 shows, while 500
		// refuses it. Each pass leaves the poll before the answer comes.
		for (int error : new int[] {0, 500}) {
			tapHighlight(main, "Enquete da novela");
			waitUntil(() -> find(main.findViewById(R.id.enquete_altertativas_list), "Lucas") != null);
			// Cleared so that only a toast from this pass can end the wait below.
			ShadowToast.reset();
			backend.answerWithError(error);
			voteForLucas();
			// Back is tapped right after OK and the transaction runs at once, so the vote's answer
			// arrives after the poll fragment is gone.
			main.findViewById(R.id.detalhe_back).performClick();
			main.getSupportFragmentManager().executePendingTransactions();
			// The guide asks after the vote, so its answer (or its failure) comes after the vote's.
			waitUntil(() -> find(main.findViewById(R.id.programacao_grid), "Repórter Cidade") != null || ShadowToast.getTextOfLatestToast() != null);
			// Drains the outstanding requests, so the checks see the state after every late answer
			// has been handled.
			waitForRequests();
			assertTrue(content(main) instanceof GuideFragment && main.findViewById(R.id.menu_fragment).isShown());
			assertFalse(waiting(main));
		}
		// Only the first pass counts a vote, so the total ends at 8.
		waitUntil(() -> backend.pollVotes().get(5012L) == 8L);
	}

	@Test
	public void aVoteAnsweredWhileTheAppIsInTheBackgroundShowsTheThankYouScreenOnReturn() throws Exception {
		openPoll();
		voteForLucas();
		// The vote's answer arrives while the activity is paused, stopped and saved. It must still
		// switch the content to the thank-you fragment, which is resumed only after foreground.
		SecondScreenTest.background(main);
		waitUntil(() -> content(main) instanceof VotedPollFragment);
		SecondScreenTest.foreground(main);
		waitUntil(() -> content(main).isResumed());
		assertEquals(8L, (long) backend.pollVotes().get(5012L));
	}

	private void voteForLucas() {
		GridView alternatives = (GridView) main.findViewById(R.id.enquete_altertativas_list);
		// performItemClick needs the row view, so the parent of the found text view is passed,
		// with position 1 and id 0. The position is tied to the order in which the backend lists
		// the alternatives.
		alternatives.performItemClick((View) find(alternatives, "Lucas").getParent(), 1, 0);
		main.findViewById(R.id.enquete_icon_ok).performClick();
	}

	/** Opens the hub while Novela Caminhos is on air and waits for its poll. */
	private void openPoll() throws Exception {
		main = SecondScreenTest.openHub(backend, 20, 30);
		// Waiting on the alternative's text makes every test start with the poll already loaded.
		waitUntil(() -> find(main.findViewById(R.id.enquete_altertativas_list), "Lucas") != null);
	}
}
