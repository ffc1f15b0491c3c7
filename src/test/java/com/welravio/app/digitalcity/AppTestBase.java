package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welravio.app.digitalcity.activity.MiddleActivity;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.stub.server.FeedServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in feed server once and sends every plain-HTTP request of the app to it
 * through the JVM proxy setting, so the app runs against it as against its real server. Each
 * Robolectric sandbox (one per graphics mode) loads its own copy of this class and so starts its
 * own server, while the proxy setting is one for the JVM: every test points it at its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static FeedServer server;

	@Before
	public void setUpAppTest() {
		if (server == null) {
			server = FeedServer.start(0);
		}
		FeedServer.useAsProxy(server);
		// the app's settings object outlives each test's application: every test starts logged out
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setBoolean("preference_key_is_login", false);
	}

	/** Runs the main looper, where the app's HTTP results are delivered, until the condition holds. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** The text of every shown TextView under the view, one a line. */
	protected static String visibleText(View v) {
		StringBuilder sb = new StringBuilder();
		collectText(v, sb);
		return sb.toString();
	}

	private static void collectText(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(t.toString().trim()).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectText(g.getChildAt(i), sb);
			}
		}
	}

	/** The stand-in server's answer to a feed request, as the app sends it. */
	protected static JsonObject feed(String endpoint, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.digitalcity.example/feed/" + endpoint)
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** What the home and find tabs start for a "category" menu target. */
	protected static MiddleActivity openMenu(String menuId) {
		MenuTargetView target = new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"category\",\"title\":\"t\","
				+ "\"params\":{\"id\":\"" + menuId + "\"}}", MenuTargetView.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class);
		intent.putExtra("INTENT_KEY_PARAM", target);
		return Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
	}

	/** Taps the row or view under scope that shows the text, as the user would; the intent it started. */
	protected static Intent tap(Activity activity, View scope, String text) {
		View v = find(scope, text);
		assertNotNull(text, v);
		while (true) {
			View parent = (View) v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				break;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			v = parent;
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	protected static void assertStarted(Intent i, Class<?> cls) {
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	/** The page at index of the activity's category pager, shown once the pager exists. */
	protected static Fragment categoryPage(FragmentActivity activity, int index) {
		return pagerPage(activity.getWindow().getDecorView(), index);
	}

	protected static Fragment pagerPage(View root, int index) {
		waitFor("category pages", () -> {
			ViewPager p = (ViewPager) root.findViewById(R.id.pager);
			return p != null && p.getAdapter() != null && p.getAdapter().getCount() > index;
		});
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		pager.setCurrentItem(index);
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		waitFor("page view", () -> page.getView() != null);
		return page;
	}

	/** Pulls the list down past its header and lets go, then waits until the reload ends the refresh. */
	protected static void pullToRefresh(final PullToRefreshBase<?> pull) {
		float x = pull.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// below the gallery; a short pull shows the header, a long one arms the refresh
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 320}, {MotionEvent.ACTION_MOVE, 360},
				{MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x, e[1], 0));
		}
		assertTrue(pull.isRefreshing());
		waitFor("refresh done", () -> !pull.isRefreshing());
	}

	/** Makes the fragment's view anew while the fragment stays, as a pager or the back stack do. */
	protected static void remakeView(Fragment f) {
		f.getFragmentManager().beginTransaction().detach(f).commitNow();
		f.getFragmentManager().beginTransaction().attach(f).commitNow();
	}

	/** Runs the main looper for that long. */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor("time", () -> System.currentTimeMillis() > end);
	}

	/** Runs the steps while nothing listens where the app's requests go, and a second more. */
	protected static void withServerDown(Runnable steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket down = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
			down.close();
			steps.run();
			settle(1000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Registers a new member and stores the login as LoginActivity does on success; its id. */
	protected static String login() throws Exception {
		String name = "u_" + System.nanoTime();
		JsonObject a = feed("app", "{\"mode\":\"register\",\"name\":\"" + name + "\",\"password\":\"123456\"}");
		PreferenceUtil pu = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		pu.setString("preference_user_id", a.get("id").getAsString());
		pu.setString("preference_user_name", name);
		pu.setString("preference_users_face_url", a.get("avatarImg").getAsString());
		pu.setString("preference_users_userauth", "0");
		pu.setInt("preference_users_credit", 0);
		pu.setBoolean("preference_key_is_login", true);
		return a.get("id").getAsString();
	}

	protected static void logout() {
		PreferenceUtil pu = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		pu.setString("preference_user_id", null);
		pu.setBoolean("preference_key_is_login", false);
	}
}
