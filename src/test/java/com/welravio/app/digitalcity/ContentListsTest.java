/*
 * Robolectric tests that open the app's content lists and check what they show and start. Each
 * test builds a real activity through a menu target, the Sg home or the video tab, then finds the
 * pull-to-refresh list or grid with listOf and reads its titles with rows. Scrolling, pulling,
 * filter taps and row taps are simulated by calling the list's listeners or dispatching views'
 * events directly. Results that arrive asynchronously are polled with waitFor before anything is
 * asserted. The JVM default time zone is the only global state a test changes, and that test
 * restores it.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.welravio.app.digitalcity.activity.MainActivity_Sg;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.MiddleActivity;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.WebViewTripActivity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.fragment.SearchListContenFragment;
import com.welravio.app.digitalcity.fragment.TabVideoFragment;
import com.welravio.app.digitalcity.widget.FilterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * The content lists as the app opens them: a category from a menu target in MiddleActivity, the
 * "live" pages of the video tab. First page, pull to refresh, "more", filters, search, bus line,
 * route, trips and item taps, against the stand-in feed server.
 */
public class ContentListsTest extends AppTestBase {

	@Test
	public void categoryListShowsFirstPageAndGallery() {
		// Page 0 of the news category; the first page is expected to hold exactly 15 content rows,
		// with header items excluded by rows.
		Fragment page = categoryPage(openMenu("news"), 0);
		AdapterView<?> list = listOf(page);
		waitFor("first page", () -> rows(list).size() > 0);
		List<String> titles = rows(list);
		assertEquals(15, titles.size());
		assertEquals("青川市政府常务会议研究部署夏季防汛工作", titles.get(0));
		assertTrue(visibleText(page.getView()).contains("全市重点项目集中开工 总投资逾两百亿元"));
		// the gallery header holds the list's three gallery items
		ViewPager gallery = (ViewPager) page.getView().findViewById(R.id.id_content_viewpage);
		assertEquals(3, gallery.getAdapter().getCount());
	}

	/**
	 * TimeUtil.displayTime prints a time of day and adds a day prefix only when the instant falls
	 * before today's midnight in the default zone.
	 */
	@Test
	public void timesAreDayLabelledByTheDevicesZone() {
		TimeZone zone = TimeZone.getDefault();
		// The zone is fixed so that the computed midnight and the expected strings do not depend
		// on the machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			// One second after midnight is still today, so only the clock time is expected; one
			// second before it is yesterday, so the prefix is expected.
			assertEquals("00:00:01", TimeUtil.displayTime(midnight.getTimeInMillis() + 1000));
			assertEquals("昨天23:59:59", TimeUtil.displayTime(midnight.getTimeInMillis() - 1000));
		} finally {
			// TimeZone.setDefault is JVM-wide, so it is restored in finally to keep later tests in
			// the original zone even if an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pullToRefreshReloadsFirstPage() throws Exception {
		Fragment page = categoryPage(openMenu("localcity"), 2);
		AdapterView<?> list = listOf(page);
		waitFor("first page", () -> rows(list).size() > 0);
		// The nanoTime suffix makes the posted text unique, so the first row can only match after
		// the refresh brings this new post in.
		String text = "本地帖刷新" + System.nanoTime();
		post("{\"terminal\":\"android\",\"mode\":\"addlocalcity\",\"categoryId\":\"local\",\"memberId\":\"u1\","
				+ "\"content\":\"" + text + "\"}");
		pull(page.getView().findViewById(R.id.id_content_listview));
		// The shown title need only be a prefix of the posted text, so the row may display a
		// shortened form of it.
		waitFor("refreshed page", () -> rows(list).size() > 0 && text.startsWith(rows(list).get(0)));
	}

