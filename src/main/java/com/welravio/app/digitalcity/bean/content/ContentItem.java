/*
 * Holds one parsed list entry and its nested objects. Because it is Serializable, every object
 * reachable from a non-transient field must also be Serializable. That includes the help and
 * answer items, the user, the like users, the hot follows and the target view. Numeric fields are
 * split between text and int, and which type a field has decides what a missing value reads as.
 */
package com.welravio.app.digitalcity.bean.content;

import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;

import java.io.Serializable;

/**
 * One entry of a content list (news, posts, helps, answers, videos...). Serializable: it
 * travels as the "item" extra together with its target view, user, follows and help/answer.
 * date is "yyyy-MM-dd HH:mm:ss"; checked is the client's selection state.
 */
public class ContentItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized extras readable after compatible edits; a computed
	 * one would change with the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private String type;
	private String contentType;
	private String date;
	private String content;
	private String code;
	private String group;
	private String linkUrl;
	private String videoUrl;
	/**
	 * answerCount and likeCount are text, so a missing value reads null. clickCount and
	 * followCount are ints, so a missing value reads 0.
	 */
	private String answerCount;
	private String likeCount;
	private int clickCount;
	private int followCount;
	private String[] thumbUrls;
	private String[] imageUrls;
	private FollowItem[] hotFollows;
	private User[] likeUser;
	private User user;
	private ContentTargetView targetView;
	/**
	 * help and answer are themselves ContentItems, so one item can carry a nested chain.
	 * Serializing it writes every item reachable from it.
	 */
	private ContentItem help;
	private ContentItem answer;
	/**
	 * checked is not transient, so the client's selection state is serialized along with the item
	 * when it is passed on.
	 */
	private boolean checked;
	/**
	 * headClickEnable has no setter, so it keeps whatever the parsed data gave it, or false when
	 * the data has no such value.
	 */
	private boolean headClickEnable;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCode() {
		return code;
	}

	public String getGroup() {
		return group;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	/**
	 * Lets the client update the count locally, for example after a new comment, without fetching
	 * the item again.
	 */
	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String[] getThumbUrls() {
		return thumbUrls;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public FollowItem[] getHotFollows() {
		return hotFollows;
	}

	public void setHotFollows(FollowItem[] hotFollows) {
		this.hotFollows = hotFollows;
	}

	public void setLikeUser(User[] likeUser) {
		this.likeUser = likeUser;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ContentTargetView getTargetView() {
		return targetView;
	}

	public ContentItem getHelp() {
		return help;
	}

	public ContentItem getAnswer() {
		return answer;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHeadClickEnable() {
		return headClickEnable;
	}
}
