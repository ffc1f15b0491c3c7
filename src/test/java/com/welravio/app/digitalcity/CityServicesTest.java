/*
 * Opens the city service screens the way the app's menus and tabs do, waits for the server's data
 * to show, and checks what is listed, what a tap starts and what is sent. openMenu and
 * categoryPage give a menu's page fragment, and tap returns the intent a row's tap starts, from
 * which Robolectric builds the next screen. locateAt sets a position through the digitalcity.lat
 * and digitalcity.lon properties and restarts the location service; clearPosition removes those
 * properties after the class. Requests are made to go unanswered by changing http.proxyPort, which
 * is put back in a finally block.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welravio.app.digitalcity.activity.HfCommitQuestionActivity;
import com.welravio.app.digitalcity.activity.HfSummaryQuestionActivity;
import com.welravio.app.digitalcity.activity.LoadFragmentActivity;
import com.welravio.app.digitalcity.activity.MiddleActivity;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.ScanningResultActivity;
import com.welravio.app.digitalcity.activity.SummaryBikeStationDetail;
import com.welravio.app.digitalcity.activity.WeatherActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.api.BDGetGPS;
import com.welravio.app.digitalcity.bean.bike.BikeStationItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * City services as the app opens them, on the stand-in server's data: the hotline ("问政"), bike
 * stations, weather, the QR scan from a tab and the lottery page.
 */
public class CityServicesTest extends AppTestBase {

	/**
	 * Removes the position properties set by locateAt, so later test classes do not start with
	 * this fix.
	 */
	@AfterClass
	public static void clearPosition() {
		System.clearProperty("digitalcity.lat");
		System.clearProperty("digitalcity.lon");
	}

	@Test
	public void departmentsByCategoryOpenTheirQuestions() throws Exception {
		Fragment depts = categoryPage(openMenu("hotline"), 1);
		View v = depts.getView();
		waitFor("departments", () -> visibleText(v).contains("市公安局"));
		TextView cate = (TextView) v.findViewById(R.id.textView1);
		assertEquals("全部", cate.getText().toString());
		// the category picker narrows the list to the districts
		cate.performClick();
		AdapterView<?> cates = (AdapterView<?>) v.findViewById(R.id.listview);
		// Picks the third category row (position 2, id 2) with no view. The picker must then hide,
		// and the list must reload with only that category's departments.
		cates.performItemClick(null, 2, 2);
		assertEquals(View.GONE, cates.getVisibility());
		waitFor("district departments", () -> visibleText(v).contains("东城区政府") && !visibleText(v).contains("市公安局"));
		assertEquals("县区", cate.getText().toString());
		assertTrue(visibleText(v).contains("编号:[11]"));
		// The department row's intent carries the type hfDeptQues. LoadFragmentActivity built from
		// it must list only that department's questions.
		Intent i = tap(depts.getActivity(), v, "东城区政府");
		assertEquals("hfDeptQues", i.getStringExtra("type"));
		Activity ques = Robolectric.buildActivity(LoadFragmentActivity.class, i).setup().get();
		View q = ques.getWindow().getDecorView();
		waitFor("department questions", () -> visibleText(q).contains("小区门口路灯损坏多日无人维修"));
		assertTrue(visibleText(q).contains("已回复"));
		assertFalse(visibleText(q).contains("公交2路能否延长末班车时间"));
	}

	@Test
	public void searchListsMatchingQuestions() throws Exception {
		Fragment search = categoryPage(openMenu("hotline"), 2);
		View v = search.getView();
		waitFor("all questions", () -> visibleText(v).contains("电动车被盗如何报案"));
		((EditText) v.findViewById(R.id.editText1)).setText("末班车");
		v.findViewById(R.id.button1).performClick();
		waitFor("only the found question",
				() -> visibleText(v).contains("公交2路能否延长末班车时间") && !visibleText(v).contains("电动车被盗如何报案"));
		Intent i = tap(search.getActivity(), v, "公交2路能否延长末班车时间");
		// The found question's id travels as the int extra quesId; -1 here would mean it is
		// absent.
		assertEquals(1002, i.getIntExtra("quesId", -1));
	}

