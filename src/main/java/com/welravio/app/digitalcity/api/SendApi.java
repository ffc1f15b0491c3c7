/*
 * Static helpers for the like, comment and delete actions. Each one builds its JSON body with a
 * FeedApi method and passes it to send. send posts the body as the form field "json" to the URL of
 * config key "th.jx.app", which is looked up again on each call. The caller's listener gets the
 * answer parsed as Summary for actions that return the updated item, or ResultBean for plain
 * deletes.
 */
package com.welravio.app.digitalcity.api;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * Actions on posts (moments), paike items, follows and local posts: each posts a FeedApi body to
 * "th.jx.app" and hands the parsed answer to the listener.
 */
public class SendApi {

	/**
	 * The answer is parsed as a Summary, the liked post as the server returns it.
	 */
	public static void likePost(RequestQueue queue, GetDataListener<Summary> listener,
			String id, String uid) {
		send(queue, listener, FeedApi.getSendPostLikeJsonValue(id, uid), Summary.class);
	}

	public static void deletePost(RequestQueue queue, GetDataListener<ResultBean> listener,
			String id) {
		send(queue, listener, FeedApi.getdeletePostJsonValue(id), ResultBean.class);
	}

	/**
	 * A comment on the moments post replyId; toMemberId, when not null, is the user answered to.
	 */
	public static void replayPost(RequestQueue queue, GetDataListener<Summary> listener,
			String replyId, String memberId, String toMemberId, String text) {
		// "moments" is the first argument to the shared follow-body builder, which marks this
		// comment as belonging to a moments post.
		send(queue, listener, FeedApi.getSendPostFollowJsonValue("moments", replyId, memberId,
				toMemberId, text), Summary.class);
	}

	/**
	 * This sends the same body as deleteFollow; only the answer type differs, Summary here.
	 */
	public static void deletePostFollow(RequestQueue queue, GetDataListener<Summary> listener,
			String menuId, String followId, String summaryId) {
		send(queue, listener, FeedApi.getdeleteFollowJsonValue(menuId, followId, summaryId),
				Summary.class);
	}

	/**
	 * This sends the same body as deletePostFollow, but the answer is parsed only as a ResultBean.
	 */
	public static void deleteFollow(RequestQueue queue, GetDataListener<ResultBean> listener,
			String menuId, String followId, String summaryId) {
		send(queue, listener, FeedApi.getdeleteFollowJsonValue(menuId, followId, summaryId),
				ResultBean.class);
	}

	public static void likePaike(RequestQueue queue, GetDataListener<Summary> listener,
			String id, String uid) {
		send(queue, listener, FeedApi.getSendLikePaikeJsonValue(id, uid), Summary.class);
	}

	public static void deletePaike(RequestQueue queue, GetDataListener<ResultBean> listener,
			String id) {
		send(queue, listener, FeedApi.getdeletePaikeJsonValue(id), ResultBean.class);
	}

	public static void deleteLocalPost(RequestQueue queue, GetDataListener<ResultBean> listener,
			String menuId, String id) {
		send(queue, listener, FeedApi.getDeleteLocalCityJsonValue(menuId, id), ResultBean.class);
	}

	/**
	 * Because the URL is read from ConfigManager on every call, a reloaded config takes effect
	 * with the next request.
	 */
	private static <T> void send(RequestQueue queue, GetDataListener<T> listener, String json,
			Class<T> clazz) {
		GetJsonData<T> gjd = new GetJsonData<T>();
		gjd.setOnGetDataListener(listener);
		gjd.post(queue, ConfigManager.instance().getUrlById("th.jx.app"),
				GetJsonData.getPostParam("json", json), clazz);
	}
}
