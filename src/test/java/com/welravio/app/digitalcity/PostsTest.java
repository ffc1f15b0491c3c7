/*
 * Exercises the moments feed and a paike item end to end against the test server: posting with a
 * picture, liking, replying, copying and deleting a reply, deleting the post, sharing, and the
 * logged-out prompts. Posts are found in the view tree by row, which searches depth first for the
 * first ContentItemPostView whose visible text contains a string; an empty string therefore
 * matches the first post row. start builds an activity from an Intent aimed at its class, next
 * follows the last intent an activity started, and picture writes a PNG to a temp file and returns
 * its file Uri, as a gallery pick returns one.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.PaikerActivity;
import com.welravio.app.digitalcity.activity.PostActivity;
import com.welravio.app.digitalcity.activity.SummaryEachHelpActivity;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.ui.ContentItemPostView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The moments feed and paike: posting with a picture, like, reply, deleting, share; logged out. */
public class PostsTest extends AppTestBase {

	@Test
	public void postWithPictureThenLikeReplyAndDelete() throws Exception {
		// Posting, liking and replying need a logged-in user.
		login();
		// the feed seen before posting; its cached page is not to hide the new post
		View before = openMenu("moments").getWindow().getDecorView();
		// With an empty string, row matches any post row, so this waits for the feed's first post.
		waitFor("feed", () -> row(before, "") != null);
		// what the side-menu home's post button starts on the moments page
		PostActivity post = start(PostActivity.class, new Intent()
				.putExtra(Constants.INTENT_KEY_POST_TYPE, Constants.INTENT_VALUE_POST_PIC).putExtra("INTENT_KEY_PARAM", "moments"));
		// The post screen asks for a picture with startActivityForResult, and this answers that
		// request with a 40×30 PNG Uri, as the picker would.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture(40, 30)));
		// nanoTime makes the text unique, so row cannot match a post left over from an earlier
		// run.
		String text = "江边晚霞" + System.nanoTime();
		((EditText) post.findViewById(R.id.post_content)).setText(text);
		post.findViewById(R.id.post_send).performClick();
		waitFor("posted", post::isFinishing);

		// A fresh moments screen is opened after posting, so the new post arrives through a new
		// load.
		View root = openMenu("moments").getWindow().getDecorView();
		waitFor("the post in the feed", () -> row(root, text) != null);
		// the picture shown is the one sent, as the server keeps it
		ImageView pic = (ImageView) row(root, text).findViewById(R.id.content_item_post_imageview);
		// A width of 40 matches the bitmap that was sent, which shows the server returned the
		// picture at its own size.
		waitFor("picture", () -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 40);

		row(root, text).findViewById(R.id.content_item_post_like).performClick();
		// Counts are shown in brackets, so a first like on a new post gives (1).
		waitFor("liked", () -> "(1)".equals(text(row(root, text), R.id.content_item_post_like_count)));

		row(root, text).findViewById(R.id.content_item_post_replay).performClick();
		((EditText) root.findViewById(R.id.content_fragment_post_replay_et)).setText("拍得真好");
		// After sending, the reply count reads (1) and the reply bar is GONE.
		root.findViewById(R.id.content_fragment_post_replay_bt).performClick();
		waitFor("reply shown", () -> visibleText(row(root, text)).contains("拍得真好"));
		assertEquals("(1)", text(row(root, text), R.id.content_item_post_replay_count));
		assertEquals(View.GONE, root.findViewById(R.id.content_fragment_post_replay).getVisibility());

		// tapping one's own reply offers copy and delete
		((ViewGroup) row(root, text).findViewById(R.id.content_item_post_list_group)).getChildAt(0).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		// Item 1 of the reply's dialog copies the reply to the clipboard. Item 0, used next,
		// deletes it.
		assertEquals("拍得真好", ((ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		((ViewGroup) row(root, text).findViewById(R.id.content_item_post_list_group)).getChildAt(0).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitFor("reply deleted", () -> !visibleText(row(root, text)).contains("拍得真好"));

		// Deleting the post asks for confirmation, and the positive button confirms it.
		row(root, text).findViewById(R.id.content_item_post_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("post deleted", () -> row(root, text) == null);
		// Besides the screen, the server's moments feed no longer contains the text.
		assertFalse(feed("content", "{\"mode\":\"content\",\"menuId\":\"moments\",\"categoryId\":\"moments\"}").toString()
				.contains(text));
	}

	@Test
	public void paikeLikeOnceAndShare() throws Exception {
		login();
		// The first paike item of the server's feed is decoded with Gson and handed to the screen
		// as the item extra. Its like count is a string.
		ContentItem pk = new Gson().fromJson(feed("content",
				"{\"mode\":\"content\",\"menuId\":\"paiker\",\"categoryId\":\"paiker\"}"), Content.class).getContent().getItems()[0];
		int likes = Integer.parseInt(pk.getLikeCount());
		// what the home screens start for a paiker item
		PaikerActivity a = start(PaikerActivity.class, new Intent().putExtra("item", pk));
		// Lets 1.5 s of delayed main-looper work run before the first tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		a.findViewById(R.id.content_item_post_like).performClick();
		// For a count of 5, the expected text is (6).
		waitFor("liked", () -> ("(" + (likes + 1) + ")").equals(text(a.getWindow().getDecorView(), R.id.content_item_post_like_count)));
		a.findViewById(R.id.content_item_post_like).performClick();
		// A second like is refused on the client with a toast.
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.content_item_post_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// the share completes (and closes its progress dialog, kept by the shared ShareCommon)
		shadowOf(Looper.getMainLooper()).idle();
		// The share link has the form share/paiker.html?menuId=paiker&id= followed by the item's
		// id.
		assertEquals("http://app.digitalcity.example/share/paiker.html?menuId=paiker&id=" + pk.getId(),
				ShareSDK.getPlatform(Wechat.NAME).lastShareParams.url);
	}

	@Test
	public void loggedOutActionsAskToLogIn() throws Exception {
		logout();
		View root = openMenu("moments").getWindow().getDecorView();
		waitFor("feed", () -> row(root, "") != null);
		View row = row(root, "");
		// The count before the taps, compared afterwards to show that no like was counted.
		String likes = text(row, R.id.content_item_post_like_count);
		for (int id : new int[] {R.id.content_item_post_like, R.id.content_item_post_replay}) {
			// Reset so each pass reads its own toast rather than the previous one's.
			ShadowToast.reset();
			row.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		// The reply tap did not open the reply bar.
		assertEquals(View.GONE, root.findViewById(R.id.content_fragment_post_replay).getVisibility());
		assertEquals(likes, text(row, R.id.content_item_post_like_count));
		// Help item h3 is reached by its content id, and its like needs a login as well.
		SummaryEachHelpActivity help = start(SummaryEachHelpActivity.class, new Intent().putExtra("INTENT_KEY_CONTENT_ID", "h3"));
		waitFor("help", () -> visibleText(help.getWindow().getDecorView()).contains("东湖社区附近哪里可以修自行车？"));
		ShadowToast.reset();
		help.findViewById(R.id.summary_help_like_linear).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// the compose screens open the login first
		for (Class<? extends Activity> cls : new Class[] {PostActivity.class, com.example.testpic.PublishedHelpActivity.class}) {
			// Each compose screen, started with no extras, starts the login screen for a result
			// straight away.
			Activity a = start(cls, new Intent());
			assertEquals(LoginActivity.class.getName(),
					shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass aims the intent at cls, so callers can pass a bare Intent that carries only
		// extras.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Starts the screen that the activity started last, with its intent. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the recorded intent, so a later call sees the next one.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class is loaded by the name in the intent's component, so any started activity can
		// be followed.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	/** A picture in a file, as the gallery hands it back. */
	static Uri picture(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless and ignores the quality argument, so the file holds exactly w×h
			// pixels.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	static String text(View v, int id) {
		// The id must name a TextView inside v, otherwise this throws.
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** The post row showing the text, or null. */
	static View row(View v, String text) {
		// A post row ends its branch: if it lacks the text, null is returned and its children are
		// not searched.
		if (v instanceof ContentItemPostView) {
			return visibleText(v).contains(text) ? v : null;
		}
		// Children are searched depth first in order, so the first matching row in the tree is
		// returned.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
