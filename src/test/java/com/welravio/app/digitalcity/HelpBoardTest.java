/*
 * Drives the help board's screens against the feed server the tests share. Each test signs in,
 * publishes help requests and answers straight through feed calls, then opens the activity the app
 * would start and waits on visible text or list adapters, because every load is asynchronous.
 * help() builds a publishhelp request with Base64 pictures. moreRows() loads a list's second page
 * through its scroll callbacks and rows() reads the adapter's ContentItem entries. list() and
 * position() search the view tree for a list holding a titled item, and assertVideoRow() climbs
 * from a text view to its row.
 */
package com.welravio.app.digitalcity;

import static com.welravio.app.digitalcity.PostsTest.next;
import static com.welravio.app.digitalcity.PostsTest.start;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.neulion.media.control.impl.CommonVideoController;
import com.welravio.app.digitalcity.activity.MainActivity_new;
import com.welravio.app.digitalcity.activity.SummaryEachHelpActivity;
import com.welravio.app.digitalcity.activity.SummaryExpertAswerActivity;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The help board: a help request's like, replies and all replies (paged); an expert's answers; asking an expert; mine;
 * video requests and one with ten pictures in every help list.
 */
public class HelpBoardTest extends AppTestBase {

	@Test
	public void helpRequestLikeReplyAndAllRepliesPaged() throws Exception {
		String uid = login();
		// The System.nanoTime() suffix makes the title unique, so waits on visible text cannot
		// match a request published by an earlier run on the same server.
		String title = "求助" + System.nanoTime();
		String help = feed("app", "{\"mode\":\"publishhelp\",\"memberId\":\"" + uid + "\",\"title\":\"" + title
				+ "\",\"content\":\"说明\"}").getAsJsonObject("content").get("id").getAsString();
		// 31 answers by the expert x1 (member e1): more than one page of 30, here and in x1's answers
		for (int i = 0; i < 31; i++) {
			// There are 31 loop answers here, and the reply below makes 32. With 30 rows to a
			// page, the all-replies list needs a second page: 30 + 2.
			feed("app", "{\"mode\":\"publishanswer\",\"memberId\":\"e1\",\"helpId\":\"" + help + "\",\"content\":\"答复" + i + "\"}");
		}
		// what a tap on the help list starts
		SummaryEachHelpActivity a = start(SummaryEachHelpActivity.class, new Intent().putExtra("INTENT_KEY_CONTENT_ID", help));
		View root = a.getWindow().getDecorView();
		waitFor("the request", () -> visibleText(root).contains(title));
		// Answer i = 30 is the newest of the loop, and it must be on screen once the request has
		// loaded.
		assertTrue(visibleText(root).contains("答复30"));

		a.findViewById(R.id.summary_help_like_linear).performClick();
		waitFor("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The request was just published, so one like takes the count from 0 to 1. The likers'
		// text must then hold the signed-in user's stored name.
		assertEquals("1", PostsTest.text(root, R.id.summary_each_help_like_num));
		assertTrue(PostsTest.text(root, R.id.summary_each_help_like_tv).contains(PreferenceUtil
				.getInstance(a).getString("preference_user_name")));

		a.findViewById(R.id.summary_help_reply_linear).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.comment_dialog_reply_ed)).setText("我来回答");
		d.findViewById(R.id.comment_dialog_reply_sure).performClick();
		waitFor("replied", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(visibleText(root).contains("我来回答"));
		// The 31 seeded answers plus this reply give 32.
		assertEquals("32", PostsTest.text(root, R.id.summary_each_help_reply_num));

		// all replies: newest first, the second page through "more"
		a.findViewById(R.id.summary_each_help_all_reply).performClick();
		Activity all = next(a);
		// moreRows waits for exactly 30 rows, then asks for more, so the 32 rows prove that both
		// pages arrived.
		List<String> rows = moreRows(all, 30);
		assertEquals(32, rows.size());
		// Newest first: the reply just posted heads the list and the first loop answer, 答复0, is
		// last at index 31.
		assertEquals("我来回答", rows.get(0));
		assertEquals("答复0", rows.get(31));

		// the expert's answers, from the expert screen's "answers" button, paged the same way
		Activity answers = start(SummaryExpertAswerActivity.class, new Intent().putExtra("expertId", "x1"));
		// The expert's own list holds 32 rows, but only 31 of them were published here. The last
		// row, an older answer not made by this test, starts with the text checked below.
		rows = moreRows(answers, 30);
		assertEquals(32, rows.size());
		assertEquals("答复30", rows.get(0));
		assertTrue(rows.get(31).startsWith("先保留合同"));
	}

