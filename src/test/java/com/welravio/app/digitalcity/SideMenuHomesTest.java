package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welravio.app.digitalcity.activity.DownloadContentActivity;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.MainActivity;
import com.welravio.app.digitalcity.activity.MainActivity_Jz;
import com.welravio.app.digitalcity.activity.MainActivity_Lyg;
import com.welravio.app.digitalcity.activity.MainActivity_Sg;
import com.welravio.app.digitalcity.activity.PostActivity;
import com.welravio.app.digitalcity.activity.SettingActivity;
import com.welravio.app.digitalcity.activity.WeatherActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.fragment.MenuFragment_Edu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The side-menu homes of the Lyg, Jz and Sg flavours and the plain one: server menus, their taps and the flavour's home. */
public class SideMenuHomesTest extends AppTestBase {

	private MainActivity main;
	private ActivityController<? extends MainActivity> controller;

	/** Starts the flavour home; the left menu's default entry ("首页") fills the centre with the flavour's home. */
	private void start(Class<? extends MainActivity> cls, final String homeText) {
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setBoolean("preference_key_is_login", false);
		controller = Robolectric.buildActivity(cls).setup();
		main = controller.get();
		final View centre = main.findViewById(R.id.main_content_frame);
		waitFor("home of " + cls.getSimpleName(), () -> visibleText(centre).contains(homeText));
	}

	@Test
	public void lygHomeShowsTemplateGroupsAndItsMenus() {
		start(MainActivity_Lyg.class, "青川市政府常务会议研究部署夏季防汛工作");
		String home = visibleText(main.findViewById(R.id.main_content_frame));
		// every group of the server's home answer is built: news, players, goods/photos
		for (String s : new String[] {"青川文化旅游节 邀您共赴山水之约", "东湖社区老旧小区改造惠及两千户", "青川记忆", "老街米粉王"}) {
			assertTrue(s, home.contains(s));
		}
		assertMoreOpensLeftMenu();
		// left menu (grid): a category opens as a pager of its lists in the centre
		tap(R.id.id_menu_frame_left, "新闻");
		final View pager = main.findViewById(R.id.main_pager_container);
		waitFor("news pages", () -> visibleText(pager).contains("全市重点项目集中开工 总投资逾两百亿元"));
		assertTrue(visibleText(pager).contains("本地"));
		// right menu (the default list): setting opens its screen
		openMenu(GravityCompat.END);
		assertStarted(tap(R.id.id_menu_frame_right, "设置"), SettingActivity.class);
	}

	@Test
	public void jzHomeShowsGalleryAndGroupsAndItsMenus() {
		start(MainActivity_Jz.class, "高铁新城建设迎来新进展 您最期待哪些配套？");
		assertTrue(visibleText(main.findViewById(R.id.id_content_viewpage)).contains("青川文化旅游节 邀您共赴山水之约"));
		assertMoreOpensLeftMenu();
		// a content entry of the right grid goes to its screen, the grid's first entry being the user header
		openMenu(GravityCompat.END);
		assertStarted(tap(R.id.id_menu_frame_right, "我的下载"), DownloadContentActivity.class);
		main.findViewById(R.id.id_menu_userhead).performClick();
		assertStarted(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
		openMenu(GravityCompat.START);
		tap(R.id.id_menu_frame_left, "政务");
		final View pager = main.findViewById(R.id.main_pager_container);
		waitFor("government page", () -> visibleText(pager).contains("市政府关于进一步加强城市管理的通知"));
		assertEquals(View.GONE, main.findViewById(R.id.main_content_frame).getVisibility());
	}

	@Test
	public void sgHomeShowsMenuGroupsAndItsMenus() {
		start(MainActivity_Sg.class, "青川记忆");
		String home = visibleText(main.findViewById(R.id.main_content_frame));
		assertTrue(home.contains("青川市政府常务会议研究部署夏季防汛工作") && home.contains("老街米粉王"));
		// the home's weather item comes with the server's weather and opens its screen
		waitFor("weather item", () -> barItems().findItem(4) != null);
		shadowOf(main).clickMenuItem(4);
		assertStarted(shadowOf(main).getNextStartedActivity(), WeatherActivity.class);
		assertMoreOpensLeftMenu();
		// left: the category's title goes to the flavour's own title view; its pages come from the server
		tap(R.id.id_menu_frame_left, "随手拍");
		final View pager = main.findViewById(R.id.main_pager_container);
		waitFor("moments pages", () -> visibleText(pager).contains("拍客"));
		assertEquals("随手拍", ((TextView) main.getActionBar().getCustomView()).getText().toString());
		// its first page takes posts: the post item writes into it
		assertNotNull(barItems().findItem(3));
		shadowOf(main).clickMenuItem(3);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertStarted(post, PostActivity.class);
		assertEquals("moments", post.getStringExtra("INTENT_KEY_PARAM"));
		// right: my favourites is a list in the centre
		openMenu(GravityCompat.END);
		tap(R.id.id_menu_frame_right, "我的收藏");
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_content_frame).getVisibility());
		assertEquals("我的收藏", ((TextView) main.getActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void plainHomeListsNewestFirstAndEndsAFailedRefresh() throws Exception {
		// the server's home ends with two items without a date: they stay after the dated ones
		start(MainActivity.class, "城市服务热线一览");
		String home = visibleText(main.findViewById(R.id.main_content_frame));
		assertTrue(home.indexOf("老街米粉王") < home.indexOf("城市服务热线一览"));
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.id_home_container_scrollview);
		// the server is down: nothing listens where the requests go
		withServerDown(() -> pullToRefresh(pull));
	}

	@Test
	public void flavourHomesMadeAgainShowTheirGroups() {
		start(MainActivity_Lyg.class, "青川市政府常务会议研究部署夏季防汛工作");
		assertHomeMadeAgainShows("老街米粉王");
		start(MainActivity_Jz.class, "高铁新城建设迎来新进展 您最期待哪些配套？");
		assertHomeMadeAgainShows("高铁新城建设迎来新进展 您最期待哪些配套？");
	}

	private void assertHomeMadeAgainShows(String text) {
		remakeView(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame));
		waitFor("home made again", () -> visibleText(main.findViewById(R.id.main_content_frame)).contains(text));
	}

