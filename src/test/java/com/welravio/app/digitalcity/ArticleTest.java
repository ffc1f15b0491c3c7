/*
 * Drives the news article screen SummaryNewsActivity_lyg through Robolectric against the feed
 * server, along with the other summary screen and the comment, sign-up and share screens it leads
 * to. Most tests log in, open an article with openNews and act through its views and dialogs. They
 * then wait for the screen to change and check the server's own record through summary or feed, or
 * the credit kept by PreferenceUtil. Server counts are read before acting and compared after.
 * Typed text is made unique with System.nanoTime so that an older entry cannot satisfy a check.
 * Failure cases set http.proxyPort to 1 and put the old value back in a finally block.
 */
package com.welravio.app.digitalcity;

import static com.welravio.app.digitalcity.ContentListsTest.scrollToEnd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neulion.media.control.impl.CommonVideoController;
import com.welravio.app.digitalcity.activity.BaoMingActivity;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.ui.CommentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** The news screen of this flavor (SummaryNewsActivity_lyg) and the screens it starts. */
public class ArticleTest extends ArticleTestBase {

	/**
	 * Opens the article with menu "news" and model id "1". It returns only after the title has
	 * text, so callers can at once read the loaded body, vote list and comments.
	 */
	private static SummaryNewsActivity_lyg openNews(String id) {
		SummaryNewsActivity_lyg a = open(SummaryNewsActivity_lyg.class, id, "news", "1");
		// the title view is shown before the answer comes; its text comes with it
		waitFor("summary " + id, () -> ((TextView) a.findViewById(R.id.summary_news_title)).getText().length() > 0);
		return a;
	}

