/*
 * Checks the tabbed home screen against the server's answers: each test first builds the home
 * activity with startHome, waits for its data, then switches tabs, pulls to refresh or taps items.
 * The `main` and `root` fields are shared by the helpers and the tests, so startHome must run
 * before any helper that reads them. The Intent that `tap` returns is compared by target class and
 * extras, and a null result marks a tap that switched tabs instead. MiddleActivity is also started
 * from such Intents to check both of its target kinds.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welravio.app.digitalcity.activity.InviteCodeActivity;
import com.welravio.app.digitalcity.activity.LoadFragmentActivity;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.MiddleActivity;
import com.welravio.app.digitalcity.activity.SlideContentActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity3;
import com.welravio.app.digitalcity.activity.WeatherActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The tab home (MainActivity_new), its five tabs with the server's data, their taps, and MiddleActivity. */
public class TabsTest extends AppTestBase {

	/**
	 * Set by startHome and reused by openTab, tap and pressBack, so each test must call startHome
	 * before any of them.
	 */
	private MainActivity_new main;
	/**
	 * The decor view of `main`, so waits and text checks see the whole window rather than one
	 * tab's views.
	 */
	private View root;

	/**
	 * The home tab loads its sections from the server after setup returns, so the wait holds each
	 * test until the news heading is on screen.
	 */
	private void startHome() {
		main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		root = main.getWindow().getDecorView();
		waitFor("home sections", () -> visibleText(root).contains("青川要闻"));
	}

	/**
	 * Clicks the tab's own view, the way a user would, then waits for a text that only that tab's
	 * server data can supply, so a tab that was switched but not yet loaded never passes.
	 */
	private void openTab(int tabId, final String serverText) {
		main.findViewById(tabId).performClick();
		waitFor(serverText, () -> visibleText(root).contains(serverText));
	}

	@Test
	public void homeTabShowsEverySectionAndRefreshes() {
		startHome();
		String text = visibleText(root);
		// gallery, menu grid, news rows, ad row, vod grid and rows, people-live rows
		for (String s : new String[] {"青川文化旅游节 邀您共赴山水之约", "自行车", "青川市政府常务会议研究部署夏季防汛工作",
				"数字青川 掌上办事更便捷", "精彩点播", "青川记忆", "青川都市生活", "政务公开", "市政府关于进一步加强城市管理的通知"}) {
			// The expected string is the assertion message, so a failure names the section that
			// was not shown.
			assertTrue(s, text.contains(s));
		}
		// A refresh rebuilds the sections; the counts below would read 2 if the old views were
		// kept beside the new ones.
		pullToRefresh((PullToRefreshBase<?>) main.findViewById(R.id.fragment_index_pullscrollview));
		// the sections are built again in place of the old ones, not added twice
		assertEquals(1, count(visibleText(root), "精彩点播"));
		assertEquals(1, count(visibleText(root), "青川要闻"));
	}

	@Test
	public void videoTabShowsLiveCategoryPages() {
		startHome();
		openTab(R.id.tab_video_linear, "青川新闻综合");
		String text = visibleText(root);
		assertTrue(text.contains("点播") && text.contains("影视"));
		// Switching tabs also changes the title bar text and moves the selected state from the
		// home tab to the video tab.
		assertEquals("电视", ((TextView) main.findViewById(R.id.main_top_center)).getText().toString());
		assertTrue(main.findViewById(R.id.tab_video_linear).isSelected());
		assertFalse(main.findViewById(R.id.tab_index_linear).isSelected());
	}

	@Test
	public void findTabShowsMenuGridsAndRefreshes() {
		startHome();
		openTab(R.id.tab_disappear_linear, "便民服务");
		assertTrue(visibleText(root).contains("网上办事"));
		pullToRefresh((PullToRefreshBase<?>) main.findViewById(R.id.fragment_find_pullscrollview));
		assertEquals(1, count(visibleText(root), "便民服务"));
	}