	@Test
	public void videoHelpWithoutPicturePlaysItsLinkAndLeavesFullScreenAsBefore() throws Exception {
		String uid = login();
		// This request has a videoUrl and no images, so the post image must fall back to playing
		// the link.
		String help = feed("app", "{\"mode\":\"publishhelp\",\"memberId\":\"" + uid + "\",\"title\":\"视频求助\","
				+ "\"videoUrl\":\"https://video.digitalcity.example/help.mp4\"}").getAsJsonObject("content").get("id").getAsString();
		SummaryEachHelpActivity a = start(SummaryEachHelpActivity.class, new Intent().putExtra("INTENT_KEY_CONTENT_ID", help));
		waitFor("the request", () -> visibleText(a.getWindow().getDecorView()).contains("视频求助"));
		a.findViewById(R.id.summary_each_help_post_imageview).performClick();
		CommonVideoController player = (CommonVideoController) a.findViewById(R.id.d_video_controller);
		assertEquals("https://video.digitalcity.example/help.mp4", player.getMediaRequest().getUrl());
		View video = a.findViewById(R.id.d_video_view);
		// The height is recorded before full screen, so that leaving full screen can be checked
		// against the exact earlier value.
		int height = video.getLayoutParams().height;
		player.setFullScreen(true);
		assertTrue(video.getLayoutParams().height > height);
		player.setFullScreen(false);
		assertEquals(height, video.getLayoutParams().height);
	}

	@Test
	public void askExpertThenSeeItUnderMine() throws Exception {
		String uid = login();
		MainActivity_new main = start(MainActivity_new.class, new Intent());
		View root = main.getWindow().getDecorView();
		main.findViewById(R.id.tab_eachhelp_linear).performClick();
		// The tab's pager is added after the tap, so it is looked up only once it exists.
		waitFor("help tab", () -> root.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		// Pager page 1 lists the experts.
		pager.setCurrentItem(1);
		waitFor("experts", () -> visibleText(root).contains("王医生"));
		AbsListView experts = list(root, "王医生");
		// The tap passes no row view, only the adapter position found by the expert's title.
		experts.performItemClick(null, position(experts, "王医生"), 0);
		Activity expert = next(main);
		waitFor("expert", () -> visibleText(expert.getWindow().getDecorView()).contains("市人民医院全科医生"));

		expert.findViewById(R.id.summary_expert_help_bt).performClick();
		Activity ask = next(expert);
		ask.findViewById(R.id.published_help_add_image).performClick();
		// The pending picker request is answered at once with a 30×20 picture, as if a gallery had
		// returned it.
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(PostsTest.picture(30, 20)));
		String title = "孩子发烧怎么办" + System.nanoTime();
		((EditText) ask.findViewById(R.id.published_help_title)).setText(title);
		((EditText) ask.findViewById(R.id.published_help_content)).setText("三十八度五，要去医院吗？");
		ask.findViewById(R.id.published_help_submit).performClick();
		// The ask screen finishes only after the publish succeeds.
		waitFor("published", ask::isFinishing);

		// Pager page 2 holds the member's own lists, with a tab for their requests.
		pager.setCurrentItem(2);
		waitFor("mine", () -> root.findViewById(R.id.content_tab_my_help) != null);
		root.findViewById(R.id.content_tab_my_help).performClick();
		waitFor("my request", () -> visibleText(root).contains(title));
		// The server side is checked as well: the member's request list is newest first, so item 0
		// must be the one just asked.
		JsonObject mine = feed("content", "{\"mode\":\"myhelplist\",\"memberId\":\"" + uid + "\"}")
				.getAsJsonObject("content").getAsJsonArray("items").get(0).getAsJsonObject();
		assertEquals(title, mine.get("title").getAsString());
		// the picture is kept and served
		assertEquals(1, mine.getAsJsonArray("imageUrls").size());
	}

	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void videoAndTenPictureRequestsShowInEveryHelpList() throws Exception {
		String uid = login();
		MainActivity_new main = start(MainActivity_new.class, new Intent());
		View root = main.getWindow().getDecorView();
		main.findViewById(R.id.tab_eachhelp_linear).performClick();
		Fragment helps = pagerPage(root, 0);
		// The list has loaded once before anything is published, so 视频C below can only appear
		// through the forced update.
		waitFor("help list", () -> rows(helps.getView()).size() > 0);
		// a video request with its own picture for each list, which it is the first to show; one with
		// ten pictures in all three
		long n = System.nanoTime();
		// Two video requests with one picture each: 视频A gets an answer from the member and so
		// shows under my answers, while 视频B is only asked.
		String answered = help(uid, "视频A" + n, 1, "a.mp4"), asked = help(uid, "视频B" + n, 1, "b.mp4");
		// Ten pictures and no video, answered too, so it should appear in all three lists.
		String ten = help(uid, "十图" + n, 10, null);
		feed("app", "{\"mode\":\"publishanswer\",\"memberId\":\"" + uid + "\",\"helpId\":\"" + answered + "\",\"content\":\"答\"}");
		feed("app", "{\"mode\":\"publishanswer\",\"memberId\":\"" + uid + "\",\"helpId\":\"" + ten + "\",\"content\":\"答\"}");

		View mine = pagerPage(root, 2).getView();
		waitFor("my answers", () -> find(mine, "视频A" + n) != null && find(mine, "十图" + n) != null);
		assertVideoRow(mine, "视频A" + n, answered);
		mine.findViewById(R.id.content_tab_my_help).performClick();
		waitFor("my requests", () -> find(mine, "视频B" + n) != null && find(mine, "十图" + n) != null);
		assertVideoRow(mine, "视频B" + n, asked);

		String listed = help(uid, "视频C" + n, 1, "c.mp4");
		// Page 0 is selected again, and then a forced update refetches the help list so the newly
		// published requests arrive.
		pagerPage(root, 0);
		((BaseListContentFragment<?>) helps).foreceUpdateAll();
		waitFor("help list", () -> find(helps.getView(), "视频C" + n) != null && find(helps.getView(), "十图" + n) != null);
		assertVideoRow(helps.getView(), "视频C" + n, listed);
	}