	@Test
	public void askedQuestionIsListedAndReadable() throws Exception {
		Fragment home = categoryPage(openMenu("hotline"), 0);
		waitFor("hotline home", () -> visibleText(home.getView()).contains("电动车被盗如何报案"));
		home.getView().findViewById(R.id.button1).performClick();
		HfCommitQuestionActivity ask = Robolectric.buildActivity(HfCommitQuestionActivity.class,
				shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
		Spinner dept = (Spinner) ask.findViewById(R.id.spinner3);
		// The department spinner is filled from the server, so its 8 entries are waited for before
		// one is chosen.
		waitFor("departments", () -> dept.getAdapter() != null && dept.getAdapter().getCount() == 8);
		String title = "学校门口能否增设红绿灯 " + System.nanoTime();
		((EditText) ask.findViewById(R.id.editText1)).setText(title);
		View commit = find(ask.getWindow().getDecorView(), "提交问题");
		// The submit control is found by its visible text. The first tap, with only the title
		// filled in, must be refused.
		commit.performClick();
		// every required field is asked for before anything is sent
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.editText2)).setText("上学高峰车多，过马路危险。");
		((EditText) ask.findViewById(R.id.editText3)).setText("1234");
		((EditText) ask.findViewById(R.id.editText4)).setText("家长");
		((EditText) ask.findViewById(R.id.editText5)).setText("13800000000");
		// indexOf gives the spinner position of the department's name. The test waits until that
		// position is selected before sending.
		dept.setSelection(indexOf(dept, "市教育局"));
		waitFor("department chosen", () -> dept.getSelectedItemPosition() == indexOf(dept, "市教育局"));
		commit.performClick();
		// A successful send must finish the form and leave the toast checked below.
		waitFor("sent", ask::isFinishing);
		assertEquals("发表成功,等待审核!", ShadowToast.getTextOfLatestToast());

