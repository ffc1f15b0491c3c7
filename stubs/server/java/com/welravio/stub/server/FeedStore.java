/*
 * Stand-in for the app's feed server (the real one can't be had): the in-memory state loaded from
 * stubs/server/data at each start, and the answers to the feed protocol's modes (a POST whose form
 * field "json" carries {terminal, mode, ...}, answered with the beans' JSON).
 */
package com.welravio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

public class FeedStore {

	/** Request fields of PostParamBean; any other field of a filtercontent body is a filter. */
	private static final Set<String> STD_KEYS = new HashSet<String>(Arrays.asList("terminal", "mode", "id", "menuId",
			"categoryId", "modelId", "contentId", "memberId", "memberParentId", "personalCenterMemberId", "followMemberId",
			"followedMemberId", "pageSize", "currentPage", "title", "content", "name", "email", "lat", "lon", "type",
			"videoUrl", "helpId", "expertId", "userauth", "star", "signature", "config_name", "action", "channelId", "day",
			"activityId", "signupNumber", "note", "signupName", "signupCellphone", "images", "password", "phone", "code"));
	/** Record fields copied as they are into a ContentItem. */
	private static final String[] ITEM_KEYS = {"id", "title", "description", "type", "contentType", "date", "content",
			"code", "group", "linkUrl", "videoUrl", "thumbUrls", "imageUrls", "clickCount"};

	final JsonObject config, menus, outside;
	/** Content lists by "menu/cat": their settings and their records (newest first). */
	private final Map<String, JsonObject> meta = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> lists = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, JsonObject> records = new HashMap<String, JsonObject>();
	private final Map<String, String> listOf = new HashMap<String, String>();
	final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> follows = new HashMap<String, List<JsonObject>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> voted = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> attention = new HashMap<String, Set<String>>();
	private final List<JsonObject> favorites = new ArrayList<JsonObject>();
	final List<JsonObject> signups = new ArrayList<JsonObject>(), feedbacks = new ArrayList<JsonObject>();
	private final List<JsonObject> experts, helps, answers;
	final List<JsonObject> questions;
	final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	private final Map<String, Integer> creditUse = new HashMap<String, Integer>();
	private final Random random = new Random();
	/** Pictures sent with posts, help requests and answers, by the name they are served under at /images/. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int seq = 1000;

	FeedStore(Path dir) throws IOException {
		config = read(dir, "config.json");
		menus = read(dir, "menus.json");
		outside = read(dir, "outside.json");
		for (JsonElement e : read(dir, "contents.json").getAsJsonArray("lists")) {
			JsonObject l = e.getAsJsonObject();
			String key = s(l, "menu") + "/" + s(l, "cat");
			meta.put(key, l);
			List<JsonObject> recs = new ArrayList<JsonObject>();
			if (l.has("items")) {
				for (JsonObject r : objs(l.remove("items").getAsJsonArray())) {
					recs.add(r);
					records.put(s(r, "id"), r);
					listOf.put(s(r, "id"), key);
				}
			}
			lists.put(key, recs);
		}
		JsonObject users = read(dir, "users.json");
		for (JsonObject a : objs(users.getAsJsonArray("accounts"))) {
			accounts.put(s(a, "id"), a);
		}
		for (JsonObject f : objs(users.getAsJsonArray("follows"))) {
			addFollow(s(f, "contentId"), s(f, "menuId"), s(f, "uid"), s(f, "toUid"), s(f, "content"), s(f, "date"), s(f, "star"));
		}
		JsonObject help = read(dir, "help.json");
		experts = objs(help.getAsJsonArray("experts"));
		helps = objs(help.getAsJsonArray("helps"));
		answers = objs(help.getAsJsonArray("answers"));
		questions = objs(outside.getAsJsonArray("questions"));
		for (JsonObject likeMap : new JsonObject[] {users.getAsJsonObject("likes"), help.getAsJsonObject("likes")}) {
			for (Map.Entry<String, JsonElement> e : likeMap.entrySet()) {
				for (JsonElement uid : e.getValue().getAsJsonArray()) {
					likesOf(e.getKey()).add(uid.getAsString());
				}
			}
		}
	}

	/** Answers one feed request; endpoint is the last path segment ("content", "app", ...). */
	synchronized JsonObject handle(String endpoint, JsonObject q) {
		try {
			return answer(endpoint, q);
		} catch (Failure f) {
			return fail(f.getMessage());
		}
	}

	private JsonObject answer(String endpoint, JsonObject q) {
		String mode = s(q, "mode");
		if (mode == null) {
			return "config".equals(endpoint) ? obj("status", "success", "items", config.get("items")) : fail("缺少mode");
		}
		switch (mode) {
			case "home": return home();
			case "personalmenu": return obj("status", "success", "content", menus.get("menu"));
			case "find": return obj("status", "success", "content", obj("menuCategory", menus.get("find")));
			case "category": return category(s(q, "id"));
			case "launcher": return obj("status", "success", "content", new JsonObject());
			case "content": return content(q);
			case "filtercontent": return filterContent(q);
			case "search": return search(q);
			case "summary": return summary(s(q, "id"), s(q, "menuId"));
			case "follow": return paged(newest(follows(s(q, "id")), Integer.MAX_VALUE), q, 15);
			case "sendfollow": return sendFollow(q);
			case "deletefollow": return deleteFollow(q);
			case "sendfavorites": return sendFavorite(q);
			case "deletefavorites": return deleteFavorite(q);
			case "sendlike": case "sendpaikerlike": case "sendhelplike": return sendLike(q);
			case "sendvote": return sendVote(q);
			case "activitysignup": return signup(q);
			case "feedback": return feedback(q);
			case "addmoments": return addPost(q, "moments", or(s(q, "categoryId"), "moments"));
			case "addpaiker": return addPost(q, "paiker", "paiker");
			case "addlocalcity": return addPost(q, "localcity", or(s(q, "categoryId"), "local"));
			case "updatelocalcity": return updateLocal(q);
			case "deletelocalcity": case "deletemoments": case "deletepaiker": return deletePost(s(q, "id"));
			case "followandunfollow": return attention(q);
			case "updatesignature": return signature(q);
			case "personalcenter": return personalCenter(q);
			case "channelline": return epg(s(q, "channelId"), n(q, "day", 0));
			case "weather": return weather();
			case "config": return obj("status", "success", "items", "credit".equals(s(q, "config_name"))
					? outside.get("credit") : config.get("items"));
			case "credit": return credit(s(q, "action"), s(q, "memberId"));
			case "helplist": return paged(helpItems(null), q, 30);
			case "expertlist": return paged(expertItems(), q, 30);
			case "answerlist": return answerList(or(s(q, "helpId"), s(q, "id")));
			case "expertdetail": return expertDetail(s(q, "id"));
			case "expertanswerlist": return expertAnswers(q);
			case "myhelplist": return paged(helpItems(s(q, "memberId")), q, 30);
			case "myanswerlist": return myAnswers(q);
			case "allanswerlist": return allAnswers(q);
			case "publishhelp": return publishHelp(q);
			case "publishanswer": return publishAnswer(q);
			case "login": return login(q);
			case "register": return register(q);
			case "fetchsmscode": return fetchSms(q);
			case "checksmscode": return checkSms(q);
			case "findpwd": return findPwd(q);
			default:
				return mode.startsWith("my") ? myList(mode, q) : fail("未知的mode: " + mode);
		}
	}

