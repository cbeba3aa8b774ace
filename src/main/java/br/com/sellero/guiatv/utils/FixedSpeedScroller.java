/*
 * Both startScroll overloads ignore any duration the caller asks for and pass DURATION instead, so
 * a one-page swipe and a five-page jump each last 1000 ms.
 */
package br.com.sellero.guiatv.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that always takes the same time, whatever the distance, so the carousel's pages change
 * at one speed.
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * In milliseconds, as Scroller durations are.
	 */
	private static final int DURATION = 1000;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
