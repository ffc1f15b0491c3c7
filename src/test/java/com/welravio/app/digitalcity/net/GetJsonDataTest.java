/*
 * Sends requests through GetJsonData and GetWeatherStringCode and checks what their listeners
 * receive. Each helper builds a fresh Volley queue, registers a listener, starts the request and
 * blocks in waitFor until the completion callback has stored a result. The tests cover a parsed
 * answer delivered on the main looper, failures for an HTTP error and for a body that is not JSON,
 * and weather code lookups that fail on an unlisted name or when no connection can be made.
 */
package com.welravio.app.digitalcity.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.AppTestBase;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.index.IndexData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** GetJsonData and GetWeatherStringCode over the Volley stand-in: answers and failures, delivered on the main looper. */
public class GetJsonDataTest extends AppTestBase {

	/**
	 * Keeps what the callbacks passed; started is a count, so a test can check that onGetStarted
	 * ran exactly once for one request.
	 */
	private static class Recorder implements GetDataListener<IndexData> {
		int started;
		GetDataResult result;
		IndexData data;
		Looper looper;

		@Override
		public void onGetStarted() {
			started++;
		}

		@Override
		public void onGetCompleted(GetDataResult result, IndexData data) {
			this.result = result;
			this.data = data;
			// Looper.myLooper() is the looper of the thread running this callback, which the first
			// test compares with the main looper.
			this.looper = Looper.myLooper();
		}
	}

	/**
	 * Posts the home JSON value as the form field "json"; result turns non-null only in
	 * onGetCompleted, so waitFor returns once the request has finished either way.
	 */
	private Recorder post(String url) {
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		final Recorder recorder = new Recorder();
		GetJsonData<IndexData> getter = new GetJsonData<IndexData>();
		getter.setOnGetDataListener(recorder);
		getter.post(queue, url, GetJsonData.getPostParam("json", FeedApi.getHomeJsonValue()),
				IndexData.class);
		waitFor("answer", () -> recorder.result != null);
		return recorder;
	}

	@Test
	public void parsesTheAnswerOnTheMainLooper() {
		Recorder r = post("http://app.digitalcity.example/feed/content");
		assertEquals(1, r.started);
		assertTrue(r.result.isSuccess());
		assertSame(Looper.getMainLooper(), r.looper);
		assertTrue(r.data.getContent().getDataModel().length > 0);
	}

	@Test
	public void failsOnHttpErrorsAndOnAnswersThatAreNotJson() {
		Recorder missing = post("http://app.digitalcity.example/no/such/path");
		assertFalse(missing.result.isSuccess());
		assertNull(missing.data);

		Recorder html = post("http://app.digitalcity.example/html/download.html");
		assertFalse(html.result.isSuccess());
		// Fixed message of a failure to parse the body.
		assertEquals("Gson Parse Error!", html.result.getMessage());
	}

	/** The weather code of a district looked up in the three city lists; null when it failed. */
	private static String weatherCode(String province, String city, String district) {
		// One-element arrays let the anonymous listener hand values out, since captured locals
		// must be effectively final.
		final GetDataResult[] result = new GetDataResult[1];
		final String[] code = new String[1];
		GetWeatherStringCode<String> getter = new GetWeatherStringCode<String>();
		getter.setOnGetDataListener(new GetDataListener<String>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult r, String data) {
				result[0] = r;
				code[0] = data;
			}
		});
		getter.getCode(Volley.newRequestQueue(RuntimeEnvironment.getApplication()), province, city, district);
		waitFor("weather code", () -> result[0] != null);
		return result[0].isSuccess() ? code[0] : null;
	}

	@Test
	public void weatherCodeFailsWhenANameIsNotListedOrTheServerCannotBeReached() {
		assertEquals("140302", weatherCode("江西", "青川市", "东城区"));
		// The province must match its listed name exactly: "江西省" is not found where "江西" is.
		assertNull(weatherCode("江西省", "青川市", "东城区"));
		String port = System.getProperty("http.proxyPort");
		// Port 1 as proxy port makes the lookup's connection fail; the finally block puts the old
		// port back so later requests reach the server again.
		System.setProperty("http.proxyPort", "1");
		try {
			assertNull(weatherCode("江西", "青川市", "东城区"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
