/*
 * Shows video search results for a term passed in the fragment's arguments, in one of two orders
 * chosen by two toggle buttons. onCreateView finds the views and wires both buttons to
 * selectedTabWithId, then init reads the term and selects the most-recent tab, which fires the
 * first request. requestVideos sends the term and an order key ("maisRecentes" or "maisVistos") to
 * the search web service while a WaitView covers the screen. On completion it fills the list with
 * a new adapter or shows a no-results toast. Tapping a result sends an analytics event and opens
 * VideoActivity with the video's URL.
 */
package br.com.sellero.guiatv.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.adapter.VideoSearchResultsAdapter;
import br.com.sellero.guiatv.analytics.MapBuilder;
import br.com.sellero.guiatv.models.VideoModel;
import br.com.sellero.guiatv.models.search.SearchResponse;
import br.com.sellero.guiatv.services.search.SearchWebServices;
import br.com.sellero.guiatv.ui.VideoActivity;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.AppConfig;
import br.com.sellero.guiatv.utils.ui.NoScrollListView;

import com.galnelin.util.WaitView;
import com.galnelin.webservices.AbstractWebServiceCallback;

public class SearchResultsFragment extends Fragment {

    /**
     * Callers must put the search term in the arguments under this key, because init reads it from
     * there.
     */
    public static final String SEARCH_RESULTS_TERM_TAG = "TermsTag";

    private View view;
    private TextView searchedTermLabel;
    private Button mostRecentButton;
    private Button mostViewedButton;

    private NoScrollListView videoListView;
    /**
     * Stays null when there are no arguments or the key is absent, and then requestVideos sends
     * nothing.
     */
    private String searchedTerm;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.search_results_fragment, container, false);
        searchedTermLabel = (TextView) view.findViewById(R.id.search_results_term_label);
        videoListView = (NoScrollListView) view.findViewById(R.id.video_search_results_list);

        // One listener serves both buttons and dispatches on the tapped view's id.
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTabWithId(v.getId());
            }
        };

        mostRecentButton = (Button) view.findViewById(R.id.search_results_most_recent_button);
        mostRecentButton.setOnClickListener(clicker);
        mostViewedButton = (Button) view.findViewById(R.id.search_results_most_viewed_button);
        mostViewedButton.setOnClickListener(clicker);

        // Runs after the label and both buttons are found, because init sets their state and may
        // start a request.
        init();

        return view;
    }

    private void init() {
        // Without arguments neither button is selected and the list stays empty.
        if (getArguments() != null)
        {
            searchedTerm = getArguments().getString(SearchResultsFragment.SEARCH_RESULTS_TERM_TAG);

            if (searchedTerm != null)
            {
                searchedTermLabel.setText("\"" + searchedTerm + "\"");
            }

            // The tab is selected even when the term is null; the button then shows as selected
            // but no request goes out.
            selectedTabWithId(R.id.search_results_most_recent_button);
        }
    }

    /**
     * Every tap sends a new request, even on the tab that is already selected; ids other than the
     * two buttons are ignored.
     */
    private void selectedTabWithId(int tab)
    {
        switch (tab)
        {
            case R.id.search_results_most_recent_button:
                mostRecentButton.setSelected(true);
                mostViewedButton.setSelected(false);
                this.requestVideos("maisRecentes");
                break;
            case R.id.search_results_most_viewed_button:
                mostRecentButton.setSelected(false);
                mostViewedButton.setSelected(true);
                this.requestVideos("maisVistos");
                break;
        }
    }

    private void requestVideos(final String order)
    {
        // Terms shorter than three characters send no request: "tv" (length 2) is skipped, while
        // "jogo" (length 4) goes out. The tab highlight has already changed either way.
        if (searchedTerm != null && searchedTerm.length() > 2)
        {
            // Show progress bar
            final WaitView waitView = new WaitView((ViewGroup)view, "");
            waitView.enable();

            SearchWebServices.getInstance().searchFor(searchedTerm, order, new AbstractWebServiceCallback() {
                @Override
                public void OnComplete(Object object) {
                    // A screen left before the answer came has no activity to show it in.
                    if (getActivity() == null)
                        return;
                    // The answer for a tab no longer selected is dropped; only its spinner goes.
                    if (mostRecentButton.isSelected() != order.equals("maisRecentes"))
                    {
                        // Example: a "maisVistos" request is pending when the user taps most
                        // recent. When it answers, isSelected() is true and the order test is
                        // false, so the answer is discarded.
                        waitView.disable();
                        return;
                    }
                    // A null response or one without videos shows the no-results toast.
                    if (object != null && !((SearchResponse) object).getVideos().isEmpty())
                    {
                        SearchResponse searchResponse = (SearchResponse) object;
                        // Each response builds a fresh adapter that replaces the previous list.
                        VideoSearchResultsAdapter searchAdapter = new VideoSearchResultsAdapter(getActivity(), R.layout.video_search_results_adapter, searchResponse.getVideos());
                        searchAdapter.setSearchResultsVideoClickedListener(new VideoSearchResultsAdapter.SearchResultsVideoClickedListener() {
                            @Override
                            public void clickedOnVideo(VideoModel videoModel) {
                                goToVideo(videoModel);
                            }
                        });
                        // Setting the adapter replaces whatever the previous search showed.
                        videoListView.setAdapter(searchAdapter);
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Nenhum resultado encontrado.", Toast.LENGTH_SHORT).show();
                    }

                    waitView.disable();
                }
            });
        }
    }

    /**
     * The cast requires the host activity to be MainActivity.
     */
    private void goToVideo(final VideoModel videoModel)
    {
        final MainActivity mainActivity = (MainActivity) getActivity();

        final String video = videoModel.getUrl();
        // A null, empty or whitespace-only URL shows the empty-data toast.
        if (video != null)
                {
                    if (!video.isEmpty())
                    {
                        // A URL of only spaces, such as "  ", trims to empty and falls through to
                        // the toast.
                        if (!video.trim().isEmpty())
                        {
                            // Before opening the player, an analytics event is sent with the video
                            // URL as its label.
                            AppConfig.getInstance().getGaTracker()
                                    .send(MapBuilder
                                            .createEvent(
                                                    getResources().getString(
                                                            R.string.event_categoria_name),
                                                    getResources().getString(
                                                            R.string.event_action_exibicao_video_name),
                                                    video, null).build());

                            {
                                Intent intent = new Intent(mainActivity.getApplication(), VideoActivity.class);
                                // The player receives the URL under the extra key "url".
                                intent.putExtra("url", video);
                                mainActivity.startActivity(intent);
                            }

                        }
                        else
                        {
                            Toast.makeText(mainActivity,
                                    R.string.dadosVazios, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mainActivity, R.string.dadosVazios,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(mainActivity, R.string.dadosVazios,
                            Toast.LENGTH_SHORT).show();
                }
    }
}
