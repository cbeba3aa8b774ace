/*
 * Stand-in for the app's copy of the async HTTP library under org.com.loopj.android.http: the real
 * com.loopj.android.http 1.4.3 client, which does the requests, plus cancelAllRequests, which
 * cancels every request this client has started and not yet finished, and get/post in the
 * app's own parameter and handler types.
 */
package org.com.loopj.android.http;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
	private final Set<Future<?>> running = Collections.synchronizedSet(
			Collections.newSetFromMap(new WeakHashMap<Future<?>, Boolean>()));

	public AsyncHttpClient() {
		setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
				RunnableFuture<T> task = super.newTaskFor(runnable, value);
				running.add(task);
				return task;
			}

			@Override
			protected void afterExecute(Runnable task, Throwable error) {
				running.remove(task);
			}
		});
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		super.get(url, params, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		super.post(url, params, responseHandler);
	}

	public void cancelAllRequests(boolean mayInterruptIfRunning) {
		synchronized (running) {
			for (Future<?> task : running) {
				task.cancel(mayInterruptIfRunning);
			}
			running.clear();
		}
	}
}
