/*
 * Hosts the quiz web pages in a WebView created in code and added to the inflated layout. It opens
 * the question page when launched from the banner and the start screen otherwise. The
 * WebViewClient intercepts navigation. A second-screen link switches the app menu instead of
 * loading. Answer-submission and registration URLs are replaced by a script that passes the device
 * id and a fixed key to the page's own informacao and envia functions. It also logs the time
 * between the first finished page and the next page start.
 */
package br.com.sellero.guiatv.powerade;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.ui.main.MainActivity;
import br.com.sellero.guiatv.utils.ResponseEncrypter;

import java.util.Calendar;

public class PowerAdeGameFragment extends Fragment
{
	/**
	 * Passed unchanged to the page's envia function whenever a submission is intercepted.
	 */
	private final String POWERADE_SECRET = "YOUR_POWERADE_SECRET";
	
	private final String POWERADE_START_SCREEN = "http://quiz.example/web/app/inicio.php";
	private final String POWERADE_QUESTION = "http://quiz.example/web/app/pergunta.php";
	
	/**
	 * didLoadFirstPage and now measure one interval. now is stamped when a page finishes, and the
	 * next page start computes interval from it and clears the flag.
	 */
	private boolean didLoadFirstPage = false;
	private Calendar now;
	private long interval = 0;
		
	private WebView webView;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.powerade_game_fragment, container, false);
		((MainActivity)this.getActivity()).getMenu().getView().setVisibility(View.GONE);	
		
		// Subclassed only to log postUrl calls before delegating.
		webView = new WebView(getActivity())
		{
			
			@Override
			public void postUrl(String url, byte[] postData)
			{				
				Log.d("WebClientDebug", "WebView.postUrl called.");
				super.postUrl(url, postData);
			}
		};
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Only the first finish after a reset stamps the time, so further finishes before
				// the next start do not move the reference point.
				if(!didLoadFirstPage)
				{
					didLoadFirstPage = true;
					now = Calendar.getInstance();
				}
				Log.d("WebClientDebug", "Finished loading: " + url);

				
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The base call sits inside this branch, so it runs only for the start that closes
				// a measurement.
				if(didLoadFirstPage)
				{
					Calendar now2 = Calendar.getInstance();
					interval = now2.getTimeInMillis() - now.getTimeInMillis();
					printInterval();
					
					didLoadFirstPage = false;
					super.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true tells the WebView the app handled the URL, so the page never
				// loads. The menu selection moves the app to its second-screen section instead.
				if(url.contains("/segunda-tela.html"))
				{
					view.stopLoading();
					MainActivity activity = (MainActivity) PowerAdeGameFragment.this.getActivity();					
					activity.getMenu().selectMenuWithId(R.id.segunda_tela);
					
					return true;
				}
				else if(url.contains("/enviaResposta.php") || url.contains("/cadastro.php"))
				{
					// Instead of following the link, the current page's informacao and envia
					// functions are invoked through a javascript: URL. The device id and key are
					// placed between single quotes, so they must not contain quote characters.
					view.stopLoading();
					
					Log.d("WebClientDebug", "Intercepted... Executing javascript");
					String js = "javascript:(function () { ";
					js += "informacao('" + ResponseEncrypter.getDeviceId(PowerAdeGameFragment.this.getActivity()) + "'); ";
					js += "envia('" + POWERADE_SECRET + "');";
					js += "})()";
					
					view.loadUrl(js);
					
					
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// JavaScript is required both by the quiz pages and for the injected javascript: URL to
		// run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		view.addView(webView);
		
		// Missing arguments or a false flag load the start screen.
		if(this.getArguments() != null && this.getArguments().getBoolean("fromPolling", false))
		{
			webView.loadUrl(POWERADE_QUESTION);
		}
		else
		{
			webView.loadUrl(POWERADE_START_SCREEN);
		}
		
		return view;
	}
	
	private void printInterval()
	{
		// Example: interval 65250 ms gives minutes 1, remainder 5250, milliseconds 250 and seconds
		// 5.25, printed as 5, so the log reads 1m5s250ms.
		long minutes = interval/60000;
		double seconds = interval%60000;
		double milliseconds = seconds%1000;
		seconds /=1000;
		
		Log.d("WebClientDebug", "Intervalo: " + minutes + "m" + (long)seconds + "s" + (long)milliseconds + "ms");
	}
}
