/*
 * Opens merchant and local-city screens the way their lists do, with an id, a menu id and a
 * number. Each test then waits for the server's answer to fill the views and acts on them. It
 * checks the result in views, toasts and started intents, or on the server through feed and
 * summary calls. The local screen's WebView is driven through its shadow: the bridge call that
 * hands the page its summary, and the link handling. Adding, editing and deleting two posts in a
 * row finish the set.
 */
package com.welravio.app.digitalcity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welravio.app.digitalcity.activity.AddLocalCityActivity;
import com.welravio.app.digitalcity.activity.SlideContentActivity;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Merchants (SummaryCommodityActivity) and local-city posts (SummaryLocalCityActivity, AddLocalCityActivity). */
public class MerchantLocalTest extends ArticleTestBase {

	private static SummaryCommodityActivity openMerchant(String id) {
		SummaryCommodityActivity a = open(SummaryCommodityActivity.class, id, "food", "10");
		// A non-empty name is the sign that the merchant's summary has arrived.
		waitFor("merchant " + id, () -> ((TextView) a.findViewById(R.id.summary_commodity_name)).length() > 0);
		return a;
	}

	@Test
	public void merchantRatedCommentListedAndCounted() throws Exception {
		login();
		SummaryCommodityActivity a = openMerchant("s2");
		TextView count = (TextView) a.findViewById(R.id.summary_commodity_followcount_tv);
		// Merchant s2 starts with no follows, so the count below must move from 0 to exactly 1.
		assertEquals("0 跟帖", count.getText().toString());
		String text = "江鲜新鲜 " + System.nanoTime();
		((EditText) a.findViewById(R.id.id_summary_input_et)).setText(text);
		// a first comment without stars is held back once with a question
		a.findViewById(R.id.id_summary_send_tv).performClick();
		// The first send with zero stars is not posted; a toast asks instead, and the next send
		// goes through.
		assertEquals("星级评价为0 ？", toast());
		((RatingBar) a.findViewById(R.id.id_summary_ratingBar)).setRating(5);
		a.findViewById(R.id.id_summary_send_tv).performClick();
		waitFor("comment listed", () -> visibleText(a.findViewById(R.id.summary_commodity_hotfollow_listview)).contains(text));
		assertEquals("1 跟贴", count.getText().toString());
		// the listed 4 stars and the new 5 average to 4.5
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.summary_commodity_ratingBar)).getRating(), 0.01f);
	}

	@Test
	public void merchantCalledLikedAndGalleryOpened() throws Exception {
		String uid = login();
		SummaryCommodityActivity a = openMerchant("s3");
		// The contact row first asks for confirmation, and only the positive button starts the
		// call.
		a.findViewById(R.id.summary_commodity_contact_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("call", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0791-88000013", call.getDataString());

		a.findViewById(R.id.id_summary_like_tv).performClick();
		// Polls the server's favorites for the member until the merchant's name appears there.
		waitFor("liked", () -> feed("content", "{\"mode\":\"myfavorites\",\"memberId\":\"" + uid + "\"}")
				.toString().contains("青川小炒"));

		// The gallery's pager is nested inside the gallery view. Tapping its first page opens the
		// viewer with the image names and start position 0.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.sumary_commodity_image_gallery).findViewById(R.id.id_content_viewpage);
		pager.getChildAt(0).performClick();
		Intent images = shadowOf(a).getNextStartedActivity();
		assertArrayEquals(new String[] {"s3.png"}, images.getStringArrayExtra("INTENT_KEY_PARAM"));
		assertEquals(0, images.getIntExtra("INTENT_KEY_GALLERY_POSITION", -1));
	}

	@Test
	public void merchantWithoutCoordinatesShowsNoDistance() {
		PreferenceUtil pu = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// A GPS position is stored so that a distance would be shown if the merchant had
		// coordinates. The finally block clears it so other tests see no position.
		pu.setString("preference_gps_lon", "115.89");
		pu.setString("preference_gps_lat", "28.68");
		try {
			// an online shop's card: the server gives no coordinates
			SummaryCommodityActivity a = openMerchant("c4");
			assertEquals("线上商城", ((TextView) a.findViewById(R.id.summary_commodity_contact_address)).getText().toString());
			assertEquals("", ((TextView) a.findViewById(R.id.summary_commodity_contact_address_distance)).getText().toString());
		} finally {
			pu.setString("preference_gps_lon", null);
			pu.setString("preference_gps_lat", null);
		}
	}

	@Test
	public void merchantThatFailedToLoadSharesNothing() {
		// A nanoTime id that the server cannot know, so the load fails.
		SummaryCommodityActivity a = open(SummaryCommodityActivity.class, "gone" + System.nanoTime(), "shopping", "10");
		// The loading view leaving is the only sign that the failed answer has come back.
		waitFor("answer", () -> a.findViewById(R.id.id_summary_loading_view).getVisibility() != View.VISIBLE);
		a.findViewById(R.id.id_summary_share_tv).performClick();
		// With no merchant loaded, the share tap opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void localPostShownThroughItsPageAndCommented() throws Exception {
		login();
		SummaryLocalCityActivity a = open(SummaryLocalCityActivity.class, "l1", "localcity", "13");
		// The local post's WebView is the content view's first child.
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.id_summary_content_view)).getChildAt(0);
		waitFor("page", () -> "http://app.digitalcity.example/html/local/localcity.html".equals(shadowOf(web).getLastLoadedUrl()));
		// the page's script asks the "local_js" bridge for the summary and gets it with full image URLs
		a.initAll();
		// The summary reaches the page as a javascript:getSummary(...) URL, so the last loaded URL
		// holds the summary's data.
		waitFor("summary handed to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getSummary("));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("东湖社区便民理发点"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("http://app.digitalcity.example/images/l1.png"));
		// The image viewer gets the bare image name, while the page was given the full URL.
		a.showPic(0);
		assertArrayEquals(new String[] {"l1.png"}, shadowOf(a).getNextStartedActivity().getStringArrayExtra("INTENT_KEY_PARAM"));

		String text = "理发师傅手艺好 " + System.nanoTime();
		((EditText) a.findViewById(R.id.id_summary_input_et)).setText(text);
		a.findViewById(R.id.id_summary_send_tv).performClick();
		waitFor("comment listed", () -> visibleText(a.findViewById(R.id.id_summary_hotfollow_listview)).contains(text));
		// The comment must also be stored on the server, in the post's hotFollows.
		assertTrue(summary("l1").get("hotFollows").toString().contains(text));
	}

	@Test
	public void localPageKeepsOutsideLinksOutOfItsView() {
		SummaryLocalCityActivity a = open(SummaryLocalCityActivity.class, "l1", "localcity", "13");
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.id_summary_content_view)).getChildAt(0);
		String page = "http://app.digitalcity.example/html/local/more.html";
		waitFor("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// a link of the page's own site opens in the view; one elsewhere in the browser, away from "local_js"
		WebViewClient client = shadowOf(web).getWebViewClient();
		// For both links the client returns true. The own-site link is loaded into the view; the
		// outside one leaves the last URL unchanged and starts an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(web, page));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		Intent out = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://elsewhere.example/", out.getDataString());
	}

	@Test
	public void deletedLocalPostStillAnswersItsPage() {
		// An id unknown to the server stands for a deleted post.
		SummaryLocalCityActivity a = open(SummaryLocalCityActivity.class, "l" + System.nanoTime(), "localcity", "13");
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.id_summary_content_view)).getChildAt(0);
		waitFor("page", () -> "http://app.digitalcity.example/html/local/localcity.html".equals(shadowOf(web).getLastLoadedUrl()));
		// the page's script asks for the summary, which has no content
		a.initAll();
		// This is checked right after initAll with no wait: the page gets its getSummary call even
		// though the summary has no content.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getSummary("));
	}

	@Test
	public void localPostAddedThenEdited() throws Exception {
		String uid = login();
		// MainActivity's post button under the local tab: the tab's category as INTENT_KEY_PARAM_2
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddLocalCityActivity.class)
				.putExtra("INTENT_KEY_PARAM_2", "local");
		// An intent carrying only the category opens the screen for a new post.
		AddLocalCityActivity a = Robolectric.buildActivity(AddLocalCityActivity.class, add).setup().get();
		String title = "二手自行车转让 " + uid;
		((EditText) a.findViewById(R.id.add_local_title)).setText(title);
		((EditText) a.findViewById(R.id.add_local_content)).setText("九成新，价格面议");
		a.findViewById(R.id.add_local_submit).performClick();
		waitFor("added", a::isFinishing);
		// The member's list is newest first, and the title holds the uid, so item 0 is the post
		// just added.
		JsonObject mine = feed("content", "{\"mode\":\"mylocalcity\",\"memberId\":\"" + uid + "\"}")
				.getAsJsonObject("content").getAsJsonArray("items").get(0).getAsJsonObject();
		assertEquals(title, mine.get("title").getAsString());

		// MyLocalListContentFragment's edit: the post filled in from its summary, then changed
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddLocalCityActivity.class)
				.putExtra("INTENT_KEY_TITLE", "修改").putExtra("INTENT_KEY_LOCAL_MODE", 1)
				.putExtra("INTENT_KEY_PARAM", mine.get("id").getAsString())
				.putExtra("INTENT_KEY_PARAM_2", mine.getAsJsonObject("targetView").get("menuId").getAsString());
		AddLocalCityActivity e = Robolectric.buildActivity(AddLocalCityActivity.class, edit).setup().get();
		EditText content = (EditText) e.findViewById(R.id.add_local_content);
		// The fields are filled asynchronously from the server's summary.
		waitFor("filled in", () -> "九成新，价格面议".equals(content.getText().toString()));
		assertEquals(title, ((EditText) e.findViewById(R.id.add_local_title)).getText().toString());
		content.setText("已售出");
		e.findViewById(R.id.add_local_submit).performClick();
		waitFor("edited", e::isFinishing);
		// The server's summary field must hold the edited content.
		assertEquals("已售出", summary(mine.get("id").getAsString()).get("summary").getAsString());
	}

	@Test
	public void twoOwnLocalPostsDeletedBeforeEitherAnswerAreTheOnesRemoved() throws Exception {
		String uid = login();
		for (String title : new String[] {"旧书转让", "台灯转让", "书架转让"}) {
			// Three posts are published in order, so the list shows them newest first.
			feed("app", "{\"mode\":\"addlocalcity\",\"memberId\":\"" + uid + "\",\"title\":\"" + title + "\",\"content\":\"面议\"}");
		}
		MenuTargetView mine = new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"content\",\"title\":\"我的本地帖\","
				+ "\"params\":{\"id\":\"mylocalcity\",\"flavor\":\"myLocalListContent\"}}", MenuTargetView.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SlideContentActivity.class)
				.putExtra(Constants.INTENT_KEY_MENU_TARGETVIEW, mine);
		// SlideContentActivity opens the member's own local posts from the myLocalListContent
		// target.
		Activity a = Robolectric.buildActivity(SlideContentActivity.class, i).setup().get();
		waitFor("my local posts", () -> visibleText(a.getWindow().getDecorView()).contains("旧书转让"));
		// newest first: 书架, 台灯, 旧书; the first two are confirmed one after the other
		for (String title : new String[] {"书架转让", "台灯转让"}) {
			// Both deletions are confirmed one after the other, with no wait, so neither server
			// answer has arrived when the second starts.
			AccountTest.tapRow(a, title, true);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // edit, delete
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Only the two confirmed posts may disappear. 旧书转让 staying shows that each deletion
		// removed its own row.
		waitFor("both removed", () -> !visibleText(a.getWindow().getDecorView()).contains("台灯转让"));
		assertTrue(visibleText(a.getWindow().getDecorView()).contains("旧书转让"));
	}
}
