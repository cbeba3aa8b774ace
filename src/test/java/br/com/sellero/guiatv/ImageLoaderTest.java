/*
 * Checks that ImageViewLoadAsync keeps serving loads after listeners throw: five loads whose
 * listener throws on success come first, then one more load must still finish. Each load gets a
 * new ImageView and is started by dispatching a pre-draw by hand.
 */
package br.com.sellero.guiatv;

import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.galnelin.imaging.ImageViewLoadAsync;
import com.galnelin.imaging.ImageViewLoadAsyncCompleteListener;

import backend.StandInBackend;

/** The image loader every screen's pictures go through. */
public class ImageLoaderTest extends AppTest {

	@Test
	public void loadsGoOnAfterFiveWhoseListenerThrew() throws Exception {
		AtomicInteger failed = new AtomicInteger();
		for (int i = 0; i < 5; i++) {
			load(new ImageViewLoadAsyncCompleteListener() {
				@Override
				public void finish(boolean success, ImageView image, String requestedUrl) {
					// failed grows only on a call reporting failure, so the wait below needs one
					// such call for each of the five loads.
					if (success) {
						throw new IllegalStateException("listener failed");
					}
					failed.incrementAndGet();
				}
			});
		}
		waitUntil(() -> failed.get() == 5);
		AtomicInteger loaded = new AtomicInteger();
		// This listener counts any finish, so it only checks that the sixth load still completes.
		load(new ImageViewLoadAsyncCompleteListener() {
			@Override
			public void finish(boolean success, ImageView image, String requestedUrl) {
				loaded.incrementAndGet();
			}
		});
		waitUntil(() -> loaded.get() == 1);
	}

	/** Loads the stand-in's image into a new view, as its first pre-draw starts it. */
	private static void load(ImageViewLoadAsyncCompleteListener listener) {
		ImageView view = new ImageView(app());
		ImageViewLoadAsync.prepare(app()).onComplete(listener).load(StandInBackend.API + "/img/loader.png", view);
		view.getViewTreeObserver().dispatchOnPreDraw();
	}
}
