/*
 * Activity that shows the main layout and, at creation, starts loading a DoubleClick interstitial
 * ad using the ad unit id from string resources. The ad appears only when displayInterstitial is
 * called after loading has finished.
 */
package br.com.sellero.guiatv.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import br.com.sellero.guiatv.R;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialAds extends Activity{
	
	private PublisherInterstitialAd interstitialAd;
    Handler timeout = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 
	  setContentView(R.layout.main);
	 
	  // Create the interstitial.
	  interstitialAd = new PublisherInterstitialAd(this);
	  interstitialAd.setAdUnitId(this.getResources().getString(R.string.dfp_interstitial_id));
	  PublisherAdRequest adRequest =
		      new PublisherAdRequest.Builder().build();
	  interstitialAd.loadAd(adRequest);
	}
	 
	public void displayInterstitial() {
	  // Loading is asynchronous, so a call made before the ad arrives does nothing and is not
	  // retried.
	  if (interstitialAd.isLoaded()) {
	    	interstitialAd.show();
	      
	  }
	}
}
