/*
 * Write-only request builder. A caller creates one instance, calls only the setters its request
 * needs, and the whole object is then serialized as one JSON text. There are no getters, so the
 * fields are read only reflectively. Every field except images is a String, so numbers,
 * coordinates and flags all travel as text.
 */
package com.welravio.app.digitalcity.bean;

/**
 * Request body sent to the feed server as the form field "json" (see FeedApi).
 * Unset fields stay null, so Gson leaves them out.
 */
public class PostParamBean {

	/**
	 * Each field name becomes its JSON key exactly as written, so renaming a field changes what
	 * the server receives.
	 */
	private String terminal;
	private String mode;
	private String id;
	private String menuId;
	private String categoryId;
	private String modelId;
	private String contentId;
	private String memberId;
	private String memberParentId;
	private String personalCenterMemberId;
	private String followMemberId;
	private String followedMemberId;
	/**
	 * pageSize and currentPage are text, so a caller turns page numbers into strings first, for
	 * example String.valueOf(0) gives "0".
	 */
	private String pageSize;
	private String currentPage;
	private String title;
	private String content;
	private String name;
	private String email;
	/**
	 * lat and lon are text as well, so a double must be formatted before it is set, for example
	 * String.valueOf(30.25) gives "30.25".
	 */
	private String lat;
	private String lon;
	private String type;
	private String videoUrl;
	private String helpId;
	private String expertId;
	private String userauth;
	private String star;
	private String signature;
	/**
	 * config_name keeps its underscore because the key sent to the server follows the field name.
	 */
	private String config_name;
	private String action;
	private String channelId;
	private String day;
	private String activityId;
	private String signupNumber;
	private String note;
	private String signupName;
	private String signupCellphone;
	private String password;
	private String phone;
	private String code;
	/**
	 * images is the only array field. It is written as a JSON array of strings, and when it is
	 * null it is left out like the other unset fields.
	 */
	private String[] images;

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberParentId(String memberParentId) {
		this.memberParentId = memberParentId;
	}

	public void setPersonalCenterMemberId(String personalCenterMemberId) {
		this.personalCenterMemberId = personalCenterMemberId;
	}

	public void setFollowMemberId(String followMemberId) {
		this.followMemberId = followMemberId;
	}

	public void setFollowedMemberId(String followedMemberId) {
		this.followedMemberId = followedMemberId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setUserauth(String userauth) {
		this.userauth = userauth;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The setter keeps the field's underscore spelling, setConfig_name, matching the key name.
	 */
	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setSignupNumber(String signupNumber) {
		this.signupNumber = signupNumber;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSignupName(String signupName) {
		this.signupName = signupName;
	}

	public void setSignupCellphone(String signupCellphone) {
		this.signupCellphone = signupCellphone;
	}

	/**
	 * The passed array itself is stored, not a copy, so changing its elements before serialization
	 * changes the request body too.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
