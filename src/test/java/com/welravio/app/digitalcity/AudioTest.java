/*
 * Plays radio streams through the app's global AudioService player and checks the radio list's
 * play buttons and the buttons of the notification shown during playback. Rows are found by their
 * visible titles, and the playing URL is read from the player's media request. After each tap,
 * settle advances the main looper's clock by 100 ms so posted work runs before the checks.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.MiddleActivity;
import com.welravio.app.digitalcity.activity.SummaryAudioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The radio list, the audio screen and the audio notification against the feed server. */
public class AudioTest extends AppTestBase {
	private static final String VIDEO = "http://app.digitalcity.example/video/";

	/**
	 * Returns null when the player holds no media request, which the tests expect once playback is
	 * stopped.
	 */
	private static String playing() {
		MediaControl p = AudioService.getGlobalPlayer();
		return p.getMediaRequest() == null ? null : p.getMediaRequest().getUrl();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The play button of the radio row titled title. */
	private static View playButton(View root, String title) {
		// Climbs from the title's view through its parents until one contains a play button; that
		// ancestor is the title's own row. Each call searches again from the root.
		View v = find(root, title);
		while (v.findViewById(R.id.content_imageandtext_list_play_bt) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(R.id.content_imageandtext_list_play_bt);
	}

	/** Opens the home's tab and taps the menu row titled text; returns the intent it starts. */
	static Intent tapToStart(Activity main, int tabId, String text) {
		final View home = main.getWindow().getDecorView();
		main.findViewById(tabId).performClick();
		waitFor(text, () -> find(home, text) != null);
		View item = find(home, text);
		// Climbs to the direct child of the AdapterView, because performItemClick is given that
		// child with its position and item id, as a real tap would give them.
		while (!(item.getParent() instanceof AdapterView)) {
			item = (View) item.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) item.getParent();
		int pos = list.getPositionForView(item);
		list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
		// The row click is expected to start an activity, and the caller builds the next screen
		// from this intent.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void radioRowsPlayAndStop() {
		// the find tab's "广播" opens the radio list
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		Intent intent = tapToStart(main, R.id.tab_disappear_linear, "广播");
		MiddleActivity radio = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
		final View root = radio.getWindow().getDecorView();
		waitFor("radio rows", () -> visibleText(root).contains("青川交通广播"));

		// Tapping a row's button must point the player at that row's stream and select the button.
		playButton(root, "青川新闻广播").performClick();
		settle();
		assertEquals(VIDEO + "radio_news.m3u8", playing());
		assertTrue(playButton(root, "青川新闻广播").isSelected());
		// another row takes over the player
		playButton(root, "青川交通广播").performClick();
		settle();
		assertEquals(VIDEO + "radio_traffic.m3u8", playing());
		assertFalse(playButton(root, "青川新闻广播").isSelected());
		assertTrue(playButton(root, "青川交通广播").isSelected());
		// the playing row's button stops it
		playButton(root, "青川交通广播").performClick();
		settle();
		assertNull(playing());
		assertFalse(playButton(root, "青川交通广播").isSelected());
	}

	@Test
	public void notificationButtonsPauseResumeAndClose() {
		Application app = RuntimeEnvironment.getApplication();
		// as a tap on a radio row opens it
		Intent intent = new Intent(app, SummaryAudioActivity.class).putExtra("INTENT_KEY_PARAM", "r2")
				.putExtra("INTENT_KEY_MENU_ID", "radio");
		final SummaryAudioActivity a = Robolectric.buildActivity(SummaryAudioActivity.class, intent).setup().get();
		waitFor("audio summary", () -> visibleText(a.getWindow().getDecorView()).contains("实时路况"));
		a.mPlayButton.performClick();
		settle();
		assertEquals(VIDEO + "radio_traffic.m3u8", playing());
		assertTrue(AudioService.getGlobalPlayer().isPlaying());

		// the notification's buttons are heard while it shows
		Intent button = new Intent(MyBroadcastReceiver.NOTIFICATION_ITEM_BUTTON_PLAY);
		// The receiver for the notification's play button must be registered while the
		// notification is shown; the last checks require it to be gone after closing.
		assertTrue(shadowOf(app).hasReceiverForIntent(button));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the id Constants.APP_TYPE. Its content RemoteViews
		// are applied into a FrameLayout so its buttons can be clicked as ordinary views.
		Notification n = shadowOf(nm).getNotification(Constants.APP_TYPE);
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertTrue(visibleText(shown).contains("青川交通广播"));
		// The same button must first pause and then resume the global player.
		shown.findViewById(R.id.paly_pause_music).performClick();
		settle();
		assertFalse(AudioService.getGlobalPlayer().isPlaying());
		shown.findViewById(R.id.paly_pause_music).performClick();
		settle();
		assertTrue(AudioService.getGlobalPlayer().isPlaying());
		// a tap on the notification opens the audio screen on what it plays
		shown.findViewById(R.id.music_notifi_lay).performClick();
		final SummaryAudioActivity reopened = Robolectric.buildActivity(SummaryAudioActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		waitFor("reopened", () -> visibleText(reopened.getWindow().getDecorView()).contains("实时路况"));
		// The reopened screen must show its play button selected, since the player is still
		// playing.
		assertTrue(reopened.mPlayButton.isSelected());
		shown.findViewById(R.id.delete_music).performClick();
		settle();
		assertNull(playing());
		assertNull(shadowOf(nm).getNotification(Constants.APP_TYPE));
		assertFalse(shadowOf(app).hasReceiverForIntent(button));
	}
}