	@Test
	public void moreAppendsNextPage() {
		Fragment page = categoryPage(openMenu("news"), 0);
		AdapterView<?> list = listOf(page);
		waitFor("first page", () -> rows(list).size() > 0);
		// Reaching the last row triggers the request for the next page; 20 rows means the second
		// page added 5 to the first 15.
		scrollToEnd(page.getView().findViewById(R.id.id_content_listview));
		waitFor("second page", () -> rows(list).size() > 15);
		List<String> titles = rows(list);
		assertEquals(20, titles.size());
		assertEquals("我市开展全民健身月系列活动", titles.get(19));
	}

	@Test
	public void tappingRowsOpensTheScreenOfTheirType() {
		MiddleActivity news = openMenu("news");
		AdapterView<?> list = listOf(categoryPage(news, 0));
		waitFor("first page", () -> rows(list).size() > 0);
		// Each row type must open its own detail screen; INTENT_KEY_PARAM carries the item id and
		// INTENT_KEY_MENU_ID carries the menu it came from.
		Intent opened = tap(news, list, "市人大常委会视察城市更新工作");
		assertEquals(SummaryNewsActivity_lyg.class.getName(), opened.getComponent().getClassName());
		assertEquals("n4", opened.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("news", opened.getStringExtra("INTENT_KEY_MENU_ID"));

		MiddleActivity local = openMenu("localcity");
		AdapterView<?> shops = listOf(categoryPage(local, 1));
		waitFor("shops", () -> rows(shops).size() > 0);
		opened = tap(local, shops, "西山有机茶");
		assertEquals(SummaryCommodityActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("c2", opened.getStringExtra("INTENT_KEY_PARAM"));

		Fragment vod = videoTabPage(1);
		AdapterView<?> grid = listOf(vod);
		waitFor("vod grid", () -> rows(grid).size() > 0);
		// The grid lives in a fragment, so the started activity is read from the fragment's own
		// activity.
		opened = tap(vod.getActivity(), grid, "老街故事");
		assertEquals(SummaryVideoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("v2", opened.getStringExtra("INTENT_KEY_PARAM"));
	}

	@Test
	public void filterValueNarrowsTheList() {
		Fragment food = categoryPage(openMenu("food"), 0);
		AdapterView<?> list = listOf(food);
		waitFor("first page", () -> rows(list).size() > 0);
		assertEquals(6, rows(list).size());
		// the area tab opens its values; "东城区" keeps that area's places
		FilterView filter = (FilterView) food.getView().findViewById(R.id.id_content_fragment_filterlist_filterview);
		// Tab 0, value at position 1: of the 6 unfiltered places, 3 are expected to remain.
		choose(filter, 0, 1);
		waitFor("filtered page", () -> rows(list).size() < 6);
		assertEquals(Arrays.asList("湖畔茶餐厅", "青川小炒", "老街米粉王"), rows(list));
	}

	@Test
	public void filterMatchingNothingShowsOnlyNoContent() {
		Fragment food = categoryPage(openMenu("food"), 0);
		AdapterView<?> list = listOf(food);
		waitFor("first page", () -> rows(list).size() > 0);
		FilterView filter = (FilterView) food.getView().findViewById(R.id.id_content_fragment_filterlist_filterview);
		// 西山区, and once its places show, 80元以上
		choose(filter, 0, 3);
		// The second filter is chosen only after the first one's result is in, so the empty answer
		// is a result of both filters combined.
		waitFor("西山区", () -> rows(list).equals(Arrays.asList("西山农家乐")));
		choose(filter, 1, 3);
		View state = food.getView().findViewById(R.id.id_content_loading_view);
		waitFor("no content", () -> visibleText(state).contains("暂无内容"));
		// the state covers the rows of the previous filter
		assertEquals(0xff, Color.alpha(((ColorDrawable) state.getBackground()).getColor()));
		// opened again, the list is the one of the default filter
		AdapterView<?> again = listOf(categoryPage(openMenu("food"), 0));
		waitFor("default filter", () -> rows(again).size() == 6);
	}

	@Test
	public void filterChipNarrowsTheGrid() {
		Fragment film = videoTabPage(2);
		AdapterView<?> grid = listOf(film);
		waitFor("first page", () -> rows(grid).size() > 0);
		assertEquals(6, rows(grid).size());
		ViewGroup chips = (ViewGroup) film.getView().findViewById(R.id.id_content_fragment_filtergrid_filterview);
		((CheckBox) film.getView().findViewById(R.id.id_content_item_post_explode_cb)).setChecked(true);
		// Child 1 of the chip row is clicked after the checkbox is set, and the grid of 6 films is
		// expected to drop to 2.
		chips.getChildAt(1).performClick();
		waitFor("filtered grid", () -> rows(grid).size() < 6);
		assertEquals(Arrays.asList("烽火江城", "破晓"), rows(grid));
	}

	@Test
	public void keywordSearchShowsOnlyMatchingTitles() {
		MainActivity_Sg home = sgHome("shopping");
		for (String keyword : new String[] {"茶", "剪纸"}) {
			// Each keyword runs a separate search from the same home, and exactly one title
			// containing that keyword is expected.
			List<String> titles = rows(listOf(search(home, keyword)));
			assertEquals(1, titles.size());
			assertTrue(titles.get(0), titles.get(0).contains(keyword));
		}
	}

	@Test
	public void searchMoreAppendsTheNextPageOnce() throws Exception {
		SearchListContenFragment results = search(sgHome("news"), "市");
		AdapterView<?> list = listOf(results);
		// The search helper already waited for results, so the first page of 15 is present here.
		assertEquals(15, rows(list).size());
		scrollToEnd(results.getView().findViewById(R.id.id_content_listview));
		waitFor("second page", () -> rows(list).size() > 15);
		// the last page is in: the end of the list asks for nothing more
		scrollToEnd(results.getView().findViewById(R.id.id_content_listview));
		// Half a second of looper time gives any further page request a chance to be answered
		// before duplicates are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List<String> titles = rows(list);
		// A set the same size as the list means no title was appended twice.
		assertEquals(titles.size(), new HashSet<String>(titles).size());
		// every hit, as the server lists them on one page
		assertEquals(feed("content", "{\"mode\":\"search\",\"menuId\":\"news\",\"title\":\"市\",\"pageSize\":\"100\"}")
				.getAsJsonObject("content").getAsJsonArray("items").size(), titles.size());
	}

	@Test
	public void moreAnsweredWhileThePageIsAwayAppendsOnceItIsBack() {
		Fragment page = categoryPage(openMenu("news"), 0);
		waitFor("first page", () -> rows(listOf(page)).size() > 0);
		scrollToEnd(page.getView().findViewById(R.id.id_content_listview));
		// the pager takes the page's view away, as when it is swiped out of reach, and the answer comes then
		page.getFragmentManager().beginTransaction().detach(page).commitNow();
		settle(1000);
		page.getFragmentManager().beginTransaction().attach(page).commitNow();
		// Attaching creates a new view, so the list is looked up again instead of reusing a
		// reference to the destroyed one.
		AdapterView<?> list = listOf(page);
		scrollToEnd(page.getView().findViewById(R.id.id_content_listview));
		waitFor("second page", () -> rows(list).size() > 15);
	}

	@Test
	public void gridMoreAsksOnceWhileThePageLoads() {
		// a content target shown as a grid: every news item, in pages of 15
		MenuTargetView target = new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"content\",\"title\":\"t\","
				+ "\"params\":{\"id\":\"news\",\"flavor\":\"gridContent\"}}", MenuTargetView.class);
		// setup() takes the activity through create, start and resume, so it begins loading its
		// first page with the target from INTENT_KEY_PARAM.
		MiddleActivity a = Robolectric.buildActivity(MiddleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MiddleActivity.class).putExtra("INTENT_KEY_PARAM", target)).setup().get();
		View ptr = a.findViewById(R.id.id_content_gridview);
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) ptr).getRefreshableView();
		waitFor("first page", () -> rows(grid).size() > 0);
		// the end is reached again before the next page has come
		scrollToEnd(ptr);
		scrollToEnd(ptr);
		waitFor("second page", () -> rows(grid).size() > 15);
		settle(1000);
		List<String> titles = rows(grid);
		assertEquals(30, titles.size());
		assertEquals(30, new HashSet<String>(titles).size());
	}

	/** Runs the main looper for ms of real time, for answers that may still come. */
	/** The Sg home once its served menus show, after a tap on the menu item of the list menuId. */
	private static MainActivity_Sg sgHome(String menuId) {
		// waitFor holds until the served menus render text into the content frame, so the menu tap
		// below finds the home ready.
		MainActivity_Sg home = Robolectric.buildActivity(MainActivity_Sg.class).setup().get();
		waitFor("home", () -> visibleText(home.findViewById(R.id.main_content_frame)).contains("青川记忆"));
		// The target is built from JSON with the listContent flavor for menuId and passed to the
		// home's menu callback as a tap from the left menu would be.
		home.onMenuItemclicked(new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"content\",\"title\":\"t\","
				+ "\"params\":{\"id\":\"" + menuId + "\",\"flavor\":\"listContent\"}}", MenuTargetView.class), "left", menuId);
		return home;
	}

	/** The search button the menu shows and its keyword dialog; the results once listed. */
	private static SearchListContenFragment search(MainActivity_Sg home, String keyword) {
		// Clicks the options item with id 2, which opens the keyword dialog read back through
		// ShadowDialog.
		shadowOf(home).clickMenuItem(2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(keyword);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition holds only once a search fragment with a view has a non-empty item list,
		// so the fragment returned below has results.
		waitFor("results of " + keyword, () -> {
			SearchListContenFragment f = searchFragment(home);
			return f != null && f.getListItems() != null && f.getListItems().size() > 0;
		});
		return searchFragment(home);
	}

	@Test
	public void typedBusLineIsLookedUp() {
		Fragment line = videoTabPage(5);
		TextView result = (TextView) line.getView().findViewById(R.id.content_line_tv_content);
		// a line looked up again is asked for again, and shown
		for (String number : new String[] {"12路", "5路", "12路"}) {
			((EditText) line.getView().findViewById(R.id.content_line_et)).setText(number);
			line.getView().findViewById(R.id.content_line_bt_find).performClick();
			waitFor("line " + number, () -> result.getText().toString().startsWith(number));
		}
		assertEquals("12路\n\n机场—高铁新城—市民服务中心—人民广场\n", result.getText().toString());
	}

	@Test
	public void findRouteOpensBaiduRoutePlanWithTheTypedPlaces() {
		Fragment route = videoTabPage(4);
		View v = route.getView();
		// A unique start name makes the history row found below one written by this run.
		String start = "人民广场" + System.nanoTime();
		((EditText) v.findViewById(R.id.content_route_et_start)).setText(start);
		((EditText) v.findViewById(R.id.content_route_et_stop)).setText("江滨公园");
		v.findViewById(R.id.content_route_bt_find).performClick();
		// Reads the transit route options passed at the moment of the click, before any history
		// update.
		RouteParaOption asked = BaiduMapRoutePlan.lastTransitRoute;
		assertEquals(start, asked.startName);
		assertEquals("江滨公园", asked.endName);
		// the route joins the history shown under the form
		waitFor("history row", () -> visibleText(v).contains(start + " → 江滨公园"));
	}

	@Test
	public void tripButtonOpensThePageOfItsConfigUrl() {
		Fragment trip = videoTabPage(6);
		trip.getView().findViewById(R.id.id_content_trip_train).performClick();
		Intent opened = shadowOf(trip.getActivity()).getNextStartedActivity();
		assertEquals(WebViewTripActivity.class.getName(), opened.getComponent().getClassName());
		// The started intent is turned into a real activity so its WebView's last loaded URL can
		// be checked.
		Activity page = Robolectric.buildActivity(WebViewTripActivity.class, opened).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview_activity_webview);
		assertEquals("http://app.digitalcity.example/html/trip_train.html", shadowOf(web).getLastLoadedUrl());
	}


	/** A tap on the filter's tab, which opens its values, and on the value at position. */
	private static void choose(FilterView filter, int tab, int position) {
		((ViewGroup) filter.findViewById(R.id.view_filter_tabs)).getChildAt(tab).performClick();
		((AdapterView<?>) filter.findViewById(R.id.view_filter_value_list)).performItemClick(null, position, position);
	}

	/**
	 * Tries the list id first, then the grid id; both are pull-to-refresh wrappers whose
	 * refreshable view is the AdapterView. If neither id exists, v stays null and
	 * getRefreshableView throws.
	 */
	private static AdapterView<?> listOf(Fragment page) {
		View v = page.getView().findViewById(R.id.id_content_listview);
		if (v == null) {
			v = page.getView().findViewById(R.id.id_content_gridview);
		}
		return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
	}

	/** Titles of the content rows the list's adapter holds. */
	private static List<String> rows(AdapterView<?> list) {
		// A null adapter gives an empty list, so waitFor conditions on size simply stay false
		// until the adapter is set.
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object o = list.getAdapter().getItem(i);
				// Adapter items that are not ContentItem, such as header entries, are skipped and
				// do not count toward sizes.
				if (o instanceof ContentItem) {
					out.add(((ContentItem) o).getTitle());
				}
			}
		}
		return out;
	}

	/** The page at index of the video tab's "live" pager, as a tap on the tab bar shows it. */
	private static Fragment videoTabPage(int index) {
		// Builds a fresh main activity on each call; the tab click makes it add the video tab
		// fragment asynchronously, hence the wait for a view.
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		main.findViewById(R.id.tab_video_linear).performClick();
		waitFor("video tab", () -> videoTab(main) != null && videoTab(main).getView() != null);
		return pagerPage(videoTab(main).getView(), index);
	}

	/**
	 * Returns the first TabVideoFragment among the support fragments, or null while none has been
	 * added.
	 */
	private static TabVideoFragment videoTab(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof TabVideoFragment) {
				return (TabVideoFragment) f;
			}
		}
		return null;
	}

	/**
	 * Fragments without a view are skipped, so a search fragment that is still starting up or has
	 * been torn down is never returned.
	 */
	private static SearchListContenFragment searchFragment(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof SearchListContenFragment && f.getView() != null) {
				return (SearchListContenFragment) f;
			}
		}
		return null;
	}

	/** Taps the row with the title and returns the screen it starts. */
	private static Intent tap(Activity host, AdapterView<?> list, String title) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof ContentItem && title.equals(((ContentItem) o).getTitle())) {
				// A fresh row view from getView is passed so the click listener gets the same
				// arguments a real tap gives it.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				// Reads the host's shadow queue; this is null if the click started no activity,
				// which then fails at the caller's getComponent.
				return shadowOf(host).getNextStartedActivity();
			}
		}
		// No row carries the title, so the test fails and the message names the missing row.
		throw new AssertionError("no row " + title);
	}

	/** A request to the feed server's action endpoint, as the app's posting screens send it. */
	private static void post(String json) throws Exception {
		// Sends the request to the feed's app endpoint; the answer is the assertion message, so a
		// failure shows what the server returned.
		String answer = feed("app", json).toString();
		assertTrue(answer, answer.contains("success"));
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pull(View ptr) {
		// Down at y 20, then 20 moves every 40 px down to 800, each stamped y milliseconds after
		// the down event, and up at 900 ms.
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int y = 40; y <= 800; y += 40) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
	}

	/** The list scrolled to its last row and coming to rest there. */
	static void scrollToEnd(View ptr) {
		PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) ptr;
		AbsListView list = (AbsListView) p.getRefreshableView();
		int n = list.getCount();
		// For n = 15 this reports first visible 12 with 3 visible out of 15, so row 14 (the last)
		// is on screen; for n below 3 the first visible position stays 0.
		p.onScroll(list, Math.max(0, n - 3), 3, n);
		// The idle state that follows is what triggers the end-of-list "more" request.
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
