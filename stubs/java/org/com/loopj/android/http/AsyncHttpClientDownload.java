/*
 * Stand-in for the app's copy of the async HTTP library: a download helper. It fetches the URL on
 * its own thread into saveFileName and reports progress, success and failure to the listener on
 * the main thread. clear() stops every download still running.
 */
package org.com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncHttpClientDownload {
	public interface ProgressListener {
		void transferred(int num);

		void onSuccess(int contentLength, int size);

		void onFailure(int error, int size);
	}

	private static final Set<Thread> running = Collections.synchronizedSet(new HashSet<Thread>());

	public AsyncHttpClientDownload(final String url, final String saveFileName, final int bufferSize,
			final ProgressListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread() {
			@Override
			public void run() {
				int size = 0;
				int status = -1;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					status = connection.getResponseCode();
					if (status / 100 != 2) {
						throw new java.io.IOException("HTTP " + status);
					}
					final int contentLength = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(saveFileName);
					try {
						byte[] buffer = new byte[bufferSize > 0 ? bufferSize : 8192];
						int read;
						while ((read = in.read(buffer)) != -1) {
							if (isInterrupted()) {
								throw new java.io.IOException("cancelled");
							}
							out.write(buffer, 0, read);
							size += read;
							final int transferred = size;
							main.post(new Runnable() {
								public void run() {
									listener.transferred(transferred);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					final int total = size;
					main.post(new Runnable() {
						public void run() {
							listener.onSuccess(contentLength, total);
						}
					});
				} catch (Exception e) {
					final int error = status;
					final int total = size;
					main.post(new Runnable() {
						public void run() {
							listener.onFailure(error, total);
						}
					});
				} finally {
					running.remove(this);
				}
			}
		};
		running.add(thread);
		thread.start();
	}

	public static void clear() {
		synchronized (running) {
			for (Thread thread : running) {
				thread.interrupt();
			}
			running.clear();
		}
	}
}
