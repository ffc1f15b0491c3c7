// Stand-in for com.android.volley.RequestQueue of the modified Volley the app was built with
// (the library can't be had). Requests run on a small shared pool of worker threads through the
// queue's Network; answers and errors are delivered on the main looper. cancelAll() with no
// argument cancels everything; a canceled request delivers nothing.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "volley-worker");
					t.setDaemon(true);
					return t;
				}
			});

	private final Network mNetwork;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Requests added and not yet delivered. */
	private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();
	/** Requests added while stopped; dispatched by start(). */
	private final List<Request<?>> mWaiting = new ArrayList<Request<?>>();
	private boolean mStarted;

	public RequestQueue(Network network) {
		mNetwork = network;
	}

	public synchronized void start() {
		mStarted = true;
		for (Request<?> r : mWaiting) {
			dispatch(r);
		}
		mWaiting.clear();
	}

	/** Stops dispatching; requests added later wait for start(). */
	public synchronized void stop() {
		mStarted = false;
	}

	public synchronized <T> Request<T> add(Request<T> request) {
		mCurrent.add(request);
		if (mStarted) {
			dispatch(request);
		} else {
			mWaiting.add(request);
		}
		return request;
	}

	public synchronized void cancelAll() {
		for (Request<?> r : mCurrent) {
			r.cancel();
		}
		mCurrent.clear();
		mWaiting.clear();
	}

	public synchronized void cancelAll(Object tag) {
		Iterator<Request<?>> it = mCurrent.iterator();
		while (it.hasNext()) {
			Request<?> r = it.next();
			if (tag != null && tag.equals(r.getTag())) {
				r.cancel();
				it.remove();
				mWaiting.remove(r);
			}
		}
	}

	private synchronized void finish(Request<?> request) {
		mCurrent.remove(request);
	}

	private void dispatch(final Request<?> request) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	private <T> void perform(final Request<T> request) {
		if (request.isCanceled()) {
			finish(request);
			return;
		}
		T result = null;
		VolleyError error = null;
		try {
			result = request.parseResponse(mNetwork.performRequest(request));
		} catch (VolleyError e) {
			error = e;
		} catch (Exception e) {
			error = new VolleyError(e);
		}
		final T fResult = result;
		final VolleyError fError = error;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish(request);
				if (request.isCanceled()) {
					return;
				}
				if (fError != null) {
					request.deliverError(fError);
				} else {
					request.deliverResponse(fResult);
				}
			}
		});
	}
}