	// ---------------------------------------------------------------- menus, home, categories

	private JsonObject home() {
		JsonArray model = new JsonArray();
		for (JsonObject sec : objs(menus.getAsJsonArray("home"))) {
			JsonObject m = obj("type", s(sec, "type"), "title", s(sec, "title"), "menuItems", sec.get("menuItems"));
			m.add("items", refs(sec.getAsJsonArray("refs"), s(sec, "itemType")));
			m.add("multiVodItems", refs(sec.getAsJsonArray("multiVodRefs"), null));
			model.add(m);
		}
		return obj("status", "success", "content", obj("dataModel", model));
	}

	private JsonArray refs(JsonArray ids, String type) {
		if (ids == null) {
			return null;
		}
		JsonArray out = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject rec = records.get(id.getAsString());
			if (rec != null) {
				JsonObject it = item(rec);
				if (type != null) {
					it.addProperty("type", type);
				}
				out.add(it);
			}
		}
		return out;
	}

	private JsonObject category(String id) {
		JsonElement cats = id == null ? null : menus.getAsJsonObject("categories").get(id);
		failIf(cats == null, "没有该分类");
		JsonArray items = cats.deepCopy().getAsJsonArray();
		for (JsonObject c : objs(items)) {
			JsonObject p = c.getAsJsonObject("params");
			if (!p.has("menuId")) {
				p.addProperty("menuId", id);
			}
		}
		return obj("status", "success", "content", obj("type", "slide", "items", items));
	}

	// ---------------------------------------------------------------- content lists

	/**
	 * The records of menu/cat: the list itself, "base_tag" = list base filtered by tag, the list of that
	 * category under another menu (tabs of "live" show lists of other menus), else all lists of the menu.
	 */
	private List<JsonObject> select(String menu, String cat) {
		List<JsonObject> l = listRecs(menu + "/" + cat);
		if (l != null) {
			return l;
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (cat != null && cat.contains("_") && lists.containsKey(menu + "/" + cat.substring(0, cat.indexOf('_')))) {
			String tag = cat.substring(cat.indexOf('_') + 1);
			for (JsonObject r : listRecs(menu + "/" + cat.substring(0, cat.indexOf('_')))) {
				if (r.has("tags") && r.getAsJsonArray("tags").toString().contains("\"" + tag + "\"")) {
					out.add(r);
				}
			}
			return out;
		}
		for (String key : lists.keySet()) {
			if (cat != null && key.endsWith("/" + cat)) {
				return listRecs(key);
			}
		}
		for (String key : lists.keySet()) {
			if (menu == null || key.startsWith(menu + "/")) {
				for (JsonObject r : listRecs(key)) {
					if (!out.contains(r)) {
						out.add(r);
					}
				}
			}
		}
		out.sort((a, b) -> or(s(b, "date"), "").compareTo(or(s(a, "date"), "")));
		return out;
	}

	private List<JsonObject> listRecs(String key) {
		JsonObject m = meta.get(key);
		if (m == null) {
			return null;
		}
		if (!m.has("refs")) {
			return lists.get(key);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : m.getAsJsonArray("refs")) {
			if (records.containsKey(id.getAsString())) {
				out.add(records.get(id.getAsString()));
			}
		}
		return out;
	}

	private JsonObject content(JsonObject q) {
		String menu = s(q, "menuId"), cat = s(q, "categoryId");
		if (menu != null && menu.startsWith("my") && s(q, "memberId") != null) {
			return myList(menu, q);
		}
		if ("vodlist".equals(menu)) {
			return paged(episodes(records.get(cat), true), q, 15);
		}
		JsonObject r = paged(render(select(menu, cat)), q, 15);
		JsonObject m = meta.get(menu + "/" + cat);
		for (String key : meta.keySet()) {
			m = m == null && (cat == null || cat.isEmpty()) && key.startsWith(menu + "/") ? meta.get(key) : m;
		}
		if (m != null && m.has("gallery") && n(q, "currentPage", 0) == 0) {
			r.getAsJsonObject("content").add("galleryItems", refs(m.getAsJsonArray("gallery"), "image"));
		}
		return r;
	}

	private JsonObject search(JsonObject q) {
		String key = or(s(q, "title"), "").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject r : select(isMenu(s(q, "menuId")) ? s(q, "menuId") : null, null)) {
			if (!key.isEmpty() && or(s(r, "title"), "").contains(key)) {
				found.add(r);
			}
		}
		return paged(render(found), q, 15);
	}

	/** Keeps the records whose field equals each spliced filter value; sorts by distance when lat/lon are given. */
	private JsonObject filterContent(JsonObject q) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : select(s(q, "menuId"), null)) {
			boolean keep = true;
			for (Map.Entry<String, JsonElement> e : q.entrySet()) {
				String v = s(q, e.getKey());
				if (!STD_KEYS.contains(e.getKey()) && v != null && !v.isEmpty() && !"all".equals(v) && !"0".equals(v)) {
					keep &= v.equals(s(r, e.getKey()));
				}
			}
			if (keep) {
				out.add(r);
			}
		}
		final double lat = d(s(q, "lat")), lon = d(s(q, "lon"));
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			out.sort((a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
		}
		return paged(render(out), q, 15);
	}

	private static double distance(double lat, double lon, JsonObject r) {
		return r.has("lat") ? FeedServer.meters(lat, lon, d(s(r, "lat")), d(s(r, "lon"))) : Double.MAX_VALUE;
	}

	private List<JsonObject> render(Collection<JsonObject> recs) {
		return recs.stream().map(this::item).collect(Collectors.toList());
	}

	/** A record as a ContentItem bean. */
	private JsonObject item(JsonObject rec) {
		String id = s(rec, "id");
		JsonObject l = meta.get(listOf.get(id)), o = new JsonObject();
		for (String k : ITEM_KEYS) {
			if (rec.has(k)) {
				o.add(k, rec.get(k).deepCopy());
			}
		}
		if (!o.has("type")) {
			o.addProperty("type", s(l, "type"));
		}
		List<JsonObject> fl = follows(id);
		o.addProperty("followCount", fl.size());
		o.addProperty("likeCount", String.valueOf(likesOf(id).size()));
		if (rec.has("owner")) {
			o.add("user", user(s(rec, "owner")));
			o.add("hotFollows", arr(newest(fl, 10)));
			o.add("likeUser", users(likesOf(id)));
		}
		o.add("targetView", target(rec));
		return o;
	}

	/** Where a tap on the record leads; a list's "targetMenu" replaces its menu (players pick the vod screen by it). */
	private JsonObject target(JsonObject rec) {
		JsonObject l = meta.get(listOf.get(s(rec, "id")));
		String video = s(rec, "videoUrl");
		return obj("id", s(rec, "id"), "menuId", or(s(l, "targetMenu"), s(l, "menu")), "modelId", s(l, "model"), "type", or(s(rec, "target"), s(l, "target")),
				"linkUrl", s(rec, "linkUrl"), "videoUrl", video == null ? null : base64(video));
	}

	/** A page of the items: Content/Follow/UserList/VideoEpisode all share {currentPage, totalPage, content.items}. */
	static JsonObject paged(List<JsonObject> all, JsonObject q, int defSize) {
		int size = Math.max(1, n(q, "pageSize", defSize)), page = Math.max(0, n(q, "currentPage", 0));
		int total = (all.size() + size - 1) / size;
		JsonArray items = new JsonArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
			items.add(all.get(i));
		}
		return obj("status", "success", "currentPage", page, "totalPage", total, "nextPage", page + 1 < total,
				"content", obj("items", items));
	}

	// ---------------------------------------------------------------- summary

	/**
	 * The news screen (SummaryNewsActivity_lyg) decodes its summary HTML from Base64 except under the
	 * "bikenotice" menu; the other summary screens show the summary as it comes, as plain text.
	 */
	private JsonObject summary(String id, String menu) {
		JsonObject rec = id == null ? null : records.get(id);
		failIf(rec == null, "内容不存在或已删除");
		rec.addProperty("clickCount", n(rec, "clickCount", 0) + 1);
		boolean news = "news".equals(s(target(rec), "type"));
		String text = or(s(rec, "summary"), or(s(rec, "description"), s(rec, "title")));
		text = news && !text.startsWith("<") ? "<p>" + text + "</p>" : text;
		JsonArray thumbs = rec.getAsJsonArray("thumbUrls");
		List<JsonObject> connect = new ArrayList<JsonObject>();
		for (JsonObject r : listRecs(listOf.get(id))) {
			if (r != rec && connect.size() < 3) {
				connect.add(item(r));
			}
		}
		JsonObject c = obj("id", id, "title", s(rec, "title"), "type", or(s(rec, "stype"), thumbs != null ? "image" : "text"),
				"summary", news && !"bikenotice".equals(menu) ? base64(text) : text, "date", s(rec, "date"),
				"author", or(s(rec, "author"), "青川融媒"), "thumbUrl", thumbs != null && thumbs.size() > 0 ? thumbs.get(0).getAsString() : null,
				"linkUrl", s(rec, "linkUrl"), "videoUrl", s(rec, "videoUrl"), "channel", s(rec, "channel"), "topicId", id,
				"allowComment", "1", "followCount", follows(id).size(), "signupCount", n(rec, "signupCount", 0),
				"likeCount", likesOf(id).size(), "clickCount", n(rec, "clickCount", 0),
				"imageUrls", rec.has("imageUrls") ? rec.get("imageUrls") : thumbs, "hotFollows", arr(newest(follows(id), 5)),
				"connect", arr(connect), "likeUser", users(likesOf(id)), "commodity", rec.has("commodity") ? rec.get("commodity").deepCopy() : null,
				"galleryItems", rec.get("gallery"), "episodes", rec.has("episodes") ? arr(episodes(rec, false)) : null);
		if (rec.has("commodity")) {
			c.getAsJsonObject("commodity").addProperty("star", star(id));
			c.addProperty("star", star(id));
		}
		if (rec.has("vote")) {
			c.add("vote", vote(rec));
		}
		return obj("status", "success", "content", c);
	}

	/**
	 * Episodes of a vod record: ContentItems with a full URL (vodlist, played as they are) or
	 * EpisodeItems with a file name (summary; the player puts th.jx.feed.video before it).
	 */
	private List<JsonObject> episodes(JsonObject rec, boolean asItems) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int i = 1; rec != null && i <= n(rec, "episodes", 0); i++) {
			String name = s(rec, "id") + "_" + i + ".mp4";
			out.add(asItems ? obj("id", s(rec, "id") + "_" + i, "title", s(rec, "title") + " 第" + i + "集", "type", "episode",
					"videoUrl", "http://app.digitalcity.example/video/" + name)
					: obj("id", s(rec, "id") + "_" + i, "subtitle", "第" + i + "集", "videoUrl", name, "play", true));
		}
		return out;
	}

	private JsonObject vote(JsonObject rec) {
		JsonObject v = rec.getAsJsonObject("vote").deepCopy();
		int total = 0;
		for (JsonObject it : objs(v.getAsJsonArray("items"))) {
			total += n(it, "count", 0);
		}
		v.addProperty("totalVote", total);
		return v;
	}

	// ---------------------------------------------------------------- follows, favourites, likes, votes

	private List<JsonObject> follows(String contentId) {
		return follows.computeIfAbsent(contentId, k -> new ArrayList<JsonObject>());
	}

	private JsonObject addFollow(String cid, String menuId, String uid, String toUid, String text, String date, String star) {
		JsonObject rec = records.get(cid);
		JsonObject f = obj("id", "f" + (++seq), "content", text, "date", date, "original", rec == null ? null : s(rec, "title"),
				"user", user(uid), "toUser", toUid == null ? null : user(toUid),
				"targetView", rec == null ? obj("id", cid, "menuId", menuId) : target(rec));
		if (star != null && !Double.isNaN(d(star))) {
			f.addProperty("star", d(star));
		}
		follows(cid).add(f);
		return f;
	}

	/** The newest max follows first. */
	private static List<JsonObject> newest(List<JsonObject> l, int max) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int i = l.size() - 1; i >= 0 && out.size() < max; i--) {
			out.add(l.get(i));
		}
		return out;
	}

	private JsonObject followSummary(String cid, String message) {
		return obj("status", "success", "message", message, "content",
				obj("id", cid, "followCount", follows(cid).size(), "hotFollows", arr(newest(follows(cid), 5)),
						"star", records.containsKey(cid) && records.get(cid).has("commodity") ? star(cid) : null));
	}

	/** A merchant's rating: its listed star and each star given with a comment, averaged to one decimal. */
	private double star(String cid) {
		double sum = d(s(records.get(cid).getAsJsonObject("commodity"), "star"));
		int n = 1;
		for (JsonObject f : follows(cid)) {
			if (f.has("star") && d(s(f, "star")) > 0) {
				sum += d(s(f, "star"));
				n++;
			}
		}
		return Math.round(sum / n * 10) / 10.0;
	}

	private JsonObject sendFollow(JsonObject q) {
		String cid = s(q, "id"), text = s(q, "content"), uid = s(q, "memberId");
		failIf(!accounts.containsKey(uid), "请先登录");
		failIf(text == null || text.trim().isEmpty(), "评论内容不能为空");
		failIf(cid == null || !records.containsKey(cid), "内容不存在或已删除");
		String parent = s(q, "memberParentId");
		addFollow(cid, s(q, "menuId"), uid, accounts.containsKey(parent) ? parent : null, text.trim(), now(), s(q, "star"));
		return followSummary(cid, "评论成功");
	}

	private JsonObject deleteFollow(JsonObject q) {
		for (Map.Entry<String, List<JsonObject>> e : follows.entrySet()) {
			if (e.getValue().removeIf(f -> s(f, "id").equals(s(q, "id")))) {
				return followSummary(e.getKey(), "删除成功");
			}
		}
		return fail("评论不存在");
	}

	private JsonObject sendFavorite(JsonObject q) {
		String uid = s(q, "memberId"), cid = s(q, "id");
		failIf(!accounts.containsKey(uid), "请先登录");
		failIf(cid == null || !records.containsKey(cid), "内容不存在或已删除");
		for (JsonObject f : favorites) {
			if (uid.equals(s(f, "memberId")) && cid.equals(s(f, "contentId"))) {
				return obj("status", "success", "message", "已收藏");
			}
		}
		favorites.add(obj("id", "fav" + (++seq), "memberId", uid, "contentId", cid, "menuId", s(q, "menuId"), "modelId", s(q, "modelId")));
		return obj("status", "success", "message", "收藏成功");
	}

	/** id is a favourite id (my favourites list) or the content id (summary screens, optionally with memberId). */
	private JsonObject deleteFavorite(JsonObject q) {
		String id = s(q, "id"), uid = s(q, "memberId");
		boolean removed = favorites.removeIf(f -> s(f, "id").equals(id)
				|| (s(f, "contentId").equals(id) && (uid == null || uid.equals(s(f, "memberId")))));
		return removed ? obj("status", "success", "message", "已取消收藏") : fail("收藏不存在");
	}

	private Set<String> likesOf(String id) {
		return likes.computeIfAbsent(id, k -> new LinkedHashSet<String>());
	}

	private JsonObject sendLike(JsonObject q) {
		String id = s(q, "id"), uid = s(q, "memberId");
		failIf(!accounts.containsKey(uid), "请先登录");
		failIf(!records.containsKey(id) && help(id) == null, "内容不存在或已删除");
		failIf(!likesOf(id).add(uid), "您已经赞过了");
		return obj("status", "success", "message", "点赞成功", "content",
				obj("id", id, "likeCount", likesOf(id).size(), "likeUser", users(likesOf(id))));
	}

	private JsonObject sendVote(JsonObject q) {
		JsonObject rec = records.get(s(q, "id"));
		String uid = s(q, "memberId"), choice = s(q, "content");
		failIf(rec == null || !rec.has("vote"), "投票不存在");
		failIf(!accounts.containsKey(uid), "请先登录");
		failIf(choice == null || choice.isEmpty(), "请选择投票选项");
		failIf(!voted.computeIfAbsent(s(rec, "id"), k -> new HashSet<String>()).add(uid), "您已经投过票了");
		List<String> picked = Arrays.asList(choice.split("\\|"));
		for (JsonObject it : objs(rec.getAsJsonObject("vote").getAsJsonArray("items"))) {
			if (picked.contains(s(it, "id"))) {
				it.addProperty("count", n(it, "count", 0) + 1);
			}
		}
		JsonObject v = vote(rec);
		v.addProperty("flag", false);
		return obj("status", "success", "message", "投票成功", "content", obj("id", s(rec, "id"), "vote", v));
	}

	private JsonObject signup(JsonObject q) {
		JsonObject rec = records.get(s(q, "activityId"));
		String name = s(q, "signupName"), phone = s(q, "signupCellphone");
		failIf(rec == null || !"activity".equals(s(rec, "stype")), "该活动不存在");
		failIf(name == null || name.trim().isEmpty(), "请填写姓名");
		failIf(phone == null || !phone.matches("1\\d{10}"), "请填写正确的手机号");
		for (JsonObject su : signups) {
			failIf(s(rec, "id").equals(s(su, "activityId")) && phone.equals(s(su, "signupCellphone")), "该手机号已报名");
		}
		int number = Math.max(1, n(q, "signupNumber", 1));
		signups.add(q);
		rec.addProperty("signupCount", n(rec, "signupCount", 0) + number);
		return obj("status", "success", "message", "报名成功");
	}

	private JsonObject feedback(JsonObject q) {
		failIf(s(q, "content") == null || s(q, "content").trim().isEmpty(), "请填写反馈内容");
		feedbacks.add(q);
		System.out.println("[FeedServer] feedback (" + s(q, "name") + ", " + s(q, "email") + "): " + s(q, "content"));
		return obj("status", "success", "message", "感谢您的反馈");
	}

	// ---------------------------------------------------------------- posts (moments, paiker, local city)

	private JsonObject addPost(JsonObject q, String menu, String cat) {
		String uid = s(q, "memberId"), text = or(s(q, "content"), "");
		failIf(!accounts.containsKey(uid), "请先登录");
		JsonArray images = upload(q);
		failIf(text.trim().isEmpty() && images.size() == 0 && !"localcity".equals(menu), "请输入内容或选择图片");
		String key = menu + "/" + cat;
		if (!lists.containsKey(key)) {
			key = lists.containsKey(menu + "/" + menu) ? menu + "/" + menu : key;
			failIf(!lists.containsKey(key), "栏目不存在");
		}
		String video = s(q, "videoUrl");
		JsonObject rec = obj("id", menu.substring(0, 1) + (++seq), "owner", uid, "description", text,
				"title", or(s(q, "title"), text.length() > 12 ? text.substring(0, 12) : text), "date", now(), "thumbUrls", images,
				"contentType", video != null && !video.isEmpty() ? "video" : images.size() > 0 ? "image" : "text",
				"videoUrl", video != null && !video.isEmpty() ? video : null, "location", s(q, "type"));
		copyExtra(q, rec);
		lists.get(key).add(0, rec);
		records.put(s(rec, "id"), rec);
		listOf.put(s(rec, "id"), key);
		return obj("status", "success", "message", "发布成功", "content", obj("id", s(rec, "id")));
	}

	/** Copies the spliced non-protocol fields (local city location/title/address...) into a record. */
	private static void copyExtra(JsonObject q, JsonObject rec) {
		q.entrySet().stream().filter(e -> !STD_KEYS.contains(e.getKey())).forEach(e -> rec.add(e.getKey(), e.getValue()));
	}

	private JsonObject updateLocal(JsonObject q) {
		JsonObject rec = records.get(s(q, "id"));
		failIf(rec == null, "内容不存在或已删除");
		failIf(!or(s(q, "memberId"), "").equals(s(rec, "owner")), "只能修改自己发布的内容");
		if (q.has("images") && q.get("images").isJsonArray()) {
			rec.add("thumbUrls", q.get("images"));
		}
		rec.addProperty("title", or(s(q, "title"), s(rec, "title")));
		rec.addProperty("description", or(s(q, "content"), s(rec, "description")));
		copyExtra(q, rec);
		return obj("status", "success", "message", "修改成功", "content", obj("id", s(rec, "id")));
	}

	private JsonObject deletePost(String id) {
		JsonObject rec = id == null ? null : records.remove(id);
		failIf(rec == null, "内容不存在或已删除");
		lists.get(listOf.remove(id)).remove(rec);
		follows.remove(id);
		favorites.removeIf(f -> id.equals(s(f, "contentId")));
		return obj("status", "success", "message", "删除成功");
	}

	// ---------------------------------------------------------------- members

	private JsonObject user(String uid) {
		JsonObject a = uid == null ? null : accounts.get(uid);
		return a == null ? null : obj("uid", uid, "uName", s(a, "name"), "uHead", s(a, "avatarImg"));
	}

	private JsonArray users(Collection<String> uids) {
		return arr(uids.stream().map(this::user).filter(u -> u != null).collect(Collectors.toList()));
	}

	private JsonObject attention(JsonObject q) {
		String from = s(q, "followMemberId"), to = s(q, "followedMemberId");
		if (!accounts.containsKey(from) || !accounts.containsKey(to)) {
			return fail(accounts.containsKey(from) ? "用户不存在" : "请先登录");
		}
		Set<String> followed = attention.computeIfAbsent(from, k -> new LinkedHashSet<String>());
		boolean added = followed.add(to);
		if (!added) {
			followed.remove(to);
		}
		return obj("status", "success", "message", added ? "关注成功" : "已取消关注");
	}

	private JsonObject signature(JsonObject q) {
		JsonObject a = accounts.get(s(q, "memberId"));
		failIf(a == null, "请先登录");
		a.addProperty("signature", or(s(q, "signature"), ""));
		return obj("status", "success", "message", "修改成功");
	}

	/** Fans/attention lists as UserList, else the member's own posts as Content. */
	private JsonObject personalCenter(JsonObject q) {
		String who = or(s(q, "personalCenterMemberId"), s(q, "memberId")), menu = or(s(q, "menuId"), "");
		failIf(!accounts.containsKey(who), "用户不存在");
		if (menu.equals("fans")) {
			return paged(attention.entrySet().stream().filter(e -> e.getValue().contains(who))
					.map(e -> user(e.getKey())).collect(Collectors.toList()), q, 15);
		}
		if (menu.equals("attention") || menu.equals("follows") || menu.equals("user")) {
			return paged(attention.getOrDefault(who, new HashSet<String>()).stream().map(this::user)
					.collect(Collectors.toList()), q, 15);
		}
		return paged(render(owned(who, isMenu(menu) ? menu : null)), q, 15);
	}

	private List<JsonObject> owned(String uid, String menu) {
		return select(menu, null).stream().filter(r -> uid != null && uid.equals(s(r, "owner"))).collect(Collectors.toList());
	}

	/** my* modes: favourites, comments (Follow) or the member's own posts of a menu. */
	private JsonObject myList(String mode, JsonObject q) {
		String uid = s(q, "memberId"), menu = s(q, "menuId");
		failIf(!accounts.containsKey(uid), "请先登录");
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (mode.equals("myfavorites")) {
			for (int i = favorites.size() - 1; i >= 0; i--) {
				JsonObject f = favorites.get(i), rec = records.get(s(f, "contentId"));
				String m = rec == null ? null : s(meta.get(listOf.get(s(rec, "id"))), "menu");
				if (rec != null && uid.equals(s(f, "memberId")) && (menu == null || !isMenu(menu) || menu.equals(m) || menu.equals(s(f, "menuId")))) {
					JsonObject it = item(rec);
					it.addProperty("id", s(f, "id"));
					out.add(it);
				}
			}
		} else if (mode.equals("myfollows")) {
			out = follows.values().stream().flatMap(List::stream).filter(f -> f.has("user")
					&& uid.equals(s(f.getAsJsonObject("user"), "uid"))).collect(Collectors.toList());
			out.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
		} else {
			String m = mode.substring(2);
			out = render(owned(uid, isMenu(m) ? m : isMenu(menu) ? menu : null));
		}
		return paged(out, q, 15);
	}

	private boolean isMenu(String menu) {
		return menu != null && lists.keySet().stream().anyMatch(key -> key.startsWith(menu + "/"));
	}

	// ---------------------------------------------------------------- help board and experts

	private JsonObject help(String id) {
		return helps.stream().filter(h -> s(h, "id").equals(id)).findFirst().orElse(null);
	}

	/** Answers, newest first, of a help request and/or a member. */
	private List<JsonObject> answersOf(String helpId, String uid) {
		List<JsonObject> out = answers.stream().filter(a -> (helpId == null || helpId.equals(s(a, "helpId")))
				&& (uid == null || uid.equals(s(a, "uid")))).collect(Collectors.toList());
		Collections.reverse(out);
		return out;
	}

	/** Help requests (newest first, optionally of one member) as ContentItems. */
	private List<JsonObject> helpItems(String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int i = helps.size() - 1; i >= 0; i--) {
			if (uid == null || uid.equals(s(helps.get(i), "uid"))) {
				out.add(helpItem(helps.get(i)));
			}
		}
		return out;
	}

	private JsonObject helpItem(JsonObject h) {
		JsonArray images = h.has("images") ? h.getAsJsonArray("images") : null;
		String video = s(h, "videoUrl");
		String id = s(h, "id");
		return obj("id", id, "title", s(h, "title"), "content", s(h, "content"), "description", s(h, "content"), "date", s(h, "date"),
				"type", video != null && !video.isEmpty() ? "video" : images != null && images.size() > 0 ? "image" : "text",
				"imageUrls", images, "thumbUrls", images, "videoUrl", video, "user", user(s(h, "uid")),
				"answerCount", String.valueOf(answersOf(id, null).size()), "likeCount", String.valueOf(likesOf(id).size()),
				"targetView", obj("id", id, "menuId", "eachhelp", "type", "post"));
	}

	private JsonObject answerItem(JsonObject a) {
		return obj("id", s(a, "id"), "content", s(a, "content"), "description", s(a, "content"), "date", s(a, "date"), "type", "text",
				"user", user(s(a, "uid")), "imageUrls", a.get("images"), "videoUrl", s(a, "videoUrl"),
				"targetView", obj("id", s(a, "helpId"), "menuId", "eachhelp", "type", "post"));
	}

	private List<JsonObject> expertItems() {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject x : experts) {
			out.add(obj("id", s(x, "id"), "title", s(x, "title"), "description", s(x, "description"), "type", "imageAndtext",
					"thumbUrls", arr(s(x, "thumb")), "answerCount", String.valueOf(answersOf(null, s(x, "uid")).size()),
					"user", user(s(x, "uid")), "targetView", obj("id", s(x, "id"), "menuId", "expert", "type", "expert")));
		}
		return out;
	}

	private JsonObject expert(String id) {
		return experts.stream().filter(x -> s(x, "id").equals(id) || s(x, "uid").equals(id)).findFirst().orElse(null);
	}

	private JsonObject answerList(String helpId) {
		JsonObject h = help(helpId);
		failIf(h == null, "求助不存在或已删除");
		// the newest three; the rest are paged by allanswerlist
		List<JsonObject> items = answersOf(helpId, null).stream().limit(3).map(this::answerItem).collect(Collectors.toList());
		return obj("status", "success", "currentPage", 0, "totalPage", 1, "nextPage", false, "content", obj("help", helpItem(h),
				"user", user(s(h, "uid")), "likeUser", users(likesOf(helpId)), "items", arr(items)));
	}

	private JsonObject expertDetail(String id) {
		JsonObject x = expert(id);
		failIf(x == null, "专家不存在");
		return obj("status", "success", "content", obj("id", s(x, "id"), "title", s(x, "title"), "summary", s(x, "summary"),
				"type", "expert", "imageUrls", arr(s(x, "thumb")), "answerCount", String.valueOf(answersOf(null, s(x, "uid")).size())));
	}

	private JsonObject expertAnswers(JsonObject q) {
		JsonObject x = expert(s(q, "expertId"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : x == null ? new ArrayList<JsonObject>() : answersOf(null, s(x, "uid"))) {
			JsonObject h = help(s(a, "helpId"));
			out.add(obj("id", s(a, "id"), "type", "text", "help", h == null ? null : helpItem(h), "answer", answerItem(a),
					"targetView", obj("id", s(a, "helpId"), "menuId", "eachhelp", "type", "post")));
		}
		return paged(out, q, 30);
	}

	private JsonObject myAnswers(JsonObject q) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : answersOf(null, s(q, "memberId"))) {
			JsonObject h = help(s(a, "helpId"));
			if (h != null) {
				JsonObject it = answerItem(a);
				it.add("help", helpItem(h));
				it.addProperty("answerCount", String.valueOf(answersOf(s(h, "id"), null).size()));
				out.add(it);
			}
		}
		return paged(out, q, 30);
	}

	private JsonObject allAnswers(JsonObject q) {
		String helpId = s(q, "helpId");
		failIf(help(helpId) == null, "求助不存在或已删除");
		return paged(answersOf(helpId, null).stream().map(this::answerItem).collect(Collectors.toList()), q, 30);
	}

	private JsonObject publishHelp(JsonObject q) {
		String uid = s(q, "memberId");
		failIf(!accounts.containsKey(uid), "请先登录");
		failIf(s(q, "title") == null || s(q, "title").trim().isEmpty(), "请输入求助标题");
		JsonObject h = obj("id", "h" + (++seq), "uid", uid, "title", s(q, "title").trim(), "content", or(s(q, "content"), ""),
				"date", now(), "expertId", s(q, "expertId"), "images", upload(q), "videoUrl", s(q, "videoUrl"));
		helps.add(h);
		return obj("status", "success", "message", "发布成功", "content", obj("id", s(h, "id")));
	}

	private JsonObject publishAnswer(JsonObject q) {
		String uid = s(q, "memberId"), helpId = s(q, "helpId"), text = s(q, "content");
		failIf(!accounts.containsKey(uid), "请先登录");
		failIf(help(helpId) == null, "求助不存在或已删除");
		failIf(text == null || text.trim().isEmpty(), "回复内容不能为空");
		answers.add(obj("id", "r" + (++seq), "helpId", helpId, "uid", uid, "content", text.trim(), "date", now(),
				"images", upload(q), "videoUrl", s(q, "videoUrl")));
		return obj("status", "success", "message", "回复成功", "content",
				obj("id", helpId, "answerCount", String.valueOf(answersOf(helpId, null).size())));
	}

	/** Keeps each picture the app sent (Base64, as PostActivity encodes it) and gives back the names it is served under. */
	private JsonArray upload(JsonObject q) {
		JsonArray names = new JsonArray();
		if (q.has("images") && q.get("images").isJsonArray()) {
			for (JsonElement e : q.getAsJsonArray("images")) {
				String name = "up" + (++seq) + ".jpg";
				try {
					uploads.put(name, Base64.getMimeDecoder().decode(e.getAsString()));
				} catch (IllegalArgumentException bad) {
					throw new Failure("图片格式错误");
				}
				names.add(name);
			}
		}
		return names;
	}

	synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject account(String nameOrPhone) {
		return accounts.values().stream().filter(a -> nameOrPhone != null
				&& (nameOrPhone.equals(s(a, "name")) || nameOrPhone.equals(s(a, "phone")))).findFirst().orElse(null);
	}

	private static String first(JsonObject q, String... keys) {
		for (String k : keys) {
			if (s(q, k) != null && !s(q, k).isEmpty()) {
				return s(q, k);
			}
		}
		return null;
	}

	private static String password(JsonObject q) {
		return first(q, "password", "pwd", "passWord", "passwd");
	}

	private static String phone(JsonObject q) {
		return first(q, "phone", "cellphone", "mobile", "signupCellphone", "name");
	}

	/** Passwords are stored as MD5 hex; the app sends the MD5 (or, in some flavors, the plain text). */
	private static String md5Hex(String pwd) {
		if (pwd.matches("[0-9a-fA-F]{32}")) {
			return pwd.toLowerCase();
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonObject accountBean(JsonObject a, String message) {
		JsonObject o = obj("status", "success", "message", message);
		for (String k : new String[] {"id", "name", "email", "phone", "signature", "credit", "avatarImg", "userauth"}) {
			o.add(k, a.get(k));
		}
		return o;
	}

	private JsonObject login(JsonObject q) {
		JsonObject a = account(first(q, "name", "userName", "username", "phone"));
		String pwd = password(q);
		failIf(a == null, "用户不存在");
		failIf(pwd == null || !s(a, "password").equals(md5Hex(pwd)), "密码错误");
		return accountBean(a, "登录成功");
	}

	private JsonObject register(JsonObject q) {
		String name = first(q, "name", "userName", "username"), pwd = password(q);
		String phone = first(q, "phone", "cellphone", "mobile"), code = first(q, "code", "smscode", "checkcode");
		failIf(name == null || pwd == null, "用户名和密码不能为空");
		if (account(name) != null || (phone != null && account(phone) != null)) {
			return fail(account(name) != null ? "用户名已存在" : "该手机号已注册");
		}
		failIf(code != null && !code.equals(smsCodes.get(phone)), "验证码错误");
		JsonObject a = obj("id", "u" + (++seq), "name", name, "password", md5Hex(pwd), "phone", or(phone, ""),
				"email", or(s(q, "email"), ""), "signature", "", "credit", 0, "avatarImg", "face_default.png", "userauth", "0");
		accounts.put(s(a, "id"), a);
		return accountBean(a, "注册成功");
	}

	private JsonObject fetchSms(JsonObject q) {
		String phone = phone(q);
		failIf(phone == null || !phone.matches("1\\d{10}"), "请输入正确的手机号");
		failIf("1".equals(s(q, "type")) && account(phone) == null, "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		verified.remove(phone);
		System.out.println("[FeedServer] SMS to " + phone + ": 验证码 " + code);
		return obj("status", "success", "message", "验证码已发送");
	}

	private JsonObject checkSms(JsonObject q) {
		String phone = phone(q), code = first(q, "code", "smscode", "checkcode", "content");
		failIf(phone == null || code == null || !code.equals(smsCodes.get(phone)), "验证码错误");
		verified.add(phone);
		return obj("status", "success", "message", "验证成功");
	}

	private JsonObject findPwd(JsonObject q) {
		String phone = phone(q), pwd = password(q), code = first(q, "code", "smscode", "checkcode");
		JsonObject a = account(phone);
		failIf(a == null, "该手机号未注册");
		failIf(!verified.contains(phone) && (code == null || !code.equals(smsCodes.get(phone))), "请先验证手机号");
		failIf(pwd == null, "密码不能为空");
		a.addProperty("password", md5Hex(pwd));
		verified.remove(phone);
		smsCodes.remove(phone);
		return obj("status", "success", "message", "密码修改成功");
	}

	private JsonObject credit(String action, String uid) {
		JsonObject a = accounts.get(uid);
		failIf(a == null, "请先登录");
		for (JsonObject rule : objs(outside.getAsJsonArray("credit"))) {
			if (s(rule, "actionType").equals(action)) {
				String key = uid + "|" + action + "|" + new SimpleDateFormat("yyyyMMdd").format(new Date());
				int used = creditUse.containsKey(key) ? creditUse.get(key) : 0;
				int gain = used < n(rule, "limit", 1) ? n(rule, "credit", 0) * ("reduce".equals(s(rule, "type")) ? -1 : 1) : 0;
				creditUse.put(key, used + 1);
				a.addProperty("credit", n(a, "credit", 0) + gain);
				return obj("status", "success", "message", gain == 0 ? "今日该项积分已达上限" : s(rule, "title") + " 积分+" + gain,
						"credit", gain, "totalCredit", n(a, "credit", 0));
			}
		}
		return fail("未知的积分动作");
	}

	// ---------------------------------------------------------------- EPG, weather

	/** One day of a channel's schedule: day 0 is today, -6 six days ago; programs already started can play. */
	private JsonObject epg(String channel, int day) {
		JsonObject all = outside.getAsJsonObject("epg");
		JsonArray plan = all.has(or(channel, "")) ? all.getAsJsonArray(channel) : all.getAsJsonArray("default");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, day);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		JsonArray programs = new JsonArray();
		for (JsonElement p : plan) {
			String start = date + " " + p.getAsJsonArray().get(0).getAsString();
			programs.add(obj("name", p.getAsJsonArray().get(1).getAsString(), "start", start + ":00",
					"ppt", "_" + start.replaceAll("[^0-9]", "") + ".m3u8", "play", start.compareTo(now) <= 0,
					"videoUrl", "http://app.digitalcity.example/video/" + channel + "_" + start.replaceAll("[^0-9]", "") + ".m3u8"));
		}
		return obj("status", "success", "programs", programs);
	}

	/** Weather_new: data.weather_1..6, temp_1..6, wind_1..6 (day 1 = today). */
	JsonObject weather() {
		JsonObject data = new JsonObject();
		JsonArray days = outside.getAsJsonObject("weather").getAsJsonArray("days");
		for (int i = 0; i < days.size(); i++) {
			data.add("weather_" + (i + 1), days.get(i).getAsJsonArray().get(0));
			data.add("temp_" + (i + 1), days.get(i).getAsJsonArray().get(1));
			data.add("wind_" + (i + 1), days.get(i).getAsJsonArray().get(2));
		}
		data.add("city", outside.getAsJsonObject("weather").get("city"));
		return obj("status", "success", "data", data);
	}

	/** Weather_Exponent: data.{ac,cl,ct,fs,gm,jt,pj,pl,xc}_{name,hint,des}. */
	JsonObject exponent() {
		JsonObject data = new JsonObject();
		for (Map.Entry<String, JsonElement> e : outside.getAsJsonObject("weather").getAsJsonObject("exponent").entrySet()) {
			JsonArray v = e.getValue().getAsJsonArray();
			data.add(e.getKey() + "_name", v.get(0));
			data.add(e.getKey() + "_hint", v.get(1));
			data.add(e.getKey() + "_des", v.get(2));
		}
		return obj("status", "success", "data", data);
	}

	/** Title/description of a content record, for the share pages. */
	JsonObject record(String id) {
		return id == null ? null : records.get(id);
	}

	// ---------------------------------------------------------------- JSON helpers

	static JsonObject read(Path dir, String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a == null ? new JsonArray() : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	static JsonArray arr(Object value) {
		JsonArray a = new JsonArray();
		if (value instanceof Collection) {
			for (Object o : (Collection<?>) value) {
				a.add((JsonElement) o);
			}
		} else if (value != null) {
			a.add(value.toString());
		}
		return a;
	}

	/** An object from key/value pairs; null values are left out, as Gson leaves them out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else if (v != null) {
				o.addProperty((String) kv[i], v.toString());
			}
		}
		return o;
	}

	/** A request the server refuses: answered {status:"failure", message}. */
	private static class Failure extends RuntimeException {
		Failure(String message) {
			super(message);
		}
	}

	private static void failIf(boolean refused, String message) {
		if (refused) {
			throw new Failure(message);
		}
	}

	static JsonObject fail(String message) {
		return obj("status", "failure", "message", message);
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null || k == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject o, String k, int def) {
		try {
			return (int) Double.parseDouble(s(o, k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static String or(String a, String b) {
		return a != null ? a : b;
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