	/**
	 * Sends a comment through the screen's own dialog. The send button opens a CommentDialog,
	 * taken as the latest dialog shown; its text field is filled and its confirm button pressed.
	 * Nothing is waited for here, so callers wait for the list, a toast or the credit.
	 */
	private static void comment(Activity a, String text) {
		a.findViewById(R.id.summary_send_commend).performClick();
		CommentDialog d = (CommentDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.comment_dialog_reply_ed)).setText(text);
		d.findViewById(R.id.comment_dialog_reply_sure).performClick();
	}

	/**
	 * The member's credit as the app stores it in preferences. The tests expect 1 after one
	 * comment and 3 or 6 after shares, so each freshly logged-in member must start at 0.
	 */
	private static int credit() {
		return PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getInt("preference_users_credit");
	}

	/** Long-presses row pos of the list and confirms the deletion dialog. */
	private static void deleteRow(ListView list, int pos) {
		// The listener receives the adapter position, which counts header views, so the row index
		// is shifted by getHeaderViewsCount. With one header, row 0 is position 1. No view is
		// passed, and the id argument is the row index.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos + list.getHeaderViewsCount(), pos);
		// Confirms with the positive button of the newest alert dialog, which the long press is
		// expected to have opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bodyDecodedImageBrowsedAndVideoPlayed() throws Exception {
		SummaryNewsActivity_lyg a = openNews("n5");
		WebView body = (WebView) a.findViewById(R.id.summary_news_content_txt);
		// The body is put into the WebView with loadDataWithBaseURL, so the shadow's recorded data
		// is searched for a sentence of the article.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("我市入选全国数字城市建设试点"));
		a.findViewById(R.id.summary_news_content_image).performClick();
		// Tapping the lead image starts a screen whose INTENT_KEY_PARAM extra must be a one-item
		// array holding the big image's name.
		assertArrayEquals(new String[] {"n_05_big.png"},
				shadowOf(a).getNextStartedActivity().getStringArrayExtra("INTENT_KEY_PARAM"));

		SummaryNewsActivity_lyg v = openNews("n9");
		// The play icon must show the video view and give the controller a media request whose URL
		// is checked below.
		v.findViewById(R.id.summary_news_image_play_icon).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.d_video_view).getVisibility());
		CommonVideoController player = (CommonVideoController) v.findViewById(R.id.d_video_controller);
		assertEquals("http://app.digitalcity.example/video/road.mp4", player.getMediaRequest().getUrl());
		// a full https link is played as it is
		SummaryNewsActivity_lyg h = openNews("b21");
		h.findViewById(R.id.summary_news_image_play_icon).performClick();
		assertEquals("https://video.digitalcity.example/gala.mp4",
				((CommonVideoController) h.findViewById(R.id.d_video_controller)).getMediaRequest().getUrl());
	}

	@Test
	public void newsOpenedFromMyCommentsShowsItsBody() throws Exception {
		// MyFollowListContentFragment opens news through the other app types' screen
		SummaryNewsActivity a = open(SummaryNewsActivity.class, "n1", "news", null);
		// This screen is opened with a null model id and shows its body in a different WebView, so
		// openNews and its wait are not used here.
		TextView title = (TextView) a.findViewById(R.id.summary_news_title);
		waitFor("summary", () -> title.length() > 0);
		WebView body = (WebView) a.findViewById(R.id.summary_news_content_webview);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("会议要求各地各部门压实责任"));
	}

	@Test
	public void commentIsListedCountedAndItsCreditShown() throws Exception {
		login();
		SummaryNewsActivity_lyg a = openNews("n5");
		// followCount is read from the server before commenting, so the later check is relative to
		// whatever count n5 already has.
		int before = summary("n5").get("followCount").getAsInt();
		// The nanoTime suffix makes the text unique, so finding it in the list proves this very
		// comment was listed.
		String text = "防汛要早 " + System.nanoTime();
		comment(a, text);
		waitFor("comment listed", () -> visibleText(a.findViewById(R.id.id_summary_hotfollow_listview)).contains(text));
		assertEquals(before + 1, summary("n5").get("followCount").getAsInt());
		// the server grants 1 credit for a comment, shown as "+1" over the screen
		TextView gained = (TextView) a.findViewById(R.id.id_main_credit_num);
		waitFor("credit shown", () -> "+1".equals(gained.getText().toString()));
		assertEquals(1, credit());
	}

	@Test
	public void favouriteIsStoredOnServer() throws Exception {
		String uid = login();
		SummaryNewsActivity_lyg a = openNews("n6");
		a.findViewById(R.id.summary_send_favorite).performClick();
		waitForToast("已收藏");
		assertTrue(a.findViewById(R.id.summary_send_favorite).isSelected());
		// The server's myfavorites feed for this member is fetched and searched as text for n6's
		// title. This shows the favourite was stored, not only marked on the button.
		String mine = feed("content", "{\"mode\":\"myfavorites\",\"memberId\":\"" + uid + "\"}").toString();
		assertTrue(mine.contains("青川港集装箱吞吐量同比增长一成"));
	}

	@Test
	public void shareIsReportedAndCredited() throws Exception {
		login();
		SummaryNewsActivity_lyg a = openNews("n7");
		// the share button opens the chooser of platforms; the server grants 3 credits a share
		a.findViewById(R.id.summary_send_share).performClick();
		// clickOnItem(0) picks the first platform in the chooser. The Wechat platform's last share
		// parameters must then hold the article's share link, built from menu, id and model id.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("share credited", () -> credit() == 3);
		assertEquals("http://app.digitalcity.example/share/news.html?menuId=news&id=n7&modelId=1",
				ShareSDK.getPlatform(Wechat.NAME).lastShareParams.url);
		// the row of platforms under the article shares at once
		((ViewGroup) a.findViewById(R.id.id_summary_share_linear)).getChildAt(0).performClick();
		// Credits add up: the second share takes the stored total from 3 to 6.
		waitFor("second share credited", () -> credit() == 6);
		assertEquals("全市优化营商环境大会召开", ShareSDK.getPlatform(QQ.NAME).lastShareParams.title);
	}

	@Test
	public void shareTappedOnArticlesThatFailedToLoadDoesNothing() throws Exception {
		// The previous proxy port is kept so the finally block can restore it once both screens
		// show their error.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		SummaryNewsActivity_lyg a;
		SummaryNewsActivity b;
		try {
			// Fresh nanoTime ids give articles never opened before, so nothing earlier can be
			// shown in place of the error.
			a = open(SummaryNewsActivity_lyg.class, "n" + System.nanoTime(), "news", "1");
			b = open(SummaryNewsActivity.class, "n" + System.nanoTime(), "news", null);
			String error = a.getString(R.string.core_error);
			waitFor("errors shown", () -> visibleText(a.findViewById(R.id.id_summary_loading_view)).contains(error)
					&& visibleText(b.findViewById(R.id.id_summary_loading_view)).contains(error));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// With the load failed, neither screen's share control may open a chooser. So no dialog at
		// all must have been shown in this test.
		a.findViewById(R.id.summary_send_share).performClick();
		b.findViewById(R.id.id_summary_share_tv).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void hidingLikeAndShareKeepsTheCommentEntry() throws Exception {
		SummaryNewsActivity_lyg a = openNews("n7");
		// Called directly on the activity; the checks below require that only the comment entry
		// remains.
		a.hideFavAndShareBt();
		assertEquals(View.GONE, a.findViewById(R.id.summary_send_share).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.summary_send_favorite).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.summary_send_commend).getVisibility());
	}

	@Test
	public void sharesFromTheApplicationOpenTheChooserAndANormalShareKeepsItsTitle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Three shares through the application context: with text, with no argument, and with a
		// link. Each must start an Intent.ACTION_CHOOSER, and the loop reads them back in order
		// from the application's started activities.
		ShareCommon.getInstance().toastShare(app, "防汛");
		ShareCommon.getInstance().toastShare(app);
		ShareCommon.getInstance().toastShareUrl(app, "http://app.digitalcity.example/share/news.html?id=n7");
		for (int i = 0; i < 3; i++) {
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		}

		SummaryNewsActivity_lyg a = openNews("n7");
		a.findViewById(R.id.summary_send_share).performClick();
		// The article's own chooser is dismissed, so the next latest alert dialog is the one
		// showShareNormal opens.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShareCommon.getInstance().showShareNormal(a, "http://app.digitalcity.example/html/download.html", "下载客户端", "正文", null);
		// the second platform is WechatMoments
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("下载客户端", ShareSDK.getPlatform(WechatMoments.NAME).lastShareParams.title);
	}

	@Test
	public void allCommentsListedAndOwnDeleted() throws Exception {
		String uid = login();
		for (String t : new String[] {"第一条 ", "第二条 "}) {
			// Two comments are posted straight to the server for this member, so the article opens
			// with them already there. The member id in each text tells them apart from other
			// members' comments.
			feed("app", "{\"mode\":\"sendfollow\",\"menuId\":\"news\",\"id\":\"n10\",\"memberId\":\"" + uid
					+ "\",\"content\":\"" + t + uid + "\"}");
		}
		SummaryNewsActivity_lyg a = openNews("n10");
		// the newest comment is deleted from the comments under the article
		ListView hot = (ListView) a.findViewById(R.id.id_summary_hotfollow_listview);
		waitFor("hot comments", () -> visibleText(hot).contains("第二条 " + uid));
		// Row 0 is expected to hold the newer of the two, the second one posted.
		deleteRow(hot, 0);
		waitFor("deleted", () -> !visibleText(hot).contains("第二条 " + uid));
		// the follows label in the action bar opens all comments, where the other one is deleted
		a.getActionBar().getCustomView().performClick();
		// The label tap is expected to have started the all-comments screen, and next builds it
		// from that intent.
		Activity all = next(a);
		waitFor("all comments", () -> visibleText(all.getWindow().getDecorView()).contains("第一条 " + uid));
		// The all-comments list is found by walking the window's views rather than by an id.
		ListView list = findList(all.getWindow().getDecorView());
		deleteRow(list, 0);
		waitFor("deleted from all", () -> !visibleText(list).contains("第一条 " + uid));
		// With both comments deleted the server's count is 0. This holds only if n10 has no
		// comments from anyone else.
		assertEquals(0, summary("n10").get("followCount").getAsInt());
	}

	@Test
	public void allCommentsMoreThatFailsIsAskedAgain() throws Exception {
		String uid = login();
		// Sixteen comments fill a first page of 15 and leave exactly one for the second page.
		for (int i = 0; i < 16; i++) {
			feed("app", "{\"mode\":\"sendfollow\",\"menuId\":\"news\",\"id\":\"n12\",\"memberId\":\"" + uid
					+ "\",\"content\":\"评论" + i + "\"}");
		}
		// as the article's follows label opens them
		Activity all = open(SummaryFollowActivity.class, "n12", "news", "1");
		PullToRefreshListView p = (PullToRefreshListView) all.findViewById(R.id.id_content_listview);
		waitFor("first page", () -> rows(p, FollowItem.class) == 15);
		// The first scroll to the end asks for the next page while the server is down. The second
		// scroll must ask again rather than treat the list as finished, which brings in the 16th
		// row.
		withServerDown(() -> scrollToEnd(p));
		scrollToEnd(p);
		waitFor("second page", () -> rows(p, FollowItem.class) == 16);
	}

	/** How many of the list's rows hold a type. */
	static int rows(PullToRefreshListView p, Class<?> type) {
		// Rows whose item is not of the type are not counted, so other kinds of rows in the list
		// do not change the number. With no adapter set yet, the result is 0.
		ListAdapter adapter = p.getRefreshableView().getAdapter();
		int n = 0;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			n += type.isInstance(adapter.getItem(i)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void commentAfterEveryCommentIsDeletedShowsHotComments() throws Exception {
		String uid = login();
		feed("app", "{\"mode\":\"sendfollow\",\"menuId\":\"news\",\"id\":\"n11\",\"memberId\":\"" + uid
				+ "\",\"content\":\"唯一一条 " + uid + "\"}");
		SummaryNewsActivity_lyg a = openNews("n11");
		ListView hot = (ListView) a.findViewById(R.id.id_summary_hotfollow_listview);
		// The hot-comments section must be hidden once its last comment goes, and shown again by a
		// new one.
		View section = a.findViewById(R.id.id_summary_hotfollow_layout);
		waitFor("hot comments", () -> visibleText(hot).contains("唯一一条 " + uid));
		deleteRow(hot, 0);
		waitFor("section hidden", () -> section.getVisibility() == View.GONE);
		String text = "又写一条 " + System.nanoTime();
		comment(a, text);
		waitFor("comment listed", () -> visibleText(hot).contains(text));
		// Waiting for the credit as well ensures the send has finished before the section's
		// visibility is checked.
		waitFor("comment credited", () -> credit() == 1);
		assertEquals(View.VISIBLE, section.getVisibility());
	}

	private static ListView findList(View v) {
		// Depth-first search. It returns the view itself if it is a ListView, otherwise the first
		// ListView among its children in order, or null when the tree holds none.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void voteTotalsShownAfterVoting() throws Exception {
		login();
		SummaryNewsActivity_lyg a = openNews("n3");
		// The total is read from the server before voting, so the shown "N人参与" text can be
		// compared with it plus one.
		int before = summary("n3").getAsJsonObject("vote").get("totalVote").getAsInt();
		ListView options = (ListView) a.findViewById(R.id.summary_news_vote_listview);
		// The second option is chosen by checking row 1 directly in the options list.
		options.setItemChecked(1, true);
		a.findViewById(R.id.summary_news_vote_submmit_bt).performClick();
		TextView total = (TextView) a.findViewById(R.id.summary_news_vote_total);
		waitFor("totals", () -> total.getText().toString().equals((before + 1) + "人参与"));
		assertEquals(View.GONE, a.findViewById(R.id.summary_news_vote_submmit_bt).getVisibility());
		assertTrue(visibleText(options).contains("比较关注"));
	}

	@Test
	public void reopenedArticleShowsOwnCommentAndVote() throws Exception {
		login();
		SummaryNewsActivity_lyg a = openNews("n3");
		int before = summary("n3").getAsJsonObject("vote").get("totalVote").getAsInt();
		String text = "再看一遍 " + System.nanoTime();
		comment(a, text);
		waitFor("comment listed", () -> visibleText(a.findViewById(R.id.id_summary_hotfollow_listview)).contains(text));
		waitFor("comment credited", () -> credit() == 1);
		((ListView) a.findViewById(R.id.summary_news_vote_listview)).setItemChecked(0, true);
		a.findViewById(R.id.summary_news_vote_submmit_bt).performClick();
		TextView total = (TextView) a.findViewById(R.id.summary_news_vote_total);
		waitFor("totals", () -> total.getText().toString().equals((before + 1) + "人参与"));
		// The first screen is finished before the article is opened again, so the checks below can
		// only be satisfied by the new screen.
		a.finish();

		// opened anew, the screen shows what the server holds now
		SummaryNewsActivity_lyg again = openNews("n3");
		waitFor("comment on reopening", () -> visibleText(again.findViewById(R.id.id_summary_hotfollow_listview)).contains(text));
		assertEquals((before + 1) + "人参与", ((TextView) again.findViewById(R.id.summary_news_vote_total)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.summary_news_vote_submmit_bt).getVisibility());
	}

	@Test
	public void signUpCountShownAfterSigningUp() throws Exception {
		login();
		SummaryNewsActivity_lyg a = openNews("b2");
		// The count read from the server must already be shown when the article opens.
		int before = summary("b2").get("signupCount").getAsInt();
		TextView count = (TextView) a.findViewById(R.id.summary_news_baoming_tv);
		assertEquals(before + "人报名", count.getText().toString());
		a.findViewById(R.id.summary_news_baoming_bt).performClick();
		// The form was started for a result. Its intent is peeked, not consumed, so next can still
		// build the form from it and receiveResult can match it.
		Intent form = shadowOf(a).peekNextStartedActivityForResult().intent;
		Activity b = next(a);
		((EditText) b.findViewById(R.id.activity_bao_ming_phone)).setText(String.format("139%08d", System.nanoTime() % 100000000L));
		((EditText) b.findViewById(R.id.activity_bao_ming_name)).setText("张三");
		((EditText) b.findViewById(R.id.activity_bao_ming_num)).setText("2");
		// The phone typed above is 139 followed by the last eight digits of nanoTime, zero padded.
		// A nanoTime ending in 12345 gives 13900012345, an 11-digit number that differs from run
		// to run.
		b.findViewById(R.id.activity_bao_ming_submit).performClick();
		waitFor("signed up", b::isFinishing);
		// Robolectric does not hand the form's result back on its own, so it is passed to the
		// article screen. That screen must then add the 2 people signed up to the count.
		shadowOf(a).receiveResult(form, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		waitFor("count", () -> count.getText().toString().equals((before + 2) + "人报名"));
		// signed up: the button is off, also on the article opened again
		assertFalse(a.findViewById(R.id.summary_news_baoming_bt).isEnabled());
		assertFalse(openNews("b2").findViewById(R.id.summary_news_baoming_bt).isEnabled());
	}

	@Test
	public void refusedWhenLoggedOutEmptyOrServerFails() throws Exception {
		// While logged out, favourite, comment and vote must each be refused at once with a toast,
		// so the latest toast is read without waiting.
		logout();
		SummaryNewsActivity_lyg a = openNews("n3");
		a.findViewById(R.id.summary_send_favorite).performClick();
		assertEquals("请先登录", toast());
		comment(a, "写点什么");
		assertEquals("请先登录", toast());
		a.findViewById(R.id.summary_news_vote_submmit_bt).performClick();
		assertEquals("请先登录", toast());

		login();
		comment(a, "");
		// An empty comment is refused before sending, even when logged in.
		assertEquals("评论内容为空!", toast());
		a.findViewById(R.id.summary_news_vote_submmit_bt).performClick();
		assertEquals("请选择投票", toast());
		// the server refuses a sign-up with a malformed phone: its message shows, the form stays
		Activity b = Robolectric.buildActivity(BaoMingActivity.class,
				new Intent().putExtra("summaryId", "n8")).setup().get();
		((EditText) b.findViewById(R.id.activity_bao_ming_phone)).setText("12345");
		((EditText) b.findViewById(R.id.activity_bao_ming_name)).setText("李四");
		((EditText) b.findViewById(R.id.activity_bao_ming_num)).setText("1");
		// BaoMingActivity is started directly with only a summaryId. The server's refusal of the
		// malformed phone must come back as a toast, and the form must stay open.
		b.findViewById(R.id.activity_bao_ming_submit).performClick();
		waitForToast("请填写正确的手机号");
		assertFalse(b.isFinishing());

		// the server cannot be reached: the comment is not sent, an article not opened before (so
		// not cached) shows the error
		String port = System.getProperty("http.proxyPort");
		// From here requests fail, which the comment's network-error toast must show. The nanoTime
		// article id has never been opened, so its screen must show the error text.
		System.setProperty("http.proxyPort", "1");
		try {
			comment(a, "发不出去");
			waitForToast(a.getString(R.string.operater_error_check_net));
			SummaryNewsActivity_lyg c = open(SummaryNewsActivity_lyg.class, "n" + System.nanoTime(), "news", "1");
			waitFor("error shown", () -> visibleText(c.findViewById(R.id.id_summary_loading_view))
					.contains(c.getString(R.string.core_error)));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
