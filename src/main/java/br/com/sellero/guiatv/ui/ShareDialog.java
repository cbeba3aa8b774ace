/*
 * Builds and shows a share dialog for one of several content models, pre-filling an editable
 * message and letting the user tick Facebook, the twitter option or both. The constructor picks a
 * builder by tipo. That builder fills the shared mensagem, the params bundle for a Facebook feed
 * post and, for items with an image, mediaUrl. It then creates the Dialog, and init wires its
 * views, so callers only need to call show afterwards. Selection state lives in the two layouts'
 * tags ("1" or "0"), which enableButton and checkSelection read. Confirm sends the edited text to
 * each ticked target.
 */
package br.com.sellero.guiatv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.Biography;
import br.com.sellero.guiatv.models.GalleryItem;
import br.com.sellero.guiatv.models.Phrase;
import br.com.sellero.guiatv.models.Poll;
import br.com.sellero.guiatv.models.TVShow;
import br.com.sellero.guiatv.models.Thermometer;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.utils.AppTypeface;
import br.com.sellero.guiatv.utils.Const;
import br.com.sellero.guiatv.utils.Utils;

import com.galnelin.imaging.BitmapLoader;
import com.galnelin.imaging.ImageCacheManager;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.android.FacebookErrorDialog;
import com.facebook.android.FacebookLogin;
import com.facebook.android.FacebookUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ShareDialog extends Activity implements View.OnClickListener {
	/**
	 * Permission needed to publish; postFacebook compares it with the session's granted
	 * permissions through isSubsetOf before posting.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private static final int SIZE_TWEET = 140;

	private Activity fromActivity;
	private Dialog shared;
	private EditText texto;
	private Button confirm, cancel;
	private TextView face, twitter;
	private ImageView faceCheck, twitterCheck;
	private RelativeLayout faceLayout, twitterLayout;
	private ProgressBar progress;
	/**
	 * Tag values marking a target as ticked or not, compared case-insensitively against each
	 * layout's tag.
	 */
	private String checked = "1", unchecked = "0";
	/**
	 * Graph request parameters filled by the createPost methods; on confirm, "message" is
	 * overwritten with whatever the user left in the text box.
	 */
	private Bundle params = new Bundle();
	private Object objetoParaCompartilhar;
	private String mensagem;
	private String mensagemPadrao;
	/**
	 * Media store URI string of the saved picture, or null when the item has no image or saving
	 * failed; createIntent only attaches an image when this is non-null.
	 */
	private String mediaUrl;
	private int sizeMensPadrao;
	private char[] tweet;

	/**
	 * checkTipo must run before init, because init reads mensagem and looks up views in the Dialog
	 * that checkTipo creates.
	 */
	public ShareDialog(final Object objetoParaCompartilhar, final int tipo, final Activity fromActivity) {
		this.fromActivity = fromActivity;
		tweet = new char[SIZE_TWEET];
		mensagemPadrao = "\n\nBaixe o app da Exemplo TV: http://app.example/baixar";
		sizeMensPadrao = mensagemPadrao.length();
		// With the 54-character default message, i starts at 140 - 54 = 86, so the loop fills
		// indices 86 to 139.
		int i = tweet.length - sizeMensPadrao;

		// the default message always occupies the end of the tweet
		int j = 0;
		for (; i < tweet.length; i++) {
			tweet[i] = mensagemPadrao.charAt(j);
			j++;
		}

		this.mensagem = null;
		checkTipo(tipo, objetoParaCompartilhar);
		init();
	}

	/**
	 * The object is cast to the model matching tipo, so a mismatched object throws
	 * ClassCastException; an unmatched tipo builds no message, but the Dialog is still created.
	 */
	private void checkTipo(final int tipo, final Object objetoParaCompartilhar) {
		switch (tipo) {
		case Const.SHARE_PROGRAMA:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostPrograma((TVShow) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_VIDEO:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostVideo((VideoModel) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_ENQUETE_VOTO:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostEnquete((Poll) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_TERMOMETRO_VOTO:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostTermometro((Thermometer) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_BIOGRAFIA:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostBiografia((Biography) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_BIOGRAFIA_VOTO:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostBiografiaVoto((Biography) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_FRASE:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostFrase((Phrase) this.objetoParaCompartilhar);
			break;
		case Const.SHARE_GALERIA:
			this.objetoParaCompartilhar = objetoParaCompartilhar;
			createPostGaleria((GalleryItem) this.objetoParaCompartilhar);
			break;
		}

		shared = new Dialog(fromActivity);
		shared.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets only the layout's own background show.
		shared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		shared.setContentView(R.layout.compartilhamento_dialog);
		final TextView shared_text = (TextView) shared.findViewById(R.id.shared_social_text);
		shared_text.setTypeface(AppTypeface.getBold(fromActivity));
		final Window window = shared.getWindow();
		// The dialog window fills the screen; the centred gravity places the layout within it.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
	}

	private void createPostBiografia(final Biography e) {
		mensagem = "Vi a biografia de " + e.getNome();
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getNome());
		params.putString("picture", e.getImagem());
		// The picture is taken from the image cache, not downloaded, so it is only attached if it
		// was already cached.
		mediaUrl = savePictureToGallery(e.getImagem());
		params.putString("link", "http://app.example/baixar");
	}

	private void createPostBiografiaVoto(final Biography e) {
		mensagem = "Dei uma nota para " + e.getNome();
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getNome());
		params.putString("picture", e.getImagem());
		mediaUrl = savePictureToGallery(e.getImagem());
		params.putString("link", "http://app.example/baixar");
	}

	private void createPostTermometro(final Thermometer e) {
		mensagem = "Votei em \"" + e.getTitulo() + "\"";
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getTitulo());
		params.putString("picture", e.getImagem());
		mediaUrl = savePictureToGallery(e.getImagem());
		params.putString("link", "http://app.example/baixar");
	}

	/**
	 * Here the link points to the image URL itself rather than the fixed download link the other
	 * builders use.
	 */
	private void createPostGaleria(final GalleryItem e) {
		mensagem = e.getTitulo();
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getTitulo());
		params.putString("description", e.getDescricao());
		params.putString("picture", e.getUrlImagem());
		mediaUrl = savePictureToGallery(e.getUrlImagem());
		params.putString("caption", e.getCredito());
		params.putString("link", e.getUrlImagem());
	}

	/**
	 * No picture is saved for a phrase, so mediaUrl stays null and the chooser shares text only.
	 */
	private void createPostFrase(final Phrase e) {
		mensagem = e.getDescricao() + " \n" + e.getTwitterAutor();
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getTwitterAutor());
		params.putString("description", e.getDescricao());
		params.putString("link", "http://app.example/baixar");
	}

	/**
	 * A poll post carries only the message; no name, picture or link is added to params.
	 */
	private void createPostEnquete(final Poll e) {
		mensagem = "Votei na enquete \"" + e.getTituloPergunta() + "\"";
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
	}

	private void createIntent(final String texto, final String mediaUrl) {
		final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/*");

		if (mediaUrl != null) {
			final Uri uri = Uri.parse(mediaUrl);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		}
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto);
		fromActivity.startActivity(Intent.createChooser(sharingIntent, "Exemplo TV - Compartilhar"));

	}

	/**
	 * The video's share URL goes on its own line inside the message, and the duration is sent as
	 * the caption.
	 */
	private void createPostVideo(final VideoModel e) {
		mensagem = fromActivity.getString(R.string.vi_no_app_da_band_o_video) + "\"" + e.getTitulo() + "\"";
		mensagem += "\n" + e.getShareURL();
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getTitulo());
		params.putString("description", e.getSinopse());
		params.putString("picture", e.getThumb());
		mediaUrl = savePictureToGallery(e.getThumb());
		params.putString("caption", e.getDuracao());
	}

	/**
	 * Nothing is saved to the media store for a show, so the twitter option shares text only.
	 */
	private void createPostPrograma(final TVShow e) {
		mensagem = "Eu curto: " + e.getNome();
		createTweet(mensagem);
		params.putString("message", mensagem + mensagemPadrao);
		params.putString("name", e.getNome());
		params.putString("description", e.getSinopse());
		params.putString("picture", e.getImagem());
		params.putString("caption", e.getSubtitulo());
		params.putString("link", e.getSite());
	}

	// copies the message into the tweet, truncating with "..." when it does not fit before the default message
	private void createTweet(final String mensagem) {
		// With 54 default characters the limit is 86: an 85-character message is copied whole,
		// while an 86- or 100-character one keeps its first 83 characters followed by "..." at
		// indices 83 to 85.
		if (mensagem.length() < SIZE_TWEET - sizeMensPadrao) {
			for (int i = 0; i < mensagem.length(); i++) {
				this.tweet[i] = mensagem.charAt(i);
			}
		} else {
			for (int i = 0; i < SIZE_TWEET - sizeMensPadrao; i++) {
				if (i >= SIZE_TWEET - sizeMensPadrao - 3) {
					this.tweet[i] = '.';
				} else {
					this.tweet[i] = mensagem.charAt(i);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only shows the dialog; all views and listeners were already wired by the constructor.
	 */
	public void show() {
		shared.show();
	}

	/**
	 * Both targets start unticked, so the final enableButton call leaves confirm disabled until
	 * one is chosen.
	 */
	private void init() {
		confirm = (Button) shared.findViewById(R.id.shared_confirm);
		cancel = (Button) shared.findViewById(R.id.shared_cancel);
		texto = (EditText) shared.findViewById(R.id.shared_text);
		face = (TextView) shared.findViewById(R.id.shared_facebook_text);
		twitter = (TextView) shared.findViewById(R.id.shared_twitter_text);
		faceCheck = (ImageView) shared.findViewById(R.id.shared_facebook_check);
		twitterCheck = (ImageView) shared.findViewById(R.id.shared_twitter_check);
		faceLayout = (RelativeLayout) shared.findViewById(R.id.shared_facebook);
		twitterLayout = (RelativeLayout) shared.findViewById(R.id.shared_twitter);
		progress = (ProgressBar) shared.findViewById(R.id.shared_progress_all);
		progress.setVisibility(View.GONE);
		faceLayout.setTag(unchecked);
		twitterLayout.setTag(unchecked);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		faceLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		// The box starts with the same text put in params "message", so an unedited confirm posts
		// exactly what was prepared.
		texto.setText(mensagem + mensagemPadrao);
		editFontText();
		enableButton();
	}

	public void editFontText() {
		face.setTypeface(AppTypeface.getRegular(fromActivity));
		confirm.setTypeface(AppTypeface.getRegular(fromActivity));
		cancel.setTypeface(AppTypeface.getRegular(fromActivity));
	}

	@Override
	public void onClick(final View v) {
		// Clicks are only acted on when Utils.checkProgress accepts the progress bar, which
		// postFacebook shows while a post is running.
		if (Utils.checkProgress(progress)) {
			switch (v.getId()) {
			case R.id.shared_confirm:
				checkSelection();
				break;

			case R.id.shared_cancel:
				shared.dismiss();
				break;

			case R.id.shared_facebook:
				checkSocial(faceLayout, face, faceCheck);
				break;

			case R.id.shared_twitter:
				checkSocial(twitterLayout, twitter, twitterCheck);
				break;
			}
		}
	}

	private void checkSelection() {
		// Taking the text from the box means user edits replace the prebuilt message for both
		// targets.
		params.putString("message", texto.getText().toString());
		if (faceLayout.getTag().toString().equalsIgnoreCase(checked)) {
			postFacebook();
		}

		if (twitterLayout.getTag().toString().equalsIgnoreCase(checked)) {
			// The twitter option does not call any API; it hands the edited text and picture URI
			// to the system share chooser.
			createIntent(texto.getText().toString(), mediaUrl);
		}
	}

	/**
	 * Toggles tag, text colour and check icon together; only ticking runs checkedSocialStatus, and
	 * confirm's enabled state is recomputed either way.
	 */
	private void checkSocial(final RelativeLayout layout, final TextView text, final ImageView check) {
		if (layout.getTag().toString().equalsIgnoreCase(unchecked)) {
			layout.setTag(checked);
			text.setTextColor(Color.parseColor("#ECC122"));
			check.setVisibility(View.VISIBLE);
			checkedSocialStatus(layout);
		} else {
			layout.setTag(unchecked);
			text.setTextColor(Color.parseColor("#FFFFFF"));
			check.setVisibility(View.INVISIBLE);
		}
		enableButton();
	}

	/**
	 * Confirm is enabled exactly when at least one of the two layouts is tagged as ticked.
	 */
	private void enableButton() {
		if (faceLayout.getTag().toString().equalsIgnoreCase(checked) || twitterLayout.getTag().toString().equalsIgnoreCase(checked)) {
			confirm.setEnabled(true);
		} else {
			confirm.setEnabled(false);
		}
	}

	/**
	 * Only the Facebook target needs a login check; the chooser used by the twitter option needs
	 * none.
	 */
	private void checkedSocialStatus(final RelativeLayout layout) {
		if (layout == faceLayout) {
			checkFacebook();
		}
	}

	/**
	 * Opens the FacebookLogin screen when FacebookUtils.checkFacebookStatus reports false.
	 */
	private void checkFacebook() {
		if (!FacebookUtils.checkFacebookStatus()) {
			final Intent i = new Intent(fromActivity, FacebookLogin.class);
			fromActivity.startActivity(i);
		}
	}

	/**
	 * Asks for publish permission if the active session lacks it (errors are logged and ignored),
	 * then posts params to /me/feed on a RequestAsyncTask. The callback shows a success alert or
	 * the error code and hides the progress bar. Without an opened session it shows an error alert
	 * at once.
	 */
	private void postFacebook() {
		progress.setVisibility(View.VISIBLE);
		final Session thisSession = Session.getActiveSession();
		Log.e("permission", "change permissions");
		try {
			if (thisSession != null) {
				final List<String> permissions = thisSession.getPermissions();
				Log.d("permissions", thisSession.getPermissions().toString());
				if (!isSubsetOf(PERMISSIONS, permissions)) {
					thisSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(fromActivity, PERMISSIONS));
				}
			}
		} catch (final Exception ex) {
			Log.e("error permission", ex + "");

		}

		final Request.Callback callback = new Request.Callback() {

			@Override
			public void onCompleted(final Response response) {
				if (response.getError() == null) {
					Log.e("facebook post", "success response =>  " + response);
					FacebookErrorDialog.showAlert(fromActivity, "success");
				} else {
					Log.e("facebook post", "error - response => " + response);
					Log.e("facebook Error", "Menssage => " + response.getError().getErrorMessage());
					Log.e("facebook Error", "Code => " + response.getError().getErrorCode());
					Log.e("facebook Error", "StatusCode => " + response.getError().getRequestStatusCode());
					Log.e("facebook Error", "Type => " + response.getError().getErrorType());
					FacebookErrorDialog.showAlert(fromActivity, (response.getError().getErrorCode() + ""));
				}
				progress.setVisibility(View.GONE);
			}

		};
		if (thisSession != null && thisSession.isOpened()) {
			final Request request = new Request(thisSession, "/me/feed", params, HttpMethod.POST, callback);
			new RequestAsyncTask(request).execute();
		} else {
			FacebookErrorDialog.showAlert(fromActivity, "error");
			progress.setVisibility(View.GONE);
			// Facebook is ticked at this point, so checkSocial unticks it and recomputes the
			// confirm button.
			checkSocial(faceLayout, face, faceCheck);
		}
	}

	/**
	 * Returns true when every element of subset is in superset; an empty subset yields true.
	 */
	private static boolean isSubsetOf(final Collection<String> subset, final Collection<String> superset) {
		for (final String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Decodes the cached file for url and inserts it into the media store under the file name
	 * taken from the url, with an empty description. It returns the URI string from insertImage,
	 * or null when any step throws.
	 */
	private String savePictureToGallery(final String url) {
		final File file = ImageCacheManager.getInstance(fromActivity).getCachedImageFileByURL(url);
		String retorno;
		try {

			final Bitmap image = BitmapLoader.decodeBitmapFromFile(file.getAbsolutePath());

			retorno = MediaStore.Images.Media.insertImage(fromActivity.getContentResolver(), image, ImageCacheManager.getInstance(fromActivity).getFileNameFromURL(url), "");

			// The bitmap is recycled only after insertImage has written it, freeing its memory.
			image.recycle();

			return retorno;
		} catch (final Exception ex) {
			// The message may be null (a picture not yet cached), which Log refuses.
			Log.d("DEBUG", String.valueOf(ex.getMessage()));
			return null;
		}

	}
}
