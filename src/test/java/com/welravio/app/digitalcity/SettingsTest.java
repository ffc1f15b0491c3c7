/*
 * Checks the settings screen and its neighbours: toggles stored in preferences, push registration,
 * cache clearing, the wifi-only image rule, feedback submission, the about and contact pages, push
 * notifications and the blank page. Screens are reached as a user reaches them, from the home's
 * personal tab to a row. tapRow finds a TextView by exact text, climbs to its AdapterView parent,
 * clicks that row and returns the intent it started. Image loading is watched through the app's
 * Volley ImageLoader together with the server's record of the images it served, and image fetching
 * is switched back on after each test.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;
import com.welravio.app.digitalcity.activity.AboutActivity;
import com.welravio.app.digitalcity.activity.ContactUsActivity;
import com.welravio.app.digitalcity.activity.FeedBackActivity;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.SettingActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.common.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings and its rows, feedback, about, contact us, push messages, network changes and the blank page. */
// tall enough for the personal tab's last rows (settings, contact us)
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsTest extends AppTestBase {

	/**
	 * The application context, used for preferences, system services and broadcasts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void imagesBackOn() {
		// The wifi-only tests can leave this static flag off. It outlives the test, so it is set
		// back to true after each one.
		DeviceUtil.isFeathImageEnable = true;
	}

	@Test
	public void settingsRowsStoreTogglesRegisterPushAndClearCache() throws Exception {
		// A 1536-byte file in Volley's cache directory. Since 1536/1024 = 1.5, the screen shows
		// 1.50KB.
		File cached = new File(app.getCacheDir(), "volley/img");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[1536]);
		}
		Activity s = openSettings();
		View root = s.getWindow().getDecorView();
		assertTrue(visibleText(root).contains("1.50KB"));
		// push is on by default: the first tap unregisters, the second registers again
		tapRow(s, "消息推送");
		assertFalse(XGPushManager.registered);
		tapRow(s, "消息推送");
		assertTrue(XGPushManager.registered);
		tapRow(s, "仅WiFi下显示图片");
		// The wifi-only toggle is stored under the default preferences key wifi.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi", false));
		tapRow(s, "清除缓存");
		// Clearing asks for confirmation. Idling afterwards lets the deletion and the size label
		// update run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		assertTrue(visibleText(root).contains("0B"));
		// Rows that open other screens are checked by the component of the started intent, without
		// building those screens.
		assertEquals(FeedBackActivity.class.getName(), tapRow(s, "意见反馈").getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), tapRow(s, "关于我们").getComponent().getClassName());
	}

	@Test
	public void wifiOnlyWithoutWifiFetchesNoImagesUntilTurnedOff() {
		// Wifi is reported as disconnected before the setting is turned on.
		setWifi(false);
		Activity s = openSettings();
		tapRow(s, "仅WiFi下显示图片");
		// A unique name keeps any cache from answering, so imageServed reflects this request
		// alone.
		String off = "i11_off_" + System.nanoTime() + ".png";
		// With wifi-only on and no wifi, the loader answers with an error, which loadImage maps to
		// null, and the server never sees the request.
		assertNull(loadImage(off));
		assertFalse(server.imageServed(off));
		// Turning the setting off lets the next image through even without wifi.
		tapRow(s, "仅WiFi下显示图片");
		String on = "i11_on_" + System.nanoTime() + ".png";
		assertNotNull(loadImage(on));
		assertTrue(server.imageServed(on));
	}

	@Test
	public void connectivityChangesAreFollowed() {
		// commit writes the preference synchronously, before the first load.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi", true).commit();
		setWifi(true);
		String onWifi = "i11_wifi_" + System.nanoTime() + ".png";
		assertNotNull(loadImage(onWifi));
		// Only the connectivity broadcast changes here, so the app must follow it to refuse the
		// next image.
		setWifi(false);
		String offWifi = "i11_mobile_" + System.nanoTime() + ".png";
		assertNull(loadImage(offWifi));
		assertFalse(server.imageServed(offWifi));
	}

	@Test
	public void feedbackIsStoredByServer() {
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).setup().get();
		// The unique text lets the server's feedback list be searched for this submission alone.
		String text = "路灯太暗 " + System.nanoTime();
		submitFeedback(f, text, "reader@digitalcity.example");
		waitFor("sent", f::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().contains(text));
	}

	@Test
	public void feedbackWithoutContentOrWithBadEmailIsRefused() {
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).setup().get();
		// The count is kept to show that none of the three attempts was stored.
		int before = server.feedbacks().size();
		submitFeedback(f, "", "");
		// Empty content is rejected by the screen before any request is made.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		submitFeedback(f, "很好用", "not-an-email");
		// A bad email is reported with the login screen's email message.
		assertEquals(app.getString(R.string.login_please_input_email_valid), ShadowToast.getTextOfLatestToast());
		// blank content passes the screen's check; the server refuses it
		submitFeedback(f, "   ", "");
		waitFor("refused", () -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// A refused submission keeps the screen open.
		assertFalse(f.isFinishing());
		assertEquals(before, server.feedbacks().size());
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		Activity a = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
		String text = visibleText(a.getWindow().getDecorView());
		assertTrue(text.contains("数字城市"));
		// The version shown is the build's version name.
		assertTrue(text.contains("版本 " + BuildConfig.VERSION_NAME));
	}

	@Test
	public void contactUsShowsServerPage() {
		Intent i = tapRow(openPersonalTab("联系我们"), "联系我们");
		ContactUsActivity c = Robolectric.buildActivity(ContactUsActivity.class, i).setup().get();
		WebView web = (WebView) c.findViewById(R.id.contact_us_webview);
		// The page arrives through loadDataWithBaseURL rather than loadUrl.
		waitFor("contact page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("地址：青川市人民路88号"));
	}

	@Test
	public void pushedMessageNotificationsOpenTheirNewsItems() throws Exception {
		// Each notification is posted with its content id as tag and 0 as id, so n4 is looked up
		// by tag n4 and id 0.
		push("n4", "市人大常委会视察城市更新工作");
		push("n6", "青川港集装箱吞吐量同比增长一成");
		Notification older = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification("n4", 0);
		assertEquals("市人大常委会视察城市更新工作", older.extras.getString(Notification.EXTRA_TITLE));
		// it can be swiped away
		assertEquals(0, older.flags & Notification.FLAG_ONGOING_EVENT);
		// a tap on the older one still opens its item
		older.contentIntent.send();
		// Sending the content intent records a start on the application, and that intent is then
		// built into the news screen.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SummaryNewsActivity_lyg a = Robolectric.buildActivity(SummaryNewsActivity_lyg.class, i).setup().get();
		TextView title = (TextView) a.findViewById(R.id.summary_news_title);
		waitFor("pushed item", () -> "市人大常委会视察城市更新工作".equals(title.getText().toString()));
		// a message without a content id has no item to open: no notification
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The count before a message without a contentid, to show that it adds no notification.
		int shown = shadowOf(nm).size();
		// The content is plain text rather than the aps JSON, so it carries no contentid.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "通知").putExtra("content", "通知"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, shadowOf(nm).size());
	}

	@Test
	public void blankPageShowsItsTitle() {
		Activity b = Robolectric.buildActivity(BlankActivity.class, new Intent(app, BlankActivity.class)
				.putExtra(Constants.INTENT_KEY_MENU_TITLE, "空白页")).setup().get();
		// The title extra becomes the text of the custom action bar view.
		assertEquals("空白页", ((TextView) b.getActionBar().getCustomView()).getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** The push service's broadcast of a text message about a news item. */
	private void push(String id, String title) {
		// The id and title are spliced into the JSON text as they are, next to a fixed modelid of
		// 1.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", title).putExtra("content",
				"{\"aps\":{\"contentid\":\"" + id + "\",\"modelid\":\"1\",\"alert\":\"" + title + "\",\"title\":\"" + title + "\"}}"));
		// Idling runs the receiver, so any notification exists by the time push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The personal tab of the home screen, once its served menu shows the row. */
	private static Activity openPersonalTab(String row) {
		// Each call builds a new home screen. The personal tab's menu comes from the server and
		// can arrive later, hence the wait for the row text.
		MainActivity_new main = Robolectric.buildActivity(MainActivity_new.class).setup().get();
		main.findViewById(R.id.tab_personal_linear).performClick();
		waitFor("personal menu", () -> visibleText(main.getWindow().getDecorView()).contains(row));
		return main;
	}

	/** The settings screen as the personal tab's "设置" row opens it. */
	private static Activity openSettings() {
		// The intent from the row tap is built into a SettingActivity, so the screen gets whatever
		// extras the row put in it.
		Intent i = tapRow(openPersonalTab("设置"), "设置");
		return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	/** Taps the list row showing the text; returns the intent the tap started, if any. */
	private static Intent tapRow(Activity a, String text) {
		// The match is on exact text and includes hidden views. The tall screen config keeps the
		// last rows laid out.
		View v = findAny(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// Climbs to the view that is a direct child of the list, so the text must sit inside an
		// AdapterView.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		// The adapter position can differ from the child index when the list is scrolled or has
		// headers, so it is asked for rather than counted.
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		// Idling lets the click's posted work, such as starting a screen, finish before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the tap started nothing, and removes the intent it returns from the
		// record.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The view showing the text, shown or not. */
	private static View findAny(View v, String text) {
		// Exact equality rather than contains, so 设置 does not match a longer label.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The loop condition also serves as the ViewGroup check, so leaf views skip the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = findAny(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static void submitFeedback(Activity f, String content, String email) {
		((EditText) f.findViewById(R.id.id_feedback_content)).setText(content);
		((EditText) f.findViewById(R.id.id_feedback_email)).setText(email);
		// The submit button is found by its label.
		findAny(f.getWindow().getDecorView(), "提交").performClick();
	}

	/** Wifi connected or not, and the system's broadcast of the change. */
	private void setWifi(boolean connected) {
		// The arguments give type wifi, subtype 0, available true, and connected as asked.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// The broadcast lets receivers read the network state again, as the system's change
		// broadcast would.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loads a server image through the app's image loader; null when it was refused. */
	private static Bitmap loadImage(String name) {
		// A one-slot array lets the listener hand back either a Bitmap or the VolleyError. Null
		// means no answer yet.
		final Object[] answer = new Object[1];
		MyApplication.getInstance().getImageLoader().get("http://app.digitalcity.example/images/" + name,
				new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer c, boolean isImmediate) {
						// Volley's ImageLoader can call onResponse right away with no bitmap while
						// the request is pending. That call is ignored, so the wait goes on.
						if (c.getBitmap() != null) {
							answer[0] = c.getBitmap();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// An error also ends the wait, and since it is not a Bitmap, null is
						// returned.
						answer[0] = error;
					}
				});
		waitFor("image " + name, () -> answer[0] != null);
		return answer[0] instanceof Bitmap ? (Bitmap) answer[0] : null;
	}
}
