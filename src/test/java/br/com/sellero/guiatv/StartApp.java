/*
 * Starts the app as its launcher would, waits until the guide list has at least one show, then
 * prints every text on the screen and renders it to target/main-screen.png. NATIVE graphics mode
 * makes draw write real pixels into the bitmap.
 */
package br.com.sellero.guiatv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import br.com.sellero.guiatv.ui.main.MainActivity;

/**
 * The app's start (README): launches it as its launcher does against the stand-in backend, runs
 * the clock until the main screen shows, prints the texts on it and writes target/main-screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity main = startApp();
		ListView shows = (ListView) main.findViewById(R.id.programacao_grid);
		waitUntil(() -> shows.getAdapter() != null && shows.getAdapter().getCount() > 0);
		// The images download in the background; let them arrive and show.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			waitUntil(() -> true);
		}
		View screen = main.getWindow().getDecorView();
		for (String text : texts(screen)) {
			System.out.println(text);
		}
		// The bitmap has the decor view's size, so the whole window is drawn.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 has no effect on the output; target must
			// already exist.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/main-screen.png");
	}
}