		// The hotline home is opened again so its list loads anew and must include the unique
		// title.
		Fragment again = categoryPage(openMenu("hotline"), 0);
		waitFor("new question listed", () -> visibleText(again.getView()).contains(title));
		Intent i = tap(again.getActivity(), again.getView(), title);
		HfSummaryQuestionActivity read = Robolectric.buildActivity(HfSummaryQuestionActivity.class, i).setup().get();
		View r = read.getWindow().getDecorView();
		waitFor("question read", () -> visibleText(r).contains(title));
		assertTrue(visibleText(r).contains("部门：市教育局"));
		assertTrue(visibleText(r).contains("上学高峰车多，过马路危险。"));
		// not answered yet: no reply part
		assertEquals(View.GONE, read.findViewById(R.id.hf_summary_ques_reply_content).getVisibility());
	}

	@Test
	public void mapShowsStationsAroundThePosition() throws Exception {
		locateAt();
		Fragment map = categoryPage(openMenu("bike"), 1);
		// The map fragment's BaiduMap is read directly for its overlays, location data, status and
		// info window.
		BaiduMap baidu = ((MapView) map.getView().findViewById(R.id.bmapView)).getMap();
		// Eight overlays are expected, one per station, and each is treated as a Marker below.
		waitFor("stations", () -> baidu.getOverlays().size() == 8);
		// The location layer must hold the fix given by locateAt, and the map must be centred on
		// it.
		assertEquals(28.672, baidu.getLocationData().latitude, 1e-9);
		assertEquals(115.893, baidu.getMapStatus().target.longitude, 1e-9);
		Marker market = null;
		// Finds the station marker by its exact latitude 28.6701. If several matched, the last one
		// in overlay order would be kept.
		for (Overlay o : baidu.getOverlays()) {
			market = ((Marker) o).position.latitude == 28.6701 ? (Marker) o : market;
		}
		// Clicking the marker must show an info window with the station's name and start
		// SummaryBikeStationDetail.
		baidu.clickMarker(market);
		assertEquals("城南市场站", ((TextView) baidu.getInfoWindow().view).getText().toString());
		Intent i = shadowOf(map.getActivity()).getNextStartedActivity();
		assertEquals(SummaryBikeStationDetail.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void nearbyStationsSortedByDistance() throws Exception {
		locateAt();
		Fragment nearby = categoryPage(openMenu("bike"), 0);
		View v = nearby.getView();
		waitFor("stations", () -> visibleText(v).contains("城南市场站"));
		AdapterView<?> list = (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) v.findViewById(R.id.id_content_listview))
				.getRefreshableView();
		List<String> names = new ArrayList<String>();
		// Only BikeStationItem entries are collected, in adapter order, which must be nearest
		// first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof BikeStationItem) {
				names.add(((BikeStationItem) list.getAdapter().getItem(i)).getName());
			}
		}
		assertEquals("[城南市场站, 老街北口站, 人民广场站, 江滨公园站, 市政府站, 火车站东站, 市图书馆站, 高新区管委会站]", names.toString());
		assertTrue(visibleText(v).contains("294m"));
	}

	@Test
	public void stationDetailNavigatesOnFoot() throws Exception {
		locateAt();
		Fragment nearby = categoryPage(openMenu("bike"), 0);
		waitFor("stations", () -> visibleText(nearby.getView()).contains("城南市场站"));
		Intent i = tap(nearby.getActivity(), nearby.getView(), "城南市场站");
		SummaryBikeStationDetail detail = Robolectric.buildActivity(SummaryBikeStationDetail.class, i).setup().get();
		View v = detail.getWindow().getDecorView();
		// The address text is built from the station's coordinates with five decimals, so 28.6701
		// is shown as 28.67010.
		waitFor("address", () -> visibleText(v).contains("纬度28.67010,经度115.89510"));
		String text = visibleText(v);
		assertTrue(text.contains("可租车数:14") && text.contains("可停车数:6") && text.contains("294m"));
		// The walking route must start at the fix and end at the station's coordinates and name,
		// as recorded in BaiduMapNavigation.lastWalkNavi.
		detail.findViewById(R.id.summary_bike_navigation).performClick();
		assertEquals(28.672, BaiduMapNavigation.lastWalkNavi.startPoint.latitude, 1e-9);
		assertEquals(115.893, BaiduMapNavigation.lastWalkNavi.startPoint.longitude, 1e-9);
		assertEquals(115.8951, BaiduMapNavigation.lastWalkNavi.endPoint.longitude, 1e-9);
		assertEquals("城南市场站", BaiduMapNavigation.lastWalkNavi.endName);
		// with no Baidu Map app to navigate, the user is offered to install it
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void weatherShowsTodayFiveDaysAndNineIndices() {
		// as the home and find tabs start it
		WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// The index container may be absent or empty at first, so the wait checks that it exists
		// before counting its 18 children.
		waitFor("life indices", () -> a.findViewById(R.id.fragment_weather_exp_container) != null
				&& ((ViewGroup) a.findViewById(R.id.fragment_weather_exp_container)).getChildCount() == 18);
		assertEquals("31℃~24℃", ((TextView) a.findViewById(R.id.fragment_weather_cur_temp)).getText().toString());
		assertEquals("多云", ((TextView) a.findViewById(R.id.fragment_weather_cur_weather)).getText().toString());
		LinearLayout days = (LinearLayout) a.findViewById(R.id.fragment_weather_list_container);
		// Five forecast rows are expected; the first and fifth are checked for a weather text and
		// a wind text.
		assertEquals(5, days.getChildCount());
		assertTrue(visibleText(days.getChildAt(0)).contains("阵雨") && visibleText(days.getChildAt(4)).contains("北风2级"));
		String exp = visibleText(a.findViewById(R.id.fragment_weather_exp_container));
		for (String name : new String[] {"空调开启指数", "晨练指数", "穿衣指数", "防晒指数", "感冒指数", "交通指数", "啤酒指数",
				"空气污染扩散指数", "洗车指数"}) {
			assertTrue(name, exp.contains(name));
		}
	}

	/**
	 * Native graphics mode lets the Bitmap built by qrImage hold real pixels and compress to a
	 * real PNG, which the scan has to decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedQrCodeFromTabShowsItsText() throws Exception {
		String url = "http://app.digitalcity.example/html/local.html";
		// The generated image's path is set in digitalcity.scan.image before the home screen and
		// the capture screen start.
		System.setProperty("digitalcity.scan.image", qrImage(url).getPath());
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		waitFor("home menu", () -> visibleText(main.findViewById(R.id.fragment_index_gridview)).contains("扫一扫"));
		Intent scan = tap(main, main.findViewById(R.id.fragment_index_gridview), "扫一扫");
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The capture screen's result is handed back to the home screen, which must then start
		// ScanningResultActivity showing the decoded text.
		shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanningResultActivity.class.getName(), shown.getComponent().getClassName());
		ScanningResultActivity result = Robolectric.buildActivity(ScanningResultActivity.class, shown).setup().get();
		assertEquals(url, ((TextView) result.findViewById(R.id.scanning_result_text)).getText().toString());
		// The open button must start WebViewActivity, which must load the scanned link unchanged.
		result.findViewById(R.id.scanning_result_open_bt).performClick();
		Intent web = shadowOf(result).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_activity_webview)).getLastLoadedUrl());
	}

	@Test
	public void lotteryLoadsItsLinkAndCoinRules() {
		// as the find tab starts a "yaoyaole" menu
		Bundle bundle = new Bundle();
		// The page link goes under INTENT_KEY_PARAM in a Bundle, which the intent carries as its
		// bundle extra.
		bundle.putString("INTENT_KEY_PARAM", "http://app.digitalcity.example/html/yaoyaole.html");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoadFragmentActivity.class)
				.putExtra("title", "摇摇乐").putExtra("type", "yaoyaole").putExtra("bundle", bundle);
		LoadFragmentActivity a = Robolectric.buildActivity(LoadFragmentActivity.class, i).setup().get();
		assertEquals("摇摇乐", ((TextView) a.findViewById(R.id.top_bar_center)).getText().toString());
		assertEquals("http://app.digitalcity.example/html/yaoyaole.html",
				shadowOf((WebView) a.findViewById(R.id.yaoyaole_webview)).getLastLoadedUrl());
		// The right-hand top bar text must open the coin rules page in WebViewActivity, on port 84
		// of the same host.
		a.findViewById(R.id.top_bar_right_tv).performClick();
		Activity rules = Robolectric.buildActivity(WebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("http://app.digitalcity.example:84/lottery/coinRule.html",
				shadowOf((WebView) rules.findViewById(R.id.webview_activity_webview)).getLastLoadedUrl());
	}

	@Test
	public void screensLeftBeforeTheirAnswersTakeThemQuietly() throws Exception {
		// the station map asks for the stations around the fix
		locateAt();
		// A MenuTargetView parsed from JSON opens MiddleActivity on the bike menu with the params
		// flavor bikeMyLocation.
		Intent map = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class).putExtra("INTENT_KEY_PARAM",
				new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"content\",\"title\":\"t\","
						+ "\"params\":{\"id\":\"bike\",\"flavor\":\"bikeMyLocation\"}}", MenuTargetView.class));
		leaveBeforeTheAnswers(() -> Robolectric.buildActivity(MiddleActivity.class, map).setup());
		// the weather, turned, asks for its life indices again
		ActivityController<WeatherActivity> weather = Robolectric.buildActivity(WeatherActivity.class).setup();
		waitFor("life indices", () -> weather.get().findViewById(R.id.fragment_weather_exp_container) != null
				&& ((ViewGroup) weather.get().findViewById(R.id.fragment_weather_exp_container)).getChildCount() == 18);
		// recreate turns the weather screen, so it asks for its indices again while the server
		// stays mute.
		leaveBeforeTheAnswers(weather::recreate);
	}

	/** Opens the screen while the server takes requests but does not answer, leaves it, then lets them fail. */
	private static void leaveBeforeTheAnswers(Supplier<ActivityController<?>> open) throws Exception {
		// The old proxy port is kept for the finally block.
		String port = System.getProperty("http.proxyPort");
		try {
			// ServerSocket(0) binds a free port and never accepts or answers. Requests through it
			// wait until the socket is closed at the end of the try-with-resources block, and then
			// fail.
			try (ServerSocket mute = new ServerSocket(0)) {
				System.setProperty("http.proxyPort", String.valueOf(mute.getLocalPort()));
				// The screen is paused, stopped and destroyed while its requests are still
				// waiting.
				open.get().pause().stop().destroy();
			}
			// One second of wall-clock time lets the failed requests come back to the destroyed
			// screen. The test passes if handling them throws nothing.
			long end = System.currentTimeMillis() + 1000;
			waitFor("the failed answers", () -> System.currentTimeMillis() > end);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The device is 294 m from 城南市场站: the location service is started again and gives its fix there. */
	private static void locateAt() {
		// After the coordinates are set as properties, destroying the BDGetGPS instance makes the
		// next getInstance start afresh. The wait then requires it to report a fix.
		System.setProperty("digitalcity.lat", "28.672");
		System.setProperty("digitalcity.lon", "115.893");
		BDGetGPS.getInstance(RuntimeEnvironment.getApplication()).destroy();
		waitFor("fix", () -> BDGetGPS.getInstance(RuntimeEnvironment.getApplication()).isAlreadyPositioned());
	}

	/** A PNG of the QR code of the text, in a temp file. */
	private static File qrImage(String text) throws Exception {
		// Builds a 240 by 240 QR matrix. Each set module becomes a black pixel and every other one
		// a white pixel.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File f = File.createTempFile("scan", ".png");
		// The temp file is deleted when the JVM exits.
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static int indexOf(Spinner s, String item) {
		// A linear search by equals over the adapter's items; it returns -1 when the name is not
		// present.
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (item.equals(s.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}
}
