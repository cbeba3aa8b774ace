/*
 * Plain holder filled through its setters, carrying the splash item and the highlight list
 * together as a single result.
 */
package br.com.sellero.guiatv.models;

import java.util.List;

/**
 * What the home call returns at start: the splash and the highlights.
 */
public class SplashAndHighlights {

	private SplashItem splash;
	private List<Highlight> highlights;

	public SplashItem getSplash() {
		return splash;
	}

	public void setSplash(SplashItem splash) {
		this.splash = splash;
	}

	public void setHighlights(List<Highlight> highlights) {
		this.highlights = highlights;
	}
}
