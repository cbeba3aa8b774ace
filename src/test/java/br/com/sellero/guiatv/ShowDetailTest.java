/*
 * Tests the show detail screen reached by tapping a show in the guide. This covers its texts and
 * image, the favourite star, sharing, the live player, the second screen, sending by e-mail and
 * the video rows. openShow starts the app once per test and waits for TVShowFragment to resume.
 * Intents the screen starts are taken with nextStarted and either checked or turned into
 * activities with Robolectric. Media picks are answered with receiveResult, using cursors that
 * pickFor registers on the content resolver. VideoActivity is driven by calling the VideoView
 * shadow's prepared and error listeners directly.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import backend.StandInBackend;

import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.favorites.Favorite;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.ui.main.guide.GuideFragment;
import br.com.sellero.guiatv.ui.secondscreen.SecondScreenFragment;
import br.com.sellero.guiatv.ui.tvshow.TVShowFragment;
import br.com.sellero.guiatv.utils.AppDataCache;

import com.facebook.Session;
import com.facebook.android.FacebookConst;
import com.facebook.android.FacebookLogin;

/** The show detail: its data, favourite, share, live, second screen, e-mail and video rows. */
public class ShowDetailTest extends AppTest {
	/**
	 * Set by the first openShow and kept for the rest of the test.
	 */
	private MainActivity main;

