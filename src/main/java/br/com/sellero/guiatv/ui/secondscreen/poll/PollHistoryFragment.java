/*
 * Shows the poll history page in an embedded WebView with JavaScript enabled, and sets the
 * detailed title bar's title when its view is created.
 */
package br.com.sellero.guiatv.ui.secondscreen.poll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.main.MainActivity;

public class PollHistoryFragment extends Fragment {

	private View view;
	
	WebView pollHistoryWebView;
	
	private final String POLL_HISTORY_URL = "http://www.broadcaster.example/segundatela/sponsor/lista_enquetes.asp";
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.poll_history_fragment, container, false);
		((MainActivity) getActivity()).getDetailedTitleBar().setTitle(getString(R.string.historico_de_enquetes_titulo));
		return view;
	}
	
	private void init() {
		pollHistoryWebView = (WebView) view.findViewById(R.id.pollHistoryWebView);

		pollHistoryWebView.setWebViewClient(new WebViewClient());//prevent the weview go to browser
		pollHistoryWebView.getSettings().setJavaScriptEnabled(true);//enable javascript
		pollHistoryWebView.loadUrl(POLL_HISTORY_URL);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The page is loaded only on the first resume of this instance, and later resumes keep the
		// already loaded WebView. Doing this in onResume rather than onCreateView means the view
		// lookup runs after the layout has been inflated.
		if (pollHistoryWebView == null) {
			init();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