	@Test
	public void findTabRefreshThatFailsEndsAndCanBePulledAgain() throws Exception {
		startHome();
		openTab(R.id.tab_disappear_linear, "便民服务");
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.fragment_find_pullscrollview);
		// the server is down: nothing listens where the requests go
		withServerDown(() -> pullToRefresh(pull));
		assertTrue(visibleText(main.findViewById(R.id.fragment_find_loading)).contains("网络不给力"));
		// With the server back, a second pull has to be accepted after the failed one: the loading
		// view goes and the grid is shown only once.
		pullToRefresh(pull);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_find_loading).getVisibility());
		assertEquals(1, count(visibleText(root), "便民服务"));
	}

	@Test
	public void eachHelpTabShowsHelpsAndExperts() {
		startHome();
		// the experts page (next to the help list, so built with it) shows the server's experts
		openTab(R.id.tab_eachhelp_linear, "李律师");
		String text = visibleText(root);
		assertTrue(text.contains("求助") && text.contains("专家") && text.contains("我要求助"));
	}

	@Test
	public void personalTabShowsServerMenu() {
		// The login flag is cleared before the activity is built, so the personal tab draws the
		// logged-out header.
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setBoolean("preference_key_is_login", false);
		startHome();
		openTab(R.id.tab_personal_linear, "我的收藏");
		String text = visibleText(root);
		assertTrue(text.contains("点击头像登录/注册"));
		// the first served item (login) is the header, not a row
		assertFalse(text.contains("登录账号"));
		// rows sit below the header: a tap opens the row's own target
		Intent i = tap(main.findViewById(R.id.fragment_personal_list), "我的收藏");
		// The row's target menu id travels as an extra; "myfavorites" comes from the served item,
		// not from the row's label.
		assertStarted(i, SlideContentActivity.class);
		assertEquals("myfavorites", i.getStringExtra("INTENT_KEY_MENU_ID"));
	}

	@Test
	public void homeTapsOpenTheirScreens() {
		startHome();
		// Each tap returns the Intent it started, and the id passed as INTENT_KEY_PARAM is the
		// served item's id, not its position.
		Intent i = tap(main.findViewById(R.id.id_content_viewpage), "青川文化旅游节 邀您共赴山水之约");
		assertStarted(i, SummaryNewsActivity_lyg.class);
		assertEquals("ad1", i.getStringExtra("INTENT_KEY_PARAM"));
		i = tap(main.findViewById(R.id.fragment_index_list), "全市重点项目集中开工 总投资逾两百亿元");
		assertStarted(i, SummaryNewsActivity_lyg.class);
		assertEquals("n2", i.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("news", i.getStringExtra("INTENT_KEY_MENU_ID"));
		i = tap(main.findViewById(R.id.recyclerView), "数字青川 掌上办事更便捷");
		assertStarted(i, SummaryNewsActivity_lyg.class);
		assertEquals("ad2", i.getStringExtra("INTENT_KEY_PARAM"));
		// the vod grid plays from the vod menu, the channel rows from the live menu
		i = tap(main.findViewById(R.id.fragment_index_vod_gridview), "老街故事");
		assertStarted(i, SummaryVideoActivity.class);
		assertEquals("v2", i.getStringExtra("INTENT_KEY_PARAM"));
		i = tap(main.findViewById(R.id.fragment_index_item_layout), "青川公共频道");
		assertStarted(i, SummaryVideoActivity3.class);
		assertEquals("tv3", i.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("live", i.getStringExtra("INTENT_KEY_MENU_ID"));

		// performClick returns no Intent, so the started activity is read from the activity's
		// shadow instead.
		main.findViewById(R.id.main_top_erweima).performClick();
		assertStarted(shadowOf(main).getNextStartedActivity(), CaptureActivity.class);
		View menu = main.findViewById(R.id.fragment_index_gridview);
		assertStarted(tap(menu, "天气"), WeatherActivity.class);
		assertStarted(tap(menu, "扫一扫"), CaptureActivity.class);
		i = tap(menu, "问政");
		assertStarted(i, MiddleActivity.class);
		// Menu targets are passed whole as a Parcelable, and the target's params carry the served
		// id.
		MenuTargetView target = i.getParcelableExtra("INTENT_KEY_PARAM");
		assertEquals("hotline", target.getParams().getId());
		// "live" switches to the video tab instead of opening a screen
		assertEquals(null, tap(menu, "直播"));
		assertTrue(main.findViewById(R.id.tab_video_linear).isSelected());
	}

	@Test
	public void findTapsOpenTheirScreens() {
		startHome();
		openTab(R.id.tab_disappear_linear, "便民服务");
		View find = main.findViewById(R.id.main_new_fl);
		assertStarted(tap(find, "天气"), WeatherActivity.class);
		Intent i = tap(find, "网上办事");
		assertStarted(i, WebViewActivity.class);
		// Web links pass the served URL and use the menu label as the "title" extra.
		assertEquals("http://app.digitalcity.example/html/local.html", i.getStringExtra("INTENT_KEY_PARAM"));
		assertEquals("网上办事", i.getStringExtra("title"));
		i = tap(find, "摇摇乐");
		assertStarted(i, LoadFragmentActivity.class);
		assertEquals("yaoyaole", i.getStringExtra("type"));
		// This item is loaded as a fragment, so its URL sits inside a "bundle" extra and the
		// fragment kind is given by "type".
		assertEquals("http://app.digitalcity.example/html/yaoyaole.html",
				i.getBundleExtra("bundle").getString("INTENT_KEY_PARAM"));
		i = tap(find, "邀请码");
		assertStarted(i, InviteCodeActivity.class);
		assertEquals("http://app.digitalcity.example/html/invite.html", i.getStringExtra("INTENT_KEY_PARAM"));
		assertStarted(tap(find, "扫一扫"), CaptureActivity.class);
		i = tap(find, "美食");
		assertStarted(i, MiddleActivity.class);
		assertEquals("food", ((MenuTargetView) i.getParcelableExtra("INTENT_KEY_PARAM")).getParams().getId());
		// A menu item that names a tab returns no Intent; it selects that tab and sets its title.
		assertEquals(null, tap(find, "互助"));
		assertTrue(main.findViewById(R.id.tab_eachhelp_linear).isSelected());
		assertEquals("互助", ((TextView) main.findViewById(R.id.main_top_center)).getText().toString());
	}

	@Test
	public void homeTakesAnAdSectionWithoutItemsAndAMenuLinkWithoutId() {
		// the server's home ends with an advertisement section that has no items
		startHome();
		// The menu link has no id, so the tap falls back to opening the served URL in a web view;
		// startHome would not finish if the empty ad section broke the home screen.
		Intent i = tap(main.findViewById(R.id.fragment_index_gridview), "办事指南");
		assertStarted(i, WebViewActivity.class);
		assertEquals("http://app.digitalcity.example/html/guide.html", i.getStringExtra("INTENT_KEY_PARAM"));
	}

	@Test
	public void tabViewsMadeAgainShowTheirContent() {
		startHome();
		openTab(R.id.tab_disappear_linear, "便民服务");
		openTab(R.id.tab_personal_linear, "我的收藏");
		// the views of the home, find and personal tabs are made anew, the tabs staying
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab != null) {
				// Only the tabs' views are rebuilt; each tab must then fill its new views again
				// when reopened, which each openTab wait checks.
				remakeView(tab);
			}
		}
		openTab(R.id.tab_index_linear, "青川要闻");
		openTab(R.id.tab_disappear_linear, "便民服务");
		openTab(R.id.tab_personal_linear, "我的收藏");
	}

	@Test
	public void secondBackPressLeaves() {
		startHome();
		pressBack();
		// The first back press only shows the exit hint toast; only the second one finishes the
		// activity.
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
		pressBack();
		assertTrue(main.isFinishing());
	}

	private void pressBack() {
		// Both the down and the up event are sent, as a real key press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void middleActivityShowsCategoryAndContentTargets() {
		startHome();
		// a category target (home menu "新闻"): a pager of its categories' lists
		Intent intent = tap(main.findViewById(R.id.fragment_index_gridview), "新闻");
		// Under Robolectric a started activity is only recorded, so the returned Intent is used to
		// build MiddleActivity by hand.
		MiddleActivity a = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
		final View v = a.getWindow().getDecorView();
		waitFor("news category list", () -> visibleText(v).contains("青川市政府常务会议研究部署夏季防汛工作"));
		assertTrue(visibleText(v).contains("要闻") && visibleText(v).contains("本地"));
		// a content target (find menu "购物"): one list
		openTab(R.id.tab_disappear_linear, "便民服务");
		intent = tap(main.findViewById(R.id.main_new_fl), "购物");
		a = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
		final View v2 = a.getWindow().getDecorView();
		waitFor("shopping list", () -> visibleText(v2).contains("青川特产礼盒"));
	}

	private Intent tap(View scope, String text) {
		return tap(main, scope, text);
	}

	private static int count(String text, String s) {
		// The pattern is quoted so the text is matched literally, and the limit -1 keeps trailing
		// empty parts, so a match at the very end still counts: "abab" split on "ab" gives three
		// parts, hence 2; with no limit it would give none and -1.
		return text.split(java.util.regex.Pattern.quote(s), -1).length - 1;
	}
}