	@Test
	public void tappingAShowInTheGuideShowsItsDetailAndBackReturns() throws Exception {
		openShow("Repórter Cidade");
		assertTrue(texts(main).contains("18:00"));
		assertTrue(screen().contains("Reportagens da cidade, com a participação de quem assiste."));
		assertEquals("Repórter Cidade", ((TextView) main.findViewById(R.id.detalhe_titulo_txt)).getText().toString());
		waitUntil(() -> ((ImageView) main.findViewById(R.id.programa_detalhe_imagem)).getDrawable() != null);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> texts(main).contains("Hoje"));
		openShow("Novela Caminhos");
		// The row date is the day before the run, formatted day/month/year, followed by " às
		// 21:35".
		String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertTrue(texts(videoRow("Caminhos: cena do reencontro")).contains(yesterday + " às 21:35"));
		// For this show the detail block stays hidden while the video grid shows.
		assertFalse(main.findViewById(R.id.layout_programa_detalhe).isShown());
	}

	@Test
	public void theStarFavouritesTheShowAtTheStandInAndTakesItBack() throws Exception {
		openShow("Repórter Cidade");
		ImageView star = (ImageView) main.findViewById(R.id.programa_detalhe_favorito);
		star.performClick();
		assertEquals(R.drawable.favorite_icon_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Waits for both the backend's list and the app's cache; show(105) carries only the id, so
		// the cache must match the favourite by that id.
		waitUntil(() -> favourites().contains("Repórter Cidade") && cached(Favorite.fromTVShow(show(105))));

		star.performClick();
		assertEquals(R.drawable.favorite_icon_normal, shadowOf(star.getDrawable()).getCreatedFromResId());
		waitUntil(() -> !favourites().contains("Repórter Cidade"));
	}

	@Test
	public void sharingTheShowPostsTheEditedTextToFacebookOrHandsItToTheShareChooser() throws Exception {
		// No session, so choosing Facebook in the share dialog must first start FacebookLogin.
		Session.setActiveSession(null);
		openShow("Repórter Cidade");
		main.findViewById(R.id.programa_detalhe_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = (EditText) dialog.findViewById(R.id.shared_text);
		assertTrue(text.getText().toString().startsWith("Eu curto: Repórter Cidade"));
		text.setText("Assistam hoje!");

		dialog.findViewById(R.id.shared_facebook).performClick();
		Intent login = nextStarted();
		assertEquals(FacebookLogin.class.getName(), login.getComponent().getClassName());
		// Building the login activity from the started intent performs the login that the
		// following confirm posts with.
		Robolectric.buildActivity(FacebookLogin.class, login).setup();
		dialog.findViewById(R.id.shared_confirm).performClick();
		// The latest dialog after confirming is the result dialog, and its first text must be the
		// success constant.
		assertEquals(FacebookConst.FACEBOOK_POST_SUCCESS, texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));

		// A second tap turns Facebook off and Twitter on, so confirming now hands the edited text
		// to a share chooser rather than posting.
		dialog.findViewById(R.id.shared_facebook).performClick();
		dialog.findViewById(R.id.shared_twitter).performClick();
		dialog.findViewById(R.id.shared_confirm).performClick();
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Assistam hoje!", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void watchLivePlaysTheShowsStreamAfterThePreRollAndAVideoRowPlaysItsVideo() throws Exception {
		// Sets the time to 18:30, after the 18:00 shown for this show, so the live option is
		// offered.
		at(backend, 18, 30);
		openShow("Repórter Cidade");
		main.findViewById(R.id.programa_detalhe_aovivo).performClick();
		Intent live = nextStarted();
		assertEquals("/reporter/video", live.getStringExtra("tagPublicidade"));
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, live).setup().get();
		// The wait view covers the player from start until the video reports prepared.
		assertTrue(waiting(player));
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_link));
		waitUntil(() -> video.getVideoURIString() != null);
		assertEquals(StandInBackend.API + "/video/aovivo-105.mp4", video.getVideoURIString());
		// Calls the prepared listener with a player that is already prepared, as the VideoView
		// would.
		video.getOnPreparedListener().onPrepared(media(video.getVideoURIString()));
		assertFalse(waiting(player));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		openShow("Novela Caminhos");
		videoRow("Caminhos: cena do reencontro").findViewById(R.id.categoria_thumb).performClick();
		assertEquals(StandInBackend.API + "/video/1062.mp4", nextStarted().getStringExtra("url"));
	}

	@Test
	public void theSecondScreenButtonLoadsTheSecondScreenAndSelectsItsMenu() throws Exception {
		at(backend, 18, 30);
		openShow("Repórter Cidade");
		main.findViewById(R.id.programa_detalhe_segundatela).performClick();
		// The model arrives by request after the fragment shows, so both are awaited before
		// reading its name.
		waitUntil(() -> content(main) instanceof SecondScreenFragment && main.programacaoAtualSegundaTelaModel != null);
		assertEquals("Repórter Cidade", main.programacaoAtualSegundaTelaModel.getNome());
		assertTrue(main.findViewById(R.id.segunda_tela).isSelected());
	}

	@Test
	public void aPickedPhotoOrTextGoesToTheShowByEmail() throws Exception {
		openShow("Repórter Cidade");
		main.findViewById(R.id.programa_detalhe_enviar_mensagem).performClick();
		main.findViewById(R.id.tableRow1).performClick();
		// The options' background view is gone once an option is picked.
		assertNull(main.findViewById(R.id.viewBg));
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "foto.jpg");
		// Inserts a media row named foto.jpg so the picked uri resolves through the resolver.
		Uri photo = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Delivers the pick back to the activity, as onActivityResult would receive it.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("reporter@redacao.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Repórter Cidade", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The attachment is a file uri under Pictures whose name starts with foto and ends in
		// .jpg.
		assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().matches("file:///.*/Pictures/foto.*\\.jpg"));

		main.findViewById(R.id.programa_detalhe_enviar_mensagem).performClick();
		// tableRow3 sends text only, so the mail has an address but no stream.
		main.findViewById(R.id.tableRow3).performClick();
		mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("reporter@redacao.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aPickedPhotoWithoutARowOrAVideoWithoutAPathGoesByEmailWithoutAttachment() throws Exception {
		openShow("Repórter Cidade");
		// noRow has the DATA column and no rows; noPath has one row of DISPLAY_NAME and no DATA
		// column.
		RoboCursor noRow = cursor(MediaStore.Images.Media.DATA);
		RoboCursor noPath = cursor(OpenableColumns.DISPLAY_NAME, "clipe.mp4");
		pickFor(R.id.tableRow1, noRow);
		assertFalse(nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).hasExtra(Intent.EXTRA_STREAM));
		// In both cases the mail goes out without an attachment and the cursor must be closed.
		assertTrue(noRow.isClosed());
		pickFor(R.id.tableRow2, noPath);
		assertFalse(nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).hasExtra(Intent.EXTRA_STREAM));
		assertTrue(noPath.isClosed());
	}

	@Test
	public void leavingTheShowBeforeTheSecondScreenAnswersStaysWhereTheUserWent() throws Exception {
		at(backend, 18, 30);
		openShow("Repórter Cidade");
		main.findViewById(R.id.programa_detalhe_segundatela).performClick();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Applies the back step now, before the second screen's answer is let through.
		main.getSupportFragmentManager().executePendingTransactions();
		// The second screen's answer comes only after the user has left; the content must stay the
		// guide.
		waitForRequests();
		assertTrue(content(main) instanceof GuideFragment);
	}

	@Test
	public void aPlayerStartedWithoutAVideoClosesWhenLeft() throws Exception {
		// No url extra is given; pausing right after setup must finish the activity.
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, new Intent(app(), VideoActivity.class)).setup().pause().get();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aVideoRowSharesItsVideoAndTogglesItAsFavourite() throws Exception {
		openShow("Novela Caminhos");
		View row = videoRow("Caminhos: cena do reencontro");
		row.findViewById(R.id.categoria_video_share).performClick();
		EditText text = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.shared_text);
		assertTrue(text.getText().toString().startsWith(
				"Vi no app da Exemplo TV o vídeo \"Caminhos: cena do reencontro\"\nhttp://app.example/video/1062"));

		ImageView star = (ImageView) row.findViewById(R.id.categoria_video_fav);
		row.findViewById(R.id.layout_categoria_video_fav).performClick();
		assertEquals(R.drawable.lista_fav_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
		waitUntil(() -> favourites().contains("Caminhos: cena do reencontro") && cached(Favorite.fromVideo(video(1062))));
		row.findViewById(R.id.layout_categoria_video_fav).performClick();
		assertEquals(R.drawable.lista_fav_default, shadowOf(star.getDrawable()).getCreatedFromResId());
		waitUntil(() -> !favourites().contains("Caminhos: cena do reencontro"));
	}

	@Test
	public void aShowWithAnAdTagGoesOnWithoutAnAdWhenTheAdServiceHasNone() throws Exception {
		openShow("Tarde de Cinema");
		// Advances the main looper five seconds so delayed work runs; the detail must stay resumed
		// and no activity may start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(screen().contains("Clássicos e lançamentos todas as tardes."));
		assertTrue(content(main).isResumed());
		assertNull(nextStarted());
	}

	@Test
	public void anOnAirShowWithoutALiveLinkOffersNoLiveButton() throws Exception {
		// At 15:00 this show is on air but has no live link, so the button is disabled and the
		// options row hidden.
		at(backend, 15, 0);
		openShow("Tarde de Cinema");
		assertFalse(main.findViewById(R.id.programa_detalhe_aovivo).isEnabled());
		assertFalse(main.findViewById(R.id.programa_detalhe_opcoes).isShown());
	}

	@Test
	public void aFailingVideoHidesTheWaitViewAlsoAfterAPreRoll() throws Exception {
		// Both url and ad tag are given, so the player is still waiting when the error arrives.
		Intent intent = new Intent(app(), VideoActivity.class).putExtra("url", StandInBackend.API + "/video/1062.mp4")
				.putExtra("tagPublicidade", "/reporter/video");
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_link));
		waitUntil(() -> video.getVideoURIString() != null);
		assertTrue(waiting(player));
		// An error while waiting must also hide the wait view.
		video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(waiting(player));
	}

	/** Starts the app and taps the show in today's guide, then waits for its detail screen. */
	private void openShow(String name) throws Exception {
		if (main == null) {
			main = startApp();
		}
		// The grid fills in asynchronously, so the row is awaited before the tap.
		waitUntil(() -> find(main.findViewById(R.id.programacao_grid), name) != null);
		tap(main.findViewById(R.id.programacao_grid), name);
		waitUntil(() -> content(main) instanceof TVShowFragment && content(main).isResumed());
	}

	/** The texts the user sees, one string. */
	private String screen() {
		// Joined with a bar, so a phrase matches only within one text; a phrase running across two
		// texts would contain the bar.
		return String.join("|", texts(main));
	}

	/** A player of the clip, prepared as the VideoView's is when the video is ready. */
	static MediaPlayer media(String url) throws Exception {
		// Every source gets an empty MediaInfo, so prepare succeeds for any url.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MediaPlayer media = new MediaPlayer();
		media.setDataSource(url);
		media.prepare();
		return media;
	}

	/** A provider's answer with this one column and these rows of one value. */
	private static RoboCursor cursor(String column, Object... rows) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(column));
		// Each value becomes a row of one column; with no values the cursor has only the column
		// and no rows.
		Object[][] results = new Object[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			results[i] = new Object[] {rows[i]};
		}
		cursor.setResults(results);
		return cursor;
	}

	/** Taps the send option, and picks an item whose provider answers with this cursor. */
	private void pickFor(int option, RoboCursor answer) {
		// A uri per option, so each option's pick is answered by its own cursor.
		Uri item = Uri.parse("content://galeria/" + option);
		shadowOf(main.getContentResolver()).setCursor(item, answer);
		main.findViewById(R.id.programa_detalhe_enviar_mensagem).performClick();
		main.findViewById(option).performClick();
		// Answers the intent the option started with the uri whose cursor was set above.
		shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(item));
	}

	/** Whether the activity's wait view lies over its content. */
	/** The row of the video grid showing this title. */
	private View videoRow(String title) {
		View view = find(main.findViewById(R.id.categorias_videos), title);
		// Climbs parents until it reaches a direct child of the grid, so the whole row is
		// returned; the title must be present.
		while (view.getParent() != main.findViewById(R.id.categorias_videos)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Whether the app's answer has reached its favourites cache. */
	private static boolean cached(Favorite favorite) {
		return AppDataCache.getInstance().isFavorited(favorite);
	}

	private static TVShow show(int id) {
		TVShow show = new TVShow();
		show.setId(id);
		return show;
	}

	private static VideoModel video(int id) {
		// Only the id is set; the other six fields are empty strings.
		return new VideoModel(id, "", "", "", "", "", "");
	}

}
