package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.api.ConfigHelp;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.model.BaseDataProviderContent;
import com.welravio.app.digitalcity.model.DataProvideEachHelp;
import com.welravio.app.digitalcity.model.DataProvideExpertAnswerContent;
import com.welravio.app.digitalcity.model.DataProvideHelpFollowContent;
import com.welravio.app.digitalcity.model.DataProvideMyEachHelp;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSearchContent;
import com.welravio.app.digitalcity.net.GetDataResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.Consumer;

/**
 * The paging and cache rules of the content providers the lists rest on: pages come from the
 * cache until a forced update, the request's keyword is part of what is cached, and a page that
 * failed or was never fetched is fetched. The help lists keep each member's and mode's pages apart.
 */
public class ContentProvidersTest extends AppTestBase {

	private final RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());

	@Before
	public void loadConfig() {
		// what every screen does first: the feed URLs come from the remote config
		new ConfigHelp(Robolectric.buildActivity(Activity.class).get()).onCreate(null);
	}

	@Test
	public void pagesComeFromTheCacheUntilAForcedUpdate() {
		BaseDataProviderContent<Content> provider = DataProviderContent.getInstance();
		CategoryTargetView local = target("news", "2");
		Page first = load(provider, local, 0, true);
		assertEquals("东湖社区老旧小区改造惠及两千户", first.data.getContent().getItems()[0].getTitle());
		assertEquals(2, first.data.getTotalPage());

		Page again = fetch(provider, local, 0, false);
		assertTrue("a cached page is handed over at once, without a request", again.done && !again.started);
		assertSame(first.data, again.data);

		Page second = load(provider, local, 1, false);
		assertTrue(second.started);
		assertEquals(1, second.data.getCurrentPage());
		assertEquals(6, second.data.getContent().getItems().length);

		assertTrue(load(provider, local, 0, true).started);

		// after a forced update of page 1 alone, page 0 is fetched and not handed over empty
		load(provider, local, 1, true);
		assertNotNull(load(provider, local, 0, false).data);
	}

	@Test
	public void keywordIsPartOfTheCachedRequestAndFailuresAreFetchedAgain() throws Exception {
		BaseDataProviderContent<Content> search = DataProviderSearchContent.getInstance();
		CategoryTargetView lines = target("traffic", null);
		assertEquals("12路", load(search, lines, 0, false, "12").data.getContent().getItems()[0].getTitle());
		assertEquals("K1路", load(search, lines, 0, false, "K1").data.getContent().getItems()[0].getTitle());

		// the connection breaks: the page fails, and is asked for again once the network is back
		CategoryTargetView gov = target("government", "zw");
		broken(() -> assertFalse(load(DataProviderContent.getInstance(), gov, 0, false).result.isSuccess()));
		Page retried = load(DataProviderContent.getInstance(), gov, 0, false);
		assertTrue(retried.started);
		assertNotNull(retried.data.getContent());
	}

	@Test
	public void helpListsFetchPagesThatDidNotArriveAndKeepMembersAndModesApart() throws Exception {
		DataProvideEachHelp each = DataProvideEachHelp.getInstance();
		DataProvideExpertAnswerContent expert = DataProvideExpertAnswerContent.getInstance();
		DataProvideMyEachHelp mine = DataProvideMyEachHelp.getInstance();
		DataProvideHelpFollowContent answers = DataProvideHelpFollowContent.getInstance();
		// after a forced update of page 1 alone, page 0 is fetched
		load(p -> each.getContent(queue, p, "helplist", 1, true));
		assertTrue(load(p -> each.getContent(queue, p, "helplist", 0)).started);
		load(p -> expert.getContent(queue, p, "expertanswerlist", "x2", 1, true));
		assertTrue(load(p -> expert.getContent(queue, p, "expertanswerlist", "x2", 0)).started);

		// pages that failed are fetched again
		broken(() -> {
			assertFalse(load(p -> each.getContent(queue, p, "helplist", 0, true)).result.isSuccess());
			assertFalse(load(p -> mine.getContent(queue, p, "myhelplist", "u1", 0, true)).result.isSuccess());
			assertFalse(load(p -> answers.getContent(queue, p, "allanswerlist", "h3", 0, true)).result.isSuccess());
		});
		assertTrue(load(p -> each.getContent(queue, p, "helplist", 0)).started);
		assertEquals("h4", load(p -> mine.getContent(queue, p, "myhelplist", "u1", 0)).data.getContent().getItems()[0].getId());
		assertTrue(load(p -> answers.getContent(queue, p, "allanswerlist", "h3", 0)).started);

		// another member's pages, and another mode's, are not handed over
		assertEquals("h3", load(p -> mine.getContent(queue, p, "myhelplist", "u2", 0)).data.getContent().getItems()[0].getId());
		assertTrue(load(p -> answers.getContent(queue, p, "answerlist", "h3", 0)).started);
	}

	/** Runs the action while every connection the app opens is closed at once. */
	private static void broken(Runnable action) throws IOException {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket broken = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					while (true) {
						broken.accept().close();
					}
				} catch (IOException closed) {
				}
			}).start();
			System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
			action.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	private static CategoryTargetView target(String menuId, String id) {
		CategoryTargetView t = new CategoryTargetView();
		t.setMenuId(menuId);
		t.setId(id);
		return t;
	}

	private Page load(BaseDataProviderContent<Content> provider, CategoryTargetView t, int page, boolean update, String... args) {
		Page p = fetch(provider, t, page, update, args);
		waitFor("page " + page, () -> p.done);
		return p;
	}

	private static Page load(Consumer<Page> request) {
		Page p = new Page();
		request.accept(p);
		waitFor("page", () -> p.done);
		return p;
	}

	private Page fetch(BaseDataProviderContent<Content> provider, CategoryTargetView t, int page, boolean update, String... args) {
		Page p = new Page();
		provider.getContent(queue, p, t, page, update, args);
		return p;
	}

	private static class Page implements DataProviderListener<Content> {
		boolean started, done;
		GetDataResult result;
		Content data;

		@Override
		public void onGetStarted() {
			started = true;
		}

		@Override
		public void onGetCompleted(GetDataResult result, Content data) {
			done = true;
			this.result = result;
			this.data = data;
		}
	}
}
