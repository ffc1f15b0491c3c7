// Stand-in for com.android.volley.toolbox.Volley of the modified Volley the app was built with
// (the library can't be had): makes started RequestQueues over HttpURLConnection.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class Volley {

	/** The stack that performs the HTTP requests (the name keeps the library's spelling). */
	public static HttpStack getDefalutStack(Context context) {
		return new HurlStack();
	}

	public static RequestQueue newRequestQueue(Context context, Network network) {
		RequestQueue queue = new RequestQueue(network);
		queue.start();
		return queue;
	}

	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, new BasicNetwork(getDefalutStack(context)));
	}

	/** A queue whose requests are never held back by the image setting. */
	public static RequestQueue newRequestQueueJson(Context context) {
		return newRequestQueue(context);
	}
}