	/** Publishes a help request of the member with that many pictures and the video, if any; its id. */
	private static String help(String uid, String content, int pictures, String video) throws Exception {
		// When video is null, Gson's addProperty stores a JSON null, so a request without video
		// still sends the key.
		JsonObject q = new JsonObject();
		q.addProperty("mode", "publishhelp");
		q.addProperty("memberId", uid);
		q.addProperty("title", content);
		q.addProperty("content", content);
		q.addProperty("videoUrl", video);
		JsonArray images = new JsonArray();
		for (int i = 0; i < pictures; i++) {
			// Each picture is the same 30×20 file, read again and Base64-encoded on every pass.
			images.add(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(PostsTest.picture(30, 20).getPath()))));
		}
		q.add("images", images);
		return feed("app", q.toString()).getAsJsonObject("content").get("id").getAsString();
	}

	/** The video request's row shows no single picture, and its thumbnail is fetched from the server. */
	private static void assertVideoRow(View list, String content, String id) throws Exception {
		View row = find(list, content);
		// The row is found by climbing from the matched text view up to the enclosing
		// BaseViewGroup.
		while (!(row instanceof BaseViewGroup)) {
			row = (View) row.getParent();
		}
		assertEquals(View.GONE, row.findViewById(R.id.content_item_seekhelp_imageview).getVisibility());
		// The thumbnail URL comes from the server's answerlist for that request. Waiting until the
		// test server has served it shows the row actually requested the image.
		String thumb = feed("content", "{\"mode\":\"answerlist\",\"helpId\":\"" + id + "\"}").getAsJsonObject("content")
				.getAsJsonObject("help").getAsJsonArray("thumbUrls").get(0).getAsString();
		waitFor("thumbnail", () -> server.imageServed(thumb));
	}

	/** The list of the screen after it loaded its first page of n rows and then "more": its rows' text. */
	private static List<String> moreRows(Activity a, int n) {
		View root = a.getWindow().getDecorView();
		// Exactly n rows are required, which confirms the first page is complete before more is
		// asked for.
		waitFor("first page", () -> root.findViewById(R.id.id_content_listview) != null && rows(root).size() == n);
		PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) root.findViewById(R.id.id_content_listview);
		AbsListView list = (AbsListView) p.getRefreshableView();
		// Reporting the last three of count items as visible, then an idle scroll state, makes the
		// pull-to-refresh view see the end of the list and load the next page.
		p.onScroll(list, list.getCount() - 3, 3, list.getCount());
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("second page", () -> rows(root).size() > n);
		return rows(root);
	}

	/** Each row's answer text (an expert's answers hold it under getAnswer()). */
	private static List<String> rows(View root) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = ((AbsListView) ((PullToRefreshAdapterViewBase<?>) root.findViewById(R.id.id_content_listview))
				.getRefreshableView()).getAdapter();
		// The adapter is null before the first load. Only ContentItem entries are taken, so other
		// adapter items are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ContentItem) {
				ContentItem it = (ContentItem) adapter.getItem(i);
				// Expert-answer rows carry the text in their answer object, while plain replies
				// carry it directly.
				out.add(it.getAnswer() != null ? it.getAnswer().getContent() : it.getContent());
			}
		}
		return out;
	}

	private static AbsListView list(View v, String text) {
		// A depth-first search that returns the first list whose adapter has an item with that
		// title, or null if none does.
		if (v instanceof AbsListView && position((AbsListView) v, text) >= 0) {
			return (AbsListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				AbsListView l = list(((android.view.ViewGroup) v).getChildAt(i), text);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static int position(AbsListView list, String title) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof ContentItem && title.equals(((ContentItem) o).getTitle())) {
				return i;
			}
		}
		// -1 means either no adapter or no item with that title.
		return -1;
	}
}
