/*
 * Screen for writing to a TV show. It loads a description and a list of shows from a web service,
 * preselects the first show, and lets the user pick another one. The send button opens an overlay
 * offering a photo, a video or no attachment. The chosen option is kept in
 * selectedSendAttachmentOption and also serves as the picker's request code. onActivityResult
 * turns the picked media URI into a file path through the media store and lays a SendEmailDialog
 * over the screen. onDestroy strips drawables and nulls the view fields, and the web service
 * callback checks those fields because its reply can arrive after that.
 */
package br.com.sellero.guiatv.ui.main.sendmail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.SendMailTVShowAdapter;
import br.com.sellero.guiatv.models.sendmail.SendMailInfo;
import br.com.sellero.guiatv.models.sendmail.SendMailTVShow;
import br.com.sellero.guiatv.services.sendmail.SendMailWebServices;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.AppConfig;

import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;
import com.google.android.gms.analytics.HitBuilders;

public class SendMailFragment extends Fragment {

    /**
     * These option codes double as request codes for the pickers. The start value 0 of
     * selectedSendAttachmentOption is none of them.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int SELECT_VIDEO = 2;
    private static final int SELECT_TEXT = 3;

    private ListView tvShowsListView;
    private TextView descriptionTextView;
    private WaitView waitView;
    private View view;
    private View photoOrVideoPicker;

    /**
     * Null until the list loads or the user taps a show. The send button checks it before opening
     * the picker.
     */
    private SendMailTVShow selectedTVShow;
    private int selectedSendAttachmentOption = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the screen name here so that the screen view hit sent in onStart carries it.
        AppConfig.getInstance().getGaTracker().setScreenName(getResources().getString(R.string.sendmail_screen));
        view = inflater.inflate(R.layout.sendmail_fragment, container, false);
        // Inflated against container to get layout params, but not attached.
        // openPhotoOrVideoPicker adds it to the root each time.
        photoOrVideoPicker = inflater.inflate(R.layout.send_email_photo_video_picker, container, false);
        // Tapping the overlay's background closes it. While it is shown, its parent is the root
        // view.
        photoOrVideoPicker.findViewById(R.id.viewBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) photoOrVideoPicker.getParent()).removeView(photoOrVideoPicker);
            }
        });

        descriptionTextView = (TextView) view.findViewById(R.id.sendmail_description_textview);
        tvShowsListView = (ListView) view.findViewById(R.id.sendmail_tvshow_listview);

        // A tap only records the show. Nothing opens until the send button is pressed.
        tvShowsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SendMailFragment.this.selectedTVShow = (SendMailTVShow) parent.getItemAtPosition(position);
            }
        });

        View selectedTVShowButton = view.findViewById(R.id.sendmail_selected_tvshow_button);
        selectedTVShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SendMailFragment.this.selectedTVShow != null) {
                    SendMailFragment.this.openPhotoOrVideoPicker();
                } else {
                    Toast.makeText(getActivity(), "Selecione um programa da lista.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // The wait indicator is shown over the root view, with empty text.
        waitView = new WaitView((ViewGroup)view, "");

        // The list is fetched again each time the view is created.
        requestSendMailInfo();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppConfig.getInstance().getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the host is MainActivity: it passes R.id.sendmail to setSelectedScreen
        // and sets the title bar to this screen's name.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSelectedScreen(R.id.sendmail);
            ((MainActivity) getActivity()).getTitleBar().setTitle(R.string.sendmail_screen);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drawables are released while view is still set, before it is nulled below.
        unbindDrawables(view);

        // With these fields null, a web service reply that arrives later finds waitView and
        // descriptionTextView null and stops.
        view = null;
        waitView = null;
        descriptionTextView = null;
        tvShowsListView = null;
        photoOrVideoPicker = null;

        // Only asks the VM to collect. Collection may or may not happen.
        System.gc();
    }

    /**
     * Walks the tree depth first. It detaches background callbacks and clears ImageView bitmaps,
     * then removes the children of each group once they are visited. AdapterView groups keep their
     * children because AdapterView does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }

        }
    }

    public void openPhotoOrVideoPicker() {
        ((ViewGroup) view).addView(photoOrVideoPicker);
        // The root that the overlay was just added to, kept for the row handlers below.
        final ViewGroup viewGroup = (ViewGroup) photoOrVideoPicker.getParent();


        // The rows are found through the activity, which works only now that the overlay is
        // attached to the screen. Their handlers are set again each time the overlay opens.
        TableRow photoRow = (TableRow) getActivity().findViewById(R.id.tableRow1);
        photoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored before the picker starts, so that onActivityResult can match the request
                // code against it.
                SendMailFragment.this.selectedSendAttachmentOption = SELECT_PICTURE;

                // Opens a picker over external images. The result's data is the content URI of the
                // chosen item.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PICTURE);
                // The overlay closes as soon as the picker is launched.
                viewGroup.removeView(photoOrVideoPicker);
            }
        });


        TableRow videoRow = (TableRow) getActivity().findViewById(R.id.tableRow2);
        videoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SendMailFragment.this.selectedSendAttachmentOption = SELECT_VIDEO;

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_VIDEO);
                viewGroup.removeView(photoOrVideoPicker);
            }
        });

        TableRow textRow = (TableRow) getActivity().findViewById(R.id.tableRow3);
        textRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is made for this option. The contact form opens right away with no
                // attachment.
                SendMailFragment.this.selectedSendAttachmentOption = SELECT_TEXT;
                viewGroup.removeView(photoOrVideoPicker);
                // A null path means the form sends no attachment.
                showSendEmailDialog(null, getActivity().getString(R.string.sem_anexo));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the last chosen option are handled. Cancelled results, or results
        // without data, a URI or a file path, are dropped without feedback.
        if (requestCode == selectedSendAttachmentOption) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    // Used by both the photo branch and the video branch.
                    Uri selectedImageUri = data.getData();
                    if(selectedSendAttachmentOption == SELECT_PICTURE){

                        if(selectedImageUri != null){
                            String attachmentText = getActivity().getString(R.string.foto_anexada);

                            String selectedImagePath;

                            // The DATA column of the media store holds the item's file path on the
                            // device.
                            String[] projection = { MediaStore.Images.Media.DATA };
                            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
                            // A provider may give no cursor, no row or no data column: then there
                            // is no file, and the pick is dropped like one without a URI.
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(projection[0]);
                                selectedImagePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                                cursor.close();
                                if (selectedImagePath != null) {
                                    showSendEmailDialog(selectedImagePath, attachmentText);
                                }
                            }

                        }
                    }else if(selectedSendAttachmentOption == SELECT_VIDEO){
                        // Same steps as the photo branch, but with the video DATA column and the
                        // video label.
                        String attachmentText = getActivity().getString(R.string.video_anexado);
                        String selectedImagePath;

                        if(selectedImageUri != null){

                            String[] projection = { MediaStore.Video.Media.DATA };
                            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
                            if (cursor != null) {
                                int columnIndex = cursor.getColumnIndex(projection[0]);
                                selectedImagePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                                cursor.close();

                                if (selectedImagePath != null) {
                                    showSendEmailDialog(selectedImagePath, attachmentText);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the show selected at this moment, so a later change of selection does not affect an
     * open form.
     */
    public void showSendEmailDialog(String attachedImagePath, String attachmentText) {
        // The contact form lies over this screen; its send button opens the email chooser.
        SendEmailDialog sendEmailDialog = new SendEmailDialog(getActivity(), selectedTVShow, attachedImagePath);
        sendEmailDialog.setTitle(attachmentText);
        ((ViewGroup) view).addView(sendEmailDialog);
    }

    /**
     * Builds a mail to the selected show with an empty body and an optional file, and needs
     * selectedTVShow to be non-null.
     */
    public void startEmailIntent(String attachedImagePath) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{selectedTVShow.getEmail()});

        if (attachedImagePath != null) {
            Uri uri = Uri.parse("file://" + attachedImagePath);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, selectedTVShow.getName());
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        getActivity().startActivity(Intent.createChooser(emailIntent, "Email"));
    }

    private void requestSendMailInfo() {
        // The wait indicator stays up until the callback runs.
        waitView.enable();
        SendMailWebServices.getInstance().getSendMailInfo(new AbstractWebServiceCallback() {
            @Override
            public void OnComplete(Object result) {
                // Null after onDestroy, so the check guards a late reply.
                if (waitView != null)
                    waitView.disable();
                // A null result leaves the list empty and shows no message.
                if (result != null) {
                    SendMailInfo sendMailInfo = (SendMailInfo) result;

                    if (descriptionTextView == null)
                        return;

                    descriptionTextView.setText(sendMailInfo.getDescription());

                    // The adapter needs an activity context, so the list is not filled while the
                    // fragment is detached.
                    if (getActivity() != null) {
                        SendMailTVShowAdapter adapter = new SendMailTVShowAdapter(getActivity(),
                                R.layout.sendmail_tvshow_item, sendMailInfo.getTvShows());

                        tvShowsListView.setAdapter(adapter);

                        // The first show is checked and selected, so the send button works without
                        // a tap. An empty list leaves selectedTVShow unchanged.
                        if (adapter.getCount() > 0) {
                            tvShowsListView.setItemChecked(0, true);
                            selectedTVShow = adapter.getItem(0);
                        }
                    }
                }
            }
        });
    }

}
