/*
 * Drives the photo-set screen, the full-screen image browser, the web page screen and the ad
 * landing page through Robolectric, checking captions, page counters, share links and loaded URLs.
 * Two tests page a Gallery with swipeLeft, which feeds it hand-made touch events and then pumps
 * the main looper under a fake clock so the gallery can settle. Screens are opened either through
 * the base class or from an explicit Intent carrying the extras the app's callers put in it. The
 * tests share no fields.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.advertisement.MyBrowser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Photo sets, the full-screen image browser, web pages and ad landing pages. */
public class PicturesWebTest extends ArticleTestBase {

	/** Drags one picture to the left, slowly enough not to fling, and lets go. */
	private static void swipeLeft(Gallery gallery) {
		// Every event uses this down time and later event times are offset from it, so the gallery
		// sees one continuous gesture.
		long t = SystemClock.uptimeMillis();
		// y stays at mid-height so the drag is purely horizontal, and x positions are scaled to
		// the gallery's measured width.
		float y = gallery.getHeight() / 2f, w = gallery.getWidth();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int k = 1; k <= 8; k++) {
			// There are eight moves, each 1000 ms apart and a further 10% of the width to the
			// left: k=1 is at 0.8w and k=8 is at 0.1w. Spacing them a second apart keeps the
			// measured velocity low, so the release counts as a drag rather than a fling.
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 1000, MotionEvent.ACTION_MOVE, w * (0.9f - k * 0.1f), y, 0));
		}
		// The release comes at t+9000 at the same 0.1w as the last move, which adds no motion
		// after the drag.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// the gallery settles on the picture frame by frame, reposting itself with no delay
		for (int k = 0; k < 100; k++) {
			// Each step moves the fake clock by one 16 ms frame before running a single queued
			// task, so time-based scrolling advances between frames. The 100 steps cover 1.6 s.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void photoSetPagedWithCaptions() throws Exception {
		SummaryImageActivity a = open(SummaryImageActivity.class, "p2", "diagram", "9");
		Gallery gallery = (Gallery) a.findViewById(R.id.pic_summary_gallery);
		// The set p2 is expected to hold three pictures, and its title is checked before any
		// swipe.
		waitFor("photos", () -> gallery.getCount() == 3);
		assertEquals("文化旅游节精彩瞬间", ((TextView) a.findViewById(R.id.pic_summary_image_title)).getText().toString());
		swipeLeft(gallery);
		// One swipe from the first picture gives the counter 2/3, and the text repeats the title
		// with the same position in full-width brackets.
		assertEquals("2/3", ((TextView) a.findViewById(R.id.pic_summary_image_count)).getText().toString());
		assertEquals("文化旅游节精彩瞬间（2/3）", ((TextView) a.findViewById(R.id.pic_summary_image_txt)).getText().toString());
	}

	@Test
	public void photoSetNoLongerThereCanStillBeShared() throws Exception {
		// The server has no set for p404, so the screen shows its empty-state text, yet the share
		// button still works.
		SummaryImageActivity a = open(SummaryImageActivity.class, "p404", "diagram", "9");
		waitFor("no content", () -> visibleText(a.findViewById(R.id.id_summary_loading_view)).contains("暂无内容"));
		a.findViewById(R.id.summary_news_share_tv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The link is built from the menu id and content id even though no content loaded.
		assertEquals("http://app.digitalcity.example/share/diagram.html?menuId=diagram&id=p404",
				ShareSDK.getPlatform(Wechat.NAME).lastShareParams.url);
	}

	@Test
	public void imageBrowserPagedAndClosedByTap() throws Exception {
		// as the merchant gallery and the local-city page start it: image names and the one tapped
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageBrowerActivity.class)
				.putExtra("INTENT_KEY_PARAM", new String[] {"m3_1.png", "m3_2.png", "m3_3.png"})
				.putExtra("INTENT_KEY_GALLERY_POSITION", 1);
		// setup takes the activity through create, start, resume and visible, so the gallery
		// exists before paging.
		ImageBrowerActivity a = Robolectric.buildActivity(ImageBrowerActivity.class, i).setup().get();
		Gallery gallery = (Gallery) a.findViewById(R.id.pic_summary_gallery);
		TextView count = (TextView) a.findViewById(R.id.pic_summary_brower_count);
		// The position extra is zero-based, so index 1 shows as 2/3 once the looper has had a
		// second.
		idleFor(1000);
		assertEquals("2/3", count.getText().toString());
		swipeLeft(gallery);
		assertEquals("3/3", count.getText().toString());
		// Image names from the extra become full image URLs, and the selected item is that URL
		// string.
		assertEquals("http://app.digitalcity.example/images/m3_3.png", gallery.getSelectedItem());
		// A tap on the shown picture finishes the browser.
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPageAndAdLandingPageLoadTheirUrl() throws Exception {
		// as the find tab opens a "webview" menu: its link and title
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("INTENT_KEY_PARAM", "http://app.digitalcity.example/html/local.html").putExtra("title", "网上办事");
		Activity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview_activity_webview);
		// The URL extra is loaded as is, and the title extra becomes the action bar title.
		assertEquals("http://app.digitalcity.example/html/local.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("网上办事", a.getActionBar().getTitle().toString());
		// an ad's click opens its landing page
		Intent ad = new Intent(RuntimeEnvironment.getApplication(), MyBrowser.class)
				.putExtra("advertisement_url", "http://app.digitalcity.example/html/download.html");
		// MyBrowser takes its URL from advertisement_url rather than INTENT_KEY_PARAM.
		Activity b = Robolectric.buildActivity(MyBrowser.class, ad).setup().get();
		assertEquals("http://app.digitalcity.example/html/download.html",
				shadowOf((WebView) b.findViewById(R.id.my_browser_webview)).getLastLoadedUrl());
	}
}
