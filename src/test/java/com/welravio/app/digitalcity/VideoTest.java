/*
 * Starts each video screen with the extras its callers pass and checks which stream URL its player
 * controller was given. The small helpers read the controller's current request, run the main
 * looper past delayed posts, and locate the page a ViewPager is showing. The live test walks day
 * pages back to yesterday, replays one programme and returns to the live stream. The vod test
 * pages a list by scrolling to its end and plays and shares an episode on the second page.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neulion.media.control.impl.CommonVideoController;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity3;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_single;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The TV player (SummaryVideoActivity3) and the other video screens against the feed server. */
public class VideoTest extends AppTestBase {
	/**
	 * Every expected stream URL starts with this base, so the tests compare whole URLs.
	 */
	private static final String VIDEO = "http://app.digitalcity.example/video/";

	/**
	 * Extras are given as key, value pairs; an odd count makes the last key read past the array
	 * and throw.
	 */
	private static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String playing(Activity a) {
		CommonVideoController c = (CommonVideoController) a.findViewById(R.id.d_video_controller);
		// Null until the screen has given the controller a request, which is what the waits poll
		// for.
		return c.getMediaRequest() == null ? null : c.getMediaRequest().getUrl();
	}

	/** Lets the screen lay out and run what it posts (the 50 ms delayed play). */
	private static void settle() {
		// Idling 100 ms covers the 50 ms delayed play along with anything else posted sooner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView list) {
		// With headers or footers the adapter counts them too, so they are subtracted to leave
		// only the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The ListView of the page the pager shows. */
	private static ListView shownList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The shown page is the one whose left edge lines up with the pager's scroll offset;
			// pages kept off screen sit to either side.
			if (page.getLeft() == pager.getScrollX()) {
				return (ListView) page.findViewById(R.id.listView1);
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void liveChannelSwitchesDaysReplaysAProgrammeAndReturnsToLive() {
		// as the live list (ListContentFragment) starts it
		final SummaryVideoActivity3 a = start(SummaryVideoActivity3.class, "INTENT_KEY_PARAM", "tv1", "modeId", "5",
				"INTENT_KEY_MENU_ID", "live");
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		waitFor("today's programmes", () -> pager.getAdapter() != null && visibleText(pager).contains("青川早新闻"));
		assertEquals(VIDEO + "tv1.m3u8", playing(a));
		// Today is the last of the day pages, at index 6, so yesterday is page 5.
		assertEquals(6, pager.getCurrentItem());

		find(a.findViewById(R.id.indicator), "昨天").performClick();
		settle();
		// the pager scrolls while it is drawn
		View d = a.getWindow().getDecorView();
		// Each draw lets the pager's scroll run a step further, and settle runs what that step
		// posts; five rounds are enough for it to reach page 5.
		for (int i = 0; i < 5; i++) {
			d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
			settle();
		}
		assertEquals(5, pager.getCurrentItem());
		ListView yesterday = shownList(pager);
		assertTrue(visibleText(yesterday).startsWith("06:30:00\n青川早新闻\n"));
		yesterday.performItemClick(yesterday.getChildAt(0), 0, 0);
		settle();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		// A replay URL adds the day as yyyyMMdd and the start time as HHmm to the channel id, so
		// yesterday's 06:30 programme gets "tv1_" plus yesterday's date plus "0630".
		assertEquals(VIDEO + "tv1_" + new SimpleDateFormat("yyyyMMdd").format(cal.getTime()) + "0630.m3u8", playing(a));

		View toLive = a.findViewById(R.id.id_summary_video_trunlive_bt);
		assertEquals(View.VISIBLE, toLive.getVisibility());
		toLive.performClick();
		assertEquals(VIDEO + "tv1.m3u8", playing(a));

		// a volume key steps the player's volume and shows it
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		CommonVideoController c = (CommonVideoController) a.findViewById(R.id.d_video_controller);
		// One volume-up press leaves the volume at 60 percent, and the popup shows the same value.
		assertEquals(0.6f, c.getVolumePercent(), 0.001f);
		PopupWindow volume = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(volume.isShowing() && visibleText(volume.getContentView()).contains("60%"));
	}

	@Test
	public void vodPlaysTheFirstEpisodeAndPagesTheRest() {
		// as a list under the "video" menu starts it (ListContentFragment puts its tab id "vod")
		final SummaryVideoActivity3 a = start(SummaryVideoActivity3.class, "INTENT_KEY_PARAM", "v5", "modeId", "6",
				"INTENT_KEY_MENU_ID", "vod");
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		waitFor("episodes", () -> pager.getAdapter() != null && visibleText(pager).contains("江城往事 第1集"));
		settle();
		assertEquals(VIDEO + "v5_1.mp4", playing(a));

		final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listView1);
		final ListView list = ptr.getRefreshableView();
		// The first page holds 15 episodes.
		assertEquals(15, rows(list));
		// the user scrolls to the end of the list
		list.setSelection(14);
		settle();
		// The scroll-state callback is called directly, with the list idle at its last row, which
		// is what makes the list ask for the next page.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("page 2", () -> rows(list) == 20);
		// Item positions count header views, so the 20th episode (index 19) is shifted by the
		// header count.
		int pos = 19 + list.getHeaderViewsCount();
		list.setSelection(pos);
		settle();
		list.performItemClick(null, pos, 0);
		settle();
		assertEquals(VIDEO + "v5_20.mp4", playing(a));
		// share the episode playing
		a.findViewById(R.id.id_summary_video_share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The share dialog's first item is the WeChat entry; the URL it shares carries the playing
		// episode's URL as the vod parameter.
		dialog.getListView().performItemClick(null, 0, 0);
		assertEquals("http://app.digitalcity.example/share/vod.html?vod=" + VIDEO + "v5_20.mp4",
				ShareSDK.getPlatform(Wechat.NAME).lastShareParams.url);
	}

	@Test
	public void eachVideoScreenPlaysWhatItsStarterNames() {
		// a home vod item (TabIndexFragment, menu "vod") or a vod grid cell: the first episode
		final Activity vod = start(SummaryVideoActivity.class, "INTENT_KEY_PARAM", "v2", "INTENT_KEY_MENU_ID", "vod");
		waitFor("vod summary", () -> playing(vod) != null);
		assertEquals(VIDEO + "v2_1.mp4", playing(vod));
		// a "player2" grid cell: the episodes listed, a tap plays one
		final Activity series = start(SummaryVideoActivity2.class, "INTENT_KEY_PARAM", "v3", "INTENT_KEY_MENU_ID", "live");
		waitFor("series summary", () -> playing(series) != null);
		assertEquals(VIDEO + "v3_1.mp4", playing(series));
		ListView episodes = (ListView) series.findViewById(R.id.summary_video_episode_list);
		// Position 2 is the third episode, so "v3_3" is played.
		episodes.performItemClick(null, 2, 0);
		assertEquals(VIDEO + "v3_3.mp4", playing(series));
		// the education player (lists under APP_TYPE 1): a live channel's stream, else the first episode
		final Activity edu = start(SummaryVideoActivity_Edu.class, "INTENT_KEY_PARAM", "tv2", "modeId", "5",
				"INTENT_KEY_MENU_ID", "live");
		waitFor("live summary", () -> playing(edu) != null);
		assertEquals(VIDEO + "tv2.m3u8", playing(edu));
		final Activity eduVod = start(SummaryVideoActivity_Edu.class, "INTENT_KEY_PARAM", "v4", "modeId", "6",
				"INTENT_KEY_MENU_ID", "live");
		waitFor("vod summary", () -> playing(eduVod) != null);
		assertEquals(VIDEO + "v4_1.mp4", playing(eduVod));
		// a home "singleplayer" item: its (decoded) video URL
		Activity single = start(SummaryVideoActivity_single.class, Constants.INTENT_KEY_VIDEO_URL, VIDEO + "promo.mp4",
				Constants.INTENT_KEY_DESCRIPTION, "城市宣传片", Constants.INTENT_TYPE, "青川欢迎您");
		// This screen plays the URL it was given directly, without a server request, so no wait is
		// needed before checking it.
		assertEquals(VIDEO + "promo.mp4", playing(single));
		assertTrue(visibleText(single.getWindow().getDecorView()).contains("城市宣传片"));
	}
}
