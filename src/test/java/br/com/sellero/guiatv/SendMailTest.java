/*
 * Tests the "send us your story" screen: the list of shows that take mail, the attachment picker
 * opened from the chosen show's button, and the contact form. Sending the form starts an Intent
 * that wraps the email. Photos are supplied by inserting a row into Robolectric's MediaStore and
 * delivering its URI as the picker's result. openSendMail starts the app and waits for the show
 * list, and fill writes all four form fields.
 */
package br.com.sellero.guiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.sellero.guiatv.ui.main.MainActivity;

/** "Send us your story": the shows that take mail, the attachment picker and the contact form. */
public class SendMailTest extends AppTest {
	private MainActivity main;

	@Test
	public void aPickedPhotoAndTheFormGoToTheChosenShowByEmail() throws Exception {
		openSendMail();
		assertTrue(texts(main).contains("Mande sua foto, vídeo ou história para o programa: a gente pode mostrar no ar!"));
		ListView shows = (ListView) main.findViewById(R.id.sendmail_tvshow_listview);
		// The first show is checked before any tap.
		assertEquals(0, shows.getCheckedItemPosition());
		View reporter = find(shows, "Repórter Cidade");
		// Position 2 is the tapped show's row. Its id comes from the list, so the click carries
		// what a real tap would.
		shows.performItemClick(reporter, 2, shows.getItemIdAtPosition(2));

		main.findViewById(R.id.sendmail_selected_tvshow_button).performClick();
		// tableRow1 starts the photo picker, while tableRow3 in the next test chooses no
		// attachment.
		main.findViewById(R.id.tableRow1).performClick();
		Intent pick = nextStarted();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "foto.jpg");
		Uri photo = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Delivers the inserted photo's content URI as a successful result for the picker's
		// request.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(texts(main).contains("Foto anexada"));
		fill("Ana", "ana@example.com", "11 5555-0000", "Buraco na rua");
		main.findViewById(R.id.send_email_dialog_send_button).performClick();

		// The started Intent carries the email itself in EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("reporter@redacao.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Repórter Cidade", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is name, e-mail and phone on separate lines, then a blank line, the "Mensagem:"
		// label and the message on the next line.
		assertEquals("Nome: Ana\nE-mail: ana@example.com\nTelefone: 11 5555-0000\n\nMensagem: \nBuraco na rua",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment is a file URI under Pictures whose name starts with the display name, not
		// the picked content URI.
		assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().matches("file:///.*/Pictures/foto.*\\.jpg"));
		// The form dialog is closed after sending.
		assertNull(main.findViewById(R.id.send_email_dialog_root));
	}

	@Test
	public void aTextWithoutTheRequiredFieldsIsNotSentAndThenGoesWithoutAttachment() throws Exception {
		openSendMail();
		main.findViewById(R.id.sendmail_selected_tvshow_button).performClick();
		main.findViewById(R.id.tableRow3).performClick();
		assertTrue(texts(main).contains("Sem anexo"));
		// With phone and message empty the send is refused by a toast, and no activity starts, so
		// nextStarted returns null.
		fill("Ana", "ana@example.com", "", "");
		main.findViewById(R.id.send_email_dialog_send_button).performClick();
		assertEquals(app().getString(R.string.preencha_os_campos_obrigatorios), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// Phone is enough with an empty message. The body then ends after the phone line and has
		// no message part.
		fill("Ana", "ana@example.com", "11 5555-0000", "");
		main.findViewById(R.id.send_email_dialog_send_button).performClick();
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		// No show was tapped in this test, so the mail goes to the first, default show's address.
		assertEquals("bomdia@redacao.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Nome: Ana\nE-mail: ana@example.com\nTelefone: 11 5555-0000", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aPickedPhotoThatTheProviderHasNoRowForIsDropped() throws Exception {
		openSendMail();
		main.findViewById(R.id.sendmail_selected_tvshow_button).performClick();
		main.findViewById(R.id.tableRow1).performClick();
		// Id 999 has no row in the MediaStore, so the picked photo is dropped and both the form
		// dialog and the attachment choice disappear.
		Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
		shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(gone));
		assertNull(main.findViewById(R.id.send_email_dialog_root));
		assertNull(main.findViewById(R.id.tableRow1));
	}

	/** Opens "send us your story" from the main menu and waits for its shows. */
	private void openSendMail() throws Exception {
		main = startApp();
		main.findViewById(R.id.sendmail).performClick();
		// Waiting on a show name shows that the list request has been answered.
		waitUntil(() -> texts(main).contains("Repórter Cidade"));
	}

	/**
	 * Sets all four fields, empty ones included, so a later call replaces every value an earlier
	 * call wrote.
	 */
	private void fill(String name, String email, String phone, String message) {
		((EditText) main.findViewById(R.id.send_email_dialog_name)).setText(name);
		((EditText) main.findViewById(R.id.send_email_dialog_email)).setText(email);
		((EditText) main.findViewById(R.id.send_email_dialog_phone)).setText(phone);
		((EditText) main.findViewById(R.id.send_email_dialog_message)).setText(message);
	}
}