	@Test
	public void jzUserHeadFollowsFaceChangeAndLogout() throws Exception {
		start(MainActivity_Jz.class, "高铁新城建设迎来新进展 您最期待哪些配套？");
		// a changed face: the head cached when the menu was shown is dropped when the screen starts again
		String key = ImageLoader.getCacheKey(FeedApi.getImageUrl(
				ConfigManager.instance().getUrlById("th.jx.feed.menu.images"), "user_default.png"), 0, 0);
		waitFor("head cached", () -> LruImageCache.instance().getBitmap(key) != null);
		Bitmap old = LruImageCache.instance().getBitmap(key);
		PreferenceUtil.getInstance(main).setBoolean("preference_users_face_is_changed", true);
		controller.pause().stop().start().resume();
		assertNotSame(old, LruImageCache.instance().getBitmap(key));
		// the menu's view made again while logged in, then after a logout
		Fragment right = main.getSupportFragmentManager().findFragmentById(R.id.id_menu_frame_right);
		login();
		remakeView(right);
		logout();
		remakeView(right);
		assertEquals("登录账号", ((TextView) main.findViewById(R.id.id_menu_username)).getText().toString());
	}

	@Test
	public void eduMenuGridOpensTheTappedEntry() {
		start(MainActivity_Jz.class, "高铁新城建设迎来新进展 您最期待哪些配套？");
		// the login item, shown as the header, is the second entry
		MenuItem[] items = new Gson().fromJson("["
				+ "{\"title\":\"设置\",\"targetView\":{\"type\":\"native\",\"flavor\":\"setting\",\"params\":{\"id\":\"setting\"}}},"
				+ "{\"title\":\"登录账号\",\"leftIcon\":\"user_default.png\",\"targetView\":{\"type\":\"native\",\"flavor\":\"login\",\"params\":{\"id\":\"login\"}}},"
				+ "{\"title\":\"我的下载\",\"targetView\":{\"type\":\"native\",\"flavor\":\"download\",\"params\":{\"id\":\"download\"}}}]",
				MenuItem[].class);
		Bundle args = new Bundle();
		args.putString("FRAGMENT_KEY_MENU_TYPE", "RIGHT");
		args.putParcelableArrayList("INTENT_KEY_PARAM", new ArrayList<MenuItem>(Arrays.asList(items)));
		Fragment edu = new MenuFragment_Edu();
		edu.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.id_menu_frame_right, edu).commitNow();
		openMenu(GravityCompat.END);
		assertStarted(tap(R.id.id_menu_frame_right, "设置"), SettingActivity.class);
	}

	/** The action bar items the screen shows now. */
	private Menu barItems() {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The home's "more" reaches the host, which slides in the left menu. */
	private void assertMoreOpensLeftMenu() {
		assertFalse(shown(GravityCompat.START));
		main.findViewById(R.id.id_home_container_more).performClick();
		assertTrue(shown(GravityCompat.START));
	}

	/** Opens a menu as the user does: the bar's home button the left one, the user centre item the right one. */
	private void openMenu(int gravity) {
		// a menu tap has closed the drawers
		assertFalse(shown(gravity));
		shadowOf(main).clickMenuItem(gravity == GravityCompat.START ? android.R.id.home : 1);
		assertTrue(shown(gravity));
	}

	/** Lets the drawers slide to their ends; whether the menu on that side is then shown. */
	private boolean shown(int gravity) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		return drawer.isDrawerVisible(gravity);
	}

	/** Taps the menu entry that shows the text under the frame, as the user would; returns the intent it started. */
	private Intent tap(int frameId, String text) {
		View v = find(main.findViewById(frameId), text);
		assertNotNull(text, v);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}
}
