/*
 * A contact form built as a view that is placed over a screen. It collects name, e-mail, phone and
 * an optional message. On send it removes itself and opens an e-mail chooser addressed to a show,
 * with an optional file attached. generateView inflates the form into this layout and wires the
 * taps: a tap on the root area closes the form, and the send button validates the fields. Only the
 * three-argument constructor sets the activity, the show and the attachment that the send path
 * uses; the other two constructors leave them null.
 */
package br.com.sellero.guiatv.ui.main.sendmail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.models.sendmail.SendMailTVShow;

public class SendEmailDialog extends RelativeLayout {

    /**
     * Used for the validation toast and to start the chooser.
     */
    private Activity fromActivity;
    private SendMailTVShow tvShow;
    private EditText nameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText messageField;
    private String attachmentUri;

    /**
     * The show supplies the recipient address (getEmail) and the subject (getName) of the mail.
     */
    public SendEmailDialog(Activity activity, SendMailTVShow _tvShow, String _uri) {
        super(activity);
        fromActivity = activity;
        tvShow = _tvShow;
        attachmentUri = _uri;

        this.generateView();
    }

    public SendEmailDialog(Context context) {
        super(context);
        this.generateView();
    }

    public SendEmailDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.generateView();
    }

    /**
     * Works only after generateView, since it looks up a view from the inflated layout.
     */
    public void setTitle(String title) {
        TextView attachedAnexo = (TextView) findViewById(R.id.send_email_attachment_text);
        attachedAnexo.setText(title);
    }

    public void generateView() {
        // Fills its parent, so the form covers the whole screen it is added to.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this finds them.
        inflater.inflate(R.layout.send_email_dialog, this, true);

        View content = findViewById(R.id.send_email_dialog_root);
        // Tapping the root area closes the form without sending.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromSuperView();
            }
        });

        nameField = (EditText) findViewById(R.id.send_email_dialog_name);
        emailField = (EditText) findViewById(R.id.send_email_dialog_email);
        phoneField = (EditText) findViewById(R.id.send_email_dialog_phone);
        messageField = (EditText) findViewById(R.id.send_email_dialog_message);

        TextView sendButton = (TextView) findViewById(R.id.send_email_dialog_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareFields();
            }
        });

    }

    private void prepareFields() {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String phone = phoneField.getText().toString();
        String message = messageField.getText().toString();

        // Name, e-mail and phone are required, and the message is optional. isEmpty tests only for
        // length zero, so a field holding just spaces passes.
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty()) {
            Toast.makeText(fromActivity,
                    R.string.preencha_os_campos_obrigatorios, Toast.LENGTH_LONG)
                    .show();
        } else {
            // For example, name "N", e-mail "E", phone "P" and message "M" give "Nome: N\nE-mail:
            // E\nTelefone: P\n\nMensagem: \nM".
            String text = "Nome: " + name + "\nE-mail: " + email + "\nTelefone: " + phone;

            if (!message.isEmpty()) {
                text += "\n\nMensagem: " + "\n" + message;
            }

            // The form is removed before the chooser starts, so it is gone when the user comes
            // back.
            this.removeFromSuperView();
            this.startEmailIntent(text);
        }
    }

    public void startEmailIntent(String text) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that handle e-mail. EXTRA_EMAIL takes an array of
        // addresses.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{tvShow.getEmail()});

        if (attachmentUri != null) {
            // attachmentUri is a plain path, so the file scheme is put in front to make a URI.
            Uri uri = Uri.parse("file://" + attachmentUri);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tvShow.getName());
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        fromActivity.startActivity(Intent.createChooser(emailIntent, "Email"));
    }

    public void removeFromSuperView() {
        ViewGroup parentView = (ViewGroup) this.getParent();
        // Needs the form to be inside a ViewGroup. getParent is null once the form has been
        // removed.
        parentView.removeView(this);
    }

}
